/*
 * Collects image lookup requests, each an id with the image views waiting on it, into a bounded
 * shared queue and drains that queue on a background IntentService. addImageFounder puts the
 * newest request at the front of two parallel static lists and starts the service. FounderService
 * takes requests from the back and waits delayTime before each one. It asks a SOAP web method for
 * that id's image data, parses the reply into messages and posts them to a Handler created with
 * the service. That handler matches each message's seat number to a view and queues an
 * ImageDownload with ImageDownloadService, and the ids list doubles as the lock for both lists.
 */
package lanmevio.main.drawing;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import library.main.custom.AbstractImageView;
import library.main.datamanager.WebService;
import library.main.general.LibraryUrlManager;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;
import library.main.xmlparser.AbstractMessage;
import library.main.xmlparser.SaxFeedParser;

public class ImageFoundService
{
	/**
	 * The single instance returned by getInstance; viewItems and theme are static so the nested
	 * FounderService can reach them without a reference.
	 */
	private static ImageFoundService currentcls = null;
	private Intent service;
	static ViewItems viewItems;
	static Theme theme;
	/**
	 * ids and imgViews are parallel: entry k of one belongs with entry k of the other, so every
	 * add and remove must change both together while holding the ids lock.
	 */
	private static List<String> ids = new ArrayList<String>();
	private static List<List<AbstractImageView>> imgViews = new ArrayList<List<AbstractImageView>>();
	/**
	 * Milliseconds slept before each request is taken, so calls to the web method are spaced at
	 * least this far apart.
	 */
	private static int delayTime = 1000;
	/**
	 * Cap on queued requests; for example, with 20 already queued, a 21st add pushes the oldest
	 * off the back.
	 */
	private int maxService = 20; 
	
	private ImageFoundService(ViewItems viewItems,Theme theme)
	{
		ImageFoundService.viewItems = viewItems;
		ImageFoundService.theme = theme;
	}
	
	/**
	 * The constructor runs only once, so only the first call's viewItems and theme are kept and
	 * later arguments are ignored.
	 */
	public static ImageFoundService getInstance(ViewItems viewItems, Theme theme)
	{
		if(currentcls == null){
			currentcls = new ImageFoundService(viewItems,theme);
		}
		return currentcls;
	}
	
	/**
	 * An id that is already waiting makes this a no-op and its views are not replaced; an id the
	 * worker has already taken can be queued again.
	 */
	public void addImageFounder(String id, List<AbstractImageView> imgView){
		if(!ids.contains(id)){
			synchronized (ids) {
				// Inserting at index 0 keeps the oldest request at the end, which is where both
				// the trim below and the worker remove from.
				ids.add(0, id);
				imgViews.add(0, imgView);
				
				// keep only the newest maxService requests
				while(ids.size() > maxService){
					ids.remove(ids.size()-1);
					imgViews.remove(imgViews.size()-1);
				}
			}
			
			// Always queued: a worker that has just found the list empty still counts as running,
			// and an extra intent finds the list empty and ends.
			start();
		}
	}
	
	/**
	 * Resolves the service class by name and sends the intent through the context held by
	 * viewItems; if the class is not found, the failure is only logged.
	 */
	private void start(){
		Class<?> c = null;
		try {
			c = Class.forName("library.main.drawing.ImageFoundService$FounderService");
			service = new Intent(viewItems.getContext(), c);
			viewItems.getContext().startService(service);
		} catch (ClassNotFoundException e) {
			Log.e("start", "" + e.getException());
		}
		
	}
	
	public static class FounderService extends IntentService{		
		/**
		 * Holds the view list of the request last taken from the queue; it is passed to
		 * messageHandler with the reply message.
		 */
		List<AbstractImageView> imgView = new ArrayList<AbstractImageView>();
		public FounderService() {
			super("FounderService");			
		}
		
