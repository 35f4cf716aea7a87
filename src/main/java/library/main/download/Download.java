/*
 * Downloads one URL into a file under a fixed folder on a background thread. Start, pause, resume
 * and stop work by changing a shared Status value that the thread's read loop checks after each
 * chunk. Download owns that status and a DataHelper table whose rows are keyed by the URL path.
 * DownloadThread compares the stored Last-Modified with the server's through DownloadCheckHeader,
 * picks the byte Range to request and streams the body into a RandomAccessFile. The thread names
 * itself after the file path, and start and resume look for that name to refuse a second download
 * of the same file. Progress, database writes and errors are posted to Handlers, so the
 * DownloadProgress callbacks and Toasts run on the Looper of the thread that built the
 * DownloadThread, not on the download thread.
 */
package library.main.download;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

import library.main.databaselitesql.DataHelper;
import library.main.date.CustomSimpleDateFormat;

public class Download {

	// Constant Status
	public static final int EMPTY = -1;
	/**
	 * Status codes also index statusString, so START (0) logs as "START" and FINISH (4) as
	 * "FINISH". EMPTY (-1) means nothing has started yet.
	 */
	public static final int START = 0;
	public static final int RESUME = 1;
	public static final int PAUSE = 2;
	public static final int STOP = 3;
	public static final int FINISH = 4;

	private DataHelper dh;
	private Context context;
	/**
	 * Columns of the file_header table, in the order the insert, update and finish handlers pass
	 * their values. The url column is the key that every query matches through urlWhere.
	 */
	private String[] fieldNM = new String[] { "localPath", "url", "last_modified", "content_length",
			"current_content_length", "complete_date" };
	private String tableNM = "file_header";
	private String[] statusString = new String[] { "START",	"RESUME", "PAUSE", "STOP", "FINISH", "ERROR" };
	private DownloadThread downloadThread;
	/**
	 * Points to this outer object and is handed out by DownloadThread.getDownloadObject.
	 */
	private Download currentObject = this;

	private URL url;
	private DownloadProgress progress;
	/**
	 * Written by the caller's thread (pause, stop) and by DownloadThread. The read loop checks it
	 * once per chunk, so pause and stop take effect only between reads.
	 */
	private Status status = new Status(Download.EMPTY);
	private DownloadProgress oldProgress;
	private String fileName = "";

	public Download(Context context, URL url, String fileName, DownloadProgress progress) {
		this.url = url;
		// The folder from createFile is joined directly to fileName with no separator added, so
		// fileName must begin with one. The resulting path is also the thread name that the
		// running-download check looks for.
		this.fileName = createFile() + fileName;
		this.progress = progress;
		this.dh = new DataHelper(context);
		this.context = context;
		// progress gets the shared Status object itself rather than a copy of its current value.
		progress.init(status, url, this.fileName);
	}

	/**
	 * Start download file from url
	 * 
	 */
	public void startDownload() {
		// Check download is downloading ?
		boolean isDownloading = false;
		// A live thread whose name matches this file path, ignoring case, counts as a running
		// download. DownloadThread takes that name only after the server has answered, so
		// checkThreadIsAlive below covers a thread that is still connecting.
		Set<Thread> setOfThread = Thread.getAllStackTraces().keySet();
		Thread[] threadArray = setOfThread.toArray(new Thread[setOfThread.size()]);
		for (int j = 0; j < threadArray.length; j++) {
			if (threadArray[j].getName().equalsIgnoreCase(fileName)) {
				isDownloading = true;
				break;
			}
		}
		if (isDownloading) {
			Log.e("Download", "File : " + fileName + " being download.");
			return;
		}

		// Only an idle state (EMPTY, STOP, PAUSE or FINISH) moves to START. The thread treats
		// START as a fresh download: it deletes any partial file and requests from byte 0.
		if (status.status == Download.EMPTY || status.status == Download.STOP || status.status == Download.PAUSE
				|| status.status == Download.FINISH) {
			status.status = Download.START;
			// While an earlier DownloadThread is still alive, only the status changes and no
			// second thread is created.
			if(!checkThreadIsAlive()){
				downloadThread = new DownloadThread(url, fileName);
				downloadThread.start();
			}
		} else if (status.status == Download.RESUME || status.status == Download.START) {
			Log.e("Download", "Download in progress..");
		} else {
			Log.e("Download", "Download not EMPTY !");
		}

	}

