/*
 * Pinch-to-resize touch listener for one or more ItemArrayAdapter lists. A first and a second
 * finger going down record positions and the starting gap between them; each two-finger move
 * nudges the text size by 0.35, and lifting a finger or a cancel clamps, rounds and pushes the
 * size to every registered adapter. The multiTouch flag marks a pinch in progress and is what most
 * events return.
 */
package com.zenvitor.event;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.Toast;

import com.zenvitor.adapter.ItemArrayAdapter;

public class MultiTouchListAdapterEvent implements View.OnTouchListener {
	static final int MIN_DISTANCE = 100;
	private int downListX, downListY;
	private int pointerDownListX, pointerDownListY;
	private double distance;
	HorizontalScrollView horizontalScrollView;
	private double textSize;

	private int previousDownListX, previousDownListY;
	private int previousPointerDownListX, previousPointerDownListY;
	/**
	 * Set only at pointer-down, so each move compares with the pinch's starting gap, not the
	 * previous move: from a 200 px start, every move at 250 px adds 0.35.
	 */
	private double previousDistance;

	static final String logTag = "ActivitySwipeDetector";
	private boolean multiTouch = false;

	private Context context;

	private int minTextSize = 5;
	private int maxTextSize = 20;
	/**
	 * Starts with the constructor's adapter; addRelatedAdapter copies it into an array one slot
	 * longer so all share one size.
	 */
	private ItemArrayAdapter[] adapter = new ItemArrayAdapter[1];

	

	public MultiTouchListAdapterEvent(Context context, ItemArrayAdapter adapter, double textSize, int minSize,
			int maxSize) {
		this.context = context;
		this.textSize = textSize;
		this.minTextSize = minSize;
		this.maxTextSize = maxSize;
		this.adapter[0] = adapter;
	}

	public double getCoorDistance(int preliminaryX, int preliminaryY, int subsequentX, int subsequentY) {
		double distance = 0;
		// Straight-line distance: (0,0) to (3,4) gives 5.
		distance = Math.sqrt(Math.pow((subsequentX - preliminaryX), 2) + Math.pow((subsequentY - preliminaryY), 2));
		return distance;
	}
	
	public void addRelatedAdapter(ItemArrayAdapter relatedAdapter){
		
		ItemArrayAdapter[] tmp = adapter;
		adapter = new ItemArrayAdapter[tmp.length+1];
		for (int i = 0; i < tmp.length; i++) {
			adapter[i] = tmp[i];
		}
		
		adapter[adapter.length-1] = relatedAdapter;
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			synchronized (this) {

				downListY = (int) event.getY();
				downListX = (int) event.getX();
				previousDownListY = downListY;
				previousDownListX = downListX;
				
				// Returns false unless a pinch was left unfinished.
				return multiTouch;
			}

		case MotionEvent.ACTION_POINTER_DOWN:
			synchronized (this) {

				// Index 1 is the second finger; the first finger's position comes from
				// ACTION_DOWN.
				pointerDownListY = (int) event.getY(1);
				pointerDownListX = (int) event.getX(1);
				previousPointerDownListY = pointerDownListY;
				previousPointerDownListX = pointerDownListX;

				previousDistance = getCoorDistance(previousDownListX, previousDownListY, previousPointerDownListX,
						previousPointerDownListY);
				multiTouch = true;
				
				return multiTouch;
			}

		case MotionEvent.ACTION_MOVE:
			synchronized (this) {
				// One-finger moves leave the size unchanged.
				if (event.getPointerCount() < 2) {
					return multiTouch;
				}

				downListY = (int) event.getY(0);
				downListX = (int) event.getX(0);

				pointerDownListY = (int) event.getY(1);
				pointerDownListX = (int) event.getX(1);

				distance = getCoorDistance(downListX, downListY, pointerDownListX, pointerDownListY);
				if (distance < previousDistance) {
					textSize -= 0.35;
				} else {
					textSize += 0.35;
				}
				
				return multiTouch;
			}

		case MotionEvent.ACTION_POINTER_UP:
			synchronized (this) {

				// The clamp compares the truncated value against the minimum and the exact value
				// against the maximum: with min 5, a size of 4.9 is raised to 5; with max 20, a
				// size of 20.9 is lowered to 20.
				if ((int) textSize < minTextSize) {
					textSize = minTextSize;
					Toast.makeText(context, "Minimun Size", Toast.LENGTH_SHORT).show();

				} else if (textSize > maxTextSize) {
					textSize = maxTextSize;
					Toast.makeText(context, "Maximun Size", Toast.LENGTH_SHORT).show();

				}

				double textSizeTemp = textSize;

				// The first decimal decides rounding: 12.6 gives 6 and becomes 13, while 12.4
				// gives 4 and stays 12.
				double lastDigit = textSize * 10 % 10;

				if (lastDigit > 4) {
					textSizeTemp = textSizeTemp + 1;
				}

				for (int i = 0; i < this.adapter.length; i++) {
					adapter[i].setTextHoriSize((int) textSizeTemp);
					adapter[i].notifyDataSetChanged();
				}

				multiTouch = false;
			}

		// ACTION_POINTER_UP has no break and falls through to here, so it also returns false after
		// applying the size.
		case MotionEvent.ACTION_UP:
			return false;
		case MotionEvent.ACTION_CANCEL:

			synchronized (this) {

				// A cancel applies the size only mid-pinch, using the same clamp and rounding
				// without the Toasts.
				if (!multiTouch) {
					return false;
				}

				if ((int) textSize < minTextSize) {
					textSize = minTextSize;

				} else if (textSize > maxTextSize) {
					textSize = maxTextSize;

				}

				double textSizeTemp = textSize;

				double lastDigit = textSize * 10 % 10;

				if (lastDigit > 4) {
					textSizeTemp = textSizeTemp + 1;
				}

				for (int i = 0; i < adapter.length; i++) {
					adapter[i].setTextHoriSize((int) textSizeTemp);
					adapter[i].notifyDataSetChanged();
				}

				multiTouch = false;
			}

		}

		// Any other action is left unhandled.
		return false;

	}

}
