package library.main.thread;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import library.main.adapter.CustomSimpleAdapter;
import library.main.custom.CustomDataView;
import library.main.custom.CustomSimpleListView;
import library.main.general.TextViewFormat;
import library.main.pagecontent.ViewItems;
import library.main.parser.SimpleItemParser;
import library.main.setting.Configuration;
import library.main.theme.Theme;

import lanmevio.main.drawing.ImageDPI;

/**
 * This class will help you to perform text-size changing for the simple list
 * view. It will show a "Preview" styling text and the seekbar for user to move
 * and change the text size
 * 
 * @see CustomSimpleListView
 * @see SimpleItemParser
 * @see RemoveViewThread
 * @see TextViewFormat
 *
 */
public class TableSizeChangeThread implements SeekBar.OnSeekBarChangeListener {
	private ViewItems viewItems;
	private SimpleItemParser itemParsers;
	private CustomDataView dataTable = null;
	private TextViewFormat textViewFormat;
	private CustomSimpleAdapter adapterList;
	private Toast t;
	private TextView previewTxt;
	private CustomSimpleListView tb;
	private RelativeLayout extraLayout;
	private int textSize;
	private int progress;
	private RemoveViewThread viewThread;

	/**
	 *
	 * Initialize and get the current text-size and text-style
	 * 
	 * @param viewItems
	 *            current view group
	 * @param theme
	 *            current theme
	 * @param dataTable
	 *            this data table
	 * @param extraLayout
	 *            this is a layout where the seekbar would be placed
	 * @param maxTextSize
	 *            maximum text size that is allowed to be applied
	 * @see Theme
	 */
	public TableSizeChangeThread(ViewItems viewItems, Theme theme,
			CustomDataView dataTable, RelativeLayout extraLayout,
			int maxTextSize) {

		t = Toast.makeText(viewItems.getContext(), "", Toast.LENGTH_SHORT);
		this.viewItems = viewItems;
		this.itemParsers = dataTable.getItemParsers();
		this.textViewFormat = dataTable.getTextViewFormat();
		this.adapterList = dataTable.getAdapterList();
		this.dataTable = dataTable;
		// Truncates the stored size, e.g. 15.5 becomes 15.
		int textSize = (int) this.dataTable.getTextViewFormat().getTextSize();
		this.textSize = textSize;
		this.extraLayout = extraLayout;

		init(theme, maxTextSize);
	}

	/**
	 * This constructor will use minimum element of adapterList
	 * 
	 * @param viewItems
	 *            current view group
	 * @param theme
	 *            current theme
	 * @param itemParsers
	 *            the itemParser
	 * @param textViewFormat
	 *            TextViewFormat text-views
	 * @param adapterList
	 *            the adapter List
	 * @param tb
	 *            the table list
	 * @param extraLayout
	 *            layout where the control would be placed
	 * @param textSize
	 *            text size
	 * @param maxTextSize
	 *            maximum text size that is allowed to be applied
	 */
	public TableSizeChangeThread(ViewItems viewItems, Theme theme,
			SimpleItemParser itemParsers, TextViewFormat textViewFormat,
			CustomSimpleAdapter adapterList, CustomSimpleListView tb,
			RelativeLayout extraLayout, int textSize, int maxTextSize) {
		t = Toast.makeText(viewItems.getContext(), "", Toast.LENGTH_SHORT);
		this.viewItems = viewItems;
		this.itemParsers = itemParsers;
		this.textViewFormat = textViewFormat;
		this.adapterList = adapterList;
		this.tb = tb;
		this.textSize = textSize;
		this.extraLayout = extraLayout;

		init(theme, maxTextSize);
	}

	/**
	 * This method will initialize all variable
	 * 
	 * @param theme
	 *            current theme
	 * @param maxTextSize
	 *            maximum text size that is allowed to be applied
	 */
	public void init(Theme theme, int maxTextSize) {

		// Cleared first so a repeated init does not stack a second bar.
		extraLayout.removeAllViews();
		previewTxt = new TextView(viewItems.getContext());
		previewTxt.setText("Preview");
		LinearLayout linearDownLinear = new LinearLayout(
				viewItems.getContext());

		SeekBar seekBar = (SeekBar) theme.getTheme("seekbar");
		// The bar is offset by 5 so that position 0 means size 5. For example, textSize 15 and
		// maxTextSize 30 give position 10 of 25. A progress outside the bar's range is clamped at
		// each call.
		seekBar.setProgress(textSize - 5);
		seekBar.setMax(maxTextSize - 5);
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setProgressDrawable(theme.getDrawable("progress_drawable"));
		seekBar.setThumb(theme.getDrawable("thumb_drawable"));

		linearDownLinear
				.setBackgroundResource(theme.getLayout("rounded_extra"));
		linearDownLinear.setGravity(Gravity.CENTER);
		linearDownLinear.addView(seekBar, android.view.ViewGroup.LayoutParams.FILL_PARENT,
				(int) ImageDPI.convertDPToPix(20));

		extraLayout.setGravity(Gravity.CENTER);
		
		extraLayout.addView(linearDownLinear, android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);

		// The controls are removed 1500 ms after start() unless a touch cancels it.
		viewThread = new RemoveViewThread(extraLayout, 1500);
	}

	/**
	 * This method will start the text-size changing process
	 */
	public void start() {
		viewThread.start();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Holds the text size, not the bar position: position 10 gives size 15.
		this.progress = 5 + progress;

		// One toast is reused to show the preview text at the chosen size.
		t.setView(previewTxt);
		previewTxt.setTextSize(this.progress);
		t.show();

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		try {
			// Cancels the pending removal so the bar stays while dragging. The flag alone suffices
			// if stop throws.
			viewThread.setProceed(false);
			viewThread.stop();
		} catch (Exception e) {

		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Takes the bar's current position and adds the offset of 5.
		textSize = 5 + seekBar.getProgress();

		// A fresh text toast replaces t. Later previews put previewTxt back as its view.
		t = Toast.makeText(viewItems.getContext(), "", Toast.LENGTH_SHORT);
		t.setText("Text Size Changed");
		t.show();

		Configuration conf = new Configuration(viewItems.getContext());
		// The size is saved as a decimal string under this key, overwriting an existing entry or
		// adding a new one.
		String settingName = "txtlisttextsize";

		if (conf.isSettingExist(settingName)) {
			conf.overwriteSetting(settingName, textSize + "");
		} else {
			conf.addNewSetting(settingName, textSize + "");
		}

		textViewFormat.setTextSize(textSize);
		// A null dataTable means the second constructor was used, so tb supplies the orientation
		// and header widths. Orientation 0 limits rows to the header widths.
		if (dataTable == null) {
			if (tb.getOrientation() == 0) {
				itemParsers.notifyChangedWithLimitWidth(tb.getHeaderWidths());
			} else {
				itemParsers.notifyChanged();
			}
		} else {
			if (dataTable.getOrientation() == 0) {
				itemParsers
						.notifyChangedWithLimitWidth(((CustomSimpleListView) dataTable
								.getDataView()).getHeaderWidths());
			} else {
				itemParsers.notifyChanged();
			}
		}
		adapterList.notifyDataSetChanged();

		try {
			// A Thread can run only once, so a new one schedules removal 1000 ms after release.
			viewThread = new RemoveViewThread(extraLayout, 1000);
			viewThread.start();

		} catch (Exception ex) {

		}
	}

}