	/**
	 * Pause download
	 * 
	 */
	public void pauseDownload() {
		// Pausing only changes the shared status. The thread sees it at its next loop check and
		// leaves the loop, and its pause handler then saves the byte count for a later resume.
		if (status.status == Download.START || (status.status == Download.RESUME)) {
			status.status = Download.PAUSE;
		} else {
			Log.e("Download", "Download not start yet !");
		}
	}

	/**
	 * Resume download
	 * 
	 */
	public void resumeDownload() {
		// Check download is downloading ?
		boolean isDownloading = false;
		Set<Thread> setOfThread = Thread.getAllStackTraces().keySet();
		Thread[] threadArray = setOfThread.toArray(new Thread[setOfThread.size()]);
		for (int j = 0; j < threadArray.length; j++) {
			if (threadArray[j].getName().equalsIgnoreCase(fileName)) {
				isDownloading = true;
				break;
			}
		}
		if (isDownloading) {
			Log.e("Download", "File : " + fileName + "being download.");
			return;
		}

		// Unlike START, RESUME makes the thread keep the partial file and send a Range header from
		// the saved byte count.
		if (status.status == Download.PAUSE) {
			status.status = Download.RESUME;
			if(!checkThreadIsAlive()){
				downloadThread = new DownloadThread(url, fileName);
				downloadThread.start();
			}
		} else if (status.status == Download.EMPTY) {
			// A download that was never started is handled as a plain start.
			startDownload();
		} else {
			Log.e("Download", "Download RESUME must be PAUSE 1st !");
		}
	}

	/**
	 * Stop download
	 * 
	 */
	public void stopDownload() {
		// In PAUSE or FINISH the callback is made here, because the read loop reports a stop only
		// if it sees STOP while it is still reading. In that case the loop deletes the partial
		// file and posts stopHandler itself.
		if (status.status != Download.EMPTY) {
			if (status.status == Download.PAUSE || status.status == Download.FINISH)
				progress.stop();
			status.status = Download.STOP;
		} else {
			Log.e("Download", "Download not yet start !");
		}
	}

	/**
	 * Carries out one download pass: it compares headers, chooses the start offset, streams the
	 * body and reports each outcome through the handlers below.
	 */
	public class DownloadThread extends Thread {

		private int progression = -1;
		private URL url;
		private String fileName = "";
		private String urlPath;
		/**
		 * Full file size in bytes: the response's content-length plus the bytes already on disk
		 * when resuming. It is the denominator of the percentage updates.
		 */
		private int contentLength;
		/**
		 * Bytes in the file so far, including the resumed offset. The pause handler reads it on
		 * the handler thread.
		 */
		private long total;

		public DownloadThread(URL url, String fileName) {
			this.url = url;
			this.fileName = fileName;
			// Create Database if not exist
			dh.createTB(tableNM, fieldNM);
			dh.addCacheTB(tableNM);
		}

		// error handler for download progress
		Handler errorHandler = new Handler() {
			public void handleMessage(Message msg) {
				
			}
		};
		
		// error handler for no connection.
		Handler downloadNoConnectionErrorHandler = new Handler() {
			// Shows the text carried under "error" and notifies progress. It is posted when
			// reading or writing fails, after pauseDownload has already set PAUSE.
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				Toast.makeText(context, "Connection Error ! " + b.getString("error"), Toast.LENGTH_SHORT).show();
				progress.error();
			}
		};

