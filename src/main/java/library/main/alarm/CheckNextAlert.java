/*
 * Works out when one alert should next fire and arms an AlarmManager wake-up for it. runNextTime
 * reads the alert's "HH:mm" time and its repeat rows, each holding a weekday number, asks
 * getNextDay for the next matching moment per row and keeps the nearest. The alarm broadcasts to
 * AlertBroadcastReceiver with the alertID and the chosen repeat row id, and the receiver passes
 * that id back through setCheckFieldID before calling runNextTime. The alarm uses alertID as its
 * request code.
 */
package library.main.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

import library.main.databaselitesql.DataHelper;
import library.main.date.CustomSimpleDateFormat;

public class CheckNextAlert {
    /**
     * Delay in milliseconds chosen by the last runNextTime, or 0 when the alert row was missing or
     * an error occurred.
     */
    private long lowerTime;
    private int alertID = -1;
    private String tableAlert = "alert";
    private String[] fieldAlert = {"alertID", "time"};
    private String tableRepeat = "repeat";
    private String[] fieldRepeat = {"alertID", "day"};
    /**
     * Repeat rows are read as id, alertID, day, so column 0 is the row id and column 2 the
     * weekday.
     */
    private String[] findFieldRepeat = {"id", "alertID", "day"};
    
    private int checkFieldID = -1;
    private Context context;

    private DataHelper dh;
    
	public CheckNextAlert(Context context, int alertID) {
    	this.alertID = alertID;
    	this.context = context;

    	dh = new DataHelper(context);
        dh.createTB(tableAlert, fieldAlert);
        dh.createTB(tableRepeat, fieldRepeat);
	}
	
	public void runNextTime() {
        // Starts at one week, 604800000 ms; with no repeat rows it stays there and fieldID stays
        // "-1", so the alarm is set a week ahead.
        long lowerTime = 7*1000*60*60*24;
        String fieldID = "-1";
        
    	try {
            String [][] alertTB = dh.selectTBFLD(tableAlert, fieldAlert, " alertID = '"+alertID+"'");
            String [][] repeatTB = dh.selectTBFLD(tableRepeat, findFieldRepeat, " alertID = '"+alertID+"'");
            if(alertTB.length > 0) {
	    		Calendar currentTime = Calendar.getInstance();

	    		String time = alertTB[0][1];
	    		
		    	for(int i = 0; i < repeatTB.length; i++) {
		    		// day is compared with Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is
		    		// Saturday.
		    		int day = Integer.parseInt(repeatTB[i][2]);
		            
		            Calendar nextTime = Calendar.getInstance();
		            long dif;
		            
    			   	nextTime.setTime(getNextDay(day, 
    					   Integer.parseInt(time.split(":")[0]), Integer.parseInt(time.split(":")[1])));
    			   	dif = nextTime.getTimeInMillis() - currentTime.getTimeInMillis();
            		
            		Date dateObj =new Date(System.currentTimeMillis() + dif);
            		CustomSimpleDateFormat sdf=new CustomSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            		String datestr=sdf.format(dateObj);
		    		if(repeatTB.length > 1) {
		    			// With several rows the smallest delay wins, passing over the row whose id
		    			// equals checkFieldID; e.g. delays of 3 h and 30 h give 3 h unless the 3 h
		    			// row is the one just fired.
		    			if(dif < lowerTime && checkFieldID != Integer.parseInt(repeatTB[i][0])) {
		    				lowerTime = dif;
		    				fieldID = new String(repeatTB[i][0]);
		    			}
		    		}else if(repeatTB.length == 1){
		    			lowerTime = dif;
		    			fieldID = new String(repeatTB[i][0]);
		    		}
		    	}
		    	
	    		Intent intent = new Intent(context, AlertBroadcastReceiver.class);	
	    		intent.putExtra("alertID", new String("" + alertID));
	    		intent.putExtra("fieldID", fieldID);
	    		Date dateObj =new Date(System.currentTimeMillis() + lowerTime);
	    		CustomSimpleDateFormat sdf=new CustomSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    		String datestr=sdf.format(dateObj);
	            Log.e("next time" + alertID, "next time" + datestr);
	    		
	    		// The returned PendingIntent, refreshed with the new extras by
	    		// FLAG_UPDATE_CURRENT, is reused below, so the new alarm for this alertID replaces
	    		// the old one.
	    		PendingIntent pendingIntent = cancelAlarm(intent);
	            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + lowerTime, pendingIntent);
            }else{
            	lowerTime = 0;
        	}
    	}catch(Exception e) {
    		Log.e("CheckNextAlert", "CheckNextAlert : " + e.getMessage());
    		lowerTime = 0;
    	}
    	this.lowerTime = lowerTime;
    }
    
    private Date getNextDay(int day, int hour, int mint) {
		Calendar cal = Calendar.getInstance();  // 오늘
		
		// If today is not the wanted weekday, days are added one at a time until it matches, e.g.
		// Wednesday to day 6 takes two steps to Friday; then the time is set.
		if(cal.get(Calendar.DAY_OF_WEEK) != day)
		{
			for (int i=1; i<7; i++) {
			   // 다음 날을 하루씩 더해 검사
			   cal.add(Calendar.DATE, 1);
			   if (cal.get(Calendar.DAY_OF_WEEK) == day)
			       break;
			}
			
			cal.set(Calendar.HOUR_OF_DAY, hour);
			cal.set(Calendar.MINUTE, mint);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
		}else{
	    	Calendar tempCal = Calendar.getInstance();
			tempCal.set(Calendar.HOUR_OF_DAY, hour);
			tempCal.set(Calendar.MINUTE, mint);
			tempCal.set(Calendar.SECOND, 0);
			tempCal.set(Calendar.MILLISECOND, 0);
		
	    	// On the wanted weekday, a time today that is not later than now moves the result a
	    	// week on: at Friday 10:00, asking 09:00 gives next Friday 09:00, and asking 11:00
	    	// gives today.
	    	if((tempCal.getTimeInMillis() - cal.getTimeInMillis()) <= 0){

	    		cal.add(Calendar.DATE, 7);
	    	}
			cal.set(Calendar.HOUR_OF_DAY, hour);
			cal.set(Calendar.MINUTE, mint);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
		}
		
		return cal.getTime();
    }
    
    private int getMonthLastDate(int month, int year) {
    	int date;
    	switch(month) {
    	case 0:
    	case 2:
    	case 4:
    	case 6:
    	case 7:
    	case 9:
    	case 11:
    		date = 31; break;
    	case 3:
    	case 5:
    	case 8:
    	case 10:
    		date = 30; break;
    	default:
    		if((year % 4) == 0)
    			date = 29; 
    		else
    			date = 28;
    		break;
    	}
    	return date;
    }
    
    public void setCheckFieldID(int checkFieldID) {
    	this.checkFieldID = checkFieldID;
    }
    
    public int getCheckFieldID() {
    	return checkFieldID;
    }
    
    public long getLowerTime() {
    	return lowerTime;
    }
    
    public PendingIntent cancelAlarm() {
		Intent intent = new Intent(context, AlertBroadcastReceiver.class);
		return cancelAlarm(intent);
    }
    
    public PendingIntent cancelAlarm(Intent intent) {
    	Log.e("CheckNextAlert", "Cancel alert ID = " + alertID);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alertID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				
		alarmManager.cancel(pendingIntent);
		
		return pendingIntent;
    }
    
}
