/*
 * List of suggestion rows with one "filter" header, tied to a PropertySuggestion. Picking a row
 * sends two column values and the row index to that PropertySuggestion's listener, then hides it.
 * textID, classNm and remark choose which stored suggestions getSuggestion reads through
 * DataTextSuggestion.
 */
package library.main.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import library.main.adapter.BounderAdapter;
import library.main.data.DataTextSuggestion;
import library.main.event.AdapterBindingListener;
import library.main.item.BounderItem;
import library.main.property.PropertySuggestion;

public class CustomSuggestionList extends CustomListViewBounder {
	private String classNm;
	private String textID;
	private String remark;
	private PropertySuggestion propertySuggestion;
	
	public CustomSuggestionList(Context context) {
		super(context);
		initCustomSuggestionList();
	}
	
	public CustomSuggestionList(Context context, AttributeSet attrs) {
		super(context, attrs,"CustomSuggestionList");
		initCustomSuggestionList();
	}
	
	@Override
	public void setVisibility(int visibility) {
		// While a PropertySuggestion is attached, any visibility request hides that
		// PropertySuggestion instead and leaves this list as it is.
		if (this.propertySuggestion != null) {
			propertySuggestion.setVisibility(View.GONE);
		} else {
			super.setVisibility(visibility);
		}
	}
	
	public void initCustomSuggestionList(){
		List<String> header = new ArrayList<String>();
		header.add("filter");
		super.setHeader(header);
		super.setListener(new AdapterBindingListener(){
			public Object binding(View view, MotionEvent event, int position,View parent){
				return false;
			}
	
			public void binding(View view, int selectedItem, View parent){
				int filterIndex = ((BounderAdapter)getAdapter()).getFilterIndex();
				if (propertySuggestion != null) {
					try {
						// Sends the column after the filter column first and the filter column
						// second; for filterIndex 0 that is columns 1 and 0. Errors here are
						// ignored, and the PropertySuggestion is hidden either way.
						propertySuggestion.getPropertySuggestionListener().setSelectedText(((BounderItem)getAdapter().getItem(selectedItem)).getItemItem(filterIndex + 1).toString(),((BounderItem)getAdapter().getItem(selectedItem)).getItemItem(filterIndex).toString(), selectedItem);
					} catch (Exception e) {
					}
					propertySuggestion.setVisibility(View.GONE);
				}
			}
		});
		super.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
	            switch (event.getAction())
	            {
	                case MotionEvent.ACTION_DOWN:
	                    // Keeps the parent from taking the gesture while the finger is down, so
	                    // the list can scroll inside a scrolling container; ACTION_UP releases it.
	                    v.getParent().requestDisallowInterceptTouchEvent(true);
	                    break;
	                case MotionEvent.ACTION_UP:
	                     v.getParent().requestDisallowInterceptTouchEvent(false);
	                     break;
	            }
	            // The event goes to the list's own handling and is always reported as consumed.
	            v.onTouchEvent(event);
	            return true;
			}
        });
	}

	@Override
	public void updateData(Object[][] bItem) {
		// Clears first, so each call replaces the rows instead of adding to them.
		super.clearData();
		super.updateData(bItem);
	} 
	
	public void setSuggestionSelect(String textID,String classNm,String remark){
		this.textID = textID;
		this.classNm = classNm;
		this.remark = remark;
	}
	public String getTextID() {
		return textID;
	}

	public void setTextID(String textID) {
		this.textID = textID;
	}

	public String getClassNm() {
		return classNm;
	}

	public void setClassNm(String classNm) {
		this.classNm = classNm;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String[][] getSuggestion() throws Exception {
		// Uses the values from setSuggestionSelect or the single setters; exceptions from the
		// lookup reach the caller.
		DataTextSuggestion dataTextSuggestion = new DataTextSuggestion(context);
		return dataTextSuggestion.selectSuggestionTextMultipleRow(this.textID,this.classNm,this.remark);
	}

	public PropertySuggestion getPropertySuggestion() {
		return propertySuggestion;
	}

	public void setPropertySuggestion(PropertySuggestion propertySuggestion) {
		this.propertySuggestion = propertySuggestion;
	}
	
}
