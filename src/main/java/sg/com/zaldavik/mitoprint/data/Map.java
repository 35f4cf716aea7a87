/*
 * Geocodes an address and extracts its country. retrieveLocation does this on the calling thread
 * and returns {"Responses":{"Data":..., "Status":"1" or "0", "Message":""}}. retrieveCountry
 * builds an unstarted Thread that does the same, reports through Handlers to a CustomThreadHandler
 * and stores the country on the MapDataSource. In both, "Country" is added to the geocode result
 * itself, the same object held under "Data".
 */
package sg.com.zaldavik.mitoprint.data;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zaldavik.mitoprint.model.MapModel;

import library.main.pagecontent.ViewItems;
import library.main.service.DataReturn;
import library.main.service.ServiceReturn;
import library.main.service.WebService;
import library.main.theme.Theme;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.com.zaldavik.mitoprint.datasources.MapDataSource;
import sg.com.zaldavik.mitoprint.thread.CustomThreadHandler;

public class Map extends AbstractData{
	private Theme theme;
	private ViewItems viewItems;
	
	public Map(Activity activity, ViewItems viewItems, Theme theme) {
		super(activity);
		this.theme = theme;
		this.viewItems = viewItems;
	}
	
	/**
	 * The wrapper is created before the try, so the method never returns null; a failure before it
	 * is filled leaves it empty.
	 */
	public JSONObject retrieveLocation(MapModel mapModel){
		JSONObject jsonObject;
		JSONObject response = new JSONObject();
		WebService ws = new WebService(theme.getString("geocode_url"));
		try{
			jsonObject = ws.callGetService(
					new String[]{
							"address"
							,"sensor"
					}
					,new String[]{
							mapModel.Address
							, mapModel.Sensor
					}
			);
			
			ServiceReturn serviceReturn = ws.getServiceReturnMessage();
			
			jsonObject = serviceReturn.getJsonObj();
			
			String status = jsonObject.getString("status");
			
			JSONObject responses = new JSONObject();
			responses.put("Data", jsonObject);
			response.put("Responses", responses);
			
			// Status is compared without case, and any value other than OK gives Status "0" and an
			// empty Country.
			if(status.equalsIgnoreCase("OK")){
				responses.put("Status", "1");
				responses.put("Message", "");
				
				String country = "";
				// Only the first result is searched. Setting i and j to their lengths exits both
				// loops at the first "country" type: components
				// [{types:["locality"]},{types:["country"],long_name:"Japan"}] give "Japan".
				JSONArray addressComponents = jsonObject.getJSONArray("results").getJSONObject(0).getJSONArray("address_components");
				for(int i=0;i<addressComponents.length();i++){
					JSONArray types = addressComponents.getJSONObject(i).getJSONArray("types");
					for(int j=0;j<types.length();j++){
						if(types.getString(j).equalsIgnoreCase("country")){
							country = addressComponents.getJSONObject(i).getString("long_name");
							i=addressComponents.length();
							j=types.length();
						}
					}
				}
				jsonObject.put("Country", country);
			}else{
				responses.put("Status", "0");
				responses.put("Message", "");
				jsonObject.put("Country", "");
			}
		}catch(Exception ex){
			
		}
		return response;
	}
	
	/**
	 * The caller must start the returned thread. The three Handlers are fields of the thread
	 * object, created with the default constructor while retrieveCountry runs, so they deliver on
	 * the calling thread's Looper. This call must therefore run on a thread that has one, such as
	 * the main thread.
	 */
	public Thread retrieveCountry(final MapDataSource mapDataSource, final CustomThreadHandler handler){
		Thread retrieveCountryThread = new Thread(){
			public void run() {
				// threadBefore runs through the Handler on the Looper thread while the request
				// proceeds here.
				beforeHandler.sendMessage(beforeHandler.obtainMessage());
				JSONObject jsonObject;
				WebService ws = new WebService(theme.getString("geocode_url"));
				try{
					jsonObject = ws.callGetService(
							new String[]{
									"address"
									,"sensor"
							}
							,new String[]{
									mapDataSource.getKeyword()
									, "false"
							}
					);
					
					
					ServiceReturn serviceReturn = ws.getServiceReturnMessage();
					DataReturn dataReturn = new DataReturn();

					jsonObject = serviceReturn.getJsonObj();
					
					String status = jsonObject.getString("status");
					
					JSONObject response = new JSONObject();

					JSONObject responses = new JSONObject();
					responses.put("Data", jsonObject);
					response.put("Responses", responses);
					// Same status and country logic as retrieveLocation, with sensor fixed to
					// "false" and the address taken from the data source keyword; the outcome is
					// also recorded on the DataReturn.
					if(status.equalsIgnoreCase("OK")){
						responses.put("Status", "1");
						responses.put("Message", "");
						
						String country = "";
						JSONArray addressComponents = jsonObject.getJSONArray("results").getJSONObject(0).getJSONArray("address_components");
						for(int i=0;i<addressComponents.length();i++){
							JSONArray types = addressComponents.getJSONObject(i).getJSONArray("types");
							for(int j=0;j<types.length();j++){
								if(types.getString(j).equalsIgnoreCase("country")){
									country = addressComponents.getJSONObject(i).getString("long_name");
									i=addressComponents.length();
									j=types.length();
								}
							}
						}
						jsonObject.put("Country", country);
						dataReturn.setSuccess(true);
					}else{
						responses.put("Status", "0");
						responses.put("Message", "");
						jsonObject.put("Country", "");
						dataReturn.setSuccess(false);
					}
					ServiceReturn sr = new ServiceReturn(response);
					dataReturn.setServiceReturn(sr);
					Message msg=new Message();
					Bundle data = new Bundle();
					data.putSerializable("dataReturn", dataReturn);
					msg.setData(data);
					// Both outcomes reach finishedHandler, which calls threadFinished for each
					// status.
					finishedHandler.sendMessage(msg);
				}catch(Exception ex){
					// Any exception, including a missing "status" or empty results, goes to
					// noCompleteFinishedHandler with its message.
					Message msg=new Message();
					Bundle data = new Bundle();
					data.putString("Message", ex.getMessage());
					msg.setData(data);
					noCompleteFinishedHandler.sendMessage(msg);
				}
			}	
			
			Handler beforeHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					handler.threadBefore();
				}
			};
			
			Handler noCompleteFinishedHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					// Shows the message as a short toast, then calls the no-argument
					// threadFinished.
					try{
						String errorMessage = msg.getData().getString("Message");
						Toast.makeText(viewItems.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
						handler.threadFinished();
					}catch(Exception ex){
					}
				}
			};
			
			Handler finishedHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					// On success, the country is read from the service return data and set on the
					// data source before threadFinished. If that read throws, neither happens and
					// threadFinished is not called.
					DataReturn dataReturn = (DataReturn) msg.getData().getSerializable("dataReturn");
					if(dataReturn.isSuccess()){
						try{
							JSONObject responseJson = new JSONObject(dataReturn.getServiceReturn().getData());
							mapDataSource.setCountry(responseJson.getString("Country"));
							handler.threadFinished(dataReturn);
						}catch(Exception ex){
						}
					}else{
						handler.threadFinished(dataReturn);
					}
				}
			};
		};	
		
		return retrieveCountryThread;
	}
}
