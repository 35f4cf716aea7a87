/*
 * Checks one remote XML resource for changes and, when it is new or changed, downloads it and
 * passes the text to the AbstractDataUpdate's saveProcess. run calls retrieveAndSave on this
 * thread, then posts either a completion message or an error message to handlers bound to the
 * Looper of the thread that built this object, so the listener callback and the error toast run
 * there. A file_header table keeps, per URL, the stored Last-Modified value, the content byte
 * length and the completion time, which the next check compares against. The complete flag is set
 * after either outcome, so a caller polling isComplete stops waiting even when the update failed.
 */
package library.main.update;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;

import library.main.databaselitesql.DataHelper;
import library.main.date.CustomSimpleDateFormat;
import library.main.download.DownloadCheckHeader;
import library.main.general.LibraryOnOffLineManager;
import library.main.pagecontent.ViewItems;
import library.main.setting.Configuration;
import library.main.setting.XMLResourcesControl;
import library.main.theme.Theme;

public class UpdateThread extends Thread implements Cloneable {

	private String SOAP_ACTION;
	private String METHOD_NAME;

	private ViewItems viewItems;

	private Configuration conf;
	private AbstractDataUpdate fieldUpdate;
	private Theme theme;

	private DataHelper db;
	/**
	 * Column order here must match the value order in the insert and update rows built in
	 * retrieveAndSave.
	 */
	private String[] fieldNM = new String[] { "localPath", "url",
			"last_modified", "content_length", "current_content_length",
			"complete_date" };
	private String tableNM = "file_header";
	private XMLResourcesControl xmlControl;
	private String fileNM;
	/**
	 * Volatile because other threads read it through isComplete while this thread writes it.
	 */
	private volatile boolean complete = false;

	/**
	 * Initialize the object with the specified parameter , this class will
	 * perform the update checking based on
	 * {@link UpdateThread#retrieveAndSave()}
	 * 
	 * @param viewItems
	 *            current viewitems
	 * @param theme
	 *            current theme
	 * @param fieldUpdate
	 *            the DataUpdateField object needed to access the save process
	 *            and xmlName
	 * @see AbstractDataUpdate
	 */
	public UpdateThread(ViewItems viewItems, Theme theme,
			AbstractDataUpdate fieldUpdate) {
		this.theme = theme;
		this.viewItems = viewItems;
		this.fieldUpdate = fieldUpdate;
		conf = new Configuration(viewItems.getContext());
	}

	public synchronized void run() {

		try {
			retrieveAndSave();
			// Also reached when offline mode is open, since retrieveAndSave then returns without
			// doing anything.
			updateCompleteHandler.sendMessage(updateCompleteHandler.obtainMessage());
		} catch (Exception ex) {
			try {
				Bundle b = new Bundle();
				b.putString("error", ex.getMessage());
				Message msg = new Message();
				msg.setData(b);
				failHandle.sendMessage(msg);
			} catch (Exception ex2) {
				// Fallback used only if building the first message threw; it shows a fixed text
				// instead.
				Bundle b = new Bundle();
				b.putString("error", "Update Fail ! ");
				Message msg = new Message();
				msg.setData(b);
				failHandle.sendMessage(msg);
			}
		}

		try {
			// Set on success and on failure alike.
			complete = true;
		} catch (Exception ex) {

		}
	}

	Handler failHandle = new Handler() {
		public void handleMessage(Message msg) {
			try {
				Toast.makeText(viewItems.getContext(),
						msg.getData().getString("error"), Toast.LENGTH_SHORT)
						.show();
			} catch (Exception ex) {

			}
		}
	};

