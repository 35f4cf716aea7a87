package sg.com.zaldavik.mitoprint.datasources;

import library.main.pagecontent.AbstractDataSource;
import library.main.pagecontent.ViewItems;

/**
 * Stores the combination set and sticker ID arrays under string keys in the base data source. Each
 * getter must read the same key its setter writes, or it will always see an empty array.
 */
public class ComboSetStickerDataSource extends AbstractDataSource {

    /**
     * Class Constructor
     *
     * @param viewItems viewitems associated with this datasource
     */
    public ComboSetStickerDataSource(ViewItems viewItems) {
        super(viewItems);
    }

    /**
     * Specifies the combination sticker identifier number to be set. The identifier number will be matched with
     * the identifer column in the database to retrieve the information of the sticker.
     *
     * @param comSetSticID combination sticker identifier's number
     */
    public void setComSetSticID(String[] comSetSticID) {
        super.setSources("comSetSticID", comSetSticID);
    }

    /**
     * Specifies the combination sticker identifier number to be retrieved. The identifier number will be matched
     * with the identifier column in the database to retrieve the information of the sticker.
     *
     * @return comSetSticID
     */
    public String[] getComSetSticID() {

        // Never returns null, so callers can loop over the result without a check.
        String[] comSetSticID;
        try {
            Object obj = super.getDataSource("comSetSticID");

            if (obj == null) {

                // An unset key reads as an empty array, the same as an empty selection.
                comSetSticID = new String[0];
            }
            else {

                comSetSticID = (String[]) obj;
            }
        }
        catch (Exception ex) {

            // Reached when the stored value is not a String[] or the read itself throws; either
            // way the result is empty.
            comSetSticID = new String[0];
        }

        return comSetSticID;
    }

    /**
     * Specifies combination set of which the sticker belongs to.
     *
     * @param comSetID specifies the combination set name
     */
    public void setComSetID(String[] comSetID) {
        super.setSources("comSetID", comSetID);
    }

    /**
     * Specifies the combination set of which the sticker belongs to.
     *
     * @return comSetID
     */
    public String[] getComSetID() {

        String[] comSetID;
        try {
            Object obj = super.getDataSource("comSetID");

            if (obj == null) {

                comSetID = new String[0];
            }
            else {

                comSetID = (String[]) obj;
            }
        }
        catch (Exception ex) {

            comSetID = new String[0];
        }

        return comSetID;
    }

    /**
     * Specifies the sticker identifier (primary key in local db).
     *
     * @param sticID specifies the sticker identifier
     */
    public void setSticID(String[] sticID) {
        super.setSources("sticID", sticID);
    }

    /**
     * Retrieves the sticker identifier (primary key in local db)
     *
     * @return sticID
     */
    public String[] getSticID() {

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

            sticID = new String[0];
        }

        return sticID;
    }

    /**
     * Left empty: this source only holds values set by callers.
     */
    @Override
    public void process() {
    }
}
