/*
 * Builds an editor for an "Image" property where a radio group picks one of three sources: device
 * images listed through MediaStore, drawables declared in the app's R$drawable class, or a
 * download started from typed text. Listeners on the two spinners and the radio group keep the
 * shared fields selectedIndex, image and fileName in step with the current choice. After editing,
 * getOnEditDoneSaveValue reads those fields. A device image is re-encoded and saved through
 * PropertyImageSaveLocation, an app drawable yields its resource name, and the download source
 * yields the download's file name. getPropertyEditView must run first for the fields to hold a
 * selection.
 */
package lanmevio.main.drawing;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;

import library.main.pagecontent.ViewItems;
import library.main.property.AbstractPropertyEditView;
import library.main.property.PropertyImageDownload;
import library.main.property.PropertyImageSaveLocation;
import library.main.theme.Theme;

public class ImagePropertyEditView extends AbstractPropertyEditView {
	private ViewItems viewItems;
	private AbstractImageDownload imageDownload;
	private String fileName = "";
	private Drawable image = null;
	/**
	 * 0 is the device source, 1 the app drawables and 2 the download; starting at 0 lets the
	 * device spinner's listener fill image and fileName before any radio change.
	 */
	private int selectedIndex = 0;

	public ImagePropertyEditView(ViewItems viewItems, Theme theme) {
		super(viewItems.getContext(), theme);
		this.viewItems = viewItems;
	}

	@Override
	public AbstractPropertyEditView getCurrentProperty(String propertyType) {
		// Only "Image", in any letter case, is handled here; every other type gets null.
		return propertyType.equalsIgnoreCase("Image") ? this : null;
	}

