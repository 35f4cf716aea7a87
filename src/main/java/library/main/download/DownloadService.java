/*
 * Keeps one shared download queue that an IntentService works through. addDownload builds each
 * entry's progress row and Download and inserts it at index 0 of four static lists (url, path,
 * views, downloads) kept aligned by index; the service works on the last index. Choosing an entry
 * moves it to the end and pauses the others, so the service's wait loop follows the last chosen
 * download. Once it finishes, its entry leaves all four lists, a zip is unpacked and parsed into
 * tables whose image rows are queued, its row is removed and the continue listener told.
 */
package library.main.download;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import library.main.alarm.ContinueThreadListener;
import library.main.custom.AbstractImageView;
import library.main.databaselitesql.DataHelper;
import library.main.date.CustomSimpleDateFormat;
import library.main.general.CompleteTask;
import library.main.general.Decompress;
import library.main.general.LibraryTools;
import library.main.libraryxmlhandler.LibraryXMLHandler;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;
import library.main.xmlparser.SaxFeedParser;

import lanmevio.main.drawing.ImageDownload;
import lanmevio.main.drawing.ImageDownloadService;
import lanmevio.main.drawing.ImageSaveLocation;

public class DownloadService {
	/**
	 * Shared with the static nested classes; set once, by the constructor on the first getInstance
	 * call.
	 */
	static ViewItems viewItems;
	private static Theme theme;
	/**
	 * Index i of url, downloads, path and views describes one entry; each change this class makes
	 * to one list is mirrored on the other three.
	 */
	private static List<String> url=new ArrayList<String>();
	private static List<Download> downloads = new ArrayList<Download>();
	private static List<String> path = new ArrayList<String>();
	private static List<View> views = new ArrayList<View>();
	private static DownloadService currentcls=null;
	static CompleteTask completeTask;
	static ContinueThreadListener continueListener;
	private DownloadService(ViewItems viewItems, Theme theme){
		DownloadService.viewItems = viewItems;
		DownloadService.theme = theme;
	}
	/**
	 * Later calls return the first instance and ignore their arguments, so viewItems and theme
	 * stay those of the first caller.
	 */
	public static DownloadService getInstance(ViewItems viewItems, Theme theme){
		if(currentcls==null){
			currentcls = new DownloadService(viewItems, theme);
		}
		return currentcls;
	}
	
	public static class QueueService extends IntentService {
		
	  public QueueService() {
	    super("QueueService");
	  }

