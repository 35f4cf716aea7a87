/*
 * On any broadcast it receives, re-arms the next alarm for each row of the alert table by running
 * CheckNextAlert per alertID, with no checkFieldID set, so the nearest repeat day is chosen.
 */
package library.main.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import library.main.databaselitesql.DataHelper;

public class RebootBroadcastReceiver extends BroadcastReceiver {
	private String tableAlert = "alert";
	private String[] fieldAlert = {"alertID", "time"};
   
   @Override
   public void onReceive (Context context, Intent intent) {
   		DataHelper dh = new DataHelper(context);
        String [][] alertTB = dh.selectTBFLD(tableAlert, fieldAlert, "");
        for(int i = 0; i < alertTB.length; i++) {
       	 CheckNextAlert check = new CheckNextAlert(context, Integer.parseInt(alertTB[i][0]));
       	 check.runNextTime();
        }
   }
}
