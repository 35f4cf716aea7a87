/*
 * Keeps an ordered list of names and merges a second, required list into it without creating
 * duplicates. The required names are either appended at the end or inserted at given positions.
 * The merged array replaces the stored one, so each later call merges into the result of the
 * previous one. getArrayData returns the current array.
 */
package library.main.datamanager;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class DataFilter 
{
/*---------------------------------------------------- variable define ---------------------------------------------------*/	
	public String[] 		requireFilter;
/*------------------------------------------------------------------------------------------------------------------------*/	
	
/*---------------------------------------------------- object define -----------------------------------------------------*/
	private String[] 		filter;
/*------------------------------------------------------------------------------------------------------------------------*/	

/*---------------------------------------------------- Constructor -------------------------------------------------------*/
	public DataFilter(String[] filter)
	{
		this.filter = filter;
	}
/*------------------------------------------------------------------------------------------------------------------------*/	
	
/*---------------------------------------------------- od. ---------------------------------------------------------------*/
	public void setRequireFilter(String[] requireFilter)
	{
		this.requireFilter = requireFilter;
		// The list is copied into an ArrayList because the fixed-size list from Arrays.asList does
		// not allow add.
		ArrayList<String> filterList = new ArrayList<String>(Arrays.asList(this.filter));
		for (int i = 0; i < requireFilter.length; i++)
		{
			try
			{
				if (!filterList.contains(requireFilter[i]))
					filterList.add(requireFilter[i]);
			}
			catch (Exception ex)
			{
				// A failing name is logged and skipped, and the loop goes on with the next one.
				Log.e("", ex.getMessage());
			}
		}
		this.filter = filterList.toArray(new String[filterList.size()]);
	}
	
	public void setRequireFilter(String[] requireFilter, int[] position)
	{
		this.requireFilter = requireFilter;
		ArrayList<String> filterList = new ArrayList<String>(Arrays.asList(this.filter));
		for (int i = 0; i < requireFilter.length; i++)
		{
			try
			{
				if (!filterList.contains(requireFilter[i]))
					filterList.add(Math.min(position[i], filterList.size()), requireFilter[i]);
			}
			catch (Exception ex)
			{
				Log.e("", String.valueOf(ex.getMessage()));
			}
		}
		this.filter = filterList.toArray(new String[filterList.size()]);
	}
	
	public String[] getArrayData()
	{
		return this.filter;
	}
}
