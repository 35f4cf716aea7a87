package library.main.property;

/**
 * Extends PropertyField for fields that offer suggestions: implementers hold descriptive strings
 * and a text ID, accept suggestion entries and filtered data, and report a chosen entry through
 * the nested listener.
 */
public interface PropertySuggestion extends PropertyField  {

	public void setClassNm(String classNM);
	public void setRemark(String classNM); 
	public String getClassNm(); 
	public String getRemark();
	public void setTextID(String id);
	public String getTextID();
	public void setSuggestionSelect(String str);
	public void setFilteredData(Object filteredData);
	public Object getFilteredData();
	public void addSuggestionList(String str);
	public void setVisibility(int i);	
	public void setPropertySuggestionListener(PropertySuggestionListener p);
	public PropertySuggestionListener getPropertySuggestionListener();
	
	/**
	 * Receives the text to display, its ID and an integer whose meaning the interface leaves to
	 * implementers.
	 */
	public interface PropertySuggestionListener{
		public void setSelectedText(String textToDisplay,String textID,int i);
	}
}
