package library.main.adapter;

import android.content.Context;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import library.main.custom.CustomTextView;
import library.main.databaselitesql.DataHelper;
import library.main.fieldproperty.FieldPropertyUpdate;
import library.main.general.LibraryTools;
import library.main.general.MethodParameter;
import library.main.general.TextViewFormat;
import library.main.theme.Theme;

import lanmevio.main.drawing.ImageDPI;

/**
 * It create CustomSimpleListViewAdapter.java class which inherits the functionality of CustomSimpleAdapter.java class.
 * 
 */

public class CustomSimpleListViewAdapter extends CustomSimpleAdapter implements Serializable
{
	/**
	 * 0 : Horizontal Orientation Mode <br>
	 * 1 : Vertical Orientation Mode 
	 */
	private int orientation = 0;
	private String[] header = null;
	private float headerTextSize = 0.0f;
	
	
	/**
	 * Column order is relied on elsewhere: index 1 is read as the method name, 2 as the argument
	 * value, 3 as the argument type, and the last column as the argument slot.
	 */
	private String[] methodFieldNM = new String[]{"key", "method", "arg_value", "arg_type", "position"};
	private String tableNM = null;
	/**
	 * One String[][] of stored method rows per field key, indexed by column.
	 */
	private List<String[][]> methodData = new ArrayList<String[][]>();
	private boolean fieldPropertyMode = false;
	
	private View loadingView = null;
	private View.OnClickListener listener;
	public String message;
	private Button btnMore;
	private ProgressBar pbMore;
	
	/**
	 * Cached method calls per column, built on row 0 and replayed on later rows.
	 */
	private List<List<MethodParameter>> methodsParameter = new ArrayList<List<MethodParameter>>();
	private int selectedTitleIndex = 1;
	private int tableId = 0;
	private int selectedItemIndex = -1;
	private List<Object> selectedItems = new ArrayList<Object>();
	private int resID;
	
	private Context context;
	private Theme theme;
	private DataHelper dh;
	private Vibrator vibe;
	private int screenWidth;
	private ImageDPI imageDpi;
	private Toast toast;
	private int defaultInch = 1;
	
