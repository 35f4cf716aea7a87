/*
 * Describes one layout: its name and resource id, plus three parallel lists filled by setChildID,
 * where index i holds one element's numeric id, resource entry name and tag name.
 * getIndexFrmIdName maps an entry name back to that shared index.
 */
package library.main.theme;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class SystemChildStructure {
	
	private Context context;
	
	private String idLayoutName;
	private int idLayoutID;

	private String idMainLinearName;
	private int idMainLinearID;

	private List<String> idName;
	private List<Integer> idID;
	private List<String> idView;
	
	private Resources res;

	public SystemChildStructure(Context context, Resources res){
		this.context=context;
		this.res=res;

		idName = new ArrayList<String>();
		idID = new ArrayList<Integer>();
		idView = new ArrayList<String>();
	}

	public String getIdLayoutName(){
		return idLayoutName;
	}
	
	public String getIdMainLinearName(){
		return idMainLinearName;
	}

	public List<String> getIdName(){
		return idName;
	}
	
	public int getIdLayoutID(){
		return idLayoutID;
	}
	
	public int getIdMainLinearID(){
		return idMainLinearID;
	}

	public List<Integer> getIdID(){
		return idID;
	}

	/**
	 * Case-insensitive linear search; returns the first match's index, or -1 when the name is
	 * absent.
	 */
	public int getIndexFrmIdName(String idName){
		int output=-1;
		for(int i=0;i<this.idName.size();i++){
			if(this.idName.get(i).equalsIgnoreCase(idName)){
			    output=i;
			    break;
			}
		}

		return output;
	}
	
	public List<String> getIdView(){
		return idView;
	}
	
	public void addStructureFromLayout(String idLayoutName, int idLayoutID){
		this.idLayoutName=idLayoutName;this.idLayoutID=idLayoutID;
	}

	public void setChildID(XmlResourceParser xpp){
		try{

			// Moves past START_DOCUMENT so the root element's own id is read too.
			xpp.next(); // XML Tag

			int eventType;
			eventType = xpp.getEventType();

			if(xpp!=null)
			    while(eventType!=xpp.END_DOCUMENT){
				    try{

					    // getAttributeCount is -1 on events other than start tags, so only
					    // elements are scanned.
					    for(int i=0;i<xpp.getAttributeCount();i++){
						    if(xpp.getAttributeName(i).equalsIgnoreCase("id")){
							    // Compiled ids read as "@<number>", so stripping '@' leaves the
							    // integer; a failure here shows a toast and the walk continues
							    // with the next event.
							    int id = Integer.parseInt(removeChar(xpp.getAttributeValue(i),'@'));

							    idID.add(id);
							    idName.add(res.getResourceEntryName(id));
							    idView.add(xpp.getName());	
						    }
					    }
				    }catch(Exception e){
				    	Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
				    }

				    eventType = xpp.next();

			    }

		}	catch (XmlPullParserException xppe) {
			Toast.makeText(context, "Failure of .getEventType or .next, probably bad file format", Toast.LENGTH_SHORT).show();
			xppe.toString();
		} catch (IOException ioe) {
			Toast.makeText(context, "Unable to read resource file", Toast.LENGTH_SHORT).show();
			//xml file not found or io error
			ioe.printStackTrace();
		}
	}

	public String removeChar(String s, char c) {
		String r = "";
		for (int i = 0; i < s.length(); i ++) {
			if (s.charAt(i) != c) r += s.charAt(i);
		}
		return r;
	}	
}
