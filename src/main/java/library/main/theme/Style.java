/*
 * Reads an installed package's compiled layout XML through that package's Resources.
 * getPropertySize first counts the layout's start tags. getAttributes then uses that count to
 * reopen the layout once per element and store each element's attribute set, under its tag name,
 * in a ThemeAttributes for that package. getOriID stands apart and pulls the numeric id out of one
 * such attribute set.
 */
package library.main.theme;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Style {
	public Style() {
		
	}
	
    public static int getOriID(AttributeSet oriAttSet){
		int result = 0;
		for(int i=0;i<oriAttSet.getAttributeCount();i++){
			if(oriAttSet.getAttributeName(i).equalsIgnoreCase("id")){
				result = Integer.parseInt(oriAttSet.getAttributeValue(i).substring(1));
				break;
			}
		}
    	return result;
    }
    
	/**
	 * Counts every START_TAG, root included; if the resource lookup fails, the exception is logged
	 * and the count so far, possibly 0, is returned.
	 */
	private int getPropertySize(Context context, String packageName, String layoutName){
		int xmlSize = 0;
		int eventType = 0;
		
		try{
    		Resources res = context.getPackageManager().getResourcesForApplication(packageName);

		    XmlResourceParser parser = res.getXml(res.getIdentifier(layoutName, "layout",packageName));

		    do{
		    	try {
					eventType = parser.next(); 
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    	if (eventType == XmlPullParser.START_TAG)
		    		xmlSize++;
		    	} while (eventType != XmlPullParser.END_DOCUMENT);
		}catch(Exception e){
			Log.e("e",e.getMessage());
		}
		
		return xmlSize;
	}
	
	public ThemeAttributes getAttributes(Context context, String packageName, String layoutName){
		
		int xmlSize = getPropertySize(context,packageName,layoutName);
		ThemeAttributes attrSet = new ThemeAttributes(packageName); 
		
		try{
    		Resources res = context.getPackageManager().getResourcesForApplication(packageName);

    		int times=0;
    		do{
    			// A fresh parser per pass is needed because Xml.asAttributeSet hands back the
    			// parser itself, so each stored set stays positioned at its own element; with a
    			// root and two children, pass 0 stores the first child and pass 1 the second.
    			XmlResourceParser parser = res.getXml(res.getIdentifier(layoutName, "layout",packageName));
    			parser.next();
    			
    			int eventType = 0;
    			int breakPoint=0;

    			// advance until the (times+1)-th start tag after the root
    			do{
			    	try {
						eventType = parser.next(); 
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
			    	if (eventType == XmlPullParser.START_TAG){
			    		breakPoint++;
			    	}
			    }while (breakPoint<=times);
    			
    			if(eventType == XmlPullParser.START_TAG)
					attrSet.add(parser.getName(),Xml.asAttributeSet(parser));   
		    }while(++times<xmlSize);
		} catch(Exception e){
			Log.e("e", "Unable to read layout attributes", e);
		}
    	
 		return attrSet;
	}
}
