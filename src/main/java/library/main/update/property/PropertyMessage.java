/*
 * Holds one parsed row as two parallel lists of attribute names and values, filled together by
 * setMessage. getResName and getMessage return them as arrays whose indexes line up.
 */
package library.main.update.property;

import java.util.ArrayList;
import java.util.List;

import library.main.xmlparser.AbstractMessage;

public class PropertyMessage extends AbstractMessage{
	private List<String> filterPropertyData = new ArrayList<String>();
	private List<String> message = new ArrayList<String>();
	
	public String[] getResName(){
		return this.filterPropertyData.toArray(new String[this.filterPropertyData.size()]);
	}
	
	/**
	 * Appends to both lists in one step, so name i always pairs with value i. A repeated key is
	 * added again rather than replacing the earlier one.
	 */
	public void setMessage(String key, String value){
		this.filterPropertyData.add(key);
		this.message.add(value);
	}
	
	public String[] getMessage(){
		return this.message.toArray(new String[this.message.size()]);
	}
	
	public String getRootName(){
		return this.rootName;
	}
	
    /**
     * @return a new PropertyMessage sharing this message's lists
     */
    public PropertyMessage clone() {
    	PropertyMessage message = new PropertyMessage();
		message.message = this.message;
		message.filterPropertyData = this.filterPropertyData;
    	return message; 
    }
}
