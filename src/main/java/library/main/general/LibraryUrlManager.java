/*
 * Keeps a list of web service URLs, a parallel list of tags and a selected index in Configuration
 * settings under "webURL", "webURLTag" and "webURLSelectedPosition". One shared instance comes
 * from getInstance, which also rebuilds the Configuration and makes sure the built-in default URL
 * is in the list. Add and edit strip all whitespace from the new URL, and all URL lookups ignore
 * case. Edit and delete rewrite both lists from scratch, so a URL and its tag stay at the same
 * position. A selection change notifies the listener only when the selected URL actually differs.
 */
package library.main.general;

import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import library.main.pagecontent.LibraryUrlChangeListener;
import library.main.pagecontent.ViewItems;
import library.main.setting.Configuration;

public class LibraryUrlManager {
	/**
	 * Stays null until setUrlChangeListener is called, and updateSelectedURL skips the switch
	 * notification while it is null.
	 */
	private LibraryUrlChangeListener urlChangeListener=null;
	private Configuration conf;
	private String defaultURL="http://service.example/Service.asmx";
	private String defaultTag="APS";
	private ViewItems viewItems;
	public static volatile LibraryUrlManager currentObject = null;
	
	
	private LibraryUrlManager(ViewItems viewItems){
		this.viewItems=viewItems;		
	}
	
	/**
	 * Only the first call's viewItems is kept and later arguments are ignored, but every call
	 * reruns check against the stored context.
	 */
	public static LibraryUrlManager getInstance(ViewItems viewItems){

        if(currentObject == null){
            currentObject = new LibraryUrlManager(viewItems);
        }
        
        currentObject.check();
        
        return currentObject;

    }	
	
	public String getDefaultURL() {
		return defaultURL;
	}

	public String getDefaultTag() {
		return defaultTag;
	}

	/**
	 * Every other method reads conf, which stays null until this has run.
	 */
	public void check(){
		
		conf=new Configuration(viewItems.getContext());
		
		checkDefaultURL();
		
	}
	
	/**
	 * Adds the default URL and tag when no stored URL matches it ignoring case; a failed add is
	 * ignored.
	 */
	public void checkDefaultURL(){
		
		String webURL[][];
		
		webURL = conf.getSetting("webURL", "");
				
        if(webURL.length!=0){
        	
        	boolean exist=false;
        			
            for(int i=0;i<webURL[0].length;i++)
	        	 if(webURL[0][i].equalsIgnoreCase(defaultURL))
	        		 exist=true;
            
            if(!exist){
	        	try {
					addNewURL(defaultTag, defaultURL);
				} catch (Exception e) {
				}	    		 
	         }
        	
        }else{
        	try {
				addNewURL(defaultTag, defaultURL);
			} catch (Exception e) {
			}      	    	 
        }        
  
	}
	
	/**
	 * When nothing is selected, stores the position of the default URL; if the default is absent,
	 * the selection stays at -1.
	 */
	public void checkSelectedURL(){
		
        int selectedPosition=getSelectedURLPosition();
                
        if(selectedPosition==-1){ 

        	String webURL[][];        	
    		webURL = conf.getSetting("webURL", "");        	    		
        	
	        for(int i=0;i<webURL[0].length;i++)
	        	 if(webURL[0][i].equalsIgnoreCase(defaultURL))
	        		 conf.addNewSetting("webURLSelectedPosition",i+"");
        	
        }        	
	}
	
