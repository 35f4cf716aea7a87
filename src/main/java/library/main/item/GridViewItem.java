/*
 * Holds a string array and a resource id, and getSize throws NullPointerException until the array
 * is set.
 */
package library.main.item;

public class GridViewItem {
	public String[] item;	
	public String resourceId;
	
	public GridViewItem(){}

	public GridViewItem(String[] item){
		this.item=item;
	}
	
	public int getSize(){
		return item.length;
	}

}
