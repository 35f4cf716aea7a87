/*
 * Base for result records; getFieldCount counts the fields the runtime subclass itself declares,
 * not inherited ones.
 */
package library.main.service;

public abstract class AbstractReturnData {
	
	public int getFieldCount(){
		return this.getClass().getDeclaredFields().length;
	}
}
