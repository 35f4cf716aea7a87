package library.main.general;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class PlayStore {
	private Activity activity;

	public PlayStore(Activity activity){
		this.activity=activity;
	}
	
	/**
	 * If urlLink has no handler either, the second startActivity throws ActivityNotFoundException
	 * to the caller.
	 */
	public void direct(String marketLink,String urlLink){
		// fall back to the web link when nothing handles the market link
	    try {	    	
	    	activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketLink)));
	    } catch (ActivityNotFoundException anfe) {
	    	activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlLink)));
	    }
	}
	
}
