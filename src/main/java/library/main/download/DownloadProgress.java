package library.main.download;

import java.net.URL;

/**
 * Callbacks for a Download. They are delivered through Handlers on the thread that created the
 * DownloadThread, not on the transfer thread.
 */
public interface DownloadProgress {
	/**
	 * Call when start download.
	 * @param contentLength
	 */
	public void start(int contentLength);
	/**
	 * Call when resume download.
	 * @param contentLength
	 */
	public void resume(int contentLength);
	/**
	 * Call when pause download.
	 */
	public void pause();
	/**
	 * When call download handler(stop).
	 */
	public void stop();
	/**
	 * Clone this object.
	 */
	public DownloadProgress clone();
	/**
	 * Call when update when download progression.
	 * @param progress
	 */
	public void update(int progress);
	/**
	 * Call when finish download and no error occur.
	 * @param fileName
	 * @param urlPath
	 * @throws Exception
	 */
	public void finish(String fileName, String urlPath) throws Exception;
	/**
	 * Call when download ends without finishing.
	 * @param fileName
	 */
	public void noFinish(String fileName);
	/**
	 * Call when file is already complete.
	 * @param fileName
	 * @param urlPath
	 * @throws Exception
	 */
	public void alreadyComplete(String fileName, String urlPath) throws Exception;
	/**
	 * Call when error occur in download process (Connection error).
	 */
	public void error();
	
	/**
	 * Called once, from the Download constructor, before any other callback.
	 */
	public void init(Status status, URL url, String fileName);
}
