/*
 * Builds a sticker toolbar whose horizontal row holds one thumbnail per category in the sticker
 * JSON array. A separate category panel is supplied through setLeCategory; tapping a thumbnail
 * fills that panel with the category's sticker groups, or hides it when the same thumbnail is
 * tapped again. Tapping a sticker in the panel reads its image, adds it as a draggable sticker to
 * the StickerDragView and hides the panel. The field selectedPosition, the index of the open
 * category or -1 when none is open, ties these steps together. The sticker array, the panel and
 * the drag view must all be set before drawTool and the click handlers run.
 */
package com.zaldavik.mitoprint.decorate.panel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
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

import com.zaldavik.mitoprint.decorate.DragSticker;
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

public class StickerPanelTool extends Tool implements View.OnClickListener{
	
	/**
	 * Built on the first drawTool call and reused afterwards.
	 */
	private View drawToolView;
	
	private ViewItems viewItems;
	
	private Theme theme;
	
	private Activity activity;
	
	private JSONArray jsonArraySticker;
	
	private StickerDragView stickerDragView;
	
	/**
	 * Index of the category whose panel is open, or -1 when the panel is closed; every thumbnail
	 * row uses this same index as its view id.
	 */
	private int selectedPosition = -1;
	
	/**
	 * Supplied from outside; refresh, open and close dereference it, so it must be set first.
	 */
	private LinearLayout leCategory;
	
	public StickerPanelTool(Activity activity,Theme theme,ViewItems viewItems){
		this.activity = activity;
		this.theme = theme;
		this.viewItems = viewItems;
	}
	
	/**
	 * Draw the sticker bar.
	 */
	@Override
	public View drawTool(){
		
		// The toolbar is built only once, so later changes to the array need
		// refreshStickerCategory or refresh to appear.
		if(drawToolView == null){
			drawToolView = theme.getTheme("sticker_panel_tool");
			
			DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
			ImageDPI.getInstance(metrics);
			repeatBackgroundX(drawToolView, (float) ImageDPI.convertDPToPix(60.0), theme.getDrawableID("edit_sticker_bg"));
			
			CustomAutoSize btnStore = (CustomAutoSize)drawToolView.findViewById(theme.getID("btn_store"));
			btnStore.init();
			btnStore.setOnClickListener(this);
			
			// jsonArraySticker must already be set here, because refreshStickerCategory reads its
			// length.
			refreshStickerCategory(jsonArraySticker);
			
			// Rebuilding the row sets selectedPosition to 0, so it is reset here so that no
			// category starts out open.
			selectedPosition = -1;
			
		}
		
		return drawToolView;
	}
	
	public View getView(int position,JSONObject jsonObject){
		View row = theme.getTheme("category_child");
		// The row id equals the category index, which onClick compares with selectedPosition.
		row.setId(position);
		row.setOnClickListener(this);
		
		try{
			String title = jsonObject.getString("title");
			String path = jsonObject.getString("path");
			
			CustomDisplayImageView displayImageView = (CustomDisplayImageView)row.findViewById(theme.getID("img_category_display"));
			// A path such as "animals/cat" gives folder "animals" and file "cat.png". The download
			// path is "images/animals/" followed by the md5 of getFileNameOnly's result. A path
			// without a slash throws here, and the catch leaves the row without an image or title.
			String[] folders = path.split("/");
			String folderName = folders[0];
			String fileName = folders[1] + ".png";
			String fileNameNoExtension = StickerFileManager.getFileNameOnly(fileName);
			String filename = Utility.md5(fileNameNoExtension);
			String downloadPath = "images/" + folderName + "/" + filename;
			
			displayImageView.setFolderName(folderName);
			displayImageView.setFileName(fileName);
			displayImageView.setDownloadPath(downloadPath);
			displayImageView.setAttempt(1);
			displayImageView.setPosition(position);
			AsyncTask<Void, Void, Bitmap> displayImageThread = displayImageView.displayImage();
			displayImageThread.execute();
			
			CustomTextView txtTitle = (CustomTextView)row.findViewById(theme.getID("txt_title"));
			txtTitle.setText(title);
		}catch(Exception e){
			
		}
		
		return row;
	}
	
