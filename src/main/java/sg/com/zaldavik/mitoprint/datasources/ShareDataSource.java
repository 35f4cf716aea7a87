package sg.com.zaldavik.mitoprint.datasources;

import library.main.pagecontent.AbstractDataSource;
import library.main.pagecontent.ViewItems;

/**
 * Carries sticker IDs and hashtags. The key is the all lower case "hashtag" while the methods are
 * named HashTag; both must keep using "hashtag".
 */
public class ShareDataSource extends AbstractDataSource {

    /**
     * Class Constructor
     *
     * @param viewItems viewitems associated with this datasource
     */
    public ShareDataSource(ViewItems viewItems) {
        super(viewItems);
    }

    /**
     * Specifies the sticker identifer number
     *
     * @param sticID Sticker's identifier number
     */
    public void setSticID(String[] sticID) {
        super.setSources("sticID", sticID);
    }

    /**
     * Specifies the sticker identifer number
     *
     * @return  sticID
     */
    public String[] getSticID() {

        // Empty, never null, when the key is unset or holds something other than a String[].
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
     * Specifies the hash tag(s)
     *
     * @param hashtag hashtag(s) to be associated with the shared sticker
     */
    public void setHashTag(String[] hashtag) {
        super.setSources("hashtag", hashtag);
    }

    /**
     * Specifies the hash tag(s)
     *
     * @return hashtag
     */
    public String[] getHashTag() {

        // An unset key means no hashtags, so an empty array is returned.
        String[] hashtag;
        try {
            Object obj = super.getDataSource("hashtag");

            if (obj == null) {

                hashtag = new String[0];
            }
            else {

                hashtag = (String[]) obj;
            }
        }
        catch (Exception ex) {

            hashtag = new String[0];
        }

        return hashtag;
    }

    @Override
    public void process() {
    }

}