	/**
	 * it will get any number that representing field data which field for User set running number 1,2,3...
	 */
	private int intRunningNo = 0;
	private TextViewFormat textViewFormat;
	private List<Double> width;
	
	
	/**
	 * Construct method for the purpose of setting up CustomSimpleAdapter.java
	 * @param context Specify the Context
	 * @param theme Specify the Theme
	 * @param textViewResourceId Specify the layout resource of the list item
	 * @param objects Specify the list data
	 * @param from Specify the keys of the data
	 * @param to Specify the view ids bound to the keys
	 * @param loading Specify display loading more data or not
	 */
	public CustomSimpleListViewAdapter(
			Context context 
          , Theme theme
          , int textViewResourceId
          , List<? extends Map<String, String>> objects
		  , String[] from
		  , int[] to
		  , boolean loading)
	{
		super(context, objects, textViewResourceId, from, to);
		this.context = context;
		super.items = objects;
		super.loading = loading;
		this.theme = theme;
		dh = new DataHelper(context);

		//the information setting up for screen dimension and reference
		DisplayMetrics displayMetrics = new DisplayMetrics();
		//computed metrics of the screen for DPI
		imageDpi = ImageDPI.getInstance(displayMetrics);
		screenWidth = ImageDPI.getMetrics().widthPixels;
		vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE); //Get Vibrator Service
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		getSelectedTitleDB();
	}
	
	
	/**
	 * Construct method for the purpose of setting up CustomSimpleAdapter.java
	 * @param context Specify the Context
	 * @param theme Specify the Theme
	 * @param textViewResourceId Specify the layout resource of the list item
	 * @param objects Specify the list data
	 * @param from Specify the keys of the data
	 * @param to Specify the view ids bound to the keys
	 * @param loading Specify display loading more data or not
	 * @param objectTextSizeAndWidth Specify list of width. <br>
	 * <code>List<Object> width = new ArrayList<Object>();<br>
	 * width.add(textViewFormat);<br>
	 * width.add(textFontSize);<br>
	 * CustomSimpleListViewAdapter cslva = new CustomSimpleListViewAdapter(context, theme, resource, data, from, to, loading, width);
	 * </code>
	 */
	public CustomSimpleListViewAdapter(
			Context context 
          , Theme theme
          , int textViewResourceId
          , List<? extends Map<String, String>> objects
		  , String[] from
		  , int[] to
		  , boolean loading
		  , List<Object> objectTextSizeAndWidth)
	{
		super(context, objects, textViewResourceId, from, to);
		this.context = context;
		super.items = objects;
		super.loading = loading;
		dh = new DataHelper(context);
		// Element 0 must be a TextViewFormat and element 1 a List<Double>. The casts fail
		// otherwise.
		textViewFormat = (TextViewFormat) objectTextSizeAndWidth.get(0);
		width = (List<Double>) objectTextSizeAndWidth.get(1);
		this.theme = theme;

		//the information setting up for screen dimension and reference
		DisplayMetrics displayMetrics = new DisplayMetrics();
		//computed metrics of the screen for DPI
		imageDpi = ImageDPI.getInstance(displayMetrics);
		screenWidth = ImageDPI.getMetrics().widthPixels;
		vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE); //Get Vibrator Service
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		getSelectedTitleDB();
	}
	
	
	/**
	 * Stores the same list that getTextFontSize returns and the second constructor takes as
	 * element 1.
	 */
	public void setTextFontSize(List<Double> width)
	{
		this.width = width;
	}
	
	
	public List<Double> getTextFontSize()
	{
		return width;
	}


	@Override
	public View getView(final int position,
						View convertView,
						ViewGroup parent)
	{
		// for display the loading line information 
		if(loading && position + 1 == getCount())
		{
			if(loadingView == null)
			{
				loadingView = theme.getTheme("loading");
				// Pass-through mode hides the More button.
				if(LibraryTools.getVersionPassThrough())
				{
					btnMore = (Button) loadingView.findViewById(theme.getID("btnMore"));
					btnMore.setVisibility(View.GONE);
				}
				else
				{
					btnMore = (Button) loadingView.findViewById(theme.getID("btnMore"));
					btnMore.setVisibility(View.VISIBLE);
				}
				pbMore = (ProgressBar) loadingView.findViewById(theme.getID("pbMore"));
				try
				{
					btnMore.setOnClickListener(listener);
					if(message != null)
						btnMore.setText(message);
				}
				catch(Exception e){} // for aware the pass through mode.
			}

			// A null tag keeps this view from passing the getTag() != null recycle check in
			// getHorizontalView and getVerticalView if it is handed back as a convertView.
			loadingView.setTag(null);
			return loadingView;
		}
		else
		{
			if (orientation == 0) // for display the information on horizontal position
			{
				return getHorizontalView(position, convertView, parent);
			}
			else // for display the information on vertical position
			{
				return getVerticalView(position, convertView);
			} 
		}
	}


	/**
	 * Mutable counter shared through a loop so it can advance the holder index.
	 */
	public static class ViewHolderPosition implements Serializable
	{
		public int start;
	}
	
	
	public static class ViewHolder implements Serializable
	{
		public View headerViews; // for vertical mode
		public View views;
		public int position;
	}

	
	/**
	 * Builds or refreshes a horizontal row. Holders are stored as the row's tag, one per column.
	 */
	public View getHorizontalView(int position,
								  View convertView,
								  ViewGroup parent)
	{
		ViewHolderPosition viewHolderPosition;

		View row1 = null;

		if(convertView != null && convertView.getTag() != null)
		{
			if(header == null)
			{
				if(position % 2 == 0)
				{
					// Ids 0, 1 and 2 mark which layout a row was inflated from. A recycled view is
					// reused only when its id matches the layout this position needs, otherwise a
					// fresh row is built by calling again with a null convertView.
					if(convertView.getId() == 0)
					{
						List<ViewHolder> h = (List<ViewHolder>) convertView.getTag();
						//it should be aware that viewHolderPosition.start = 0;
						viewHolderPosition = new ViewHolderPosition();
						viewHolderPosition.start = 0;
						horizontalLoop(convertView, position, false, viewHolderPosition, h);
					}
					else
					{
						convertView = getHorizontalView(position, null, parent);
					}
				}
				else
				{
					if(convertView.getId() == 1)
					{
						List<ViewHolder> h = (List<ViewHolder>) convertView.getTag();
						//it should be aware that viewHolderPosition.start = 0;
						viewHolderPosition = new ViewHolderPosition();
						viewHolderPosition.start = 0;
						horizontalLoop(convertView, position, false, viewHolderPosition, h);
					}
					else
					{
						convertView = getHorizontalView(position, null, parent);
					}
				}
			}
			else
			{
				if(convertView.getId() == 2)
				{
					List<ViewHolder> h = (List<ViewHolder>) convertView.getTag();
					//it should be aware that viewHolderPosition.start = 0;
					viewHolderPosition = new ViewHolderPosition();
					viewHolderPosition.start = 0;
					horizontalLoop(convertView, position, false, viewHolderPosition, h);
				}
				else
				{
					convertView = getHorizontalView(position, null, parent);
				}
			}

			return convertView;
		}
		else
		{
			// For the logic setup below,
			/* 
			setId(...) define 2 type(0 = horilist; 1 = horilist_second) of view for normal list.
			then, define 1 type(2 = horiheaderlist) of view for header only.
			*/

			// for original theme.
			if(header == null)
			{
				if(position % 2 == 0)
				{
					row1 = theme.getOriginalTheme("horilist", parent, false);
					row1.setId(0); 
				}
				else
				{
					row1 = theme.getOriginalTheme("horilist_second", parent, false);
					row1.setId(1);
				}
			}
			else
			{
				row1 = theme.getOriginalTheme("horiheaderlist", parent, false);
				row1.setId(2);
			}

			List<ViewHolder> h = null;

			try
			{
				// A freshly inflated row has no tag, so a new holder list is made here and stored
				// as the tag below.
				if(row1.getTag() == null) // recycling of convertView
					h = new ArrayList<ViewHolder>();
			
				//it should be aware that viewHolderPosition.start = 0;
				viewHolderPosition = new ViewHolderPosition();
				viewHolderPosition.start = 0;
				horizontalLoop(row1, position, true, viewHolderPosition, h);

				if(row1.getTag() == null)
					row1.setTag(h);
			}
			catch(Exception e){}
		}

		return row1;
	}
	

	/**
	 * With add true it creates the views and holders and applies text properties. With false it
	 * only refreshes text through the existing holders.
	 */
	public void horizontalLoop(View row1,
							   int position, 
							   boolean add,
							   ViewHolderPosition viewHolderPosition,
							   List<ViewHolder> h)
	{
		for(int i = 0; i < getItem(position).size(); i++)
		{
			CustomTextView t = null;
			ViewHolder holder = null;

			if(add)
			{
				// Adds a text view only when the layout has fewer children than the item has
				// fields. Otherwise it reuses the child with id "txt" + (i + 1).
				if((i + 1) > ((LinearLayout) row1).getChildCount())
				{
					if(headerTextSize > 0)
					{
						t = (CustomTextView) theme.getOriginalTheme("horiheaderlisttextview",
                                (ViewGroup) row1, false);
					}
					else
					{
						if(position % 2 == 0)
						{
							t = (CustomTextView) theme.getOriginalTheme("horilisttextview",
                                    (ViewGroup) row1, false);
						}
						else
						{
							t = (CustomTextView) theme.getOriginalTheme("horilisttextsecondview",
                                    (ViewGroup) row1, false);
						}
					}
					((LinearLayout)row1).addView(t);
				}
				else
					t = (CustomTextView) row1.findViewById(theme.getID("txt" + (i + 1)));

				holder = new ViewHolder();
				holder.views = t;
				holder.position = i;
				// start equals i here, so the holder list index always matches the column index,
				// which the refresh path relies on when it reads h.get(start).
				h.add(viewHolderPosition.start, holder);
			}
			else
			{
				holder = h.get(viewHolderPosition.start);
				holder.position = i;
			}

			viewHolderPosition.start++;
			
			if(i == 0)
			{
				// the first column is not displayed
				if(add)
					t.setVisibility(View.GONE);
			}
			else if(i == this.getIntRunningNo() && this.header == null) // if not header, set need running no.
			{
				((CustomTextView) holder.views).setText(String.valueOf((position + 1)));
			}
			else
			{
				((CustomTextView) holder.views).setText(getItem(position).
						get(String.valueOf(holder.position)));
			}

			
			if(add)
			{			
				setTextProperty(t, i, position);

				// Titles become long-clickable only when a header text size has been set.
				if(headerTextSize != 0)
				{
					t.setClickable(true);
					t.setTag("" + i);
					t.setOnLongClickListener(titleLongClickEvent);
				}
			}

		}
		if(add)
		{
			// Drops trailing children so the child count equals the item's field count.
			while(getItem(position).size() < ((LinearLayout) row1).getChildCount())
			{
				((LinearLayout) row1).removeViewAt(((LinearLayout) row1).getChildCount() - 1);
			}
		}
	}


	public View getVerticalView(int position,
								View convertView)
	{
		ViewHolderPosition viewHolderPosition;
		View row1 = null;

		if(convertView != null && convertView.getTag() != null)
		{
			List<ViewHolder> h = (List<ViewHolder>) convertView.getTag();
			//it should be aware that viewHolderPosition.start = 0;
			viewHolderPosition = new ViewHolderPosition();
			viewHolderPosition.start = 0;
			verticalLoop(convertView, position, false, viewHolderPosition, h);
			return convertView;
		}
		else
		{
			try
			{
				row1 = theme.getTheme("vertlist");
			}
			catch(Exception e){}
		}

		List<ViewHolder> h = null;
		
		try
		{
			if(row1.getTag() == null) // recycling convertView
			{
				h = new ArrayList<ViewHolder>();
			}
			
			//it should be aware that viewHolderPosition.start = 0;
			viewHolderPosition = new ViewHolderPosition();
			viewHolderPosition.start = 0;
			verticalLoop(row1, position, true, viewHolderPosition, h);
			if(row1.getTag() == null)
			{
				row1.setTag(h);
			}
		}
		catch(Exception e){}
			
		return row1;
	}
	
	
	/**
	 * Same contract as horizontalLoop, for the vertical layout with a title view per field.
	 */
	public void verticalLoop(View row1,
							 int position, 
							 boolean add,
							 ViewHolderPosition viewHolderPosition,
							 List<ViewHolder> h)
	{
		if(add)
		{
			try
			{
				int i = (Integer) LibraryTools.
						reflectionCall(row1
									  , row1.getClass().getName()
									  , "getChildCount"
									  , new Class[]{}
									  , new Object[]{});

				// hide the children beyond the item size
				for(int j = getItem(position).size(); j < i; j++)
				{
					try
					{
						((View) LibraryTools.
								reflectionCall(row1
											  , row1.getClass().getName()
											  , "getChildAt"
											  , new Class[]{int.class}
											  , new Object[]{j}))
								.setVisibility(View.GONE);
					}
					catch(Exception e){}
				}
			}
			catch(Exception e){}
		}

		for(int i = 0; i < getItem(position).size(); i++)
		{
			View innerLayout = null;
			ViewHolder holder = null;

			if(add)
			{
				innerLayout = row1.findViewById(theme.getID("txt" + (i + 1)));

				if(innerLayout == null)
				{
					innerLayout = theme.getTheme("vertlisttextview");

					try
					{
						LibraryTools.reflectionCall(row1
												  , row1.getClass().getName()
												  , "addView"
												  , new Class[]{View.class}
												  , new Object[]{innerLayout});
					}
					catch(Exception e){}
				}

				holder = new ViewHolder();
				// The holder for column 0 keeps null views. The text-setting step below skips i ==
				// 0, so those nulls are never read.
				if(i == 0) // the first column is not displayed
				{
					innerLayout.setVisibility(View.GONE);
				}
				else
				{
					TextView tHeader = (TextView) innerLayout.findViewById(theme.getID("txtheader"));
					tHeader.setClickable(true);
					tHeader.setTag("" + i);
					tHeader.setOnLongClickListener(titleLongClickEvent);

					CustomTextView t = (CustomTextView) innerLayout.findViewById(theme.getID("txt"));
					holder.headerViews = tHeader;
					holder.views = t;
					holder.position = i;
				}
				
				h.add(viewHolderPosition.start, holder);
			}
			else
			{
				holder = h.get(viewHolderPosition.start);
				holder.position = i;
			}
			viewHolderPosition.start++;

			if(i != 0)
			{
				((TextView) holder.headerViews)
				.setText(
						this.header[holder.position]);

				// for display the index of running no
				if(i == this.getIntRunningNo()) 
					((CustomTextView) holder.views).setText(String.valueOf((position + 1)));
				else
					((CustomTextView) holder.views).setText(getItem(position).
							get(String.valueOf(holder.position)));
			}

			// Text properties are applied only when the row's views are first built. Reused rows
			// keep the ones they already had.
			if(add)
				setTextProperty((CustomTextView) holder.views, i, position);

		}
		if(add)
		{
			while(getItem(position).size() < ((LinearLayout) row1).getChildCount())
			{
				((LinearLayout)row1).removeViewAt(((LinearLayout) row1).getChildCount() - 1);	
			}
		}
	}
	

	/**
	 * Set the event handler of the loading button
	 * @param listener Specify View.OnClickListener
	 */
	public void setOnClickListener(final View.OnClickListener listener)
	{
		// Wraps the caller's handler so that, after it runs, the button is hidden and the progress
		// bar is shown.
		this.listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				listener.onClick(arg0);
				setDataLoading();
			}
		};
	}
	
	
	/**
	 * Set the setup of the table name
	 * @param tableNM Specify table name
	 */
	public void setTableNM(String tableNM)
	{
		this.tableNM = tableNM;
		// Clears the table_Dimension table every time the table name is set.
		dh.deleteTB(tableNM + "_Dimension");
		FieldPropertyUpdate fieldProperty = FieldPropertyUpdate.getInstance(null, theme);
		String[] keys = fieldProperty.getKey(tableNM);
		// One methodData entry is added per key, in key order. An empty array stands for a key
		// with no stored methods, so methodData.get(i) lines up with column i.
		this.methodData.clear();
		for(int i = 0; i < keys.length; i++)
		{
			if(keys[i].equalsIgnoreCase(runningNo))
			{
				this.setIntRunningNo(i);
			}
			String[][] temp = dh.selectTBFLD(tableNM + "MD",
					methodFieldNM,
					" key = '" + keys[i] + "' ");

			if(temp.length != 0)
				this.methodData.add(temp);
			else
			{
				this.methodData.add(new String[][]{});
			}
		}
	}
	

	/**
	 * Get the store of table name
	 * @return String of the table name
	 */
	public String getTableNM()
	{
		return tableNM;
	}
	
	
	/**
	 * Set the property of the TextView based on the method of field property for identify the 
	 * arguments related
	 * @param methodObj Specify the method name
	 * @param position Specify the position
	 * @param row Specify the row number
	 */
	@SuppressWarnings("deprecation")
	public void setTextProperty(Object methodObj, int position, int row)
	{
		// Stored per-field methods are applied only in field property mode outside pass-through.
		// Otherwise only the horizontal setInch default is applied.
		if (this.isFieldPropertyMode() && !LibraryTools.getVersionPassThrough())
		{
			// The first list row builds and caches the method calls for each column, and later
			// rows only replay that cache. So row 0 must be rendered with add true before any
			// other row, or later rows find no entry and apply nothing.
			if(row == 0)
			{
				try
				{
					List<String> cacheMethodNM = new ArrayList<String>();
					List<String[]> arg = new ArrayList<String[]>();
					List<String[]> arg_type = new ArrayList<String[]>();
					
					List<MethodParameter> tempMethodsParameter = new ArrayList<MethodParameter>();
	
					if(tableNM != null)
					{
						FieldPropertyUpdate fieldProperty = FieldPropertyUpdate.getInstance(null, theme); //getInstance will affect current fp.
						String[] keys = fieldProperty.getKey(tableNM);
						String[][] temp = methodData.get(position);
						String[] methodName = LibraryTools.selectOneRowArray(temp, 1);
						setDefaultMethodValue(keys[position], tempMethodsParameter, methodObj, methodName, cacheMethodNM, arg, arg_type);
						
						for(int k = 0; k < temp.length; k++)
						{
							String[][] tempMethodData;
							
	
							// Vertical mode never adds a default setInch, so any stored setInch
							// rows are skipped for it.
							if(!cacheMethodNM.contains(temp[k][1])
							   && temp[k][1].equalsIgnoreCase("setInch") && orientation == 1)
							{
								continue;
							}
							
							// Each method name is handled once, because the query below already
							// fetches every argument row for that method.
							if(cacheMethodNM.contains(temp[k][1]))
							{
								continue;
							}
							else
							{
								cacheMethodNM.add(temp[k][1]);
							}
							
							tempMethodData = dh.selectTBFLD(tableNM + "MD", 
															methodFieldNM,
															" key = '" + keys[position] + "' AND method = '" + temp[k][1] + "'");
							try
							{
								arg.add(new String[tempMethodData.length]);
								arg_type.add(new String[tempMethodData.length]);
								for(int l = 0; l < tempMethodData.length; l++)
								{
									// The last column gives the argument slot. For example, rows
									// with slots 0 and 1 fill arg[0] and arg[1] of an array sized
									// to the row count.
									int location = Integer.parseInt(tempMethodData[l][tempMethodData[l].length - 1]); // Get position
									arg.get((arg.size() - 1))[location] = tempMethodData[l][2]; // Get arg_value
									arg_type.get((arg_type.size() - 1))[location] = tempMethodData[l][3]; // Get arg_type
								}
								tempMethodsParameter
								.add(LibraryTools.setStringMethod(arg_type.get((arg.size() - 1)), arg.get((arg.size() - 1)), methodObj, temp[k][1]));
							} 
							catch (Exception e)
							{
							}
						}
					}
					else
					{
						setDefaultMethodValue(null, tempMethodsParameter, methodObj, new String[]{""}, cacheMethodNM, arg, arg_type);
					}
					
					// Replaces the entry for this column. While the list is still shorter than
					// position, remove throws and the catch appends instead, so the entry lands at
					// its column index only when columns are built in order 0, 1, 2...
					try
					{
						methodsParameter.remove(position);
						methodsParameter.add(position, tempMethodsParameter);
					}
					catch(Exception e)
					{
						methodsParameter.add(tempMethodsParameter);
					}
				}
				catch (Exception e)
				{
				}
			}
			else if(row > 0)
			{
				try
				{
					for(int i = 0, illength = methodsParameter.get(position).size(); i < illength; i++)
					{
						try
						{
							LibraryTools.
							setStringDirectExecuteMethod(
									methodsParameter.get(position).get(i).getMethod(),
									methodsParameter.get(position).get(i).getParameter(),
									methodObj);
						}
						catch(Exception e)
						{
						}
					}
				}
				catch(Exception e)
				{
				}
			}

		}
		else 
		{
			if(this.orientation == 0)
			{
				if(row == 0)
				{
					try
					{
						List<String> cacheMethodNM = new ArrayList<String>();
						List<String[]> arg = new ArrayList<String[]>();
						List<String[]> arg_type = new ArrayList<String[]>();
						
						List<MethodParameter> tempMethodsParameter = new ArrayList<MethodParameter>();
	
						if(tableNM != null)
						{
							FieldPropertyUpdate fieldProperty = FieldPropertyUpdate.getInstance(null, theme); //getInstance will affect current fp.
							String[] keys = fieldProperty.getKey(tableNM);
							String[][] temp = methodData.get(position);
							String[] methodName = LibraryTools.selectOneRowArray(temp, 1);
							setDefaultMethodValue(keys[position], tempMethodsParameter, methodObj, methodName, cacheMethodNM, arg, arg_type);
						}
						else
						{
							setDefaultMethodValue(null, tempMethodsParameter, methodObj, new String[]{""}, cacheMethodNM, arg, arg_type);
						}
						
						try
						{
							methodsParameter.remove(position);
							methodsParameter.add(position, tempMethodsParameter);
						}
						catch(Exception e)
						{
							methodsParameter.add(tempMethodsParameter);
						}
					}
					catch (Exception e)
					{
					}
				}
				else if(row > 0)
				{
					try
					{
						for(int i = 0, illength = methodsParameter.get(position).size(); i < illength; i++)
						{
							try
							{
								LibraryTools.
								setStringDirectExecuteMethod(
										methodsParameter.get(position).get(i).getMethod(),
										methodsParameter.get(position).get(i).getParameter(),
										methodObj);
							}
							catch(Exception e)
							{
							}

						}
					}
					catch(Exception e)
					{
					}
				}
			}

		}

	}
	
	
	/**
	 * Set the default method value
	 * @param key Specify the field key
	 * @param tempMethodsParameter Specify the method parameter collection
	 * @param methodObj Specify the Object
	 * @param methodName Specify method name
	 * @param cacheMethodNM Specify collection of cached method name
	 * @param arg Specify collection of arguments
	 * @param arg_type Specify collection of argument type
	 */
	public void setDefaultMethodValue(String key, 
									  List<MethodParameter> tempMethodsParameter, 
									  Object methodObj,
									  String[] methodName,
									  List<String> cacheMethodNM,
									  List<String[]> arg,
									  List<String[]> arg_type)
	{
		if(orientation == 0)
		{
			String[][] tempMethodData;
			
			// Marked as cached up front so the loop in setTextProperty does not process stored
			// setInch rows a second time.
			int index = LibraryTools.compareIndexFromArray(methodName, "setInch");
			cacheMethodNM.add("setInch");
			
			// With no stored setInch, the default inch becomes a single int argument. For example,
			// defaultInch 1 gives value "1" of type "int".
			if(index == -1)
			{
				arg.add(new String[]{String.valueOf((this.getDefaultInch()))});
				arg_type.add(new String[]{"int"});
			}
			else
			{
				tempMethodData = dh.selectTBFLD(tableNM + "MD", 
												 methodFieldNM,
												 " key = '" + key + "' AND method like  '%setInch%'");
				try
				{
					arg.add(new String[tempMethodData.length]);
					arg_type.add(new String[tempMethodData.length]);
					for(int l = 0; l < tempMethodData.length; l++)
					{
						int location = Integer.parseInt(tempMethodData[l][tempMethodData[l].length - 1]); // Get position
						arg.get((arg.size() - 1))[location] = tempMethodData[l][2]; // Get arg_value
						arg_type.get((arg_type.size() - 1))[location] = tempMethodData[l][3]; // Get arg_type
						
					}
				}
				catch (Exception e)
				{}
			}
			
			// arg and arg_type grow in step, so arg.size() - 1 indexes the newest entry of both.
			tempMethodsParameter.add(LibraryTools.setStringMethod(arg_type.get((arg.size() - 1)), 
																  arg.get((arg.size() - 1)), 
																  methodObj, 
																  "setInch"));
		}
	}
	

	/**
	 * Set the loading message which displays when loading data
	 * @param loadingMsg Specify loading message
	 */
	public void setLoadingMessage(String loadingMsg)
	{
		// btnMore exists only after the loading row has been rendered once.
		this.message = loadingMsg;
		if(this.btnMore != null)
			this.btnMore.setText(loadingMsg);
	}
	
	
	/**
	 * Set the data loading
	 */
	public void setDataLoading()
	{
		// Needs btnMore and pbMore, which are set only when the loading view is built.
		this.btnMore.setVisibility(View.GONE);
		this.pbMore.setVisibility(View.VISIBLE);
	}
	

	/**
	 * Set the orientation mode to declare for horizontal or vertical mode
	 * @param orientation Specify vertical or horizontal orientation. Value 0 is horizontal and value 1 is vertical.
	 */
	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}
	
	
	/**
	 * Get the orientation mode which displays for horizontal or vertical mode
	 * @return int orientation 0 is horizontal, 1 is vertical
	 */
	public int getOrientation()
	{
		return orientation;
	}
	
	
	/**
	 * Set the header title
	 * @param header Specify the array of header
	 */
	public void setHeader(String[] header)
	{
		this.header = header;
	}
	
	
	/**
	 * Get the header title 
	 * @return String[] header title
	 */
	public String[] getHeader()
	{
		return header;
	}
	
	
	/**
	 * Set the text size displayed
	 * @param textViewFormat Specify the TextViewFormat
	 */
	public void setTextSize(TextViewFormat textViewFormat)
	{
		this.textViewFormat = textViewFormat;
	}
	
	
	/**
	 * textViewFormat is set only by setTextSize or the second constructor.
	 */
	public float getTextSize()
	{
		return this.textViewFormat.getTextSize(); 
	}
	
	
	public void setHeaderTextSize(float headerTextSize)
	{
		this.headerTextSize = headerTextSize;
	}
	
	
	public float getHeaderTextSize()
	{
		return headerTextSize; 
	}
	
	
	public void setFieldPropertyMode(boolean fieldPropertyMode)
	{
		this.fieldPropertyMode = fieldPropertyMode;
	}
	

	public boolean isFieldPropertyMode()
	{
		return this.fieldPropertyMode;
	}

	
	@Override
	public void notifyDataSetChanged()
	{
	    super.notifyDataSetChanged();
	    // Dropping the cached view makes the next loading row inflate a new one. That restores the
	    // More button after setDataLoading hid it.
	    loadingView = null;
	}
	
	
	View.OnLongClickListener titleLongClickEvent = new View.OnLongClickListener()
	{	
		@Override
		public boolean onLongClick(View v)
		{
			// The tag holds the column index as text, set by the loops that attach this listener.
			selectedTitleIndex = Integer.parseInt(v.getTag().toString());
			toast.setText("Selected Title : " + ((TextView) v).getText().toString());
			toast.show();
			setSelectedTitleDB(selectedTitleIndex);
			vibe.vibrate(50L);
			// Returning false leaves the long click unconsumed.
			return false;
		}
	};
	
	
	/**
	 * For set the index of title when the system is empty.
	 * @param index Specify the index of column data for fetching for title data
	 */
	public void setSelectedTitleIndex(int index)
	{
		selectedTitleIndex = index;
	}
	
	
	/**
	 * For fetching the index of title.
	 * @return int
	 */
	public int getSelectedTitleIndex()
	{
		return selectedTitleIndex;
	}
	
	
	private void getSelectedTitleDB()
	{
		try
		{
			// Called from the constructor with tableId 0, and again from setTableId for the new
			// id.
			selectedTitleIndex = Integer.parseInt(dh.selectTBFLD("selected_title_index",
					                                              new String[]{"table_index"},
					                                              " table_id = '" + tableId + "'")[0][0]);
		}
		catch(Exception e)
		{
			// Falls back to column 1 when no row exists or the stored value does not parse.
			selectedTitleIndex = 1;
		}
	}
	
	
	private void setSelectedTitleDB(int index)
	{
		// Makes sure the table exists before it is queried.
		dh.addCacheTB("selected_title_index");
		dh.createTB("selected_title_index", new String[]{"table_id", "table_index"});
		try
		{
			// An empty or null result is routed to the insert in the catch, which keeps a single
			// row per table_id.
			if(dh.selectTBFLD("selected_title_index",
			                   new String[]{"table_index"},
			                   " table_id = '" + tableId + "'") == null
			   || dh.selectTBFLD("selected_title_index",
					             new String[]{"table_index"},
					             " table_id = '" + tableId + "'").length == 0)
			{
				throw new Exception();
			}
			else
			{
				dh.updateTBFLD("selected_title_index",
						        new String[]{"table_id", "table_index"},
						        new String[]{"" + tableId, "" + index},
						        " table_id = '" + tableId + "'");
			}
		}
		catch(Exception e)
		{
			dh.insertTBFLD("selected_title_index",
					       new String[]{"table_id", "table_index"},
					       new String[]{"" + tableId, "" + index});
		}
		selectedTitleIndex = index;
	}
	
	
	public void setTableId(int tableId)
	{
		this.tableId = tableId;
		getSelectedTitleDB();
	}
	
	
	public int getTableId()
	{
		return tableId;
	}
	
	
	public void setResID(int resID)
	{
		this.resID = resID;
	}
	
	
	public int getResID()
	{
		return this.resID;
	}
	
	
	public void setSelectedItemIndex(int selectedItemIndex)
	{
		this.selectedItemIndex = selectedItemIndex;
	}
	
	
	public int getSelectedItemIndex()
	{
		return this.selectedItemIndex;
	}
	
	
	public void setSelectedItems(List<Object> selectedItems)
	{
		this.selectedItems = selectedItems;
	}
	

	public List<Object> getSelectedItems()
	{
		return this.selectedItems;
	}
	
	
	public List<String[][]> getMethodData()
	{
		return this.methodData;
	}
	
	
	public void setMethodData(List<String[][]> methodData)
	{
		this.methodData = methodData;
	}
	
	
	public int getDefaultInch()
	{
		return defaultInch;
	}
	
	
	public void setDefaultInch(int defaultInch)
	{
		this.defaultInch = defaultInch;
	}
	
	
	public int getIntRunningNo()
	{
		return intRunningNo;
	}
	
	
	public void setIntRunningNo(int intRunningNo)
	{
		this.intRunningNo = intRunningNo;
	}
	
}
