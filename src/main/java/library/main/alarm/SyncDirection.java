/*
 * Rebuilds the file_header download table from the directory list. The constructor reduces the URL
 * selected in LibraryUrlManager to its base by cutting out the path. syncDirection registers a
 * data update that loads "url/Directory" into the directory table; once that is done it moves
 * every stored directory URL onto that base, writes a new file_header row for it and calls the
 * listener. It then starts the shared Update run.
 */
package library.main.alarm;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import library.main.databaselitesql.DataHelper;
import library.main.event.CompleteListener;
import library.main.general.LibraryUrlManager;
import library.main.libraryxmlhandler.LibraryXMLDataUpdate;
import library.main.libraryxmlhandler.LibraryXMLUpdate;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;
import library.main.update.Update;
import library.main.update.UpdateCompleteListener;

public class SyncDirection {
	private Theme theme;
	private ViewItems viewItems;
	private CompleteListener listener;
	private String urlPath;
	
	public SyncDirection(ViewItems viewItems, Theme theme, CompleteListener listener) {
		this.theme = theme;
		this.viewItems = viewItems;
		this.listener = listener;
		
		LibraryUrlManager urlManager = LibraryUrlManager.getInstance(viewItems);
 		String URL = urlManager.getSelectedURL().get("url");
        URI u;
		try {
			u = new URI(URL);
	        String path = u.getRawPath();
	        String authority = u.getRawAuthority();
	        int from = authority == null ? 0 : URL.indexOf(authority) + authority.length();
	        int idx = (path == null || path.isEmpty()) ? -1 : URL.indexOf(path, from);
	        urlPath = idx < 0 ? URL : URL.substring(0, idx) + URL.substring(idx + path.length());
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		
	}
	
	public void syncDirection() {
		LibraryXMLUpdate dataCacheUpdate = LibraryXMLUpdate.setInstance(viewItems, theme);
		LibraryXMLDataUpdate dataCacheDataUpdate = new LibraryXMLDataUpdate(viewItems);
		dataCacheDataUpdate.setFileName("url/Directory");
		dataCacheDataUpdate.setTBName("directory");
		dataCacheDataUpdate.setUpdateCompleteListener(new UpdateCompleteListener() {
			private String[] fieldNM = { "localPath", "url", "last_modified", "content_length", "current_content_length", "complete_date" };
			private String tableNM = "file_header";
			public void completeHandler() {
				try {
					DataHelper dh = new DataHelper(viewItems.getContext());
					String[][] data = dh.selectTBFLD("directory", new String[]{"url"}, "");
					for(int i = 0; i < data.length; i++) {
						// The last segment with a leading slash, e.g. ".../docs/a.xml" gives
						// "/a.xml".
						String fileName = ("/" + data[i][0].substring(data[i][0].lastIndexOf('/') + 1, data[i][0].length()));
				        URI uri = new URI(data[i][0]);
				        // Only the path of the stored URL is kept and joined to the selected base,
				        // which moves every row onto that server.
				        URL url = new URL(urlPath + uri.getPath());
				        
				        String tempUrl;
						// getPort is -1 when the URL has no explicit port; the rebuilt URL always
						// uses http and drops any query.
						if(url.getPort() == -1) 
							tempUrl = "http://" + url.getHost() + url.getPath();
						else
							tempUrl = "http://" + url.getHost() + ":" + url.getPort() + url.getPath();
						
						try {
							// Deleting before inserting keeps one row per URL and resets its
							// lengths to 0 and its dates to empty; quotes are doubled for the SQL
							// literal.
							dh.deleteTBFLD(tableNM, " url = '" + tempUrl.replace("'", "''") + "'");
							dh.insertTBFLD(tableNM, fieldNM, new String[] { fileName, tempUrl, "", "0", "0", "" });
				        }catch(Exception e) {}
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
				// A failing row is skipped; complete() is called once, also if the loop ends
				// with an outer exception.
				listener.complete();
			};
		});
		dataCacheUpdate.addFieldUpdate(dataCacheDataUpdate);
		
		dataCacheUpdate.addRunModule();
		try {
			Update.getInstance(viewItems).update();
		}catch(Exception e) {}
	}
		
}
