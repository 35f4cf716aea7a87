/*
 * Bottom navigation bar whose menu arrives as a String[][], one row per item, and is shown either
 * in a GridView child or in a Gallery child found through theme IDs. setMenuView always takes the
 * grid path, where more than four rows collapse into four cells with the last labelled "other".
 * swap flags the page content's main menu when the new array is the very one GeneralPageContent
 * returns, then starts the down-slide animation, rebuilds the grid and starts the up-slide
 * animation. Theme and LayoutControl supply the background, adapters and image sizes.
 */
package com.zenvitor.customcontrol;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvitor.pagecontent.GeneralPageContent;

import java.lang.reflect.Array;

import library.main.adapter.GalleryAdapter;
import library.main.adapter.GridImageAdapter;
import library.main.custom.AbstractLinearLayout;
import library.main.general.LayoutControl;
import library.main.pagecontent.PageContent;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

public class CustomDownLinearLayout extends AbstractLinearLayout{
	private int linearDownNaviHeight = 100;
	private int linearDownNaviWidth;
	private int linearDownNaviImageHeight;
	private int linearDownNaviImageWidth;
	private GridView gdViewDown;
	private Gallery gryView;
	private boolean lock;
	private GridImageAdapter gridAdapter=null;
	private GalleryAdapter galleyAdapter=null;
	private ViewItems viewItems;
	private String [][] tabChild;
	private LayoutControl lyControl;
	
	public CustomDownLinearLayout(Context context) {
		super(context);
		// An empty 0 by 0 array, so swapMenu can call equals on tabChild before any menu is set.
		int[] dimensions = { 0, 0 };
        tabChild = (String[][]) Array.newInstance(String.class, dimensions);
	}
    
