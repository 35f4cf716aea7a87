package sg.com.zaldavik.mitoprint.datasources;

import library.main.pagecontent.AbstractDataSource;
import library.main.pagecontent.ViewItems;

/**
 * Carries sticker IDs and usage values, each a String[] under its own key.
 */
public class StickerUsageDataSource extends AbstractDataSource {

    /**
     * Class Constructor
     *
     * @param viewItems viewitems associated with this datasource
     */
    public StickerUsageDataSource(ViewItems viewItems) {
        super(viewItems);
    }

    /**
     * Specifies the sticker identifier number
     *
     * @param sticID is the identifer number of the sticker
     */
    public void setSticID(String[] sticID) {
        super.setSources("sticID", sticID);
    }

    /**
     * Specifies the sticker identifier number
     *
     * @return sticID, the identifer number of the sticker
     */
    public String[] getSticID() {

        // Empty, never null, when sticID is unset or unreadable.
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
     * Specifies the sticker usage
     *
     * @param sticUsage is the usage of the sticker
     */
    public void setSticUsage(String[] sticUsage) {
        super.setSources("sticUsage", sticUsage);
    }

    /**
     * Specifies the sticker usage
     *
     * @return sticUsage, the usage of the sticker
     */
    public String[] getSticUsage() {

        // Same rule for usage: an unset key or a value that is not a String[] gives an empty
        // array.
        String[] sticUsage;
        try {
            Object obj = super.getDataSource("sticUsage");

            if (obj == null) {

                sticUsage = new String[0];
            }
            else {

                sticUsage = (String[]) obj;
            }
        }
        catch (Exception ex) {

            sticUsage = new String[0];
        }

        return sticUsage;
    }

    /**
     * Left empty: values are only stored and read back.
     */
    @Override
    public void process() {
    }

}
