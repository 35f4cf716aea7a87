package library.main.datamanager;

/**
 * abstract source manager, define DataManager
 * 
 *
 */
public abstract class AbstractSourceManager
{
	/**
	 * define DataManger 
	 * 
	 * @return dataManager
	 * @DataManager
	 */
	public abstract DataManager getDataManager();
}
