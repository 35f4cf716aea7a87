/*
 * Base holder for a package name and its list of layout structures, shared by the default and
 * selected structures; the list must be set before the size and lookup methods run.
 */
package library.main.theme;

import java.util.List;

public class SystemStructure {
	
	private List<SystemChildStructure> childStructure; 
	
	private String packageName;
	
	public void setSystemChildStructure(List<SystemChildStructure> childStructure){
		this.childStructure=childStructure;
	}
	
	public int getParentsSize(){
		return childStructure.size();
	}
	
	public List<SystemChildStructure> getChildStructures(){
		return childStructure;
	}
	
	/**
	 * Case-insensitive match on layout name; returns the first hit, or null when there is none.
	 */
	public SystemChildStructure getChilds(String parentLayoutName){
		SystemChildStructure output=null;
		for(int i=0;i<childStructure.size();i++){
			if(childStructure.get(i).getIdLayoutName().equalsIgnoreCase(parentLayoutName)){
				output = childStructure.get(i);
				break;
			}
		}
		return output;
	}
	
	public void setPackageName(String packageName){
		this.packageName=packageName;
	}
	
	public String getPackageName(){
		return packageName;
	}
}
