package library.main.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.List;

import library.main.custom.CustomImageTextViewButton;
import library.main.item.GridViewItem;
import library.main.theme.Theme;

import lanmevio.main.drawing.ImageDPI;

/**
 * Menu grid: each row is shown as an image over its label (CustomImageTextViewButton). Row
 * fields: [0] the image, a theme drawable name or a numeric resource id of the package in [3];
 * [1] the label; [2] the label colour as an int; [4] a theme layout drawn over the image's corner
 * (e.g. "selected_item"); [6] "highligh" marks the selected entry.
 */
public class GridImageAdapter extends ArrayAdapter<GridViewItem> {
	protected Theme theme;
	protected Context context;
	protected List<GridViewItem> items;
	protected int orientation = LinearLayout.VERTICAL;
	/**
	 * Resource package for numeric image ids without a package of their own; null for the own one.
	 */
	protected String packageName = null;
	private int imageWidth = 0;
	private int imageHeight = 0;
	private int childWidth = 0;
	private int childHeight = 0;
	private String levelID = "0";
	private boolean formEditableMode = false;

	/**
	 * @param name layout name of the grid (the cells are built in code)
	 */
	public GridImageAdapter(Theme theme, Context context, String name, int textViewResourceId, List<GridViewItem> items) {
		super(context, textViewResourceId, items);
		this.theme = theme;
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String[] row = items.get(position).item;
		CustomImageTextViewButton cell = new CustomImageTextViewButton(context, orientation);

		Bitmap image = getImage(row);
		if (image != null) {
			cell.setBackgroundImageBitmap(image);
			if (imageWidth > 0 && imageHeight > 0) {
				cell.setBackgroundImageDimension(imageWidth, imageHeight);
			}
		}
		if (field(row, 1) != null) {
			cell.setText(row[1]);
		}
		if (field(row, 2) != null) {
			try {
				cell.setTextColor(Integer.parseInt(row[2]));
			} catch (NumberFormatException e) {
				// not a colour: the default colour stays
			}
		}
		if (field(row, 4) != null) {
			cell.setSelectedImage(row[4]);
		}
		cell.setSelected("highligh".equalsIgnoreCase(field(row, 6)));

		cell.setLevelID(levelID);
		cell.setPropertyMode(formEditableMode);
		if (childWidth > 0 && childHeight > 0) {
			cell.setLayoutParams(new AbsListView.LayoutParams(childWidth, childHeight));
		}
		return cell;
	}

	private static String field(String[] row, int index) {
		return row != null && row.length > index ? row[index] : null;
	}

	/**
	 * @return the row's image, or null when it cannot be found
	 */
	protected Bitmap getImage(String[] row) {
		String name = field(row, 0);
		if (name == null) {
			return null;
		}
		Drawable drawable;
		try {
			int id = Integer.parseInt(name);
			String pkg = field(row, 3) != null ? row[3] : packageName;
			Resources res = pkg == null ? context.getResources() : context.getPackageManager().getResourcesForApplication(pkg);
			drawable = res.getDrawable(id);
		} catch (NumberFormatException e) {
			try {
				drawable = packageName == null ? theme.getDrawable(name) : getPackageDrawable(name);
			} catch (Exception ex) {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	private Drawable getPackageDrawable(String name) throws Exception {
		Resources res = context.getPackageManager().getResourcesForApplication(packageName);
		return res.getDrawable(res.getIdentifier(name, "drawable", packageName));
	}

	/**
	 * Size of the images in pixels.
	 */
	public void setGridViewChildImageDimension(int width, int height) {
		this.imageWidth = width;
		this.imageHeight = height;
	}

	public void setGridViewChildImageHeight(int height) {
		this.imageHeight = height;
	}

	public void setGridViewChildImageWidth(int width) {
		this.imageWidth = width;
	}

	/**
	 * Size of each cell in dp.
	 */
	public void setGridViewChildDimension(double width, double height) {
		this.childWidth = (int) ImageDPI.convertDPToPix(width);
		this.childHeight = (int) ImageDPI.convertDPToPix(height);
	}

	public void setLevelID(String levelID) {
		this.levelID = levelID;
	}

	/**
	 * When true, a long press on an editable cell opens the property editor.
	 */
	public void setFormEditableMode(boolean formEditableMode) {
		this.formEditableMode = formEditableMode;
	}
}
