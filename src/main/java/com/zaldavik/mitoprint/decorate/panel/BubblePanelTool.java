/*
 * Builds a panel of bubble sticker categories from a JSON array and lets the user open one
 * category to see its sticker groups in a list. A tap on a sticker loads its decrypted image and
 * scales it to screen width. The image then either becomes a new bubble on a drag view or replaces
 * the bitmap of an existing bubble. drawTool inflates the panel once and fills the category strip,
 * and row taps go through onClick, which opens or closes the shared leCategory container and calls
 * refresh to rebuild the list. selectedPosition is the shared state between these steps, and
 * leCategory and jsonArrayBubble must be set through their setters before categories are opened,
 * because refresh uses both.
 */
package com.zaldavik.mitoprint.decorate.panel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavik.mitoprint.decorate.DragStickerBubble;
import com.zaldavik.mitoprint.stickertype.ImageDataStopper;
import com.zaldavik.mitoprint.stickertype.StickerFileManager;

import java.util.ArrayList;
import java.util.List;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import lanmevio.main.drawing.ImageDPI;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.com.zaldavik.mitoprint.R;
import sg.com.zaldavik.mitoprint.StoreActivity;
import sg.com.zaldavik.mitoprint.adapter.StickerGroupDetailAdapter;
import sg.com.zaldavik.mitoprint.adapter.StickerGroupDetailAdapterData;
import sg.com.zaldavik.mitoprint.library.Utility;
import sg.com.zaldavik.mitoprint.library.custom.CustomAutoSize;
import sg.com.zaldavik.mitoprint.library.custom.CustomDisplayImageView;
import sg.com.zaldavik.mitoprint.library.custom.CustomTextView;
import sg.com.zaldavik.mitoprint.library.custom.StickerDragView;

/**
 * Serves as the click listener for the store button and for every category row; rows are told
 * apart by their view id, which equals the category index.
 */
public class BubblePanelTool extends Tool implements View.OnClickListener{
	private Activity activity;
	private Theme theme;
	private ViewItems viewItems;
	private View drawToolView;
	private JSONArray jsonArrayBubble;
	/**
	 * -1 means no category is open; otherwise it is the index into jsonArrayBubble that refresh
	 * reads. drawTool, close and setBubbleTool reset it to -1, and refreshStickerCategory sets it
	 * to 0 whenever it rebuilds the strip.
	 */
	private int selectedPosition = -1;
	/**
	 * Supplied from outside and distinct from the le_category strip in drawToolView, which
	 * refreshStickerCategory looks up into a local of the same name; refresh finds re_category,
	 * txt_title and lv_category inside this one.
	 */
	private LinearLayout leCategory;
	
	
	/*
	 * Get Sticker Drag View
	 */
	private StickerDragView stickerDragView;
	/**
	 * When no stickerDragView is set, a sticker tap swaps this bubble's bitmap and hashtag instead
	 * of adding a new bubble.
	 */
	private DragStickerBubble dragStickerBubble;
	
	private BubblePanelToolListener bubblePanelToolListener;
	
	public BubblePanelTool(Activity activity,Theme theme,ViewItems viewItems) { 
		this.activity = activity;
		this.theme = theme;
		this.viewItems = viewItems;
	}

	@Override
	public View drawTool() {
		// The panel is inflated only on the first call; later calls return the cached view
		// untouched.
		if(drawToolView == null){
			drawToolView = theme.getTheme("bubble_panel_tool");
			/*
			 * Repeat background to fill panel
			 * */	
			DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
			ImageDPI.getInstance(dm);
			// ImageDPI.getInstance is given the system display metrics before convertDPToPix is
			// used, and the 60dp result is the pixel height the tiled background is scaled to.
			repeatBackgroundX(drawToolView,(float)ImageDPI.convertDPToPix(60),theme.getDrawableID("edit_sticker_bg"));
			/*
			 * set store ID
			 */
			CustomAutoSize btnStore = (CustomAutoSize)drawToolView.findViewById(theme.getID("btn_store"));
			btnStore.init();
			btnStore.setOnClickListener(this);
			
			// jsonArrayBubble is read here, so it needs to be set before the first drawTool call.
			refreshStickerCategory(jsonArrayBubble);
			// Overrides the 0 written by refreshStickerCategory, so no category counts as open
			// after the first draw.
			selectedPosition = -1;
		}
		return drawToolView;
	}
	
