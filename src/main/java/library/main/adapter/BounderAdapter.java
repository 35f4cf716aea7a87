/*
 * Binds a list of BounderItem rows into views inflated through Theme. Each PropertyField view is
 * matched to a column by looking up its field name in header. PropertyEvent views are wired to an
 * AdapterBindingListener by reflection. getView inflates or reuses a row, then loop walks the view
 * tree depth first, children before parents, and hands every view to bindEventAndHolder, which
 * fills values and registers listeners. Holders sit in a list tagged on the row, indexed in visit
 * order by a shared ViewHolderPosition counter. Filtering searches itemClone, a copy of item, on
 * the column of the field named filter, and writes the matches back into item.
 */
package library.main.adapter;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import library.main.event.AdapterBindingListener;
import library.main.general.LibraryTools;
import library.main.item.BounderItem;
import library.main.pagecontent.ViewItems;
import library.main.property.PropertyEvent;
import library.main.property.PropertyField;
import library.main.property.PropertySuggestion;
import library.main.theme.Theme;

public class BounderAdapter extends BaseAdapter implements Serializable,Filterable {
    protected Theme theme;
    protected int viewID;
    /**
     * Column names; a field view's name is looked up here, and its index picks the value through
     * BounderItem.getItemItem.
     */
    protected List<String> header;
    /**
     * The displayed list, the caller's own list object; clear, setItem and the filter's publish
     * step all act on it directly.
     */
    private List<BounderItem> item;
    /**
     * Unfiltered snapshot that the filter searches; notifyDataSetChanged refreshes it from item,
     * but the filter's publish step does not.
     */
    private List<BounderItem> itemClone;
    private PropertySuggestion propertySuggestion;
    /**
     * Column the filter searches; it is set whenever a bound field is named filter, and until then
     * it is 0, the first column.
     */
    private int filterIndex = 0;
    /**
     * Optional hook that may replace or tag a row before its fields are bound.
     */
    private BounderAdapterView bounderAdapterView = null;
    /**
     * When true, every bound field name and value is logged at error level.
     */
    private boolean showMessage = false;
    private ValueFilter valueFilter;

    protected ViewItems viewItem;
    protected AdapterBindingListener listener = null;

    /**
     * data must be an ArrayList, or the cast below throws ClassCastException; item keeps the
     * caller's list itself, while itemClone is a shallow copy, so the BounderItem objects are
     * shared but later list changes are not.
     */
    public BounderAdapter(ViewItems viewItem,Theme theme, int resource,
                          List<String> header, List<BounderItem> data,AdapterBindingListener listener) {
        this.viewItem = viewItem;
        this.theme = theme;
        this.viewID = resource;
        this.item = data;
        this.itemClone = (ArrayList<BounderItem>) ((ArrayList<BounderItem>)data).clone();
        this.header = header;
        this.listener = listener;
    }

    /**
     * Empties item only; itemClone keeps the old rows until notifyDataSetChanged copies item
     * again, so a filter run before that still finds them.
     */
    public void clear(){
        item.clear();
    }

    @Override
    public int getCount() {
        return item.size();
    }

    @Override
    public Object getItem(int arg0) {
        return item.get(arg0);
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int arg0) {
        return 0;
    }



    /**
     * A convertView counts as reusable only if it carries a tag; an untagged one is ignored and a
     * fresh row is inflated.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row;
        List<ViewHolder> h = null;
        if (convertView != null && convertView.getTag() != null) {
            row = convertView;
            if (bounderAdapterView != null)
                row = bounderAdapterView.getView(position, row, parent);
            // Holders were stored in traversal order. Resetting start to 0 and walking the same
            // tree again pairs each field view with its holder by index. A row tagged by
            // bounderAdapterView kept no holders, so they are built again.
            boolean holders = row.getTag() instanceof List;
            h = holders ? (List<ViewHolder>) row.getTag() : new ArrayList<ViewHolder>();
            ViewHolderPosition viewHolderPosition = new ViewHolderPosition();
            viewHolderPosition.start = 0;
            loop(parent, row, position, !holders, row, item.get(position),header,viewHolderPosition,h);
        } else {
            // Fresh rows are inflated from the layout resource named by viewID, without being
            // attached to parent.
            row = theme.getOriginalTheme(theme.getResourceEntryName(viewID), parent, false);

            // Any exception from the hook or from binding is swallowed, and the row is returned as
            // far as binding got.
            try {
                if (bounderAdapterView != null)
                    row = bounderAdapterView.getView(position, row, parent);
                // A tag already set by bounderAdapterView is kept, so the holder list is stored
                // only on an untagged row.
                h = new ArrayList<ViewHolder>();
                ViewHolderPosition viewHolderPosition = new ViewHolderPosition();
                viewHolderPosition.start = 0;
                // add is true, so every bound field gets a new holder, appended in visit order.
                loop(parent, row, position, true, row, item.get(position),header,viewHolderPosition, h);
                if (row.getTag() == null) {
                    row.setTag(h);
                }
            } catch (Exception e) {
            }
        }
        return row;
    }

    /**
     * Recurses depth first, visiting a ViewGroup's children before the group itself, so holder
     * order follows this post-order walk. A view that is not a group takes the exception path,
     * which is how leaves reach bindEventAndHolder.
     */
    public void loop(View parent,View row,int position,boolean add,Object v,BounderItem data,List<String> header,ViewHolderPosition viewHolderPosition,List<ViewHolder> h){
        try{
            if(!(v instanceof ViewGroup)){
                throw new Exception();
            }else{
                int numberOfChild = ((ViewGroup)v).getChildCount();
                for(int i=0;i<numberOfChild;i++){
                    View c = ((ViewGroup)v).getChildAt(i);
                    loop(parent,row,position,add,c, data,header,viewHolderPosition, h);
                }
            }
            // A group may itself be a PropertyField or PropertyEvent, so it is bound after its
            // children.
            bindEventAndHolder(parent,row, position, add, v, data,header,viewHolderPosition,h);
        }catch (Exception e){
            try {
                bindEventAndHolder(parent,row, position, add, v, data,header,viewHolderPosition,h);
            }catch (Exception e1){}
        }
        return;
    }

