/*
 * Combines a tab strip and a swipeable pager in one vertical layout: a 50 dp row of
 * CustomTabButtons sits above or below a CustomViewPager. addViews builds a PageControllerAdapter
 * over the given page views and creates one button per page. Tapping a button switches pages, and
 * a page selection recolors the buttons and forwards the event to the caller's listener. refresh,
 * run after size changes and after single-view additions, resets layout params and resizes each
 * page's ScrollView to the pager's size before notifying the adapter.
 */
package com.zenvitor.customcontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zenvitor.adapter.PageControllerAdapter;

import java.util.ArrayList;
import java.util.List;

import library.main.custom.AbstractLinearLayout;

import lanmevio.main.drawing.ImageDPI;

@SuppressLint("NewApi")
public class CustomTabController extends AbstractLinearLayout{
	
	/**
	 * Values for setControllerLayoutStatus; any value other than Controller_Top puts the strip at
	 * the bottom.
	 */
	public static int Controller_Top=0;
	public static int Controller_Bottom=1;
	private CustomViewPager viewItemsPager;
	private List<View> pageControllerView;
	private PageControllerAdapter adapter;
	private AdapterView.OnItemSelectedListener listener;
	private List<CustomTabButton> listBtn;
	private ImageDPI dpi;
	private LinearLayout linear;
	private int linearHeight;
	
	{
		pageControllerView = new ArrayList<View>();
	}
	
	public CustomTabController(Context context, AttributeSet attrs) {
		super(context, attrs, "CustomPageController");
		initView();
	}
	
	public CustomTabController(Context context) {
		super(context);
		initView();
	}
	
	/**
	 * Adds a zero-size, non-focusable EditText through the overridden one-argument addView, which
	 * also schedules a refresh.
	 */
	public void initEditText(){
		EditText text = new EditText(context);
		text.setLayoutParams(new LinearLayout.LayoutParams(0,0));
		text.setFocusable(false);
		text.setFocusableInTouchMode(false);
		this.addView(text);
	}
	
	/**
	 * The strip is added first and the pager second, so the tabs start on top; -1 is MATCH_PARENT
	 * for both widths and for the pager height.
	 */
	public void initView(){
		this.setOrientation(LinearLayout.VERTICAL);
		dpi = ImageDPI.getInstance();
		linearHeight = (int)ImageDPI.convertDPToPix(50); 
		try{
			LinearLayout.LayoutParams params = new 
					LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			
			viewItemsPager = new CustomViewPager(context);
			
			viewItemsPager.setLayoutParams(params);
			
			 
			
			linear = new LinearLayout(context);
			// The strip's 5 dp bottom padding comes out of its fixed 50 dp height.
			linear.setPadding(0, 0, 0, (int)ImageDPI.convertDPToPix(5));
			linear.setGravity(Gravity.CENTER);
			
			super.addView(linear, -1, linearHeight);	
			
			
			super.addView(viewItemsPager, -1, -1);	
		
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Only this one-argument form is overridden, and each such addition schedules refresh(-1),
	 * which reads the controller's current height.
	 */
	@Override
	public void addView(View child){
		super.addView(child);
		refresh(-1);
	}
	
	/**
	 * Removes everything, including extra children such as the EditText, and re-adds only the
	 * strip and the pager in the requested order.
	 */
	public void setControllerLayoutStatus(int status){
		removeAllViews();
		if(status == Controller_Top){
			addView(linear, ViewGroup.LayoutParams.MATCH_PARENT, linearHeight);	
			addView(viewItemsPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);	
		}else{
			addView(viewItemsPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			addView(linear, ViewGroup.LayoutParams.MATCH_PARENT, linearHeight);
				
		}
	}
	/**
	 * Needs this.theme to be set, and the tab_button layout's root must be a CustomTabButton or
	 * the cast fails. Each button saves its background before any highlighting so unselected tabs
	 * can be restored, and a page without a tag keeps the button's default text. j is a
	 * per-iteration copy, so each listener jumps to its own page.
	 */
	public void setLinearView(List<View> pageControllerView){
		linear.removeAllViews();
		listBtn = new ArrayList<CustomTabButton>();
		for(int i = 0; i < pageControllerView.size(); i++){
			final int j = i;
			CustomTabButton btnTitle = (CustomTabButton)this.theme.getOriginalTheme("tab_button", linear, false);
			
			btnTitle.setThisOriginalDrawable();
			try{
				btnTitle.setText(pageControllerView.get(i).getTag().toString());
			}catch(Exception e){}
			btnTitle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					setCurrentItem(j);
				}
			});
			
			linear.addView(btnTitle);
			listBtn.add(btnTitle);
		}
	}
	
	

	/**
	 * Always returns null and zero, so this layout reports no children through these methods.
	 */
	@Override
	public Object getChildIndex(int arg0) {
		return null;
	}

