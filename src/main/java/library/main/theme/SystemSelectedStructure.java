/*
 * Builds and checks the structure of a selected theme package. setSystemLayout derives each
 * expected layout name from the fields of layoutClass and R.layout plus the theme name stored
 * through StyleFounder, and keeps those found in the theme's Resources. isValidStructure then
 * compares the result with the default structure, layout by layout and id by id, and reports the
 * first mismatch in a toast. setSystemLayout must run first, since it sets packageName and the
 * child list that isValidStructure searches.
 */
package library.main.theme;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import library.main.R;

public class SystemSelectedStructure extends SystemStructure{
	
	private Context context;
	private Resources res;
	private String packageName;
	private List<SystemChildStructure> childStructure;
	private SystemDefaultStructure defaultStructure;
	private StyleFounder resFounder;
	private Class layoutClass;
	
	public SystemSelectedStructure(Context context, SystemDefaultStructure defaultStructure, Class layoutClass){
		this.context=context;
		childStructure = new ArrayList<SystemChildStructure>();
		this.defaultStructure=defaultStructure;
		resFounder = new StyleFounder(context);
		this.layoutClass=layoutClass;
	}
	
	public void setSystemLayout(Resources res, String packageName){
		this.res=res;
		this.packageName=packageName;
		
		Field[] tempFields1 = layoutClass.getFields();
		Field[] tempFields2 = R.layout.class.getFields();
		// Fields present in both classes are kept twice, so such a layout is looked up and added
		// twice.
		Field[] fields = merge(tempFields1,tempFields2);
		
		for(int i=0;i<fields.length;i++){
			try{
				SystemChildStructure child = new SystemChildStructure(context,this.res);

				// Theme layouts are named after the default ones with the theme name appended:
				// field main with theme blue looks up main_blue.
				String layoutName = fields[i].getName()+"_"+resFounder.getThemeNames(packageName);
			    
				if(this.res.getIdentifier(layoutName, "layout", packageName)==0){
					Toast.makeText(context, "The theme "+packageName+" is Expire, "+"Layout "+fields[i].getName()+"_"+resFounder.getThemeNames(packageName)+" is missing !", Toast.LENGTH_SHORT).show();
					// The first missing layout ends the loop, so layouts after it are not added
					// even if they exist.
					break;
				}else{
					child.addStructureFromLayout( layoutName,
									  	  		    this.res.getIdentifier(layoutName, "layout", packageName));
					childStructure.add(child);
				}
			}catch(Exception e){
				Log.e("SystemSelectedStructure", "Could not build layout "+fields[i].getName()+" of theme "+packageName, e);
			}
		}
		
		setPackageName(packageName);
		setSystemChildStructure(childStructure);
	}
	
	/**
	 * True only when every default and library layout has a themed counterpart that contains each
	 * of its id names, and the element with that id has the same tag name, ignoring case.
	 */
	public boolean isValidStructure(){
		for(int i=0;i<defaultStructure.getParentsSize();i++){
			SystemChildStructure defaultChild = defaultStructure.getChildStructures().get(i);
			SystemChildStructure selectedChild = getChilds(defaultChild.getIdLayoutName()+"_"+resFounder.getThemeNames(packageName));
			if(selectedChild==null){
				Toast.makeText(context, "The theme "+packageName+" , "+"Layout "+defaultChild.getIdLayoutName()+" is missing !", Toast.LENGTH_SHORT).show();
				return false;
			}
			for(int j=0;j<defaultChild.getIdName().size();j++){
				// contains compares case-sensitively while getIndexFrmIdName ignores case, so a
				// name that passes here always gets a valid index.
				if(!selectedChild.getIdName().contains(defaultChild.getIdName().get(j))){
					Toast.makeText(context, "The theme "+packageName+" is Expire, "+"Layout "+defaultChild.getIdName().get(j)+" is missing !", Toast.LENGTH_SHORT).show();
					return false;
				}else{
					int index=selectedChild.getIndexFrmIdName(defaultChild.getIdName().get(j));
					if(!selectedChild.getIdView().get(index).equalsIgnoreCase(defaultChild.getIdView().get(j))){
						Toast.makeText(context, "The theme "+packageName+" is Expire, "+"ID "+defaultChild.getIdView().get(j)+" is missing !", Toast.LENGTH_SHORT).show();
						return false;
					}
				}
			}
		}
		
		for(int i=0;i<defaultStructure.getLibraryStructureSize();i++){
			SystemChildStructure defaultChild = defaultStructure.getLibraryStructure().get(i);
			SystemChildStructure selectedChild = getChilds(defaultChild.getIdLayoutName()+"_"+resFounder.getThemeNames(packageName));
			if(selectedChild==null){
				Toast.makeText(context, "The theme "+packageName+" is Expire, "+"Layout "+defaultChild.getIdLayoutName()+" is missing !", Toast.LENGTH_SHORT).show();
				return false;
			}
			for(int j=0;j<defaultChild.getIdName().size();j++){
				if(!selectedChild.getIdName().contains(defaultChild.getIdName().get(j))){
					Toast.makeText(context, "The theme "+packageName+" is Expire, "+"Layout "+defaultChild.getIdName().get(j)+" is missing !", Toast.LENGTH_SHORT).show();
					return false;
				}else{
					int index=selectedChild.getIndexFrmIdName(defaultChild.getIdName().get(j));
					if(!selectedChild.getIdView().get(index).equalsIgnoreCase(defaultChild.getIdView().get(j))){
						Toast.makeText(context, "The theme "+packageName+" is Expire, "+"ID "+defaultChild.getIdView().get(j)+" is missing !", Toast.LENGTH_SHORT).show();
						return false;
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Concatenates in argument order and keeps duplicates: arrays of 2 and 3 fields give 5, with
	 * the first array's fields first.
	 */
	public Field[] merge(Field[] ... arr) {
		int arrSize = 0;
		for (Field[] a : arr) arrSize += a.length;
		
		Field[] result = new Field[arrSize];
		int j = 0;
		for (Field[] a : arr) for (Field s : a) result[j++] = s;
		
		return result;
	}
}
