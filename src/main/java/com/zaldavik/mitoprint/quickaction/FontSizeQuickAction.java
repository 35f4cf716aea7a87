/*
 * Adds font-size pickers to a QuickAction popup. Each added item inflates a seek bar and a text
 * label, replaces the thumb with a scaled bitmap, and sets the bar's range and starting position
 * from the item. On every progress, touch-start and touch-stop event, setLabelPos moves the label
 * beside the thumb and then passes the event, with the label, to an optional listener. The seekBar
 * and txt fields hold the views of the most recently added item. invalidateThumb and setProgress
 * do nothing until addActionItem has run, and all three methods expect the bar to be a
 * VerticalSeekBar.
 */
package com.zaldavik.mitoprint.quickaction;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvitor.R;

import lanmevio.main.drawing.ImageDPI;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

import sg.com.zaldavik.mitoprint.library.custom.VerticalSeekBar;

public class FontSizeQuickAction extends QuickAction {
	/**
	 * Thumb edge length in pixels, set in init from 18 dp.
	 */
	private int thumbSize;
	private SeekBar seekBar;
	private TextView txt;
	private FontSizeOnSeekBarChangeListener fontSizeOnSeekBarChangeListener;
	
	
	public FontSizeQuickAction(Context context) {
		super(context);
		init();
	}
	
	public FontSizeQuickAction(Context context,
			int orientation) {
		super(context, orientation);
		init();
	}
	
	public void init(){
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// ImageDPI is handed this context's display metrics before the static convertDPToPix call
		// below.
		ImageDPI.getInstance(dm);
		
		thumbSize = (int) ImageDPI.convertDPToPix(18);
	}
	
