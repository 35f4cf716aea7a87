/*
 * Builds a vertical filter form from two parallel arrays read from layout attributes: display
 * labels and field keys. Each key's prefix type picks the input widget placed under its label. The
 * widgets are kept in childViews in key order, so index i pairs a widget with filterChild[i]. The
 * Reset button returns every widget to a default and then calls the reset listener. The Search
 * button turns the widgets into a dataset XML string and hands it to the search listener, and one
 * suggestion overlay is shared by all text inputs.
 */
package com.zenvitor.customcontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvitor.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import library.main.adapter.SpinAdapter;
import library.main.custom.AbstractScrollView;
import library.main.custom.CustomDateTimeDialogPicker;
import library.main.custom.CustomEditText;
import library.main.custom.CustomSpinner;
import library.main.custom.CustomSuggestionList;
import library.main.custom.CustomTextView;
import library.main.fieldproperty.FieldPropertyUpdate;
import library.main.general.Prefix;
import library.main.item.Item;
import library.main.pagecontent.ViewItems;
import library.main.property.PropertyField;

import lanmevio.main.drawing.ImageDPI;

@SuppressLint("NewApi")
public class CustomFilterView extends AbstractScrollView {
	/**
	 * Display texts, one per row; the row loop takes its length from this array.
	 */
	private String[] filterChildLabel;
	/**
	 * Field keys, read by index alongside filterChildLabel; each becomes a varNm in the search
	 * XML, and its prefix type selects the row's widget.
	 */
	private String[] filterChild;
	private List<View> childViews = new ArrayList<View>();
	/**
	 * Five dp converted to pixels in initCustomFilterView; it has to be set before getButtonView
	 * runs, because that method pads both buttons with it.
	 */
	private int padding;
	private FieldPropertyUpdate fieldProperty = FieldPropertyUpdate.getInstance();
	private OnFilterSearchListener searchListener;
	private OnClickListener resetListener;
	public CustomFilterView(Context context) {
		super(context);
		// Empty arrays make initCustomFilterView build no rows, only the suggestion overlay and
		// the buttons.
		this.filterChildLabel = new String[0];
		this.filterChild = new String[0];
		initCustomFilterView();
	}
	public CustomFilterView(Context context, AttributeSet attrs) {
		super(context, attrs, "CustomFilterView");
		this.filterChildLabel = new String[0];
		this.filterChild = new String[0];
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFilterView);
		// Styleable index 1 supplies the label text and index 0 the key text; either array stays
		// empty when its attribute is absent.
		String childLabel = a.getString(1);
		if (childLabel != null)
			this.filterChildLabel = fieldProperty.getTitles(childLabel);
		String child = a.getString(0);
		if (child != null)
			this.filterChild = fieldProperty.getKey(child);
		a.recycle();
		initCustomFilterView();
	}
	public void initCustomFilterView(){
		RelativeLayout outReBounder = new RelativeLayout(this.context);
		LinearLayout outBounder = new LinearLayout(this.context);
		outBounder.setOrientation(LinearLayout.VERTICAL);
		// Children of a RelativeLayout with no position rules are drawn at its top-left, over one
		// another, so the suggestion view added after the loop overlays the form rows.
		outReBounder.addView(outBounder, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		ViewItems viewItems = ViewItems.getInstance();
		View suggestionView = theme.getOriginalTheme("suggestionlist");
		this.padding = (int) ImageDPI.getInstance().convertDPToPix(5); 
		
		for (int i = 0; i < this.filterChildLabel.length; i++){
			CustomTextView txtLabel = new CustomTextView(this.context);
			txtLabel.setText(this.filterChildLabel[i]);
			txtLabel.setPadding(this.padding, this.padding, this.padding, this.padding);
			View childView = new View(this.context);
			Prefix px = new Prefix(this.filterChild[i]);
			// Only the prefix types dt, var, int and bln, matched case-insensitively, create an
			// input widget; any other keeps an empty view, so its label shows with no input.
			if (px.getPrefixType().equalsIgnoreCase("dt")){
				// The date picker starts at today's date; the zero-based Calendar.MONTH value is
				// passed on unchanged.
				childView = theme.getOriginalTheme("datepicker");
				Calendar cal = Calendar.getInstance();
				int year = cal.get(Calendar.YEAR); 
			    int month = cal.get(Calendar.MONTH);
			    int day = cal.get(Calendar.DAY_OF_MONTH); 
				CustomDateTimeDialogPicker dt = (CustomDateTimeDialogPicker) childView;
			    dt.updateDate(day, month, year);
			}
			else if (px.getPrefixType().equalsIgnoreCase("var")){
				// The edit text is tagged with the simple class name of the last entry in the
				// current view class list, so that list must not be empty when a var or int key is
				// present.
				childView = new CustomEditText(this.context);
				((CustomEditText)childView).setClassNm(viewItems.getCurrentViewCls().get(viewItems.getCurrentViewCls().size()-1).getClass().getSimpleName());
				((CustomEditText)childView).setTextID(viewItems.getCurrentViewCls().get(viewItems.getCurrentViewCls().size()-1).getClass().getSimpleName());
				((CustomEditText)childView).setRemark(this.filterChild[i]);
				((CustomEditText)childView).addSuggestionList(suggestionView, (CustomSuggestionList) suggestionView.findViewById(theme.getID("cslSuggestion")));
			}
			else if (px.getPrefixType().equalsIgnoreCase("int")){
				// Same as the var case, except that the keyboard is limited to numbers.
				childView = new CustomEditText(this.context);
				((CustomEditText)childView).setInputType(InputType.TYPE_CLASS_NUMBER);
				((CustomEditText)childView).setClassNm(viewItems.getCurrentViewCls().get(viewItems.getCurrentViewCls().size()-1).getClass().getSimpleName());
				((CustomEditText)childView).setTextID(viewItems.getCurrentViewCls().get(viewItems.getCurrentViewCls().size()-1).getClass().getSimpleName());
				((CustomEditText)childView).setRemark(this.filterChild[i]);
				((CustomEditText)childView).addSuggestionList(suggestionView, (CustomSuggestionList) suggestionView.findViewById(theme.getID("cslSuggestion")));
			}
			else if (px.getPrefixType().equalsIgnoreCase("bln")){
				childView = new CustomSpinner(this.context);
				// A bln row offers True then False, and position 0 is what Reset restores; any
				// exception from updateData is discarded, leaving the spinner as constructed.
				try { ((CustomSpinner)childView).updateData(new String[]{"True","False"});
				} catch (Exception ex){}
			}
			this.childViews.add(childView);
			outBounder.addView(txtLabel, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			outBounder.addView(childView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		outReBounder.addView(suggestionView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		View btnBounder = this.getButtonView();
		outBounder.addView(btnBounder, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		this.addView(outReBounder, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// The hide button lives inside the shared suggestion view; clicking it collapses the
		// suggestion list with GONE, so the list takes no space.
		Button btnHide = (Button) suggestionView.findViewById(theme.getID("btnHide"));
		((PropertyField)btnHide).setValue("|up");
		btnHide.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				CustomSuggestionList csl = (CustomSuggestionList) suggestionView.findViewById(theme.getID("cslSuggestion"));
				csl.setVisibility(View.GONE);
			}		
		});		
	}
	/**
	 * Returns a centred row holding Reset and Search, each with 15 dp side margins, and with 70 dp
	 * of padding above the row.
	 */
	public View getButtonView(){
		LinearLayout btnBounder = new LinearLayout(this.context);
		btnBounder.setGravity(Gravity.CENTER);
		CustomButton btnReset = new CustomButton(this.context);
		btnReset.setText(theme.getString("reset"));
		btnReset.setPadding(this.padding, this.padding, this.padding, this.padding);
		btnReset.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				for (int i = 0; i < childViews.size(); i++)
				{
					// Widgets are matched by exact class name, so a subclass of these types, or
					// the plain View of an unknown prefix, is left unchanged.
					if (childViews.get(i).getClass().getName().equalsIgnoreCase(CustomDateTimeDialogPicker.class.getName()))
					{
						Calendar cal = Calendar.getInstance();
						int year = cal.get(Calendar.YEAR); 
					    int month = cal.get(Calendar.MONTH);
					    int day = cal.get(Calendar.DAY_OF_MONTH); 
						CustomDateTimeDialogPicker dt = (CustomDateTimeDialogPicker) childViews.get(i);
					    dt.updateDate(day, month, year);
					}
					else if (childViews.get(i).getClass().getName().equalsIgnoreCase(CustomEditText.class.getName()))
					{
						((CustomEditText)childViews.get(i)).setText("");
					}
					else if (childViews.get(i).getClass().getName().equalsIgnoreCase(CustomSpinner.class.getName()))
					{
						// Both the spinner and its SpinAdapter are moved to position 0, so the
						// adapter's own selected position stays in step with the spinner.
						CustomSpinner sp = (CustomSpinner)childViews.get(i);
						sp.setSelection(0);
						((SpinAdapter)sp.getAdapter()).setSelectedPosition(0); 
					}
				}
				// When no reset listener is set, the call throws NullPointerException, which the
				// empty catch discards, as it does anything the listener throws.
				try {
					resetListener.onClick(v);
				}
				catch (Exception e) { }
			}
		});
		CustomButton btnSearch = new CustomButton(this.context);
		btnSearch.setText(theme.getString("search"));
		btnSearch.setPadding(this.padding, this.padding, this.padding, this.padding);
		btnSearch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Builds, for example, <dataset><R varNm = "k"  varValue = "v" /></dataset>, with
				// one R element per row; a row whose widget matches none of the three classes gets
				// only varNm.
				String xml = "<dataset>";
				for (int i = 0; i < childViews.size(); i++)
				{
					xml += "<R";
					xml += " varNm = \"" + filterChild[i] + "\" ";
					if (childViews.get(i).getClass().getName().equalsIgnoreCase(CustomDateTimeDialogPicker.class.getName()))
					{
						CustomDateTimeDialogPicker dt = (CustomDateTimeDialogPicker) childViews.get(i);
					    int year = dt.getYear(); 
					    int month = dt.getMonth();
					    int day = dt.getDay(); 
					    DateFormatSymbols dfs = new DateFormatSymbols();
					    // The month becomes a short name from the default locale, indexed by
					    // getMonth(), so day 5 with month index 2 gives 5 Mar followed by the year
					    // in an English locale.
					    String[] months = dfs.getShortMonths();
					    xml += " varValue = \"" + day + " " + months[month] + " " + year + "\" ";
					}
					else if (childViews.get(i).getClass().getName().equalsIgnoreCase(CustomEditText.class.getName())){
						EditText ed = (EditText)childViews.get(i);
						// escape typed text so it cannot break out of the attribute
						xml += " varValue = \"" + TextUtils.htmlEncode(String.valueOf(ed.getText())) + "\" ";
					}
					else if (childViews.get(i).getClass().getName().equalsIgnoreCase(CustomSpinner.class.getName())){
						CustomSpinner sp = (CustomSpinner)childViews.get(i);
						// The value is found by asking the Item at adapter position 0 for the
						// entry at the spinner's selected position.
						xml += " varValue = \"" + ((Item) sp.getAdapter().getItem(0)).getItemItem(sp.getSelectedItemPosition()) + "\" ";
					}
					xml += "/>";
				}
				xml += "</dataset>";
				// As with Reset, a missing or throwing search listener is swallowed without any
				// message.
				try {
					searchListener.onClick(xml, v);
				}
				catch (Exception e) { }
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int sideMargin = (int) ImageDPI.getInstance().convertDPToPix(15); 
		lp.setMargins(sideMargin, 0, (int) ImageDPI.getInstance().convertDPToPix(15), 0);
		btnBounder.addView(btnReset, lp);
		btnBounder.addView(btnSearch, lp);
		int topMargin = (int) ImageDPI.getInstance().convertDPToPix(70); 
		btnBounder.setPadding(0, topMargin, 0, 0);
		return btnBounder;
	}
	public void setResetOnClickListener(OnClickListener listener)
	{
		this.resetListener = listener;
	}
	public void setSearchClickListener(OnFilterSearchListener listener)
	{
		this.searchListener = listener;
	}
	
	/**
	 * Receives the dataset XML and the clicked Search button.
	 */
	public interface OnFilterSearchListener{
		void onClick(String xml, View v);
	}
}