	/**
	 * The "-1" default passed to getSetting stands for no selection; a non-numeric stored value
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	public int getSelectedURLPosition(){
		
        int selectedPosition;
        String setting[][];

        setting = conf.getSetting("webURLSelectedPosition", "-1");        
        selectedPosition=Integer.parseInt(setting[0][0]);
        
        return selectedPosition;
	}

	public HashMap<String, String> getSelectedURL(){
		
        int selectedPosition=getSelectedURLPosition();
        String[] webUrl;
        String[] webUrlTag;
        String setting[][];
        		
        setting = conf.getSetting("webURL", "");
        webUrl=setting[0];        

        setting = conf.getSetting("webURLTag", "");
        webUrlTag=setting[0];            

		HashMap<String, String> h=new HashMap<String, String>();

        // Falls back to an empty url and tag when nothing is selected or the position lies beyond
        // either list, e.g. position 2 with only two URLs.
        if(selectedPosition!=-1&&selectedPosition<webUrl.length&&selectedPosition<webUrlTag.length){        	        	
			h.put("url", webUrl[selectedPosition]);
			h.put("tag", webUrlTag[selectedPosition]);			
        }else{
			h.put("url", "");
			h.put("tag", "");
        }
        
        return h;
	}	
	
	public void addNewURL(String tag,String url) throws Exception{
		
		url=url.replaceAll("\\s","").trim();
		
		String[] webUrl;
		String[] webUrlLowerCase;
		
		webUrl=conf.getSetting("webURL", "")[0];    
		webUrlLowerCase=conf.getSetting("webURL", "")[0];    
		
		for(int i=0;i<webUrlLowerCase.length;i++)
			webUrlLowerCase[i]=webUrlLowerCase[i].toLowerCase();
	
		ArrayList<String> webURLList = new ArrayList<String>(Arrays.asList(webUrl));
		ArrayList<String> webURLLowerCaseList = new ArrayList<String>(Arrays.asList(webUrlLowerCase));
				
		if(	webURLList.contains(url) || webURLLowerCaseList.contains(url.toLowerCase())){
			if(!tag.equalsIgnoreCase(defaultTag)&&!url.equalsIgnoreCase(defaultURL))
				viewItems.getActivity().runOnUiThread(new Runnable() {
			        @Override
			        public void run() {
			            Toast.makeText(viewItems.getContext(), "URL Error : duplicate url ! ",  Toast.LENGTH_SHORT).show();
			        }
			    });
			throw new Exception();			
		}else{
			
			// Adding the URL and tag together keeps the two lists the same length, and every
			// index-based method relies on that.
			conf.addNewSetting("webURL",url);
	        conf.addNewSetting("webURLTag",tag);
		}
	}
	
	/**
	 * Returns the result of updateSelectedURL(int) for the first match ignoring case, or false
	 * with an error log when none matches.
	 */
	public boolean updateSelectedURL(String url){

		url=url.replaceAll("\\s","").trim();

		String[] webUrl;
		String setting[][];
		boolean exist=false;		
		boolean update=false;

		setting = conf.getSetting("webURL", "");
		webUrl=setting[0];    		
		
		for(int i=0;i<webUrl.length;i++)
			if(webUrl[i].equalsIgnoreCase(url)){
				update=updateSelectedURL(i);
				exist=true;
				break;
			}	
		
		if(!exist){
			update=false;
			Log.e("LibraryUrlManager", "Error : selected web url is not exist ! ");			
		}
		
		return update;
	}
	
	/**
	 * Returns true only when a first selection is stored or the listener is told of a different
	 * URL. Otherwise the new position is still stored but false comes back, e.g. when reselecting
	 * the same URL or when no listener is set.
	 */
	public boolean updateSelectedURL(int index){
		
		String[] webUrl;
		String[] webUrlTag;
		String setting[][];
		boolean update=false;
		
		int selectedPosition=getSelectedURLPosition();
		
		setting = conf.getSetting("webURL", "");
		webUrl=setting[0];    		
		setting = conf.getSetting("webURLTag", "");
		webUrlTag=setting[0];    			
		
		if(index<webUrl.length&&index<webUrlTag.length){
			// No position is stored yet, so it is added rather than overwritten.
			if(selectedPosition==-1){				
				Log.e("LibraryUrlManager", "update url");				
				conf.addNewSetting("webURLSelectedPosition",index+"");
				update=true;
			}else{				
				// urlSwitch fires before the new position is written, so during the callback
				// getSelectedURL still reports the old selection.
				if(!webUrl[index].equalsIgnoreCase(webUrl[selectedPosition])&&urlChangeListener!=null){
					Log.e("index", "update "+index);
					urlChangeListener.urlSwitch();
					update=true;
				}
				conf.overwriteSetting("webURLSelectedPosition",index+"");
			}
		}else{
			Log.e("LibraryUrlManager", "Error : selected web index is not exist ! ");			
		}

		return update;
	}	
	
	/**
	 * Selects the first entry equal to the default URL and notifies the listener as
	 * updateSelectedURL(int) does; does nothing when the default is not listed.
	 */
	public void setDefaultURL(){
		
		String[][] webURL;
		webURL = conf.getSetting("webURL", "");	
		
		for(int i=0;i<webURL[0].length;i++)
			if(webURL[0][i].equalsIgnoreCase(defaultURL)){
				updateSelectedURL(i);
				break;
			}					
	}
	
