/*
 * IntentService whose worker thread handles each delivered intent by writing one log line and
 * nothing more.
 */
package library.main.alarm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class ServiceIntent extends IntentService {

    public ServiceIntent() {
        super("ServiceIntent");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    	
    	Log.e("running", "running");
    }
}
