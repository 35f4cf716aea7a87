/*
 * Background service that, when started, runs a sync and then queues downloads left unfinished.
 * onStartCommand loads the shared Theme and ViewItems instances and passes them to a SyncDirection
 * together with a completion callback, then starts the sync. The callback reads file_header rows
 * whose complete_date is empty and whose localPath is set. It hands each row's url and file name
 * to the shared DownloadService. Binding returns a Messenger backed by IncomingHandler.
 */
package library.main.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import library.main.alarm.SyncDirection;
import library.main.databaselitesql.DataHelper;
import library.main.event.CompleteListener;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

public class TimerService extends Service {
	
	final Messenger inMessenger = new Messenger(new IncomingHandler());
	private Context context = this;
	private Theme theme;
	private ViewItems viewItems;
	
	private String[] fieldNM = new String[]{"localPath","url","last_modified","content_length","current_content_length","complete_date"};
	private String tableNM = "file_header";
	
	class IncomingHandler extends Handler {
		public void handleMessage(Message msg) {
			
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return inMessenger.getBinder();
	} 
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		theme = Theme.getInstance(context, false);
		viewItems = ViewItems.getInstance(context);
		SyncDirection sync = new SyncDirection(viewItems, theme, new CompleteListener (){
			@Override
			public void complete() {
				// queue every unfinished download that already has a local path
				DataHelper dh = new DataHelper(context);
				String[][] downloadData = dh.selectTBFLD(tableNM,fieldNM, " complete_date = '' AND localPath <> '' ");
				DownloadService service = DownloadService.getInstance (viewItems, theme);
				for (int i=0; i<downloadData.length; i++) {
					// 47 is the char code of '/', so this keeps the text after the last slash and
					// puts one slash in front: "/data/files/a.pdf" becomes "/a.pdf". A path with
					// no slash gives "/" plus the whole path.
					String fileName =  "/" + downloadData[i][0].substring(downloadData[i][0].lastIndexOf(47) + 1, downloadData[i][0].length());
					service.addDownload(downloadData[i][1], fileName);
				}
			}});
		sync.syncDirection();
		// START_STICKY asks the system to restart the service after it is killed, which runs this
		// method again.
		return START_STICKY;
	}
	
	

}