	/**
	 * Scales the drawable to the given pixel height, keeping its aspect ratio, and tiles it
	 * horizontally. For example, a 30x120 bitmap at height 90 gives scale 0.75 and a 22x90 tile,
	 * since 22.5 is truncated.
	 */
	public void repeatBackgroundX(View view,float height,int drawableID){
        Bitmap bm = BitmapFactory.decodeResource(theme.getResources(),
        		drawableID);
        float scale = height / bm.getHeight();

        bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * scale),
                (int) height, false);

        BitmapDrawable tile = new BitmapDrawable(bm);
        tile.setTileModeX(Shader.TileMode.REPEAT);
        view.setBackgroundDrawable(tile);
    } 
	
	public void refreshStickerCategory(JSONArray jsonArray){
		if(drawToolView != null){
			LinearLayout leCategory = (LinearLayout)drawToolView.findViewById(theme.getID("le_category"));
			// Rows are rebuilt only when the count differs, so an array with the same length but
			// new content keeps the old rows.
			if(leCategory.getChildCount()!=jsonArray.length()){
				leCategory.removeAllViews();
				
				selectedPosition = 0;
				
				for(int i=0;i<jsonArray.length();i++){
					try {
						// A failing entry is skipped, so later rows keep their own index as their
						// id.
						leCategory.addView(getView(i, jsonArray.getJSONObject(i)));
					} catch (Exception e) {
						
					}
				}
			}
		}
	}
	
	@Override
	public void refresh(){
		// refreshStickerCategory may set selectedPosition to 0, so the open category is saved and
		// then restored.
		int position = selectedPosition;
		refreshStickerCategory(jsonArraySticker);
		selectedPosition = position;
		
		RelativeLayout reCategory = (RelativeLayout)leCategory.findViewById(theme.getID("re_category"));
		TextView txtTitle = (TextView)leCategory.findViewById(theme.getID("txt_title"));
		ListView lvCategory = (ListView)leCategory.findViewById(theme.getID("lv_category"));
		
		try{
			DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
			ImageDPI.getInstance(metrics);
			repeatBackgroundX(reCategory, (float) ImageDPI.convertDPToPix(45.0), theme.getDrawableID("collection_header_bg"));
			
			// When selectedPosition is -1 this throws; the catch then leaves the list as it was,
			// but the header background has already been applied.
			JSONObject jsonObject = jsonArraySticker.getJSONObject(selectedPosition);
			
			String title = jsonObject.getString("title");
			JSONArray jsonArrayData = jsonObject.getJSONArray("data");
			
			txtTitle.setText(title.toUpperCase());
			
			List<StickerGroupDetailAdapterData> stickerGroupDetailAdapterDatas = new ArrayList<StickerGroupDetailAdapterData>();
			
			for(int i=0;i<jsonArrayData.length();i++){
				JSONObject jsonObjectInner = jsonArrayData.getJSONObject(i);
				String titleInner = jsonObjectInner.getString("title");
				String hashTag = jsonObjectInner.getString("hashTag");
				String downloadPath = jsonObjectInner.getString("downloadPath");
				String path = jsonObjectInner.getString("path");
				JSONArray jsonArrayDataInner = jsonObjectInner.getJSONArray("data");
				
				StickerGroupDetailAdapterData stickerGroupDetailAdapterData = new StickerGroupDetailAdapterData();
				stickerGroupDetailAdapterData.setTitle(titleInner);
				stickerGroupDetailAdapterData.setHashTag(hashTag);
				stickerGroupDetailAdapterData.setDownloadPath(downloadPath);
				stickerGroupDetailAdapterData.setPath(path);
				stickerGroupDetailAdapterData.setJsonArray(jsonArrayDataInner);
				// Stores the group's index, which comes back as groupPosition in onItemClick.
				stickerGroupDetailAdapterData.setStickerGroupPosition(i);
				
				stickerGroupDetailAdapterDatas.add(stickerGroupDetailAdapterData);
			}
			
			StickerGroupDetailAdapter stickerGroupDetailAdapter = new StickerGroupDetailAdapter(viewItems,theme,stickerGroupDetailAdapterDatas);
			stickerGroupDetailAdapter.setStickerGroupDetailListener(new StickerGroupDetailAdapter.StickerGroupDetailListener() {
				
				@Override
				public void onItemClick(Bitmap bm, int groupPosition, int position) {
					try{
						// Re-reads the JSON by index instead of keeping the objects from the
						// adapter, so it uses the category open at the moment of the click.
						JSONObject jsonObject = jsonArraySticker.getJSONObject(selectedPosition);
						JSONArray jsonArrayData = jsonObject.getJSONArray("data");
						JSONObject jsonObjectInner = jsonArrayData.getJSONObject(groupPosition);
						String hashTag = jsonObjectInner.getString("hashTag");
						JSONArray jsonArrayDataInner = jsonObjectInner.getJSONArray("data");
						
						JSONObject jsonObjectDataInner = jsonArrayDataInner.getJSONObject(position);
						
						String[] folders = jsonObjectDataInner.getString("path").split("/");
						String folderName = folders[0];
						String fileName = folders[1];
						
						StickerFileManager stickerFileManager = new StickerFileManager(activity);
						Bitmap stickerBm = stickerFileManager.readDecryptImage(folderName, fileName + ".png", 3);
						Display display = activity.getWindowManager().getDefaultDisplay(); 
						int screenWidth = display.getWidth();
						if(stickerDragView!=null){
							if(stickerBm!=null){
								// The sticker starts at 30% of the screen width. On a 1080-pixel
								// screen with a 648-pixel sticker, the target is 324 and the scale
								// is 0.5.
								float scaleWidth = 0.3f * screenWidth;
								float scale = scaleWidth / stickerBm.getWidth();
								
								DragSticker dragSticker = new DragSticker(activity);
								// The drag bounds are taken from the drag view's current size, not
								// from the screen.
								dragSticker.dragScreenWidth = stickerDragView.getWidth();
								dragSticker.dragScreenHeight = stickerDragView.getHeight();
								dragSticker.setBm(stickerBm);
								dragSticker.setScale(scale);
								dragSticker.hashTag = hashTag;
								stickerDragView.addSticker(dragSticker);
								
								if(leCategory!=null){
									// After a sticker is placed, the panel closes, so the next
									// thumbnail tap opens a panel again.
									selectedPosition = -1;
									leCategory.setVisibility(View.GONE);
								}
							}
						}
					}catch(Exception e){
						
					}
				}
				
			});
			lvCategory.setAdapter(stickerGroupDetailAdapter);
			
			// Keeps the header of the first visible item pinned to the top while scrolling.
			lvCategory.setOnScrollListener(new AbsListView.OnScrollListener() {
				int mScrollState = 0;
		        @Override
		        public void onScrollStateChanged(AbsListView view, int scrollState) {
		            mScrollState = scrollState;
		        }
		 
		        @Override
		        public void onScroll(AbsListView list, int firstItem, int visibleCount, int totalCount) {
		        	// Skipped while the list is idle.
		        	if (mScrollState == SCROLL_STATE_IDLE) return;
		        	for (int i=0; i < visibleCount; i++) {
		                View listItem= list.getChildAt(i);
		                if(null == listItem){
		                    break;
		                }
		                
		                RelativeLayout re = (RelativeLayout)listItem.findViewById(R.id.re);
		                
		                int topMargin = 0;
		                // Only the first visible item moves its header; every other item has its
		                // margin reset to 0, so headers left offset by an earlier scroll are
		                // cleared.
		                if (i == 0) {
		                	
		                	int top = listItem.getTop();
		                	int height = listItem.getHeight();
		                	if (top < 0) {
		                		// While the header fits in the item's visible part (top + height),
		                		// it moves down by -top and stays at the list's top. Otherwise it
		                		// sits at the item's bottom so that it scrolls out with the item.
		                		// With height 300 and header 80, top -100 gives margin 100 and top
		                		// -250 gives margin 220.
		                		if (re.getHeight() < (top + height))  {
		                			topMargin = -top;
								} else {
									topMargin = height-re.getHeight();
								}
							}
						} 
		                
		                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)re.getLayoutParams();
					    layoutParams.topMargin = topMargin;
		                // The new margin only takes effect after a layout pass.
		                listItem.requestLayout();
		            }
		        }
		    });
			
		}catch(Exception e){
			
		}
		
	}
	
	@Override
	public void onClick(View v){
		// The store button is checked first; any other clicked view is treated as a category row
		// whose id is its index.
		if(v.getId() == theme.getID("btn_store")){
			onStoreClick(v);
		}else{
			
			ImageDataStopper.getInstance().refresh();
			
			if(leCategory!=null){
				// A hidden panel opens on any row. A visible panel closes if the same row is
				// tapped and otherwise switches to the tapped category.
				if(leCategory.getVisibility() == View.GONE){
					open(v);
				}else{
					if(selectedPosition==v.getId()){
						close(v);
					}else{
						open(v);
					}
				}
			}
		}
	}
	
	public void open(View v){
		selectedPosition = v.getId();
		leCategory.setVisibility(View.VISIBLE);
		// Tags the shared panel with the STICKER type constant from Tool.
		leCategory.setTag(STICKER);
		// Fills the panel for the newly selected index.
		refresh();
	}
	
	public void close(View v){
		selectedPosition = -1;
		leCategory.setVisibility(View.GONE);
	}
	
	public void onStoreClick(View view){
		Intent intent = new Intent(activity, StoreActivity.class);
		activity.startActivity(intent);
	}

	public JSONArray getJsonArraySticker() {
		return jsonArraySticker;
	}

	public void setJsonArraySticker(JSONArray jsonArraySticker) {
		this.jsonArraySticker = jsonArraySticker;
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
}
