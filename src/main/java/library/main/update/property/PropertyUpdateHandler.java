/*
 * SAX handler that copies a property XML feed into two DataHelper tables, tableNM and tableNM plus
 * INFO. startDocument deletes and re-adds both tables before any row is written. Each R element
 * becomes a row in the first table and a PropertyMessage in messages. Each R2 element becomes a
 * row only in the INFO table. Both kinds use attribute names as columns and attribute values as
 * data.
 */
package library.main.update.property;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import library.main.databaselitesql.DataHelper;
import library.main.xmlparser.AbstractMessage;
import library.main.xmlparser.Handler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PropertyUpdateHandler extends Handler{
	
	private List<AbstractMessage> messages;
	private List<String> addOnCol = new ArrayList<String>();
	private StringBuilder builder;
	private DataHelper dh;
	private String tableNM;

	public PropertyUpdateHandler(Context context, String tableNM){    
		dh = new DataHelper(context);
		this.tableNM = tableNM;
	}
	
	public List<AbstractMessage> getMessages(){
		return this.messages;
	}

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException{
    	super.characters(ch, start, length);
    	// builder is created in startDocument, so this depends on the parser calling startDocument
    	// first.
    	this.builder.append(ch, start, length);
    }
	
    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        
        String value = builder.toString().trim();
        
    	// A fresh builder at each element end keeps one element's text from leaking into the next.
    	this.builder = new StringBuilder();
    }
	
    @Override
    public void startDocument() throws SAXException {
    	super.startDocument();
    	this.messages = new ArrayList<AbstractMessage>();
        this.builder=new StringBuilder();
        // Runs once per document, so rows from an earlier parse are cleared before new ones are
        // inserted.
        dh.deleteTB(this.tableNM);
        dh.addCacheTB(this.tableNM);
        dh.deleteTB(this.tableNM+"INFO");
        dh.addCacheTB(this.tableNM+"INFO");
    }

    @Override
    public void startElement(String uri, String localName, String name,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        
        // Names match case-insensitively, so "r" is handled like "R"; other elements only
        // contribute text to builder.
        if(localName.equalsIgnoreCase("R")){
        	PropertyMessage message = new PropertyMessage();
        	String[] fieldNM = new String[attributes.getLength()];
        	String[] value = new String[fieldNM.length];
            for (int i = 0; i < fieldNM.length; i++) {
            	// getQName supplies the column name, so a prefixed attribute keeps its prefix.
            	fieldNM[i] = attributes.getQName(i);
            	value[i] = attributes.getValue(i);
            	
                message.setMessage(fieldNM[i], value[i]);
            }
            
            // createTB runs for every R row with that row's attribute names; anything it throws is
            // swallowed and the insert below is attempted regardless.
            try {
            	dh.createTB(this.tableNM, fieldNM);
			} catch (Exception e) {
			}
            
            dh.insertTBFLD(tableNM, fieldNM, value);
            
            this.messages.add(message);
        }
        else
        	if(localName.equalsIgnoreCase("R2")){
            	String[] methodFieldNM = new String[attributes.getLength()];
            	String[] methodValue = new String[methodFieldNM.length];
                for (int i = 0; i < methodFieldNM.length; i++) {
                	methodFieldNM[i] = attributes.getQName(i);
                	methodValue[i] = attributes.getValue(i);
                }
                
                try {
                	dh.createTB(this.tableNM+"INFO", methodFieldNM);
    			} catch (Exception e) {
    			}
                
                dh.insertTBFLD(this.tableNM+"INFO", methodFieldNM, methodValue);
        	}
    }

    @Override
    public int getCount() {
        return 0;
    }
}
