/*
 * Reads a service response JSON once, at construction, into a success flag, a message and a data
 * string. The status object is taken from "Responses" or, failing that, "Responese". If neither
 * exists, or it has no Status, all three keep their defaults: false and empty strings.
 */
package library.main.service;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceReturn {
	private boolean success = false;
	private String returnMessage = "";
	private String data = "";
	private JSONObject jsonObj;
	public ServiceReturn(JSONObject jsonObj) {
		this.jsonObj = jsonObj;
		invoke();
	}
	private void invoke(){
		JSONObject statusObject;
		try {
			statusObject = jsonObj.getJSONObject("Responses");
		} catch (JSONException e1) {
			try {
				statusObject = jsonObj.getJSONObject("Responese");
			} catch (JSONException e) {
				return;
			}
		}
		try {
			String status = statusObject.getString("Status");
			boolean statusIsOne = false;
			try{
				// Numeric parsing lets values like "01" count as success, although
				// equalsIgnoreCase("1") rejects them.
				statusIsOne = Integer.parseInt(status) == 1;
			}catch(NumberFormatException e){};
			if (status.equalsIgnoreCase("1") || statusIsOne)
				success = true;
			else
				success = false;
			
			try{
				// A missing Message only leaves returnMessage empty; it does not stop the data
				// lookup.
				returnMessage = statusObject.getString("Message");
			}catch(Exception e){};
			
			try{
				// Top-level "Results" wins; otherwise Data from the status object is used. If that
				// is missing too, the outer catch keeps data as "", while success and message stay
				// set.
				data = jsonObj.getString("Results");
			}catch(JSONException e){
				data = statusObject.getString("Data");
			}
		} catch (JSONException e) {};
	}
	
	public boolean isSuccess() {
		return success;
	}
	public String getReturnMessage() {
		return returnMessage;
	}
	public String getData(){
		return data;
	}	
	public JSONObject getJsonObj() {
		return jsonObj;
	}
	
}
