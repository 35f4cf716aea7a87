/*
 * Turns a list of Item rows, whose first Item holds the column headers, into Android table views
 * for a CustomLinearTableLayout: one horizontal TableRow per item, or a vertical block of "header
 * : value" lines per item. The body cells of every built row are kept in caches so that
 * refreshHeaderRow can later size header cells to the measured body widths and save those widths
 * in a "<tableNM>_Dimension" table through DataHelper. setTableNM loads per-column method data
 * that setTextProperty applies to cells in field-property mode. notifyDataSetChanged runs a
 * TableCacheThread that waits for any "TableDrawThread" to end, re-attaches the adapter and
 * rewrites the cached cells on the UI thread.
 */
package com.zenvitor.adapter;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenvitor.customcontrol.CustomLinearTableLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import library.main.custom.CustomProgressDialog;
import library.main.custom.CustomTextView;
import library.main.databaselitesql.DataHelper;
import library.main.fieldproperty.FieldPropertyUpdate;
import library.main.general.LibraryTools;
import library.main.item.Item;
import library.main.theme.Theme;

import lanmevio.main.drawing.ImageDPI;

/**
 * @Class_description TableAdapter class for ArrayList<Item> format
 */
@SuppressLint({"NewApi", "NewApi"})
public class TableArrayAdapter extends TableAdapter<Item> implements Serializable {

	// Row 0 is the header Item; body rows are read by their position in this list, so position 1
	// is the first data row.
	private List<Item> items;
	private Activity activity;
	private Theme theme;
	private int textSize;
	private int minWidth;
	// Set by getRowItem and read by getColItem, so getColItem answers for whichever row was
	// fetched last.
	private Item currentItem;
	private String tableNM = null;
	// Columns read from the "<tableNM>MD" table; setTextProperty uses index 1 as the method name,
	// 2 as the argument value, 3 as the argument type and the last as the argument slot.
	private String[] methodFieldNM = {"key", "method", "arg_value", "arg_type", "position"};
	// One entry per key returned by FieldPropertyUpdate.getKey, in key order, filled by
	// setTableNM; a key with no rows gets an empty array so later indices stay aligned.
	private List<String[][]> methodData = new ArrayList<String[][]>();
	// Appended by setTextProperty while row 1 is styled, one entry per column in call order, and
	// read back with position - 1 for every later row.
	private List<FieldPropertyCache> fieldPropertyCache = new ArrayList<FieldPropertyCache>();
	private DataHelper dh;
	// One list of body cells per row built with a nonzero height (and per vertical block); entry i
	// belongs to item i + 1, as TableCacheThread assumes.
	private List<List<CustomTextView>> txtVisibleListCache = new ArrayList<List<CustomTextView>>();
	// Body cells of rows built with height 0; these never trigger a header refresh.
	private List<List<CustomTextView>> txtInvisibleListCache = new ArrayList<List<CustomTextView>>();
	private int[] maxSize;
	private int[] minSize;
	// -1 means no list size was set; getView compares it with the row position to decide when to
	// refresh the header.
	private int listSize = -1;
	// Header cells of the current header row; index i lines up with body cell i in each cached
	// row.
	private List<TextView> cacheHeader = new ArrayList<TextView>();

	private CustomLinearTableLayout table;
	private GestureListener gestureListener;
	private GestureDetector gestureDetector;

	// The single GestureDetector is shared by all header cells; each cell's touch listener sets
	// the listener's column before forwarding the event.
	public TableArrayAdapter(Theme theme, Activity activity, CustomLinearTableLayout table,
			List<Item> objects, int orientation, boolean imageable, int minWidth) {

		super(activity, table.getId(), objects, orientation);
		this.dh = new DataHelper(activity);
		this.orientation = orientation;
		this.activity = activity;
		this.items = objects;
		this.theme = theme;
		this.table = table;
		this.imageable = imageable;
		this.setMinWidth(minWidth);

		gestureListener = new GestureListener();
		gestureDetector = new GestureDetector(activity, gestureListener);
	}

	public void setVisibleHeight(int deviceHeight) {}

	public String[] getHeaderData() {

		// Throws when the list is empty, because the header is always taken from element 0.
		return items.get(0).item;
	}

