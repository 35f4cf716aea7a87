/*
 * Wraps an object array with positional access, and its clone copies the array but shares the
 * elements.
 */
package library.main.item;

public class BounderItem implements Cloneable{
	public Object[] item;	
	
	public BounderItem(){}

	public BounderItem(Object[] item){
		this.item=item;
	}
	
	public int getSize(){
		return item.length;
	}
	
	public Object getItemItem(int position){
		return item[position];
	}
	
	@Override
	public Object clone() {

		BounderItem item=new BounderItem();
		
		item.item=this.item.clone();

		return item;
	}

}
