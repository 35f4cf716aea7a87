/*
 * Keeps one shared, lazily created registry of property editors, which PropertyManager scans in
 * insertion order to take the first editor that recognizes a selection type.
 */
package library.main.property;

import java.util.ArrayList;
import java.util.List;

public class PropertySelection {
	
	private static PropertySelection currentCls = null;
	private List<AbstractPropertyEditView> propertyList = new ArrayList<AbstractPropertyEditView>();
	
	private PropertySelection() {}
	
	public static PropertySelection getInstance(){
		if (currentCls == null) {
			currentCls = new PropertySelection();
		}
		return currentCls;
	}
	
	/**
	 * Editors equal to one already held are ignored, so the first registration keeps its place.
	 */
	public void addPropertySelection(AbstractPropertyEditView propertySelection){
		if (!propertyList.contains(propertySelection)){
			propertyList.add(propertySelection);
		}
	}
	
	public List<AbstractPropertyEditView> getPropertyList(){
		return propertyList;
	}
}
