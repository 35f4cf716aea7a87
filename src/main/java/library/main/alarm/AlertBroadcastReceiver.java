package library.main.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;

import library.main.date.CustomSimpleDateFormat;

/**
 * Fires for a scheduled alert. It vibrates, starts the download service, then arms the next
 * occurrence of the same alert.
 */
public class AlertBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
	    	int alertID, fieldID;
	    	// CheckNextAlert sends both extras as strings. A missing or non-numeric value throws,
	    	// and the whole receive is skipped, with the error logged.
	    	alertID = Integer.parseInt(intent.getStringExtra("alertID"));
	    	fieldID = Integer.parseInt(intent.getStringExtra("fieldID"));
	    	
    		CustomSimpleDateFormat sdf = new CustomSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		Calendar currentTime = Calendar.getInstance();

    		Log.e("alert start", " date = " + sdf.format(currentTime.getTime()) + " alert id = " + alertID);

    		Vibrator vibSon = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    		vibSon.vibrate(50);
    		
    		Toast.makeText(context, "Start Download Service", Toast.LENGTH_SHORT).show();

    		// the service class is resolved by name at runtime; a service that cannot start does
    		// not keep the next occurrence from being armed below
    		try {
    			Class c = Class.forName("library.main.download.TimerService");
    			Intent service = new Intent(context, c);
    			context.startService(service);
    		} catch (Exception e) {
    			Log.e(getClass().getName() + " - onReceive", String.valueOf(e.getMessage()));
    		}

	    	// Passing the row id that just fired keeps it from being picked again when the alert
	    	// has several repeat days.
	    	CheckNextAlert check = new CheckNextAlert(context, alertID);
	    	check.setCheckFieldID(fieldID);
	    	check.runNextTime();
		}catch(Exception e) {
			Log.e(getClass().getName() + " - onReceive", String.valueOf(e.getMessage()));
		}
	}
}
