/*
 * Holds a string array and a resource id with positional access, and both getters need the array
 * to be set.
 */
package library.main.item;

public class Item {
	public String[] item;	
	public String resourceId;
	
	public Item(){}

	public Item(String[] item){
		this.item=item;
	}
	
	public int getSize(){
		return item.length;
	}
	
	public String getItemItem(int position){
		return item[position];
	}

}
