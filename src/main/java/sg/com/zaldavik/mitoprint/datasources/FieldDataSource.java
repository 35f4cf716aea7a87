package sg.com.zaldavik.mitoprint.datasources;

import library.main.pagecontent.AbstractDataSource;
import library.main.pagecontent.ViewItems;

/**
 * Stores table names, modified dates, IDs and names under string keys in the base data source;
 * each getter reads the key its setter writes.
 */
public class FieldDataSource extends AbstractDataSource {

    /**
     * Class Constructor
     *
     * @param viewItems viewitems associated with this datasource
     */
    public FieldDataSource(ViewItems viewItems) {
        super(viewItems);
    }

    /**
     * Specifies the table name
     *
     * @return tableName
     */
    public String[] getTableName() {

        // Never returns null: an unset key gives an empty array.
        String[] tableName;
        try {
            Object obj = super.getDataSource("tableName");

            if (obj == null) {

                tableName = new String[0];
            }
            else {

                tableName = (String[]) obj;
            }
        }
        catch (Exception ex) {

            // Also empty when the stored value is not a String[] or the read throws, so a bad
            // value looks the same as no value.
            tableName = new String[0];
        }

        return tableName;
    }

    /**
     * Specifies the table name
     *
     * @param tableName specifies the table name
     */
    public void setTableName(String[] tableName) {
        super.setSources("tableName", tableName);
    }

    /**
     * Specifies the last modified date
     *
     * @return lastModifiedDate
     */
    public String[] getLastModifiedDate() {

        // Same rule as getTableName: unset or unreadable values give an empty array, never null.
        String[] lastModifiedDate;
        try {
            Object obj = super.getDataSource("lastModifiedDate");

            if (obj == null) {

                lastModifiedDate = new String[0];
            }
            else {

                lastModifiedDate = (String[]) obj;
            }
        }
        catch (Exception ex) {

            lastModifiedDate = new String[0];
        }

        return lastModifiedDate;
    }

    /**
     * Specifies the last modified date
     *
     * @param lastModifiedDate specifies the last modified date
     */
    public void setLastModifiedDate(String[] lastModifiedDate) {
        super.setSources("lastModifiedDate", lastModifiedDate);
    }

    /**
     * Specifies the unique identifier in an array of strings
     *
     * @return {@code String} unique identifier in an array of strings
     */
    public String[][] getID() {

        String[][] ID;
        try {
            Object obj = super.getDataSource("ID");

            if (obj == null) {

                // Zero rows and no inner arrays, so callers must check the length before indexing
                // row 0.
                ID = new String[0][];
            }
            else if (obj instanceof int[][]) {

                int[][] ids = (int[][]) obj;
                ID = new String[ids.length][];
                for (int i = 0; i < ids.length; i++) {
                    if (ids[i] != null) {
                        ID[i] = new String[ids[i].length];
                        for (int j = 0; j < ids[i].length; j++) {
                            ID[i][j] = String.valueOf(ids[i][j]);
                        }
                    }
                }
            }
            else {

                ID = (String[][]) obj;
            }
        }
        catch (Exception ex) {

            ID = new String[0][];
        }

        return ID;
    }

    /**
     * Specifies the unique identifier in an array of integer formats
     *
     * @param ID specifies the unique identifier in array of integer formats
     */
    public void setID(int[][] ID) {
        super.setSources("ID", ID);
    }

    /**
     * Specifies the name of the field/attribute associated with the unique identifier(s) in getID()
     *
     * @return name
     */
    public String[][] getName() {

        String[][] name;
        try {
            Object obj = super.getDataSource("name");

            if (obj == null) {

                name = new String[0][];
            }
            else {

                name = (String[][]) obj;
            }
        }
        catch (Exception ex) {

            name = new String[0][];
        }

        return name;
    }

    /**
     * Specifies the name of the field/attribute associated with the unique identifier(s) in getID()
     *
     * @param name specifies the name of the field/attribute associated with the unique identifier(s) in getID()
     */
    public void setName(String[][] name) {
        super.setSources("name", name);
    }

    /**
     * Left empty: this source only holds values set by callers.
     */
    @Override
    public void process() {
    }

}
