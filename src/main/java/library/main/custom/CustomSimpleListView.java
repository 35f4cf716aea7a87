/*
 * A horizontally scrolling table: a header ListView and a content ListView are stacked in one
 * vertical LinearLayout inside this scroll view. In orientation 0 a header row's column widths are
 * merged with the content adapter's, and the content list is as wide as the larger of the view and
 * the total of its columns' inch settings. In other orientations the header labels and their width
 * go to the content adapter instead. Callers set the theme, then the header, then call setAdapter;
 * the click and scroll methods act on the list and adapter that setAdapter installs.
 */
package library.main.custom;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import library.main.adapter.CustomSimpleListViewAdapter;
import library.main.general.TextViewFormat;
import library.main.pagecontent.PageContent;
import library.main.parser.SimpleItemParser;
import library.main.theme.Theme;

import lanmevio.main.drawing.ImageDPI;

public class CustomSimpleListView extends CustomHorizontalScrollView{

    private String header[];

    /**
     * Per-column header widths in orientation 0; in other orientations a single entry, the label
     * column width.
     */
    private List<Double> headerWidths;
    private ListView contentList,headerList;
    private int resid;
    private int headerTextSize = 21;
    private CustomSimpleListViewAdapter headerAdapter, contentAdapter;
    private Context context;
    private int orientation = 0;

    private Toast toast;
    private boolean showMessage = true;
    /**
     * Last combined-layout height the layout listener acted on; clear resets it to 0 so the next
     * layout pass sizes the new content list.
     */
    private int height = 0;
    private int width = 0;
    /**
     * Page height minus content height, e.g. 1000 - 750 = 250, kept so a configuration change can
     * give the content list the same margin.
     */
    private int diff = 0;
    private Theme theme;
    /**
     * Starts at 0, which neither the portrait nor the landscape value equals, so the first
     * configuration change always resizes.
     */
    private int confOrientation;
    private int layout_width, layout_height;
    private LinearLayout combineListLayout;
    /**
     * Inches given to a column without a usable setInch entry in getWidth; each inch is 145dp.
     */
    private int defaultInch = 1;

    public CustomSimpleListView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomSimpleListView(Context context,AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * The header list and toast are made once and reused; clear resets only the content part.
     */
    public void init(){
        headerWidths = new ArrayList<Double>();
        headerList = new ListView(context);
        headerList.setScrollbarFadingEnabled(false);
        headerList.setScrollingCacheEnabled(false);
        headerList.setCacheColorHint(0);

        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        clear();
    }

    public void setHeader(String header[]){
        this.header = header;
        // Only orientation 0 builds a header adapter, and the header text view comes from the
        // theme, so setTheme must come first.
        if(orientation == 0){
            TextView t = (TextView) theme.getTheme("horiheaderlisttextview");
            TextViewFormat textViewFormat = new TextViewFormat(t);
            textViewFormat.setTextSize(headerTextSize);
            SimpleItemParser itemParsers = new SimpleItemParser(textViewFormat,header.length);
            String data[][] = {header};
            itemParsers.parse(data);
            ArrayList<HashMap<String,String>> itemList = itemParsers.getList();
            headerWidths = itemParsers.getFontSize();
            headerAdapter = new CustomSimpleListViewAdapter(context,theme,0,itemList,new String[0],new int[0],false,itemParsers.getObjects());
            headerAdapter.setHeader(header);
            headerAdapter.setHeaderTextSize(textViewFormat.getTextSize());
            headerList.setAdapter(headerAdapter);
        }
    }

    public void setAdapter(final CustomSimpleListViewAdapter adapter){
        // Computed before the lists exist; in orientation 0 it reads headerAdapter, so setHeader
        // must have run.
        final int widthContent = getWidth(adapter.getMethodData(), headerAdapter);
        // The lists, layout and layout listener are built only on the first call or after clear;
        // later calls just swap the adapter.
        if(contentList == null){
            contentList = new ListView(context);
            contentList.setScrollbarFadingEnabled(false);
            contentList.setScrollingCacheEnabled(false);
            contentList.setCacheColorHint(0);
            contentList.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

            if(orientation == 0){
                // Fixed 50dp header height; the layout listener waits until the combined layout is
                // taller than this before sizing the content.
                headerList.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)ImageDPI.convertDPToPix(50)));
                headerAdapter.setFieldPropertyMode(false);
                headerAdapter.setTableNM(adapter.getTableNM());
                headerAdapter.notifyDataSetChanged();
            }
            setOnScrollListener();

