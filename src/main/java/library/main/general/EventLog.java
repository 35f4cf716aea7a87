/*
 * Appends timestamped lines to log.txt in a folder on external storage, through one lazily created
 * shared instance. The folder passed to the first getInstance call is kept, and later arguments
 * have no effect. write does nothing while writable is false, and clear deletes the file so the
 * next write starts a new one.
 */
package library.main.general;

import android.os.Build;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EventLog {
	private static EventLog eventLog = null;
	private static final String LINE_SEPARATOR = "\r\n";
	private boolean writable = true;
	private String folder;

	private EventLog(String folder){
		this.folder = folder;
	}

	public static EventLog getInstance(String folder){
		if(eventLog == null)
			eventLog = new EventLog(folder);

		return eventLog;
	}

	public void clear()
	{
		String logPath = Environment.getExternalStorageDirectory().getAbsoluteFile()+"/" + this.folder + "/log.txt"; 
		File file = new File(logPath);

		// delete returns false when the file is absent, and that result is ignored, so clearing a
		// missing log does nothing.
		file.delete();
	}

	public void write(String msg){
		try {
			if(isWritable())
			{
				Date dateNow = new Date();
				// The pattern uses a 12-hour clock (hh) with an AM/PM marker and a zone name, so
				// an hour alone does not tell morning from afternoon.
				SimpleDateFormat ft = 
						new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a zzz");
				String dateTime = ft.format(dateNow);

				final String release = Build.VERSION.RELEASE;
				final int sdkVersion = Build.VERSION.SDK_INT;
				String versionCode = sdkVersion + " ("+release+")";

				String folderPath = Environment.getExternalStorageDirectory().getAbsoluteFile()+"/" + this.folder + "/";
				// mkdirs creates any missing parents. If the folder still cannot be made, the FileWriter
				// throws and the IOException is dropped, so the entry is lost without notice.
				createFolder(folderPath);
				String logPath = folderPath+ "log.txt";

				PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(logPath, true)));
				// The leading CRLF plus println's own line ending puts a blank line before each
				// entry, and opening the FileWriter in append mode keeps earlier entries.
				out.println(LINE_SEPARATOR + dateTime + " " + versionCode + " " + msg);
				out.close();
			}
		} catch (IOException e) {
		}
	}

	public void createFolder(String folderName){
		File folder= new File(folderName);
		boolean exists= folder.exists();

		if(!exists)
			folder.mkdirs();
	}

	public boolean isWritable() {
		return writable;
	}

	public void setWritable(boolean writable) {
		this.writable = writable;
	} 
}