	public View getView(int position,JSONObject jsonObject){
		View row = theme.getTheme("category_child");
		// onClick compares this id with selectedPosition to choose between open and close.
		row.setId(position);
		row.setOnClickListener(this);
		try{
			String title = jsonObject.getString("title");
			String path = jsonObject.getString("path");
			
			CustomDisplayImageView displayImageView = (CustomDisplayImageView) row.findViewById(theme.getID("img_category_display"));
			
			// path is read as "folder/name": for example "bubble/abc" gives folder "bubble", file
			// "abc.png" and a download path of images/bubble/ followed by the md5 of the name
			// returned by getFileNameOnly. A path without a slash throws, and the catch below
			// returns the row with no image or title.
			String[] folders = path.split("/");
			String folderName = folders[0];
			String fileName = folders[1]+".png";
			String fileNameNoExtension = StickerFileManager.getFileNameOnly(fileName);
			String filename = Utility.md5(fileNameNoExtension);
			String downloadPath = "images/"+folderName+"/"+filename;
			 
			displayImageView.setFolderName(folderName);
			displayImageView.setFileName(fileName);
			displayImageView.setDownloadPath(downloadPath);
			displayImageView.setAttempt(1);
			displayImageView.setPosition(position);
			// The thumbnail loads on an AsyncTask, so the row is returned before its image
			// appears.
			AsyncTask<Void, Void, Bitmap> displayImageThread = displayImageView.displayImage();
			displayImageThread.execute();
			
			
			CustomTextView txtTitle = (CustomTextView)row.findViewById(theme.getID("txt_title"));
			txtTitle.setText(title);
		}catch(Exception e){};
		return row;
	}
	
