/*
 * Keeps a permission list of object instances paired with string keys, held as three lists that
 * share one index, and intersects two such lists. compare keeps each entry of this list whose key
 * and class name also appear in the other list. getObject then hands back a granted instance,
 * found by the runtime class name of a sample object.
 */
package library.main.proxy;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Compare the accessibility between modules
 *
 */
public class ControlAccess {
	private List<Object> clsses = new ArrayList<Object>();
	private List<String> keys = new ArrayList<String>();
	private List<String> encapsulate = new ArrayList<String>();

	public void addPermission(Object cls, String key){
		clsses.add(cls);
		keys.add(key);
		// The match string joins key and runtime class name, e.g. key "k" with a String instance
		// gives "k:java.lang.String"; the instance itself is never compared.
		encapsulate.add(key + ":" + cls.getClass().getName());
	}
	
	public ControlAccess compare(ControlAccess outsideControl){
		ControlAccess returnControl = new ControlAccess();
		for (int i = 0; i < encapsulate.size(); i++) {
			if(outsideControl.encapsulate.contains(encapsulate.get(i)))
				returnControl.addPermission(this.clsses.get(i), this.keys.get(i));
		}
		
		return returnControl;		
	}
	
	public Object getObject(Object obj){
		Object o = null;
		
		for (int i = 0; i < clsses.size(); i++) {
			// Class names are compared ignoring case and the first match wins; with no match an
			// error is logged and null is returned.
			if(obj.getClass().getName().equalsIgnoreCase(clsses.get(i).getClass().getName())){
				Log.v("e", "Retrieve object " + obj.getClass().getName());
				o = clsses.get(i);
				return o;
			}
		}
		
		Log.e("Error", "Object " + obj.getClass().getName() + " not exist or permission problem! ");
		return o;
	}
}
