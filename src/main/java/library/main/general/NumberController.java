/*
 * Holds a container height and a per-view height and reports how many whole views fit.
 */
package library.main.general;

public class NumberController {
	private int height;
	private int viewHeight;
	
	public void setHeight(int height){
		this.height=height;
	}
	
	public int getHeight(){
		return height;
	}
	
	public void setViewHeight(int viewHeight){
		this.viewHeight=viewHeight;
	}
	
	public int getViewHeight(){
		return viewHeight;
	}
	
	/**
	 * Integer division rounds down, so 1000/120 gives 8, and a zero view height throws
	 * ArithmeticException.
	 */
	public int getVisibleNumber(){
		return height/viewHeight;
	}

}
