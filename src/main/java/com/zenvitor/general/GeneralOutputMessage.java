/*
 * Collects text values for a list of requested response names under root "R". message[i] belongs
 * to filterData[i], so the two arrays share a length.
 */
package com.zenvitor.general;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import library.main.xmlparser.AbstractMessage;

public class GeneralOutputMessage extends AbstractMessage {
	private String[] filterData;
	private String[] message;

	public GeneralOutputMessage(String[] filterData) {
		this.filterData = filterData;
		// One message slot per name; setRequireData grows this array with filterData.
		this.message = new String[filterData.length];
		this.rootName = "R";
	}

	/**
	 * Appends only names not already present, keeping the existing order and messages. {"a","b"}
	 * merged with {"b","c"} becomes {"a","b","c"}, with the third message slot null. This
	 * duplicate check is case-sensitive, while setMessage matches names case-insensitively.
	 */
	public void setRequireData(String[] filterData) {
		List<String> resFilterData = new ArrayList<String>(
				this.filterData.length);
		for (String data : this.filterData) {
			resFilterData.add(data);
		}
		for (int i = 0; i < filterData.length; i++) {
			if (!resFilterData.contains(filterData[i])) {
				resFilterData.add(filterData[i]);
			}
		}
		this.filterData = resFilterData
				.toArray(new String[resFilterData.size()]);
		this.message = Arrays.copyOf(this.message, this.filterData.length);
	}

	@Override
	public String[] getResName() {
		return filterData;
	}

	@Override
	public void setMessage(String resName, String message) {
		for (int i = 0; i < this.filterData.length; i++) {
			if (this.filterData[i].equalsIgnoreCase(resName)) {
				this.message[i] = message;
			}
		}
	}

	@Override
	public String[] getMessage() {
		return this.message;
	}

	@Override
	public String getRootName() {
		return rootName;
	}

	@Override
	public GeneralOutputMessage clone() {
		GeneralOutputMessage tmp = new GeneralOutputMessage(filterData);
		tmp.message = this.message;
		return tmp;
	}

	public String[] getFilterData() {
		return filterData;
	}

}
