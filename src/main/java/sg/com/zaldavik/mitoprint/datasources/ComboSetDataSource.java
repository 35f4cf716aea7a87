/*
 * Holds combo set fields as string arrays in the AbstractDataSource store and links to a
 * ComboSetStickerDataSource through a plain field, just as ComboDataSource links to this class.
 * Each array getter falls back to an empty array when its key is unset or does not hold a
 * String[].
 */
package sg.com.zaldavik.mitoprint.datasources;

import library.main.pagecontent.AbstractDataSource;
import library.main.pagecontent.ViewItems;

public class ComboSetDataSource extends AbstractDataSource {
    /**
     * Kept outside the key-value store. It is null until setComboSetStickerDataSource is called.
     */
    private ComboSetStickerDataSource comboSetStickerDataSource;

    public ComboSetDataSource(ViewItems viewItems) {
        super(viewItems);
    }

    public void setComSetID(String[] comSetID) {
        super.setSources("comSetID", comSetID);
    }

    public String[] getComSetID() {
        String[] comSetID = new String[]{};

        try {
            Object object = super.getDataSource("comSetID");
            comSetID = (object == null) ? new String[]{} : (String[])object;
        } catch (Exception e) {

        }

        return comSetID;
    }


    public void setComID(String[] comID) {
        super.setSources("comID", comID);
    }

    /**
     * Key comID, the same key name ComboDataSource uses for its own array.
     */
    public String[] getComID() {
        String[] comID = new String[]{};

        try {
            Object object = super.getDataSource("comID");
            comID = (object == null) ? new String[]{} : (String[])object;
        } catch (Exception e) {

        }

        return comID;
    }

    public void setComSetTypeID(String[] comSetTypeID) {
        super.setSources("comSetTypeID", comSetTypeID);
    }

    /**
     * Key comSetTypeID, with the same empty-array fallback.
     */
    public String[] getComSetTypeID() {
        String[] comSetTypeID = new String[]{};

        try {
            Object object = super.getDataSource("comSetTypeID");
            comSetTypeID = (object == null) ? new String[]{} : (String[])object;
        } catch (Exception e) {

        }

        return comSetTypeID;
    }

    public void setID(String[] ID) {
        super.setSources("ID", ID);
    }

    /**
     * Key ID in upper case. setID writes the same spelling that this getter reads.
     */
    public String[] getID() {
        String[] ID = new String[]{};

        try {
            Object object = super.getDataSource("ID");
            ID = (object == null) ? new String[]{} : (String[])object;
        } catch (Exception e) {

        }

        return ID;
    }

    /**
     * Required by AbstractDataSource; it does nothing.
     */
    @Override
    public void process() {

    }

    public ComboSetStickerDataSource getComboSetStickerDataSource() {
        return comboSetStickerDataSource;
    }

    public void setComboSetStickerDataSource(ComboSetStickerDataSource comboSetStickerDataSource) {
        this.comboSetStickerDataSource = comboSetStickerDataSource;
    }
}
