/*
 * Abstract ArrayAdapter base that holds view state for table-style lists: the orientation given at
 * construction, plus loading, multi-select, header-refresh, time and imageable values exposed
 * through setters and getters. Subclasses must supply notifyDataSetChanged, refreshHeaderRow and
 * two getView variants, one receiving a TableLayout and one taking a position plus an index.
 */
package com.zenvitor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TableLayout;

import java.util.List;

public abstract class TableAdapter<T> extends ArrayAdapter<T> {
	
	private Context context;
	private List<T> objects;
	private int tableRowID;
	
	protected int orientation = 0;
	
	protected boolean loading = false;
	
	private boolean multiSelect = false;
	
	protected boolean refresh = false;
	
	private int time = 15;
	
	
	protected boolean imageable = false;
	
	/**
	 * Only the context and orientation are kept here; the list and the row layout ID go to
	 * ArrayAdapter.
	 */
	public TableAdapter(Context context,int tableRowID,List<T> objects,int orientation) {
		super(context, tableRowID, objects);
		this.context = context;
		this.orientation = orientation;
	}
	
	public abstract void notifyDataSetChanged();
	
	public int getOrientation(){
		return orientation;
	}
	
	public abstract View getView(TableLayout tl,int position, View convertView, ViewGroup parent);
	public abstract View getView(int position, int index,View convertView, ViewGroup parent);
	
	public void setLoading(boolean loading){
		this.loading = loading;
	}
	
	public boolean isLoading(){
		return loading;
	}
	
	public void setMultiSelect(boolean multiSelect){
		this.multiSelect = multiSelect;
	}
	
	public boolean isMultiSelect(){
		return multiSelect;
	}
	
	/**
	 * Only raises the protected refresh flag; it redraws nothing itself, and nothing in this class
	 * clears the flag again.
	 */
	public void refreshHeader(){
		refresh = true;
	}
	
	public abstract void refreshHeaderRow();
	
	public void setTime(int time){
		this.time = time;
	}
	
	public int getTime(){
		return time;
	}
	
	public void setImageable(boolean imageable){
		this.imageable = imageable;
	}
	
	public boolean isImageable(){
		return imageable;
	}
	
	
}
