/*
 * Builds a frame picker from a JSON array of categories: a strip of category rows and an
 * expandable panel that lists the frame groups of the chosen category. drawTool inflates the strip
 * once and fills it through refreshStickerCategory and getView. Tapping a row goes through onClick
 * to open or close the panel, and open calls refresh, which fills the panel's list with a
 * StickerGroupDetailAdapter. Picking a frame reaches FrameStickerGroupDetailListener, which sets
 * or clears the frame on the PhotoView and hides the panel. selectedPosition is shared by all
 * these steps, and the JSON array, the panel and the PhotoView come in through setters before use.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import sg.com.zaldavik.mitoprint.library.custom.PhotoView;

public class FramePanelTool extends Tool implements View.OnClickListener {
    private Activity activity;
    private Theme theme;
    private View drawToolView;

    private ViewItems viewItems;
    private JSONArray jsonArrayFrame;
    /**
     * Index into jsonArrayFrame of the category whose panel is open, which equals the id its row
     * gets in getView; -1 means no category is open.
     */
    private int selectedPosition = -1;
    /**
     * The expandable panel supplied through setLeCategory, not the row strip with the same theme
     * id inside drawToolView; refresh uses it without a null check.
     */
    private LinearLayout leCategory;
    private PhotoView photoView;
    /**
     * Receives taps from the group list built in refresh; jsonObject is the clone made there,
     * whose group and item positions line up with the adapter's, including the extra no-frame
     * entry at the front of the first group of category 0.
     */
    public class FrameStickerGroupDetailListener implements StickerGroupDetailAdapter.StickerGroupDetailListener {
        private JSONObject jsonObject;
        public FrameStickerGroupDetailListener(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }
        /**
         * Looks up the tapped item as data[groupPosition].data[position] of the clone. An item
         * marked lowdisplay clears the hash tag and frame name; any other item passes its group's
         * hashTag and the part of its path after the first slash, so "frame/abc" gives "abc". The
         * panel then closes, but only when a PhotoView is set, and any JSON error is swallowed.
         */
        @Override
        public void onItemClick(final Bitmap bm, int groupPosition, int position) {
            try {
                if (photoView != null) {
                    JSONArray jsonArrayData = jsonObject.getJSONArray("data");
                    JSONObject jsonObjectInner = jsonArrayData.getJSONObject(groupPosition);
                    JSONArray jsonObjectData = jsonObjectInner.getJSONArray("data");
                    String hashTag = jsonObjectInner.getString("hashTag");
                    JSONObject jsonObject = jsonObjectData.getJSONObject(position);
                    if (!jsonObject.isNull("lowdisplay") && jsonObject.getBoolean("lowdisplay")) {
                        photoView.setHashTag("");
                        photoView.setFrameImageName("");
                        photoView.invalidate();
                    } else {
                        String path = jsonObject.getString("path");
                        String[] pathSplit = path.split("/");
                        photoView.setHashTag(hashTag);
                        photoView.setFrameImageName(pathSplit[1]);
                        photoView.invalidate();
                    }
                    if (leCategory != null) {
                        // Matches close(): -1 marks that no category is open.
                        selectedPosition = -1;
                        leCategory.setVisibility(View.GONE);
                    }
                }
            }catch (Exception ex) {

            }
        }
    }
    public FramePanelTool(Activity activity, Theme theme, ViewItems viewItems) {
        this.activity = activity;
        this.theme = theme;
        this.viewItems = viewItems;
    }

    /**
     * Inflates and sets up the strip only on the first call and returns the same view afterwards.
     * jsonArrayFrame must be set first, since refreshStickerCategory reads its length once
     * drawToolView exists.
     */
    public View drawTool() {
        if (drawToolView == null) {
            drawToolView = theme.getTheme("frame_panel_tool");
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            ImageDPI.getInstance(displayMetrics);
            // The background bitmap is scaled to 60dp, converted to pixels with the system display
            // metrics, and repeated horizontally.
            repeatBackgroundX(this.drawToolView, (float) ImageDPI.convertDPToPix(60), theme.getDrawableID("edit_sticker_bg"));
            CustomAutoSize btnStore = (CustomAutoSize) drawToolView.findViewById(theme.getID("btn_store"));
            btnStore.init();
            btnStore.setOnClickListener(this);
            refreshStickerCategory(jsonArrayFrame);
            // The rebuild above sets selectedPosition to 0; putting it back to -1 leaves no
            // category open on first display.
            selectedPosition = -1;
        }
        return drawToolView;
    }

    /**
     * Builds one category row whose view id is its index, so onClick and open can recover the
     * index from the tapped view. With path "frame/abc" the folder is "frame", the file is
     * "abc.png", and the download path is "images/frame/" plus the md5 of the name
     * StickerFileManager.getFileNameOnly returns. Any exception, such as a path with no slash, is
     * swallowed and the row is still returned without its image and title.
     */
    public View getView(int position, JSONObject jsonObject) {
        View view = theme.getTheme("category_child");

        view.setId(position);
        view.setOnClickListener(this);
        try {
            String title = jsonObject.getString("title");
            String path = jsonObject.getString("path");
            CustomDisplayImageView displayImageView = ((CustomDisplayImageView) view.findViewById(theme.getID("img_category_display")));
            String[] pathSplit = path.split("/");
            String folderName = pathSplit[0];
            String fileName = pathSplit[1] + ".png";
            String fileNameNoExtension = StickerFileManager.getFileNameOnly(fileName);
            String filename = Utility.md5(fileNameNoExtension);
            String downloadPath = "images/" + folderName + "/" + filename;
            displayImageView.setFolderName(folderName);
            displayImageView.setFileName(fileName);
            displayImageView.setDownloadPath(downloadPath);
            displayImageView.setAttempt(1);
            displayImageView.setPosition(position);
            // The image loads on an AsyncTask started here, so the row is returned before the
            // bitmap arrives.
            AsyncTask<Void, Void, Bitmap> displayImageThread = displayImageView.displayImage();
            displayImageThread.execute();
            CustomTextView txtTitle = (CustomTextView) view.findViewById(theme.getID("txt_title"));
            txtTitle.setText(title);
        } catch (Exception ex) {

        }
        return view;
    }

    /**
     * Scales the drawable so its height equals the given pixel height, keeping the aspect ratio,
     * and tiles it along x only. A 20x30 bitmap with height 90 gives scale 3 and a 60x90 tile; the
     * width is truncated to an int.
     */
    public void repeatBackgroundX(View view, float height, int drawableID) {
        Bitmap bm = BitmapFactory.decodeResource(theme.getResources(), drawableID);
        float scale = height / bm.getHeight();
        bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * scale), (int) height, false);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bm);
        bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
        view.setBackgroundDrawable(bitmapDrawable);
    }

    /**
     * Fills the row strip inside drawToolView from jsonArray and does nothing before drawTool has
     * inflated it. An element that is not a JSON object is skipped, which leaves the count short,
     * so the next call rebuilds again.
     */
    public void refreshStickerCategory(JSONArray jsonArray) {
        if (drawToolView != null) {
            LinearLayout leCategory = (LinearLayout) drawToolView.findViewById(theme.getID("le_category"));
            // Rows are rebuilt only when their count differs from the array length, and a rebuild
            // sets selectedPosition to 0; refresh keeps its own selection across it.
            if (leCategory.getChildCount() != jsonArray.length()) {
                leCategory.removeAllViews();
                selectedPosition = 0;
                for (int count = 0; count < jsonArray.length(); count++) {
                    try {
                        leCategory.addView(getView(count, jsonArray.getJSONObject(count)));
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    /**
     * Refills the panel for selectedPosition. It needs leCategory set and selectedPosition to be a
     * valid index into jsonArrayFrame; with -1 getJSONObject throws, the exception is swallowed,
     * and the list keeps its previous adapter.
     */
    public void refresh() {
        int position = selectedPosition;
        refreshStickerCategory(jsonArrayFrame);
        selectedPosition = position;
        RelativeLayout reCategory = (RelativeLayout) leCategory.findViewById(theme.getID("re_category"));
        TextView txtTitle = (TextView) leCategory.findViewById(theme.getID("txt_title"));
        ListView lvCategory = (ListView) leCategory.findViewById(theme.getID("lv_category"));

        try {
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            ImageDPI.getInstance(displayMetrics);
            // Header strip background, 45dp tall, tiled horizontally in the same way as the strip.
            repeatBackgroundX(reCategory, (float) ImageDPI.convertDPToPix(45), theme.getDrawableID("collection_header_bg"));

            JSONObject jsonObject = jsonArrayFrame.getJSONObject(selectedPosition);
            String title = jsonObject.getString("title");
            JSONArray jsonArrayData = jsonObject.getJSONArray("data");

            txtTitle.setText(title.toUpperCase());
            List<StickerGroupDetailAdapterData> stickerGroupDetailAdapterDatas = new ArrayList<>();
            JSONObject jsonObjectClone = new JSONObject();
            JSONArray jsonArrayDataClone = new JSONArray();
            for (int count = 0; count < jsonArrayData.length(); count++) {
                // Each group is copied through its JSON text, so putting the extended data array
                // into it below leaves jsonArrayFrame untouched.
                JSONObject jsonObjectInner = new JSONObject(jsonArrayData.getJSONObject(count).toString());
                String titleInner = jsonObjectInner.getString("title");
                String hashTag = jsonObjectInner.getString("hashTag");
                String downloadPath = jsonObjectInner.getString("downloadPath");
                String path = jsonObjectInner.getString("path");
                JSONArray jsonArrayDataInner = jsonObjectInner.getJSONArray("data");

                JSONArray jsonArrayDataCloneInner = new JSONArray();
                //The first group of the first category gets a "no frame" entry in front
                if(selectedPosition == 0 && count == 0){
                    // lowdisplay marks this entry for the listener, which clears the frame instead
                    // of reading a name from the path.
                    JSONObject jsonArrayDataInnerFirstItem = new JSONObject("{\"path\":\"frame/imgsticker_frame_00\", \"lowdisplay\":true}");
                    // Index 0 first, then the group's items appended after it, so every original
                    // item moves one place right.
                    jsonArrayDataCloneInner.put(0, jsonArrayDataInnerFirstItem);

                    for (int j = 0 ; j < jsonArrayDataInner.length() ; j++){
                        jsonArrayDataCloneInner.put(jsonArrayDataInner.get(j));
                    }
                }else{
                    // Other groups reuse the copy's own array unchanged.
                    jsonArrayDataCloneInner = jsonArrayDataInner;
                }
                StickerGroupDetailAdapterData stickerGroupDetailAdapterData = new StickerGroupDetailAdapterData();
                stickerGroupDetailAdapterData.setTitle(titleInner);
                stickerGroupDetailAdapterData.setHashTag(hashTag);
                stickerGroupDetailAdapterData.setDownloadPath(downloadPath);
                stickerGroupDetailAdapterData.setPath(path);
                stickerGroupDetailAdapterData.setJsonArray(jsonArrayDataCloneInner);
                stickerGroupDetailAdapterData.setStickerGroupPosition(count);
                stickerGroupDetailAdapterDatas.add(stickerGroupDetailAdapterData);

                // The clone mirrors exactly what the adapter shows, so the group and item
                // positions of a tap index the same entries in the listener.
                jsonObjectInner.put("data", jsonArrayDataCloneInner);
                jsonArrayDataClone.put(jsonObjectInner);
            }
            jsonObjectClone.put("data", jsonArrayDataClone);

            StickerGroupDetailAdapter stickerGroupDetailAdapter = new StickerGroupDetailAdapter(viewItems, theme, stickerGroupDetailAdapterDatas);
            stickerGroupDetailAdapter.setStickerGroupDetailListener(new FrameStickerGroupDetailListener(jsonObjectClone));
            lvCategory.setAdapter(stickerGroupDetailAdapter);
            // Keeps each row's header visible while the list scrolls by shifting it with its top
            // margin.
            lvCategory.setOnScrollListener(new AbsListView.OnScrollListener() {

                // Last reported scroll state, starting idle, so onScroll does nothing until a
                // scroll begins.
                int mScrollState = SCROLL_STATE_IDLE;

                @Override
                public void onScrollStateChanged(AbsListView view,
                                                 int scrollState ) {
                    mScrollState = scrollState;

                }

                @Override
                public void onScroll(AbsListView absListView,
                                     int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {

                    if( mScrollState == SCROLL_STATE_IDLE ) return; // only adjust while scrolling

                    // go through the visible items
                    for( int i = 0; i < visibleItemCount; ++i ) {

                        View child = absListView.getChildAt(i);

                        if(child == null) return;
                        int top = child.getTop();
                        int height = child.getHeight();
                        // The header inside each row, found by the fixed id re.
                        RelativeLayout txtCollectionName = (RelativeLayout)child.findViewById(R.id.re);

                        // Rows other than a partly hidden first row get margin 0, which resets
                        // headers moved on an earlier pass.
                        int textMargin = 0;

                        if( i == 0 && top < 0 ) { // pin the header of the partly hidden first item
                            // With top -30, height 200 and a 40px header, 40 < 170 gives margin
                            // 30, so the header sits at the list top; with top -180 only 20px
                            // remain, so margin 160 puts the header's bottom on the row's bottom.
                            if( txtCollectionName.getHeight() < top + height )
                                textMargin = -top; // keep at the top of the list
                            else
                                textMargin = height - txtCollectionName.getHeight(); // stick to the bottom of the item
                        }

                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)txtCollectionName.getLayoutParams();
                        params.topMargin = textMargin;
                        // The new margin takes effect only after a layout pass.
                        child.requestLayout();
                    }
                }

            });
        } catch (Exception ex) {

        }
    }

    /**
     * The store button opens the store; any other view is a category row. ImageDataStopper refresh
     * runs first. A hidden panel opens on the tapped row, tapping the open row again closes it,
     * and tapping another row switches the panel to that category. Nothing else happens while
     * leCategory is unset.
     */
    public void onClick(View v) {
        if (v.getId() == theme.getID("btn_store")) {
            onStoreClick(v);
        } else {
            ImageDataStopper.getInstance().refresh();
            if (leCategory != null) {
                if (leCategory.getVisibility() == View.GONE) {
                    open(v);
                } else if (selectedPosition == v.getId()) {
                    close(v);
                } else {
                    open(v);
                }
            }
        }
    }

    /**
     * Tags the panel with Tool's FRAME constant before refilling it for the tapped row's index.
     */
    public void open(View v) {
        selectedPosition = v.getId();
        leCategory.setVisibility(View.VISIBLE);
        leCategory.setTag(FRAME);
        refresh();
    }

    /**
     * Only hides the panel; its list keeps the old adapter until the next open.
     */
    public void close(View v) {
        selectedPosition = -1;
        leCategory.setVisibility(View.GONE);
    }

    /**
     * Starts StoreActivity from the host activity with no extras and no result.
     */
    public void onStoreClick(View view) {
        Intent intent = new Intent(activity, StoreActivity.class);
        activity.startActivity(intent);
    }

    public JSONArray getJsonArrayFrame() {
        return jsonArrayFrame;
    }

    public void setJsonArrayFrame(JSONArray jsonArrayFrame) {
        this.jsonArrayFrame = jsonArrayFrame;
    }

    public LinearLayout getLeCategory() {
        return leCategory;
    }

    public void setLeCategory(LinearLayout leCategory) {
        this.leCategory = leCategory;
    }

    public PhotoView getPhotoView() {
        return photoView;
    }

    public void setPhotoView(PhotoView photoView) {
        this.photoView = photoView;
    }
}
