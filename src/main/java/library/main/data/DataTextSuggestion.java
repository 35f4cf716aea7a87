package library.main.data;

import android.content.Context;

import library.main.databaselitesql.DataHelper;
import library.main.general.LibraryTools;

public class DataTextSuggestion {
	/***
	 * Note : Class Nm for system default class , can be null or ""
	 */
	private String	tableNM 	= "suggestionTextTbl";
	private String[] fieldNM 	={"textID","classNm","text","remark"};
	private Context context;
	public DataTextSuggestion(Context context)
	{
		this.context = context;
		DataHelper dh = new DataHelper(context);
		dh.createTB(tableNM, fieldNM);
		dh.addCacheTB(tableNM);
	}
	
	/***
	 * text and remark must have the same length
	 * @param textID
	 * @param classNm
	 * @param text
	 * @param remark
	 */
	public void addSuggestionTexts(String textID, String classNm,String[] text,String[] remark) 
	{
		//build prepared array before insert
		String[][] preparedArray = new String[text.length][fieldNM.length];
		// Each text element becomes one row, and every row shares textID and classNm. remark must
		// be at least as long as text, or indexing fails.
		for(int i=0;i<text.length;i++)
		{
			preparedArray[i][0]=textID;
			preparedArray[i][1]=classNm;
			preparedArray[i][2]=text[i];
			preparedArray[i][3]=remark[i];
		}
		
		DataHelper dh = new DataHelper(context);
		dh.execSyncPrepareForInsert(tableNM, fieldNM, preparedArray);
	}
	
	/***
	 * 
	 * @param textID (mandatory) 
	 * @param classNm (can be null or "")
	 * @param text
	 * @param remark
	 */
	public void addSuggestionText(String textID, String classNm,String text,String remark)
	{
		//add check for the exist record
		String query ="INSERT INTO "+this.tableNM+" (textID,classNm,text,remark)"
					  + " SELECT * FROM (SELECT '"+escape(textID)+"', '"+escape(classNm)+"', '"+escape(text)+"','"+escape(remark)+"') AS tmp"
					  + " WHERE NOT EXISTS ( "+getSelectQuery(textID,classNm,text,remark)+" ) LIMIT 1";
		
		// The row is inserted only when getSelectQuery finds no match. A blank classNm, text or
		// remark is left out of that check, so it matches any value.
		DataHelper dh = new DataHelper(context);
		// Exceptions from the insert are discarded, so the caller cannot tell whether a row was
		// added.
		try {
			dh.execQuery(query);
		} catch (Exception e) {
			
		}
		
	}
	
	public void removeSuggestion(String textID, String classNm,String text,String remark) throws Exception
	{
		removeSuggestion(new String[]{textID},
				classNm == null ? null : new String[]{classNm},
				text == null ? null : new String[]{text},
				remark == null ? null : new String[]{remark});
	}
	
	/***
	 * null or blank array means no filter
	 * @param textID
	 * @param classNm
	 * @param text
	 * @param remark
	 * @throws Exception
	 */
	public void removeSuggestion(String[] textID, String[] classNm,String[] text,String[] remark) throws Exception
	{
		String query="Delete from "+tableNM+" where ";
		// A delete always filters on textID. Values inside one field are ORed and fields are
		// ANDed, e.g. textID {"a","b"} and classNm {"x"} give ( textID='a' OR textID='b' ) AND (
		// classNm='x' ).
		if(textID == null || textID.length ==0)
		{
			throw new Exception("Text ID must define ! ");
		}
		
		query+=queryBind("textID",textID);
		
		if(classNm != null && classNm.length !=0)
		{
			query+=" AND "+queryBind("classNm",classNm);
		}
		
		if(remark != null && remark.length !=0)
		{
			query+=" AND "+queryBind("remark",remark);
		}
		
		if(text != null && text.length !=0)
		{
			query+=" AND "+queryBind("text",text);
		}
		
		DataHelper dh = new DataHelper(context);
		dh.execQuery(query);
	}
	
	/**
	 * Expects a non-empty array, because an empty one leaves empty parentheses.
	 */
	public String queryBind(String key,String[] fieldNM)
	{
		String query = " ( ";
		
		for(int i=0;i<fieldNM.length;i++)
		{
			if((i+1)!=fieldNM.length)
			{
				query+= " "+key +" = '"+escape(fieldNM[i])+"' OR ";
			}
			else
			{
				query+= " "+key +" = '"+escape(fieldNM[i])+"' ";
			}
		}
		query+=" ) ";
		
		return query;
	}
	//Select query
	public String[] selectSuggestionText(String textID, String classNm,String remark) throws Exception
	{
		String[][] records = selectSuggestionTextMultipleRow(textID,classNm,remark);
		return LibraryTools.selectOneRowArray(records, 0);
	}
	
	//Select query
	public String[][] selectSuggestionTextMultipleRow(String textID, String classNm,String remark) throws Exception
	{
		// text is passed as null, so no text filter applies.
		String query = getSelectQuery(textID,classNm,null,remark);
		DataHelper dh = new DataHelper(context);
		return dh.selectTBFromQuery(query);
	}
	
	public String getSelectQuery(String textID, String classNm,String text,String remark)
	{
		String query="Select text,remark from "+tableNM+" where ";
		
		//TextID
		query+=" textID = "+"'"+escape(textID)+"'";
		
		//ClassNm
		if(classNm!=null && !classNm.equalsIgnoreCase(""))
		{
			query+=" AND classNm = "+"'"+escape(classNm)+"'";
		}
		
		//Remark
		if(remark != null && !remark.equalsIgnoreCase(""))
		{
			query+=" AND remark = "+"'"+escape(remark)+"'";
		}
		
		//Text
		if(text != null && !text.equalsIgnoreCase(""))
		{
			query+=" AND text = "+"'"+escape(text)+"'";
		}
		
		// Newest rows come first, so row 0 in selectSuggestionText is the latest match.
		query += " Order By id desc ";
		return query;
	}

	// doubles single quotes so a value stays inside its SQL literal
	private static String escape(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

}
