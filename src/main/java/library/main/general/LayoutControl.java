package library.main.general;

import android.content.Context;

import java.util.List;

import library.main.adapter.GalleryAdapter;
import library.main.adapter.GridAdapter;
import library.main.adapter.GridImageAdapter;
import library.main.adapter.ListImageAdapter;
import library.main.item.GridViewItem;
import library.main.parser.GridViewItemParser;
import library.main.theme.Theme;

/**
 * Layout Control - Initializing all adapter along with this class is developed for easier management.
 */
public class LayoutControl {
	private GalleryAdapter galleryAdapter;
	private GridAdapter gridAdapter;
	private GridImageAdapter gridImageAdapter;
	private ListImageAdapter listImageAdapter;
	private GridViewItemParser gridGalleryItemParsers;
	private GridViewItemParser gridItemParsers;
	private GridViewItemParser gridImageItemParsers;
	private Theme theme;
	private Context context;
	/**
	 * Shared by the list and grid setters, so they hold whichever dimension was set last.
	 */
	private int layoutChildImageWidth, layoutChildImageHeight;
	
	/**
	 * Layout control - Initializing theme and context.
	 * @param theme
	 * @param context
	 */
	public LayoutControl(Theme theme, Context context) {
		this.theme = theme;
		this.context = context;
	}

	/**
	 * Get gallery adapter 
	 * @param data String[column number][row][data] ~ GridViewItem.class
	 * @return galleryAdapter
	 */
	public GalleryAdapter getGalleryAdapter(String [][] data) {
		// Each data-taking getter builds a new parser and adapter and replaces the stored ones.
		// The no-argument getters return the latest, or null before the first build.
		gridGalleryItemParsers = new GridViewItemParser(context);
		gridGalleryItemParsers.parse(data);
		List<GridViewItem> itemList = gridGalleryItemParsers.getList();
		// Unlike the other adapters, the gallery receives the layout resolved from "galleryview"
		// rather than the "gridview" name.
		galleryAdapter = new GalleryAdapter(theme, context, theme.getLayout("galleryview"), itemList);
		return galleryAdapter;
	}
	
	/**
	 * Get grid view adapter 
	 * @param data String[column number][row][data] ~ GridViewItem.class
	 * @return gridAdapter
	 */
	public GridAdapter getGridViewAdapter(String [][] data) {
		gridItemParsers = new GridViewItemParser(context);
		gridItemParsers.parse(data);
		List<GridViewItem> itemList = gridItemParsers.getList();
		gridAdapter = new GridAdapter(theme, context, "gridview", theme.getSelectedRes(), 0, itemList);
		return gridAdapter;
	}

	/**
	 * Set theme
	 * @param theme
	 */
	public void setTheme(Theme theme) {
		// Only adapters built after this call get the new theme. Existing adapters keep the one
		// passed when they were created.
		this.theme = theme;
	}

	/**
	 * Get grid view adapter 
	 * @param data String[column number][row][data] ~ GridViewItem.class
	 * @return gridImageAdapter
	 */
	public GridImageAdapter getGridImageAdapter(String [][] data) {
		gridImageItemParsers = new GridViewItemParser(context);
		gridImageItemParsers.parse(data);
		List<GridViewItem> itemList = gridImageItemParsers.getList();
		gridImageAdapter = new GridImageAdapter(theme, context, "gridview", 0, itemList);
		return gridImageAdapter;
	}
	
	/**
	 * Get list view adapter 
	 * @param data String[column number][row][data] ~ GridViewItem.class
	 * @return listImageAdapter
	 */
	public ListImageAdapter getListImageAdapter(String [][] data) {
		// This stores into the same field as getGridImageAdapter. After either call,
		// getGridImageItemParsers and getListImageItemParsers both return the parser of whichever
		// ran last.
		gridImageItemParsers = new GridViewItemParser(context);
		gridImageItemParsers.parse(data);
		List<GridViewItem> itemList = gridImageItemParsers.getList();
		listImageAdapter = new ListImageAdapter(theme, context, "gridview", 0, itemList);
		return listImageAdapter;
	}
	
