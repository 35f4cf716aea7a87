/*
 * Background service that checks a "CacheTime" schedule table on a fixed-rate Timer and runs the
 * library XML update when a row matches the current weekday and time. The Timer thread only posts
 * an empty message, and the database check and update run in the Handler's handleMessage.
 * onStartCommand takes the period from the "INTERVAL" extra, keeps the application context and
 * starts the schedule, whose first run falls at the next whole minute. An empty table or any
 * exception escaping the check stops the service and cancels the timer.
 */
package com.zenvitor.datacache;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import library.main.databaselitesql.DataHelper;
import library.main.libraryxmlhandler.LibraryXMLUpdate;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

@SuppressLint("NewApi")
public class DataCacheUpdateService extends Service {

	public class LocalBinder extends Binder {
		DataCacheUpdateService getService() {
			return DataCacheUpdateService.this;
		}
	}

	/**
	 * Period in milliseconds between checks; it must stay positive, since scheduleAtFixedRate
	 * rejects a period of zero or less, and getLong gives 0 when the extras lack "INTERVAL".
	 */
	private long INTERVAL = 2000;

	/**
	 * Each onStartCommand adds another task to this one Timer, and once cancelled it accepts no
	 * new tasks.
	 */
	private Timer timer = new Timer();
	private int startId;
	private Bundle extras;
	private Context context = null;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	private void startService() {
		Time today = new Time(Time.getCurrentTimezone());
		today.setToNow();

		// first run is aligned to the start of the next minute
		int timeleft = 0;
		// %S gives seconds 00 to 59: at 12:00:45 the delay is 15 seconds, and at exactly 12:00:00
		// it is a full 60.
		timeleft = 60 - Integer.parseInt(today.format("%S"));
		timer.scheduleAtFixedRate(new TimerTask() {

			// Set only around runUpdate, so a new tick cannot start an update while one is in
			// progress on this task.
			boolean lock = false;

			@Override
			public void run() {
				service();
			}

			public void service() {
				try {
					handler.sendMessage(handler.obtainMessage());
				} catch (Exception e) {
					Log.e("e", e.getMessage());
				}

			}

			// Built while startService runs from onStartCommand, so the Handler binds to the main
			// thread, where the database query, Toasts and update run.
			Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					final ViewItems viewItems = ViewItems.getInstance(context);
					Theme theme = Theme.getInstance(context, false);

					Time today = new Time(Time.getCurrentTimezone());
					today.setToNow();

					String day, time;
					day = today.weekDay + "";
					// %k is the hour padded with a space, so 9:05 gives " 905" and 14:30 gives
					// "1430"; stored times must match this exact form, and weekDay counts Sunday
					// as 0.
					time = today.format("%k%M");

					String tableNM = "CacheTime";
					String[] fieldNM = { "sche_ID", "day", "time" };
					
					DataHelper sqlHandler = new DataHelper(viewItems.getContext());
					try {
						
						// An empty schedule throws on purpose so the catch below ends the service.
						int temp = sqlHandler.selectTBFLD(tableNM, fieldNM, "").length; 
						if (temp <= 0) {
							// no schedule left: stop the service
							throw new Exception();
						}
						String query = "SELECT DISTINCT sche_ID FROM " + tableNM + " WHERE day = '" + day
								+ "' AND time = '" + time + "' ";
						String[][] dataDebug = sqlHandler.selectTBFromQuery(query, new String[0], new String[0]);
						if (dataDebug.length > 0) {

							boolean existDownload = false;

							// An update is skipped while any live thread is named "Download
							// Thread", found by scanning every thread's name.
							Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
							Thread[] arr = threadSet.toArray(new Thread[threadSet.size()]);
							for (int i = 0; i < arr.length; i++) {
								if (arr[i].getName().equalsIgnoreCase("Download Thread")) {

									Toast.makeText(context,
											"Download manager is processing, please assign another schedule.",
											Toast.LENGTH_LONG).show();
									existDownload = true;
									break;
								}
							}

							if (!existDownload) {
								if (!lock) {
									lock = true;
									try{
										LibraryXMLUpdate updateHandler = LibraryXMLUpdate.getInstance(viewItems,
												theme);
										
										updateHandler.runUpdate();
										
									}catch(Exception expUpdate){
										
										Toast.makeText(
												context,
												expUpdate.getMessage(), 
												Toast.LENGTH_SHORT).show();
										
									}
									
									lock = false;
								}
							}
							
						}
					} catch (Exception e) {
						
						// Only exceptions from the schedule check reach here; an update failure is
						// caught above and shown as a Toast instead.
						stopSelf();
						
						timer.cancel();
						
						
					}
				}

			};

		}, timeleft * 1000, INTERVAL);
	}
	
	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		this.startId = startId;
		// A START_STICKY restart can deliver a null intent, in which case the old period is kept.
		this.extras = intent != null ? intent.getExtras() : null;
		if (extras != null) {
			this.INTERVAL = extras.getLong("INTERVAL");
		}
		this.context = this.getApplicationContext();

		startService();

		return START_STICKY;
	}

}
