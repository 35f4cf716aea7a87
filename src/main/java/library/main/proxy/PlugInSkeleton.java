/*
 * Loads a class from the APK of another installed package and builds it twice. The first instance
 * comes from a no-argument constructor and is only asked for its access keys through controlKeys.
 * The second gets the permissions granted by PageContent.getCompare and a Pages object naming that
 * package. The stored theme, view items, layout and size are offered as parallel type and value
 * arrays for reflective calls.
 */
package library.main.proxy;

import android.os.Bundle;
import android.util.Log;

import dalvik.system.PathClassLoader;

import java.lang.reflect.Constructor;

import library.main.custom.AbstractLinearLayout;
import library.main.general.LibraryTools;
import library.main.pagecontent.PageContent;
import library.main.pagecontent.Pages;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

public class PlugInSkeleton{
    
    private ViewItems viewItems;
    private ClassLoader clsLoader;
    private Theme theme; 
    private AbstractLinearLayout CustomLinear; 
    private int width;
	private int height;
    
	public PlugInSkeleton(Theme theme, ViewItems viewItems, AbstractLinearLayout CustomLinear, int width, int height){
		this.viewItems = viewItems;
		this.theme = theme;
		this.width = width;
		this.height = height;
		this.CustomLinear = CustomLinear;
	}
	
	public void getConstractor(String packageName, String className, Bundle b) throws Exception{
		// sourceDir is the path of the named package's APK; an unknown package makes
		// getApplicationInfo throw, which leaves this method.
		String apkName = viewItems.getContext().getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
        // The class below is resolved through apkClassLoader, whose parent is the current thread's
        // context loader, not through this stored loader.
        clsLoader = new PathClassLoader(apkName, ClassLoader.getSystemClassLoader());
        PathClassLoader apkClassLoader = new PathClassLoader(apkName, Thread.currentThread().getContextClassLoader());      
        
        Class<?> handler;
		
        handler = Class.forName(className, true, apkClassLoader);
        
    	Class[] parameterTypes = new Class[getRequireTypes().length];
    	for (int i = 0; i < getRequireTypes().length; i++) {
    		parameterTypes[i] = getRequireTypes()[i];
		}
    	
	// The plug-in class needs a no-argument constructor reachable from here; this first instance
	// is used only for the controlKeys query.
	Constructor<?> ctorTemp = handler.getDeclaredConstructor();
	Object oTemp = ctorTemp.newInstance();
	
	try {
	    ControlAccess outsideControl = null;
	    
	    PageContent p = PageContent.getInstance();
	    
	    try {
	        // If controlKeys is missing or fails, a warning is logged and outsideControl stays
	        // null when it is handed to getCompare.
	        outsideControl = (ControlAccess) LibraryTools.reflectionCall(
	            oTemp, oTemp.getClass().getName(), "controlKeys", new Class[0], new Object[0]);
	    } catch (Exception e) {
	        Log.w("Plug in skeleton", String.valueOf(e.getMessage()));
	    }
	    
	    /**
	     * Create new Pages instance and set the after package
	     */
	    Pages pa = new Pages();
	    pa.setAfterPackage(packageName);
	    
	    // The plug-in also needs a (ControlAccess, Pages) constructor; the object it builds is not
	    // kept here.
	    Constructor<?> ctor = handler.getDeclaredConstructor(ControlAccess.class, Pages.class);
	    ctor.newInstance(p.getCompare(outsideControl), pa);
		   
	} catch (Exception e) {
	    // Failures are logged with their stack trace and then rethrown, so the caller still sees
	    // them.
	    Log.e("Plug in skeleton", String.valueOf(e.getMessage()), e);
	    throw e;
	}	
	}
	
	public Class[] getRequireTypes(){
		// Order matches getRequireValues; width and height are declared as primitive int, while
		// the values array holds them boxed.
		Class[] c = {theme.getClass(), viewItems.getClass(), CustomLinear.getClass(), Integer.TYPE, Integer.TYPE };
		return c;
	}
	
	public Object[] getRequireValues(){
		Object[] o = { theme, viewItems,CustomLinear, width, height};
		return o;
	}
	
	
}