	  @Override
	  protected void onHandleIntent(Intent intent) {
	    try{
		    // Keeps going until the queue is empty, including entries added while earlier ones
		    // ran.
		    while (downloads.size()>0){
	    	  try{
					// The last index holds the earliest added entry, since addDownload inserts at
					// 0, unless start has moved a chosen one there.
					start(downloads.size()-1);
					// wait until the download is finished
					while (downloads.get(downloads.size()-1).getStatus()!=Download.FINISH){ 
					// Polls every 100 ms; if start moves another entry to the end meanwhile, the
					// loop waits on that one instead.
					Thread.sleep (100);
					}
					final String urlStr;
					final String savePath;
					final View completeView;
					Download download;
					// The same lock guards addDownload, clear, the button handler and start, so
					// the four removals stay aligned.
					synchronized (QueueService.class) {
						urlStr=url.remove(url.size()-1);
						savePath=path.remove(path.size()-1);
						completeView=views.remove(views.size()-1);
						download=downloads.remove(downloads.size()-1);
					}
				    // Only a path whose part after the first dot of its last segment is zip gets
				    // unpacked; data.zip does, data.v2.zip does not.
				    if (savePath.substring(savePath.lastIndexOf("/") + 1).split("\\.")[1].equalsIgnoreCase("zip")) {
				    	ZipThread zipThread=new ZipThread(download.getThreadName(),urlStr);
							// run is called directly, so unpacking and parsing finish on this
							// service thread before the row is removed.
							zipThread.run();
							// Each unzipped name is also the table its XML was parsed into.
							for(int i=0;i<zipThread.getUnzipFileName().size();i++){		
								downloadImage(zipThread.getUnzipFileName().get(i));
							}
				    }
					
					// View changes must happen on the UI thread; a row without a parent or a
					// missing continue listener is silently ignored.
					viewItems.getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try{
								ViewGroup parent = (ViewGroup) completeView.getParent();
								parent.removeView(completeView);
							}catch (Exception ex){}
							try{
								continueListener.continueHandler(urlStr, savePath);
							}catch (Exception ex){
							}
						}
					});
	  	       }catch(Exception ex){
	  			Log.e("",""+ex.getMessage());
	  		}
	  	   }
	    }catch(Exception ex){
			Log.e("",""+ex.getMessage());
		}
	  }
	  public static void downloadImage(String tableNM){
		  // An empty table name is skipped; rows with an empty varImagePath are filtered out by
		  // the query.
		  if(!tableNM.equalsIgnoreCase("")){
			DataHelper dh=new DataHelper(viewItems.getContext());
			String[][] data=dh.selectTBFLD(tableNM, new String []{"intInvId","intSeat","varImagePath"}," varImagePath <> '' ");
			ImageDownloadService downloadService=ImageDownloadService.getInstance(viewItems.getContext());
			for(int i=0;i<data.length;i++){
				try{
					String id=data[i][0];
					String seat=data[i][1];
					String path=data[i][2];
					Theme theme= Theme.getInstance(viewItems.getContext(), false);
					// A non-numeric intSeat throws here and only that row is skipped.
					ImageSaveLocation n = new ImageSaveLocation(theme,id,
							Integer.parseInt(seat), true);
					AbstractImageView img = null;
					// No image view is passed; each row's download is handed to the shared
					// ImageDownloadService.
					ImageDownload imageDownload=new ImageDownload(theme, path,
							id,img, n);
					downloadService.addImageDownload(imageDownload);
				}catch(Exception ex){}
			}
		  }
	  }
	  /**
	   * Unpacks a finished zip into a sibling folder, parses each XML file inside into a table
	   * named after it, and records completion in the decompress table.
	   */
	  public class ZipThread {
		  String decompressTB="decompress";
		  
		  private String[] decompressFieldNM = { "savePath", "complete_date" };
		  private String tableNM = "file_header";
		  String savePath;
		  private boolean complete=false;
		  private List<String> tableNMs=new ArrayList<String>();
		  DataHelper dh ;
		  private String urlPath;
		  public ZipThread(String savePath,String urlPath){
			  this.savePath=savePath;
			  dh = new DataHelper(viewItems.getContext());
			  dh.setReserve(true);
			  this.urlPath=urlPath;
			  dh.createTB(decompressTB, decompressFieldNM);
		  }

		  public void run() {
				// For /sdcard/app/data.zip this is /sdcard/app/unzip/.
				String unzipLocation=savePath.substring(0,savePath.lastIndexOf("/")+1)+"unzip/";
				Decompress d = new Decompress(savePath, unzipLocation);
				try{
					  // A row with an empty complete_date is written first, so an interrupted
					  // unzip is seen as unfinished by DownloadProgressBar.alreadyComplete.
					  dh.deleteTBFLD(decompressTB, " savePath = '"+savePath+"'");
					  dh.insertTBFLD(decompressTB, decompressFieldNM, new String[]{savePath,""});
					  File checkSavePath=new File(savePath);
					  // Removing the file_header row by url lets the same url be downloaded from
					  // scratch; the message reaches the error toast.
					  if (!checkSavePath.exists()){
						  dh=new DataHelper(viewItems.getContext());
						  dh.deleteTBFLD(tableNM," url = '"+urlPath+"'");// can download again.
						  throw new Exception("File not exist, please re-download again ! ");
						 
					  }
					  d.unzip();
					  File fileList=new File(unzipLocation);
					  String[] files=fileList.list();
					  for(int i=0;i<files.length;i++) {
						  try{
							  // Strips any leading path and everything after the first dot; the
							  // result names the table the handler fills.
							  String unzipFileName = files[i].substring(files[i].lastIndexOf("/") + 1).split("\\.")[0]; // 去掉路徑和副檔名
							  InputStream inputStream=new FileInputStream(unzipLocation+files[i]);
							  library.main.xmlparser.Handler handler= new LibraryXMLHandler (viewItems,unzipFileName,unzipFileName);
							  ((LibraryXMLHandler)handler).setLoadingBar(false);
							  SaxFeedParser sax = new SaxFeedParser(inputStream, handler);
						      sax.parse();
						      File deleteUnzipFile=new File(unzipLocation+files[i]);
						      deleteUnzipFile.delete();
						      tableNMs.add(unzipFileName);
						      // complete is set only after the last file parses; a failure
						      // rethrows, ends the loop and goes to the error handler.
						      if (i+1==files.length) {
						    	  complete=true;
						      }
						  }catch(Exception ex){
							  Log.e("unzipfilename",ex.getMessage()+" error1 ");
							  throw ex;
						  }
					     // The archive is no longer needed once unzip has extracted every file.
					     File deleteZipFile=new File(savePath);
					     deleteZipFile.delete();
					  }	  
					  // Success stamps the completion date through unZipSaveHandler; any failure
					  // above goes to unZipErrorHandler instead.
					  unZipSaveHandler.sendMessage(unZipSaveHandler.obtainMessage());
				  }catch(Exception ex){
					  Message m = new Message();
					  Bundle b = new Bundle();
					  b.putString("error", ex.getMessage());
					  m.setData(b);
					  unZipErrorHandler.sendMessage(m);
				  }
				  dh.setReserve(false);
		  }
		  public boolean getComplete(){
			  return complete;
		  }
		  public List<String> getUnzipFileName(){ 
			  return tableNMs;
		  }
		  Handler unZipErrorHandler = new Handler() {
			      @Override
			      public void handleMessage(Message msg) {
			          Bundle b = msg.getData();
			          Toast.makeText(viewItems.getContext(), b.getString("error"), Toast.LENGTH_SHORT).show();
			      }
			  };
			  /**
			   * Writes the current time as yyyy-MM-dd HH:mm:ss into complete_date for this save
			   * path and passes the same string to completeTask when one is set.
			   */
			  Handler unZipSaveHandler = new Handler() {
			      @Override
			      public void handleMessage(Message msg) {
					  dh=new DataHelper(viewItems.getContext());
					  Calendar c = Calendar.getInstance();
					  CustomSimpleDateFormat df = new CustomSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					  String date=df.format(c.getTime());
					  dh.updateTBFLD(decompressTB,new String []{"complete_date"},new String []{date}," savePath = '"+savePath+"'");
					  if(completeTask!=null){
					  completeTask.completeTask(date);
					  }
			      }
			  };
		}
	  /**
	   * static synchronized locks QueueService.class, the lock the other blocks take, so these
	   * list edits stay aligned. The chosen entry moves to the end of all four lists; e.g. entries
	   * [A,B,C] with index 0 become [B,C,A].
	   */
	  public static synchronized void start(final int selectedDownloadIndex){
		  
				// Every download is paused first, so only the chosen one runs afterwards.
				pause();
				final Download download=downloads.get(selectedDownloadIndex);
				final View v=views.get(selectedDownloadIndex);
				final String savePath=path.get(selectedDownloadIndex);
				final String urlStr=url.get(selectedDownloadIndex);
				
				url.remove(urlStr);
				path.remove(savePath);
				downloads.remove(download);
				views.remove(v);
		
				url.add(urlStr);			
				path.add(savePath);
				downloads.add(download);
				views.add(v);
				
				viewItems.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
							// Empty, stopped and finished entries start over, paused ones resume,
							// any other state is left alone.
							if (download.getStatus()==Download.EMPTY || download.getStatus()==Download.STOP ){
								download.startDownload();
							}else if (download.getStatus()==Download.PAUSE){
								download.resumeDownload();
							}else if (download.getStatus()==Download.FINISH){
								download.startDownload();
							}
						}catch(Exception ex){
						}
					}
	
				});
	}
	  public static void pause(){
		  for(int i=0;i<downloads.size();i++){
			  downloads.get(i).pauseDownload(); 
		  }	
	  }
	}
	/**
	 * Empties all four lists under the queue lock so they stay aligned.
	 */
	public void clear() {
		synchronized (QueueService.class) {
			url.clear();
			downloads.clear();
			path.clear();
			views.clear();
		}
	}
	public void addDownload(final String urlStr, final String path) {
		// A path already queued is ignored, so one file is never queued twice.
		if (!DownloadService.path.contains(path)){
			try{
		
				// Each entry gets a fresh progress row whose button starts with the play icon.
				final View v = theme.getOriginalTheme("download_progress");
				Button btnResumePlay = (Button) v
						.findViewById(theme.getID("btnresumeplay"));
				btnResumePlay.setBackgroundResource(theme.getDrawableID("play"));
				btnResumePlay.setVisibility(View.VISIBLE);
				URL url = new URL(urlStr);
				DownloadProgressBar dProgressBar = new DownloadProgressBar(theme,
						viewItems, v);
				final Download download = new Download(viewItems.getContext(), url,
						path, dProgressBar);
				// The click finds its entry by identity, because start may have moved it to
				// another index; an entry already removed gives -1 and the click does nothing.
				btnResumePlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						synchronized (QueueService.class) {
						int index = downloads.indexOf(download);
						if (index != -1) {
							if (downloads.get(index).getStatus() == Download.EMPTY
									|| downloads.get(index).getStatus() == Download.STOP) {
								QueueService.pause();
								QueueService.start(index);
							} else if (downloads.get(index).getStatus() == Download.START) {
								downloads.get(index).pauseDownload();
							} else if (downloads.get(index).getStatus() == Download.PAUSE) {
								QueueService.pause();
								QueueService.start(index);
							} else if (downloads.get(index).getStatus() == Download.RESUME) {
								downloads.get(index).pauseDownload();
							} else if (downloads.get(index).getStatus() == Download.FINISH) {
								QueueService.pause();
								QueueService.start(index);
							}
						}
						}
					}
				});

				synchronized (QueueService.class) {
				// A Download already in FINISH state when built is not queued, and its row stays
				// out of views.
				if (download.getStatus()!=Download.FINISH){
					DownloadService.path.add(0,path);
					downloads.add(0,download);
					views.add(0,v);
					DownloadService.url.add(0,urlStr);
				}
				}
			
				// The service is started only when not already running; a running one picks up the
				// new entry in its loop.
				if (!LibraryTools
						.isServiceRunning(
								viewItems.getContext(),
								"library.main.download.DownloadService$QueueService")) {
					start();
				}
			}catch(Exception ex){
			}
		}
	}
	public List<View> getViewReadOnlyList(){
		return views;
	}
	/**
	 * Detaches every row from its parent before returning the live list, so the caller can add
	 * them to a new layout; getViewReadOnlyList returns the same list without detaching.
	 */
	public List<View> getViewList(){
	  for(int i=0;i<views.size();i++){
		  try{
			  ViewGroup parent = (ViewGroup) views.get(i).getParent();
			  parent.removeView(views.get(i));
			  }catch (Exception ex){}
	       }
	  return views;
	}
	
	private void start(){
		try {
			Class c = Class
					.forName("library.main.download.DownloadService$QueueService");
			Intent service = new Intent(viewItems.getContext(), c);
			viewItems.getContext().startService(service);
		} catch (ClassNotFoundException e) {

			Log.e("start", "" + e.getException());
		}
	}
	public void setContinueListener(ContinueThreadListener continueListener){
		DownloadService.continueListener=continueListener;
	}
	public static CompleteTask getCompleteTask() {
		return completeTask;
	}
	public static void setCompleteTask(CompleteTask completeTask) {
		DownloadService.completeTask = completeTask;
	}
}
