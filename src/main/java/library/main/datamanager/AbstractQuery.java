package library.main.datamanager;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
	/** values of the last bindQuery, in the order of the '?' marks that stand for them */
	protected List<String> args = new ArrayList<String>();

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

// bind values by key as '?' parameters (column and table lists stay in the text), clear remaining '@'
		Matcher matcher = Pattern.compile("@((\\[[0-9]{1,3})|(([a-zA-Z0-9\\-]+)))").matcher(query);
		StringBuffer buffer = new StringBuffer();
		args.clear();
		while (matcher.find())
		{
			String key = matcher.group();
			String value = values.get(key);
			if (value != null && !key.equalsIgnoreCase("@colNM") && !key.equalsIgnoreCase("@tableNM"))
			{
				args.add(value);
				value = "?";
			}
			matcher.appendReplacement(buffer, Matcher.quoteReplacement(value != null ? value : "''"));
		}
		matcher.appendTail(buffer);
		query = buffer.toString();

		return query;
	}
	
	/**
	 * use for the values that bindQuery took out of the query
	 * 
	 * @return one value for each '?' of the last bound query
	 */
	public String[] getArgs()
	{
		return args.toArray(new String[args.size()]);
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
