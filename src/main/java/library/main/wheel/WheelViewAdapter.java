package library.main.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies views for a wheel's items, plus filler views for the space beside them.
 */
public interface WheelViewAdapter {
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Gets a wheel item view
	 * @param index the item index
	 * @return the item view or null
	 */
	public View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * Gets an empty (which is left and right of view) item view
	 * @return the empty item view or null
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * Register an observer that is called when changes happen to the data used by this adapter (change the items or add them).
	 * @param observer the observer to register (to be notified)
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Unregister an observer that has previously been registered with this adapter via registerDataSetObserver(DataSetObserver)
	 * @param observer the observer to unregister
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
