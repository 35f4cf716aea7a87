/*
 * Compares stored response header values with those of a live connection to decide whether the
 * server's file has changed. setConnection must be called before either method, and Last-Modified
 * is the only header checked.
 */
package library.main.download;

import java.net.URLConnection;
import java.util.HashMap;

public class DownloadCheckHeader {

	private String[] checkItems = new String[] {"Last-Modified"};
	private HashMap<String, String> checkItemMap;
	private URLConnection connection;
	
	public DownloadCheckHeader(HashMap<String, String> checkItems){
		checkItemMap = checkItems;
	}
	
	/**
	 * @return	true : same file, false : difference file.
	 * @throws Exception
	 * 
	 */
	public boolean downloadCheckHeader() throws Exception {
		// Returns false at the first value that differs. A missing header is null, which never
		// equals a stored string, so it also counts as different.
		for(int i=0 ; i< checkItems.length ; i++){
			String headerItems = connection.getHeaderField(checkItems[i]);
			String value = checkItemMap.get(checkItems[i]);
			if(value == null){
				throw new Exception("Check Sum Item missing : "+ checkItems[i]);
			}else{
				if(!value.equals(headerItems)){
					return false;
				}
			}
		}
		return true;
	}
	
	public String[] getHeader() throws Exception{
		String[] items = new String[checkItems.length];
		for(int i=0 ; i< checkItems.length ; i++){
			items[i] = connection.getHeaderField(checkItems[i]);
		}
		return items;
	}
	
	public void setConnection(URLConnection connection) {
		this.connection = connection;
	}
	public URLConnection getConnection() {
		return connection;
	}
}