		@Override
		protected void onHandleIntent(Intent intent) {
			// processes queued requests oldest first
			while(ImageFoundService.ids.size() > 0){
				try{
					// The sleep happens outside the lock, so requests added during it are still
					// picked up on this or a later pass.
					Thread.sleep(ImageFoundService.delayTime);
					String id;
					synchronized (ImageFoundService.ids) {
						id = ImageFoundService.ids.remove(ImageFoundService.ids.size()-1);
						imgView = ImageFoundService.imgViews.remove(ImageFoundService.imgViews.size()-1);
					}
					
					String SOAP_ACTION = "http://tempuri.org/FntRetrieveImageData";
					String METHOD_NAME = "FntRetrieveImageData";
					String NAMESPACE = "http://tempuri.org/";
					String URL = null;
					
					LibraryUrlManager urlManager = LibraryUrlManager.getInstance(viewItems);
					// The endpoint is read again for each request from the "url" entry of the
					// selected URL map, so a changed selection applies to the next id.
					URL = urlManager.getSelectedURL().get("url");

					WebService webID = new WebService(theme,viewItems, NAMESPACE, URL, SOAP_ACTION, METHOD_NAME);					
					String[][] property = {
							{"intInvID",id}
					};
					webID.setProperty(property);

					try {
						// The first property of the SOAP result carries the XML; the parser turns
						// it into one message per image.
						String xml = webID.getWebService().getProperty(0).toString();
						ImageUrlMessage message = new ImageUrlMessage();
						ImageUrlHandler handler = new ImageUrlHandler(message);

						SaxFeedParser parser = new SaxFeedParser(xml, handler);
						List<AbstractMessage> messages = parser.parse();

						Message msg = new Message();	
						Bundle b = new Bundle();
						b.putString("intInvID", id);
						// The messages cross to the handler as a Serializable in the Bundle, while
						// the views travel in msg.obj; any failure in this block is logged and the
						// loop goes on to the next request.
						b.putSerializable("messages", (Serializable) messages);
						msg.setData(b);
						msg.obj = imgView;
						messageHandler.sendMessage(msg);
					} catch (Exception e) {
						Log.e("error", e.getMessage());
					}
				}
				catch(Exception e){}
			}			
		}
		
		// queues a download for every image URL returned for an id
		Handler messageHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				
				String id = b.getString("intInvID");
				// Uses the view list sent with this id rather than the imgView field, which the
				// worker may already have moved on to a later request.
				List<AbstractImageView> imgView = (List<AbstractImageView>) msg.obj;
				
				List<AbstractMessage> messages = (List<AbstractMessage>) b.getSerializable("messages");
				
				ImageDownloadService downloadService = ImageDownloadService.getInstance(viewItems.getContext());
				
				for(int i=0; i<messages.size();i++){
					// Each message is read as [0] for the image URL and [1] for the seat number in
					// decimal text, and parseInt throws on anything else.
					ImageSaveLocation saveLocation = new ImageSaveLocation(theme, id, Integer.parseInt(messages.get(i).getMessage()[1]));

					AbstractImageView img = null;
					// If several views share the seat, the last one wins; if none matches, img
					// stays null and the download is still queued.
					for (int j = 0; j < imgView.size(); j++) {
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
		
		
		/**
		 * Does the same lookup in a single thread, but creates a download only for each view whose
		 * seat matches, and sets complete even after a failure.
		 */
		private class FounderThread extends Thread
		{
			private List<AbstractMessage> messages;
			private List<AbstractImageView> imgView = new ArrayList<AbstractImageView>();
			private boolean complete = false;
			private String id;
			
			public FounderThread(List<AbstractImageView> imgView,String id)
			{
				this.imgView = imgView;
				this.id = id;
			}
			
			@Override
			public void run()
			{
				String SOAP_ACTION = "http://tempuri.org/FntRetrieveImageData";
				String METHOD_NAME = "FntRetrieveImageData";
				String NAMESPACE = "http://tempuri.org/";
				String URL = null;
				
				LibraryUrlManager urlManager = LibraryUrlManager.getInstance(viewItems);
				URL = urlManager.getSelectedURL().get("url");

				WebService webID = new WebService(theme,viewItems, NAMESPACE, URL, SOAP_ACTION, METHOD_NAME);					
				String[][] property = {
						{"intInvID",id}
				};
				webID.setProperty(property);

				try {
					String xml = webID.getWebService().getProperty(0).toString();
					ImageUrlMessage message = new ImageUrlMessage();
					ImageUrlHandler handler = new ImageUrlHandler(message);

					SaxFeedParser parser = new SaxFeedParser(xml, handler);
					messages = parser.parse();
										
					ImageDownloadService downloadService = ImageDownloadService.getInstance(viewItems.getContext());
					
					for(int i=0; i<messages.size();i++){
						ImageSaveLocation saveLocation = new ImageSaveLocation(theme, id, Integer.parseInt(messages.get(i).getMessage()[1]));
						for (int j = 0; j < imgView.size(); j++) {
							
							if (imgView.get(j).getSeatNo() == Integer.parseInt(messages
									.get(i).getMessage()[1])) {
							
							ImageDownload imageDownload = new ImageDownload(theme,messages.get(i).getMessage()[0],id,imgView.get(j),saveLocation);

							downloadService.addImageDownload(imageDownload);			
							
							}
						
						}
					}
				} catch (Exception e) {
					Log.e("error", e.getMessage());
				}
				
				complete = true;				
			}

			public boolean isComplete() {
				Log.e("complete", this.complete+"");
				return complete;
			}

			public void setComplete(boolean complete) {
				this.complete = complete;
			}
		}
		
		
		
	}
	
	public int getMaxService() {
		return maxService;
	}

	/**
	 * The new cap takes effect only at the next add, which trims the shared queue down to it.
	 */
	public void setMaxService(int maxService) {
		this.maxService = maxService;
	}
	
}
