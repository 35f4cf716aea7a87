/*
 * Holds an array of Android views with positional access, and getSize and getItemItem need the
 * array to be set first.
 */
package library.main.item;

import android.view.View;

public class ViewItem {
	public View[] viewItem;	
	
	public ViewItem(){}

	public ViewItem(View[] viewItem){
		this.viewItem=viewItem;
	}
	
	public int getSize(){
		return viewItem.length;
	}
	
	public View getItemItem(int position){
		return viewItem[position];
	}

}