		// error handler for resuming download
		Handler resumeErrorHandler = new Handler() {
			// Posted when a resume finds that the server copy has changed, so the user knows the
			// file restarts from byte 0.
			public void handleMessage(Message msg) {
				Toast.makeText(context, "File will be re-download ! File not same as server file.",
						Toast.LENGTH_LONG).show();
			}
		};
		// start update handler
		Handler startHandler = new Handler() {
			public void handleMessage(Message msg) {
				// contentLength is read when the message is handled, and run sets it before
				// posting.
				progress.start(contentLength);
			}
		};
		// resume update handler
		Handler resumeHandler = new Handler() {
			public void handleMessage(Message msg) {
				progress.resume(contentLength);
			}
		};
		// pause update handler
		Handler pauseHandler = new Handler() {
			// run's catch block posts arg1 = 1. If run fails before streaming, total still holds 0
			// for this new thread, and saving it would wipe out the offset stored by an earlier
			// pause.
			public void handleMessage(Message msg) {
				// Saves the bytes written so far unless arg1 is 1. A later resume reads this value as
				// its Range offset.
				if (msg.arg1 == 0)
					dh.updateTBFLD(tableNM, new String[] { "current_content_length" }, new String[] { "" + total },
							urlWhere(urlPath));
				progress.pause();
			}
		};
		// stop update handler
		Handler stopHandler = new Handler() {
			public void handleMessage(Message msg) {
				progress.stop();
			}
		};
		// update progression handler
		Handler updateHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				// Gives the percentage of contentLength: total 512000 of 1024000 gives 0.5 * 100 =
				// 50. The float division keeps the ratio from truncating to 0 before it is
				// multiplied.
				progress.update((int) (((float) b.getLong("total") / contentLength) * 100));
			}
		};
		// finish update handler
		Handler finishHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					// The callback runs first. If it throws, the catch skips the database write,
					// no complete_date is stored, and isFileComplete keeps reporting the file as
					// incomplete.
					progress.finish(fileName, urlPath);
					Bundle b = msg.getData();
					Calendar c = Calendar.getInstance();
					CustomSimpleDateFormat df = new CustomSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String date = df.format(c.getTime());

					// Rewrites all six columns. The non-empty complete_date written here is what
					// isFileComplete later reads as finished.
					dh.updateTBFLD(tableNM,
							fieldNM,
							new String[] { fileName, b.getString("urlPath"), b.getString("lastModify"),
									"" + contentLength, b.getString("total"), date },
									urlWhere(b.getString("urlPath")));
				} catch (Exception e) {
				}
			}
		};
		// already complete update handler
		Handler alreadyCompleteHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					progress.alreadyComplete(fileName, urlPath);
				} catch (Exception e) {
				}
			}
		};
		// no finish update handler
		Handler noFinishHandler = new Handler() {
			public void handleMessage(Message msg) {
				progress.noFinish(fileName);
			}
		};
		// update database handler
		Handler updateDBHandler = new Handler() {
			// Used when a row for this URL already exists. It rewrites the row with the new header
			// values and an empty complete_date, which clears any earlier completion.
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				String fileName = b.getString("fileName");
				String urlPath = b.getString("urlPath");
				String lastModify = b.getString("lastModify");
				String contentLength = b.getString("contentLength");
				String total = b.getString("total");
				dh.updateTBFLD(tableNM, fieldNM, new String[] { fileName, urlPath, lastModify, contentLength, total,
						"" }, urlWhere(urlPath));
			}
		};
		// insert database handler
		Handler insertDBHandler = new Handler() {
			// Used only when the first select found no row for this URL, so each URL path gets one
			// row.
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				String fileName = b.getString("fileName");
				String urlPath = b.getString("urlPath");
				String lastModify = b.getString("lastModify");
				String contentLength = b.getString("contentLength");
				String total = b.getString("total");
				dh.insertTBFLD(tableNM, fieldNM, new String[] { fileName, urlPath, lastModify, contentLength, total,
						"" });
			}
		};

		public void run() {
			try {
				// Byte offset where writing starts. It stays 0 unless a resume finds a valid saved
				// count.
				long totalBytesDownload = 0;
				File file = new File(fileName);

				// get url path (url.getPath() return file path only not
				// included "Port" and "Host")
				if (url.getPort() == -1) {
					urlPath = "http://" + url.getHost() + url.getPath();
				} else {
					urlPath = "http://" + url.getHost() + ":" + url.getPort() + url.getPath();
				}

				// get Last Modified
				String[][] headerFile = dh.selectTBFLD(tableNM, new String[] { "last_modified" }, urlWhere(urlPath));

				boolean isSameLastModified = false;
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) url.openConnection();
				} catch (Exception e) {
					throw new Exception("Please check your internet connection !");
				}

				DownloadCheckHeader downloadCheck = null;
				// checking header start
				try {

					HashMap<String, String> headerItems = new HashMap<String, String>();
					// With no stored row, an empty Last-Modified is compared. That matches only an
					// empty server header, so a new URL is treated as changed.
					if (headerFile.length == 0) {
						headerItems.put("Last-Modified", "");
					} else {
						headerItems.put("Last-Modified", headerFile[0][0]);
					}
					downloadCheck = new DownloadCheckHeader(headerItems);
					downloadCheck.setConnection(connection);
					// Reading a header makes the connection send its request. Any exception here
					// leaves isSameLastModified false, so the file is treated as changed.
					isSameLastModified = downloadCheck.downloadCheckHeader();
				} catch (Exception e) {
				}

				// checking header end

				try {
					// Any non-2xx code ends the run through the outer catch; for example, 404 /
					// 100 = 4.
					if ((connection.getResponseCode() / 100) != 2) {
						throw new Exception("Please check your internet connection !");
					}
				} catch (Exception e) {
					throw new Exception("Please check your internet connection !");
				}
				// This first connection only probes the headers. The body is fetched on a new
				// connection that carries the Range header.
				connection.disconnect();

				// same lastest file and downloaded (checking header start)
				if (isSameLastModified && isFileComplete()) {
					status.status = Download.FINISH;
					// Takes the text before and after the first dot of the last path segment; for
					// example, /sdcard/.aps/song.mp3 gives song and mp3.
					String fileNM = fileName.substring((fileName.lastIndexOf('/') + 1)).split("\\.")[0];
					String extension = fileName.substring((fileName.lastIndexOf('/') + 1)).split("\\.")[1];
					throw new Exception("'" + fileNM + "." + extension + "' is lastest file and downloaded in system!");
				}
				// same lastest file and downloaded (checking header end)

				connection = (HttpURLConnection) url.openConnection();
				// A resume keeps the partial file only while Last-Modified still matches.
				// Otherwise, or when the file is gone, it starts again at byte 0.
				if (status.status == Download.RESUME) {
					if (file.exists()) {
						if (!isSameLastModified) {
							// The file is deleted because it is later opened without truncation,
							// and bytes from the old version would otherwise stay past the new
							// data.
							file.delete();
							connection.setRequestProperty("Range", "bytes=" + (totalBytesDownload = 0) + "-");
							Log.e("Download", "Resuming File is different with server File..");
							resumeErrorHandler.sendMessage(resumeErrorHandler.obtainMessage());
						} else {
							// get at database for current content length
							// download before
							String totalBytesDownloadBF = dh.selectTBFLD(tableNM,
									new String[] { "current_content_length" }, urlWhere(urlPath))[0][0];
							// This offset is the total that the pause handler saved into
							// current_content_length.
							totalBytesDownload = Long.parseLong(totalBytesDownloadBF);

							String fileLengthBF = dh.selectTBFLD(tableNM, new String[] { "content_length" },
									urlWhere(urlPath))[0][0];
							long fileLength = Long.parseLong(fileLengthBF);

							// prevent same current file length and content
							// length
							if (totalBytesDownload >= fileLength) {
								totalBytesDownload = 0;
								connection.setRequestProperty("Range", "bytes=" + (totalBytesDownload) + "-");
								Log.e("Download", "Resuming File is complete, re-download again. ");
							} else {
								connection.setRequestProperty("Range", "bytes=" + (totalBytesDownload) + "-");
								Log.e("Download",
										"Resuming File start from bytes : " + (totalBytesDownload) + " ");
							}
						}
					} else {
						// With no partial file, a resume falls back to a full download but keeps
						// the RESUME status, so progress.resume is the callback that fires.
						connection.setRequestProperty("Range", "bytes=" + (totalBytesDownload = 0) + "-");
						Log.e("Download", "Resuming File is not exist restarting..");
					}

				} else {
					// start
					// from 0
					if (file.exists())
						file.delete();
					// After the old file is deleted, a Range from byte 0 asks for the whole body.
					connection.setRequestProperty("Range", "bytes=" + (totalBytesDownload = 0) + "-");
				}

				// connect
				connection.connect();
				// This check runs after connecting with the Range header, so a 206 partial
				// response also passes.
				if ((connection.getResponseCode() / 100) != 2) {
					connection.disconnect();
					throw new Exception("Please check your internet connection !");
				}

				total = totalBytesDownload + 0;
				// With a Range, content-length is only the size of the remaining part, so the
				// offset is added back; for example, offset 400000 plus header 624000 gives
				// 1024000. A missing header counts as -1.
				contentLength = connection.getHeaderFieldInt("content-length", -1) + (int) totalBytesDownload;

				// A result below 1, such as a fresh download with no header (-1 + 0), is treated
				// as a connection failure.
				if (contentLength < 1) {
					connection.disconnect();
					throw new Exception("Please check your internet connection !");
				}
				Log.e("contentLength", "" + contentLength);
				// This name is what the thread scan in startDownload and resumeDownload looks for.
				setName(fileName);

				if (status.status == Download.START) {
					startHandler.sendMessage(startHandler.obtainMessage());
				} else if (status.status == Download.RESUME) {
					resumeHandler.sendMessage(resumeHandler.obtainMessage());
				}
				Log.e("contentLength 1", "" + contentLength);
				// Database
				String lastModify = downloadCheck.getHeader()[0];
				Log.e("contentLength 1.1", "" + contentLength);
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("fileName", fileName);
				bundle.putString("urlPath", urlPath);
				bundle.putString("lastModify", lastModify);
				bundle.putString("contentLength", "" + contentLength);
				bundle.putString("total", "" + total);
				message.setData(bundle);
				// The row is inserted or updated before streaming, so a pause during the download
				// has a row to save its offset into.
				if (headerFile.length == 0) {
					Log.e("contentLength 1.2", "" + contentLength);
					insertDBHandler.sendMessage(message);
				} else {
					Log.e("contentLength 1.3", "" + contentLength);
					updateDBHandler.sendMessage(message);

				}
				Log.e("contentLength 2", "" + contentLength);
				// Streaming
				InputStream input = new BufferedInputStream(connection.getInputStream());
				byte data[] = new byte[1024];

				Log.e("contentLength 3", "" + contentLength);
				RandomAccessFile fos = null;
				try {
					fos = new RandomAccessFile(fileName, "rw");
					// Writing starts at the resume offset. RandomAccessFile in "rw" mode does not
					// truncate, so the bytes before the offset are kept.
					fos.seek(totalBytesDownload);// start read byte.
				} catch (Exception e) {
					// If opening or seeking fails, the file, the stream and the connection are
					// released before rethrowing to the outer catch.
					if (fos != null)
						fos.close();
					input.close();
					connection.disconnect();
					throw e;
				}

				Log.e("contentLength 4", "" + contentLength);
				try {
					int count = input.read(data);
					Log.e("contentLength 5", "" + count);
					// The loop reads ahead: each pass writes the chunk it already has and then
					// reads the next one, so a -1 read marks FINISH right after the last write.
					// STOP or PAUSE is noticed once per chunk.
					while ((count != -1) && status.status != Download.STOP && status.status != Download.PAUSE) {
						total += count;
						fos.write(data, 0, count);
						count = input.read(data);
						// A 25 ms sleep per 1024-byte chunk caps the rate at about 1024 / 0.025 =
						// 40960 bytes per second.
						sleep(25);
						// update progress
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("urlPath", urlPath);
						b.putLong("total", total);
						msg.setData(b);
						updateHandler.sendMessage(msg);
						// This is the only place the read loop marks success. Leaving the loop on
						// STOP or PAUSE leaves FINISH unset.
						if (count == -1)
							status.status = Download.FINISH;
					}
				} catch (Exception ex) {
					Log.e("Download", "Error downloading");
					// A read or write failure becomes a pause. The pause handler then saves total,
					// and a later resume continues from it.
					pauseDownload();
					
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("error", ex.getMessage());
					msg.setData(b);
					downloadNoConnectionErrorHandler.sendMessage(msg);
				}

				Log.e("status.status", "" + statusString[status.status]);
				fos.close();
				input.close();
				// STOP discards the partial file, while PAUSE keeps it and records the offset.
				if (status.status == Download.STOP) {
					file.delete();// delete
									// file
									// not
									// complete
					stopHandler.sendMessage(stopHandler.obtainMessage());
				} else if (status.status == Download.PAUSE) {
					pauseHandler.sendMessage(pauseHandler.obtainMessage());
				}

				// FINISH passes total and Last-Modified for the final row write. Any other status,
				// including PAUSE and STOP, gets noFinish.
				if (status.status == Download.FINISH) {
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("urlPath", urlPath);
					b.putString("lastModify", lastModify);
					b.putString("total", total + "");
					msg.setData(b);
					finishHandler.sendMessage(msg);
				} else {
					noFinishHandler.sendMessage(noFinishHandler.obtainMessage());
				}

			} catch (Exception e) {
				// Setup failures and the already-complete case end up here. START or PAUSE stops
				// the download. RESUME or FINISH becomes PAUSE, and FINISH first reports
				// alreadyComplete.
				if (status.status != Download.RESUME && status.status != Download.FINISH) {
					stopDownload();
					stopHandler.sendMessage(stopHandler.obtainMessage());
				} else {
					if (status.status == Download.FINISH)
						alreadyCompleteHandler.sendMessage(alreadyCompleteHandler.obtainMessage());
					status.status = Download.PAUSE;
					pauseHandler.sendMessage(pauseHandler.obtainMessage(0, 1, 0));
				}
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("error", e.getMessage());
				msg.setData(b);
				errorHandler.sendMessage(msg);
			}
		}

		/**
		 * Check File is finish download.
		 * 
		 * @return true : is finish, false : not finish
		 */
		public boolean isFileComplete() {
			String urlPath;
			if (url.getPort() == -1) {
				urlPath = "http://" + url.getHost() + url.getPath();
			} else {
				urlPath = "http://" + url.getHost() + ":" + url.getPort() + url.getPath();
			}
			// A stored non-empty complete_date means the finish handler ran. No row or an empty
			// value means the file is not complete.
			String[][] finishDate = dh.selectTBFLD(tableNM, new String[] { "complete_date" }, urlWhere(urlPath));
			if (finishDate.length > 0) {
				if (!finishDate[0][0].equalsIgnoreCase(""))
					return true;
				else
					return false;
			} else {
				return false;
			}
		}

		public DownloadProgress getProress() {
			return progress;
		}

		public Download getDownloadObject() {
			return currentObject;
		}
	}

	/**
	 * Create folder to use for storing download file.
	 * 
	 * @return folder path
	 */
	public String createFile() {
		// The folder is created only if it is absent, and the same path string is returned either
		// way.
		File folder = new File("/sdcard/.aps");
		if (!folder.isDirectory()) {
			folder.mkdirs();// create download folder
		}
		return "/sdcard/.aps";
	}

	/**
	 * Build the where clause matching the given url path.
	 */
	private static String urlWhere(String path) {
		// sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so
		// it's becomes 'it''s'. String.valueOf turns a null path into the text null.
		return " url = " + DatabaseUtils.sqlEscapeString(String.valueOf(path));
	}

	/**
	 * Get Download Status
	 * 
	 * @return current Status (Integer)
	 */
	public int getStatus() {
		return status.status;
	}
	/**
	 * Check thread is alive for this download file name.
	 * @return true if alive else false.
	 */
	public boolean checkThreadIsAlive(){
		boolean isAlive = false;
		try {
			// Before the first start, downloadThread is null, and the NullPointerException that
			// follows is caught and counted as not alive.
			isAlive = downloadThread.isAlive();
		} catch (Exception e) {
			isAlive = false;
		}
		return isAlive;
	}

	/**
	 * Get thread Name
	 */
	public String getThreadName() {
		// The thread name is the full file path, the same string each DownloadThread gives itself.
		return fileName;
	}

	/**
	 * Get url
	 */
	public URL getURL() {
		return url;
	}

}