	/**
	 * Get gallery adapter form memory
	 * @return galleryAdapter
	 */
	public GalleryAdapter getGalleryAdapter() {
		return galleryAdapter;
	}

	/**
	 * Get grid view adapter form memory
	 * @return gridAdapter
	 */
	public GridAdapter getGridViewAdapter() {
		return gridAdapter;
	}

	/**
	 * Get image adapter form memory
	 * @return gridImageAdapter
	 */
	public GridImageAdapter getGridImageAdapter() {
		return gridImageAdapter;
	}

	/**
	 * Get list image adapter form memory
	 * @return listImageAdapter
	 */
	public ListImageAdapter getListImageAdapter() {
		return listImageAdapter;
	}

	/**
	 * Get grid item parsers form memory
	 * @return gridItemParsers
	 */
	public GridViewItemParser getGridItemParsers() {
		return gridItemParsers;
	}

	/**
	 * Get grid image item parsers form memory
	 * @return gridImageItemParsers
	 */
	public GridViewItemParser getGridImageItemParsers() {
		return gridImageItemParsers;
	}

	/**
	 * Get list image item parsers form memory
	 * @return gridImageItemParsers
	 */
	public GridViewItemParser getListImageItemParsers() {
		return gridImageItemParsers;
	}

	/**
	 * Get grid gallery item parsers form memory
	 * @return gridGalleryItemParsers
	 */
	public GridViewItemParser getGridGalleryItemParsers() {
		return gridGalleryItemParsers;
	}

	/**
	 * Set list view child image max height and width dimension.
	 * @param layoutChildImageWidth
	 * @param layoutChildImageHeight
	 */
	public void setListViewChildImageDimension(int layoutChildImageWidth, int layoutChildImageHeight) {
		// The list adapter receives height before width, the reverse of this method's parameters
		// and of the grid variant.
		this.layoutChildImageHeight = layoutChildImageHeight;
		this.layoutChildImageWidth = layoutChildImageWidth;
		// getListImageAdapter(data) must run first. The grid setters likewise need
		// getGridImageAdapter(data), otherwise the adapter is null.
		listImageAdapter.setListViewChildImageDimension(layoutChildImageHeight, layoutChildImageWidth);
	}
	
	/**
	 * Set list view child image max height.
	 * @param layoutChildImageHeight
	 */
	public void setListViewChildImageHeight(int layoutChildImageHeight) {
		this.layoutChildImageHeight = layoutChildImageHeight;
		listImageAdapter.setListViewChildImageHeight(layoutChildImageHeight);
	}
	
	/**
	 * Set list child view image max width.
	 * @param layoutChildImageWidth
	 */
	public void setListViewChildImageWidth(int layoutChildImageWidth) {
		this.layoutChildImageWidth = layoutChildImageWidth;
		listImageAdapter.setListViewChildImageWidth(layoutChildImageWidth);
	}
	
	/**
	 * Set grid view child image max height and width dimension.
	 * @param layoutChildImageWidth
	 * @param layoutChildImageHeight
	 */
	public void setGridViewChildImageDimension(int layoutChildImageWidth, int layoutChildImageHeight) {
		this.layoutChildImageHeight = layoutChildImageHeight;
		this.layoutChildImageWidth = layoutChildImageWidth;
		gridImageAdapter.setGridViewChildImageDimension(this.layoutChildImageWidth, this.layoutChildImageHeight);
	}
	
	/**
	 * Set grid view child image max height.
	 * @param layoutChildImageHeight
	 */
	public void setGridViewChildImageHeight(int layoutChildImageHeight) {
		this.layoutChildImageHeight = layoutChildImageHeight;
		gridImageAdapter.setGridViewChildImageHeight(this.layoutChildImageHeight);
	}
	
	/**
	 * Set grid view child image max width.
	 * @param layoutChildImageWidth
	 */
	public void setGridViewChildImageWidth(int layoutChildImageWidth) {
		this.layoutChildImageWidth = layoutChildImageWidth;
		gridImageAdapter.setGridViewChildImageWidth(this.layoutChildImageWidth);
	}
}
