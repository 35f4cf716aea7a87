/*
 * Unzips a downloaded archive into an "unzip/" folder beside it, then runs each extracted file
 * through a SAX parser into a LibraryXMLHandler, deleting each file once it has been parsed and
 * finally deleting the archive itself. Progress goes to a Handler made in the constructor as
 * Bundles with optional "max", "progress" and "txt" keys, which it applies to the inherited
 * progress bar and label. The play/resume button is unclickable while this runs, and the returned
 * text reports whether the whole unzip-and-parse pass finished.
 */
package com.zenvitor.datacache;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import library.main.download.AbstractDownloadProcess;
import library.main.general.Decompress;
import library.main.libraryxmlhandler.LibraryXMLHandler;
import library.main.pagecontent.ViewItems;
import library.main.xmlparser.SaxFeedParser;

public class DataCacheDownloadProcess extends AbstractDownloadProcess {

	private ViewItems viewItems;

	private Handler increaseProgressHandler;
	private String tableNM = "";

	public DataCacheDownloadProcess(final ViewItems viewItems) {

		this.viewItems = viewItems;

		// A Handler made with no Looper binds to the thread that builds this object, so Decompress
		// and the loop below can post from the download thread while the widgets change on that
		// thread.
		this.increaseProgressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				final Bundle bundle = msg.getData();

				try {
					// -1 marks a missing key, so one message can update any mix of progress, max
					// and text.
					int progress = bundle.getInt("progress", -1);
					if (progress != -1)
						progressBar.setProgress(progress);
				} catch (Exception e) {
				}

				try {

					int max = bundle.getInt("max", -1);
					if (max != -1)
						progressBar.setMax(max);
				} catch (Exception e) {
				}

				try {

					String txt = bundle.getString("txt");
					if (txt != null)
						txtProgressBar.setText(txt);
				} catch (Exception e) {
				}

			}
		};
	}

	@Override
	public String downloadProcess(String filepath) {
		String fileNM = "";
		String fileType = "";
		String processMessage = "";

		btnPlayResume.setClickable(false);

		// Name and type come from the last path segment split on dots: "/data/a/cache.zip" gives
		// "cache" and "zip", while "cache.v2.zip" gives type "v2" and is not unzipped.
		fileNM = filepath.substring(filepath.lastIndexOf('/') + 1).split("\\.")[0];
		fileType = filepath.substring(filepath.lastIndexOf('/') + 1).split("\\.")[1];

		// This failure text stays unless the whole unzip-and-parse pass below finishes without an
		// exception escaping.
		processMessage = "File : " + fileNM + " decompress failed.";

		if (fileType.equalsIgnoreCase("zip")) {
			try {

				// Extraction goes into a sibling folder: "/data/a/cache.zip" unzips into
				// "/data/a/unzip/".
				String unzipLocation = filepath.substring(0, filepath.lastIndexOf('/') + 1) + "unzip/";
				Decompress d = new Decompress(filepath, unzipLocation);

				d.setZipHandler(this.increaseProgressHandler);
				d.unzip();

				Log.e("unzipfilename", "unzipLocation " + unzipLocation);

				File file = new File(unzipLocation);

				// list() returns bare names, so each path below is rebuilt by prefixing
				// unzipLocation; if it returns null, the length read throws into the outer catch
				// and the failure text is returned.
				String[] fileList = file.list();

				Message m = new Message();
				Bundle b = new Bundle();
				b.putInt("max", fileList.length);
				b.putString("txt", "Saving...  " + "0" + " out of " + fileList.length);
				m.setData(b);
				increaseProgressHandler.sendMessage(m);

				for (int i = 0; i < fileList.length; i++) {

					Log.e("unzipfilename", "files " + fileList[i]);

					Message progressM = new Message();
					Bundle progressB = new Bundle();
					// Progress i is sent before file i is parsed, so the bar runs 0 to n-1 here
					// and the completion message sets it to n.
					progressB.putInt("progress", i);
					progressB.putString("txt", "Saving...  " + i + " out of " + fileList.length);
					progressM.setData(progressB);
					increaseProgressHandler.sendMessage(progressM);

					InputStream fis = null;
					try {

						fis = new FileInputStream(unzipLocation + fileList[i]);

						String unzipfilenamenoext = "";
						// The handler gets the name cut at its first dot, passed as both of its
						// name arguments.
						unzipfilenamenoext = fileList[i].substring(fileList[i].lastIndexOf('/') + 1).split("\\.")[0];

						Log.e("unzipfilename", "unzipfilename " + unzipfilenamenoext);

						library.main.xmlparser.Handler saxHandler = null;

						saxHandler = new LibraryXMLHandler(viewItems, unzipfilenamenoext, unzipfilenamenoext);

						new SaxFeedParser(fis, saxHandler).parse();

						// Deletion only follows a parse that did not throw, so files that fail
						// stay in the unzip folder.
						File deleteFile = new File(unzipLocation + fileList[i]);
						deleteFile.delete();

					} catch (Exception expUnzip) {
						// A failing file is logged and skipped, and the loop goes on with the
						// next.
						Log.e("unzipfilename", expUnzip.getMessage() + " error1 ");
					} finally {
						if (fis != null) {
							try {
								fis.close();
							} catch (Exception expClose) {
							}
						}
					}

				}

				Message complete = new Message();
				Bundle completeB = new Bundle();
				completeB.putString("txt", "Completed");
				completeB.putInt("progress", fileList.length);
				complete.setData(completeB);
				increaseProgressHandler.sendMessage(complete);

				processMessage = "File : " + fileNM + " decompress completed.";

			} catch (Exception expUnzip) {

				Log.e("unzipfilename", expUnzip.getMessage() + " error2");

			}
		}

		// The downloaded file is deleted whatever the type or outcome, so a failed archive is not
		// kept.
		File deleteFile = new File(filepath);
		deleteFile.delete();

		btnPlayResume.setClickable(true);

		return processMessage;

	}

}
