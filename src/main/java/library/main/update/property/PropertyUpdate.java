/*
 * Keeps one process-wide PropertyUpdate that collects data updates and a matching UpdateThread for
 * each. setInstance always replaces the shared instance. getInstance(viewItems, theme) creates one
 * only when none exists and otherwise ignores its arguments. Callers register work with
 * addFieldUpdate, and runUpdate returns clones of the registered threads rather than the stored
 * ones.
 */
package library.main.update.property;

import java.util.ArrayList;
import java.util.List;

import library.main.pagecontent.PageContent;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;
import library.main.update.AbstractDataUpdate;
import library.main.update.AbstractUpdate;
import library.main.update.UpdateThread;

public class PropertyUpdate extends AbstractUpdate{
	
    /**
     * Volatile so that the double-checked lookup in getInstance sees an instance fully built by
     * another thread.
     */
    private static volatile PropertyUpdate currentObject;
	private List<AbstractDataUpdate> propertyUpdates = new ArrayList<AbstractDataUpdate>(); 
	/**
	 * Parallel to propertyUpdates: entry i is the thread built for update i.
	 */
	private List<UpdateThread> propertyRetrieveThread = new ArrayList<UpdateThread>();
	private Theme theme;
	
	private PropertyUpdate(ViewItems viewItems, Theme theme){
		super(viewItems);
		this.theme = theme;
	}
	
    /**
     * 
     * @param viewItems The viewItems
     * @return PropertyUpdate The newly created instance
     */ 
    public static PropertyUpdate setInstance(ViewItems viewItems, Theme theme){
    	currentObject = new PropertyUpdate(viewItems, theme);
    	return currentObject;
    }
    
	/**
	 * 
	 * @param viewItems  The viewItems object
	 * @return PropertyUpdate The existing instance, or a new one if none exists
	 */
    public static PropertyUpdate getInstance(ViewItems viewItems, Theme theme){
		if(currentObject == null){
			// The lock is taken on PageContent.class; the second null check stops two racing
			// callers from both creating an instance.
			synchronized (PageContent.class) {
				if(currentObject == null)
					currentObject = new PropertyUpdate(viewItems, theme);
			}
		}
		return currentObject;
	}
    
	/**
	 * 
	 * @return PropertyUpdate returns the instance if exists, NULL if not exists
	 */
    public static PropertyUpdate getInstance(){
    	return currentObject == null ? null : currentObject;
    }
    
    public void addFieldUpdate(AbstractDataUpdate propertyUpdate){
    	this.propertyUpdates.add(propertyUpdate);
    	// The thread gets this instance's viewItems and theme and the update just appended at the
    	// end of the list.
    	this.propertyRetrieveThread.add(new UpdateThread(viewItems, this.theme, this.propertyUpdates.get(this.propertyUpdates.size() - 1)));
    }
    
    public List<AbstractDataUpdate> getFieldUpdates(){
    	return this.propertyUpdates;
    }

	@Override
	public UpdateThread[] runUpdate() throws Exception{
		// Sized from the thread list at call time; with no registered updates the returned array
		// is empty.
		UpdateThread[] thread = new UpdateThread[this.propertyRetrieveThread.size()];
		for(int i=0;i<this.propertyRetrieveThread.size();i++)
			thread[i] = this.propertyRetrieveThread.get(i).clone();
		return thread;
	}

}
