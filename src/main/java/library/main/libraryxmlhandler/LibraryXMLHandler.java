/*
 * Streams an XML document of row elements into a SQLite table through DataHelper, writing rows in
 * batches. The first R element fixes the column names and their types, and it creates the table.
 * Each R element after that becomes one row keyed by those names. Image columns are written to
 * external storage as files rather than kept in the table. Rows are flushed every 200, and any
 * remainder is flushed when the element named after the last path segment of the file name closes.
 */
package library.main.libraryxmlhandler;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import library.main.databaselitesql.DataHelper;
import library.main.general.Prefix;
import library.main.pagecontent.ViewItems;
import library.main.xmlparser.AbstractMessage;
import library.main.xmlparser.Handler;

import lanmevio.main.drawing.ImageReformat;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LibraryXMLHandler extends Handler {
    private DataHelper dh;
    /**
     * Count of rows buffered since the last flush. -1 means no R element has been seen yet, so the
     * schema has not been built.
     */
    private int columnCount = -1;
    private String[] fieldNM;
    private String[] fieldType;
    private String tableNM;
    private StringBuilder builder;
    /**
     * Batch size: when 200 rows are buffered, they are inserted and the buffer is emptied.
     */
    private int max = 200;
    /**
     * Buffered rows, each a map from attribute name to value. valueConverter turns them into
     * column order.
     */
    private List<HashMap<String, String>> values = new ArrayList<HashMap<String, String>>();
    private ViewItems viewItems;
    /**
     * Base directory for decoded image files. isInsideDir checks every target path against it.
     */
    private String dir = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    private ProgressDialog progressBar;
    /**
     * Must be set before parsing begins, because only startDocument reads it to decide whether to
     * create the dialog.
     */
    private boolean loadingBar = false;
    private String fileNM;
    private List<AbstractMessage> messages;

    public LibraryXMLHandler(ViewItems viewItems, String tableNM, String fileNM) {
        this.tableNM = tableNM;
        dh = new DataHelper(viewItems.getContext());
        dh.addCacheTB(tableNM);
        this.viewItems = viewItems;
        // Only the last path segment is kept, because it is compared with element local names. For
        // example, "feeds/books" gives "books".
        String[] tempFileNM = fileNM.split("/");
        this.fileNM = tempFileNM[tempFileNM.length - 1];
    }

    /**
     * Logs the cause and closes the dialog only when a dialog was requested. Errors thrown while
     * dismissing it are ignored, so this can run safely from error paths.
     */
    public void stopHanlder(Exception e) {
        if (this.loadingBar) {
            if (e != null) {
                Log.e(LibraryXMLHandler.class.getSimpleName(), e.getMessage());
            }
            try {
                progressBar.dismiss();
            } catch (Exception ex) {
            }
        }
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
        try {
            final String actualName = builder.toString();
            actualName.trim();
            // The text buffer is reset at every closing tag, so text never carries over from one
            // element to the next.
            builder = new StringBuilder();

            // This runs at every closing tag, not only at rows. Once 200 rows are waiting, they
            // are inserted, and the count resets to 0 rather than -1 so the schema is kept.
            if ((this.columnCount) == this.max) {
                this.dh.execPrepareForInsert(this.tableNM, this.fieldNM,
                        this.fieldType, valueConverter());
                values = new ArrayList<HashMap<String, String>>();
                this.columnCount = 0;
            }

            // The closing root element triggers the final flush of the partial batch. Because the
            // batch check above runs first, an exact multiple of 200 leaves the count at 0 here
            // and nothing is inserted twice.
            if (localName.equalsIgnoreCase(this.fileNM)) {
                if ((columnCount) > 0) {
                    this.dh.execPrepareForInsert(this.tableNM, this.fieldNM,
                            this.fieldType, valueConverter());
                }
            }
        } catch (Exception e) {
            stopHanlder(e);
            throw new SAXException(e);
        }
    }

    public void startDocument() throws SAXException {
        super.startDocument();
        messages = new ArrayList<AbstractMessage>();
        builder = new StringBuilder();
        // The table is cleared with deleteTB before any rows arrive. It is created again when the
        // first R element is seen.
        dh.deleteTB(this.tableNM);
        if (loadingBar) {
            progressBar = new ProgressDialog(viewItems.getContext());
            progressBar.setCancelable(false);
            progressBar.setMessage("Inserting Table '" + this.tableNM + "'...");
            progressBar.setProgress(0);
            progressBar.setMax(100);
            // The dialog is shown on the UI thread, because the parser may run on a background
            // thread.
            viewItems.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        progressBar.show();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    public void endDocument() {
        stopHanlder(null);
    }

    public void startElement(final String uri, final String localName,
            final String name, final Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if (localName.equalsIgnoreCase("R")) {
            // Only the first R element defines the columns: one per attribute, in attribute order.
            // Later rows are read by these names, so extra attributes on later rows are ignored.
            if (this.columnCount == -1) {
                this.fieldNM = new String[attributes.getLength()];
                this.fieldType = new String[attributes.getLength()];
                for (int i = 0; i < attributes.getLength(); i++) {
                    this.fieldNM[i] = attributes.getLocalName(i);
                    Prefix prefix = new Prefix(this.fieldNM[i]);
                    // The column type is taken from the name's prefix through Prefix, not from the
                    // value.
                    this.fieldType[i] = prefix.getPrefix();
                }
                dh.createTB(this.tableNM, this.fieldNM, this.fieldType);
                values = new ArrayList<HashMap<String, String>>();
                this.columnCount = 0;
            }

            HashMap<String, String> value = new HashMap<String, String>();
            String image64BaseData = "";
            try {
                String imagePath = "";
                for (int i = 0; i < this.fieldNM.length; i++) {
                    Prefix prefix = new Prefix(this.fieldNM[i]);
                    // For image columns, the attribute holds base64 image data. If several image
                    // columns exist, image64BaseData and imagePath keep whatever the last one
                    // processed set them to.
                    if (prefix.getPerfixClass().getName()
                            .equalsIgnoreCase(Drawable.class.getName())) {
                        image64BaseData = attributes
                                .getValue(this.fieldNM[i]);

                        if (image64BaseData != null
                                && !image64BaseData.equalsIgnoreCase("")) {
                            // Image data without a varImageNm attribute fails the whole parse. An
                            // empty varImageNm is accepted, but then no file is written.
                            if (attributes.getValue("varImageNm") == null) {
                                throw new Exception(
                                        "varImageNm is null!");
                            }
                            if (!attributes.getValue("varImageNm")
                                    .equalsIgnoreCase("")) {
                                imagePath = attributes
                                        .getValue("varImageNm");
                                try {
                                    // Strips leading zeros from the number after the underscore.
                                    // For example, "img/pic_007.png" splits to "pic" and "007"
                                    // with extension "png", and is rebuilt as "img/pic_7.png". If
                                    // there is no underscore, no dot or no number, the exception
                                    // is swallowed and the raw varImageNm path is used.
                                    String[] fileNMs = imagePath
                                            .substring(
                                                    imagePath
                                                            .lastIndexOf('/') + 1)
                                            .split("\\.")[0].split("_");
                                    String extension = imagePath
                                            .substring(
                                                    imagePath
                                                            .lastIndexOf('/') + 1)
                                            .split("\\.")[1];
                                    File file = new File(imagePath);
                                    imagePath = (file.getParent() == null ? ""
                                            : file.getParent() + "/")
                                            + fileNMs[0]
                                            + "_"
                                            + Integer
                                                    .parseInt((fileNMs[1]))
                                            + "."
                                            + extension;
                                } catch (Exception e) {
                                }
                            }
                        }
                        // The table stores an empty string in an image column. The picture itself
                        // lives only in the file.
                        value.put(this.fieldNM[i], "");
                    } else {
                        value.put(this.fieldNM[i],
                                attributes.getValue(this.fieldNM[i]));
                    }
                }

                // A file is written only when a path and data are both present and the resolved
                // path stays under the external storage directory. Otherwise the image is silently
                // skipped.
                if (!imagePath.equalsIgnoreCase("")
                        && !image64BaseData.equalsIgnoreCase("")
                        && isInsideDir(dir + "/" + imagePath)) {
                    InputStream bis = ImageReformat
                            .image64Decoder(image64BaseData);
                    ImageReformat.imageEncoder(bis, dir + "/" + imagePath,
                            true);
                }
            } catch (Exception e) {
                stopHanlder(e);
                // Any failure in the row, including a failed image write, stops the dialog and
                // aborts parsing.
                throw new SAXException();
            }

            this.values.add(value);
            this.columnCount++;
        }
    }

    public int getCount() {
        return 0;
    }

    private boolean isInsideDir(String path) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // A separator is appended before the prefix test, so a base of "/sdcard" does not match a
        // sibling such as "/sdcard2/x".
        return target.startsWith(base.endsWith(File.separator) ? base
                : base + File.separator);
    }

    /**
     * Builds one array per buffered row, with cells ordered as in fieldNM, which is the shape
     * execPrepareForInsert takes.
     */
    public String[][] valueConverter() {
        String[][] value = new String[this.values.size()][];
        for (int i = 0; i < this.values.size(); i++) {
            value[i] = new String[this.fieldNM.length];
            for (int j = 0; j < this.fieldNM.length; j++) {
                // An attribute missing from a row gives null in that cell.
                value[i][j] = this.values.get(i).get(fieldNM[j]);
            }
        }
        return value;
    }

    public boolean isLoadingBar() {
        return loadingBar;
    }

    public void setLoadingBar(boolean loadingBar) {
        this.loadingBar = loadingBar;
    }
}
