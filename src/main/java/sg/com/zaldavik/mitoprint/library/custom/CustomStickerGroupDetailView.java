/*
 * Builds one sticker group's panel as three stacked children: a title strip, a grid of sticker
 * thumbnails and a plain spacer whose height is half the strip's. init runs from both constructors
 * and prepares pixel sizes and a shared placeholder bitmap; drawView then creates the children, so
 * setContentColor and updateFreeTrialSticker need drawView to have run first. For brush groups the
 * JSON entries are first reduced to one per sticbruid, with each kept entry's path rewritten. Each
 * grid cell gets a CustomDisplayImageView that starts its own asynchronous low-resolution load.
 * Cells with status 2 or 3 get a badge view, kept in imageViews, which receives the trial image
 * once any entry has status 1.
 */
package sg.com.zaldavik.mitoprint.library.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldavik.mitoprint.stickertype.StickerFileManager;
import com.zaldavik.mitoprint.stickertype.StickerGroupDetailData;
import com.zaldavik.mitoprint.stickertype.StickerType;

import java.util.ArrayList;
import java.util.List;

import library.main.theme.Theme;

import lanmevio.main.drawing.ImageDPI;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.com.zaldavik.mitoprint.library.Utility;

public class CustomStickerGroupDetailView extends LinearLayout {

	private Theme theme;
	
	private DisplayMetrics metrics;
	private ImageDPI imageDPI;
	private Bitmap loadingBm;
	
	private RelativeLayout topView = null;
	private LinearLayout contentView = null;
	private LinearLayout bottomView = null;
	
	/**
	 * Pixel values converted from 10 dp and 80 dp. A grid cell is a sticker plus a margin on each
	 * side, so it is stickerWidth + 2 * stickerMargin wide.
	 */
	private int stickerMargin, stickerWidth, stickerHeight;
	
	/**
	 * Badge views created by the last drawView call for entries with status 2 or 3; drawView
	 * clears this list and updateFreeTrialSticker reads it.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	
	public CustomStickerGroupDetailView(Context context) {
		super(context);
		init();
	}

	public CustomStickerGroupDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Renders the theme's loading icon into a 100 dp transparent square, scaled to fit a quarter
	 * of the square each way. This one bitmap is the placeholder for every thumbnail until its own
	 * load finishes.
	 */
	public void init(){
		theme = Theme.getInstance(getContext(),false);
		metrics = Resources.getSystem().getDisplayMetrics();
		imageDPI = ImageDPI.getInstance(metrics);
		
		stickerMargin = (int) ImageDPI.convertDPToPix(10.0);
		stickerWidth = (int) ImageDPI.convertDPToPix(80.0);
		stickerHeight = (int) ImageDPI.convertDPToPix(80.0);
		
		// loading
		int imageSize = (int) ImageDPI.convertDPToPix(100.0);
		Bitmap bm = BitmapFactory.decodeResource(theme.getResources(), 
				theme.getDrawableID("loading"));
		
		float limitedWidth = imageSize * .25f;
		float limitedHeight = imageSize * .25f;
		
		float centerX = imageSize * .5f;
		float centerY = imageSize * .5f;
		
		// Takes the smaller ratio so both sides fit: with a 300 px square the limit is 75 px, and
		// a 150x100 icon gets min(0.5, 0.75) = 0.5, giving 75x50.
		float scale = Math.min(limitedWidth / (float) bm.getWidth(), 
				limitedHeight / (float) bm.getHeight());
		
		loadingBm = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(loadingBm);
		// Scaling pivots on the square's centre, so the icon drawn centred at full size ends up
		// centred at its scaled size.
		c.scale(scale, scale, centerX, centerY);
		c.drawBitmap(bm, (imageSize-bm.getWidth())*.5f, 
				(imageSize-bm.getHeight())*.5f, new Paint());
		
	}
	
