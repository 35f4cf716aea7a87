package sg.com.zaldavik.mitoprint.datasources;

import library.main.pagecontent.AbstractDataSource;
import library.main.pagecontent.ViewItems;

/**
 * Carries sticker group and purchase type ID arrays under the keys "sticGrpID" and "purTypeID".
 * Each getter and setter pair must use the same key.
 */
public class PurchaseDataSource extends AbstractDataSource {

    /**
     * Class Constructor
     *
     * @param viewItems viewitems associated with this datasource
     */
    public PurchaseDataSource(ViewItems viewItems) {
        super(viewItems);
    }

    /**
     * Specifies the sticker group ID
     *
     * @param sticGrpID is the sticker group identifier number in an array of strings
     */
    public void setSticGrpID(String[] sticGrpID) {
        super.setSources("sticGrpID", sticGrpID);
    }

    /**
     * Specifies the sticker group identifer number
     *
     * @return sticGrpID, the sticker group identifer number
     */
    public String[] getSticGrpID() {

        // Never returns null, so the length can be read directly; an unset key gives length 0.
        String[] sticGrpID;
        try {
            Object obj = super.getDataSource("sticGrpID");

            if (obj == null) {

                sticGrpID = new String[0];
            }
            else {

                sticGrpID = (String[]) obj;
            }
        }
        catch (Exception ex) {

            // A stored value that is not a String[] also ends here and reads as empty.
            sticGrpID = new String[0];
        }

        return sticGrpID;
    }


    /**
     * Specifies the purchase type ID
     *
     * @param purTypeID is the identifer number of the purchase type
     */
    public void setPurTypeID(String[] purTypeID) {
        super.setSources("purTypeID", purTypeID);
    }

    /**
     * Specifies the identifer number of the purchase type
     *
     * @return purTypeID , the identifer number of the purchase type
     */
    public String[] getPurTypeID() {

        // Same rule as getSticGrpID: empty, never null, when unset or unreadable.
        String[] purTypeID;
        try {
            Object obj = super.getDataSource("purTypeID");

            if (obj == null) {

                purTypeID = new String[0];
            }
            else {

                purTypeID = (String[]) obj;
            }
        }
        catch (Exception ex) {

            purTypeID = new String[0];
        }

        return purTypeID;
    }

    /**
     * Left empty: values are only stored and read back.
     */
    @Override
    public void process() {
    }

}
