/*
 * Binds rows of string maps from a SimpleItemParser into CustomTextView fields of a themed layout.
 * On a fresh row, loop walks the views by reflection, creates a holder for each field and fills it
 * through an AsyncTask. On a recycled row, bind rewrites every holder synchronously. The parser's
 * header maps a field name to a column key, and that key picks the value from the row map, or from
 * the label map for names ending in _label. An optional image group gets the row's key 0 value as
 * its id, and bindingEvent is called for each row returned.
 */
package library.main.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import library.main.custom.CustomImageGroup;
import library.main.custom.CustomStandard;
import library.main.custom.CustomTextView;
import library.main.event.AdapterBindingListener;
import library.main.general.LibraryTools;
import library.main.general.TextViewFormat;
import library.main.parser.SimpleItemParser;
import library.main.property.PropertyField;
import library.main.theme.Theme;

public class CustomSimpleGridViewAdapter extends CustomSimpleAdapter implements Serializable {
    private Theme theme;
    private int textViewResourceId;
    private TextViewFormat textViewFormat;
    private SimpleItemParser item;
    private Context context;
    private View loadingView = null;


    private Button btnMore;
    private ProgressBar pbMore;
    private View.OnClickListener listener;
    private AdapterBindingListener bindingEvent;

    private boolean imageable = false;
    private boolean imageDownloadable = true;

    /**
     * The base adapter and items both receive the parser's list, so getCount reflects changes made
     * to that list.
     */
    public CustomSimpleGridViewAdapter(Theme theme, Context context, int textViewResourceId, SimpleItemParser item, String[] from, int[] to) {
        super(context, item.getList(), textViewResourceId, from, to);
        this.theme = theme;
        this.item = item;
        this.items = item.getList();
        this.textViewResourceId = textViewResourceId;
        this.context = context;
        this.textViewFormat = item.getTextViewFormat();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row;
        List<ViewHolder> h = null;
        // A tagged convertView is taken to hold this layout's holder list.
        if (convertView != null && convertView.getTag() != null) {
            row = convertView;
            h = (List<ViewHolder>) row.getTag();
            bind(h, this.items.get(position), position);
            // Recycled rows only update the image id; the imageable and downloadable flags set
            // when the row was created stay as they were.
            CustomImageGroup imgGroup = (CustomImageGroup) row.findViewById(theme.getID("imggroup"));
            if(imageable){
                imgGroup.setIntInvId(""+this.items.get(position).get("0"),false);
            }
        } else {
            row = theme.getOriginalTheme(theme.getResourceEntryName(this.textViewResourceId));
            try {
                if (row.getTag() == null)
                    h = new ArrayList<ViewHolder>();
                // start is an int passed by value, so each call of loop gets its own copy and
                // every holder is inserted at index 0. The list ends in reverse visit order, which
                // bind does not mind, since each holder carries its own view.
                int start = 0;
                loop(row,row, item.getList().get(position), item, item.getTextViewFormat(), start, h, position);
                if(imageable){
                    CustomImageGroup imgGrp = (CustomImageGroup) row.findViewById(theme.getID("imggroup"));
                    imgGrp.setImageable(imageable);
                    imgGrp.setImageDownloadable(imageDownloadable);
                    // The row map's value under key 0 becomes the group's id; for example, a row
                    // {0=17, 1=Pen} gives 17.
                    imgGrp.setIntInvId(""+this.items.get(position).get("0"));
                }

                if (row.getTag() == null)
                    row.setTag(h);
            } catch (Exception e) {}
        }
        // Called for both fresh and recycled rows; with no bindingEvent set, the call fails and
        // the failure is ignored.
        try{
            this.bindingEvent.binding(row,position,parent);
        }catch (Exception e){}
        return row;
    }

