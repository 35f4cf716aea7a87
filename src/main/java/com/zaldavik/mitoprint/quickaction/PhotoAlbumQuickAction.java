/*
 * Popup whose entry is a scrolling list of photo albums. addActionItem turns off the popup's own
 * scroller, inflates a ListView backed by a PhotoAlbumAdapter over the item's rows, and inserts it
 * into the track. Tapping a row closes the popup and reports the row's position to the item click
 * listener. getTitle reads titles from the first action item, and setListViewHeight resizes the
 * last inflated container, so both need addActionItem to have run first.
 */
package com.zaldavik.mitoprint.quickaction;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvitor.R;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import lanmevio.main.drawing.ImageDPI;

import net.londatiga.android.ActionItem;
import net.londatiga.android.LockableScrollView;
import net.londatiga.android.QuickAction;

import sg.com.zaldavik.mitoprint.adapter.PhotoAlbumAdapter;
import sg.com.zaldavik.mitoprint.adapter.PhotoAlbumAdapterData;

public class PhotoAlbumQuickAction extends QuickAction {
	private Theme theme;
	private ViewItems viewItems;
	/**
	 * Last inflated view; setListViewHeight throws NullPointerException if it runs before
	 * addActionItem.
	 */
	private View container;
			
	public PhotoAlbumQuickAction(ViewItems viewItems, Theme theme) {
		super(viewItems.getActivity());
		this.viewItems = viewItems;
		this.theme = theme;
	}

	public PhotoAlbumQuickAction(ViewItems viewItems,
			Theme theme, int orientation) {
		super(viewItems.getActivity(), orientation);
		this.viewItems = viewItems;
		this.theme = theme;
	}
	
	public void setListViewHeight(int listViewHeight){
		DisplayMetrics dm = viewItems.getActivity().getResources().getDisplayMetrics();
		ImageDPI.getInstance(dm);

		LinearLayout.LayoutParams layoutParams = null;
		
		//delta to give from the top and from the bottom
		int totalDelta =(int) ImageDPI.convertDPToPix(100);
		
		// The height is the given height less the 100 dp margin. For example, 1200 px with 100 dp
		// at 300 px gives 900 px, and a value below the margin gives a negative height.
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, listViewHeight-totalDelta);
		
		container.setLayoutParams(layoutParams);
	}
	
	@Override
	public View addActionItem(ActionItem action) {

		((LockableScrollView) mScroller).setScrollingEnabled(false);

		// Storing the item lets getTitle reach its rows through getActionItem(0).
		actionItems.add(action);

		container = mInflater.inflate(R.layout.buttonprogresslayout, null);
		
		ListView lvPhotoAlbum = (ListView) container.findViewById(sg.com.zaldavik.mitoprint.R.id.lv_photo_album);
		
		PhotoAlbumActionItem photoAlbumActionItem = 
				(PhotoAlbumActionItem) action;
		
		// The adapter is built over the item's list itself, not a copy.
		PhotoAlbumAdapter photoAlbumAdapter = new PhotoAlbumAdapter(viewItems, theme, photoAlbumActionItem.getPhotoAlbumAdapterData());

		lvPhotoAlbum.setAdapter(photoAlbumAdapter);
		
		// A separator goes only between items in a horizontal popup, never before the first.
		if (mOrientation == HORIZONTAL && mChildPos != 0) {
			View separator = mInflater.inflate(R.layout.textheader,
					null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			separator.setLayoutParams(params);
			// The padding is 5 raw pixels, not converted from dp.
			separator.setPadding(5, 0, 5, 0);

			mTrack.addView(separator, mInsertPos);

			mInsertPos++;
		}
		
		lvPhotoAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The popup closes first, then the listener gets the row position as both the
				// index and the id argument.
				dismiss();
				
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(
							PhotoAlbumQuickAction.this, position, position);
				}
			}
		});
		
		mTrack.addView(container, mInsertPos);

		// Advancing both counters places the next item, and any separator, after this one.
		mChildPos++;
		mInsertPos++;
		
		
		return container;
	}
	
	@Override
	public void setOnActionItemClickListener(
			QuickAction.OnActionItemClickListener listener) {
		// Only passes the listener to the base class.
		super.setOnActionItemClickListener(listener);
	}
	
	public String getTitle(
			int pos){
		String title = "";
		// Titles always come from the first action item, whatever the number of items added.
		PhotoAlbumActionItem photoAlbumActionItem = 
				(PhotoAlbumActionItem) getActionItem(0);
		
		// pos must be a valid index into that list, or get throws IndexOutOfBoundsException.
		PhotoAlbumAdapterData photoAlbumAdapterData =
				photoAlbumActionItem.getPhotoAlbumAdapterData().get(pos);

		title = photoAlbumAdapterData.getTitle();
		
		return title;
	}
}
