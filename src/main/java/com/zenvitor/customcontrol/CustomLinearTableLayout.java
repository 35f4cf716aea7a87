/*
 * Renders a TableAdapter's rows as a paged, lazily drawn table inside a vertical scroll view, in
 * either a horizontal form with a fixed header or a vertical form. setAdapter builds page tables
 * of tbRowIndex placeholder views, each wrapped in a ViewFlipper that first holds a hidden
 * progress bar. It then starts a DrawingThread that posts row creation to the UI thread and swaps
 * each real row in for its placeholder. When a page is full it is put into its flipper, and an
 * AnimationThread flips to it and releases the lock. Scrolling to the bottom draws the next page,
 * guarded by the lock and onLoading, while oldAdapterCount counts the content rows already drawn.
 */
package com.zenvitor.customcontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenvitor.adapter.TableAdapter;

import java.util.ArrayList;
import java.util.List;

import library.main.custom.AbstractLinearLayout;
import library.main.custom.AbstractScrollView;
import library.main.custom.CustomProgressDialog;
import library.main.databaselitesql.DataHelper;
import library.main.event.ScrollViewListener;
import library.main.general.LibraryAnimation;
import library.main.general.LibraryTools;

import lanmevio.main.drawing.ImageDPI;

@SuppressLint("NewApi")
public class CustomLinearTableLayout extends AbstractLinearLayout {
	/**
	 * Content rows in adapter order: row[i] holds the row for adapter position i+1, since position
	 * 0 is the header; entries stay null until DrawingThread builds them.
	 */
	private TableRow[] row = null;

	private ScrollViewListener onChangedListner;

	private GestureDetector gestureDetector;

	private CustomSimpleScrollView scroll;

	private LinearLayout linear;

	private TableAdapter adapter;
	private AdapterView.OnItemClickListener listener = null;
	private int resid = 0;
	/**
	 * Index 0 is the header table (in vertical mode an unattached placeholder) and index p+1 holds
	 * content page p, so horiTb indexes run one ahead of viewFlipper indexes.
	 */
	private List<TableLayout> horiTb = new ArrayList<TableLayout>();
	private TableLayout vertTBOutside = null;
	/**
	 * loading mirrors adapter.isLoading() and decides whether a "more" row is appended; onLoading
	 * is set while a page is being drawn and blocks both the scroll trigger and the "more" button.
	 */
	private boolean loading = false;
	private boolean onLoading = false;
	private TableRow loadingRow;
	/**
	 * Only compared with -1, to know a loading row was placed before; the value itself is never
	 * read.
	 */
	private int loadingPosition = -1;
	/**
	 * Number of content rows already drawn: -1 until an adapter with rows is set, raised by one
	 * for each row DrawingThread builds and lowered by clear.
	 */
	private int oldAdapterCount = -1;
	/**
	 * Filled in horizontal mode with rows that are added to the table at height 0.
	 */
	private TableRow[] cacheHeaderRow = null;
	private TableRow[] cacheContentRow = null;
	private TableRow headerRow;

	private CheckBox check = null;

	private TableRow selectedRow = null;

	/**
	 * The single column read from the DataHelper table as the positions of collapsed columns.
	 */
	private String fieldNM[] = { "remove_position" };
	private LibraryAnimation anim;
	private CustomProgressDialog progressDialog;

	private Context context;

	/**
	 * Static, so shared by every instance; read only when the horizontal header and scroll view
	 * are first added.
	 */
	public static int TITLEHEIGHT = LayoutParams.WRAP_CONTENT;

	public static int CONTENTHEIGHT = LayoutParams.MATCH_PARENT;

	public static int TABLEWIDTH = LayoutParams.WRAP_CONTENT;

	private List<ViewFlipper> viewFlipper = new ArrayList<ViewFlipper>();

	/**
	 * Rows per page, taken from adapter.getTime(); it must be positive because page numbers are
	 * found by dividing by it.
	 */
	private int tbRowIndex;

	/**
	 * Page number of the last page that finished drawing; the scroll listener starts the next load
	 * at tbRowIndex times this value.
	 */
	private int tbRowAppendIndex = 0;

	public CustomLinearTableLayout(Context context) {
		super(context);
		initialize(context);
	}

