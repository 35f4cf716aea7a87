/*
 * Calls a SOAP web service through ksoap2, or, in offline mode, passes a bound local query to the
 * output object instead. getWebService(DataManager) first checks the offline flag. When online, it
 * builds a request from the input data's PropertyInfo plus any values given to setProperty, posts
 * it, and stores the first response property as XML text on the output object. When offline, it
 * stores the bound query and its arguments and marks the output as local. Either way, the result
 * of the output object's getOutput decides what is returned. The no-argument getWebService sends
 * only the setProperty values and returns the raw response.
 */
package library.main.datamanager;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import library.main.general.LibraryOnOffLineManager;
import library.main.general.LibraryTools;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebService
{
/*---------------------------------------------------- object define -----------------------------------------------------*/
	private String NAMESPACE   = "http://tempuri.org/";
	/**
	 * The constructor always overwrites all four endpoint values, so these initial values are
	 * never used by a constructed instance.
	 */
	private String URL 		   = "http://203.0.113.10/WebServiceExample/Service.asmx";
	private String SOAP_ACTION = "http://tempuri.org/FntRetrieveRTDCData";
	private String METHOD_NAME = "message";
		
	/**
	 * Each row is {name, value}; only indexes 0 and 1 are read.
	 */
	private String[][] property;
	private String[] propertyName;
	/**
	 * Indexed with the same counter as propertyName, so it must be at least as long.
	 */
	private Object[] propertyValue;
	/**
	 * Timeout in milliseconds passed to HttpTransportSE, so 45000 means 45 seconds.
	 */
	private int      time_out = 45000; // http connection time out

    /**
     * Last response received, overwritten by each call of either getWebService method.
     */
    private SoapObject   so;
    private ViewItems    viewItems;
/*------------------------------------------------------------------------------------------------------------------------*/	

/*---------------------------------------------------- Constructor -------------------------------------------------------*/
    /**
     * Constructor for WebService
     * 
     * @param theme
     * @param viewItems
     * @param NAMESPACE namespace
     * @param URL 		url
     * @param SOAP_ACTION soap#action#method
     * @param METHOD_NAME method
     */
	public WebService(Theme theme, ViewItems viewItems, String NAMESPACE, String URL, String SOAP_ACTION, String METHOD_NAME)
	{
		this.viewItems     = viewItems;
		this.NAMESPACE     = NAMESPACE;
		this.URL           = URL;
		this.SOAP_ACTION   = SOAP_ACTION;
		this.METHOD_NAME   = METHOD_NAME;
		// Empty arrays make the property loops run zero times until setProperty is called.
		this.property      = new String[0][0];
		this.propertyName  = new String[0];
		this.propertyValue = new Object[0];
	}
	
	/**
	 * setProperty
	 * 
	 * @param property 		{{paremater, value},{paremater, value},{paremater, value}}
	 * @void
	 */
	public void setProperty(String[][] property)
	{
		// The two setProperty forms fill separate fields, and both are sent: the rows first, then
		// the name/value pairs.
		this.property = property;
	}
	
	/**
	 * setProperty
	 * 
	 * @param propertyName  parameter names
	 * @param propertyValue values, same order as propertyName
	 * @void
	 */
	public void setProperty(String[] propertyName, Object[] propertyValue)
	{
		this.propertyName  = propertyName;
		this.propertyValue = propertyValue;
	}
/*------------------------------------------------------------------------------------------------------------------------*/	

/*--------------------------------------------------- 3.  set & get ------------------------------------------------------*/

	/**
	 * setWebService 
	 * 
	 * @param NAMESPACE namespace
	 * @param URL 		url
	 * @param SOAP_ACTION soap#action#method
	 * @param METHOD_NAME method
	 * @void
	 */
	public void setWebService(String NAMESPACE, String URL, String SOAP_ACTION, String METHOD_NAME)
	{
		this.NAMESPACE     = NAMESPACE;
		this.URL           = URL;
		this.SOAP_ACTION   = SOAP_ACTION;
		this.METHOD_NAME   = METHOD_NAME;
	}
/*------------------------------------------------------------------------------------------------------------------------*/
	
/*------------------------------------------------- get webService -------------------------------------------------------*/
	/**
	 * getWebService, calls the service (or the local query in off-line mode) and parses the output
	 * 
	 * @return parsed output data
	 * @String[][]
	 */
	public String[][] getWebService(DataManager dataManager) throws Exception
	{
		int i;
		AbstractOutputData abstractOutputData = dataManager.getAbstractOutputData();
		String[][] tempData = null;
		
		LibraryOnOffLineManager libraryOnOffLineManager = LibraryOnOffLineManager.getInstance(viewItems);
		if(!libraryOnOffLineManager.isOfflineModeOpen())
		{
			// With no network the method returns an empty array rather than null, so callers see
			// zero rows instead of the null-output path.
			if (!LibraryTools.isNetworkAvailable(viewItems.getContext()))
			{
				return new String[0][0];
			}
			
			// Create and use for on-line access
			PropertyInfo[] propertyInfo = dataManager.getAbstractInputData().getPropertyInfo();
	        SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
	        // Request parameters are added in this order: the input data's PropertyInfo, then
	        // property rows, then the name/value pairs.
	        for (i = 0; i < propertyInfo.length; i++)
	        {
	        	request.addProperty(propertyInfo[i]);
	        	Log.e("WebService", "Input Start" + "\n" + propertyInfo[i].getName() + " : " + propertyInfo[i].getValue());
	        }
	        
	        for (i = 0; i < property.length; i++)
	    	{
	    		request.addProperty(property[i][0], property[i][1]);
	    	}
	    	
	    	for (i = 0; i < propertyName.length; i++)
	    	{
	    		request.addProperty(propertyName[i], propertyValue[i]);
	    	}
	    	
	        SoapSerializationEnvelope envelope2 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        // The ksoap2 dotNet flag makes the envelope match what a .NET service expects.
	        envelope2.dotNet = true;
	    	envelope2.setOutputSoapObject(request);
			
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, time_out);
			// Blocks until the service answers or the timeout passes; Android does not allow
			// network calls like this on the main thread.
			androidHttpTransport.call(SOAP_ACTION, envelope2);
			so = (SoapObject)envelope2.bodyIn;
	        
	        try
	        {
	        	// The first response property becomes the XML text. A response without properties
	        	// throws here and is returned as an empty array.
	        	abstractOutputData.setXmlString("" + so.getProperty(0));
	        }
	        catch (Exception ex)
	        {
	        	return new String[0][0];
	        }
		}
		else
		{
        	// for off-line mode
			abstractOutputData.setLocalMode(true);
			// getQuery runs before getQueryArgs so that the stored arguments belong to this
			// binding of the query.
			String query = dataManager.getQuery();
			Log.e("query", query);
        	abstractOutputData.setXmlString(query);
        	abstractOutputData.setQueryArgs(dataManager.getQueryArgs());
		}
		
		// A String from getOutput is treated as an error message, null as a failure, and any other
		// value is cast to String[][].
		Object output = abstractOutputData.getOutput();
		if (output instanceof String)
		{
			String prop = "";
			
			for (i = 0; i < property.length; i++)
	    	{
				// Collects the setProperty values so that the error log shows what was sent.
				prop = prop + property[i][0] + " : " + property[i][1] + "\n";
	    	}
	    	
	    	for (i = 0; i < propertyName.length; i++)
	    	{
	    		prop = prop + propertyName[i] + " : " + propertyValue[i] + "\n";
	    	}
	    	
			Log.e("WebService", "Error : " + output.toString() 
					+ "\n" + "URL : " + this.URL
					+ "\n" + "Method Name : " + this.METHOD_NAME
					+ "\n" + prop
					+ "\n" + "Input : " + dataManager.getAbstractInputData().bindXmlString());
			
			// Logs first and then throws, so the caller gets only the error text while the log
			// keeps the URL, method and input.
			throw new Exception("Error : " + output.toString());
		}
		else if (output == null)
		{
			// The toast is posted to the UI thread because this method runs off it; returning null
			// tells this case apart from the empty array returned for no network.
			viewItems.getActivity().runOnUiThread(new Runnable() 
			{
				@Override
				public void run()
				{
					Toast.makeText(viewItems.getContext(), "Error : null ! ", Toast.LENGTH_SHORT).show();
				}
			});
			return null;
		}
		else
			tempData = (String[][])output;
        
        return tempData;
	}
	
	/**
	 * getWebService, calls the service with the set properties
	 * 
	 * @return soap response
	 * @SoapObject
	 */
	public SoapObject getWebService() throws Exception
	{
		int i;
		
        SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        
        for (i = 0; i < property.length; i++)
    	{
    		request.addProperty(property[i][0], property[i][1]);
    	}
    	
    	for (i = 0; i < propertyName.length; i++)
    	{
    		request.addProperty(propertyName[i], propertyValue[i]);
    	}
    	
        SoapSerializationEnvelope envelope2 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope2.dotNet = true;
    	envelope2.setOutputSoapObject(request);
		
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, time_out);
		androidHttpTransport.call(SOAP_ACTION, envelope2);
		// This form skips the offline and network checks and returns the response without parsing
		// it.
		so = (SoapObject)envelope2.bodyIn;
		
        return so;
	}
/*------------------------------------------------------------------------------------------------------------------------*/

/*------------------------------------------------------------------------------------------------------------------------*/
	/**
	 * Use Handler if there aren't network for android
	 * 
	 *
	 */
	public class HandlerMessage extends Handler
	{
		private Context context;
		
		public HandlerMessage(Context context)
		{
			this.context = context;
		}
		
		public void getNoConnectionHandler()
		{
			// Shows a short toast using the context given at construction.
			Toast.makeText(this.context, "No network connection..", Toast.LENGTH_SHORT).show();
		}
	}
/*------------------------------------------------------------------------------------------------------------------------*/
}
