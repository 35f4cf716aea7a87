/*
 * Volatile finish flag, written by the refresh thread's posted task and read by callers polling
 * it.
 */
package library.main.theme;

public class StyleItem {
	private volatile boolean finish=false;
	
	public StyleItem(boolean finish){
	  this.finish=finish;
	}
	
	public void setFinish(boolean input){
	  this.finish=input;
	}
	
	public boolean isFinish(){
	  return finish;
	}
}