    /**
     * Runs two independent steps: the first fills a PropertyField's value, the second attaches
     * listeners to a PropertyEvent. Each step swallows its own exceptions, so a view that fails
     * either cast just skips that step.
     */
    public void bindEventAndHolder(View parent,final View row,int position,boolean add,final Object v,final BounderItem data,List<String> header,ViewHolderPosition viewHolderPosition,List<ViewHolder> h){
        try {
            // indexOf gives -1 for names not in header, and the index must also fit the row's item
            // array. For example, header [id, name, filter] and a field named name give index 1,
            // so the value shown comes from getItemItem(1).
            int index = header.indexOf(((PropertyField) v).getInFieldNM());
            if(index!=-1 && index < data.item.length) {
                ViewHolder holder = null;
                if (add) {
                    holder = new ViewHolder();
                    holder.views = (View) v;
                    holder.position = position;
                    // Inserting at start while start counts up appends in visit order, which lets
                    // the reuse branch read the same holder back by index.
                    h.add(viewHolderPosition.start, holder);
                } else {
                    // Reuse assumes the recycled row has the same tree, with the same bound fields
                    // in the same order; if there are fewer holders, get throws and this field is
                    // left unbound.
                    holder = h.get(viewHolderPosition.start);
                    holder.position = position;
                }
                viewHolderPosition.start++;
                if(isShowMessage()){
                    Log.e("BounderAdapter"," name = "+((PropertyField) v).getInFieldNM()+" value = "+item.get(holder.position).getItemItem(index));
                }
                // A field named filter, in any case, marks the column the filter will search.
                if(((PropertyField) v).getInFieldNM().equalsIgnoreCase("filter")){
                    setFilterIndex(index);
                }
                ((PropertyField) holder.views).setValue(item.get(holder.position).getItemItem(index));
            }
        }catch (Exception e1){}

        try {
            // The event names are setter method names to call. The position is stored on the view
            // first, so callbacks read the row the view shows now, even after recycling.
            String[] events = ((PropertyEvent)v).getEvent();
            ((PropertyEvent)v).setPosition(position);
            for(int i=0;i<events.length;i++) {
                if(events[i].equalsIgnoreCase("setOnClickListener")) {
                    try {
                        // The setter is invoked by name with a listener of the matching type;
                        // inside the callback, v is the clicked view, cast back to PropertyEvent
                        // to read its current position.
                        LibraryTools.reflectionCall(v, v.getClass().getName(), events[i], new Class[]{View.OnClickListener.class}, new Object[]{new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    listener.binding(v, ((PropertyEvent)v).getPosition(),row);
                                } catch (Exception e) {
                                    Log.e("BounderAdapter",e.getMessage());
                                }
                            }
                        }});
                    }catch (Exception e1){
                        Log.e("BounderAdapter",e1.getMessage());}
                }else if(events[i].equalsIgnoreCase("setOnCheckedChangeListener")) {
                    try {
                        LibraryTools.reflectionCall(v, v.getClass().getName(), events[i], new Class[]{CompoundButton.OnCheckedChangeListener.class}, new Object[]{new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                                try {
                                    listener.binding(v,((PropertyEvent)v).getPosition(),row);
                                } catch (Exception e) {
                                    Log.e("BounderAdapter",e.getMessage());
                                }
                            }
                        }});
                    }catch (Exception e1){
                        Log.e("BounderAdapter",e1.getMessage());
                    }
                }else if(events[i].equalsIgnoreCase("setOnTouchListener")) {
                    try {
                        LibraryTools.reflectionCall(v, v.getClass().getName(), events[i], new Class[]{View.OnTouchListener.class}, new Object[]{new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // The listener's result decides whether the touch is consumed; any
                                // failure, including a result that is not a Boolean, leaves false.
                                boolean returnValue=false;
                                try {
                                    returnValue=(Boolean)listener.binding(v, event,((PropertyEvent)v).getPosition(),row);
                                } catch (Exception e) {
                                    Log.e("BounderAdapter",e.getMessage());
                                }
                                return returnValue;
                            }
                        }});
                    }catch (Exception e1){
                        Log.e("BounderAdapter",e1.getMessage());
                    }
                }else if(events[i].equalsIgnoreCase("setOnLongClickListener")) {
                    try {
                        LibraryTools.reflectionCall(v, v.getClass().getName(), events[i], new Class[]{View.OnLongClickListener.class}, new Object[]{new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                boolean returnValue=false;
                                try {
                                    // Long clicks use the same four-argument binding as touch,
                                    // with null in place of the MotionEvent.
                                    returnValue=(Boolean)listener.binding(v, null,((PropertyEvent)v).getPosition(),row);
                                } catch (Exception e) {
                                    Log.e("BounderAdapter",e.getMessage());
                                }
                                return returnValue;
                            }
                        }});
                    }catch (Exception e1){
                        Log.e("BounderAdapter",e1.getMessage());
                    }
                }
            }
        } catch (Exception e1) {}
    }

    public AdapterBindingListener getListener() {
        return listener;
    }

    public void setListener(AdapterBindingListener listener) {
        this.listener = listener;
    }

    public List<BounderItem> getItem() {
        return item;
    }

    /**
     * Replaces the displayed list; itemClone keeps the old copy until notifyDataSetChanged.
     */
    public void setItem(List<BounderItem> item) {
        this.item = item;
    }

    /**
     * Holds the visit index in one object, so every recursive call of loop advances the same
     * counter; an int parameter would be a separate copy in each call.
     */
    public static class ViewHolderPosition implements Serializable {
        public int start;
    }
    /**
     * Pairs a bound field view with the row position it last showed.
     */
    public static class ViewHolder implements Serializable {
        public View views;
        public int position;
    }

    @Override
    public Filter getFilter() {
        // Created once, with the suggestion current at that moment; later setPropertySuggestion
        // calls pass the new one into it.
        if(valueFilter==null) {
            valueFilter = new ValueFilter(propertySuggestion);
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {
        private PropertySuggestion propertySuggestion = null;
        public ValueFilter(PropertySuggestion propertySuggestion){
            this.propertySuggestion = propertySuggestion;
        }
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<BounderItem> source = getItemClone();
            // A match is a case-insensitive substring test on the filter column's string form:
            // constraint ab keeps the value CAB, because cab contains ab at index 1. Matching
            // items are cloned, and an empty or null constraint returns itemClone itself.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<BounderItem> filterList = new ArrayList<BounderItem>();
                for (int i = 0; i < source.size(); i++) {
                    if ((source.get(i).getItemItem(getFilterIndex()).toString()).toLowerCase().indexOf(constraint.toString().toLowerCase()) > -1) {
                        filterList.add((BounderItem) source.get(i).clone());
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = source.size();
                results.values = source;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // item is refilled in place, so references to it held elsewhere stay valid.
            getItem().clear();
            getItem().addAll((List<BounderItem>)results.values);
            // The suggestion is handed the filtered list, which is item itself.
            if(propertySuggestion!=null){
                propertySuggestion.setFilteredData(getItem());
            }
            // Calls the base notifyDataSetChanged and skips this class's override, so itemClone is
            // not overwritten with the filtered rows and the next search still sees everything.
            BounderAdapter.super.notifyDataSetChanged();
        }

        public PropertySuggestion getPropertySuggestion() {
            return propertySuggestion;
        }

        public void setPropertySuggestion(PropertySuggestion propertySuggestion) {
            this.propertySuggestion = propertySuggestion;
        }
    }
    public int getFilterIndex() {
        return filterIndex;
    }

    public void setFilterIndex(int filterIndex) {
        this.filterIndex = filterIndex;
    }

    public List<BounderItem> getItemClone() {
        return itemClone;
    }

    public void setItemClone(List<BounderItem> itemClone) {
        this.itemClone = itemClone;
    }

    @Override
    public void notifyDataSetChanged() {
        // item must still be an ArrayList here; setItem accepts any List, and the cast below would
        // throw.
        super.notifyDataSetChanged();
        // Every change made outside the filter re-copies itemClone from item. The filter then searches whatever item holds
        // at that moment.
        this.itemClone = (ArrayList<BounderItem>) ((ArrayList<BounderItem>)this.item).clone();
    }

    public PropertySuggestion getPropertySuggestion() {
        return propertySuggestion;
    }

    public void setPropertySuggestion(PropertySuggestion propertySuggestion){
        this.propertySuggestion = propertySuggestion;
        // the filter is created lazily in getFilter() with the current suggestion
        if (valueFilter != null)
            valueFilter.setPropertySuggestion(this.propertySuggestion);
    }

    public BounderAdapterView getBounderAdapterView() {
        return bounderAdapterView;
    }

    public void setBounderAdapterView(BounderAdapterView bounderAdapterView) {
        this.bounderAdapterView = bounderAdapterView;
    }

    /**
     * Receives the inflated or recycled row before binding; the view it returns is the one bound
     * and returned, and a tag it sets stops the holder list from being stored.
     */
    public static interface BounderAdapterView {
        public View getView(int position, View view, ViewGroup parent);
    }

    public boolean isShowMessage() {
        return showMessage;
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }
}
