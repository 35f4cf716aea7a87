/*
 * Shows rows of string data in a grid whose cells use a row layout named by the
 * CustomSimpleGridView styled attribute. setData builds a SimpleItemParser from the headers,
 * labels and rows, wraps it in a CustomSimpleGridViewAdapter and installs that adapter. updateData
 * re-parses rows into the same parser and refreshes the grid. The loading view, binding event and
 * loading flag are handed to that adapter, so setData has to run before them.
 * setLastItemLoadListener shows the loading view and calls back when scrolling reaches the last
 * item.
 */
package library.main.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import library.main.R;
import library.main.adapter.CustomSimpleAdapter;
import library.main.adapter.CustomSimpleGridViewAdapter;
import library.main.event.AdapterBindingListener;
import library.main.event.LastItemLoadListener;
import library.main.general.TextViewFormat;
import library.main.parser.SimpleItemParser;
import library.main.setting.Configuration;

public class CustomSimpleGridView extends AbstractGridView {

    /**
     * Stays -1 unless the attribute constructor sets it, so a grid built with the one-argument
     * constructor ignores setData.
     */
    private int rowId = -1;
    private SimpleItemParser itemParser;
    private CustomSimpleGridViewAdapter adapterList;
    private View loadingView;
    private AdapterBindingListener bindingEvent;
    private boolean loading;

    private TextViewFormat textViewFormat;

    public CustomSimpleGridView(Context context) {
        super(context);
        super.setScrollingCacheEnabled(false);
    }

    public CustomSimpleGridView(Context context, AttributeSet attrs) {
        super(context, attrs,"CustomSimpleGridView");
        super.setScrollingCacheEnabled(false);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
            R.styleable.CustomSimpleGridView);
        String layout = typedArray.getString(0);
        rowId = theme.getLayout(layout);
        typedArray.recycle();
    }

    public void setData(String header[], String label[], String data[][], TextViewFormat textViewFormat){
        if(rowId != -1){
            this.textViewFormat = textViewFormat;
            itemParser = new SimpleItemParser(textViewFormat,header.length);
            itemParser.setHeader(header,label);
            itemParser.parse(data);
            Configuration conf = new Configuration(context);
            boolean imageable = false;
            // Images are on only when the theme's "image" array entry, at the index stored in the
            // "splistimage" setting (default "0"), reads "yes" in any case; a missing setting, a
            // non-number or any other exception leaves them off.
            try{
                imageable = theme.getArrayText("image",
                        Integer.parseInt(conf.getSetting(theme.getResourceEntryName("splistimage"), "0")[0][0])).equalsIgnoreCase("yes");
            }catch(Exception e){imageable = false;}
            adapterList = new CustomSimpleGridViewAdapter(theme,context, rowId, itemParser,new String[0],new int[0]);
            adapterList.setImageable(imageable);
            adapterList.setImageDownloadable(true);
            super.setAdapter(adapterList);
        }
    }

    public void updateData(String data[][]){
        // Reuses the parser created by setData, so this fails before setData has run; the adapter
        // sees the new rows through that same parser.
        itemParser.parse(data);
        adapterList.notifyDataSetChanged();
    }

    public void setLoadingView(View loadingView) {
        adapterList.setLoadingView(loadingView);
        this.loadingView = loadingView;
    }

    public void updateData(){
        adapterList.notifyDataSetChanged();
    }

    public SimpleItemParser getItemParsers() {
        return itemParser;
    }

    @Override
    public CustomSimpleAdapter getAdapter() {
        return adapterList;
    }

    public void setLastItemLoadListener(final LastItemLoadListener listener) {

        setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstVisibleItem;
            private int totalItemCount;
            private int visibleItemCount;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.firstVisibleItem = firstVisibleItem;
                this.visibleItemCount = visibleItemCount;
                this.totalItemCount = totalItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // The last item is in view when first + visible reaches total, e.g. 10 + 5 == 15;
                // this runs on every scroll-state change, going idle included.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    try {
                        // The GONE check stops repeat callbacks while a load is already showing,
                        // so the loading view must be set back to GONE before the next call can
                        // happen. Failures, such as no loading view having been set, are
                        // swallowed.
                        if (loadingView.getVisibility() == View.GONE) {
                            loadingView.setVisibility(View.VISIBLE);
                            listener.setLastItemLoadListener();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public AdapterBindingListener getBindingEvent() {
        return bindingEvent;
    }

    public void setBindingEvent(AdapterBindingListener bindingEvent) {
        this.bindingEvent = bindingEvent;
        adapterList.setBindingEvent(bindingEvent);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        adapterList.setLoading(loading);
        this.loading = loading;
    }

    public TextViewFormat getTextViewFormat() {
        return textViewFormat;
    }
}
