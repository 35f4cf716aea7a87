/*
 * Declares a property-mode switch and a level ID getter and setter.
 */
package library.main.property;

public interface PropertySetting {

	public void setPropertyMode(boolean propertyMode);
	public void setLevelID(String levelID);
	public String getLevelID();
	
}