	public Item getRowItem(int position) {

		currentItem = items.get(position);
		return currentItem;
	}

	public String getColItem(int position) {

		return currentItem.item[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	// Builds a body entry for the vertical layout: the themed row holds the optional checkbox and
	// image, and then tbContent, which gets one inner row per shown column. Position 0 (the
	// header) yields null.
	@Override
	public View getView(TableLayout tbContent, int position, View convertView, ViewGroup parent) {

		if (position != 0) {
			TableRow row = new TableRow(activity);
			try {
				// A row from the theme replaces the plain one; if the theme fails, the plain
				// TableRow is used.
				row = (TableRow) theme.getTheme("tablerowbody");
			} catch (Exception nfe) {
			}

			Item items = getRowItem(position);

			int textViewPadding = (int) ImageDPI.convertDPToPix(3);
			int imageSize = (int) ImageDPI.convertDPToPix(96);
			int padding = (int) ImageDPI.convertDPToPix(5);

			LinearLayout linear = new LinearLayout(activity);
			if (isMultiSelect()) {
				if (position == 0) {
					TextView text = new TextView(activity);
					text.setText("ACT");
					text.setTextSize(8);
					text.setGravity(Gravity.CENTER);
					text.setTextColor(Color.WHITE);
					text.setPadding(textViewPadding, 0, textViewPadding, 0);
					linear.addView(text, WRAP_CONTENT, WRAP_CONTENT);
					row.addView(linear, WRAP_CONTENT, WRAP_CONTENT);
				} else {
					CheckBox checkBox = new CheckBox(activity);
					checkBox.setGravity(Gravity.CENTER);
					// Disabled, so the checkbox only shows the selection state and can't be
					// toggled by touch.
					checkBox.setEnabled(false);
					checkBox.setLayoutParams(new LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
					linear.setPadding(padding, padding, padding, padding);
					linear.addView(checkBox, WRAP_CONTENT, WRAP_CONTENT);
					row.addView(linear, WRAP_CONTENT, WRAP_CONTENT);
				}
			}

			if (imageable && position != 0) {
				ImageView img = new ImageView(activity);
				Bitmap ori =
						BitmapFactory.decodeResource(theme.getImageResources("noimage"),
								theme.getDrawableID("noimage"));
				if (position == 0) ori =
						BitmapFactory.decodeResource(theme.getImageResources("basebackground"),
								theme.getDrawableID("basebackground"));
				Bitmap resize = getResizedBitmap(ori, imageSize, imageSize);
				img.setImageBitmap(resize);
				img.setPadding(textViewPadding, textViewPadding, textViewPadding, textViewPadding);
				img.setScaleType(ScaleType.CENTER_CROP);
				row.addView(img, WRAP_CONTENT, WRAP_CONTENT);
			} else if (imageable && position == 0) {
				TextView text = new TextView(activity);
				text.setText("IMG");
				text.setTextSize(8);
				text.setGravity(Gravity.CENTER);
				text.setTextColor(Color.WHITE);
				text.setPadding(textViewPadding, 0, textViewPadding, 0);
				row.addView(text, WRAP_CONTENT, WRAP_CONTENT);
			}

			List<CustomTextView> txtCache = new ArrayList<CustomTextView>();
			// Column 0 of each Item is never shown; an Item of size 4 gives three header : value
			// lines, for columns 1 to 3.
			for (int j = 1; j < items.getSize(); j++) {
				TextView txtHeader = new TextView(activity);
				txtHeader.setGravity(Gravity.CENTER_VERTICAL);
				try {
					txtHeader = (TextView) theme.getTheme("textvertheader");
				} catch (Exception e) {
				}
				txtHeader.setText(getHeaderData()[j]);

				TextView txtsplitter = new TextView(activity);
				txtsplitter.setText(" : ");
				txtsplitter.setTextColor(Color.BLACK);

				CustomTextView txtContent = new CustomTextView(activity);
				txtContent.setGravity(Gravity.CENTER_VERTICAL);
				try {
					txtContent = (CustomTextView) theme.getTheme("textvertbody");
				} catch (Exception e) {
					// If the theme can't supply the body view, a plain centred CustomTextView is
					// used instead.
					txtContent = new CustomTextView(activity);
					txtContent.setGravity(Gravity.CENTER_VERTICAL);
				}
				txtContent.setText(getColItem(j));
				txtContent.setTextSize(getTextSize());
				// The row position is passed on, so methods are looked up from the database on row
				// 1 and replayed from the cache on later rows.
				setTextProperty(txtContent, j, position);

				txtCache.add(txtContent);

				TableRow tb = new TableRow(activity);

				tb.addView(txtHeader);
				tb.addView(txtsplitter);
				tb.addView(txtCache.get(txtCache.size() - 1));

				tbContent.addView(tb);
			}

			// A one-pixel dark separator closes each vertical block.
			View line = new View(activity);
			line.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 1));
			line.setBackgroundColor(Color.rgb(51, 51, 51));
			tbContent.addView(line);

			tbContent.setMinimumWidth(getMinWidth());
			txtVisibleListCache.add(txtCache);
			row.setMinimumWidth(getMinWidth());
			row.addView(tbContent);

			return row;
		}
		return null;
	}

	// Builds one horizontal row; position 0 gives the header row with touchable column titles, any
	// other position a body row. Each cell is given the same height.
	@Override
	public View getView(int height, int position, View convertView, ViewGroup parent) {

		TableRow row = new TableRow(activity);
		try {
			if (position == 0) {
				row = (TableRow) theme.getTheme("tablerowheader");
			} else {
				row = (TableRow) theme.getTheme("tablerowbody");
			}
		} catch (Exception nfe) {
		}

		Item items = getRowItem(position);

		int textViewPadding = (int) ImageDPI.convertDPToPix(3);
		int padding = (int) ImageDPI.convertDPToPix(5);
		int imageSize = (int) ImageDPI.convertDPToPix(64);

		LinearLayout linear = new LinearLayout(activity);
		if (isMultiSelect()) {
			if (position == 0) {
				TextView text = new TextView(activity);
				text.setText("ACT");
				text.setTextSize(8);
				text.setGravity(Gravity.CENTER);
				text.setTextColor(Color.WHITE);
				text.setPadding(textViewPadding, 0, textViewPadding, 0);
				linear.addView(text, WRAP_CONTENT, height);
				row.addView(linear, WRAP_CONTENT, height);
			} else {
				CheckBox checkBox = new CheckBox(activity);
				checkBox.setGravity(Gravity.CENTER);
				checkBox.setEnabled(false);
				checkBox.setLayoutParams(new LayoutParams(WRAP_CONTENT, height));
				linear.setPadding(padding, padding, padding, padding);
				linear.addView(checkBox, WRAP_CONTENT, height);
				row.addView(linear, WRAP_CONTENT, height);
			}
		}

		try {

			if (imageable && position != 0) {
				ImageView img = new ImageView(activity);
				Bitmap ori =
						BitmapFactory.decodeResource(theme.getImageResources("noimage"),
								theme.getDrawableID("noimage"));
				if (position == 0) ori =
						BitmapFactory.decodeResource(theme.getImageResources("basebackground"),
								theme.getDrawableID("basebackground"));
				Bitmap resize = getResizedBitmap(ori, imageSize, imageSize);
				img.setImageBitmap(resize);
				img.setScaleType(ScaleType.CENTER_CROP);
				LinearLayout l = new LinearLayout(activity);
				l.setVisibility(View.GONE);
				row.addView(l, WRAP_CONTENT, height);
				row.addView(img, WRAP_CONTENT, height);
			} else if (imageable && position == 0) {
				TextView text = new TextView(activity);
				text.setText("IMG");
				text.setTextSize(8);
				text.setGravity(Gravity.CENTER);
				text.setTextColor(Color.WHITE);
				text.setPadding(textViewPadding, 0, textViewPadding, 0);
				// The IMG header is as wide as the 64 dp thumbnails, so the header column lines up
				// with the body images.
				text.setWidth(imageSize);
				row.addView(text, WRAP_CONTENT, height);
			}
			List<CustomTextView> txtCache = new ArrayList<CustomTextView>();

			if (position == 0) {
				// A fresh list each time the header is rebuilt keeps refreshHeaderRow from sizing
				// stale header cells.
				cacheHeader = new ArrayList<TextView>();
			}

			for (int j = 1; j < items.getSize(); j++) {
				try {
					if (position == 0) {
						TextView text = new TextView(activity);
						text.setGravity(Gravity.CENTER_VERTICAL);

						// Zero-based data column for this header cell; GestureListener.setPosition
						// shifts it past the leading columns.
						final int k = j - 1;
						TextView text1 = (TextView) theme.getTheme("textheader" + "");
						text1.setOnTouchListener(new OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent e) {
								gestureListener.setPosition(k);
								gestureDetector.onTouchEvent(e);
								// Returning true consumes every touch, so the detector receives
								// the whole gesture it needs to tell a long press from a double
								// tap.
								return true;
							}
						});

						text1.setText(items.item[j]);
						row.addView(text1, WRAP_CONTENT, height);
						cacheHeader.add(text1);
					} else {
						CustomTextView text = (CustomTextView) theme.getTheme("textbody");
						text.setText(items.item[j]);
						text.setTextSize(getTextSize());
						setTextProperty(text, j, position);
						txtCache.add(text);
						row.addView(txtCache.get(txtCache.size() - 1), WRAP_CONTENT, height);
					}
				} catch (Exception e) {
				}

			}

			if (position != 0) {
				if (height != 0) {
					txtVisibleListCache.add(txtCache);
					// size is position divided by getTime() and rounded up, so the test below
					// holds for multiples of getTime(). With getTime() 10, position 20 gives size
					// 2 and 20 == 20 (refresh), while 21 gives size 3 and 30 != 21 (no refresh).
					int size = (int) Math.ceil((double) position / (double) getTime());
					// The last adapter row and the preset list size also trigger a refresh, so the
					// final, partial group gets sized too.
					if (position == getTime() * size || position == getCount() - 1
							|| position == getListSize()) {
						refreshHeaderRow();
					}
				} else {
					txtInvisibleListCache.add(txtCache);
				}
			}

		} catch (Exception e) {
		}
		row.setMinimumWidth(getMinWidth());
		return row;
	}

	@Override
	public void refreshHeaderRow() {
		try {

			// Index of the last group: with 25 cached rows and getTime() 10, ceil(2.5) - 1 = 2, so
			// row 20 is the reference; with 20 rows it is row 10.
			final int size = (int) Math.ceil((double) txtVisibleListCache.size() / (double) getTime()) - 1;

			if (txtVisibleListCache.size() > 0) {
				// The work is queued on the UI thread through post on the reference row's second
				// cell, so widths are read later, not while rows are still being built; a row with
				// fewer than two cells throws and nothing is refreshed.
				txtVisibleListCache.get(getTime() * size).get(1).post(new Runnable() {

					public void run() {
						String[] fieldNM = {"id", "width"};
						String tableNMD = tableNM + "_Dimension";
						dh.createTB(tableNMD, new String[] {"width"});
						String[][] heightNWidth = dh.selectTBFLD(tableNMD, fieldNM, "");
						int[] width = new int[cacheHeader.size()];

						// When the saved row count equals the reference row's cell count, saved
						// widths are reused. Each column takes the larger of its saved and
						// measured width, and a saved width is raised when the cell is wider.
						if (heightNWidth.length == txtVisibleListCache.get(size * getTime()).size()) {
							for (int i = 0; i < cacheHeader.size(); i++) {

								if (txtVisibleListCache.get(size * getTime()).get(i)
										.getMeasuredWidth() > Integer.parseInt(heightNWidth[i][1])) {
									width[i] =
											txtVisibleListCache.get(size * getTime()).get(i)
													.getMeasuredWidth();
									dh.updateTBFLD(tableNMD, new String[] {"width"},
											new String[] {width[i] + ""}, " id = '"
													+ heightNWidth[i][0] + "'");
								} else width[i] = Integer.parseInt(heightNWidth[i][1]);
								cacheHeader.get(i).setWidth(width[i]);
								cacheHeader.get(i).setHeight(cacheHeader.get(i).getMeasuredHeight());
							}
						} else {
							// Otherwise the table is rebuilt: each column takes the wider of its
							// body cell and header cell, and rows are inserted in column order, so
							// row i of a later select matches column i.
							dh.deleteTB(tableNMD);
							dh.createTB(tableNMD, new String[] {"width"});

							for (int i = 0; i < cacheHeader.size(); i++) {
								if (txtVisibleListCache.get(size * getTime()).get(i)
										.getMeasuredWidth() > cacheHeader.get(i).getMeasuredWidth()) {
									width[i] =
											txtVisibleListCache.get(size * getTime()).get(i)
													.getMeasuredWidth();
								} else width[i] = cacheHeader.get(i).getMeasuredWidth();
								dh.insertTBFLD(tableNMD, new String[] {"width"},
										new String[] {width[i] + ""});
								cacheHeader.get(i).setWidth(width[i]);
								cacheHeader.get(i).setHeight(cacheHeader.get(i).getMeasuredHeight());
							}
						}

						// Applies the widths to rows 0, getTime(), 2 * getTime() and so on through
						// the reference row; with getTime() 10 and size 2 these are rows 0, 10 and
						// 20. A row that fails is skipped.
						for (int j = 0; j < size + 1; j++) {
							try {
								for (int i = 0; i < txtVisibleListCache.get(getTime() * j).size(); i++) {
									txtVisibleListCache.get(getTime() * j).get(i).setWidth(width[i]);
								}
							} catch (Exception e) {
							}
						}

					}
				});
				refresh = false;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// A plain notify rewrites every cached row.
		update(this, true);
	}

	public void notifyDataSetChanged(boolean forAll) {
		update(this, forAll);
	}

	public void update(final TableAdapter tableAdapter, final boolean forAll) {
		// The dialog is built here but shown by the thread through its showProgressBar handler, so
		// it only appears once no TableDrawThread is running.
		final CustomProgressDialog progressBar =
				new CustomProgressDialog(activity, theme.getStyle("Dialog"));
		progressBar.setCancelable(false);
		progressBar.setMessage(theme.getString("loading"));
		progressBar.setProgress(0);
		progressBar.setMax(100);

		TableCacheThread thread = new TableCacheThread(progressBar, tableAdapter, forAll);
		thread.start();

	}

	// Waits for any "TableDrawThread" to end, then runs one update pass and ends. Its handlers are
	// created when the thread object is built, so they post to the looper of the thread that
	// called update.
	public class TableCacheThread extends Thread {

		private boolean update = false;
		private CustomProgressDialog progressBar;
		private TableAdapter adapter;
		private boolean await = false;

		public TableCacheThread(CustomProgressDialog progressBar, TableAdapter tableAdapter,
				boolean forAll) {

			this.await = await;
			this.progressBar = progressBar;
			this.adapter = tableAdapter;
			this.update = forAll;
		}

		Handler updateHandler = new Handler() {
			public void handleMessage(Message msg) {

				Bundle b = msg.getData();
				int i = b.getInt("i");
				int j = b.getInt("j");

				// Expects "i" and "j" in the bundle; cell j of cached row i shows column j + 1 of
				// item i + 1, and row number 2 makes setTextProperty replay cached methods.
				Item items = getItem(i + 1);
				txtVisibleListCache.get(i).get(j).setText(items.item[j + 1]);
				txtVisibleListCache.get(i).get(j).setTextSize(getTextSize());
				setTextProperty(txtVisibleListCache.get(i).get(j), j + 1, 2);

				if (txtInvisibleListCache.size() > 0) {
					txtInvisibleListCache.get(i).get(j).setText(items.item[j + 1]);
					txtInvisibleListCache.get(i).get(j).setTextSize(getTextSize());
					setTextProperty(txtInvisibleListCache.get(i).get(j), j + 1, 2);
				}
			}
		};

		Handler showProgressBar = new Handler() {
			public void handleMessage(Message msg) {
				progressBar.show();
			}
		};

		Handler adapterHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Re-attaching the adapter makes the table lay out its rows again from the current
				// data.
				table.setAdapter(adapter);
			}
		};

		@Override
		public synchronized void run() {

			while (true) {

				// Climbs to the root thread group so existThread can search every group beneath
				// it.
				ThreadGroup root = Thread.currentThread().getThreadGroup().getParent();

				while (true) {
					if (root.getParent() != null) {
						root = root.getParent();
						continue;
					}
					break;
				}

				// Wait while a table drawing thread is still running
				boolean exist = existThread(root, 0, "TableDrawThread");

				// When a drawing thread exists, the loop sleeps a second and checks again; the
				// update only starts once none is found.
				if (!exist) showProgressBar.sendMessage(showProgressBar.obtainMessage());
				else {
					try {
						sleep(1000);
					} catch (Exception e) {
					}
				}

				if (!exist) {
					// The header Item is not a cached row, hence the -1; dataSize is the number of
					// data rows.
					int dataSize = items.size() - 1;
					int tableSize = txtVisibleListCache.size();
					// Positive when the cache holds more rows than the data: 12 cached rows and 10
					// data rows give 2, and the last two cache entries are removed.
					final int differentSize = tableSize - dataSize;

					try {
						sleep(100);
					} catch (Exception e) {
						Log.e("e", e.getMessage());
					}

					activity.runOnUiThread(new Runnable() {
						public void run() {
							if (update && differentSize > 0) for (int i = 0; i < differentSize; ++i) {
								txtVisibleListCache.remove(txtVisibleListCache.size() - 1);
							}
						}
					});

					// Number of rows to rewrite: the data row count after trimming, otherwise the
					// cache size. In the example above this is 10.
					final int previosSize = update && differentSize > 0 ? dataSize : tableSize;

					adapterHandler.sendMessage(adapterHandler.obtainMessage());

					if (update) {
						for (int r = 0; r < previosSize; ++r) {
							final int i = r;
							// Each row is rewritten in its own UI runnable, and after the row's
							// last cell refreshHeaderRow is called to resize the columns.
							activity.runOnUiThread(new Runnable() {
								public void run() {
									for (int j = 0; j < txtVisibleListCache.get(i).size(); ++j) {
										try {
											Item items = getItem(i + 1);
											txtVisibleListCache.get(i).get(j)
													.setText(items.item[j + 1]);
											txtVisibleListCache.get(i).get(j).setTextSize(getTextSize());
											setTextProperty(txtVisibleListCache.get(i).get(j), j + 1, 2);

											if (j == txtVisibleListCache.get(i).size() - 1) refreshHeaderRow();
										} catch (Exception e) {
											Log.e("e", e.getMessage());
										}
									}
								}
							});
							try {
								// Waits two milliseconds per cell between rows; a row of 8 cells
								// waits 16 ms before the next runnable is posted.
								sleep(txtVisibleListCache.get(i).size() * 2);
							} catch (Exception e) {
								Log.e("e", e.getMessage());
							}
						}
					}
					try {
						progressBar.dismiss();
					} catch (Exception e) {
						Log.e("e", e.getMessage());
					}
					await = false;
					// Leaves the outer loop, so the thread ends after one update pass.
					break;

				}
			}
		}

		/**
		 * Searches group and all of its subgroups for a thread whose name matches threadName,
		 * ignoring case, and stops at the first match.
		 */
		public boolean existThread(ThreadGroup group, int level, String threadName) {
			// Get threads in `group'
			int numThreads = group.activeCount();
			boolean result = false;
			// The arrays are twice the active count because that count is an estimate and threads
			// may start between the count and the enumerate call.
			Thread[] threads = new Thread[numThreads * 2];
			// The enumerate call doesn't recurse into subgroups; the method walks them itself
			// below.
			numThreads = group.enumerate(threads, false);

			// Enumerate each thread in `group'
			for (int i = 0; i < numThreads; i++) {
				// Get thread
				Thread thread = threads[i];
				if (thread.getName().equalsIgnoreCase(threadName)) {
					return true;
				}
			}

			// Get thread subgroups of `group'
			int numGroups = group.activeGroupCount();
			ThreadGroup[] groups = new ThreadGroup[numGroups * 2];
			numGroups = group.enumerate(groups, false);

			// Recursively visit each subgroup
			for (int i = 0; i < numGroups; i++) {
				if (existThread(groups[i], level + 1, threadName)) {
					result = true;
					break;
				}
			}
			return result;
		}
	}

	@Override
	public void clear() {
		
		// Keeps the header Item, so the adapter still has its column titles; it throws if the list
		// is already empty.
		Item item = items.get(0);
		items.clear();
		items.add(item);
	}

	// Scales to the exact target size without keeping the aspect ratio: a 200x100 image resized to
	// 64x64 uses scales 0.32 and 0.64. The false flag turns off bitmap filtering.
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {

		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);

		return resizedBitmap;
	}

	public void setTextSize(int textSize) {

		this.textSize = textSize;
	}

	public int getTextSize() {

		return textSize;
	}

	public void setMinWidth(int minWidth) {

		this.minWidth = minWidth;
	}

	public int getMinWidth() {

		return minWidth;
	}

	public void setTableNM(String tableNM) {

		this.tableNM = tableNM;
		// Dropping the saved widths makes the next refreshHeaderRow measure and store them afresh
		// for this table.
		dh.deleteTB(tableNM + "_Dimension");
		FieldPropertyUpdate fieldProperty = FieldPropertyUpdate.getInstance(null, theme);
		String[] keys = fieldProperty.getKey(tableNM);
		String[][] temp;
		methodData.clear();
		// methodData index i holds the "<tableNM>MD" rows for key i, so setTextProperty can index
		// it by column position.
		for (int i = 0; i < keys.length; ++i) {

			temp =
					dh.selectTBFLD(tableNM + "MD", methodFieldNM, " key = '" + keys[i] + "' ");
			if (temp.length != 0) {
				methodData.add(temp);
			} else methodData.add(new String[0][]);
		}
	}

	public String getTableNM() {

		return tableNM;
	}

	// In field-property mode, applies stored method calls to a cell: on row 1 it reads them from
	// the database and caches them, on later rows it replays the cache. Outside this mode it does
	// nothing.
	public void setTextProperty(Object methodObj, int position, int row) {

		if (isFieldPropertyMode()) {

			if (row == 1) {
				FieldPropertyUpdate fieldProperty = FieldPropertyUpdate.getInstance(null, theme);
				String[] keys = fieldProperty.getKey(tableNM);
				try {
					String[][] temp = methodData.get(position);
					List<String> cacheMethodNM = new ArrayList<String>();
					List<String[]> arg = new ArrayList<String[]>();
					List<String[]> arg_type = new ArrayList<String[]>();
					for (int k = 0; k < temp.length; ++k) {

						// Each method name is handled once per column; its rows for the key are
						// then loaded together so all its arguments are in place before the call.
						if (!cacheMethodNM.contains(temp[k][1])) {
							cacheMethodNM.add(temp[k][1]);
							String[][] tempMethodData =
									dh.selectTBFLD(tableNM + "MD", methodFieldNM,
											" key = '" + keys[position] + "' AND method = '"
													+ temp[k][1] + "'");
							try {
								arg.add(new String[tempMethodData.length]);
								arg_type.add(new String[tempMethodData.length]);
								for (int l = 0; l < tempMethodData.length; ++l) {
									// The last field gives the argument slot: rows with slots 0
									// and 1 fill arg[0] and arg[1]. A slot outside the array
									// throws and that method call is skipped.
									int location =
											Integer.parseInt(tempMethodData[l][tempMethodData[l].length - 1]);
									arg.get(arg.size() - 1)[location] = tempMethodData[l][2];
									arg_type.get(arg_type.size() - 1)[location] = tempMethodData[l][3];
								}
								LibraryTools.setStringMethod(arg_type.get(arg.size() - 1), arg
										.get(arg.size() - 1), methodObj, temp[k][1]);
							} catch (Exception e) {
							}
						}
					}
					try {
						FieldPropertyCache propertyCache = new FieldPropertyCache();
						propertyCache.setCacheMethodNM(cacheMethodNM);
						propertyCache.setArg(arg);
						propertyCache.setArg_type(arg_type);
						// Cache entries are appended in call order; when row 1 is styled for
						// columns 1, 2 and 3 they land at indices 0, 1 and 2, which the later
						// lookups rely on.
						fieldPropertyCache.add(propertyCache);
					} catch (Exception e) {
						FieldPropertyCache propertyCache = new FieldPropertyCache();
						fieldPropertyCache.add(propertyCache);
					}

				} catch (Exception e) {
				}

			} else if (row > 1) {
				try {
					// A later row styling column 2 reads index 1 and calls the same methods
					// without touching the database.
					FieldPropertyCache propertyCache = fieldPropertyCache.get(position - 1);
					for (int i = 0; i < propertyCache.getCacheMethodNM().size(); ++i) {
						try {
							LibraryTools.setStringMethod(propertyCache.getArg_type().get(i),
									propertyCache.getArg().get(i), methodObj,
									propertyCache.getCacheMethodNM().get(i));
						} catch (Exception e) {
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	public void setListSize(int listSize) {

		this.listSize = listSize;
	}

	public int getListSize() {

		return listSize;
	}

	// Parallel lists: index i gives a method name, its argument values and its argument types, in
	// the order setStringMethod needs them.
	class FieldPropertyCache {

		private List<String> cacheMethodNM = new ArrayList<String>();
		private List<String[]> arg = new ArrayList<String[]>();
		private List<String[]> arg_type = new ArrayList<String[]>();

		public void setCacheMethodNM(List<String> cacheMethodNM) {

			this.cacheMethodNM = cacheMethodNM;
		}

		public List<String> getCacheMethodNM() {

			return cacheMethodNM;
		}

		public void setArg(List<String[]> arg) {

			this.arg = arg;
		}

		public List<String[]> getArg() {

			return arg;
		}

		public void setArg_type(List<String[]> arg_type) {

			this.arg_type = arg_type;
		}

		public List<String[]> getArg_type() {

			return arg_type;
		}
	};

	private boolean fieldPropertyMode = false;

	public void setFieldPropertyMode(boolean fieldPropertyMode) {

		this.fieldPropertyMode = fieldPropertyMode;
	}

	public boolean isFieldPropertyMode() {

		return fieldPropertyMode;
	}

	// Handles touches on header cells: a long press hides that column in the header and content
	// tables and saves the hidden position; a double tap shows all columns again.
	public class GestureListener extends SimpleOnGestureListener {

		private int position;
		private Vibrator vibrator = (Vibrator) activity.getSystemService("vibrator");
		private String[] fieldNM = {"remove_position"};

		/**
		 * With multi-select on and images shown, data column 2 becomes table column 4.
		 */
		public void setPosition(int position) {

			// Shifts past the action and image columns, which come first in each row.
			if (!imageable) this.position = position;
			else this.position = position + 1;
			if (isMultiSelect()) this.position++;
		}

		@Override
		public boolean onDown(MotionEvent event) {

			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {

			// A 50 ms vibration confirms the long press.
			vibrator.vibrate(50);
			try {
				table.getHoriTbHeader().setColumnCollapsed(position, true);
				List<TableLayout> listTB = table.getTbContents();
				for (int i = 0; i < listTB.size(); i++) {
					listTB.get(i).setColumnCollapsed(position, true);
				}
				DataHelper dh = new DataHelper(activity);
				// Hidden positions are saved in a table named after the table view's resource
				// entry name, with one row per long press.
				dh.createTB(theme.getResourceEntryName(table.getId()), fieldNM);
				dh.insertTBFLD(theme.getResourceEntryName(table.getId()), fieldNM,
						new String[] {position + ""});
			} catch (Exception e1) {
			}

		}

		@Override
		public boolean onDoubleTap(MotionEvent event) {

			DataHelper dh = new DataHelper(activity);
			// Goes over as many columns as the header Item has, shifting each by one when images
			// are shown, and sets each one visible in the header and in every content table.
			int location = items.get(0).item.length;

			for (int i = 0; i < location; i++) {
				int position = i;
				boolean imageable = TableArrayAdapter.this.imageable;
				{
					try {
						if (imageable) position = i + 1;
						table.getHoriTbHeader().setColumnCollapsed(position, false);
						List<TableLayout> listTB = table.getTbContents();
						for (int j = 0; j < listTB.size(); j++) {
							listTB.get(j).setColumnCollapsed(position, false);
						}
					} catch (Exception e) {
					}

				}
			}
			// Dropping the saved positions means no column is listed as hidden any more.
			dh.deleteTB(theme.getResourceEntryName(table.getId()));

			return true;
		}

	}
}
