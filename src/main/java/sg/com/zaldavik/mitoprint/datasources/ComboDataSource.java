/*
 * Holds combo fields as string arrays in the AbstractDataSource store and links to a
 * ComboSetDataSource through a plain field. Each array getter returns an empty array when its key
 * is unset or holds something other than a String[]. The failed cast is caught, so callers can
 * loop over the result without a null check.
 */
package sg.com.zaldavik.mitoprint.datasources;

import library.main.pagecontent.AbstractDataSource;
import library.main.pagecontent.ViewItems;

public class ComboDataSource extends AbstractDataSource {
    /**
     * Kept as a plain field, not in the key-value store. It is null until setComboSetDataSource is
     * called.
     */
    private ComboSetDataSource comboSetDataSource;

    public ComboDataSource(ViewItems viewItems) {
        super(viewItems);
    }

    public void setComID(String[] comID) {
        super.setSources("comID", comID);
    }

    /**
     * Key comID. With nothing set, the result has length 0, so a loop over it runs zero times.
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

    public void setComCode(String[] comCode) {
        super.setSources("comCode", comCode);
    }

    /**
     * Key comCode, with the same empty-array fallback.
     */
    public String[] getComCode() {
        String[] comCode = new String[]{};

        try {
            Object object = super.getDataSource("comCode");
            comCode = (object == null) ? new String[]{} : (String[])object;
        } catch (Exception e) {

        }

        return comCode;
    }

    public void setComDescription(String[] comDescription) {
        super.setSources("comDescription", comDescription);
    }

    /**
     * Key comDescription, with the same empty-array fallback.
     */
    public String[] getComDescription() {
        String[] comDescription = new String[]{};

        try {
            Object object = super.getDataSource("comDescription");
            comDescription = (object == null) ? new String[]{} : (String[])object;
        } catch (Exception e) {

        }

        return comDescription;
    }

    public void setModifiedDate(String[] modifiedDate) {
        super.setSources("modifiedDate", modifiedDate);
    }

    /**
     * Key modifiedDate, returned as unparsed text values.
     */
    public String[] getModifiedDate() {
        String[] modifiedDate = new String[]{};

        try {
            Object object = super.getDataSource("modifiedDate");
            modifiedDate = (object == null) ? new String[]{} : (String[])object;
        } catch (Exception e) {

        }

        return modifiedDate;
    }

    /**
     * Required by AbstractDataSource; it does nothing.
     */
    @Override
    public void process() {

    }

    public ComboSetDataSource getComboSetDataSource() {
        return comboSetDataSource;
    }

    public void setComboSetDataSource(ComboSetDataSource comboSetDataSource) {
        this.comboSetDataSource = comboSetDataSource;
    }
}
