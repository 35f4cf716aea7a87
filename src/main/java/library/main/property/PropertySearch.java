/*
 * Walks a form's view tree by reflection and collects each field's value into data-source objects
 * kept in a Bundle keyed by data-source class name. A node whose getChildCount is zero or fails
 * counts as a leaf. A container with a non-empty getOutDataSource passes that name down to its
 * whole subtree, where a nearer non-empty name overrides it. Leaves with a non-empty getOutFieldNM
 * are recorded through setSources on the single object kept for each name.
 */
package library.main.property;

import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Constructor;

import library.main.custom.CustomForm;
import library.main.general.LibraryTools;
import library.main.pagecontent.AbstractDataSource;
import library.main.pagecontent.ViewItems;

public class PropertySearch {
	
	private Bundle bundleFromLastForm = new Bundle();
	
	/**
	 * The bundle is filled by the time construction returns; a bundle set afterwards only receives
	 * later loop calls.
	 */
	public PropertySearch(CustomForm form) {
		loop(form);
	}
	
	/**
	 * A container that is not a PropertyField fails the cast and is handled as a leaf, so its
	 * children are not visited.
	 */
	public void loop(Object item){
		try {
			Object b = LibraryTools.reflectionCall(item, item.getClass().getName(), "getChildCount", new Class[0], new Object[0]);
			int numberOfChild = Integer.parseInt(b.toString());
			if (numberOfChild == 0) {
				childProcess(item);
			} else {
				String dataSource = ((PropertyField)item).getOutDataSource();
				if (!dataSource.equalsIgnoreCase("")) {
					for (int i=0; i < numberOfChild; i++) {
						Object c = LibraryTools.reflectionCall(item, item.getClass().getName(), "getChildAt", new Class[] {int.class}, new Object[] { i });
						loopWithSameDataSource(c,dataSource);
					}
				} else {
					for (int i=0; i < numberOfChild; i++) {
						Object c = LibraryTools.reflectionCall(item, item.getClass().getName(), "getChildAt", new Class[] {int.class}, new Object[] { i });
						loop(c);
					}
				}
			}
		} catch (Exception e) {
			childProcess(item);
		}
	}
	
	/**
	 * Same walk, but each container without its own data source hands previousDataSource on to its
	 * children.
	 */
	public void loopWithSameDataSource(Object item,String previousDataSource){
		try {
			Object b = LibraryTools.reflectionCall(item, item.getClass().getName(), "getChildCount", new Class[0], new Object[0]);
			int numberOfChild = Integer.parseInt(b.toString());
			if (numberOfChild == 0) {
				childProcess(item);
			} else {
				String dataSource = ((PropertyField)item).getOutDataSource();
				if (!dataSource.equalsIgnoreCase("")) {
					for (int i=0; i < numberOfChild; i++) {
						Object c = LibraryTools.reflectionCall(item, item.getClass().getName(), "getChildAt", new Class[] {int.class}, new Object[] { i });
						loopWithSameDataSource(c,dataSource);
					}
				} else {
					for (int i=0; i < numberOfChild; i++) {
						Object c = LibraryTools.reflectionCall(item, item.getClass().getName(), "getChildAt", new Class[] {int.class}, new Object[] { i });
						loopWithSameDataSource(c,previousDataSource);
					}
				}
			}
		} catch (Exception e) {
			childProcessWithSameDataSource(item,previousDataSource);
		}
	}
	
	/**
	 * A leaf with no data source of its own is ignored here. The first leaf for a name stores a
	 * new instance in the bundle, and later leaves add to that stored object, so fields "name" and
	 * "city" under pkg.OrderSource end up in one object.
	 */
	@SuppressWarnings("unchecked")
	public void childProcess(Object item){
		try {
			String dataSource = ((PropertyField)item).getOutDataSource();
			if (!dataSource.equalsIgnoreCase("")) {
				String fieldNM = ((PropertyField)item).getOutFieldNM();
				if (!fieldNM.equalsIgnoreCase("")) {
					Object o = setConstructure(Class.forName(dataSource));
					if (bundleFromLastForm.get(dataSource) == null) {
						((AbstractDataSource)o).setSources(fieldNM, ((PropertyField)item).getValue());
						bundleFromLastForm.putSerializable(dataSource, (AbstractDataSource)o);
					} else {
						((AbstractDataSource)bundleFromLastForm.get(dataSource)).setSources(fieldNM, ((PropertyField)item).getValue());
					}
				}
			}	
		} catch(Exception e) { }
	}
	
	/**
	 * Uses the leaf's own data source when non-empty, else the inherited one; failures, such as a
	 * class that cannot be loaded or built, are logged and the field is skipped.
	 */
	@SuppressWarnings("unchecked")
	public void childProcessWithSameDataSource(Object item,String dataSource){
		try {
			String newDataSource = ((PropertyField)item).getOutDataSource();
			if (!newDataSource.equalsIgnoreCase("")) {
				dataSource = newDataSource; 
			}
		} catch(Exception e) {}
		try {
			String fieldNM = ((PropertyField)item).getOutFieldNM();
			if (!fieldNM.equalsIgnoreCase("")) {
				Object o = setConstructure(Class.forName(dataSource));
				if (bundleFromLastForm.get(dataSource) == null) {
					((AbstractDataSource)o).setSources(fieldNM, ((PropertyField)item).getValue());
					bundleFromLastForm.putSerializable(dataSource, (AbstractDataSource)o);
				} else {
					((AbstractDataSource)bundleFromLastForm.get(dataSource)).setSources(fieldNM, ((PropertyField)item).getValue());
				}
			}	
		} catch(Exception e) {
			Log.w("PropertySearch", "Value not collected for data source " + dataSource, e);
		}
	}
	
	/**
	 * Requires a constructor whose only parameter type is exactly the runtime class of the shared
	 * ViewItems instance, which is then passed in.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object setConstructure(Class c) throws Exception{
		Constructor ctor = c.getDeclaredConstructor(new Class[] {ViewItems.getInstance().getClass()});
		return ctor.newInstance(new Object[] {ViewItems.getInstance()});
	}

	public Bundle getBundleFromLastForm() {
		return bundleFromLastForm;
	}

	public void setBundleFromLastForm(Bundle bundleFromLastForm) {
		this.bundleFromLastForm = bundleFromLastForm;
	}
	
}
