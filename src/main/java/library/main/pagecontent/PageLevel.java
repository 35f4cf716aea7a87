/*
 * Holds a page position as integers written as comma-separated text: "1,2,3" parses to [1,2,3],
 * and toString rebuilds "1,2,3".
 */
package library.main.pagecontent;

import java.util.ArrayList;
import java.util.List;

public class PageLevel {
	List<Integer> levels = new ArrayList<>(); 

	public PageLevel(String level) {
		super();
		// Each part goes to Integer.parseInt, so spaced text such as "1, 2" throws
		// NumberFormatException.
		String[] levels = level.split(",");
		for (int i = 0; i < levels.length; i++) {
			this.levels.add(Integer.parseInt(levels[i]));
		}
	}

	public PageLevel(Integer...levels ) {
		super();
		for (int i : levels) {
			this.levels.add(i);
		}
	}	
	
	@Override
	public String toString() {
		String returnInt = "";
		for (int i = 0; i < levels.size(); i++) {
			returnInt += levels.get(i);
			if (i < levels.size()-1) {
				returnInt += ",";
			}
		}
		
		return returnInt;
	}

	@Override
	public boolean equals(Object o) {
		// Equal to a String or PageLevel with the same comma form, ignoring case.
		if (o.getClass().equals(String.class)) {
			if (o.toString().equalsIgnoreCase(this.toString())) {
				return true;
			}
		}
		if (o.getClass().equals(this.getClass())) {
			if (o.toString().equalsIgnoreCase(this.toString())) {
				return true;
			}
		}

		return false;
	}
	
	
}
