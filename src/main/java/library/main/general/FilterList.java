/*
 * Filters a list of string maps by case-insensitive substring matching against key/value criteria,
 * and merges or intersects two such lists. Matching rows come back as shallow copies, so the
 * stored list is left as it was. combineObjects and intersectionObjects change the lists passed to
 * them.
 */
package library.main.general;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Filtering ArrayList of HashMap class with various difference comparison.
 */
public class FilterList {
	public ArrayList<HashMap<String, String>> oriList;

	/**
	 * Filtering constructor
	 * @param oriList array list of hash map
	 */
	public FilterList(ArrayList<HashMap<String, String>> oriList) {
		this.oriList = oriList;
	}

	/**
	 * isOr picks the comparison. An exception for one row, such as a null criterion value, drops
	 * only that row and the scan goes on.
	 */
	public ArrayList<HashMap<String, String>> compareTo(HashMap<String, String> compare, boolean isOr) {
		ArrayList<HashMap<String, String>> newList = new ArrayList<HashMap<String,String>>();
		
		HashMap<String, String> oriHashMap;
		for(int i = 0; i < oriList.size(); i++) {
			try {
				oriHashMap = oriList.get(i);
				
				if(!isOr) {
					if(compareWithHashMapAnd(oriHashMap, compare)) {
						newList.add((HashMap<String, String>) oriHashMap.clone());
					}
				} else {
					if(compareWithHashMapOr(oriHashMap, compare)) {
						newList.add((HashMap<String, String>) oriHashMap.clone());
					}
				}
			} catch (Exception e) {}
		}
		
		return newList;
	}

	/**
	 * A row fails only when it holds a key whose value lacks the criterion text. Keys the row
	 * lacks are skipped, so an empty criteria map, or a row with none of the keys, passes. For
	 * example, {name:"an"} matches a name of "Daniel", because "daniel".indexOf("an") is 1.
	 */
	private boolean compareWithHashMapAnd(HashMap<String, String> oriHashMap, HashMap<String, String> compare) {
		String[] keys = compare.keySet().toArray(new String[compare.size()]);
		for(int i = 0; i < keys.length; i++) {				
			String value = oriHashMap.get(keys[i]);
			String compareValue = compare.get(keys[i]).toLowerCase();
			
			if(value != null) {
				if(value.toLowerCase().indexOf(compareValue) < 0) 
					return false;
			}
		}

		return true;
	}
	
	/**
	 * Needs at least one present key whose value contains the criterion, so an empty criteria map
	 * matches nothing.
	 */
	private boolean compareWithHashMapOr(HashMap<String, String> oriHashMap, HashMap<String, String> compare) {
		String[] keys = compare.keySet().toArray(new String[compare.size()]);
		for(int i = 0; i < keys.length; i++) {				
			String value = oriHashMap.get(keys[i]);
			String compareValue = compare.get(keys[i]).toLowerCase();
			
			if(value != null) {
				if(value.toLowerCase().indexOf(compareValue) >= 0) 
					return true;
			}
		}

		return false;
	}

	/**
	 * Combine array list into one array
	 * @param obj1
	 * @param obj2
	 * @return ArrayList of HashMap Combined objects
	 */
	public ArrayList<HashMap<String, String>> combineObjects(
			ArrayList<HashMap<String, String>> obj1,
			ArrayList<HashMap<String, String>> obj2) {
		// removeAll compares maps by content, so rows of obj1 equal to a row already in obj2 are
		// not appended a second time.
		obj1.removeAll(obj2);
		obj2.addAll(obj1);
		return (ArrayList<HashMap<String, String>>) obj2.clone();
	}

	/**
	 * Intersection array list
	 * @param obj1
	 * @param obj2
	 * @return ArrayList of HashMap Intersection objects
	 */
	public ArrayList<HashMap<String, String>> intersectionObjects(
			ArrayList<HashMap<String, String>> obj1,
			ArrayList<HashMap<String, String>> obj2) {
		// obj1 keeps only the rows that are equal in content to some row of obj2.
		obj1.retainAll(obj2);
		return (ArrayList<HashMap<String, String>>) obj1.clone();
	}
}
