/*
 * Builds the brush-sticker panel: a lazily inflated tool view with a store button and a row of
 * sticker category tiles, each read from a JSON array and keyed by its index. Tapping a tile opens
 * a header plus list of sticker groups for that category, built in refresh() from the same array;
 * picking a list item loads the matching bitmaps into the shared BrushView and notifies the
 * listener. The field selectedPosition ties these steps together: it is the open category's index,
 * or -1 when none is open. The JSON array, the category container and the brush view arrive
 * through setters and must be set before the panel is drawn or opened.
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
import sg.com.zaldavik.mitoprint.library.custom.BrushView;
import sg.com.zaldavik.mitoprint.library.custom.CustomAutoSize;
import sg.com.zaldavik.mitoprint.library.custom.CustomDisplayImageView;
import sg.com.zaldavik.mitoprint.library.custom.CustomTextView;

/**
 * Tool that draws and drives the brush-sticker panel, and handles clicks for the store button and
 * every category row.
 */
public class BrushStickerPanelTool extends Tool implements
        View.OnClickListener {


    private Activity activity;
    private Theme theme;
    private ViewItems viewItems;

    private BrushView brushView;
    /**
     * Container shown and hidden by open() and close() and searched by refresh(); it comes only
     * from setLeCategory, while refreshStickerCategory and initOpen look up "le_category" in
     * drawToolView themselves.
     */
    private LinearLayout leCategory;

    /**
     * Optional callback, told after each handled list item pick.
     */
    private BrushPanelToolListener brushPanelToolListener;
    /**
     * Categories, each with "title", "path" and a "data" array of groups; its index is both a
     * row's view id and selectedPosition.
     */
    private JSONArray jsonArrayBrushSticker;
    /**
     * Cached panel view; once it exists, drawTool skips inflation and returns it as is.
     */
    private View drawToolView;
    /**
     * Index of the open category, or -1 when none is open; compared with clicked row ids to toggle
     * rows.
     */
    private int selectedPosition = -1;

    /**
     * Constructor to use when you want a tool to be initialized.
     */
    public BrushStickerPanelTool(Activity activity,
                          Theme theme, ViewItems viewItems) {
        this.activity = activity;
        this.theme = theme;
        this.viewItems = viewItems;


    }

    /**
     * Returns the panel, building it only on the first call; every call resets selectedPosition so
     * no category counts as open.
     */
    @Override
    public View drawTool() {
        selectedPosition = -1;


        // Inflation, background and category rows run once; later calls return the cached view
        // without rebuilding.
        if (drawToolView == null) {

            drawToolView = theme.getTheme("brush_sticker_panel_tool");

            DisplayMetrics metrics = Resources
                    .getSystem().getDisplayMetrics();
            ImageDPI.getInstance(metrics);
            // Tiles the background horizontally at a fixed 60dp height, using the scaling in
            // repeatBackgroundX.
            repeatBackgroundX(drawToolView,
                    (float) ImageDPI.convertDPToPix(60),
                    theme.getDrawableID("edit_sticker_bg"));

            CustomAutoSize btnStore = (CustomAutoSize) drawToolView
                    .findViewById(theme.getID("btn_store"));
            btnStore.init();
            btnStore
                    .setOnClickListener(this);


            // Needs jsonArrayBrushSticker set already, since refreshStickerCategory reads its
            // length.
            refreshStickerCategory(this.jsonArrayBrushSticker);


            // refreshStickerCategory sets selectedPosition to 0 after a rebuild, so it is reset
            // here to leave no category open.
            selectedPosition = -1;

        }


        return drawToolView;
    }

    /**
     * Inflates one category row whose view id is its array index, so onClick and open() can map
     * the tapped row back to its category.
     */
    public View getView(int position, JSONObject jsonObject) {

        View row = theme.getTheme("category_child");

        row.setId(position);
        // Row clicks go to onClick, which tells them from the store button by id.
        row.setOnClickListener(this);

        try {

            final String title = jsonObject
                    .getString("title");
            String path = jsonObject
                    .getString("path");


            CustomDisplayImageView displayImageView = (CustomDisplayImageView) row
                    .findViewById(theme.getID("img_category_display"));

            // A path such as "folder/name" yields folder "folder" and file "name.png"; a path with
            // no "/" throws, is swallowed below, and the row is returned without image or title.
            String[] folders = path.split("/");
            String folderName = folders[0];
            String fileName = folders[1] + ".png";


            String fileNameNoExtension = StickerFileManager.getFileNameOnly(fileName);
            // The remote name is the md5 of the file name without extension, giving a download
            // path of "images/<folder>/<md5>".
            String filename = Utility.md5(fileNameNoExtension);
            String downloadPath = "images/" + folderName + "/" + filename;

            displayImageView.setFolderName(folderName);
            displayImageView.setFileName(fileName);
            displayImageView.setDownloadPath(downloadPath);
            displayImageView.setAttempt(1);
            displayImageView.setPosition(position);
            // Starts the image load in the background, so the row returns before its image is
            // shown.
            AsyncTask<Void, Void, Bitmap> displayImageThread = displayImageView.displayImage();
            displayImageThread.execute();

            CustomTextView txtTitle = (CustomTextView) row
                    .findViewById(theme.getID("txt_title"));

            txtTitle.setText(title);

        } catch (Exception e) {
        }


        return row;
    }

    /**
     * Scales the drawable to the given height, keeping its aspect ratio, and tiles it along X as
     * the view's background; for example a 100x200 bitmap at height 90 gives f = 0.45 and a 45x90
     * tile.
     */
    public void repeatBackgroundX(View gridView, float height, int bgID) {
        Bitmap bm = BitmapFactory.decodeResource(theme.getResources(),
                bgID);
        float f = height / bm.getHeight(); // calculate the ratio
        bm = Bitmap.createScaledBitmap(bm, (int) (f * bm.getWidth()),
                (int) height, false);
        BitmapDrawable drawable = new BitmapDrawable(bm);
        drawable.setTileModeX(Shader.TileMode.REPEAT);
        gridView.setBackgroundDrawable(drawable);
    }


    /**
     * Rebuilds the category rows from the given array, but only when the panel exists and the row
     * count differs from the array length.
     */
    public void refreshStickerCategory(JSONArray jsonArrayBrushSticker) {

        if (drawToolView != null) {


            LinearLayout leCategory = (LinearLayout) drawToolView
                    .findViewById(theme.getID("le_category"));


            // Only the count is compared, so an array with new content but the same length keeps
            // the old rows.
            if (leCategory.getChildCount() == jsonArrayBrushSticker.length()) {
                return;
            }


            leCategory.removeAllViews();
            // A rebuild makes the first category current; callers that need another index must
            // restore it afterwards, as refresh() and drawTool() do.
            selectedPosition = 0;


            // A category that fails to parse is skipped, so later rows are still added at their
            // own indexes.
            for (int i = 0; i < jsonArrayBrushSticker.length(); i++) {
                try {
                    leCategory.addView(getView(i, jsonArrayBrushSticker.getJSONObject(i)));
                } catch (Exception e) {
                }
            }

        }

    }


    /**
     * Rebuilds the header and grouped sticker list for the category at selectedPosition; any
     * exception, such as an index of -1 or a missing key, leaves the views as they were.
     */
    @Override
    public void refresh() {

        // Saved and restored because refreshStickerCategory may reset selectedPosition to 0 when
        // it rebuilds the rows.
        int position = selectedPosition;
        refreshStickerCategory(this.jsonArrayBrushSticker);
        selectedPosition = position;


        RelativeLayout reCategory = (RelativeLayout) leCategory
                .findViewById(theme.getID("re_category"));
        TextView txtTitle = (TextView) leCategory
                .findViewById(theme.getID("txt_title"));

        ListView lvCategory = (ListView) leCategory
                .findViewById(theme.getID("lv_category"));

        try {


            DisplayMetrics metrics = Resources
                    .getSystem().getDisplayMetrics();
            ImageDPI.getInstance(metrics);
            // Header background is tiled at a fixed 45dp height, using the same scaling as the
            // panel background.
            repeatBackgroundX(reCategory,
                    (float) ImageDPI.convertDPToPix(45),
                    theme.getDrawableID("collection_header_bg"));


            JSONObject jsonObject = jsonArrayBrushSticker.getJSONObject(selectedPosition);
            String title = jsonObject.getString("title");
            final JSONArray jsonArrayData = jsonObject.getJSONArray("data");
            txtTitle.setText(title.toUpperCase());

            final List<StickerGroupDetailAdapterData> stickerGroupDetailAdapterDatas = new ArrayList<StickerGroupDetailAdapterData>();
            for (int i = 0; i < jsonArrayData.length(); i++) {

                JSONObject jsonObjectInner = new JSONObject(jsonArrayData.getJSONObject(i).toString());
                String titleInner = jsonObjectInner.getString("title");
                String hashTag = jsonObjectInner.getString("hashTag");
                String downloadPath = jsonObjectInner.getString("downloadPath");
                String path = jsonObjectInner.getString("path");
                JSONArray jsonArrayDataInner = jsonObjectInner.getJSONArray("data");


                List<String> sticBruId = new ArrayList<String>();
                JSONArray jsonArrayDataCloneInner = new JSONArray();


                // Only the first group of the first category gets an extra leading item that later
                // resets the brush, which shifts that group's real items one place down.
                if (selectedPosition == 0 && i == 0) {
                    JSONObject jsonArrayDataInnerFirstItem = new JSONObject("{\"path\":\"brush/edit_btn_change_brush\", \"lowdisplay\":true}");
                    jsonArrayDataCloneInner.put(0, jsonArrayDataInnerFirstItem);
                }

                for (int j = 0; j < jsonArrayDataInner.length(); j++) {

                    JSONObject jsonObjectInnerInner = jsonArrayDataInner.getJSONObject(j);
                    String sticbruid = jsonObjectInnerInner.getString("sticbruid");
                    // Keeps only the first item for each sticbruid, so a group lists one preview
                    // per brush id while every matching item is still used when it is picked.
                    if (!sticBruId.contains(sticbruid)) {


                        JSONObject clone = new JSONObject(jsonObjectInnerInner.toString());


                        String pathInner = clone.getString("path");
                        // Builds the preview path by removing all digits, appending "display_" and
                        // a two-digit id; for example "brush/pen3" with sticbruid "7" becomes
                        // "brush/pendisplay_07", and id 12 stays "12".
                        String pathInnerNew = pathInner.replaceAll("\\d", "");
                        pathInnerNew += "display_";
                        // A sticbruid that is not an integer throws here, and the catch below
                        // abandons the whole list build.
                        if (Integer.parseInt(sticbruid) < 10) {
                            pathInnerNew += "0" + sticbruid;
                        } else {
                            pathInnerNew += sticbruid;
                        }
                        clone.put("path", pathInnerNew);

                        jsonArrayDataCloneInner.put(clone);
                        sticBruId.add(sticbruid);
                    }
                }


                StickerGroupDetailAdapterData stickerGroupDetailAdapterData = new StickerGroupDetailAdapterData();
                stickerGroupDetailAdapterData.setTitle(titleInner);
                stickerGroupDetailAdapterData.setHashTag(hashTag);
                stickerGroupDetailAdapterData.setDownloadPath(downloadPath);
                stickerGroupDetailAdapterData.setPath(path);
                stickerGroupDetailAdapterData.setJsonArray(jsonArrayDataCloneInner);
                stickerGroupDetailAdapterData.setStickerGroupPosition(i);
                stickerGroupDetailAdapterDatas.add(stickerGroupDetailAdapterData);
            }

            StickerGroupDetailAdapter stickerGroupDetailAdapter = new StickerGroupDetailAdapter(viewItems, theme, stickerGroupDetailAdapterDatas);
            stickerGroupDetailAdapter.setStickerGroupDetailListener(new StickerGroupDetailAdapter.StickerGroupDetailListener() {
                @Override
                public void onItemClick(Bitmap bm, int groupPosition, int position) {

                    // Runs at click time and reads the current selectedPosition, not the value
                    // when the list was built; a failed load or parse is swallowed, leaving the
                    // brush and panel unchanged.
                    try {


                        // The extra leading item resets the brush to NORMAL_BRUSH with no sticker
                        // bitmaps.
                        if (selectedPosition == 0 && groupPosition == 0 && position == 0) {
                            if (brushView != null) {
                                brushView.setStickerBrushBm(null);
                                brushView.setBrushType(BrushView.NORMAL_BRUSH);
                            }

                        } else {
                            // Position indexes the deduplicated clone array, so in the group with
                            // the leading reset item the offset is already included.
                            StickerGroupDetailAdapterData stickerGroupDetailAdapterData = stickerGroupDetailAdapterDatas.get(groupPosition);
                            JSONArray jsonArrayDataClone = stickerGroupDetailAdapterData.getJsonArray();
                            JSONObject jsonObjectDataCloneInner = jsonArrayDataClone.getJSONObject(position);
                            String sticbruidclone = jsonObjectDataCloneInner.getString("sticbruid");


                            // Goes back to the original, non-deduplicated items so every bitmap
                            // that shares the picked sticbruid is collected.
                            JSONObject jsonObject = jsonArrayBrushSticker.getJSONObject(selectedPosition);
                            JSONArray jsonArrayData = jsonObject.getJSONArray("data");


                            JSONObject jsonObjectInner = jsonArrayData.getJSONObject(groupPosition);
                            String hashTag = jsonObjectInner.getString("hashTag");


                            JSONArray jsonArrayDataInner = jsonObjectInner.getJSONArray("data");


                            StickerFileManager stickerFileManager = new StickerFileManager(viewItems.getContext());

                            List<Bitmap> bubble = new ArrayList<Bitmap>();
                            for (int i = 0; i < jsonArrayDataInner.length(); i++) {

                                JSONObject jsonObjectInnerInner = jsonArrayDataInner.getJSONObject(i);
                                String sticbruid = jsonObjectInnerInner.getString("sticbruid");

                                // Ids are matched without regard to case; each match is read from
                                // "<folder>/<name>.png" in local storage.
                                if (sticbruidclone.equalsIgnoreCase(sticbruid)) {

                                    String path = jsonObjectInnerInner.getString("path");
                                    String[] folders = path.split("/");
                                    String folderName = folders[0];
                                    String fileName = folders[1] + ".png";

                                    Bitmap bubbleBm = stickerFileManager.readImage(folderName, fileName);

                                    // Each bitmap is scaled to 20% of the brush view width,
                                    // keeping its ratio; with a 1000px view and a 50x100 image
                                    // that gives 200x400.
                                    float bubbleBmWidth = brushView.getWidth() * 0.2f;
                                    float bubbleBmHeight = (bubbleBmWidth / bubbleBm.getWidth()) * bubbleBm.getHeight();
                                    bubbleBm = Bitmap.createScaledBitmap(bubbleBm, (int) bubbleBmWidth, (int) bubbleBmHeight, false);


                                    bubble.add(bubbleBm);


                                }
                            }

                            Bitmap[] bmStickerBubble = new Bitmap[bubble.size()];
                            for (int i = 0; i < bubble.size(); i++) {
                                bmStickerBubble[i] = bubble.get(i);
                            }


                            // The brush takes the group's hashtag, the collected bitmaps as its
                            // stickers, sticker mode and a fixed scale of 0.5.
                            if (brushView != null) {
                                brushView.addHashTag(hashTag);
                                brushView.setStickerBrushBm(bmStickerBubble);
                                brushView.setBrushType(BrushView.STICKER_BRUSH);
                                brushView.setScaleSize(0.5);
                            }

                        }


                        // After a pick the category list is hidden, but selectedPosition is kept,
                        // so the next tap on the same row counts as a close.
                        if (brushView != null) {
                            if (leCategory != null) {
                                leCategory.setVisibility(View.GONE);

                            }
                        }
                        if (brushPanelToolListener != null) {
                            brushPanelToolListener.onItemSelected();
                        }

                    } catch (Exception e) {
                    }
                }
            });

            lvCategory.setAdapter(stickerGroupDetailAdapter);

            // While the list scrolls, pins the header view "re" of the first visible item to the
            // list top until the item's bottom pushes it up.
            lvCategory.setOnScrollListener(new AbsListView.OnScrollListener() {

                int mScrollState = SCROLL_STATE_IDLE;

                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    mScrollState = scrollState;
                }

                @Override
                public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    // Margins are only changed while the list is moving; in the idle state the
                    // last margins are kept.
                    if (mScrollState != SCROLL_STATE_IDLE) {
                        for (int i = 0; i < visibleItemCount; i++) {
                            View listItem = list.getChildAt(i);

                            // A missing child ends the whole pass, so items after it keep their
                            // old margins.
                            if (listItem == null) {
                                return;
                            }

                            RelativeLayout re = (RelativeLayout) listItem.findViewById(R.id.re);

                            // Every visible item except the first has its header margin reset to
                            // 0.
                            int marginTop = 0;

                            if (i == 0) {
                                int nHdTop = listItem.getTop();
                                final int nHdHeight = listItem.getHeight();

                                if (nHdTop < 0) {
                                    // Item of height 300 at top -100 with an 80px header: 80 <
                                    // 200, so the margin is 100 and the header sits at the list
                                    // top; at top -250, 80 < 50 fails and the margin is 220,
                                    // resting it on the item's bottom.
                                    if (re.getHeight() < nHdTop + nHdHeight) {
                                        // smooth scrolling
                                        marginTop = -nHdTop;
                                    } else {
                                        // normal scrolling
                                        marginTop = nHdHeight - re.getHeight();
                                    }
                                }
                            }

                            ViewGroup.MarginLayoutParams p =
                                    (ViewGroup.MarginLayoutParams) re.getLayoutParams();
                            p.topMargin = marginTop;
                            listItem.requestLayout();
                        }
                    }
                }
            });


        } catch (Exception e) {
        }


    }

    /**
     * Sends the store button to the store; any other view is taken as a category row whose id is
     * its index.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == theme.getID("btn_store")) {

            onStoreClick(v);

        } else {


            // Calls ImageDataStopper.refresh() before any category change.
            ImageDataStopper.getInstance().refresh();

            // With no container set, row taps do nothing.
            if (leCategory != null) {
                if (leCategory.getVisibility() == View.GONE) {
                    open(v);
                } else {


                    // Tapping the open row again closes the list; tapping another row switches to
                    // that category.
                    if (selectedPosition == v.getId()) {
                        close(v);
                    } else {

                        open(v);
                    }
                }
            }
        }

    }


    /**
     * Opens the first category row; it expects the panel to be drawn and holding at least one row,
     * since open() reads the row's id.
     */
    public void initOpen() {

        if (drawToolView != null) {
            LinearLayout leCategory = (LinearLayout) drawToolView
                    .findViewById(theme.getID("le_category"));

            open(leCategory.getChildAt(0));
        }
    }

    /**
     * Makes the row's id the current category, shows the container and rebuilds its list through
     * refresh().
     */
    public void open(View v) {
        selectedPosition = v.getId();
        leCategory.setVisibility(View.VISIBLE);
        leCategory.setTag(BRUSHSTICKER);
        refresh();

    }

    /**
     * Hides the list and marks no category as open, so the next row tap opens again.
     */
    public void close(View v) {
        selectedPosition = -1;
        leCategory.setVisibility(View.GONE);
    }

    // store
    public void onStoreClick(View view) {
        // Launches StoreActivity from the owning activity; the panel's state is left untouched.
        Intent intent = new Intent(activity,
                StoreActivity.class);
        activity.startActivity(intent);
    }


    public LinearLayout getLeCategory() {
        return leCategory;
    }

    /**
     * Must be set before rows are tapped; open(), close() and refresh() use this container
     * directly.
     */
    public void setLeCategory(LinearLayout leCategory) {
        this.leCategory = leCategory;
    }

    public JSONArray getJsonArrayBrushSticker() {
        return jsonArrayBrushSticker;
    }

    /**
     * Must be set before drawTool, refreshStickerCategory or refresh read it.
     */
    public void setJsonArrayBrushSticker(JSONArray jsonArrayBrushSticker) {
        this.jsonArrayBrushSticker = jsonArrayBrushSticker;
    }

    public BrushView getBrushView() {
        return brushView;
    }

    /**
     * Target of item picks; a null view lets reset picks pass but makes sticker picks fail
     * silently when the width is read.
     */
    public void setBrushView(BrushView brushView) {
        this.brushView = brushView;
    }


    /**
     * Told after a list item is handled, whether it reset the brush or loaded stickers.
     */
    public interface BrushPanelToolListener {
        public void onItemSelected();
    }

    public BrushPanelToolListener getBrushPanelToolListener() {
        return brushPanelToolListener;
    }

    public void setBrushPanelToolListener(BrushPanelToolListener brushPanelToolListener) {
        this.brushPanelToolListener = brushPanelToolListener;
    }

}
