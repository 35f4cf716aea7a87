/*
 * Stores table rows as maps keyed by column index strings ("0", "1", …) and keeps one width per
 * column, measured through TextViewFormat and fitted to the page width from PageContent. Each pass
 * over a row widens every column to at least its cell's measure, then spreads any leftover page
 * width equally over all columns except the first. objects carries the format and the width list
 * as elements 0 and 1. setHeader maps header names to index strings and index strings to labels.
 */
package library.main.parser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import library.main.general.TextViewFormat;
import library.main.pagecontent.PageContent;

public class SimpleItemParser implements Serializable {

	private ArrayList<HashMap<String, String>> list;
	private List<Double> width;
	private TextViewFormat textViewFormat = null;
	private HashMap<String, String> header = new HashMap<>();
	private HashMap<String, String> label = new HashMap<>();
	public String message;
	private List<Object> objects = new ArrayList<Object>();

	/**
	 * headerLength fixes the number of width entries, and zero marks a column not yet measured. A
	 * row with more cells than this throws at width.get(j); the parse methods catch it, and that
	 * row and later ones are not added.
	 */
	public SimpleItemParser(TextViewFormat textViewFormat, int headerLength) {
		this.textViewFormat = textViewFormat;
		this.list = new ArrayList<HashMap<String, String>>();
		this.width = new ArrayList<>();

		for (int i = 0; i < headerLength; i++) {
			width.add(0.0);
		}
	}

	public ArrayList<HashMap<String, String>> getList() {
		return list;
	}

	public void clear() {
		this.objects.clear();
		this.list.clear();
	}

	public void parse(String[][] listItem) {
		if (listItem.length > 0) {
			try {

				for (int i = 0; i < listItem.length; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					// sum starts at the page width and loses every measured width except column
					// 0's, leaving the unused space.
					double sum = PageContent.getInstance().getWidth();
					int j;
					for (j = 0; j < listItem[i].length; j++) {
						map.put("" + j, listItem[i][j]);
						// Replacing with remove then add at j keeps column order. A zero entry
						// always takes the measure; otherwise the width only grows.
						if (width.get(j) == 0) {
							width.remove(j);
							width.add(j, textViewFormat
									.getMeasureTextFontSize(listItem[i][j]));
						} else {
							if (textViewFormat
									.getMeasureTextFontSize(listItem[i][j]) > width
									.get(j)) {
								width.remove(j);
								width.add(j, textViewFormat
										.getMeasureTextFontSize(listItem[i][j]));
							}
						}

						if (j != 0) {
							sum -= width.get(j);
						}
					}

					// Example: page 1000, widths 100, 300, 200 leave sum 1000-300-200 = 500,
					// divide 250, giving 100, 550, 450. With one column the loop never runs.
					if (sum > 0) {
						double divide = sum / (width.size() - 1);

						for (j = 1; j < width.size(); j++) {
							double temp = width.get(j);
							width.remove(j);
							width.add(j, temp + divide);
						}
					}

					list.add(map);
				}

			} catch (Exception e) {
				this.message = e.getMessage();
			}
		}

		// Leaves objects as [textViewFormat, width] even when the input was empty or parsing
		// failed.
		if (objects.size() == 0) {
			objects.add(textViewFormat);
			objects.add(width);
		} else {
			objects.remove(0);
			objects.add(0, textViewFormat);
			objects.remove(1);
			objects.add(width);
		}
	}

	/**
	 * Same measuring as the array version, reading each map's cells by the keys "0" up to its size
	 * minus one.
	 */
	public void parse(ArrayList<HashMap<String, String>> listItem) {
		if (listItem.size() > 0) {
			try {

				for (int i = 0; i < listItem.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					double sum = PageContent.getInstance().getWidth();
					int j;
					for (j = 0; j < listItem.get(i).size(); j++) {
						map.put("" + j, listItem.get(i).get("" + j));
						if (width.get(j) == 0.0) {
							width.remove(j);
							width.add(j, textViewFormat
									.getMeasureTextFontSize(listItem.get(i).get(
											"" + j)));
						} else {
							if (textViewFormat.getMeasureTextFontSize(listItem
									.get(i).get("" + j)) > width.get(j)) {
								width.remove(j);
								width.add(j, textViewFormat
										.getMeasureTextFontSize(listItem.get(i)
												.get("" + j)));
							}
						}

						if (j != 0) {
							sum -= width.get(j);
						}
					}

					if (sum > 0) {
						double divide = sum / (width.size() - 1);

						for (j = 1; j < width.size(); j++) {
							double temp = width.get(j);
							width.remove(j);
							width.add(j, temp + divide);
						}
					}

					list.add(map);
				}

			} catch (Exception e) {
				this.message = e.getMessage();
			}
		}

		if (objects.size() == 0) {
			objects.add(textViewFormat);
			objects.add(width);
		} else {
			objects.remove(0);
			objects.add(0, textViewFormat);
			objects.remove(1);
			objects.add(width);
		}
	}

	public List<Double> getFontSize() {
		return width;
	}

	public List<Object> getObjects() {
		return this.objects;
	}

	/**
	 * Every width is reset to zero and rebuilt from all stored rows, so columns can also shrink;
	 * the parse methods only widen them.
	 */
	public void notifyChanged() {
		int headerLength = this.width.size();

		for (int i = 0; i < headerLength; i++) {
			width.remove(0);
			width.add(0.0);
		}

		this.notifyWidthChanged();
	}

	/**
	 * 
	 * @param minWidths
	 *            : one minimum width per column
	 */
	public void notifyChangedWithLimitWidth(List<Double> minWidths) {
		// Each column starts from its minimum instead of zero, and a nonzero minimum is only
		// replaced by a wider measure. minWidths needs one entry per column.
		int headerLength = this.width.size();

		for (int i = 0; i < headerLength; i++) {
			width.remove(i);
			width.add(i, minWidths.get(i));
		}

		this.notifyWidthChanged();
	}

	private void notifyWidthChanged() {
		try {

			for (int i = 0; i < list.size(); i++) {
				HashMap<String, String> map = list.get(i);
				double sum = PageContent.getInstance().getWidth();
				int j;

				for (j = 0; j < map.size(); j++) {
					if (width.get(j) == 0) {
						width.remove(j);
						width.add(j, textViewFormat.getMeasureTextFontSize(map
								.get("" + j)));
					} else {
						if (textViewFormat.getMeasureTextFontSize(map.get(""
								+ j)) > width.get(j)) {
							width.remove(j);
							width.add(j, textViewFormat
									.getMeasureTextFontSize(map.get("" + j)));
						}
					}

					if (j != 0) {
						sum -= width.get(j);
					}
				}

				if (sum > 0) {
					double divide = sum / (width.size() - 1);

					for (j = 1; j < width.size(); j++) {
						double temp = width.get(j);
						width.remove(j);
						width.add(j, temp + divide);
					}
				}
			}

		} catch (Exception e) {

		}
	}

	public HashMap<String, String> getHeader() {
		return header;
	}

	/**
	 * label needs at least as many entries as header; otherwise the loop throws partway, with both
	 * maps holding only the entries set so far.
	 */
	public void setHeader(String[] header, String[] label) {
		this.header.clear();
		this.label.clear();

		for (int i = 0; i < header.length; i++) {
			this.header.put(header[i], "" + i);
			this.label.put("" + i, label[i]);
		}
	}

	public HashMap<String, String> getLabel() {
		return label;
	}

	public TextViewFormat getTextViewFormat() {
		return textViewFormat;
	}

}
