/*
 * Loads data-source definitions from XML into a table with the columns name, fieldNM and type.
 * Each source element adds five fixed rows describing its id, where, tableNM, fieldNM and data
 * entries. Each member element inside it adds one row for that source. Rows go into a fixed
 * 200-row array that nextRow flushes when full, and the closing sources element flushes the rest.
 */
package library.main.pagecontent;

import java.util.ArrayList;
import java.util.List;

import library.main.databaselitesql.DataHelper;
import library.main.xmlparser.AbstractMessage;
import library.main.xmlparser.Handler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DataSourceHandler extends Handler {
    private DataHelper dh;
    private String tableNM;
    private String[][] values;
    private String[] fieldNM = new String[] { "name", "fieldNM", "type" };
    private StringBuilder builder;
    /**
     * Index of the last filled row in values. -1 means the buffer is empty.
     */
    private int columnCount = -1;
    private int max = 200;
    private String sourceName = "";
    private List<AbstractMessage> messages;

    public DataSourceHandler(ViewItems viewItems, String tableNM) {
        this.tableNM = tableNM;
        dh = new DataHelper(viewItems.getContext());
        // The table is created here, and startDocument calls deleteTB on it at every parse.
        dh.createTB(tableNM, fieldNM);
        dh.addCacheTB(tableNM);
    }

    public List<AbstractMessage> getMessages() {
        return messages;
    }

    public void characters(final char[] ch, final int start, final int length)
            throws SAXException {
        super.characters(ch, start, length);
        this.builder.append(ch, start, length);
    }

    public void endElement(final String uri, final String localName,
            final String name) throws SAXException {
        super.endElement(uri, localName, name);
        final String actualName = builder.toString();
        actualName.trim();
        builder = new StringBuilder();

        if (localName.equalsIgnoreCase("source")) {
            // Checked when a source closes and before each row is added. Reaching index max - 1 means 200 rows are
            // buffered, so they are written and a new buffer started.
            if ((columnCount + 1) == max) {
                this.dh.execPrepareForInsert(this.tableNM, this.fieldNM,
                        this.values);
                this.values = new String[this.max][this.fieldNM.length];
                this.columnCount = -1;
            }
        } else if (localName.equalsIgnoreCase("sources")) {
            // The final flush happens only if at least one row was filled since the last flush.
            if (this.columnCount != -1) {
                this.dh.execPrepareForInsert(this.tableNM, this.fieldNM,
                        this.values);
            }
        }
    }

    public void startDocument() throws SAXException {
        super.startDocument();
        messages = new ArrayList<AbstractMessage>();
        builder = new StringBuilder();
        dh.deleteTB(this.tableNM);
        // The buffer and row index are reset, so a handler can parse more than once.
        this.values = new String[this.max][this.fieldNM.length];
        this.columnCount = -1;
    }

    public void startElement(final String uri, final String localName,
            final String name, final Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if (localName.equalsIgnoreCase("source")) {
            nextRow();
            // The source name comes from the first attribute. The type column holds JVM class
            // names, where "[L...;" is a String array and "[[L...;" is a two-dimensional String
            // array.
            values[this.columnCount][0] = attributes.getValue(0);
            values[this.columnCount][1] = "id";
            values[this.columnCount][2] = "[Ljava.lang.String;";

            nextRow();
            values[this.columnCount][0] = attributes.getValue(0);
            values[this.columnCount][1] = "where";
            values[this.columnCount][2] = "java.lang.String";

            nextRow();
            values[this.columnCount][0] = attributes.getValue(0);
            values[this.columnCount][1] = "tableNM";
            values[this.columnCount][2] = "[Ljava.lang.String;";

            nextRow();
            values[this.columnCount][0] = attributes.getValue(0);
            values[this.columnCount][1] = "fieldNM";
            values[this.columnCount][2] = "[Ljava.lang.String;";

            nextRow();
            values[this.columnCount][0] = attributes.getValue(0);
            values[this.columnCount][1] = "data";
            values[this.columnCount][2] = "[[Ljava.lang.String;";
            // Remembered, so that later member elements are filed under this source.
            sourceName = attributes.getValue(0);
        } else if (localName.equalsIgnoreCase("member")) {
            nextRow();
            values[this.columnCount][0] = sourceName;
            // A member's first attribute is the field name and its second is the type, matched by
            // position, not by attribute name.
            values[this.columnCount][1] = attributes.getValue(0);
            values[this.columnCount][2] = attributes.getValue(1);
        }
    }

    /**
     * When index 199 is already filled, all 200 rows are inserted and the index returns to -1
     * before it is advanced. For example, the 201st row lands at index 0 of a fresh buffer.
     */
    private void nextRow() {
        if ((columnCount + 1) == max) {
            this.dh.execPrepareForInsert(this.tableNM, this.fieldNM,
                    this.values);
            this.values = new String[this.max][this.fieldNM.length];
            this.columnCount = -1;
        }
        this.columnCount++;
    }

    public int getCount() {
        return 0;
    }
}
