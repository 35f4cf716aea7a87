package library.main.datamanager;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
		Map<String, String> values = new HashMap<String, String>();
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
				values.put(key, temp);
			}
			else
			{
				temp = bundleData.getString(key);
				if (temp != null)
				{
					values.put(key, temp + "");
				}
			}
		}

// bind values by key, clear remaining '@'
		Matcher matcher = Pattern.compile("@((\\[[0-9]{1,3})|(([a-zA-Z0-9\\-]+)))").matcher(query);
		StringBuffer buffer = new StringBuffer();
		while (matcher.find())
		{
			String value = values.get(matcher.group());
			matcher.appendReplacement(buffer, Matcher.quoteReplacement(value != null ? value : "''"));
		}
		matcher.appendTail(buffer);
		query = buffer.toString();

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
