/*
 * Mirrors one download's progress on an on-screen row (bar, percentage text, file name, play/pause
 * button) and on an ongoing status-bar notification with id 42. init runs first, filling the file
 * name and restoring progress from the file_header table and any partial file; start builds the
 * notification, update pushes percentages, and finish, error or stop end or reset it. The
 * decompress table row for the save path records unzip completion: start and resume delete it, and
 * alreadyComplete reads it to decide whether to run finish again.
 */
package library.main.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.io.File;
import java.net.URL;

import library.main.alarm.ContinueThreadListener;
import library.main.databaselitesql.DataHelper;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;
import library.main.update.UpdateCompleteListener;

@SuppressLint("NewApi")
public class DownloadProgressBar implements DownloadProgress{
	/**
	 * Starts at -1 so the first update, even with 0, is never dropped as a repeat.
	 */
	private int previousProgress=-1;
	private ProgressBar bar;
	private TextView txtStatus;
	private TextView txtFileName;
	private Theme theme;
	private ViewItems viewItems;
	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * Table keyed by url whose content_length and complete_date columns init reads.
	 */
	private String tableNM="file_header";
	private DownloadProgressBar currentObject=this;
	private UpdateCompleteListener completeListener=null;
	/**
	 * One row per save path; an empty complete_date means unzipping began but was not stamped as
	 * done.
	 */
	private String decompressTB="decompress";
	private String[] decompressFieldNM={"savePath","complete_date"};
	/**
	 * Set by init; start and resume use it to delete this file's decompress row.
	 */
	private String savePath;
	private Button btnResumePlay;
	private DataHelper dh;
	private String urlPath="";
	private View view;
	private ContinueThreadListener listener;
	/**
	 * The view must hold all four ids looked up below, otherwise findViewById returns null and the
	 * setText call throws.
	 */
	public DownloadProgressBar(Theme theme,ViewItems viewItems,View v){
		this.theme=theme;
		this.viewItems=viewItems;
		this.view=v;
		bar= (ProgressBar)  v.findViewById(theme.getID("status_progress"));
		txtStatus=(TextView) v.findViewById(theme.getID("status_text"));
		txtFileName=(TextView) v.findViewById(theme.getID("txtfilename"));
		btnResumePlay=(Button) v.findViewById(theme.getID("btnresumeplay"));
		txtStatus.setText("0%");
	}
	@Override
	public void start(int contentLength) {
		// Dropping the decompress row keeps a fresh download from being reported as already
		// unzipped by alreadyComplete.
		dh=new DataHelper(viewItems.getContext());
		dh.createTB(decompressTB, decompressFieldNM);
		dh.deleteTBFLD(decompressTB," savePath = '"+savePath+"'");
		btnResumePlay.setBackgroundResource(theme.getDrawableID("pause"));
		try{
			PackageManager manager = viewItems.getContext().getPackageManager();
			// The launcher intent with CLEAR_TOP and SINGLE_TOP brings the app's existing activity
			// forward when the notification is tapped.
			Intent i = manager.getLaunchIntentForPackage(viewItems.getContext().getPackageName());
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
			        Intent.FLAG_ACTIVITY_SINGLE_TOP);
			 PendingIntent intent = PendingIntent.getActivity(viewItems.getContext(), 0, i, 0);
			notification = new Notification(theme.getDrawableID("icon"), "File : "+txtFileName.getText().toString()+" downloading..", System.currentTimeMillis());
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			// The notification layout uses the same ids as the on-screen row, so the same
			// theme.getID lookups address both.
			notification.contentView = new RemoteViews(viewItems.getContext().getPackageName(), theme.getLayout("download_progress"));
			notification.contentIntent = intent;
			notification.contentView.setImageViewResource(theme.getID("status_icon"), theme.getDrawableID("save"));
			notification.contentView.setTextViewText(theme.getID("txtfilename"), txtFileName.getText().toString());
			notification.contentView.setTextViewText(theme.getID("status_text"), txtStatus.getText().toString());
			notification.contentView.setProgressBar(theme.getID("status_progress"), 100, 0, false);
			notificationManager=(NotificationManager) viewItems.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			// Id 42 is reused by update, stop, finish and error, so all of them change or cancel
			// this one notification.
			notificationManager.notify(42,notification);
			
		}catch(Exception ex){
			Log.e("",""+ex.getMessage());
		}
	}
	@Override
	public void update(final int progress) {
			// Repeated values are skipped so the notification is not re-posted for every unchanged
			// chunk.
			if (progress!=previousProgress)
			{
				bar.setProgress(progress);

				// If start has not built the notification yet, the null access lands in this catch
				// and only the on-screen bar moves.
				try{
					notification.contentView.setProgressBar(theme.getID("status_progress"), 100, progress, false);
					
				}catch(Exception ex){
					Log.e("",""+ex.getMessage());
				}
				previousProgress = progress;

				// At 100 the percentage gives way to an indeterminate bar and "In progress..."
				// until finish runs.
				if ( progress!=100){
				txtStatus.setText(progress+"%");
				}else{
					txtStatus.setText("In progress...");
					bar.setIndeterminate(true);
				}

				try{
					notification.contentView.setTextViewText(theme.getID("status_text"), txtStatus.getText().toString());
					notificationManager.notify(42,notification);
				}catch(Exception ex){
					Log.e("",""+ex.getMessage());
				}
			}	
	}
	@Override
	public void finish(String savePath,String urlPath) throws Exception {
		// A save path whose last segment has no dot makes the index 1 lookup throw before finish()
		// runs.
		String fileNM=savePath.substring(savePath.lastIndexOf("/")+1).split("\\.")[0];
		String extension=savePath.substring(savePath.lastIndexOf("/")+1).split("\\.")[1];
		this.finish();
	}

	/**
	 * Ends the row: the button stops responding, the notification is cancelled, and the listener
	 * set through setZipCompleteListener is told.
	 */
	public void finish() {
		bar.setIndeterminate(false);
		btnResumePlay.setClickable(false);
		btnResumePlay.setBackgroundResource(theme.getDrawableID("pause"));
		try{
			notification.contentView.setProgressBar(theme.getID("status_progress"), 100, 100, false);
		}catch(Exception ex){
			Log.e("",""+ex.getMessage());
		}
		txtStatus.setText("In progress...");
		bar.setIndeterminate(true);
		
		try{
			notification.contentView.setTextViewText(theme.getID("status_text"), txtStatus.getText().toString());
			notificationManager.cancel(42);
		}catch(Exception ex){
			Log.e("",""+ex.getMessage());
		}
		// With no listener set, the null call is caught and logged.
		try{
			completeListener.completeHandler();
		}catch(Exception ex){
			Log.e("DownloadProgressBar",""+ex.getMessage());
		}
		
	}
	@Override
	public void alreadyComplete(String savePath,String urlPath) throws Exception {
		try{
			dh=new DataHelper(viewItems.getContext());
			// Looks up whether this save path's unzip has a recorded complete_date.
			String [][] zipHeaderFile=dh.selectTBFLD(decompressTB, decompressFieldNM, " savePath = '"+savePath+"'");

			// No row, or a row with an empty complete_date, throws into the catch below so finish
			// runs; a row with a date leaves the view as it is.
			try{
				if(zipHeaderFile.length<=0)
				{
					throw new Exception();
				}
				if(zipHeaderFile[0][1].equalsIgnoreCase(""))
				{
					 throw new Exception();
				}
					
			}catch(Exception ex){
				finish(savePath,urlPath);
				
			}	
		}catch(Exception ex){
			Log.e("Download Progress Bar",""+ex.getMessage());
		}
	
	}
	@Override
	public void error() {
		try{
			notification.contentView.setTextViewText(theme.getID("status_text"), txtStatus.getText().toString());
			notificationManager.cancel(42);
		}catch(Exception ex){
			Log.e("",""+ex.getMessage());
		}
		
	}
	@Override
	public void noFinish(String savePath) {

	}
	@Override
	public void resume(int contentLength) {
		dh=new DataHelper(viewItems.getContext());
		// Same row reset as start, without rebuilding the notification, so a resumed download
		// again counts as not yet unzipped.
		dh.deleteTBFLD(decompressTB," savePath = '"+savePath+"'");
		btnResumePlay.setBackgroundResource(theme.getDrawableID("pause"));
		
	}
	@Override
	public void stop() {
		btnResumePlay.setBackgroundResource(theme.getDrawableID("play"));
		bar.setProgress(0);
		try{
			 notification.contentView.setProgressBar(theme.getID("status_progress"), 100, 0, false);
		}catch(Exception ex){
			Log.e("",""+ex.getMessage());
		}
		txtStatus.setText("0%");
		
		try{
			notification.contentView.setTextViewText(theme.getID("status_text"), txtStatus.getText().toString());
			notificationManager.notify(42,notification);
		}catch(Exception ex){
			Log.e("",""+ex.getMessage());
		}
	}
	@Override
	public void pause() {
		btnResumePlay.setBackgroundResource(theme.getDrawableID("play"));
	}
	
	@Override
	public DownloadProgress clone(){
		DownloadProgressBar p = new DownloadProgressBar(theme,viewItems,view);
		p.notification=this.notification;
		p.notificationManager=this.notificationManager;
		p.previousProgress = previousProgress;
		return p;
	}
	public View getView(){
		return view;
	}
	public void setZipCompleteListener(UpdateCompleteListener completeListener){
		this.completeListener=completeListener;
	}
	@Override
	public void init(Status status, URL url, String fileName) {
		// Kept for the decompress-row deletes in start and resume.
		this.savePath = fileName;
		// For /sdcard/a/b.zip the label is b.zip; with more dots only the first two parts remain,
		// so x.tar.gz shows x.tar.
		String fileNM = fileName.substring(fileName.lastIndexOf("/") + 1)
				.split("\\.")[0];
		String extension = fileName.substring(fileName.lastIndexOf("/") + 1)
				.split("\\.")[1];
		txtFileName.setText(fileNM + "." + extension);
		DataHelper dh = new DataHelper(viewItems.getContext());
		// getPort() is -1 when the URL names no port, so the port is then left out of the key
		// matched against file_header's url column.
		if (url.getPort()==-1){
			 urlPath="http://" + url.getHost() + url.getPath();
		}else{
			 urlPath="http://" + url.getHost() +":"+url.getPort()+url.getPath();
		}

		// Each row holds [0] content_length and [1] complete_date.
		String[][] content = dh.selectTBFLD(tableNM, new String[] {"content_length", "complete_date" }, " url = '" + urlPath +"'");
	
		if (content.length>0){// 有content length
			File file = new File(fileName);
			// A partial file marks the download paused; e.g. 512 of 2048 bytes gives
			// (512/2048f)*100 = 25, so update(25). Equal sizes mark it finished.
			if (file.exists()) {// 有檔案已下載部分資料
				status.status=Download.PAUSE;
				long fileSize = file.length();
				update((int)((fileSize / (float)Integer.parseInt(content[0][0])) * 100));
				if ((int)fileSize==Integer.parseInt(content[0][0])){
					status.status=Download.FINISH;
				}
			} 
			// A stamped complete_date marks it finished whatever is on disk; a nonzero length
			// divided by itself gives 1.0, so this calls update(100).
			if (!content[0][1].equalsIgnoreCase("") ){// 有content_length和complete date使用者曾經下載過
				status.status=Download.FINISH;
				update((int)((Integer.parseInt(content[0][0]) / (float)Integer.parseInt(content[0][0])) * 100));
			}
		}
	}
	public void setListener(ContinueThreadListener listener){
		this.listener=listener;
	}
	public ContinueThreadListener getListener(){
		return listener;
	}

}
