/*
 * A toggle button that can also be dragged. A touch that stays within half the view's width and
 * height is a tap. A tap switches between the off and on theme drawables, sets the shared static
 * editable flag, and turns property mode on or off for the last page view if it is a CustomForm.
 * Larger movements are passed to the superclass drag handling. Each new instance registers itself
 * as the current one and starts hidden in the off state, until allowPropertySetting shows it.
 */
package library.main.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

import library.main.pagecontent.ViewItems;

public class CustomLinearButtonDragDrop extends CustomLinearDragDrop {
	
	/**
	 * The on/off state is read by comparing the view background with this exact object through
	 * equals, so a background from elsewhere is always treated as "on".
	 */
	private Drawable first = theme.getDrawable("offproperty");
	private Drawable second = theme.getDrawable("onproperty");
	/**
	 * Static, so every instance shares the edit flag. getInstance returns the most recently built
	 * button; it is held weakly, so a destroyed screen's view can still be freed.
	 */
	private static WeakReference<CustomLinearButtonDragDrop> currentObject=new WeakReference<CustomLinearButtonDragDrop>(null);
	private static boolean editable=false;
	/**
	 * True from touch down until a move exceeds the threshold, after which the gesture counts as a
	 * drag.
	 */
	private boolean click=false;
	private View.OnClickListener listener;
	private Context context;
	/**
	 * Touch-down coordinates, used as the reference point for the drag threshold.
	 */
	private float oldXvalue;
	private float oldYvalue;
	
	/**
	 * Returns null if no button has been built yet or the last one has been garbage-collected.
	 */
	public static CustomLinearDragDrop getInstance() {
		return getInstance_2();
	}
	public CustomLinearButtonDragDrop(Context cnt) {
		super(cnt);
		this.context=cnt;
		initLinearButtonDragDrop();
	}
	public CustomLinearButtonDragDrop(Context cnt,AttributeSet atr) {
		super(cnt,atr,"CustomLinearButtonDragDrop");
		this.context=cnt;
		initLinearButtonDragDrop();
	}
	
	
	public static CustomLinearButtonDragDrop getInstance_2(){
		return currentObject.get();
	}
	
	public void allowPropertySetting(){
		this.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Besides hiding the button, this resets the shared flag and the last form's property mode, so
	 * every button in the app reads as not editable. An empty page list makes get(-1) throw, which
	 * is caught and ends the call silently.
	 */
	public void disallowPropertySetting(){
		try{
			this.setVisibility(View.GONE);
			this.setBackgroundDrawable(first);
			editable=false;
			
			//give property not allowed
			ViewItems viewItems = ViewItems.getInstance(context);
			View last=viewItems.getList().get(viewItems.getList().size()-1);
			// The exact class name is compared, so subclasses of CustomForm are not matched.
			if(last.getClass().getName().equalsIgnoreCase("library.main.custom.CustomForm"))
			{
				((CustomForm)last).setLevelID(viewItems.getPageLevels().get(viewItems.getList().size()-1).toString());
				((CustomForm)last).setPropertyMode(false);
			}
		}catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * Called by both constructors, so the most recently built button becomes the one returned by
	 * getInstance.
	 */
	public void initLinearButtonDragDrop() {
		currentObject=new WeakReference<CustomLinearButtonDragDrop>(this);
		disallowPropertySetting();
	}
	
	/**
	 * The wrapped listener runs only when a tap switches the button to the on state.
	 */
	public void setOnClick(final View.OnClickListener clickListener) {
		this.listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				clickListener.onClick(arg0);
			}
		};
	}
	
	@Override
	public void onTouchDown(View view, MotionEvent event_m) {
		super.onTouchDown(view, event_m);

		// Set after the superclass handles the down event; each new gesture starts as a possible
		// tap.
		setClick(true);
		oldXvalue = event_m.getX();
		oldYvalue=event_m.getY();
	}
	
	@Override
	public void onTouchMove(View view, MotionEvent event_m) {
		float newXvalue = event_m.getX();
		float newYvalue = event_m.getY();
		
		// small movements still count as a click; only larger ones drag
		if (isClick() && (Math.abs(oldXvalue - newXvalue) < view.getWidth()/2 && Math
				.abs(oldYvalue - newYvalue) < view.getHeight()/2)) {
		} else {
			setClick(false);
			super.onTouchMove(view, event_m);
		}
	}
	
	@Override
	public void onTouchUp(View view, MotionEvent event_m) {
		// When the gesture was a tap, its up event never reaches super.onTouchUp.
		if(isClick())
		{
			// A cancelled gesture is no tap, and the button was not moved.
			if(event_m.getAction() == MotionEvent.ACTION_CANCEL)
				return;
			// Off to on: set the flag, enable property mode on the last form, then call the click
			// listener. A null listener fails inside the try and is ignored.
			if(view.getBackground().equals(first))
			{
				view.setBackgroundDrawable(second);
				editable=true;
				//give property allowed
				try{
					ViewItems viewItems = ViewItems.getInstance(context);
					View last=viewItems.getList().get(viewItems.getList().size()-1);
					if(last.getClass().getName().equalsIgnoreCase("library.main.custom.CustomForm"))
					{
						((CustomForm)last).setLevelID(viewItems.getPageLevels().get(viewItems.getList().size()-1).toString());
						((CustomForm)last).setPropertyMode(true);
					}
				}
				catch(Exception ex){}
				
				try{
					listener.onClick(view);
				}catch(Exception ex)
				{
					
				}
			}
			else
			{
				// On to off: no listener call; only the flag and the form's property mode are
				// reset.
				view.setBackgroundDrawable(first);
				editable=false;
				//give property not allowed
				try{
					ViewItems viewItems = ViewItems.getInstance(context);
					View last=viewItems.getList().get(viewItems.getList().size()-1);
					if(last.getClass().getName().equalsIgnoreCase("library.main.custom.CustomForm"))
					{
						((CustomForm)last).setLevelID(viewItems.getPageLevels().get(viewItems.getList().size()-1).toString());
						((CustomForm)last).setPropertyMode(false);
					}
				}catch(Exception ex)
				{
					
				}
			}
			
		}
		else
		{
			super.onTouchUp(view, event_m);
		}
	}
	
	@Override
	public void setEditableForm(boolean isEditableForm) {
		// this button is always editable; the setting is ignored
	}
	
	@Override
	public boolean isEditableForm() {
		return true;
	}
	
	/**
	 * Reporting zero children and a null child makes callers that walk children skip this button.
	 */
	@Override
	public int getChildNumber() {
		return 0;
	}
	
	@Override
	public Object getChildIndex(int index) {
		return null;
	}
	/**
	 * Static, so it reflects the last toggle of any instance, not of a particular button.
	 */
	public static boolean getEditable() {
		return editable;
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}
	
	
}
