package library.main.general;

/**
 * Callback class for interact with user defined class 
 */
public interface CompleteTask {
	
	/**
	 * Callbacks
	 * @param object
	 * @return Object
	 */
	public Object completeTask(Object object);
}
