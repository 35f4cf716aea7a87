/*
 * Holds the Bundle of request parameters for one service call and fills in missing keys from other
 * bundles without overwriting keys that are already there. setData supplies the base bundle, which
 * must be set before appendData or getData because both read its key set and write into it.
 * setRequireData supplies defaults that getData merges in each time it is called. Subclasses turn
 * the result into SOAP properties through getPropertyInfo and into XML text through bindXmlString,
 * which WebService uses to build and log a request.
 */
package library.main.datamanager;

import android.content.Context;
import android.os.Bundle;

import org.ksoap2.serialization.PropertyInfo;

public abstract class AbstractInputData 
{
/*---------------------------------------------------- variable define ---------------------------------------------------*/	
	protected Context context;
/*------------------------------------------------------------------------------------------------------------------------*/	
	
/*---------------------------------------------------- object define -----------------------------------------------------*/
	protected Bundle requireData = null;
	/**
	 * Changed in place by appendData and getData, so the very bundle passed to setData also
	 * receives every merged key and is the object that getData returns.
	 */
	protected Bundle inputData   = null;
/*------------------------------------------------------------------------------------------------------------------------*/	

/*---------------------------------------------------- Constructor -------------------------------------------------------*/
	public AbstractInputData(Context context)
	{
		this.context = context;
	}
/*------------------------------------------------------------------------------------------------------------------------*/	

/*---------------------------------------------------- 6. setRequireData -------------------------------------------------*/
	/**
	 * Sets the default data that getData adds for keys missing from inputData
	 * 
	 * @param requireData
	 * @void
	 */
	public void setRequireData(Bundle requireData)
	{
		this.requireData = requireData;
	}
/*------------------------------------------------------------------------------------------------------------------------*/
	
/*---------------------------------------------------- od. ----------------------------------------------------------------*/
	/**
	 * setData
	 * 
	 * @param inputData
	 * @void
	 */
	public void setData(Bundle inputData)
	{
		this.inputData = inputData;
	}
	
	/**
	 * appendData
	 * 
	 * @param appendData
	 * @void
	 */
	public void appendData(Bundle appendData)
	{
		Object obj;
		// A null appendData is ignored, and keys already present in inputData win: with inputData
		// {a:"1"} and appendData {a:"2", b:"3"} the result is {a:"1", b:"3"}.
		if (appendData != null)
			for (String key : appendData.keySet()) 
         	{
				if (this.inputData.keySet().contains(key))
	         		continue;
				
				obj = appendData.get(key);
	         	// The exact class is compared, so only String and String[] values are copied; a
	         	// key holding any other type, such as an int or a nested Bundle, is skipped.
	         	if (obj.getClass() == String.class)
	         	{
	         		this.inputData.putString(key, appendData.getString(key));
	         	}
	         	else if (obj.getClass() == String[].class)
	         	{
	         		this.inputData.putStringArray(key, appendData.getStringArray(key));
	         	}
         	}
	}
/*------------------------------------------------------------------------------------------------------------------------*/
	
/*---------------------------------------------------- 44. getData -------------------------------------------------------*/
	/**
	 * returns inputData completed with the missing keys of requireData
	 * 
	 * @return inputData
	 * @Bundle
	 */
	public Bundle getData()
	{
		Object obj;
		// Merged defaults become real keys of inputData, so later calls find them present and skip
		// them; with requireData null the bundle comes back untouched.
		if (this.requireData != null)
		{
			for (String key : this.requireData.keySet()) 
			{
				if (this.inputData.keySet().contains(key))
					continue;
				
				obj = this.requireData.get(key);
				if (obj.getClass() == String.class)
				{
					this.inputData.putString(key, this.requireData.getString(key));
				}
				else if (obj.getClass() == String[].class)
				{
					this.inputData.putStringArray(key, this.requireData.getStringArray(key));
				}
			}
		}
		return this.inputData;
	}
/*------------------------------------------------------------------------------------------------------------------------*/
	
/*---------------------------------------------------- 52. getPropertyInfo -----------------------------------------------*/
	/**
	 * properties added to the soap request
	 * 
	 * @return propertyInfo
	 * @PropertyInfo[]
	 */
	public abstract PropertyInfo[] getPropertyInfo();
/*------------------------------------------------------------------------------------------------------------------------*/
	
/*---------------------------------------------------- 53. bindXmlString -------------------------------------------------*/
	/**
	 * input bound as xml string
	 * 
	 * @return xml string
	 * @String
	 */
	public abstract String bindXmlString();
/*------------------------------------------------------------------------------------------------------------------------*/
}
