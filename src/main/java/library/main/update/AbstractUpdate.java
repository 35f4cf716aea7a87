package library.main.update;

import library.main.pagecontent.ViewItems;

/**
 * Every time when a developer want to make a new update module based, developer
 * must create new class extends {@link AbstractUpdate} and add it in
 * {@link Update} class.
 * 
 * @see Update
 *
 */
public abstract class AbstractUpdate {
	protected long timeProcess = 0;
	protected ViewItems viewItems;
    /**
     * viewItems is later passed to Update.getInstance when this module registers itself.
     */
    public AbstractUpdate(ViewItems viewItems){
    	this.viewItems = viewItems;
    }
    
	/**
	 * set time interval in millisecond where the server will be accessed to
	 * check for update
	 * 
	 * @param timeProcess
	 *            time interval in millisecond
	 */
	public void setTimeProcess(long timeProcess) {
		this.timeProcess = timeProcess;
	}

	/**
	 * Returns time interval in millisecond
	 * 
	 * @return time interval in millisecond
	 */
	public long getTimeProcess() {
		return timeProcess;
	}

	/**
	 * adds this module to the shared {@link Update} instance
	 * 
	 * @see UpdateThread
	 */
	public void addRunModule() {
		// Joins whichever Update already exists; viewItems counts only if none does. A second
		// module of the same class is dropped.
		Update update = Update.getInstance(viewItems);
		update.addUpdateModule(this);
	}

	/**
	 * This abstract method that every one of the new module must implement ,
	 * this method should return array of thread runner for updating resources
	 * automatically
	 * 
	 * @return array of UpdateThread thread runner
	 * @see UpdateThread
	 * @throws Exception when error occur
	 */
	public abstract UpdateThread[] runUpdate() throws Exception;

}
