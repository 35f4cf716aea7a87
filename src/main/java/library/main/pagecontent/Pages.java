/*
 * Registry of pages kept in parallel lists indexed by position. Each page has a level, a class,
 * ObjPrms, ObjValues and a package name. Pages are keyed by their level's string form, and both
 * addPage methods skip a level already present. The packages list grows only when a package name
 * is known, so setBeforePackage pads it to one entry per page.
 */
package library.main.pagecontent;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Pages {
	private List<PageLevel> levels = new ArrayList<>();
	private List<Class> clsType = new ArrayList<>();
	private List<ObjPrms> objPrm = new ArrayList<>();
	private List<ObjValues> objValues = new ArrayList<>();
	private List<String> packages = new ArrayList<>();
	private String packageNameAfter = "", packageNameBefore = "";
	
	public void pageRefresh(){
		this.levels = new ArrayList<>();
		this.clsType = new ArrayList<>();
		this.objPrm = new ArrayList<>();
		this.objValues = new ArrayList<>();
		this.packages = new ArrayList<>();
		this.packageNameAfter = "";
		this.packageNameBefore = "";
	}

	/**
	 * The duplicate check runs against this registry as it grows, so repeated levels within the
	 * incoming set are also skipped. An empty package name throws to the catch below, which keeps
	 * pages already merged and drops the rest.
	 */
	public void addPage(Pages page) {
		try {
			for (int i = 0; i < page.getPagesSize(); i++) {
				boolean duplicate = false;
						
				for (int j = 0; j < this.getPagesSize(); j++) {
					if (page.getPageLevel(i).toString().equalsIgnoreCase(levels.get(j).toString())) {
						Log.e("e", "page i "+(i+1)+" = level j "+(j+1));
						duplicate = true;
					}
				}
				if (page.getPackages(i).equalsIgnoreCase("")) {
					throw new Exception();
				}
				if (!duplicate) {
					packages.add(page.getPackages(i));
					clsType.add(page.getClsType(i));
					levels.add(page.getPageLevel(i));
					objPrm.add(page.getObjPrms(i));
					objValues.add(page.getObjValues(i));
				} else {
					Log.e("e", "Duplicate Page Level "+page.getPageLevel(i).toString());
				}
			}
		} catch (Exception e) {
			Log.e("Error", "No package for additional page!");
			
		}		
	}
	
	/**
	 * For example, with three pages and one package entry, two copies of the name are appended.
	 * The same name then becomes the after-package used by later addPage calls.
	 */
	public void setBeforePackage(String packageNameBefore) {
		this.packageNameBefore = packageNameBefore;

		while (packages.size() < this.getPagesSize()) {
			packages.add(packageNameBefore);
		}
		
		setAfterPackage(packageNameBefore);
	}
	
	public void setAfterPackage(String packageNameAfter) {
		this.packageNameAfter = packageNameAfter;
	}
	
	public String getBeforePackage(){
		return packageNameBefore;
	}
	
	public String getAfterPackage(){
		return packageNameAfter;
	}
	
	/**
	 * The package is recorded only when an after-package is set. Otherwise packages falls behind
	 * levels until setBeforePackage pads it.
	 */
	public void addPage(Class clsType, PageLevel levels, ObjPrms objPrm, ObjValues objValues) {
		boolean duplicate = false;
		for (int i = 0; i < this.levels.size(); i++) {
			if (levels.toString().equalsIgnoreCase(this.levels.get(i).toString())) {
				duplicate = true;
			}
		}
		if (!duplicate) {
			if (!this.getAfterPackage().equalsIgnoreCase("")) {
				packages.add(this.getAfterPackage());
			}
			this.clsType.add(clsType);
			this.levels.add(levels);
			this.objPrm.add(objPrm);
			this.objValues.add(objValues);
		}
	}
	
	/**
	 * Matches by level string, ignoring case, and returns -1 when absent.
	 */
	public int getPage(PageLevel levels){
		for (int i = 0; i < this.levels.size(); i++) {
			if (levels.toString().equalsIgnoreCase(this.levels.get(i).toString())) {
				return i;
			}
		}
		
		return -1;
	}
	
	public PageLevel getPageLevel(int index){
		return levels.get(index);
	}
	
	public Class getClsType(int index){
		return clsType.get(index);
	}
	
	public ObjPrms getObjPrms(int index){
		return objPrm.get(index);
	}
	
	public ObjValues getObjValues(int index){
		return objValues.get(index);
	}
	
	public String getPackages(int index){
		return packages.get(index);
	}
	
	public int getPagesSize(){
		return levels.size();
	}
	
}