	/**
	 * Scales the bitmap so its height matches the given pixels while keeping the aspect ratio,
	 * then tiles it horizontally only. For example, a 30×20 resource with height 90 gives scale
	 * 4.5 and a 135×90 tile.
	 */
	public void repeatBackgroundX(View view,float height,int drawableID){
		Bitmap bm = BitmapFactory.decodeResource(theme.getResources(), drawableID);
		float scale = height / (float) bm.getHeight(); 
		bm = Bitmap.createScaledBitmap(bm, (int)(scale *bm.getWidth()),(int) (height), false);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bm);
		bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
		view.setBackgroundDrawable(bitmapDrawable);
	}
	
	public void refreshStickerCategory(JSONArray jsonArray){
		if(drawToolView != null){
			LinearLayout leCategory = (LinearLayout)drawToolView.findViewById(theme.getID("le_category"));
			// Rows are rebuilt only when the child count differs from the array length, so an
			// array of the same length keeps the existing rows.
			if(leCategory.getChildCount() != jsonArray.length()){
				leCategory.removeAllViews();
				// Rebuilding resets the selection to the first category, which is why refresh
				// saves and restores selectedPosition around this call.
				selectedPosition = 0;
				for(int i=0;i<jsonArray.length();i++){
					try{
						// A failing item is skipped, leaving fewer rows than array entries, so the
						// counts differ again and the next call rebuilds.
						leCategory.addView(getView(i,jsonArray.getJSONObject(i)));
					}catch(Exception e){};
				};	
			}
		}
	}

	@Override
	public void refresh() {
		
		int position = selectedPosition;
		refreshStickerCategory(jsonArrayBubble);
		selectedPosition = position;
		RelativeLayout reCategory = (RelativeLayout)leCategory.findViewById(theme.getID("re_category"));
		TextView txtTitle = (TextView)leCategory.findViewById(theme.getID("txt_title"));
		ListView lvCategory = (ListView)leCategory.findViewById(theme.getID("lv_category"));
		
		try{
			DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
			ImageDPI.getInstance(dm);
			repeatBackgroundX(reCategory,(float)ImageDPI.convertDPToPix(45),theme.getDrawableID("collection_header_bg"));
			
			// selectedPosition must be a valid index here; -1 or an out-of-range value throws into
			// the catch at the end, and the list is left as it was.
			JSONObject jsonObject = jsonArrayBubble.getJSONObject(selectedPosition);
			String title = jsonObject.getString("title");
			JSONArray jsonArrayData = jsonObject.getJSONArray("data");
			txtTitle.setText(title.toUpperCase());
			
			List<StickerGroupDetailAdapterData> stickerGroupDetailAdapterDatas = new ArrayList<StickerGroupDetailAdapterData>();
			
			// The category and each inner group are reparsed from their string forms, so inserting
			// the extra item below does not alter jsonArrayBubble. The listener later indexes this
			// copy with the same group and item positions that the adapter shows.
			JSONObject jsonObjectClone = new JSONObject(jsonObject.toString());
			JSONArray jsonArrayDataClone = new JSONArray();
			
			//Data
			for(int i=0;i<jsonArrayData.length();i++){
				JSONObject jsonObjectInner = new JSONObject(jsonArrayData.getJSONObject(i).toString());
				String titleInner = jsonObjectInner.getString("title");
				String hashTag = jsonObjectInner.getString("hashTag");
				String downloadPath = jsonObjectInner.getString("downloadPath");
				String path = jsonObjectInner.getString("path");
				JSONArray jsonArrayDataInner = jsonObjectInner.getJSONArray("data");
				
				JSONArray jsonArrayDataCloneInner = new JSONArray();
				// Only the first group of the first category gets an extra fixed bubble item at
				// index 0, which shifts that group's other items up by one. Because the adapter
				// and the listener's copy receive the same array, their positions stay aligned.
				if(selectedPosition ==0 && i==0){
					
					String string = "{\"path\":\"bubble/imgsticker_bubble_00\", \"lowdisplay\":true}";
					JSONObject jsonArrayDataInnerFirstItem = new JSONObject(string);
					jsonArrayDataCloneInner.put(0, jsonArrayDataInnerFirstItem);
					
					for(int j=0;j<jsonArrayDataInner.length();j++){
						jsonArrayDataCloneInner.put(jsonArrayDataInner.get(j));
					};
				}else{
					// Other groups pass their reparsed array unchanged to both the adapter and the
					// copy.
					jsonArrayDataCloneInner = jsonArrayDataInner;
				}
				
				
				StickerGroupDetailAdapterData stickerGroupDetailAdapterData = new StickerGroupDetailAdapterData();
				stickerGroupDetailAdapterData.setTitle(titleInner);
				stickerGroupDetailAdapterData.setHashTag(hashTag);
				stickerGroupDetailAdapterData.setDownloadPath(downloadPath);
				stickerGroupDetailAdapterData.setPath(path);
				stickerGroupDetailAdapterData.setJsonArray(jsonArrayDataCloneInner);	
				// i is also the index of this group in jsonArrayDataClone, which onItemClick uses
				// as groupPosition.
				stickerGroupDetailAdapterData.setStickerGroupPosition(i);
				stickerGroupDetailAdapterDatas.add(stickerGroupDetailAdapterData);
				
				jsonObjectInner.put("data", jsonArrayDataCloneInner);
				jsonArrayDataClone.put(jsonObjectInner);
			}
			
			jsonObjectClone.put("data", jsonArrayDataClone);
			StickerGroupDetailAdapter stickerGroupDetailAdapter = new StickerGroupDetailAdapter(viewItems,theme,stickerGroupDetailAdapterDatas);
			stickerGroupDetailAdapter.setStickerGroupDetailListener(new BubbleStickerGroupDetailListener(jsonObjectClone));
			
			
			
			lvCategory.setAdapter(stickerGroupDetailAdapter);
			// Keeps the "re" header of the first visible row pinned to the list top while
			// scrolling. Example: a row 200 high with top -50 and a header 60 high leaves 150
			// visible, which is more than 60, so topMargin becomes 50. At top -170 only 30 is
			// visible, so topMargin becomes 200-60=140 and the header rides out at the row's
			// bottom. All other rows reset to 0.
			lvCategory.setOnScrollListener(new AbsListView.OnScrollListener() {
	            private int mScrollState;
	            @Override
	            public void onScrollStateChanged(AbsListView view, int scrollState) {
	                this.mScrollState = scrollState;
	            }

	            @Override
	            public void onScroll(AbsListView list, int firstItemPosition, int visibleItemCount, int totalItemCount) {
	                // Margins change only while the list is in a non-idle scroll state.
	                if (mScrollState == SCROLL_STATE_IDLE) return;

	                for (int i = 0; i < visibleItemCount; i++) {
	                    View listItem = list.getChildAt(i);
	                    if (listItem == null) break;

	                    RelativeLayout re = (RelativeLayout) listItem.findViewById(R.id.re);
	                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) re.getLayoutParams();

	                    if (i != 0) {
	                        params.topMargin = 0;
	                    } else {
	                        int top = listItem.getTop();
	                        int height = listItem.getHeight();
	                        if (top < 0) {
	                        	if(re.getHeight() < (top+height)){
	                        		params.topMargin = -top;
	                        	}else{
	                        		params.topMargin = height - re.getHeight();
	                        	}
	                            
	                        } else {
	                            params.topMargin = 0;
	                        }
	                    }

	                    // The margin is changed in place, so a new layout pass is needed for it to
	                    // show.
	                    listItem.requestLayout();
	                }
	            }
	        });
		}catch(Exception e){};
	}
	
	/**
	 * Opens the first category by faking a click from a view whose id is 0. Resetting
	 * selectedPosition to -1 first means onClick takes an open branch whether leCategory is
	 * visible or not; nothing happens if leCategory was never set.
	 */
	public void setBubbleTool(){
		selectedPosition = -1;
		View view = new View(viewItems.getActivity());
		view.setId(0);
		onClick(view);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == theme.getID("btn_store") ){
			onStoreClick(v);
		}else{
			ImageDataStopper.getInstance().refresh();
			if(leCategory != null){
				if(leCategory.getVisibility() == LinearLayout.GONE){
					open(v);
				}else{
					// Tapping the already open category closes it, and tapping a different one
					// switches to it.
					if(selectedPosition == v.getId()){
						close(v);
					}else{
						open(v);
					}
				}
			}
		}
	}
	
	public void open(View v) {
		selectedPosition = v.getId();
		leCategory.setVisibility(LinearLayout.VISIBLE);
		leCategory.setTag(BUBBLE);
		// refresh reads selectedPosition, so it has to be assigned before this call.
		refresh();
	}
	
	public void close(View v) {
		selectedPosition = -1;
		leCategory.setVisibility(LinearLayout.GONE);
	}

	public JSONArray getJsonArrayBubble() {
		return jsonArrayBubble;
	}

	public void setJsonArrayBubble(JSONArray jsonArrayBubble) {
		this.jsonArrayBubble = jsonArrayBubble;
	}

	public LinearLayout getLeCategory() {
		return leCategory;
	}

	public void setLeCategory(LinearLayout leCategory) {
		this.leCategory = leCategory;
	}

	public StickerDragView getStickerDragView() {
		return stickerDragView;
	}

	public void setStickerDragView(StickerDragView stickerDragView) {
		this.stickerDragView = stickerDragView;
	} 
	
	/**
	 * Holds the category copy built in refresh, so groupPosition and position index the same
	 * arrays the adapter displayed, including the inserted first item.
	 */
	public class BubbleStickerGroupDetailListener implements StickerGroupDetailAdapter.StickerGroupDetailListener{
		private JSONObject jsonObject;
		public BubbleStickerGroupDetailListener(JSONObject jsonObject) { 
			this.jsonObject = jsonObject;
		}

		@Override
		public void onItemClick(Bitmap bm,int groupPosition, int position) {
			try{
				JSONArray jsonArrayData = jsonObject.getJSONArray("data"); 
		    	JSONObject jsonObjectInner = jsonArrayData.getJSONObject(groupPosition);
		    	
		    	String hashTag = jsonObjectInner.getString("hashTag");
		    	JSONArray jsonArrayDataInner = jsonObjectInner.getJSONArray("data");
		    	JSONObject jsonObjectDataInner = jsonArrayDataInner.getJSONObject(position);
		    	String path = jsonObjectDataInner.getString("path");
		    	
		    	String[] folders = path.split("/");
				String folderName = folders[0];
				String fileName = folders[1];
				StickerFileManager stickerFileManager = new StickerFileManager(activity);	
				// The file is read as folder plus name with ".png" appended; a null result skips
				// both bubble branches.
				Bitmap bubbleBm = stickerFileManager.readDecryptImage(folderName, fileName+".png",3);
				// With a drag view, a new bubble is created and added. Otherwise an existing
				// dragStickerBubble gets the new bitmap. With neither set, nothing changes but the
				// listener is still notified.
				if(stickerDragView != null){
					if(bubbleBm != null){
						
		    			/*
			    		 * Prepare BM 
			    		 * */
						Display display = viewItems.getActivity().getWindowManager().getDefaultDisplay(); 
						int screenWidth = display.getWidth();
						float bubbleScaleWidth = bubbleBm.getWidth();
						float bubbleScaleHeight = bubbleBm.getHeight();
						// Fits the image to screen width while keeping the aspect ratio: a 400×300
						// image on a 1080-pixel screen gives scale 2.7 and a 1080×810 bitmap.
						float scale = screenWidth / bubbleScaleWidth;
						Bitmap bubble = Bitmap.createScaledBitmap(bubbleBm, screenWidth,  (int)(bubbleScaleHeight * scale), true);
						
						/*
			    		 * Initializing StixckerBubble object
			    		 * */
			    		DragStickerBubble dragStickerBubble = new DragStickerBubble(activity);
			    		dragStickerBubble.dragScreenWidth = stickerDragView.getWidth();
						dragStickerBubble.dragScreenHeight = stickerDragView.getHeight();
						// Subtracts half of the scaled bitmap's width and height from the bubble's
						// starting x and y.
						dragStickerBubble.x = dragStickerBubble.x - (bubble.getWidth()*0.50f);
						dragStickerBubble.y = dragStickerBubble.y - (bubble.getHeight() * 0.50f);
						
						dragStickerBubble.setBm(bubble);
						dragStickerBubble.hashTag = hashTag;
						stickerDragView.addStickerBubble(dragStickerBubble);
						
						// After a bubble is added, the category container is hidden and the
						// selection cleared, matching close.
						if(leCategory != null){
							selectedPosition = -1;
							leCategory.setVisibility(LinearLayout.GONE);
						}
		    		}
				}else if(dragStickerBubble!=null){
					if(bubbleBm != null){
						/*
			    		 * Prepare BM 
			    		 * */
						Display display = viewItems.getActivity().getWindowManager().getDefaultDisplay(); 
						int screenWidth = display.getWidth();
						float bubbleScaleWidth = bubbleBm.getWidth();
						float bubbleScaleHeight = bubbleBm.getHeight();
						float scale = screenWidth / bubbleScaleWidth;
						// Unlike the add branch, this scaling passes false for filtering.
						Bitmap bubble = Bitmap.createScaledBitmap(bubbleBm, screenWidth,  (int)(bubbleScaleHeight * scale), false);
						dragStickerBubble.setBm(bubble);
						dragStickerBubble.hashTag = hashTag;
						
					}
				}
				
				// Any JSON or read exception above jumps to the catch and skips this notification.
				if(bubblePanelToolListener != null){
					bubblePanelToolListener.onItemSelected();
				}
				
			}catch(Exception e){};
			
		}
		
	}

	
	/**
	 * Reached from btn_store taps in onClick; opens StoreActivity on top of the current activity.
	 */
	public void onStoreClick(View v) {
		Intent intent = new Intent(activity,
				StoreActivity.class);
		activity.startActivity(intent);
	}

	public DragStickerBubble getDragStickerBubble() {
		return dragStickerBubble;
	}

	public void setDragStickerBubble(DragStickerBubble dragStickerBubble) {
		this.dragStickerBubble = dragStickerBubble;
	}

	public BubblePanelToolListener getBubblePanelToolListener() {
		return bubblePanelToolListener;
	}

	public void setBubblePanelToolListener(
			BubblePanelToolListener bubblePanelToolListener) {
		this.bubblePanelToolListener = bubblePanelToolListener;
	}

	/**
	 * Called after each sticker tap that the group listener handles without an exception.
	 */
	public interface BubblePanelToolListener{
		public void onItemSelected();
	}


}