            combineListLayout = new LinearLayout(context);
            combineListLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            combineListLayout.setOrientation(LinearLayout.VERTICAL);
            try{
                //Header
                combineListLayout.addView(headerList);
                combineListLayout.addView(contentList);
                addView(combineListLayout);

                ViewTreeObserver viewTreeObserver = getViewTreeObserver();
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if(orientation == 0){
                            if(combineListLayout.getHeight() > (int)ImageDPI.convertDPToPix(50)){

                                // Setting layout params starts another layout pass, so comparing
                                // with the saved height stops a resize when the height has not
                                // changed.
                                if(combineListLayout.getHeight() != height){
                                    // Example: combined height 800 and header 50 give content 750;
                                    // with widthContent 1160 and view width 720 the list is 1160
                                    // wide and scrolls sideways, while with widthContent 580 it
                                    // fills the 720.
                                    int contentHeight = combineListLayout.getHeight() - headerList.getHeight();
                                    if(widthContent < getWidth()){
                                        contentList.setLayoutParams(new LinearLayout.LayoutParams(getWidth(), contentHeight));
                                        width = getWidth();
                                    }else{
                                        contentList.setLayoutParams(new LinearLayout.LayoutParams(widthContent, contentHeight));
                                        width = widthContent;
                                    }
                                    diff = PageContent.getInstance().getHeight() - contentHeight;
                                    height = combineListLayout.getHeight();
                                }
                            }
                        }else{
                            if(combineListLayout.getHeight() != height){
                                contentList.setLayoutParams(new LinearLayout.LayoutParams(getWidth(), combineListLayout.getHeight()));
                                diff = PageContent.getInstance().getHeight() - contentList.getHeight();
                                width = getWidth();
                                height = combineListLayout.getHeight();
                            }
                        }
                    }
                });
            }catch(Exception e){}
        }

        if(orientation == 0){
            // Each column takes the larger of its header and content widths, and the header
            // adapter is then given the content adapter's widths, so both rows line up; header 120
            // against content 90 makes both 120. The content widths need at least as many entries
            // as the header's.
            for(int i =0;i<headerAdapter.getTextFontSize().size();i++){
                if(headerAdapter.getTextFontSize().get(i) > adapter.getTextFontSize().get(i)){
                    adapter.getTextFontSize().remove(i);
                    adapter.getTextFontSize().add(i,headerAdapter.getTextFontSize().get(i));
                }
            }
            headerAdapter.setTableId(this.getId());
            headerAdapter.setTextFontSize(adapter.getTextFontSize());
            headerAdapter.notifyDataSetChanged();
        }else{
            //GET HEADERWIDTHS
            TextView t = (TextView) theme.getTheme("vertheaderlisttextview");
            TextViewFormat textViewFormat = new TextViewFormat(t);
            textViewFormat.setTextSize(headerTextSize);
            // Each label is paired with " : " and parsed as a two-column row, so the widths cover
            // the label and separator columns.
            SimpleItemParser itemParsers = new SimpleItemParser(textViewFormat,2);
            String data[][] = new String[header.length][];
            for(int i =0;i<header.length;i++){
                String[] temp = {header[i] , " : "};
                data[i] = temp;
            }
            itemParsers.parse(data);

            adapter.setHeader(header);
            adapter.setHeaderTextSize(textViewFormat.getTextSize());
            adapter.setTextFontSize(itemParsers.getFontSize());

            // Only one entry is kept here: the label column width replaces any earlier first
            // entry.
            if(headerWidths.size() > 0){
                headerWidths.remove(0);
            }
            headerWidths.add(itemParsers.getFontSize().get(0));
            adapter.setTableId(this.getId());
        }

        contentAdapter = adapter;
        // The background resource and orientation are passed on every call, so values set before
        // setAdapter reach the new adapter.
        contentAdapter.setResID(this.resid);
        contentAdapter.setOrientation(orientation);
        contentList.setAdapter(contentAdapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a real orientation change resizes; the content list gets the page height minus the
        // saved diff, e.g. page 600 - diff 250 = 350.
        if(confOrientation != newConfig.orientation){
            int backHeight = height;
            height = PageContent.getInstance().getHeight() - diff;

            if(orientation == 0){
                width = backHeight;
                contentList.setLayoutParams(new LinearLayout.LayoutParams(contentList.getWidth(),height));
            }else{
                width = PageContent.getInstance().getWidth();
                contentList.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            }
            confOrientation = newConfig.orientation;
        }
    }

    /**
     * In orientation 0 each column from index 1 on adds the inch count from its first setInch
     * entry (any case) in data, or defaultInch when data is empty, the column has no entries or
     * none is setInch; column 0 adds nothing. Example: three columns after the first, with setInch
     * 2, no entries and an entry without setInch, and defaultInch 1, give 2 + 1 + 1 = 4 inches,
     * 580dp in pixels. Other orientations return 0.
     */
    public int getWidth(List<String[][]> data, CustomSimpleListViewAdapter adapter){
        int sum = 0;
        if(orientation == 0){
            int size = adapter.getColumnCount();
            for(int i =1;i<size;i++){
                if(data.size() != 0){
                    String methodData[][] = data.get(i);
                    if( methodData != null && methodData.length > 0){
                        boolean exist = false;
                        for(int j =0;j<methodData.length;j++){
                            if(methodData[j][1].equalsIgnoreCase("setInch")){
                                try{
                                    sum += Integer.parseInt(methodData[j][2]);
                                    j = methodData.length;
                                    exist = true;
                                }catch(Exception e){
                                    if(!exist){
                                        sum += defaultInch;
                                    }
                                }
                            }

                        }
                        if(!exist){
                            sum += defaultInch;
                        }
                    }else{
                        sum += defaultInch;
                    }
                }else{
                    sum += defaultInch;
                }
            }
        }
        return (int)ImageDPI.convertDPToPix(sum * 145);
    }

    public void setOrientation(int orientation) {
        // Values above 1 fall back to 0; setHeader and setAdapter read this when they run.
        this.orientation = orientation>1?0:orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public List<Double> getHeaderWidths() {
        return headerWidths;
    }

    public ListView getContentList() {
        return contentList;
    }

    /**
     * CALL AFTER FUNCTION setAdapter
     * @param listener
     */
    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener){
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Finds the column at the current horizontal scroll: widths add up from index 1
                // until the sum passes getScrollX(), and past that column's midpoint the next
                // column is taken. Example: widths 100, 150, 200 at indexes 1 to 3 and scroll 180:
                // 250 passes 180 and 180 > 250 - 75, so pos is 3. pos stays 1 if no sum passes the
                // scroll.
                int i =1, pos=1;
                double sum=0;
                while( i < contentAdapter.getTextFontSize().size()){
                    sum += contentAdapter.getTextFontSize().get(i);
                    if(sum > getScrollX()){
                        if(getScrollX() > sum - (contentAdapter.getTextFontSize().get(i) / 2)){
                            pos = i+1;
                        }else
                            pos = i;
                        break;
                    }
                    i++;
                }
                // The listener gets the cell view at pos rather than the row, and is skipped for
                // the last row while the adapter is loading; the row is marked selected either
                // way.
                if(!(contentAdapter.isLoading() && position+1 == contentAdapter.getCount())){
                    listener.onItemClick(parent, ((LinearLayout)view).getChildAt(pos), position, id);
                }
                contentAdapter.setSelectedItemIndex(position);
            }
        };
        contentList.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener){
        contentAdapter.setOnClickListener(listener);
    }

    public void setOnScrollListener(){
        AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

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
                // When scrolling stops with the last row visible and the adapter loading, the
                // adapter is asked to load more.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (contentAdapter.isLoading() && contentList.getLastVisiblePosition() + 1 == contentList.getCount()) {
                        contentAdapter.setDataLoading();
                    }
                }else{
                    // While scrolling, a fresh toast view shows the last visible row's value under
                    // the selected column index used as a string key; failures, such as no such
                    // row, are swallowed. With showMessage false the text is still set but no
                    // toast appears.
                    View contentView = theme.getOriginalTheme("toastdialog");
                    TextView txtShow = (TextView) contentView.findViewById(theme.getID("txtToastMsg"));
                    try {
                        if (orientation == 0) {
                            txtShow.setText(contentAdapter.getItem(firstVisibleItem+(visibleItemCount-1)).get("" + headerAdapter.getSelectedTitleIndex()));
                        } else {
                            txtShow.setText(contentAdapter.getItem(firstVisibleItem+(visibleItemCount-1)).get("" + contentAdapter.getSelectedTitleIndex()));
                        }
                        if(showMessage){
                            toast.setView(contentView);
                            toast.show();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        };
        contentList.setOnScrollListener(scrollListener);
    }

    /**
     * Replaces the default listener: the given listener sees every onScroll but only idle state
     * changes, and the load and toast handling is kept. It acts on the current content list, so
     * call it after setAdapter; a content list rebuilt after clear gets the default listener
     * again.
     */
    public void setOnScrollListener(final AbsListView.OnScrollListener listener){
        AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

            private int firstVisibleItem;
            private int totalItemCount;
            private int visibleItemCount;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.firstVisibleItem = firstVisibleItem;
                this.visibleItemCount = visibleItemCount;
                this.totalItemCount = totalItemCount;

                listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    listener.onScrollStateChanged(view, scrollState);
                    if (contentAdapter.isLoading() && contentList.getLastVisiblePosition() + 1 == contentList.getCount()) {
                        contentAdapter.setDataLoading();
                    }
                }else{
                    View contentView = theme.getOriginalTheme("toastdialog");
                    TextView txtShow = (TextView) contentView.findViewById(theme.getID("txtToastMsg"));
                    try {
                        if (orientation == 0) {
                            txtShow.setText(contentAdapter.getItem(firstVisibleItem+(visibleItemCount-1)).get("" + headerAdapter.getSelectedTitleIndex()));
                        } else {
                            txtShow.setText(contentAdapter.getItem(firstVisibleItem+(visibleItemCount-1)).get("" + contentAdapter.getSelectedTitleIndex()));
                        }
                        if(showMessage){
                            toast.setView(contentView);
                            toast.show();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        };
        contentList.setOnScrollListener(scrollListener);
    }

    public void setTheme(Theme theme){
        this.theme = theme;
    }

    public Theme getTheme(){
        return theme;
    }

    public void setTableListBackgroundRes(int resid){
        // 0 is ignored, keeping the earlier resource; the value reaches the content adapter on the
        // next setAdapter.
        if(resid != 0){
            this.resid = resid;
        }
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }

    public boolean isShowMessage() {
        return showMessage;
    }

    public int getDefaultInch() {
        return defaultInch;
    }

    public void setDefaultInch(int defaultInch) {
        this.defaultInch = defaultInch;
        if(contentAdapter != null){
            contentAdapter.setDefaultInch(defaultInch);
        }
    }

    public void clear(){
        // The old lists are taken out, so the next setAdapter can add the header list and a new
        // content list again, and the layout listener sizes the new list.
        if (combineListLayout != null) {
            combineListLayout.removeAllViews();
            removeView(combineListLayout);
        }
        contentList = null;
        height = 0;
    }
}