	@Override
	public View getPropertyEditView(String className, String propertyType, String openValue) {
		View view = theme.getOriginalTheme("imagepropertyedit");
		HashMap<String, String> imageList = getImagesFromSdcard();
		
		final Spinner spinSdcard = (Spinner) view.findViewById(theme.getID("spSdcard"));
		final SdcardAdapter sdcardAdapter = new SdcardAdapter(viewItems.getActivity(), imageList);
		spinSdcard.setAdapter(sdcardAdapter);
		spinSdcard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
				try {
					// Selections made while another source is active are ignored so they cannot
					// overwrite that source's image and fileName.
					if(selectedIndex == 0) {
						image = Drawable.createFromPath(sdcardAdapter.getItem(position).toString().replaceFirst("file://", ""));
						fileName = sdcardAdapter.getItem(position).toString();
					}
				} catch (Exception e) {}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		final Spinner spinApplication = (Spinner) view.findViewById(theme.getID("spApplication"));
		final ApplicationAdapter applicationAdapter = new ApplicationAdapter(viewItems.getActivity());
		spinApplication.setAdapter(applicationAdapter);
		spinApplication.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
				try {
					if(selectedIndex == 1) {
						// The drawable is taken from the selected row's ImageView instead of being
						// loaded again from resources.
						ImageView img = (ImageView) selectedItemView.findViewById(theme.getID("img"));
						image = img.getDrawable();
						fileName = applicationAdapter.getItem(position).toString();
					}
				} catch (Exception e) {}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		final EditText edOther = (EditText) view.findViewById(theme.getID("edOther"));
		final ImageView imgOther = (ImageView) view.findViewById(theme.getID("imgOther"));
		final Button btnSearch = (Button) view.findViewById(theme.getID("btnSearch"));
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each click starts a new download and replaces the reference, so the save value
				// comes from the latest search.
				imageDownload = new PropertyImageDownload(theme, edOther.getText().toString(), imgOther);
				imageDownload.start();
			}
		});
		
		final RadioGroup rdgImage = (RadioGroup) view.findViewById(theme.getID("rdgImg"));
		rdgImage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == theme.getID("rdSdcard")) {
					selectedIndex = 0;
					
					// Re-reads the current spinner row, because selection changes made while this
					// source was inactive were ignored by its listener.
					try {
						image = Drawable.createFromPath(sdcardAdapter.getItem(spinSdcard.getSelectedItemPosition()).toString().replaceFirst("file://", ""));
						fileName = sdcardAdapter.getItem(spinSdcard.getSelectedItemPosition()).toString();
					} catch (Exception e) {}
					
					spinSdcard.setSelection(spinSdcard.getSelectedItemPosition());
					spinSdcard.setClickable(true);
					spinApplication.setClickable(false);
					edOther.setEnabled(false);
					imgOther.setEnabled(false);
					btnSearch.setEnabled(false);
				} else if(checkedId == theme.getID("rdApplication")) {
					selectedIndex = 1;
					
					try {
						// If the spinner shows no row, getSelectedView gives null and the catch
						// leaves image and fileName as they were.
						ImageView img = (ImageView) spinApplication.getSelectedView().findViewById(theme.getID("img"));
						image = img.getDrawable();
						fileName = applicationAdapter.getItem(spinApplication.getSelectedItemPosition()).toString();
					} catch (Exception e) {}
					
					spinSdcard.setClickable(false);
					spinApplication.setClickable(true);
					edOther.setEnabled(false);
					imgOther.setEnabled(false);
					btnSearch.setEnabled(false);
				} else {
					// Any other checked id selects the download source; image and fileName are
					// left alone because the save value then comes from imageDownload.
					selectedIndex = 2;
					
					spinSdcard.setClickable(false);
					spinApplication.setClickable(false);
					edOther.setEnabled(true);
					imgOther.setEnabled(true);
					btnSearch.setEnabled(true);
				}
			}
		});
		return view;
	}
	
	/**
	 * Compresses the drawable's bitmap at quality 100 into bytes and returns what
	 * PropertyImageSaveLocation.save gives for that path. For index 1, or a drawable that is null
	 * or not a BitmapDrawable, imgePath is returned unchanged. A failing save returns "". For
	 * index 1 the format is null, but the method returns before compress is reached.
	 */
	public String setImageLocation(Drawable b, String imgePath, Bitmap.CompressFormat format, int selectedIndex) {
		String url = "";	
		byte[] imageInByte;
		
		try {
			if(selectedIndex == 1)
				throw new Exception();
			
			Bitmap bitmap = ((BitmapDrawable) b).getBitmap();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(format, 100, stream);
			imageInByte = stream.toByteArray();
		} catch(Exception e) {
			return imgePath;
		}

		try {
			/* Save the image data */
			PropertyImageSaveLocation imgSave = new PropertyImageSaveLocation(theme);
			url = imgSave.save(imgePath, imageInByte);
		} catch (Exception ex) {}
	    return url;
	 }
	
	/**
	 * Copies every external image row into a string matrix, then maps "name.extension" to the full
	 * path. Column 2 is DATA because of the order in fieldNM.
	 */
	public HashMap<String, String> getImagesFromSdcard() {
	  	ContentResolver cr = viewItems.getActivity().getContentResolver(); 
        String WHERE_STATEMENT = "";
        String FIELDS_NAME = "";
        String[] fieldNM = new String[] {
            	MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.TITLE, 
                MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.SIZE };
        String[][] data = new String[0][0];  
        
        try {
            for(int i = 0; i < fieldNM.length; i++) {
                FIELDS_NAME += fieldNM[i];
                
                if(i != fieldNM.length-1)
                	FIELDS_NAME += " , ";
            }
            
            if(!WHERE_STATEMENT.equalsIgnoreCase("") && !WHERE_STATEMENT.equalsIgnoreCase(" ") && !WHERE_STATEMENT.equalsIgnoreCase(null))
            	WHERE_STATEMENT += " where " + WHERE_STATEMENT;
        } catch (Exception ex) {}
        
        try {
            // A null selection asks for all image rows.
            Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fieldNM,  null, null, null);
            if (cursor.moveToFirst()) {  
                data = new String[cursor.getCount()][cursor.getColumnCount()];
                for(int j = 0; j < cursor.getCount(); j++) {
                    for(int k = 0; k < cursor.getColumnCount(); k++) { 
                    	data[j][k] = cursor.getString(k);
                    }
                    
                    // Advances after each row is copied, so row j of the matrix matches cursor row
                    // j.
                    cursor.moveToNext();
                }
            }
            // If the query or copy fails, data stays 0 by 0 and an empty map is returned.
            cursor.close();
        } catch (Exception ex) {}
        
        HashMap<String, String> imageList = new HashMap<String, String>();
        for(int i = 0; i < data.length; i++) {
            try {
            // Splits the last path segment on dots. For "/x/cat.photo.jpg" this gives fileNM "cat"
            // and extension "photo", so the key is "cat.photo". A name with no dot throws on index
            // 1 and the row is skipped. Equal keys keep the last row put.
            String fileNM = data[i][2].substring(data[i][2].lastIndexOf('/')+1).split("\\.")[0];
            String extension = data[i][2].substring(data[i][2].lastIndexOf('/')+1).split("\\.")[1];
            String a = data[i][2].substring(0, data[i][2].lastIndexOf('/')+1);
            
                // Images whose folder is /mnt/sdcard/.aps/image/, compared in any letter case, are
                // left out of the list.
                if(!a.equalsIgnoreCase("/mnt/sdcard/.aps/image/"))
                	imageList.put((fileNM+'.'+extension), data[i][2]);
            } catch (Exception ex) {}
        }
        
        return imageList;
    }
	
	@Override
	public String getOnEditDoneSaveValue() {
		String openValue = "";
		
		if(selectedIndex == 0 || selectedIndex == 1) {
			Bitmap.CompressFormat format = null;
			if(selectedIndex == 0) {
				String[] nameParts = fileName.substring(fileName.lastIndexOf('/')+1).split("\\.");
				String extension = nameParts.length > 1 ? nameParts[1] : "";
				
				if(extension.equalsIgnoreCase("jpg"))
					format = Bitmap.CompressFormat.JPEG;
				else
					format = Bitmap.CompressFormat.PNG;
			}
			
			openValue = setImageLocation(image, fileName, format, selectedIndex);
		} else
			openValue = imageDownload != null ? imageDownload.getFileName() : "";
		
		return openValue;
	}

	private class SdcardAdapter extends BaseAdapter {
		private String[] keys;
		private HashMap<String, String> imageList;
		private Activity activity;

		public SdcardAdapter(Activity activity, HashMap<String, String> imageList) {
			// The keys are copied once here, so later changes to the map do not change the list.
			this.keys = imageList.keySet().toArray(new String[imageList.size()]);
			Arrays.sort(keys);
			this.imageList = imageList;
			this.activity = activity;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is only built when the spinner offers none to reuse.
			if (convertView == null)
				convertView = theme.getTheme("spinnerlist");
	
			try {
				TextView txt = (TextView) convertView.findViewById(theme.getID("txt"));
				txt.setText(keys[position]);
			} catch (Exception e) {
			}
	
			try {
				ImageView img = (ImageView) convertView.findViewById(theme.getID("img"));
				final ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
				imageLoader.displayImage("file://" + imageList.get(keys[position]), img);
			} catch (Exception e) {
			}
			return convertView;
		}
	
		@Override
		public int getCount() {
			return keys.length;
		}
	
		@Override
		public Object getItem(int position) {
			String drawable = null;
			try {
				// A position outside keys is caught and null is returned; callers that call
				// toString on it land in their own catch blocks.
				drawable = "file://" + imageList.get(keys[position]);
			} catch (Exception e) {

			}
			return drawable;
		}
	
		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}
	}
	
	/* Lists the drawables declared in the application's R class */
	private class ApplicationAdapter extends BaseAdapter {
		private Class<?> c;
		private Field[] fields;
		private Object drawableResources;
		private Resources res = null;
		private Activity activity;

		public ApplicationAdapter(Activity activity) {
			this.activity = activity;
			try {
				// Each declared field of the R$drawable class holds one drawable resource id. If
				// the class is not found, fields stays null and getCount returns 0.
				c = Class.forName(activity.getPackageName() + ".R$drawable");
				fields = c.getDeclaredFields(); 
				res = theme.getResources();
			} catch (Exception e) {}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView =  theme.getTheme("spinnerlist");
			
			int drawable = 0;
			try {
				// drawableResources is null, which works because the R class ids are static
				// fields; a failure leaves drawable at 0.
				drawable = fields[position].getInt(drawableResources);
			} catch (Exception e) {}
			
			try {
				TextView txt = (TextView) convertView.findViewById(theme.getID("txt"));
				// The row text is the resource entry name; an id of 0 throws and the catch keeps
				// the old text.
				txt.setText(res.getResourceEntryName(drawable));
			} catch (Exception e) {}
		
			try {
				ImageView img = (ImageView) convertView.findViewById(theme.getID("img"));
				img.setImageResource(drawable);
			} catch (Exception e) {}
			return convertView;
		}

		@Override
		public int getCount() {
			return fields == null ? 0 : fields.length;
		}

		@Override
		public Object getItem(int position) {
			String image = null;
			
			try {
				// Returns the entry name, which becomes fileName for the app source and is the
				// value saved for it.
				int drawable = fields[position].getInt(drawableResources);
				image = res.getResourceEntryName(drawable);
			} catch (Exception e) {}
			
			return image;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
	}
}
