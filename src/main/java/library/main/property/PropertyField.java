/*
 * Contract for an Object value plus string getters and setters for inFieldNM, inDataSource,
 * outFieldNM, outDataSource and processFunctionNM.
 */
package library.main.property;

public interface PropertyField {

	public Object getValue();

	public String getInFieldNM();

	public String getInDataSource();

	public String getOutFieldNM();

	public String getOutDataSource();

	public String getProcessFunctionNM();

	public void setInFieldNM(String inFieldNM);

	public void setInDataSource(String inDataSource);

	public void setOutFieldNM(String outFieldNM);

	public void setOutDataSource(String outDataSource);

	public void setProcessFunctionNM(String processFunctionNM);

	public void setValue(Object value);

}
