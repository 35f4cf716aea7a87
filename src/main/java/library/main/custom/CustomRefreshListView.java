/*
 * Builds a vertical pull-to-refresh list from a spinning refresh-icon row, a hidden refresh-button
 * row and a ListView, added in that order. When the list is scrolled to its very top and comes to
 * rest, refresh is called if a RefreshListener is set and reports complete. The button calls
 * refresh directly. setRefreshListener gives the listener a handler that shows the spinner row
 * while refreshing and afterwards hides it, showing the retry button and a toast when the list is
 * empty.
 */
package library.main.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import library.main.event.RefreshListener;
import library.main.theme.Theme;

import lanmevio.main.drawing.ImageDPI;

public class CustomRefreshListView extends AbstractLinearLayout {

	private LinearLayout le;
	private LinearLayout leBtn;
	private ListView lv;
	private ImageView img;
	private Button btn;
	private ImageDPI imageDPI;

	private RefreshListener refreshListener;
	private Animation rotation;

	public CustomRefreshListView(Context context) {
		super(context);
		this.init();
	}

	public CustomRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs, "CustomRefreshListView");
		this.init();
	}

	public void init() {
		this.setOrientation(VERTICAL);
		// The context is cast to Activity to read the display metrics; any other Context throws
		// ClassCastException.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		this.imageDPI = ImageDPI.getInstance(metrics);

		le = new LinearLayout(context);
		this.initLe();

		leBtn = new LinearLayout(context);
		this.initLeBtn();

		lv = new ListView(context);
		this.initLv();

		// The two header rows get a fixed 40 dp height and the list fills the rest.
		this.addView(le, new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) ImageDPI.convertDPToPix(40)));
		this.addView(leBtn, new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) ImageDPI.convertDPToPix(40)));
		this.addView(lv, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			// holds the list's scroll offset; 0 means scrolled to the top
			private int firstVisibleItem = -1;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (refreshListener != null) {
					if (firstVisibleItem == 0) {
						// Refresh fires only when the list is at offset 0, has stopped scrolling
						// and the listener's isComplete returns true.
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							if (refreshListener.isComplete()) {
								refresh();
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				View v = lv.getChildAt(0);
				if (v != null) {
					// Scroll distance in pixels: the number of positions above the first visible
					// one times the first child's height, plus how far that child is scrolled off.
					// Example: position 2, height 50 and top -10 give 110; only position 0 with
					// top 0 gives 0. Before any scroll the value stays -1, so no refresh fires.
					int scrolly = -v.getTop()
							+ lv.getFirstVisiblePosition() * v.getHeight();
					this.firstVisibleItem = scrolly;
				}
			}

		});
	}

	public void initLe() {
		Theme theme = Theme.getInstance(context, false);
		le.setPadding(0, (int) ImageDPI.convertDPToPix(5), 0,
				(int) ImageDPI.convertDPToPix(5));
		le.setGravity(Gravity.RIGHT);
		img = (ImageView) theme.getOriginalTheme("img_refresh", le, false);
		// If the animation resource or the icon can't be used, the exception is ignored and the
		// icon is not added to the row.
		try {
			rotation = AnimationUtils.loadAnimation(context,
					theme.getResourcesID("anim", "anim_btn_refresh"));
			rotation.setRepeatCount(Animation.INFINITE);
			// The rotation repeats indefinitely and starts at construction, while the icon row is
			// still visible.
			img.startAnimation(rotation);
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
					(int) ImageDPI.convertDPToPix(30),
					(int) ImageDPI.convertDPToPix(30));
			linearLayoutParams.gravity = Gravity.RIGHT;
			le.addView(img, linearLayoutParams);
		} catch (Exception e) {
		}
	}

	public void initLeBtn() {
		Theme theme = Theme.getInstance(context, false);
		leBtn.setPadding(0, (int) ImageDPI.convertDPToPix(5), 0,
				(int) ImageDPI.convertDPToPix(5));
		leBtn.setGravity(Gravity.RIGHT);
		btn = (Button) theme.getOriginalTheme("btn_refresh", leBtn, false);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				refresh();				
				
			}
		});
		try {
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
					(int) ImageDPI.convertDPToPix(30),
					(int) ImageDPI.convertDPToPix(30));
			linearLayoutParams.gravity = Gravity.RIGHT;
			leBtn.addView(btn, linearLayoutParams);
			// The button row starts hidden; Refreshed shows it only when the list is empty.
			leBtn.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	public void initLv() {
		Theme theme = Theme.getInstance(context, false);
		lv.setDivider(theme.getDrawable("lv_divider"));
		lv.setDividerHeight((int) ImageDPI.convertDPToPix(1));
		// A zero cache color hint keeps the list background transparent while scrolling.
		lv.setCacheColorHint(0);
	}

	public void refresh() {
		// Requires a listener from setRefreshListener. It runs the listener's refresh and then the
		// handler's Refreshing, which shows the spinner row.
		this.refreshListener.refresh();
		if(this.refreshListener.getRefreshingHandler() != null) {
			this.refreshListener.getRefreshingHandler().Refreshing();
		}
	}

	public RefreshListener getRefreshListener() {
		return refreshListener;
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		// Links the listener back to this view and gives it the handler that controls the header
		// rows' visibility; the listener must not be null.
		this.refreshListener = refreshListener;
		this.refreshListener.setCustomRefreshListView(this);
		this.refreshListener
				.setRefreshingHandler(new RefreshListener.RefreshingHandler() {

					@Override
					public void Refreshing() {
						leBtn.setVisibility(View.GONE);
						img.startAnimation(rotation);
						le.setVisibility(View.VISIBLE);
					}

					@Override
					public void Refreshed() {
						le.setVisibility(View.GONE);
						// A missing or empty adapter counts as no records, so the retry button and
						// a toast appear instead.
						if(lv.getAdapter() != null && lv.getAdapter().getCount() > 0) {
							leBtn.setVisibility(View.GONE);
						} else {
							leBtn.setVisibility(View.VISIBLE);
							Toast.makeText(context, "No Record ! Try refresh later !",
									Toast.LENGTH_LONG).show();
						}
							
					}
				});
	}

	public ListView getListView() {
		return lv;
	}

	public void setListView(ListView listView) {
		// Only replaces the field: the new list is not added to the layout, and the scroll
		// listener stays on the old one.
		lv = listView;
	}

	@Override
	public boolean isEditableForm() {
		return false;
	}

	@Override
	public void setEditableForm(boolean editableForm) {
		
	}

	@Override
	public Object getChildIndex(int index) {
		return null;
	}

	@Override
	public int getChildNumber() {
		return 0;
	}
	
	

}
