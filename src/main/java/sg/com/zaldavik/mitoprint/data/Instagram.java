/*
 * Fetches recent media for a fixed tag from a remote endpoint, using the current user's stored
 * access token.
 */
package sg.com.zaldavik.mitoprint.data;

import android.app.Activity;

import library.main.pagecontent.ViewItems;
import library.main.service.WebService;
import library.main.theme.Theme;

import org.json.JSONObject;

import sg.com.zaldavik.mitoprint.management.User;

public class Instagram extends AbstractData{
	private Theme theme;
	private ViewItems viewItems;
	
	public Instagram(Activity activity, ViewItems viewItems, Theme theme) {
		super(activity);
		this.theme = theme;
		this.viewItems = viewItems;
	}
	
	public JSONObject retrieveImage(){
		JSONObject jsonObject;
		WebService ws = new WebService("https://api.instagram.com/v1/tags/mitoprint/media/recent");
		try{
		
			String instaAccessToken =	User.getInstance(viewItems.getActivity(), viewItems, theme).getInstaAccessToken();
					
			// The token and a count of "1000000" go as query values. Any exception, including one
			// from the token lookup, makes the method return null.
			jsonObject = ws.callGetService(
					new String[]{
							"access_token"
							,"count"
					}
					,new String[]{
							instaAccessToken
							,"1000000"
					}
			);
			return jsonObject;
		}catch(Exception ex){
			
		}
		return null;
	}
}
