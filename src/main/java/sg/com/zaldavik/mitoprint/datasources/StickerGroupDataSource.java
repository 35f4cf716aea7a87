package sg.com.zaldavik.mitoprint.datasources;

import library.main.pagecontent.AbstractDataSource;
import library.main.pagecontent.ViewItems;

/**
 * Carries sticker group fields, each a String[] under its own key, plus a StickerDataSource kept
 * in a plain field rather than under a key.
 */
public class StickerGroupDataSource extends AbstractDataSource {

    /**
     * Held outside the keyed sources, so it is null until setStickerDataSource is called, and
     * nothing here replaces null with an empty value.
     */
    private StickerDataSource stickerDataSource;

    /**
     * Class Constructor
     *
     * @param viewItems viewitems associated with this datasource
     */
    public StickerGroupDataSource(ViewItems viewItems) {
        super(viewItems);
    }

    /**
     * Specifies the StickerGroup IDs
     *
     * @param sticGrpID StickerGroup IDs
     */
    public void setSticGrpID(String[] sticGrpID) {
        super.setSources("sticGrpID", sticGrpID);
    }

    /**
     * Specifies the StickerGroup IDs
     *
     * @return sticGrpID | an empty array if the sticGrpID is not provided (not set).
     */
    public String[] getSticGrpID() {

        // Empty, never null, when unset; the catch also covers a stored value that is not a
        // String[].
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
     * Specifies the StickerGroup Category IDs
     *
     * @param SticGrpCatID StickerGroup Category IDs
     */
    public void setSticGrpCatID(String[] SticGrpCatID) {
        // The key is the lower camel case "sticGrpCatID" even though the parameter name starts
        // upper case; getSticGrpCatID reads this same key.
        super.setSources("sticGrpCatID", SticGrpCatID);
    }

    /**
     * Specifies the StickerGroup Category IDs
     *
     * @return sticGrpCatID | an empty array if the sticGrpCatID is not provided (not set).
     */
    public String[] getSticGrpCatID() {

        // Same rule as getSticGrpID: empty when unset or unreadable.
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

            sticGrpCatID = new String[0];
        }

        return sticGrpCatID;
    }

    /**
     * Specifies the StickerGroup names
     *
     * @param sticGrpName StickerGroup names
     */
    public void setSticGrpName(String[] sticGrpName) {
        super.setSources("sticGrpName", sticGrpName);
    }

    /**
     * Specifies the StickerGroup names
     *
     * @return sticGrpName | an empty array if the sticGrpName is not provided (not set).
     */
    public String[] getSticGrpName() {

        // Empty when no names were set, so an unnamed group list and no groups look alike.
        String[] sticGrpName;
        try {
            Object obj = super.getDataSource("sticGrpName");

            if (obj == null) {

                sticGrpName = new String[0];
            }
            else {

                sticGrpName = (String[]) obj;
            }
        }
        catch (Exception ex) {

            sticGrpName = new String[0];
        }

        return sticGrpName;
    }

    /**
     * Specifies the sticker group path
     *
     * @param sticGrpPath sticker group paths
     */
    public void setSticGrpPath(String[] sticGrpPath) {
        super.setSources("sticGrpPath", sticGrpPath);
    }

    /**
     * Specifies the sticker group path
     *
     * @return sticGrpPath | an empty array if the sticker group path is not provided (not set).
     */
    public String[] getSticGrpPath() {

        // Same empty-array rule as the other getters: unset or not a String[] gives length 0.
        String[] sticGrpPath;
        try {
            Object obj = super.getDataSource("sticGrpPath");

            if (obj == null) {

                sticGrpPath = new String[0];
            }
            else {

                sticGrpPath = (String[]) obj;
            }
        }
        catch (Exception ex) {

            sticGrpPath = new String[0];
        }

        return sticGrpPath;
    }

    /**
     * Specifies the sticker group type ID.
     *
     * @param sticGrpTypeID : Type ID of the sticker group.
     */
    public void setSticGrpTypeID(String[] sticGrpTypeID) {
        super.setSources("sticGrpTypeID", sticGrpTypeID);
    }

    /**
     * Specifies the sticker group type ID.
     *
     * @return sticGrpTypeID : Type ID of the sticker group.
     */
    public String[] getSticGrpTypeID() {

        // Type IDs are kept as text; an unset key gives an empty array rather than null.
        String[] sticGrpTypeID;
        try {
            Object obj = super.getDataSource("sticGrpTypeID");

            if (obj == null) {

                sticGrpTypeID = new String[0];
            }
            else {

                sticGrpTypeID = (String[]) obj;
            }
        }
        catch (Exception ex) {

            sticGrpTypeID = new String[0];
        }

        return sticGrpTypeID;
    }

    /**
     * Specifies the sticker group namespace.
     *
     * @param sticGrpNamespace Namespace of the sticker group.
     */
    public void setSticGrpNamespace(String[] sticGrpNamespace) {
        super.setSources("sticGrpNamespace", sticGrpNamespace);
    }