	Handler saveHanlder = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			try {
				fieldUpdate.saveProcess(b.getString("s"));
			} catch (Exception ex) {

			}
		}
	};

	Handler saveProcesshandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				retrieveAndSave();
			} catch (Exception ex) {
				Toast.makeText(viewItems.getContext(), ex.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	Handler updateCompleteHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// The catch also absorbs the NullPointerException raised when no listener was set.
				fieldUpdate.getUpdateCompleteListener().completeHandler();
			} catch (Exception ex) {
				
			}
		}
	};

	public void retrieveAndSave() throws Exception {
		LibraryOnOffLineManager libraryOnOfflineManager = LibraryOnOffLineManager
				.getInstance(viewItems);
		if (!libraryOnOfflineManager.isOfflineModeOpen()) {
			DataHelper dh = new DataHelper(viewItems.getContext());
			dh.createTB(tableNM, fieldNM);
			dh.addCacheTB(tableNM);
			String stringUrl = "";
			String URL1 = fieldUpdate.getURL();
			URL1 = URL1.toLowerCase();
			URL1 = URL1.replaceAll("/Service.asmx", "");

			stringUrl = URL1 + "/res/" + fieldUpdate.getFileName() + ".xml";
			stringUrl = stringUrl.replaceAll("/service.asmx", "");

			URL url = null;
			HttpURLConnection connection;

			try {
				url = new URL(stringUrl);

				connection = (HttpURLConnection) url.openConnection();

				// Each timeout is 5000 ms; a failure here turns into an exception naming the URL,
				// which run shows as a toast.
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
			} catch (Exception ex) {
				throw new Exception(" URL connection time out : " + stringUrl);
			}

			String[][] modifyDate = dh.selectTBFLD(tableNM,
					new String[] { "last_modified" }, " url = '" + stringUrl
							+ "'");
			boolean same = false;
			DownloadCheckHeader downloadCheck = null;
			try {
				HashMap<String, String> checks = new HashMap<String, String>();

				if (modifyDate.length == 0) {
					// With no stored row, an empty Last-Modified is sent to the header check.
					checks.put("Last-Modified", "");
				} else {
					Log.e("", modifyDate[0][0] + "");
					checks.put("Last-Modified", modifyDate[0][0]);
				}

				downloadCheck = new DownloadCheckHeader(checks);
				downloadCheck.setConnection(connection);

				same = downloadCheck.downloadCheckHeader();

			} catch (Exception ex) {

			}

			// The download happens when the header check does not report a match, or when this URL
			// has no stored row yet.
			if ((!same) || modifyDate.length == 0) {
				String lastModify = downloadCheck.getHeader()[0];

				BufferedReader rdr = null;
				StringBuffer b = new StringBuffer();
				try {
					connection.connect();

					rdr = new BufferedReader(new InputStreamReader(
							connection.getInputStream()));

					String line = "";
					// readLine drops line terminators, so "a\nb" is saved as "ab".
					while ((line = rdr.readLine()) != null) {
						b.append(line);
					}
				} finally {
					if (rdr != null) {
						rdr.close();
					}
					connection.disconnect();
				}

				String s = b.toString();
			

				// saveProcess runs on this worker thread, before the header row is written.
				fieldUpdate.saveProcess(s);
				Calendar c = Calendar.getInstance();
				CustomSimpleDateFormat df = new CustomSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String date = df.format(c.getTime());

				if (modifyDate.length == 0) {
					// Both length columns get the UTF-8 byte count, and localPath is left empty.
					dh.insertTBFLD(tableNM, fieldNM, new String[] { "",
							stringUrl, lastModify,
							s.getBytes("UTF-8").length + "",
							s.getBytes("UTF-8").length + "", date });
				} else {
					dh.updateTBFLD(tableNM, fieldNM, new String[] { "",
							stringUrl, lastModify,
							s.getBytes("UTF-8").length + "",
							s.getBytes("UTF-8").length + "", date }, " url = '"
							+ stringUrl + "'");
				}
			} else {
				connection.disconnect();
			}
		}
	}

	@Override
	public UpdateThread clone() {
		// A started Thread cannot be started again, so this builds a fresh, unstarted thread with
		// the same inputs and complete reset to false.
		UpdateThread newThread = new UpdateThread(viewItems, theme,
				fieldUpdate);
		return newThread;

	}

	/**
	 * Returns the current status of the thread
	 * 
	 * @return thread status
	 */
	public boolean isComplete() {
		return complete;
	}
}
