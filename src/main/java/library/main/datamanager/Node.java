/*
 * Builds an XML element tree in memory and writes it out as text. Each Node has a name, child
 * Nodes and attribute columns, and toString serializes the tree recursively. When attributes
 * exist, the element is repeated once per value of the first Attributes, and every copy contains
 * all the children. Otherwise it is written once. listContains finds a child by name, ignoring
 * case.
 */
package library.main.datamanager;

import java.util.ArrayList;
import java.util.List;

public class Node 
{
	private String		   name     = "";
	private List<Node> 	   nodes    = new ArrayList<Node>();
	private List<Attributes> attrs  = new ArrayList<Attributes>();

/*---------------------------------------------------- 1. set & get ------------------------------------------------------*/
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public void addNodes(Node nodes)
	{
		this.nodes.add(nodes);
	}
	
	public List<Node> getNodes()
	{
		return this.nodes;
	}
	
	public void addAttrs(Attributes attrs)
	{
		this.attrs.add(attrs);
	}
	
	public List<Attributes> getAttrs()
	{
		return this.attrs;
	}
	
	public int listContains(String name)
	{
		int j = -1;
		Node node;
		for (int i = 0; i < this.nodes.size(); i++)
		{
			node = this.nodes.get(i);
			if (node.getName().equalsIgnoreCase(name))
			{
				j = i;
				break;
			}
		}
		// Index of the first child whose name matches, or -1 when none does.
		return j;
	}
/*------------------------------------------------------------------------------------------------------------------------*/

	private static String escapeAttr(Object value)
	{
		String s = String.valueOf(value);
		// The ampersand is replaced first so that entities added by the later replacements are not
		// escaped a second time, for example a<b becomes a&lt;b. Element and attribute names are
		// written as they are.
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public String toString()
	{
		int i;
		int j;
		String xmlString = "";
		
		Node node;
		if (attrs.size() > 0)
		{
			// The length of the first Attributes array sets the number of copies; longer arrays in
			// other Attributes have their extra values ignored.
			for (i = 0; i < this.attrs.get(0).getAttr().length; i++)
			{
				xmlString = xmlString + "<" + this.name;
				for (j = 0; j < this.attrs.size(); j++)
				{
					try
					{
						xmlString = xmlString + " " + this.attrs.get(j).getAttrName() + "=" + "\"" + escapeAttr(this.attrs.get(j).getAttr()[i]) + "\" ";
					}
					catch (Exception ex)
					{
						// A shorter array runs out and gets an empty value: with name=[x,y] and
						// id=[1], the second copy is written with id="".
						xmlString = xmlString + " " + this.attrs.get(j).getAttrName() + "=" + "\"" + "\" ";
					}
				}
				xmlString = xmlString + ">";
				
				for (j = 0; j < this.nodes.size(); j++)
				{
					node = this.nodes.get(j);
					xmlString = xmlString + node.toString();
				}
				
				xmlString = xmlString + "</" + this.name + ">";
			}
		}
		else
		{
			// Without attributes, the element is written once, containing its children in the
			// order they were added.
			xmlString = xmlString + "<" + this.name + ">";
			for (j = 0; j < this.nodes.size(); j++)
			{
				node = this.nodes.get(j);
				xmlString = xmlString + node.toString();
			}
			xmlString = xmlString + "</" + this.name + ">";
		}
		return xmlString;
	}
/*------------------------------------------------------------------------------------------------------------------------*/
}
