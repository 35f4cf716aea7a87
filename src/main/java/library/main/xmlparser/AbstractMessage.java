package library.main.xmlparser;

import java.io.Serializable;

/**
 * One parsed record: getResName() names the fields it collects and getMessage() holds their
 * values in the same order. Serializable, since lists of messages travel in Bundles.
 */
public abstract class AbstractMessage implements Serializable {
	/**
	 * Name of the element that starts a record.
	 */
	protected String rootName;

	public abstract String[] getResName();

	public abstract void setMessage(String name, String value);

	public abstract String[] getMessage();

	public abstract String getRootName();
}