    @Override
    public void notifyDataSetChanged() {
        // With no loadingView set this throws, and the error is dropped, so notifying still works.
        super.notifyDataSetChanged();
        try {
            loadingView.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * Containers are told apart from leaves by reflection: getChildCount succeeds only on views
     * that have it, and any failure sends v to the binding branch. There, only views whose class
     * is exactly CustomTextView are bound.
     */
    public void loop(final Object row, final Object v, final Map<String, String> data, final SimpleItemParser item, final TextViewFormat textViewFormat, int start, List<ViewHolder> h, final int position) {
        try {
            // A CustomStandard gets its field names ordered by column: header maps each name to a
            // column index, so {code=0, name=1} gives [code, name]. A bad or out-of-range index is
            // logged and its slot stays null.
            if(v.getClass().getName().equalsIgnoreCase("library.main.custom.CustomStandard")){
                String[] fieldNM = new String[item.getHeader().size()];
                String[] keys = item.getHeader().keySet().toArray(new String[item.getHeader().size()]);
                for(int i=0;i<keys.length;i++){
                    try{
                        fieldNM[Integer.parseInt(item.getHeader().get(keys[i]))] = keys[i];
                    }catch (Exception e){
                        Log.e("CustomSimpleGridViewAdapter",e.getMessage());
                    }
                }
                ((CustomStandard)v).setFieldNM(fieldNM);
            }
            Object b = LibraryTools.reflectionCall(v, v.getClass().getName(), "getChildCount", new Class[]{}, new Object[]{});
            int numberOfChild = Integer.parseInt(b.toString());
            for (int i = 0; i < numberOfChild; i++) {
                Object c = LibraryTools.reflectionCall(v, v.getClass().getName(), "getChildAt", new Class[]{int.class}, new Object[]{i});
                loop(row, c, data, item, textViewFormat, start, h, position);
            }
            // Containers return here, so they are never bound themselves.
            return;
        } catch (Exception e) {
            try {
                if(v.getClass().getName().equalsIgnoreCase(CustomTextView.class.getName())) {
                    String field = ((PropertyField) v).getInFieldNM();
                    // A name ending in _label shows the column's label instead of its value;
                    // price_label, for example, looks up the label under header's key for price.
                    if (field.endsWith("_label")) {
                        field = field.replace("_label", "");
                        final String field2 = field;
                        final ViewHolder holder;
                        // getView sets the row tag only after this walk, so on an untagged row
                        // each field gets a new holder.
                        if (((View) row).getTag() == null) {
                            holder = new ViewHolder();
                            holder.txt = (CustomTextView) v;
                            holder.position = position;
                            h.add(start, holder);
                            start++;
                        }else{
                            holder = (ViewHolder) ((List) ((View) v).getTag()).get(start);
                            holder.position = position;
                        }
                        // The lookup runs on a background thread, and onPostExecute sets the text
                        // on the UI thread.
                        new AsyncTask<ViewHolder, Void, String>() {
                            private ViewHolder h;
                            @Override
                            protected String doInBackground(ViewHolder... params) {
                                h = params[0];
                                return item.getLabel().get(item.getHeader().get(field2));
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                super.onPostExecute(result);
                                h.txt.setValue(result);
                            }
                        }.execute(holder);
                    } else if (!field.equalsIgnoreCase("")) {
                        final ViewHolder holder;
                        if (((View) row).getTag() == null) {
                            holder = new ViewHolder();
                            holder.txt = (CustomTextView) v;
                            holder.position = position;

                            h.add(start, holder);
                            start++;
                        }else{
                            holder = (ViewHolder) ((List) ((View) v).getTag()).get(start);
                            holder.position = position;
                        }

                        new AsyncTask<ViewHolder, Void, String>() {
                            private ViewHolder h;
                            @Override
                            protected String doInBackground(ViewHolder... params) {
                                h = params[0];
                                return data.get(item.getHeader().get(((PropertyField) v).getInFieldNM()));
                            }
                            @Override
                            protected void onPostExecute(String result) {
                                super.onPostExecute(result);
                                // The row may have been recycled to another position before the
                                // task ends; in that case the stale result is dropped.
                                if (h.position != position)
                                    return;
                                // The field named by runningNo shows the 1-based position instead
                                // of data; for example, position 4 shows 5.
                                if(((PropertyField) v).getInFieldNM().equalsIgnoreCase(runningNo))
                                    h.txt.setValue(""+(h.position+1));
                                else
                                    h.txt.setValue(result);
                            }

                        }.execute(holder);
                    }
                }
            } catch (Exception e1) {}
        }
    }

    /**
     * Rewrites every holder at once, without background tasks, for a recycled row. holder.position
     * is updated first, so tasks still pending from an earlier bind drop their results.
     */
    public void bind(List<ViewHolder> h, Map<String, String> data, int position) {
        for (int i = 0; i < h.size(); i++) {
            ViewHolder holder = h.get(i);
            holder.position = position;
            String field = holder.txt.getInFieldNM();
            if (field.endsWith("_label")) {
                field = field.replace("_label", "");
                String field2 = field;
                // A label is set only when the shown text differs from it, compared ignoring case.
                if (!holder.txt.getText().toString().equalsIgnoreCase(item.getLabel().get(item.getHeader().get(field2)))) {
                    holder.txt.setValue(item.getLabel().get(item.getHeader().get(field2)));
                }
            } else if (!field.equalsIgnoreCase("")) {
                String field2 = field;
                if(holder.txt.getInFieldNM().equalsIgnoreCase(runningNo)){
                    holder.txt.setValue(""+(holder.position+1));
                }else{
                    holder.txt.setValue(data.get(item.getHeader().get(field2)));
                }
            }
        }
    }
    /**
     * Links one bound text field to the row position it currently shows.
     */
    public static class ViewHolder implements Serializable {
        public CustomTextView txt;
        public String text;
        public int position;
    }
    public AdapterBindingListener getBindingEvent() {
        return bindingEvent;
    }

    public void setBindingEvent(AdapterBindingListener bindingEvent) {
        this.bindingEvent = bindingEvent;
    }

    public boolean isImageable() {
        return imageable;
    }

    /**
     * getView reads this flag; rows built while it is false get no image setup at creation.
     */
    public void setImageable(boolean imageable) {
        this.imageable = imageable;
    }

    public boolean isImageDownloadable() {
        return imageDownloadable;
    }

    public void setImageDownloadable(boolean imageDownloadable) {
        this.imageDownloadable = imageDownloadable;
    }

    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
    }

}
