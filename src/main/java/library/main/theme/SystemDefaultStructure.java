/*
 * Builds the reference structure from this app's own resources. Each public field of layoutClass
 * becomes a child named after the field, with the id that getIdentifier resolves in the app's
 * package. The list and package name are then stored in the base class.
 */
package library.main.theme;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SystemDefaultStructure extends SystemStructure{
	private Context context;
	private Class layoutClass;
	private Resources defaultRes;
	private String defaultPackageName;
	private List<SystemChildStructure> childStructure;
	private List<SystemChildStructure> libraryStructure;
	
	public SystemDefaultStructure(Context context, Class layoutClass){
		this.context=context;
		childStructure = new ArrayList<SystemChildStructure>();
		libraryStructure = new ArrayList<SystemChildStructure>();
		this.layoutClass=layoutClass;
		
		defaultRes=context.getResources();
		defaultPackageName=context.getPackageName();
		
		setDefaultSystemLayout();
		
		setPackageName(defaultPackageName);
		setSystemChildStructure(childStructure);
	}
	
	private void setDefaultSystemLayout(){
		
		Field[] fields = layoutClass.getFields();
		
		for(int i=0;i<fields.length;i++){
			SystemChildStructure child = new SystemChildStructure(context,defaultRes);
			// getIdentifier returns 0 when no layout of that name exists; the child is still
			// added.
			child.addStructureFromLayout( fields[i].getName(),
					          			  defaultRes.getIdentifier(fields[i].getName(),"layout", defaultPackageName));

			childStructure.add(child);
		}
		
	}

	public int getLibraryStructureSize(){
		return libraryStructure.size();
	}
	
	/**
	 * Returns the list itself, so entries that callers add are what isValidStructure checks.
	 */
	public List<SystemChildStructure> getLibraryStructure(){
		return libraryStructure;
	}
}