	public void setUrlChangeListener(LibraryUrlChangeListener urlChangeListener){
		this.urlChangeListener=urlChangeListener;
	}

	/**
	 * The argument is compared as given, without whitespace stripping and ignoring case, and only
	 * the first match is deleted.
	 */
	public void deleteURL(String url){
		String[] webUrl;
		String setting[][];
		boolean exist=false;
		
		setting = conf.getSetting("webURL", "");
		webUrl=setting[0];    
		
		for(int i=0;i<webUrl.length;i++){
			if(webUrl[i].equalsIgnoreCase(url)){
				deleteURL(i);
				exist=true;
				break;
			}
		}
			
		if(!exist)
			Log.e("LibraryUrlManager", "Error : delete web url is not exist ! ");			
		
	}
	
	public void deleteURL(int index){
		int selectedURLPosition=getSelectedURLPosition();
		
		String[] urlArray;
		String[] urlTagArray;		
        String setting[][];
		
        setting = conf.getSetting("webURL", "");        	  
        urlArray=setting[0];  
        
        setting = conf.getSetting("webURLTag", "");        	  
        urlTagArray=setting[0]; 
        		
		// Both lists are cleared and the remaining entries re-added in order, so every entry after
		// index shifts down by one.
		conf.removeSetting("webURL");
		conf.removeSetting("webURLTag");
		
		for(int i=0;i<urlTagArray.length;i++){
			if(i!=index){				
				try {
					addNewURL(urlTagArray[i],urlArray[i]);
				} catch (Exception e) {
					// keep the slot so positions stay aligned
					try {
						addNewURL("Duplicate delete URL "+i,"Duplicate delete URL "+i);
					} catch (Exception e1) {
					}					
				}				
			}
		}
		
		// Keeps the selection on the same URL when an earlier entry goes: with [A,B,C], position 2
		// selected and index 0 deleted, the list becomes [B,C] and the position becomes 1.
		// Deleting the selected entry itself leaves the number unchanged, so it then points at the
		// next entry or past the end.
		if(index<selectedURLPosition)
			conf.overwriteSetting("webURLSelectedPosition",(--selectedURLPosition)+"");
		
	}
	
	/**
	 * Exceptions from the index-based edit reach the caller, while an oldUrl with no match only
	 * logs.
	 */
	public void editURL(String oldUrl, String newTag, String newUrl) throws Exception{
		newUrl=newUrl.replaceAll("\\s","").trim();
		
		String[] webUrl;
		String setting[][];
		boolean exist=false;
		
		setting = conf.getSetting("webURL", "");
		webUrl=setting[0];    
		
		for(int i=0;i<webUrl.length;i++){
			if(webUrl[i].equalsIgnoreCase(oldUrl)){
				editURL(i,newTag,newUrl);
				exist=true;
				break;
			}
		}
		
		if(!exist)
			Log.e("LibraryUrlManager", "Error : edit web url is not exist ! ");
		
		
	}
	
	public void editURL(int index, String newTag, String newUrl) throws Exception{
		newUrl=newUrl.replaceAll("\\s","").trim();		
		
        String[] urlArray;
        String[] urlTagArray;
		String setting[][];        
		boolean exist=false;
			
		setting = conf.getSetting("webURL", "");        	  
		urlArray=setting[0];  
        
        setting = conf.getSetting("webURLTag", "");        	  
        urlTagArray=setting[0];        
        
        // The new URL is checked against every entry, including the one being edited, so keeping
        // the same URL and changing only the tag throws.
        for(int i=0;i<urlTagArray.length;i++){
        	if(urlArray[i].equalsIgnoreCase(newUrl)){
        		exist=true;
        		break;
        	}
        }
        
        // After the lists are cleared, the slot at index is replaced and every entry re-added, so
        // positions and the selected index keep their meaning; failures during re-adding are
        // ignored.
        if(!exist){
        	
    		conf.removeSetting("webURL");
    		conf.removeSetting("webURLTag");
            
    		urlTagArray[index]=newTag;
    		urlArray[index]=newUrl;
    		
            for(int i=0;i<urlTagArray.length;i++)
            	try {
                	addNewURL(urlTagArray[i],urlArray[i]);					
				} catch (Exception e) {
				}
        	
        }else{
        	throw new Exception();
        }        
        
	} 

}
