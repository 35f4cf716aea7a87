/*
 * Holds per-view AttributeSet overrides for one package as two parallel lists filled together by
 * add. Lookups match view names case-insensitively, return the first match, and hand back the
 * caller's own set when none matches.
 */
package library.main.theme;

import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class ThemeAttributes {
	
		private List<String> viewName;
		private List<AttributeSet> attrSets;
		private String packageName;
		
		public ThemeAttributes(String packageName){
			viewName = new ArrayList<String>();
			attrSets = new ArrayList<AttributeSet>();
			setPackageName(packageName);
		}
	
		public void add(String viewName,AttributeSet attrSet){
			this.viewName.add(viewName);
			attrSets.add(attrSet);
		}
		
		public AttributeSet getAttributes(String viewName, AttributeSet attr){
			
			for(int x=0;x<this.viewName.size();x++){
				
				if(this.viewName.get(x).equalsIgnoreCase(viewName)){
					return attrSets.get(x);
				}
				
			}
			
			return attr;
		}
		
		public int size(){
			return viewName.size();
		}
		
		private void setPackageName(String packageName){
			this.packageName = packageName;
		}
		
		public String getPackageName(){
			return packageName;
		}
	}
