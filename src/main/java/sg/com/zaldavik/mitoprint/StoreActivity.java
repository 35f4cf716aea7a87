/*
 * Shows the online sticker store: a token count and a list of sticker groups that
 * StickerGroupThread loads in the background. Tapping a row saves its position, fetches that
 * group's full record in StickerGroupJsonThread and opens StoreDetailActivity with it. onResume
 * runs after onCreate and on every return, refreshing the token count and re-fetching the row at
 * selectedPosition in place. The list loader and updateStickerGroup both derive a group's status
 * from the statusid values in its data array.
 */
package sg.com.zaldavik.mitoprint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavik.mitoprint.dialog.CustomDialog;
import com.zaldavik.mitoprint.model.StickerGroupJsonModel;
import com.zaldavik.mitoprint.stickertype.StickerFileManager;

import java.util.ArrayList;
import java.util.List;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import org.json.JSONArray;

import sg.com.zaldavik.mitoprint.adapter.StickerGroupAdapter;
import sg.com.zaldavik.mitoprint.data.Account;
import sg.com.zaldavik.mitoprint.data.StickerGroup;

public class StoreActivity extends Activity {
	private Theme theme;
	private ViewItems viewItems; 
	
	private StickerGroupAdapter stickerGroupAdapter;
	private List<StickerGroupJsonModel> stickerGroups;
	
