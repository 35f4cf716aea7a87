/*
 * Base for turning a service result into output data. The caller stores either XML text returned
 * by the service, or, in local mode, a query string together with the values for its '?' marks,
 * and then calls getOutput, which a subclass implements from these fields and the parser Handler
 * given at construction. getOutput returns Object: WebService treats a String as an error message,
 * null as a failure, and anything else as String[][].
 */
package library.main.datamanager;

import android.content.Context;

import library.main.xmlparser.Handler;

public abstract class AbstractOutputData{
/*---------------------------------------------------- variable define ---------------------------------------------------*/
	protected int count;
	/**
	 * Starts empty so that getOutput reads "" rather than null when no text has been stored.
	 */
	protected String xmlString = "";
	/**
	 * In local mode these are the values returned by DataManager.getQueryArgs, one for each '?' in
	 * xmlString, in order.
	 */
	protected String[] queryArgs;
/*------------------------------------------------------------------------------------------------------------------------*/	

/*---------------------------------------------------- object define -----------------------------------------------------*/
	private boolean localMode = false;
	private Handler xmlHandler = null;
	protected Context context;
/*------------------------------------------------------------------------------------------------------------------------*/	

/*---------------------------------------------------- Constructor -------------------------------------------------------*/
	public AbstractOutputData(Context context, Handler xmlHandler)
	{
		this.context 	  = context;
		this.xmlHandler   = xmlHandler;
	}
/*------------------------------------------------------------------------------------------------------------------------*/

/*---------------------------------------------------- 3. set & get ------------------------------------------------------*/
	public void setLocalMode(boolean localMode)
	{
		this.localMode = localMode;
	}
	
	public boolean isLocalMode()
	{
		return this.localMode;
	}
	
	public Handler getXmlHandler()
	{
		return this.xmlHandler;
	}
	
	public void setXmlString(String xmlString)
	{
		this.xmlString = xmlString;
	}
	
	public void setQueryArgs(String[] queryArgs)
	{
		this.queryArgs = queryArgs;
	}
	
	/**
	 * Protected, so only subclasses record the count, typically while building their output.
	 */
	protected void setCount(int count)
	{
		this.count = count;
	}
	
	public int getCount()
	{
		return this.count;
	}
/*------------------------------------------------------------------------------------------------------------------------*/

/*---------------------------------------------------- 4. getOutput ------------------------------------------------------*/
	public abstract Object getOutput();
/*------------------------------------------------------------------------------------------------------------------------*/
}
