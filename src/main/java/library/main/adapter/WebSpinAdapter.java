/*
 * Adapts a list of SpinItem objects for a Spinner. The closed view is a new black TextView showing
 * the item's tag, while each dropdown row is built from the theme layout named by
 * textViewResourceName and filled with the tag, the value and a radio image. getView stores the
 * position it last drew in selectedPostion, and getDropDownView reads it to show the 'on' radio
 * for that row and 'off' for the others.
 */
package library.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import library.main.item.SpinItem;
import library.main.theme.Theme;

public class WebSpinAdapter extends ArrayAdapter<SpinItem>{
	private Context context;
    private List<SpinItem> values;
    private Theme theme;
    private String textViewResourceName;
    /**
     * Written by getView and read by getDropDownView; it is 0 until getView runs, so the first row
     * shows as selected.
     */
    private int selectedPostion = 0;
    private int width = 0;
    public WebSpinAdapter(Theme theme, Context context, 
            int textViewResourceId, List<SpinItem> values, String textViewResourceName) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
        this.theme = theme;
        this.textViewResourceName = textViewResourceName;
    }

    @Override
    public int getCount() {
       // values is the same list handed to super, so the count and the items come straight from
       // it.
       return values.size();
    }

    @Override
    public SpinItem getItem(int position) {
       return values.get(position);
    }

    @Override
    public long getItemId(int position) {
       return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       // convertView is not reused; each call builds a new TextView.
       TextView label = new TextView(context);
       label.setTextColor(Color.BLACK);
       label.setText(values.get(position).getTag());
       selectedPostion = position;
       return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
       View mView = null;
       try {
    	   mView = theme.getTheme(textViewResourceName);
    	   // The three ids are resolved by name through theme.getID; if the layout or an id is
    	   // absent, the cast or setText throws and the catch below returns null.
    	   TextView txtTag = (TextView)mView.findViewById(theme.getID("txttag"));
    	   txtTag.setText(values.get(position).getTag());
    	   TextView txtValue = (TextView)mView.findViewById(theme.getID("txtvalue"));
    	   txtValue.setText(values.get(position).getValue());
    	   ImageView rbSelect = (ImageView)mView.findViewById(theme.getID("irbSelect"));
    	   Bitmap.Config mBitmapConfig = Bitmap.Config.ARGB_8888;
    	   BitmapFactory.Options options = new BitmapFactory.Options();
    	   options.inPreferredConfig = mBitmapConfig;
    	   
    	   // Example: after getView draws position 2, row 2 gets radiobutton_on_background and
    	   // rows 0, 1 and 3 get the off image.
    	   if(selectedPostion == position) {
    		   Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.radiobutton_on_background, options);
	    	   rbSelect.setBackgroundDrawable(new BitmapDrawable(mBitmap));
    	   }else{
    		   Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.radiobutton_off_background, options);
	    	   rbSelect.setBackgroundDrawable(new BitmapDrawable(mBitmap));
		   }
       }catch(Exception e) {
    	   mView = null;
       }
       return mView;
    }
    
    public void setWidth(int width) {
    	this.width = width;
    }

    public int getWidth() {
    	return width;
    }
}