    /**
     * Specifies the sticker group namespace.
     *
     * @return sticGrpNamespace : Namespace of the sticker group.
     */
    public String[] getSticGrpNamespace() {

        // Same empty-array rule: unset or unreadable namespaces give length 0.
        String[] sticGrpNamespace;
        try {
            Object obj = super.getDataSource("sticGrpNamespace");

            if (obj == null) {

                sticGrpNamespace = new String[0];
            }
            else {

                sticGrpNamespace = (String[]) obj;
            }
        }
        catch (Exception ex) {

            sticGrpNamespace = new String[0];
        }

        return sticGrpNamespace;
    }

    /**
     * Specifies the sticker group token.
     *
     * @param token Token of the sticker group.
     */
    public void setToken(String[] token) {
        super.setSources("token", token);
    }

    /**
     * Specifies the sticker group token.
     *
     * @return token | an empty array if the sticker group token is not provided (not set).
     */
    public String[] getToken() {

        // An unset token reads as an empty array, so a missing token cannot be told apart from an
        // empty one.
        String[] token;
        try {
            Object obj = super.getDataSource("token");

            if (obj == null) {

                token = new String[0];
            }
            else {

                token = (String[]) obj;
            }
        }
        catch (Exception ex) {

            token = new String[0];
        }

        return token;
    }

    /**
     * Specifies the reward points of the sticker group
     *
     * @param point reward points of the sticker group
     */
    public void setPoint(String[] point) {
        super.setSources("point", point);
    }

    /**
     * Specifies the reward points of the sticker group
     *
     * @return point | an empty array if the sticker group reward point is not provided (not set).
     */
    public String[] getPoint() {

        // Points are held as a String[], so any numeric use needs each entry parsed; an unset key
        // gives an empty array.
        String[] point;
        try {
            Object obj = super.getDataSource("point");

            if (obj == null) {

                point = new String[0];
            }
            else {

                point = (String[]) obj;
            }
        }
        catch (Exception ex) {

            point = new String[0];
        }

        return point;
    }

    /**
     * Specifies the price of the sticker group.
     *
     * @param price Price of the sticker group.
     */
    public void setPrice(String[] price) {
        super.setSources("price", price);
    }

    /**
     * Specifies the price of the sticker group.
     *
     * @return price : Price of the sticker group.
     */
    public String[] getPrice() {

        // Prices are also held as text; an unset key gives an empty array, not zeros.
        String[] price;
        try {
            Object obj = super.getDataSource("price");

            if (obj == null) {

                price = new String[0];
            }
            else {

                price = (String[]) obj;
            }
        }
        catch (Exception ex) {

            price = new String[0];
        }

        return price;
    }

    /**
     * Specifies the last date modified of the sticker group.
     *
     * @param modifiedDate Date modified of the sticker group.
     */
    public void setModifiedDate(String[] modifiedDate) {
        super.setSources("modifiedDate", modifiedDate);
    }

    /**
     * Specifies the last date modified of the sticker group.
     *
     * @return modifiedDate : Date modified of the sticker group.
     */
    public String[] getModifiedDate() {

        // Modified dates are held as text; unset or unreadable gives an empty array.
        String[] modifiedDate;
        try {
            Object obj = super.getDataSource("modifiedDate");

            if (obj == null) {

                modifiedDate = new String[0];
            }
            else {

                modifiedDate = (String[]) obj;
            }
        }
        catch (Exception ex) {

            modifiedDate = new String[0];
        }

        return modifiedDate;
    }

    /**
     * Specifies the JSON of the sticker group.
     *
     * @param json : JSON of the sticker group.
     */
    public void setJSON(String[] json) {
        // Written under the upper case key "JSON"; getJSON must read the same upper case key.
        super.setSources("JSON", json);
    }

    /**
     * Specifies the JSON of the sticker group.
     *
     * @return json : JSON of the sticker group.
     */
    public String[] getJSON() {

        String[] json;
        try {
            // Reads the upper case "JSON" key written by setJSON.
            Object obj = super.getDataSource("JSON");

            if (obj == null) {

                json = new String[0];
            }
            else {

                json = (String[]) obj;
            }
        }
        catch (Exception ex) {

            json = new String[0];
        }

        return json;
    }

    /**
     * Left empty; the held StickerDataSource is not processed from here either.
     */
    @Override
    public void process() {
    }

    /**
     * Specifies the {@link StickerDataSource} of stickers to be included in the sticker group
     *
     * @return StickerDataSource list of stickers to be included in the sticker group
     */
    public StickerDataSource getStickerDataSource() {
        // May return null, since unlike the array getters there is no empty default.
        return stickerDataSource;
    }

    /**
     * Specifies the {@link StickerDataSource} of stickers to be included in the sticker group
     *
     * @param stickerDataSource list of stickers to be included in the sticker group
     */
    public void setStickerDataSource(StickerDataSource stickerDataSource) {
        this.stickerDataSource = stickerDataSource;
    }

}