	public CustomDownLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs,"CustomDownLinearLayout");
        
        int[] dimensions = { 0, 0 };
        tabChild = (String[][]) Array.newInstance(String.class, dimensions);
        
        theme = Theme.getInstance(context,false);
        this.context = context;
        lyControl = new LayoutControl(theme,context);
        // The height is the default 100 in pixels; setDownNaviHeight later only stores a new value
        // and does not touch these params.
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,linearDownNaviHeight));
        
		CustomDownLinearLayoutForm();  
    }
	
	public void CustomDownLinearLayoutForm(){
		try {
			setBackgroundDrawable(theme.getDrawable("btmbar_bg"));
		} catch (Exception e) {
			Toast.makeText(context, e.getMessage(),Toast.LENGTH_SHORT).show();
		}
        
	}
	
	/**
	 * Later adapters come from a LayoutControl built on the new theme; adapters already set keep
	 * the old one.
	 */
	public void setTheme(Theme theme){
		this.theme = theme;
		CustomDownLinearLayoutForm();
		lyControl = new LayoutControl(theme,context);
	}
	
	public void setDownNaviHeight(int height){
		linearDownNaviHeight=height;
	}
	
	public void setDownNaviWidth(int width){
		linearDownNaviWidth=width;
	}
	
	public int getDownNaviHeight(){
		return linearDownNaviHeight;
	}
	
	public int getDownNaviWidth(){
		return linearDownNaviWidth;
	}
	
	/**
	 * Errors from LayoutControl are shown as a short toast rather than thrown.
	 */
	public void setDownNaviImageDimension(int width,int height){
		linearDownNaviImageHeight = height;
		linearDownNaviImageWidth = width;
		
		try{
			lyControl.setGridViewChildImageDimension(linearDownNaviImageWidth,linearDownNaviImageHeight);
		}catch(Exception e){
			Toast.makeText(context, e.getMessage(),Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public void setDownNaviImageHeight(int value){
		linearDownNaviImageHeight = value;
		
		try{
			lyControl.setGridViewChildImageHeight(linearDownNaviImageHeight);
		}catch(Exception e){
			Toast.makeText(context, e.getMessage(),Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public void setDownNaviImageWidth(int value){
		linearDownNaviImageWidth= value;
		
		try{
			lyControl.setGridViewChildImageWidth(linearDownNaviImageWidth);
		}catch(Exception e){
			Toast.makeText(context, e.getMessage(),Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public void setMenuView(String [][] menuChild){ 
        this.tabChild = menuChild;
        // Both views are searched among this layout's descendants, so the layout must already
        // contain them; the gallery is fetched only to be hidden.
        gdViewDown = (GridView) findViewById(theme.getID("gridview"));
		this.gryView = (Gallery) findViewById(theme.getID("gallery"));
        setGridView(gdViewDown,this.gryView,menuChild);

	}
	
	public void setGridView(GridView gdView,Gallery gryView,String [][]menuChild){ 
		gryView.setVisibility(View.GONE);
		gdView.setVisibility(View.VISIBLE);

		String [][] tmpGridMenuChild = menuChild.clone();
		
		// Four rows or fewer reach the adapter as a shallow clone of menuChild. Example: six rows
		// give cells 0 to 2 as passed and cell 3 relabelled, with rows 4 and 5 left out.
		if(menuChild.length > 4){
			System.arraycopy(menuChild, 0, tmpGridMenuChild, 0, 4);
			
			// only the first four entries fit; the last one becomes "other"
			String[][] first4 = new String[4][];
            for (int i = 0; i < 4; i++) {
            	// Each entry is copied, so writing [3][0] and [3][1] below leaves menuChild[3], and
            	// the array kept in tabChild, as they were. Entry 3 needs at least two elements.
            	first4[i] = menuChild[i].clone();
            	
            }
			
			tmpGridMenuChild = first4;
			tmpGridMenuChild[3][0] = "other";
			tmpGridMenuChild[3][1] = theme.getString("other");
			
		}
		
        gridAdapter = lyControl.getGridImageAdapter(tmpGridMenuChild);
        gdView.setAdapter(gridAdapter);
        
        gdViewDown=gdView;
		this.gryView=gryView;

	}
	
	
	public void setGallery(GridView gdView,Gallery gryView,String [][]menuChild){ 
		gdView.setVisibility(View.GONE);
		gryView.setVisibility(View.VISIBLE);
		
		galleyAdapter = lyControl.getGalleryAdapter(menuChild);
		gryView.setAdapter(galleyAdapter);
		// Starts on the second item rather than the first.
		gryView.setSelection(1);
		
		gdViewDown=gdView;
		this.gryView=gryView;
	}
	
	public GridView getGridView(){
		return gdViewDown;
	}
	
	public Gallery getGryView(){
		return gryView;
	}
	
	public void setMainActivity(Activity activity){
		viewItems = ViewItems.getInstance(activity);
	}
	
	/**
	 * viewItems stays null until setMainActivity has been called.
	 */
	public Activity getMainActivity(){
		return viewItems.getActivity();
	}
	
	public CustomDownLinearLayout clone() throws CloneNotSupportedException
	{
		return (CustomDownLinearLayout)(super.clone());
	}
	
	public void setCustomLinearDownBackgroundImg(boolean isBackground){
		if(!isBackground)
			this.setBackgroundDrawable(null);
	}
	
	public void swapMenu(String [][]myMenu,boolean loadMenu){
		if(loadMenu)
			swapMenu(myMenu);
	}
	
	public void swapMenu(String [][]myMenu){
		// Arrays compare by identity here, so a different array with the same contents still
		// triggers a swap.
		if(!tabChild.equals(myMenu))
			swap(myMenu);
	}
	
	public void swap(String [][]myMenu){

		// PageContent.getInstance() must be a GeneralPageContent, or the cast throws.
		if(myMenu.equals(((GeneralPageContent)(PageContent.getInstance())).getMenu()))
			PageContent.getInstance().setMainMenu(true);
		else
			PageContent.getInstance().setMainMenu(false);
		
		// Both animations are set up back to back on this thread; setAnimation in setUpAnim
		// replaces the down-slide one on the view.
		setDownAnim();
		setMenuView(myMenu);
		setUpAnim();
 
	}

	public ArrayAdapter getAdapter(){
		// Prefers the grid adapter, so once setGridView has run, later setGallery calls do not
		// change what this returns.
		return (gridAdapter != null)?gridAdapter:galleyAdapter;
	}

	public void setUpAnim(){

		// The animation is looked up by name in the theme's selected resource package; if it is
		// missing, getIdentifier yields 0 and loadAnimation throws.
		Animation ani =  AnimationUtils.loadAnimation(context,theme.getResources().getIdentifier("up_slide", "anim",theme.getSelectedRes()));

		this.setAnimation(ani);
		AnimationThread animThread= new AnimationThread(ani,lock);
		animThread.start();
	}

	public void setDownAnim(){
		Animation ani =  AnimationUtils.loadAnimation(context,theme.getResources().getIdentifier("down_slide", "anim",theme.getSelectedRes()));
		this.setAnimation(ani);
		AnimationThread animThread= new AnimationThread(ani,lock);
		animThread.start();
	}
	
	public class AnimationThread extends Thread{

		private Animation anim;
		private boolean lock=false;

		public AnimationThread(Animation anim,boolean lock){
			this.anim=anim;
			this.lock=lock;
		}

		/**
		 * Created while the enclosing thread constructs this object, so the Handler uses that
		 * thread's Looper and anim.start() runs there rather than on this background thread.
		 */
		Handler menuHandler = new Handler(){
			public void handleMessage(Message msg){
				try{
					anim.start();
	            }
	            catch(Exception e){
	            	
	            }
			}
		};

		/**
		 * Posts one start message and waits 50 ms unless lock was true at construction. lock is a
		 * copy of the outer field, so setting it below affects only this thread object.
		 */
		public  synchronized void  run(){
			if(!lock)
            try{
            	menuHandler.sendMessage(menuHandler.obtainMessage());
            	sleep(50);
            }
            catch(Exception e){
            	
            }
			lock=true;
        }
	}

	public void setEditableForm(boolean editableMode){
		//DO NOTHING
	}

	public boolean isEditableForm(){
		// Always reports editable; setEditableForm ignores its argument.
		return true;
	}
	
	public int getChildNumber(){
		return getChildCount();
	}
	
	public Object getChildIndex(int index){
		return getChildAt(index);
	}
	
}
