/*
 * Holds one parsed message with two named fields, "varNM" and "varValue", stored in that fixed
 * order.
 */
package library.main.general;

import library.main.xmlparser.AbstractMessage;

public class PackageXMLMessage extends AbstractMessage{
	private String packageXMLMessage[]={"varNM","varValue"};
	private String[] message;
	
	public PackageXMLMessage(){
		message=new String[packageXMLMessage.length];
	}
	
	@Override
	public String[] getResName() {
		return packageXMLMessage;
	}

	/**
	 * Stores the value in the slot whose name matches ignoring case; unknown names are dropped.
	 */
	@Override
	public void setMessage(String message, String value) {
		for(int i=0;i<packageXMLMessage.length;i++)
    		if(packageXMLMessage[i].equalsIgnoreCase(message))	
    			this.message[i]=value;							
	}

	@Override
	public String[] getMessage() {
		return message;
	}

	@Override
	public String getRootName() {
		return rootName;
	}

	/**
	 * The copy shares this object's message array, so setMessage on either object changes both.
	 */
	@Override
	public PackageXMLMessage clone() {
		PackageXMLMessage message=new PackageXMLMessage();
		message.message=this.message;		
		return message;
	}

}
