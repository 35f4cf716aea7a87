package sg.com.zaldavik.mitoprint.datasources;

import library.main.pagecontent.AbstractDataSource;
import library.main.pagecontent.ViewItems;

/**
 * Carries only sticker IDs, under the key "sticID".
 */
public class StickerUnlockDataSource extends AbstractDataSource {

    /**
     * Class Constructor
     *
     * @param viewItems viewitems associated with this datasource
     */
    public StickerUnlockDataSource(ViewItems viewItems) {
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

        // Empty, never null, when unset or when the stored value is not a String[].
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
     * Left empty: values are only stored and read back.
     */
    @Override
    public void process() {
    }

}