	@Override
	public int getChildNumber() {
		return 0;
	}
	
	/**
	 * Must run before refresh or selection handling can work, since they use the adapter and the
	 * listBtn list that this call sets up.
	 */
	public void addViews(List<View> pageControllerView){
		this.pageControllerView = pageControllerView;
		adapter = new PageControllerAdapter(context, 
											this.pageControllerView);
		adapter.setViewPager(viewItemsPager);
		viewItemsPager.setAdapter(adapter);
		setLinearView(pageControllerView);
	}
	
	/**
	 * Wraps the caller's listener. On each selection every button is restyled: the selected index
	 * gets the tab_selected color and the rounded_tab_focused drawable, and the others get the
	 * tab_no_selected color and their saved background.
	 */
	public void setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener){
		this.listener = listener;
		viewItemsPager.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
				try{
					listener.onNothingSelected(adapter);
				}catch(Exception e){
					
				}
				
			}

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				for(int i = 0; i < listBtn.size(); i++){
					if(i==arg2){
						// A failed color lookup is ignored, so the background is still set.
						try{
							listBtn.get(i).setTextColor(theme.getResources().getColor(theme.getResourcesID("color", "tab_selected")));
						}catch(Exception e){
							
						}
						listBtn.get(i).setBackgroundDrawable(theme.getDrawable("rounded_tab_focused"));
					}else{
						try{
							listBtn.get(i).setTextColor(theme.getResources().getColor(theme.getResourcesID("color", "tab_no_selected")));
						}catch(Exception e){
							
						}
						listBtn.get(i).setBackgroundDrawable(listBtn.get(i).getOriginalDrawable());
						
					}
				}
				try{
					// The caller receives the view two levels inside the selected page: the first
					// child of the page's first child, both cast to LinearLayout. If the page
					// lacks that shape, the exception is logged and the caller is not notified.
					listener.onItemSelected(arg0, ((LinearLayout)((LinearLayout)arg1).getChildAt(0)).getChildAt(0), arg2, arg3);
				}catch(Exception e){
					Log.e("CustomPageController", "" + e.getMessage());
				}
			}
		});
		
		
	}

	@Override
	public void setEditableForm(boolean isEditableForm){
		
	}

	public boolean isEditableForm(){
		return true;
	}
	
	/**
	 * Passes the new height to refresh; any failure is ignored.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
	    super.onSizeChanged(w, h, oldw, oldh);
	    try{
	    	refresh(h);
	    }catch(Exception e){}
	}
	
	/**
	 * The work is posted to the message queue, so it runs after the current call returns rather
	 * than during layout. Any exception, for example before addViews has set the adapter, ends the
	 * refresh silently.
	 */
	public void refresh(final int h){
		try{
			post(new Runnable() {
	
		      public void run() {
		    	   try{
		    		   int height=h;
		  	    	   
		    	       if(height==-1){
		    	    	   height = CustomTabController.this.getHeight();
		    	       }
		    	       
		  	    	   
		    	       for(int i=0;i < CustomTabController.this.getChildCount();i++){
		    	    	   if(!CustomTabController.this.getChildAt(i).equals(viewItemsPager) && !CustomTabController.this.getChildAt(i).equals(linear)){    			    	    		   			    	   
		    	    		   height -= CustomTabController.this.getChildAt(i).getHeight();
		    	    	   }
		    	       }
		    	       
		    	       LinearLayout.LayoutParams params = new 
		    	    		   LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		    	       viewItemsPager.setLayoutParams(params);
		    	       
		    	       LinearLayout.LayoutParams paramsLinear = new 
		    	    		   LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, linearHeight);
		    	       
		    	       linear.setLayoutParams(paramsLinear);
		    	       
		    	       // Each page's ScrollView is resized in its own posted task, so the pager's
		    	       // width and height are read when that task runs rather than now.
		    	       for(int i = 0; i < adapter.getOutsideLinear().length; i++){
				    		try{
				    			final ScrollView s = (ScrollView)adapter.getOutsideLinear()[i].getChildAt(0);
				    			s.post(new Runnable(){  
				    	             public void run() {
				    	          	   LinearLayout.LayoutParams params = new 
				    	          		   LinearLayout.LayoutParams(viewItemsPager.getWidth(), viewItemsPager.getHeight());
				    	                  s.setLayoutParams(params);
				    	             }
				    	        });
				    			
				    		}catch(Exception e){}
				    	}
		    	       
		    	       adapter.notifyDataSetChanged();
		    	   }catch(Exception e){
		    		   
		    	   }
		      }
		    });
		}catch(Exception e){}
	}
	
	/**
	 * Switches to the page with a smooth scroll.
	 */
	public void setCurrentItem(int item){
		viewItemsPager.setCurrentItem(item, true);
	}
	
	public int getCurrentItem(){
		return viewItemsPager.getCurrentItem();
	}
	
}
