package library.main.datamanager;

import android.os.Bundle;

import java.util.regex.Matcher;

/**
 * abstract query constructor
 *
 */
public abstract class AbstractQuery
{
	/** store data */
	protected Bundle data;

	/**
	 * use for setData 
	 * 
	 * @param data store key/value 
	 */
	public void setData(Bundle data)
	{
		this.data = data;
	}
	
	/**
	 * use for bind query and data 
	 * 
	 * @return query string for query
	 * @String
	 */
	public String bindQuery()
	{
		String query = this.getQuery();
		Bundle bundleData = this.getData();

// prepare real source by key
		String[] arrayTemp;
		String	 temp;
		for (String key : bundleData.keySet()) 
		{
			if (key.equalsIgnoreCase("@colNM") || key.equalsIgnoreCase("@tableNM"))
			{
				arrayTemp = bundleData.getStringArray(key);
				temp      = "";
				
				if (arrayTemp == null)
					continue;
				
				for (int i = 0; i < arrayTemp.length; i++)
				{
					if (i < (arrayTemp.length - 1))
						temp = (temp + arrayTemp[i]) + ",";
					else
						temp = temp + arrayTemp[i];
				}
				query = query.replaceAll(key, Matcher.quoteReplacement(temp));
			}
			else
			{
				temp = bundleData.getString(key);
				if (temp != null)
				{
					query = query.replaceAll(key, Matcher.quoteReplacement(temp + ""));
				}
			}
		}

// clear all '@'
		query = query.replaceAll("@((\\[[0-9]{1,3})|(([a-zA-Z0-9\\-]+)))", "''");

		return query;
	}
	
	/**
	 * use for getQuery 
	 * 
	 * @return original query string
	 * @String
	 */
	public abstract String getQuery();
	
	/**
	 * use for getData
	 * 
	 * @return key/value 
	 * @Bundle
	 */	
	public abstract Bundle getData();
}