	public CustomLinearTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs, "CustomLinearTableLayout");
		initialize(context);
	}

	/**
	 * Both constructors call this; the detector must exist before the header row is built, because
	 * the header's touch listener feeds it.
	 */
	public void initialize(Context context) {
		this.context = context;
		gestureDetector = new GestureDetector(context, new GestureListener());
		this.anim = new LibraryAnimation();
	}

	@Override
	public int getChildNumber() {
		return getChildCount();
	}

	@Override
	public Object getChildIndex(int index) {
		return this.getChildAt(index);
	}

	@Override
	public void setEditableForm(boolean editableForm) {
	}

	/**
	 * Always reports editable, and setEditableForm ignores its argument.
	 */
	@Override
	public boolean isEditableForm() {
		return true;
	}

	/**
	 * Each call may shrink or grow the data: surplus drawn rows are cleared first, then row is
	 * resized, then the builder for the adapter's orientation draws only the new rows.
	 */
	public void setAdapter(TableAdapter adapter) {
		this.tbRowIndex = adapter.getTime();
		this.adapter = adapter;

		setOrientation(VERTICAL);
		// Example: with 10 rows drawn, tableSize is 11 because the adapter count includes the
		// header; a new adapter with 8 entries gives differentSize 3, so clear(3) removes the last
		// three rows and any page left empty.
		if (oldAdapterCount > 0) {
			int dataSize = adapter.getCount();
			int tableSize = oldAdapterCount + 1;

			int differentSize = tableSize - dataSize;

			Log.e("dataSize", dataSize + " s");
			Log.e("tableSize", tableSize + " s");

			if (differentSize > 0) {
				clear(differentSize);
			}
		}

		// The first call sizes row to the content count; later calls add slots for only the rows
		// beyond oldAdapterCount and pass them with the old array to LibraryTools.concat.
		if (row == null) {
			row = new TableRow[adapter.getCount() - 1];
		} else {
			TableRow[] oldRow = row;
			row = new TableRow[adapter.getCount() - 1 - oldAdapterCount];
			row = LibraryTools.concat(oldRow, row);
		}
		loading = adapter.isLoading();

		if (adapter.getOrientation() == LinearLayout.HORIZONTAL) {
			setHoriTb();
			DataHelper dh = new DataHelper(context);
			// Stored column positions keyed by this view's resource entry name; every table
			// collapses them, shifted right by one when the adapter is imageable.
			String position[][] = dh.selectTBFLD(theme.getResourceEntryName(getId()), fieldNM, "");
			for (int i = 0; i < position.length; i++) {
				for (int j = 0; j < horiTb.size(); j++) {
					if (!adapter.isImageable()) {
						horiTb.get(j).setColumnCollapsed(Integer.parseInt(position[i][0]), true);
					} else {
						int location = Integer.parseInt(position[i][0]) + 1;
						horiTb.get(j).setColumnCollapsed(location, true);
					}
				}
			}
		} else {
			setVertTb();
		}
	}

	/**
	 * Vertical form: on the first call a placeholder title table takes horiTb index 0 and the
	 * scroll view with its inner linear layout is added; each call then adds placeholders for new
	 * rows, a loading row and one DrawingThread.
	 */
	public void setVertTb() {
		if (horiTb.size() == 0) {
			TableLayout title = new TableLayout(context);
			title.addView(new View(context));
			horiTb.add(title);
			scroll = new CustomSimpleScrollView(context);

			scroll.setFillViewport(true);
			linear = new LinearLayout(context);
			linear.setOrientation(LinearLayout.VERTICAL);
			scroll.addView(linear);
			addView(scroll, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}

		// Raises oldAdapterCount from -1 to 0 so the row arithmetic below counts from zero.
		if (adapter.getCount() > 0 && oldAdapterCount < 1) {
			oldAdapterCount = 0;
		}

		// size is the page number of the new row, and page p lives at horiTb index p+1, so a page
		// is missing when size > horiTb.size() - 2. Example with tbRowIndex 5 and no rows drawn: i
		// = 0 creates page table 1 with its first placeholder, i = 1 to 4 add four more, and i = 5
		// creates page table 2.
		for (int i = 0; i < (adapter.getCount() - 1 - oldAdapterCount); i++) {
			int size = ((oldAdapterCount + i) / tbRowIndex);
			if (size > horiTb.size() - 2) {
				TableLayout newTB = new TableLayout(context);
				newTB.addView(new View(context));
				horiTb.add(newTB);
				// Each page's flipper starts with a hidden small progress bar; addView shows it
				// when the page before completes, and AnimationThread removes it after flipping to
				// the table.
				ViewFlipper viewFlipperInner = new ViewFlipper(context);
				LinearLayout l = new LinearLayout(context);
				l.setGravity(Gravity.LEFT | Gravity.TOP);
				ProgressBar p = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
				p.setVisibility(View.GONE);
				l.addView(p);
				viewFlipperInner.addView(l);
				viewFlipper.add(viewFlipperInner);
				linear.addView(viewFlipper.get(viewFlipper.size() - 1), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			} else {
				horiTb.get(horiTb.size() - 1).addView(new View(context));
			}
		}
		// Takes the old loading row out of whichever table holds it before a new one goes on the
		// last page; any failure is ignored.
		try {
			for (int i = 0; i < horiTb.size(); i++) {
				horiTb.get(i).removeView(loadingRow);
			}
		} catch (Exception e) {
		}

		// Set before drawing starts so the scroll listener and the "more" button do nothing until
		// DrawingThread clears it.
		if (loading && adapter.getCount() > 1) {
			onLoading = true;
			setLoading(horiTb.get(horiTb.size() - 1));
		}

		// Runs once; the thread draws only up to the end of the page containing oldAdapterCount,
		// and later pages come from the scroll listener.
		for (int i = 0; i < 1; i++) {
			DrawingThread th = new DrawingThread(adapter, context, oldAdapterCount);
			th.execute((Void) null);
		}

		// Re-applies the stored listener and background to the resized row array; all three calls
		// share one try, so an exception in an earlier one skips the scroll listener setup.
		try {
			setOnItemClickListener(listener);
			setTableListBackgroundRes(resid);

			setTableSrcoll();

		} catch (Exception e) {
		}
	}

	/**
	 * Horizontal form: on the first call the header table at index 0 stretches all columns and is
	 * added above the scroll view using the static sizes; the header row is rebuilt every call and
	 * the rest mirrors setVertTb.
	 */
	public void setHoriTb() {
		if (cacheHeaderRow == null) {
			cacheHeaderRow = new TableRow[1];
		}

		// Grows the same way as row: new slots only for rows beyond oldAdapterCount.
		if (cacheContentRow == null) {
			cacheContentRow = new TableRow[adapter.getCount() - 1];
		} else {
			TableRow[] oldRow = cacheContentRow;

			cacheContentRow = new TableRow[adapter.getCount() - 1
					- oldAdapterCount];
			cacheContentRow = LibraryTools.concat(oldRow, cacheContentRow);
		}

		if (horiTb.size() == 0) {
			horiTb.add(new TableLayout(context));
			horiTb.get(0).setStretchAllColumns(true);

			addView(horiTb.get(0), TABLEWIDTH, TITLEHEIGHT);

			scroll = new CustomSimpleScrollView(context);

			scroll.setFillViewport(true);
			linear = new LinearLayout(context);
			linear.setOrientation(LinearLayout.VERTICAL);
			scroll.addView(linear, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			scroll.setSmoothScrollingEnabled(true);
			addView(scroll, TABLEWIDTH, CONTENTHEIGHT);
		}

		// With i = j = k = 0 this replaces the header row, so a new adapter's header takes effect.
		setHoriTbContent(horiTb.get(0), 0, 0, 0, adapter);
		if (adapter.getCount() > 0 && oldAdapterCount < 1) {
			oldAdapterCount = 0;
		}
		for (int i = 0; i < (adapter.getCount() - 1 - oldAdapterCount); i++) {
			int size = ((oldAdapterCount + i) / tbRowIndex);
			if (size > horiTb.size() - 2) {
				TableLayout newTB = new TableLayout(context);
				newTB.addView(new View(context));
				horiTb.add(newTB);

				ViewFlipper viewFlipperInner = new ViewFlipper(context);
				LinearLayout l = new LinearLayout(context);
				l.setGravity(Gravity.LEFT | Gravity.TOP);
				ProgressBar p = new ProgressBar(context, null,
						android.R.attr.progressBarStyleSmall);
				p.setVisibility(View.GONE);
				l.addView(p);
				viewFlipperInner.addView(l);
				viewFlipper.add(viewFlipperInner);
				linear.addView(viewFlipper.get(viewFlipper.size() - 1),
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			} else {
				horiTb.get(horiTb.size() - 1).addView(new View(context));
			}
		}

		try {
			for (int i = 0; i < horiTb.size(); i++) {
				horiTb.get(i).removeView(loadingRow);
			}
		} catch (Exception e) {
		}

		if (loading && adapter.getCount() > 1) {
			Log.e("onLoading", onLoading + " onLoading");
			onLoading = true;
			setLoading(horiTb.get(horiTb.size() - 1));
		}

		for (int i = 0; i < 1; i++) {
			DrawingThread th = new DrawingThread(adapter, context,
					oldAdapterCount);
			th.execute((Void) null);
		}

		try {
			setOnItemClickListener(listener);
			setTableListBackgroundRes(resid);

			setTableSrcoll();

		} catch (Exception e) {
		}
	}

	/**
	 * Chooses by (i, j): (0, 0) replaces the header row from adapter.getView(-1, k, …), (1, 1)
	 * builds content row k into row[k-1], and any other pair adds a row at height 0, position 0
	 * into cacheHeaderRow and others into cacheContentRow[k-1]. Exceptions are swallowed, so a
	 * failing getView leaves the table as it was.
	 */
	public void setHoriTbContent(TableLayout tb, int i, int j, final int k,
			final TableAdapter adapter) {
		if ((i == 0 && j == 0) || (i == 1 && j == 1)) {
			if (i == 1 && j == 1) {
				try {
					row[k - 1] = (TableRow) adapter.getView(-1, k, new View(
							context), this);
					tb.addView(row[k - 1], LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
				} catch (Exception e) {
				}

			} else {
				try {
					tb.removeView(headerRow);
				} catch (Exception e1) {
				}
				try {

					headerRow = (TableRow) adapter.getView(-1, k, new View(
							context), this);

					// The header consumes every touch and hands it to gestureDetector, which is
					// how a double tap reaches GestureListener.
					headerRow.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							gestureDetector.onTouchEvent(event);
							return true;
						}
					});

					tb.addView(headerRow, LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);

				} catch (Exception e) {
				}
			}
		} else {
			try {
				if (k == 0) {
					cacheHeaderRow[k] = (TableRow) adapter.getView(0, k,
							new View(context), null);

					tb.addView(cacheHeaderRow[k], LayoutParams.MATCH_PARENT, 0);
				} else {
					cacheContentRow[k - 1] = (TableRow) adapter.getView(0, k,
							new View(context), null);

					tb.addView(cacheContentRow[k - 1],
							LayoutParams.MATCH_PARENT, 0);
				}
			} catch (Exception e) {
			}
		}
	}

	public TableLayout getHoriTbHeader() {
		return horiTb.get(0);
	}

	/**
	 * Returns the page tables without the header, or null while no page exists; the list is new
	 * each call but holds the live tables.
	 */
	public List<TableLayout> getTbContents() {
		List<TableLayout> returnTableList = new ArrayList<TableLayout>();

		for (int i = 1; i < horiTb.size(); i++) {
			returnTableList.add(horiTb.get(i));
		}

		if (horiTb.size() <= 1) {
			returnTableList = null;
		}
		return returnTableList;
	}

	public LinearLayout getTbContent() {
		return linear;
	}

	/**
	 * Appends a loading row to tb: a "more" button unless the theme supplies buttonprogresslayout,
	 * whose layout is used instead. The button calls onLoading only when no load is running.
	 */
	public void setLoading(final TableLayout tb) {
		try {
			if (loadingPosition != -1) {
				try {
					tb.removeView(loadingRow);
				} catch (Exception e) {
				}
			}
			loadingRow = new TableRow(context);
			loadingRow.setGravity(Gravity.CENTER_VERTICAL);

			if (theme.getTheme("buttonprogresslayout") == null) {
				LinearLayout progressLinear = new LinearLayout(context);

				progressLinear.setPadding(
						(int) ImageDPI.convertDPToPix(5.0), 0, 0, 0);
				progressLinear.setGravity(Gravity.CENTER);
				CustomButton btn = new CustomButton(context);

				btn.setTextSize(10.0f);
				btn.setText(theme.getString("more"));
				btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!onLoading) {
							onLoading();
						}
					}

				});
				progressLinear.addView(btn, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);

				loadingRow.addView(progressLinear, LayoutParams.MATCH_PARENT,
						(int) ImageDPI.convertDPToPix(40.0));
			} else {
				LinearLayout progressLinear = (LinearLayout) theme
						.getTheme("buttonprogresslayout");
				loadingRow.addView(progressLinear, LayoutParams.MATCH_PARENT,
						(int) ImageDPI.convertDPToPix(40.0));
			}
			tb.addView(loadingRow, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			loadingPosition = adapter.getCount() + 1;
		} catch (Exception e) {
			Log.e("loading error",
					e.getMessage() + " e");
		}
	}

	/**
	 * Swaps the loading row's content for a 20 dp spinner with "Loading.." text, or the themed
	 * progresslayout; it sets onLoading but does not start any drawing itself.
	 */
	public void onLoading() {
		try {
			onLoading = true;
			loadingRow.removeAllViews();

			if (theme.getTheme("progresslayout") == null) {
				LinearLayout progressLinear = new LinearLayout(context);

				progressLinear.setPadding(
						(int) ImageDPI.convertDPToPix(5.0), 0, 0, 0);
				progressLinear.setGravity(Gravity.CENTER);
				ProgressBar progress = new ProgressBar(context, null,
						android.R.attr.progressBarStyleInverse);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(int) ImageDPI.convertDPToPix(20.0),
						(int) ImageDPI.convertDPToPix(20.0));

				progress.setLayoutParams(params);
				TextView progressText = new TextView(context);
				progressText.setText("Loading..");

				progressLinear.addView(progress, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				progressLinear.addView(progressText,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				loadingRow.addView(progressLinear, LayoutParams.MATCH_PARENT,
						(int) ImageDPI.convertDPToPix(40.0));
			} else {
				LinearLayout progressLinear = (LinearLayout) theme
						.getTheme("progresslayout");
				loadingRow.addView(progressLinear, LayoutParams.MATCH_PARENT,
						(int) ImageDPI.convertDPToPix(40.0));
			}
		} catch (Exception e) {
			Log.e("loading error",
					e.getMessage() + " e");
		}
	}

	public boolean getOnLoading() {
		return onLoading;
	}

	/**
	 * Example: tbRowIndex 5, adapter count 9 and differentSize 3 give currentAdapterCount 8 and
	 * previousAdapterCount 11, so pages drop from 3 to 2. Rows 11, 10 and 9 are removed in that
	 * order; row 11 is row[10] on horiTb index ceil(11 / 5) = 3, and each removal lowers
	 * oldAdapterCount.
	 */
	public void clear(int differentSize) {
		// Remove rows starting from the last position
		try {
			int currentAdapterCount = adapter.getCount() - 1;
			int previousAdapterCount = currentAdapterCount + differentSize;
			int currentSize = (int) Math.ceil((currentAdapterCount * 1.0) / tbRowIndex);
			int previousSize = (int) Math.ceil((previousAdapterCount * 1.0) / this.tbRowIndex);

			for (int i = differentSize; i > 0; i--) {
				int removeIndex = currentAdapterCount + i;

				try {
					int size = (int) Math.ceil(removeIndex * 1.0 / tbRowIndex);

					if (horiTb.get(size).indexOfChild((row[removeIndex - 1])) > -1) {
						Log.e("oldAdapterCount", "exist ");
						horiTb.get(size).removeView(row[removeIndex - 1]);
						oldAdapterCount--;
					}
				} catch (Exception e) {
					Log.e("eeee", " haven't exist ");
				}
			}

			// Drops each emptied trailing page: its table from the flipper, its horiTb entry, and
			// its flipper from linear and from viewFlipper.
			for (int i = 0; i < (previousSize - currentSize); i++) {
				try {
					viewFlipper.get(viewFlipper.size() - 1).removeView(
							horiTb.get(horiTb.size() - 1));
					horiTb.remove(horiTb.size() - 1);
					linear.removeView(viewFlipper.get(viewFlipper.size() - 1));
					viewFlipper.remove(viewFlipper.size() - 1);
				} catch (Exception e) {
					Log.e("eeee",
							e.getMessage() + " | ");
				}
			}
		} catch (Exception e) {
		}

		for (int i = 0; i < differentSize; i++) {
			try {
				vertTBOutside
						.removeView(row[oldAdapterCount + 1 - (i + 1)]);

			} catch (Exception e) {
				break;
			}
		}

		// Truncates row to the new content count, keeping the leading rows; loadingPosition is set
		// again so the next setLoading removes the old loading row.
		try {
			loadingPosition = adapter.getCount() + 1;

			TableRow[] oldRow = row;
			row = new TableRow[adapter.getCount() - 1];
			for (int i = 0; i < row.length; i++) {
				row[i] = oldRow[i];
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Attaches the listener to rows from index 0; the caught exception stops the loop at the first
	 * null row, and rows drawn later get theirs from the per-position overload when DrawingThread
	 * builds them.
	 */
	public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
		try {
			this.listener = listener;
			for (int i = 0; i < row.length; i++) {
				final int j = i;
				row[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						View v;
						// In multi-select the row's first child must be a LinearLayout whose first
						// child is a CheckBox; the box last checked through these listeners is
						// unchecked, and the clicked box becomes the reported view.
						if (adapter.isMultiSelect()) {
							if (check != null) {
								check.setChecked(false);
							}
							check = (CheckBox) ((LinearLayout) row[j]
									.getChildAt(0)).getChildAt(0);
							check.setChecked(true);

							v = ((LinearLayout) row[j].getChildAt(0))
									.getChildAt(0);
						} else {

							// Single select restores the previous row's background to resid and
							// highlights this one with colorCode; the reported view is the row's
							// second child when imageable, otherwise the first.
							if (selectedRow != null) {

								selectedRow.setBackgroundResource(resid);
							}
							selectedRow = row[j];
							selectedRow.setBackgroundColor(colorCode);
							if (adapter.isImageable()) {
								v = row[j].getChildAt(1);
							} else {
								v = row[j].getChildAt(0);
							}
						}

						// The parent argument is null and the id is the row view's own id.
						listener.onItemClick(null, v, j,
								row[j].getId());
					}
				});
			}
		} catch (Exception e) {
			Log.e("e", "No record for listener!");
		}
	}

	/**
	 * Same click behavior for one row; DrawingThread calls it right after that row is built.
	 */
	public void setOnItemClickListener(final AdapterView.OnItemClickListener listener,
			final int position) {
		try {
			this.listener = listener;
			row[position].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					View v;
					if (adapter.isMultiSelect()) {
						if (check != null) {
							check.setChecked(false);
						}
						check = (CheckBox) ((LinearLayout) row[position]
								.getChildAt(0)).getChildAt(0);
						check.setChecked(true);

						v = ((LinearLayout) row[position].getChildAt(0))
								.getChildAt(0);
					} else {

						if (selectedRow != null) {

							selectedRow.setBackgroundResource(resid);
						}
						selectedRow = row[position];
						selectedRow.setBackgroundColor(colorCode);
						if (adapter.isImageable()) {
							v = row[position].getChildAt(1);
						} else {
							v = row[position].getChildAt(0);
						}
					}

					listener.onItemClick(null, v, position,
							row[position].getId());
				}
			});
		} catch (Exception e) {
			Log.e("e", "No record for listener!");
		}
	}

	/**
	 * Highlight applied to the row picked in single-select mode.
	 */
	private int colorCode = Color.rgb(51, 153, 255);

	/**
	 * Zero keeps the earlier resource and changes no row; otherwise every row gets it, and a null
	 * row throws to the caller because nothing here catches.
	 */
	public void setTableListBackgroundRes(final int resid) {
		if (resid != 0) {
			this.resid = resid;

			for (int i = 0; i < row.length; i++) {
				row[i].setBackgroundResource(resid);
			}
		}
	}

	/**
	 * Receives every scroll event after the paging check runs; a null listener is tolerated since
	 * the forwarding call ignores exceptions.
	 */
	public void setTableOnScrollListener(ScrollViewListener onChangedListner) {
		this.onChangedListner = onChangedListner;
	}

	/**
	 * Needs scroll, so it only works after setVertTb or setHoriTb has created it.
	 */
	private void setTableSrcoll() {
		scroll.setScrollViewListener(new onScrollListener());

	}

	/**
	 * Loads the next page once the viewport reaches the bottom of all flippers.
	 */
	class onScrollListener implements ScrollViewListener {
		@Override
		public void onScrollChanged(AbstractScrollView scroll, int x, int y,
				int oldx, int oldy) {
			// The summed flipper heights give the content height; with two 500 px pages and a 400
			// px viewport the check passes once y reaches 600.
			int height = 0;
			try {
				for (int i = 0; i < viewFlipper.size(); i++) {
					height += viewFlipper.get(i).getHeight();
				}

				if ((scroll.getHeight() + y >= height) && !isLock()
						&& !onLoading) {
					// Held until AnimationThread or a failure releases it, so reaching the bottom
					// starts only one load at a time.
					setLock(true);
					if (adapter.getCount() - 1 > oldAdapterCount) {
						onLoading = true;
						
						// Starts at the first row after the last finished page, e.g. tbRowIndex 5
						// and tbRowAppendIndex 2 start at row 10.
						DrawingThread th = new DrawingThread(adapter, context,
								tbRowIndex * tbRowAppendIndex);
						th.execute((Void) null);
					} else {
						setLock(false);
					}
				}
			} catch (Exception e) {
				setLock(false);
			}
			try {
				onChangedListner.onScrollChanged(scroll, x, y, oldx, oldy);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Puts a finished page table into flipper size behind its progress view, shows the next
	 * flipper's progress bar, blocks the calling thread 200 ms, then starts the flip. With no next
	 * flipper the lock is released here and the flip still runs.
	 */
	public void addView(final int size, final View child) {
		try {
			viewFlipper.get(size).addView(child);

			try {
				((LinearLayout) viewFlipper.get(size + 1).getChildAt(0))
						.getChildAt(0).setVisibility(View.VISIBLE);
				Thread.sleep(200);
			} catch (Exception e) {
				setLock(false);
			}
			
			setBackwardAnim(size);
		} catch (Exception e) {
			setLock(false);
		}
	}

	/**
	 * Posted to the flipper so it runs on the UI thread: shows a themed progress dialog, sets
	 * left-in and right-out animations, and hands off to AnimationThread, whose handlers are
	 * created here and so bind to this thread's looper.
	 */
	public void setBackwardAnim(final int size) {
		viewFlipper.get(size).post(new Runnable() {

			@Override
			public void run() {

				try {
					progressDialog = new CustomProgressDialog(context,  
							theme.getStyle("Dialog"));
					progressDialog.setMessage(theme.getString("loading"));
					progressDialog.setProgress(0);
					progressDialog.setMax(100);
					progressDialog.show();
					Thread.sleep(100);

					viewFlipper.get(size).setInAnimation(
							anim.inFromLeftAnimation());
					viewFlipper.get(size).setOutAnimation(
							anim.outToRightAnimation());
					AnimationThread animThread = new AnimationThread(
							viewFlipper.get(size), anim, progressDialog);

					animThread.start();
				} catch (Exception e2) {
					setLock(false);
				}
			}
		});
	}

	/**
	 * Waits off the UI thread, then asks the UI-thread handler to flip.
	 */
	public class AnimationThread extends Thread {

		private ViewFlipper viewFlipper;
		private LibraryAnimation anim;
		private CustomProgressDialog progressDialog;

		Handler animationHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Flips to the page table, then removes the progress view at index 0 so the table
				// remains, and releases the lock.
				viewFlipper.showNext();
				viewFlipper.removeViewAt(0);
				setLock(false);
			}
		};
		Handler errorHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				setLock(false);
			}
		};

		public AnimationThread(ViewFlipper viewFlipper, LibraryAnimation anim,
				CustomProgressDialog progressDialog) {
			this.viewFlipper = viewFlipper;
			this.anim = anim;
			this.progressDialog = progressDialog;
		}

		/**
		 * Waits 400 ms before the flip; if the sleep is interrupted errorHandler only releases the
		 * lock, and the dialog is dismissed from this worker thread in both cases.
		 */
		@Override
		public synchronized void run() {
			try {
				Thread.sleep(400);
				animationHandler.sendMessage(animationHandler.obtainMessage());
			} catch (Exception e) {
				errorHandler.sendMessage(errorHandler.obtainMessage());
			}
			progressDialog.dismiss();
		}
	}

	/**
	 * Set when a scroll-triggered load begins and cleared after the flip or on any failure along
	 * the way.
	 */
	private boolean lock = false;

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	public boolean isLock() {
		return this.lock;
	}

	/**
	 * Draws the rows of one page: the background loop chooses rows and each row is built in a
	 * runnable posted to the UI thread.
	 */
	public class DrawingThread extends
			AsyncTask<Void, Void, Void> {
		private TableLayout tb;

		private TableLayout tb2;

		private TableAdapter adapter;

		private int i = 0;

		private int j = 0;

		private int startIndex = 0;

		public DrawingThread(TableAdapter adapter, Context context,
				int startIndex) {
			this.adapter = adapter;
			this.startIndex = startIndex;
		}

		@Override
		protected Void doInBackground(Void... unused) {
			try {
				Thread.currentThread().setName("TableDrawThread");

				// The loop ends at the end of startIndex's page: startIndex 7 with tbRowIndex 5
				// runs i = 7, 8, 9, and stops sooner at adapter.getCount() - 1.
				for (int i = startIndex; i < ((startIndex / tbRowIndex)
						* tbRowIndex + tbRowIndex); i++) {
					if (i < adapter.getCount() - 1) {
						// Rows below oldAdapterCount are already drawn, so only refreshHeaderRow
						// is called for them.
						if (i > (oldAdapterCount - 1)) {
							if (adapter.getOrientation() == LinearLayout.HORIZONTAL) {
								setHoriTbContent(i);
							} else {
								setVertTbContent(i);
							}
						} else {
							adapter.refreshHeaderRow();
						}
					} else {
						break;
					}
				}
			} catch (Exception e) {
			}
			Thread.currentThread().setName("TableDrawThread2");
			return null;
		}

		/**
		 * size is the horiTb index of row i's page and flipper size - 1 belongs to it; posting
		 * there runs the build on the UI thread.
		 */
		public void setVertTbContent(final int i) {
			try {
				final int size = i / tbRowIndex + 1;
				viewFlipper.get(size - 1).post(new Runnable() {

					@Override
					public void run() {
						try {
							TableLayout vertTBInside = new TableLayout(context);
							// Adapter position i+1 because position 0 is the header; a fresh
							// TableLayout is passed as the first argument.
							row[i] = (TableRow) adapter.getView(vertTBInside, i + 1,
									new View(context), null);

							// Replaces the placeholder in slot i % tbRowIndex so row order within
							// the page follows adapter order.
							horiTb.get(size).removeViewAt(i % tbRowIndex);
							horiTb.get(size).addView(row[i], (i) % tbRowIndex);

							setOnItemClickListener(listener,
									i);

							oldAdapterCount++;

							if ((i + 1) == (adapter.getCount() - 1)) {
								onLoading = false;
							}

							// When the last row of the page or of the data is built, the page is
							// shown via addView and recorded; e.g. tbRowIndex 5 and i = 4 give
							// size 1, put horiTb[1] into flipper 0 and set tbRowAppendIndex to 1.
							if ((i + 1) == ((startIndex / tbRowIndex) * tbRowIndex + tbRowIndex)
									|| (adapter.getCount() - 1) == (i + 1)) {
								addView(size - 1, horiTb.get(size));
								tbRowAppendIndex = size;
								onLoading = false;
							}
						} catch (Exception e) {
							Log.e("e", e.getMessage() + " error");
						}
					}
				});
			} catch (Exception e) {
				Log.e("e", e.getMessage() + " error");
			}
		}

		/**
		 * Same as setVertTbContent except the adapter is asked with -1 as its first argument.
		 */
		public void setHoriTbContent(final int i) {
			try {
				final int size = i / tbRowIndex + 1;
				viewFlipper.get(size - 1).post(new Runnable() {

					@Override
					public void run() {
						try {
							row[i] = (TableRow) adapter.getView(-1, i + 1,
									new View(context), null);

							horiTb.get(size).removeViewAt(i % tbRowIndex);
							horiTb.get(size).addView(row[i], (i) % tbRowIndex);

							setOnItemClickListener(listener,
									i);
							oldAdapterCount++;

							if ((i + 1) == (adapter.getCount() - 1)) {
								onLoading = false;
							}

							if ((i + 1) == ((startIndex / tbRowIndex) * tbRowIndex + tbRowIndex)
									|| (adapter.getCount() - 1) == (i + 1)) {
								addView(size - 1, horiTb.get(size));
								tbRowAppendIndex = size;
								onLoading = false;
							}
						} catch (Exception e) {
							Log.e("e", e.getMessage() + " error");
						}
					}
				});
			} catch (Exception e) {
				Log.e("e", e.getMessage() + " error");
			}
		}
	}

	/**
	 * Handles the header's gestures; only a double tap changes anything.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Expands every stored collapsed column in every table, with the same imageable shift
			// setAdapter uses, then calls deleteTB with this view's resource entry name.
			DataHelper dh = new DataHelper(context);
			String position[][] = dh.selectTBFLD(theme.getResourceEntryName(getId()),
					fieldNM, "");
			for (int i = 0; i < position.length; i++) {
				for (int j = 0; j < horiTb.size(); j++) {
					horiTb.get(j).setColumnCollapsed(
							Integer.parseInt(position[i][0]) + (adapter.isImageable() ? 1 : 0), false);
				}
			}
			dh.deleteTB(theme.getResourceEntryName(getId()));
			return true;
		}
	}

}
