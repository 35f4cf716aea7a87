package sg.com.zaldavik.mitoprint.datasources;

import library.main.pagecontent.AbstractDataSource;
import library.main.pagecontent.ViewItems;

/**
 * Carries sticker IDs, server codes, group IDs and type IDs, each as a String[] under its own key.
 * A getter only reads the key its setter writes.
 */
public class StickerDataSource extends AbstractDataSource {

    /**
     * Class Constructor
     *
     * @param viewItems viewitems associated with this datasource
     */
    public StickerDataSource(ViewItems viewItems) {
        super(viewItems);
    }

    /**
     * Specifies the sticker identifier number to be set. The identifier number will be matched with the
     * identifer column in the database to retrieve the information of the sticker.
     *
     * @param sticID is the sticker identifer number in an array of strings
     */
    public void setSticID(String[] sticID) {
        super.setSources("sticID", sticID);
    }

    /**
     * Specifies the sticker identifier number to be retrieved. The identifier number will be matched
     * with the identifier column in the database to retrieve the information of the sticker.
     *
     * @return sticID, the sticker identifer number
     */
    public String[] getSticID() {

        // Returns an empty array, never null, when sticID is unset.
        String[] sticID;
        try {
            Object obj = super.getDataSource("sticID");

            if (obj == null) {

                sticID = new String[0];
            }
            else {

                sticID = (String[]) obj;
            }
        }
        catch (Exception ex) {

            // Also empty when the stored value is not a String[] or the read throws, so a bad
            // value and a missing one look alike.
            sticID = new String[0];
        }

        return sticID;
    }

    /**
     * Specifies the server's identifier number of this sticker to be set.
     *
     * @param sticCode is the sticker's identifer number in an array of strings
     */
    public void setSticCode(String[] sticCode) {
        super.setSources("sticCode", sticCode);
    }

    /**
     * Specifies the server's identifier number of this sticker
     *
     * @return sticCode, the sticker server's identifer number
     */
    public String[] getSticCode() {

        // Same rule as getSticID: empty, never null, when unset or unreadable.
        String[] sticCode;
        try {
            Object obj = super.getDataSource("sticCode");

            if (obj == null) {

                sticCode = new String[0];
            }
            else {

                sticCode = (String[]) obj;
            }
        }
        catch (Exception ex) {

            sticCode = new String[0];
        }

        return sticCode;
    }

    /**
     * Specifies the group ID of which the sticker belongs to.
     *
     * @param sticGrpID is the sticker group identifer number in an array of strings
     */
    public void setSticGrpID(String[] sticGrpID) {
        super.setSources("sticGrpID", sticGrpID);
    }

    /**
     * Specifies the group ID of which the sticker belongs to.
     *
     * @return sticGrpID, the sticker's group identifer number
     */
    public String[] getSticGrpID() {

        // An unset group ID reads as an empty array, not null.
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

            sticGrpID = new String[0];
        }

        return sticGrpID;
    }

    /**
     * Specifies the sticker type identifier number to be set.
     *
     * @param sticTypeID is the sticker type identifer number in an array of strings
     */
    public void setSticTypeID(String[] sticTypeID) {
        super.setSources("sticTypeID", sticTypeID);
    }

    /**
     * Specifies the sticker's type.
     *
     * @return sticTypeID, the sticker's type identifer number
     */
    public String[] getSticTypeID() {

        // Empty on unset or unreadable type IDs, so callers must check the length before indexing.
        String[] sticTypeID;
        try {
            Object obj = super.getDataSource("sticTypeID");

            if (obj == null) {

                sticTypeID = new String[0];
            }
            else {

                sticTypeID = (String[]) obj;
            }
        }
        catch (Exception ex) {

            sticTypeID = new String[0];
        }

        return sticTypeID;
    }

    /**
     * Left empty: values are only stored and read back.
     */
    @Override
    public void process() {
    }

}