	public void drawView(StickerGroupDetailData stickerGroupDetailData, JSONArray jsonArray){
		setOrientation(LinearLayout.VERTICAL);
		
		List<String> sticBruId = new ArrayList<String>();
		// For non-brush groups this is the caller's own array, not a copy.
		JSONArray jsonArrayClone = new JSONArray();
		if(stickerGroupDetailData.getStickerToolType() != StickerType.StickerToolType.StickerTypeBrush){
			jsonArrayClone = jsonArray;
		}else{
			// This is to filter brush sticker so it 
			// doesn't display duplicate sticker file(folder) 
			// in online store
			try {
				// Keeps only the first entry for each sticbruid. Its path loses all digits, then
				// gains "display_" and a two-digit id, so "brush1/brush1_" with id "4" becomes
				// "brush/brush_display_04".
				for(int j=0;j<jsonArray.length();j++){
					
					JSONObject jsonObjectInnerInner = jsonArray.getJSONObject(j);
					String sticbruid = jsonObjectInnerInner.getString("sticbruid");
					
					if(!sticBruId.contains(sticbruid)){
						// The string round trip parses a new object, so put on the clone leaves
						// the caller's entry unchanged.
						JSONObject clone = new JSONObject(jsonObjectInnerInner.toString());
						String pathInner = clone.getString("path");
	
						String pathInnerNew = pathInner.replaceAll("\\d", "");
						
						pathInnerNew += "display_";
						// A non-numeric sticbruid throws here. The catch below then ends
						// filtering, keeping only the entries added so far.
						if(Integer.parseInt(sticbruid) < 10){
							pathInnerNew += ("0" + sticbruid);
						}else{
							pathInnerNew += sticbruid;
						}
						
						clone.put("path", pathInnerNew);
						jsonArrayClone.put(clone);
						
						sticBruId.add(sticbruid);
					}
				}
			} catch (Exception e) {
				Log.e(getClass().getName()+ " - drawView", e.getMessage());
			}
		}
		
		int count = jsonArrayClone.length();
		int num;
		float width = stickerGroupDetailData.getWidth();
		
		// Column count is the width minus two outer margins, divided by the cell width. At 3x
		// density, width 1080 gives (1080 - 60) / (240 + 60) = 3.
		num = ((int)(width - stickerMargin*2))/(stickerWidth+stickerMargin*2);
		
		topView = new RelativeLayout(getContext());
		LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)stickerGroupDetailData.getReserveHeight());
		addView(topView, topParams);
		
		contentView = new LinearLayout(getContext());
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(contentView, contentParams);
		
		bottomView = new LinearLayout(getContext());
		LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)stickerGroupDetailData.getReserveHeight()/2);
		addView(bottomView, bottomParams);
		
		//online store title bar
		Bitmap imgBarTitle = BitmapFactory.decodeResource(getContext().getResources(), theme.getDrawableID("img_online_store_title_bar"));
		ImageView imgBarTitleView = new ImageView(getContext());
		// This height subtracts 10 raw pixels, while the title text below subtracts 10 dp.
		RelativeLayout.LayoutParams imgBarTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)stickerGroupDetailData.getReserveHeight()-10);
		imgBarTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		topView.addView(imgBarTitleView, imgBarTitleParams);
		imgBarTitleView.setImageBitmap(imgBarTitle);
		imgBarTitleView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		//set text title
		CustomTextView lbTitle = new CustomTextView(getContext());
		RelativeLayout.LayoutParams lbTitleParams = new RelativeLayout.LayoutParams(
				(int)width, (int)stickerGroupDetailData.getReserveHeight() - (int)ImageDPI.convertDPToPix(10.0));
        lbTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);        
        topView.addView(lbTitle, lbTitleParams);
		lbTitle.setGravity(Gravity.CENTER);
		lbTitle.setText(stickerGroupDetailData.getTitle());
		lbTitle.setTextColor(Color.WHITE);
		Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "BebasNeue.otf");
		lbTitle.setTypeface(typeface);
		lbTitle.setTextSize(18);
		
		try {
			// A new row starts whenever i / num changes. Each row is exactly num cells wide, so
			// contentView's centre gravity centres it.
			int prePosY = -1;
			LinearLayout innerContent = null;
			
			boolean visible = false;
			imageViews.clear();
			
			for (int i = 0; i < count; i++) {
				String path = jsonArrayClone.getJSONObject(i).getString("path");
				String statusid = jsonArrayClone.getJSONObject(i).getString("statusid");
				
				// With num = 3, i = 4 gives posY = 1, so the fifth sticker is the second cell of
				// the second row.
				int posX = i % num;
				int posY = i / num;
				
				if (prePosY != (posY)) {
					innerContent = new LinearLayout(getContext());
					
					LinearLayout.LayoutParams contentViewParams = new LinearLayout.LayoutParams (
							(stickerWidth+stickerMargin*2) * num, 
								(stickerHeight+stickerMargin*2));
					contentView.addView(innerContent, contentViewParams);
					prePosY = posY;
				}
				
				//relative layout
				RelativeLayout re = new RelativeLayout(getContext());
				LinearLayout.LayoutParams relativeLayoutParams = 
						new LinearLayout.LayoutParams(stickerWidth+stickerMargin*2, stickerHeight+stickerMargin*2);
				
				CustomDisplayImageView displayImageView 
					= new CustomDisplayImageView(getContext());
				RelativeLayout.LayoutParams displayImageViewParams
					= new RelativeLayout.LayoutParams(stickerWidth, stickerHeight);
				displayImageViewParams.setMargins(stickerMargin, stickerMargin, 
						stickerMargin, stickerMargin);
				re.addView(displayImageView, displayImageViewParams);
				
				// Status 2 or 3 adds an empty 30 dp badge at the cell's top-right corner; it
				// receives an image only if visible is set.
				if(statusid.equalsIgnoreCase("2") || statusid.equalsIgnoreCase("3")){
					RelativeLayout.LayoutParams imgTrialParams = new RelativeLayout.LayoutParams((int)ImageDPI.convertDPToPix(30.0), (int)ImageDPI.convertDPToPix(30.0));
					imgTrialParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					imgTrialParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					ImageView imgTrial = new ImageView(getContext());
					imgTrial.setVisibility(View.VISIBLE);
					re.addView(imgTrial, imgTrialParams);
					
					imageViews.add(imgTrial);
				}else if(statusid.equalsIgnoreCase("1")){
					visible = true;
				}

				//add relative layout to linear layout
				innerContent.addView(re, relativeLayoutParams);
				
				String folderName, fileName, filename, downloadPath;

				// The first path segment is the folder. The second gives the file
				// "<segment>_low.png", and the download URL ends in "low/" plus the MD5 of the
				// file name. A path with no "/" throws, and the catch below skips all remaining
				// cells.
				String[] folders = path.split("/");

				folderName = folders[0];
				fileName = folders[1] + "_low" + ".png";
				filename = Utility.md5(StickerFileManager.getFileNameOnly(fileName));

				downloadPath = stickerGroupDetailData.getDownloadPath() 
						+ "low/" + filename;
				
				// The placeholder stays until the view's own loader replaces it. The position lets
				// the view identify its cell.
				displayImageView.setImageBitmap(loadingBm);
				displayImageView.setFolderName(folderName);
				displayImageView.setFileName(fileName);
				displayImageView.setDownloadPath(downloadPath);
				displayImageView.setAttempt(1);
				displayImageView.setPosition(i);
				
				AsyncTask<Void, Void, Bitmap> displayLowImageThread = displayImageView.displayLowImage();
				// One task per cell, so drawView returns before any thumbnail arrives.
				displayLowImageThread.execute();
				
			}
			
			if(visible){
				Bitmap freeTrialSticker = BitmapFactory.decodeResource(theme.getResources(), theme.getDrawableID("img_trial_sticker"));
				
				for(int i=0;i<imageViews.size();i++){
					imageViews.get(i).setImageBitmap(freeTrialSticker);	
				}
			}
		} catch (Exception e) {
			Log.e(getClass().getName()+ " - drawView", e.getMessage());
		}

		// The header tile is scaled to the title's height, reserveHeight minus 10 dp.
		setContentColor(lbTitleParams.height, stickerGroupDetailData.getIndex());
	}
	
	
	/**
	 * Only fills badges that already exist from the last drawView; it neither adds nor removes
	 * them. If no entry has status 1, existing badge images are left as they are.
	 */
	public void updateFreeTrialSticker(JSONArray jsonArray){
		int count = jsonArray.length();
		boolean visible = false;
		try{
			for (int i = 0; i < count; i++) {
				
				String statusid = jsonArray.getJSONObject(i).getString("statusid");
				if(statusid.equalsIgnoreCase("1")){
					visible = true;
					break;
				}
			}
			
			if(visible){
				Bitmap freeTrialSticker = BitmapFactory.decodeResource(theme.getResources(), theme.getDrawableID("img_trial_sticker"));
				
				for(int i=0;i<imageViews.size();i++){
					imageViews.get(i).setImageBitmap(freeTrialSticker);	
				}
			}
		}catch(Exception e){
			Log.e(getClass().getName()+ " - updateFreeTrialSticker", e.getMessage());
		}
	}
	
	
	/**
	 * Even indexes get the lighter colour. Index 0 uses the init layer, other even indexes the
	 * first layer and odd ones the second; index 3 gives rgb(220,127,127) and the second layer.
	 * The three views must already exist from drawView.
	 */
	public void setContentColor(int desiredHeight, int index){
		Theme theme = Theme.getInstance(getContext(),false);
        int color;        
        if(index%2 == 0){
            color = Color.rgb(236,145,145);
        }else{
            color = Color.rgb(220,127,127);
        }

        if(index==0){        	
    		topView.setBackgroundDrawable(getRepeatBackgroundX(desiredHeight, 
        			theme.getDrawableID("img_online_store_init_layer")));
        }else if(index%2 == 0){
            topView.setBackgroundDrawable(getRepeatBackgroundX(desiredHeight, 
            		theme.getDrawableID("img_online_store_first_layer")));
        }else{
            topView.setBackgroundDrawable(getRepeatBackgroundX(desiredHeight, 
            		theme.getDrawableID("img_online_store_second_layer")));
        }
        contentView.setBackgroundColor(color);
        bottomView.setBackgroundColor(color);
	}

	/**
	 * Decodes the drawable and rescales it to the requested height at its own aspect ratio. The
	 * result repeats only horizontally.
	 */
	public Drawable getRepeatBackgroundX(int desiredHeight, int drawableID) {
		Bitmap bm = BitmapFactory.decodeResource(theme.getResources(),
				drawableID);

		int width = bm.getWidth();
		// Keeps the tile's proportions. A 40 px tall image with desiredHeight 95 gives scale
		// 2.375, so a 20 px wide tile becomes 47 px wide and 95 px tall.
		float scale = (float) desiredHeight / bm.getHeight();
        
        BitmapDrawable tile = new BitmapDrawable(Bitmap.createScaledBitmap(bm, 
        		(int) (width*scale), desiredHeight, 
        		false));
		tile.setTileModeX(Shader.TileMode.REPEAT);
		return tile;
	}

}
