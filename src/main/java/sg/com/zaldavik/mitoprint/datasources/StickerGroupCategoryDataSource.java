package sg.com.zaldavik.mitoprint.datasources;

import library.main.pagecontent.AbstractDataSource;
import library.main.pagecontent.ViewItems;

/**
 * Carries category IDs, names and paths, each a String[] under its own key.
 */
public class StickerGroupCategoryDataSource extends AbstractDataSource {

    /**
     * Class Constructor
     *
     * @param viewItems viewitems associated with this datasource
     */
    public StickerGroupCategoryDataSource(ViewItems viewItems) {
        super(viewItems);
    }

    /**
     * Specifies category IDs
     *
     * @param sticGrpCatID IDs of the category.
     */
    public void setSticGrpCatID(String[] sticGrpCatID) {
        super.setSources("sticGrpCatID", sticGrpCatID);
    }

    /**
     * Specifies the category IDs
     *
     * @return sticGrpCatID
     */
    public String[] getSticGrpCatID() {

        // Never null: an unset key gives an empty array.
        String[] sticGrpCatID;
        try {
            Object obj = super.getDataSource("sticGrpCatID");

            if (obj == null) {

                sticGrpCatID = new String[0];
            }
            else {

                sticGrpCatID = (String[]) obj;
            }
        }
        catch (Exception ex) {

            // A stored value that is not a String[] also reads as empty here.
            sticGrpCatID = new String[0];
        }

        return sticGrpCatID;
    }

    /**
     * Specifies the sticker group category name to be set.
     *
     * @param sticGrpCatName array  names of the category.
     */
    public void setSticGrpCatName(String[] sticGrpCatName) {
        super.setSources("sticGrpCatName", sticGrpCatName);
    }

    /**
     * Specifies the sticker group category name
     *
     * @return sticGrpCatName
     */
    public String[] getSticGrpCatName() {

        // Same rule as getSticGrpCatID: empty when unset or unreadable.
        String[] sticGrpCatName;
        try {
            Object obj = super.getDataSource("sticGrpCatName");

            if (obj == null) {

                sticGrpCatName = new String[0];
            }
            else {

                sticGrpCatName = (String[]) obj;
            }
        }
        catch (Exception ex) {

            sticGrpCatName = new String[0];
        }

        return sticGrpCatName;
    }

    /**
     * Specifies the sticker group category path to be set.
     *
     * @param sticGrpCatPath array of paths of the category.
     */
    public void setSticGrpCatPath(String[] sticGrpCatPath) {
        super.setSources("sticGrpCatPath", sticGrpCatPath);
    }

    /**
     * Specifies the sticker group category path
     *
     * @return sticGrpCatPath
     */
    public String[] getSticGrpCatPath() {

        // Empty when unset or unreadable, so a missing path and no categories look alike.
        String[] sticGrpCatPath;
        try {
            Object obj = super.getDataSource("sticGrpCatPath");

            if (obj == null) {

                sticGrpCatPath = new String[0];
            }
            else {

                sticGrpCatPath = (String[]) obj;
            }
        }
        catch (Exception ex) {

            sticGrpCatPath = new String[0];
        }

        return sticGrpCatPath;
    }

    /**
     * Left empty: values are only stored and read back.
     */
    @Override
    public void process() {
    }

}
