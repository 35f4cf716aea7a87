/*
 * Callback contract whose finish notification carries a string tag.
 */
package sg.com.zaldavik.mitoprint.thread;

import library.main.thread.CompleteThread;

public interface CustomTagThreadHandler extends CompleteThread.ThreadHandler{

	public void threadFinished(String tag);
	
	
}
