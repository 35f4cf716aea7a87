/*
 * Callback contract whose finish notification carries a DataReturn result.
 */
package sg.com.zaldavik.mitoprint.thread;

import library.main.service.DataReturn;
import library.main.thread.CompleteThread;

public interface CustomThreadHandler extends CompleteThread.ThreadHandler{

	public void threadFinished(DataReturn dr);
	
	
}
