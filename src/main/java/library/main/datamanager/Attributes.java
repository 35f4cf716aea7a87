/*
 * Holds one XML attribute name and its list of values; Node.toString writes the element once per
 * value, and value i of every Attributes goes into the i-th copy.
 */
package library.main.datamanager;

public class Attributes 
{
	private String attrName = "";
	private String[] attr;

/*---------------------------------------------------- 0. set & get ------------------------------------------------------*/
	public void setAttrName(String attrName)
	{
		this.attrName = attrName;
	}
	
	public String getAttrName()
	{
		return this.attrName;
	}
	
	public void setAttr(String[] attr)
	{
		this.attr = attr;
	}
	
	public String[] getAttr()
	{
		return this.attr;
	}

/*------------------------------------------------------------------------------------------------------------------------*/
}
