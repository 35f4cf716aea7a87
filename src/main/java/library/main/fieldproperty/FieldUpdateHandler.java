/*
 * SAX handler that loads a field-definition XML document into local tables. At document start it
 * drops and recreates the named table (key, title) and its MD table (key, method, arg_value,
 * arg_type, position). Each R element then adds a row to the first table and each R2 a row to the
 * second. Each R3 replaces text suggestions through DataTextSuggestion. Element names match
 * without regard to case, and every stored value comes from attributes rather than element text.
 */
package library.main.fieldproperty;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import library.main.data.DataTextSuggestion;
import library.main.databaselitesql.DataHelper;
import library.main.xmlparser.AbstractMessage;
import library.main.xmlparser.Handler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FieldUpdateHandler extends Handler {
	
	private List<AbstractMessage> messages;
	private StringBuilder builder;
	private String [] value;
	private String [] methodValue;
	private String [] fieldNM = new String[]{"key","title"};
	private String [] methodFieldNM = new String[]{"key","method","arg_value","arg_type","position"};
	/**
	 * Holds the text ids whose old suggestions were already cleared. It lasts as long as the
	 * handler, and FieldDataUpdate makes a new handler for each parse.
	 */
	private List<String> suggestionCol = new ArrayList<String>();
	private DataHelper dh;
	private String tableNM;
	private DataTextSuggestion dataTextSuggestion;

	public FieldUpdateHandler(Context context, String tableNM) {
		dh = new DataHelper(context);
		dataTextSuggestion = new DataTextSuggestion(context);
		this.tableNM = tableNM;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public List<AbstractMessage> getMessages() {
		// The list is created empty in startDocument, so it is null before parsing begins.
		return this.messages;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		this.builder.append(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
 
		String content = this.builder.toString().trim();
		// Resets the buffer so that text from one element never carries into the next.
		this.builder = new StringBuilder();
       
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		this.messages = new ArrayList<AbstractMessage>();
		this.builder = new StringBuilder();
		// Deleting before creating leaves only rows from the current document in both tables.
		dh.deleteTB(tableNM);
		dh.addCacheTB(tableNM);
		dh.deleteTB(tableNM+"MD");
		dh.addCacheTB(tableNM+"MD");
		dh.createTB(tableNM,fieldNM);
		dh.createTB(tableNM+"MD",methodFieldNM);
	}
	
	public void startElement(String uri, String localName, String name,
            Attributes attributes) throws SAXException{
		super.startElement(uri, localName, name, attributes);
		if (localName.equalsIgnoreCase("R")) {
			// R carries varNM as the key and varValue as the title.
			value = new String[fieldNM.length];
			value[0] = attributes.getValue("varNM");
			value[1] = attributes.getValue("varValue");
			dh.insertTBFLD(tableNM, fieldNM, value);
		} 
		else if (localName.equalsIgnoreCase("R2")) {
			methodValue = new String[methodFieldNM.length];
			methodValue[0]=attributes.getValue("varNM");
			methodValue[1]=attributes.getValue("varMethodNM");
			methodValue[2]=attributes.getValue("varValue");
			methodValue[3]=attributes.getValue("varArgType");
			methodValue[4]=attributes.getValue("intPosition");
			dh.insertTBFLD(tableNM+"MD",methodFieldNM,methodValue);
		}
		else if (localName.equalsIgnoreCase("R3")) {
			String classNm = attributes.getValue("varClassNm");
			String text = attributes.getValue("varValue");
			String textID = attributes.getValue("varTextID");
			String remark = attributes.getValue("varRemark");
			// R3 elements that lack a class name or a text id are skipped.
			if (classNm != null && textID != null) {
				// clear old suggestions only once per text id in this document
				if (!this.suggestionCol.contains(textID)){
					try{
						dataTextSuggestion.removeSuggestion(textID, classNm, null, remark);
						// The id is recorded only after removal succeeds, so a failed removal is
						// tried again at the next R3 with that id. The text is added either way.
						this.suggestionCol.add(textID);
					}catch(Exception e){
						Log.e("FieldUpdateHandler", e.getMessage());
					}
				}
				dataTextSuggestion.addSuggestionText(textID, classNm, text, remark);		
			}
		}
	}

}
