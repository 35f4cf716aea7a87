/*
 * Holds the current id and image views and hands them to ImageFoundService when images are missing
 * and a network is available. getInstance builds one shared instance, whose constructor creates
 * the image directory. Callers must call setID before checkImage, because syncImage forwards
 * whatever id is stored. The Handler here turns the messages field into queued downloads.
 */
package lanmevio.main.drawing;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import library.main.custom.AbstractImageView;
import library.main.general.LibraryTools;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;
import library.main.xmlparser.AbstractMessage;

public class ImageFounder {
	/**
	 * Only the first call's theme and imageLocation are used; the constructor never runs again.
	 */
	private static ImageFounder currentCls = null;
	private ViewItems viewItems;
	private Theme theme;
	private String id;
	private List<AbstractMessage> messages;
	private String imageLocation;
	private List<AbstractImageView> imgView = new ArrayList<AbstractImageView>();
	
	// queues a download for every image URL in messages
	Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			ImageDownloadService downloadService = ImageDownloadService.getInstance(viewItems.getContext());
			
			for(int i=0; i<messages.size();i++){
				ImageSaveLocation saveLocation = new ImageSaveLocation(theme, id, Integer.parseInt(messages.get(i).getMessage()[1]));

				AbstractImageView img = null;
				for (int j = 0; j < imgView.size(); j++) {
					// If several views share the seat, the last one wins; if none matches, img
					// stays null and the download is still queued.
					if (imgView.get(j).getSeatNo() == Integer.parseInt(messages
							.get(i).getMessage()[1])) {
					
					img = imgView.get(j);
					}
				}
				ImageDownload imageDownload = new ImageDownload(theme,messages.get(i).getMessage()[0],id,img,saveLocation);

				downloadService.addImageDownload(imageDownload);
			}
		}
	};
	
	private ImageFounder(Theme theme,String imageLocation)
	{
		this.imageLocation = imageLocation;
		this.theme = theme;
		this.viewItems = ViewItems.getInstance();
		// Runs once, at the first getInstance, creating any missing parent directories.
		dirChecker();
	}
	
	public static ImageFounder getInstance(Theme theme,String imageLocation)
	{
		if(currentCls == null){
			currentCls = new ImageFounder(theme,imageLocation);
		}
		
		return currentCls;
	}
	
	private void dirChecker()
	{
		File f = new File(imageLocation);
		if(f.isDirectory() == false){
			f.mkdirs();
		}
	}
	
	public void setID(String id)
	{
		this.id = id;
	}
	
	public boolean checkLocal(int[] seatNo){
		
		return true;
	}
	
	/**
	 * Even when exist is true, the views are stored for later use; with no network, the request is
	 * dropped rather than retried.
	 */
	public void checkImage(List<AbstractImageView> imgView,boolean exist)
	{
		this.imgView = imgView;
		if(!exist){
			boolean isNetwork = LibraryTools.isNetworkAvailable(viewItems.getContext());
			
			if(isNetwork){
				Log.e("ImageFounder", "Downloading");
				syncImage();	
			}					
		}
	}
	
	/**
	 * Sends the current id and views; ImageFoundService ignores an id that is still waiting in its
	 * queue.
	 */
	public void syncImage()
	{		
		ImageFoundService imageFoundService = ImageFoundService.getInstance(viewItems,theme);
		
		imageFoundService.addImageFounder(id, imgView);
	}
}
