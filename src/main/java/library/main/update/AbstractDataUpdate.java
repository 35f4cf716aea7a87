package library.main.update;

import java.io.Serializable;

/**
 * It is a class that must be subclass when developer wants to create a new data
 * update xml, this class will tells the update version checker on things that
 * are needed to retrieve source and save it to your preferred method
 * 
 * @see Update
 *
 */
public abstract class AbstractDataUpdate implements Serializable {
	/**
	 * Both default to empty strings rather than null.
	 */
	private String fileName = "";
	private String tableNM = "";
	/**
	 * When unset, the call in UpdateThread fails inside its catch, so nothing runs on completion.
	 */
	private UpdateCompleteListener completeListener;
	/**
	 * URL where the update version xml located
	 * @return url
	 */
	public abstract String getURL();

	/**
	 * This method will determine what you want to do/save with the source set,
	 * since sometimes after retrieve the source you might want to put them to
	 * database , local storage or somewhere else. This will be the only method
	 * you will have to override to save set()
	 * @param s
	 *            retrieved set
	 */
	public abstract void saveProcess(String s);

	/**
	 * Set name of the xml that want to be update
	 * @param fileName xml file name
	 */
	public void setFileName(String fileName) {
		// Becomes the file part of the download URL: base + "/res/" + fileName + ".xml".
		this.fileName = fileName;
	}

	/**
	 * Returns the xml file name
	 * @return xml file name
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * set the table name
	 * @param tableNM table name
	 */
	public void setTBName(String tableNM) {
		this.tableNM = tableNM;
	}

	/**
	 * table name
	 * @return table name
	 */
	public String getTBName() {
		return tableNM;
	}

	/**
	 * Returns a string set prepared to save()
	 * @return string set
	 */
	public String set() {
		// Returns the table name, the same value as getTBName().
		return tableNM;
	}

	/**
	 * This will be run when the update completely finished (but this run in only one thread so this method will alway be started accordingly)
	 * @param completeListener listener
	 */
	public void setUpdateCompleteListener(UpdateCompleteListener completeListener){
		this.completeListener = completeListener;
	}
	
	/**
	 * return listener
	 * @return listener
	 */
	public UpdateCompleteListener getUpdateCompleteListener(){
		return this.completeListener;
	}
}