	/**
	 * Row last tapped, or -1 before any tap, which makes updateStickerGroup do nothing.
	 */
	private int selectedPosition = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.store_activity);
		
		initSetup();	
		
		ImageView imgBannerDelimiterUp = (ImageView)findViewById(theme.getID("img_banner_delimiter_up"));
		repeatBackgroundX(imgBannerDelimiterUp, theme.getDrawableID("img_online_store_delimiter_up"));
		
		ImageView imgBannerDelimiterDown = (ImageView)findViewById(theme.getID("img_banner_delimiter_down"));
		repeatBackgroundX(imgBannerDelimiterDown, theme.getDrawableID("img_online_store_delimiter_down"));
		
		// Starts empty. StickerGroupThread appends the loaded groups in onPostExecute.
		stickerGroups = new ArrayList<StickerGroupJsonModel>();		
		stickerGroupAdapter = new StickerGroupAdapter(viewItems, theme, stickerGroups);
		ListView lvStickerGroup = (ListView)findViewById(theme.getID("lv_sticker_group"));
		lvStickerGroup.setAdapter(stickerGroupAdapter);
		stickerGroupAdapter.notifyDataSetChanged();
		
		updateToken();
		
		lvStickerGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View view,
	            final int position, long id) {
	        	// Saved so onResume can refresh this row once the detail screen closes.
	        	selectedPosition = position;
	        	
	        	StickerGroupJsonThread thread = new StickerGroupJsonThread(stickerGroups.get(position));
		    	thread.execute();	    	
	        }
	    });
		
		// The list stays empty until this background load finishes.
		StickerGroupThread thread = new StickerGroupThread();
		thread.execute();	
	}
	
	public void initSetup(){
		Theme.getInstance(this ,false);
		theme = Theme.refreshInstance(this);
			
		ViewItems.getInstance(this);
		viewItems = ViewItems.refreshContext(this);					
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// On first start this repeats the token update from onCreate, and selectedPosition is
		// still -1.
		updateToken();
		updateStickerGroup(selectedPosition);
	}
	
	/**
	 * Fetches all store groups and turns each JSON object into a model with a derived status. On
	 * the UI thread it then appends them to the shared list.
	 */
	class StickerGroupThread extends AsyncTask<Void, Void, Boolean> {
		private CustomDialog progressDialog;
		// Filled off the UI thread; the adapter's list takes the rows in onPostExecute.
		private List<StickerGroupJsonModel> loadedGroups = new ArrayList<StickerGroupJsonModel>();
		
		public StickerGroupThread(){
			progressDialog = new CustomDialog(StoreActivity.this, theme.getStyle("Dialog"));			
			progressDialog.setMessage(theme.getString("loading"));
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);
		}
		
		protected void onPreExecute() {
			progressDialog.show();
		}
		
	    protected Boolean doInBackground(Void... params)
	    {    
	    	Boolean stickerGroupExists = false;
	    	
	        StickerGroup stickerGroup = new StickerGroup(viewItems.getActivity(), viewItems, theme);
	        JSONArray serverJsonArray = stickerGroup.getStoreGroupJson();
	        
	        // A null array means nothing was fetched, so the task returns false and the list is
	        // left alone.
	        if (serverJsonArray != null){
	        	try{
		    		for(int i = 0; i < serverJsonArray.length() ; i++){	    			
		    			StickerGroupJsonModel stickerGroupJsonModel = new StickerGroupJsonModel(serverJsonArray.getJSONObject(i));
		    			
		    			JSONArray jsonArray = stickerGroupJsonModel.data;    			
		    			//using for marking sticker group purchased
		    			StickerFileManager stickerFileManager = new StickerFileManager(viewItems.getContext());
		    			JSONArray purchasedJsonArray = stickerFileManager.findJsonArray(jsonArray, "statusid", "1");
		    			JSONArray payJsonArray = stickerFileManager.findJsonArray(jsonArray, "statusid", "2");
		    			// Status comes from the arrays found for statusid "1" and "2". Both
		    			// non-empty gives 0 and both empty gives 1. If only one is non-empty, for
		    			// example two "1" items and no "2", the status stays as the model parsed
		    			// it.
		    			if (purchasedJsonArray.length() > 0 && payJsonArray.length() > 0)
		    				stickerGroupJsonModel.status = 0;
		    			else if (purchasedJsonArray.length() == 0 && payJsonArray.length() == 0)
		    				stickerGroupJsonModel.status = 1;
		    			
		    			loadedGroups.add(stickerGroupJsonModel);
		    		}
	        	} catch (Exception e) {
	    			Log.e(getClass().getName() + " - setLinearContent", e.getMessage());    			
	    		}
	        	
	        	// This is set even after a parse exception, so groups parsed before the failure
	        	// are still shown.
	        	stickerGroupExists = true;
	        }
	        return stickerGroupExists;
	    }

	    protected void onPostExecute( Boolean result)
	    {
	    	progressDialog.dismiss();
	    	if (result){
	    		// Appends to whatever the list already holds, which is nothing on the single run
	    		// started from onCreate.
	    		stickerGroups.addAll(loadedGroups);
	    		stickerGroupAdapter.notifyDataSetChanged();
	    	}
	    }
	}
	
	/**
	 * Fetches one group by id and, on success, opens StoreDetailActivity with the fresh model. On
	 * failure only the progress dialog closes.
	 */
	class StickerGroupJsonThread extends AsyncTask<Void, Void, Boolean> {
		private CustomDialog progressDialog;
		private StickerGroupJsonModel stickerGroupJsonModel = null;
		
		public StickerGroupJsonThread(StickerGroupJsonModel stickerGroupJsonModel){
			this.stickerGroupJsonModel = stickerGroupJsonModel;
			
			progressDialog = new CustomDialog(StoreActivity.this, theme.getStyle("Dialog"));			
			progressDialog.setMessage(theme.getString("loading"));
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);
		}
		
		protected void onPreExecute() {
			progressDialog.show();
		}
		
	    protected Boolean doInBackground(Void... params)
	    {   	    	
	    	boolean success = false;
	    	
	        StickerGroup stickerGroup = new StickerGroup(viewItems.getActivity(), viewItems, theme);
	        JSONArray serverJsonArray = stickerGroup.getStoreGroupJson(stickerGroupJsonModel.id);
	        
	        // Only the first object of the response is used. An empty or null array fails without
	        // opening anything.
	        if (serverJsonArray != null && serverJsonArray.length() > 0){
	        	try{
		    		stickerGroupJsonModel = new StickerGroupJsonModel(serverJsonArray.getJSONObject(0));
		    		// The data array is also stored as a string in jsonArray before the model goes
		    		// into the Intent extra.
		    		stickerGroupJsonModel.jsonArray = stickerGroupJsonModel.data.toString();
		    		
		    		success =  true;
	        	} catch (Exception e) { 			
	    		}  
	        }
	        
	        return success;
	    }

	    protected void onPostExecute( Boolean result)
	    {
	    	progressDialog.dismiss();
	    	if (result){
	    		Intent intent = new Intent(StoreActivity.this, StoreDetailActivity.class);
				intent.putExtra("StickerGroup", stickerGroupJsonModel);			
				startActivity(intent);
	    	}
	    }
	}
	
	public void updateToken(){
		TextView txtNo = (TextView)findViewById(theme.getID("txt_no"));
		Account account = new Account(viewItems.getActivity(), viewItems, theme);
		// Concatenating with "" hands setText a string, so a numeric count is shown as text rather
		// than taken as a resource id.
		txtNo.setText(account.selectAccountToken() + "");
	}
	
	/**
	 * Re-fetches one group by id synchronously, recomputes its status as StickerGroupThread does,
	 * replaces it at the same index and redraws only that row. A position of -1 or out of range is
	 * ignored. A null or empty response throws and is logged, and the row stays unchanged.
	 */
	public void updateStickerGroup(int position){
		if (stickerGroups != null && position != -1 && stickerGroups.size() > position){	
			StickerGroup stickerGroup = new StickerGroup(viewItems.getActivity(), viewItems, theme);
	        JSONArray serverJsonArray = stickerGroup.getStoreGroupJson(stickerGroups.get(position).id);
	        
	        try{
    			StickerGroupJsonModel stickerGroupJsonModel = new StickerGroupJsonModel(serverJsonArray.getJSONObject(0));
    			
    			JSONArray jsonArray = stickerGroupJsonModel.data;    			
    			//using for marking sticker group purchased
    			StickerFileManager stickerFileManager = new StickerFileManager(viewItems.getContext());
    			JSONArray purchasedJsonArray = stickerFileManager.findJsonArray(jsonArray, "statusid", "1");
    			JSONArray payJsonArray = stickerFileManager.findJsonArray(jsonArray, "statusid", "2");
    			if (purchasedJsonArray.length() > 0 && payJsonArray.length() > 0)
    				stickerGroupJsonModel.status = 0;
    			else if (purchasedJsonArray.length() == 0 && payJsonArray.length() == 0)
    				stickerGroupJsonModel.status = 1;
    			
    			// Removing and then adding at the same index keeps the order, so position 2 is
    			// still the third row.
    			stickerGroups.remove(position);
    			stickerGroups.add(position, stickerGroupJsonModel);
    			
    			ListView lvStickerGroup = (ListView)findViewById(theme.getID("lv_sticker_group"));
    			stickerGroupAdapter.updateView(lvStickerGroup, position);
        	} catch (Exception e) {
    			Log.e(getClass().getName() + " - updateStickerGroup", e.getMessage());    			
    		}
		}
	}
	
	@SuppressWarnings("deprecation")
	public void repeatBackgroundX(ImageView img, int drawableId){    	
		// Repeats the decoded bitmap along X only, so a narrow delimiter image tiles across the
		// view's width.
		BitmapDrawable efectTile = new BitmapDrawable(BitmapFactory.decodeResource(theme.getResources(), drawableId));
		efectTile.setTileModeX(Shader.TileMode.REPEAT);
		img.setBackgroundDrawable(efectTile);
	}
	
	/**
	 * Handles the two buttons by comparing view ids with the themed ids. Other views are ignored.
	 */
	public void onClick(View v) {
		if (v.getId() == theme.getID("btn_purchase_token")){
			onPurchaseTokenClick(v);
		}else if (v.getId() == theme.getID("btn_back")){
			onBackClick(v);
		}
	}
	
	public void onPurchaseTokenClick(View v) {
		Intent intent = new Intent(this, InAppPurchaseActivity.class);
		startActivity(intent);
	}
	
	public void onBackClick(View v) {
		onBackPressed();
	}
}