	@Override
	public View addActionItem(ActionItem action) {

		// The item is stored before the cast below, so an item that is not a FontSizeActionItem is
		// added and then throws ClassCastException.
		actionItems.add(action);

		FontSizeActionItem fontSizeActionItem = (FontSizeActionItem) action;

		View container = mInflater.inflate(R.layout.calenderwheelview,
				null);
		
		container.setFocusable(true);
		container.setClickable(true);
		

		// These fields are overwritten on every call, so later calls to setProgress and
		// invalidateThumb act only on the newest item's views.
		seekBar = (SeekBar) container.findViewById(sg.com.zaldavik.mitoprint.R.id.sb);

		txt = (TextView) container.findViewById(com.quabetra.R.id.txt);
		
		Drawable drEditThumb = mContext.getResources().getDrawable(sg.com.zaldavik.mitoprint.R.drawable.edit_thumb);
		// This cast needs edit_thumb to be a bitmap drawable.
		Bitmap bmEdThumb = ((BitmapDrawable) drEditThumb).getBitmap();	
		Drawable d = new BitmapDrawable(mContext.getResources(), Bitmap.createScaledBitmap(bmEdThumb, thumbSize, thumbSize, true));
		seekBar.setThumb(d);
		
	    seekBar.setThumbOffset(0);

		
		// The bar counts from 0, so its max is the width of the item's range: min 8 and max 40
		// give a bar from 0 to 32.
		seekBar.setMax(fontSizeActionItem.getMaxProgress()-
				fontSizeActionItem.getMinProgress());
		seekBar.setProgress(fontSizeActionItem.getProgress());
		
		// Posting defers the first label placement until the seek bar's queued UI work has run,
		// instead of placing it at inflate time.
		seekBar.post(new Runnable() {
		    @Override
		    public void run() {
		    	setLabelPos(seekBar, txt);
		    }
		});
	
				
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar,
					int progress, boolean fromUser) {
				setLabelPos(seekBar, txt);
				if (fontSizeOnSeekBarChangeListener != null){
			    	fontSizeOnSeekBarChangeListener.onProgressChanged(seekBar, txt, progress, fromUser);
			    }
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				setLabelPos(seekBar, txt);
				if (fontSizeOnSeekBarChangeListener != null){
		    		fontSizeOnSeekBarChangeListener.onStartTrackingTouch(seekBar, txt);
		    	}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				setLabelPos(seekBar, txt);
				if (fontSizeOnSeekBarChangeListener != null){
		    		fontSizeOnSeekBarChangeListener.onStopTrackingTouch(seekBar, txt);
		    	}
			}
		});

		// The view goes in at mInsertPos, and both counters advance so the next item is placed
		// after it.
		mTrack.addView(container, mInsertPos);

		mChildPos++;
		mInsertPos++;

		return container;
	}
	
	public void invalidateThumb(){
		if (seekBar != null){
			VerticalSeekBar vseekBar = (VerticalSeekBar) seekBar;
			vseekBar.updateThumb();
		}
	}
	
	public void setProgress(int progress){
		
		if (seekBar != null){
			// The cast throws if the layout's bar is a plain SeekBar.
			VerticalSeekBar vseekBar = (VerticalSeekBar) seekBar;
			vseekBar.setProgress(progress);
			vseekBar.updateThumb();
			
			
			// Setting progress from code moves the thumb, so the label is placed again to follow
			// it.
			setLabelPos(seekBar, txt);
		}
	}
	
	// Moves the label next to the thumb of the vertical seek bar.
	public void setLabelPos(
			   SeekBar seekBar, TextView txt){
		// This uses the system display metrics, not the popup context's metrics as init does.
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		ImageDPI.getInstance(dm);
		VerticalSeekBar vseekBar = (VerticalSeekBar) seekBar;
		int x, y;
		
		vseekBar.getSeekBarThumb().getBounds();
		int progress = seekBar.getProgress();
		
		int thumbWidth = 26;
		int thumbHeight = 26;
		// The usable track is 200 dp minus the thumb height and the bar's left and right padding.
		int height = (int) ImageDPI.convertDPToPix(200) - thumbHeight
				- (vseekBar.getPaddingLeft() + vseekBar.getPaddingRight());
		
		// The top margin falls as progress rises, so progress 0 is at the bottom. With height 500,
		// max 32 and progress 8, y = 500 - 4000/32 = 375. The multiplication comes before the
		// integer division so the fraction is not lost, and a max of 0 throws ArithmeticException.
		y = height - height*progress/seekBar.getMax();

		x = thumbWidth;
	    
		// The label must sit in a RelativeLayout, or this cast throws.
		RelativeLayout.LayoutParams reLayoutParams = (RelativeLayout.LayoutParams) txt.getLayoutParams();
		
		reLayoutParams.leftMargin = x;
		
		reLayoutParams.topMargin = y;
		
		txt.setLayoutParams(reLayoutParams);
		
		// After the label is placed, the listener can set its text from the bar.
		if (fontSizeOnSeekBarChangeListener != null){
			fontSizeOnSeekBarChangeListener.setLabel(vseekBar, txt);
		}
	}
	
	public FontSizeOnSeekBarChangeListener getFontSizeOnSeekBarChangeListener() {
		return fontSizeOnSeekBarChangeListener;
	}

	public void setFontSizeOnSeekBarChangeListener(FontSizeOnSeekBarChangeListener fontSizeOnSeekBarChangeListener) {
		this.fontSizeOnSeekBarChangeListener = fontSizeOnSeekBarChangeListener;
		}

	/**
	 * Every callback receives the label, so an implementation can rewrite its text as the value
	 * changes.
	 */
	public interface FontSizeOnSeekBarChangeListener {
		
		public void setLabel(SeekBar seekBar, TextView txt);
		
		public void onProgressChanged(
				   SeekBar seekBar, TextView txt, int progress, boolean fromUser);
		
		public void onStartTrackingTouch(
				   SeekBar seekBar, TextView txt);
		
		public void onStopTrackingTouch(
				   SeekBar seekBar, TextView txt);
	}
	
}
