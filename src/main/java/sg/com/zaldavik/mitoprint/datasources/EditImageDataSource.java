/*
 * Carries the settings of one image edit as keyed values in the inherited data-source store, next
 * to a theme: the source image path, the output file path, the bitmap, and flags for saving as a
 * new file and for recycling. Each setter and its getter must use the same key string. process
 * does nothing.
 */
package sg.com.zaldavik.mitoprint.datasources;

import android.graphics.Bitmap;

import library.main.pagecontent.AbstractDataSource;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

public class EditImageDataSource extends AbstractDataSource {

    /**
     * Marked transient, so Java serialization of this data source leaves the theme out.
     */
    private transient Theme theme;

    /**
     * Class Constructor
     *
     * @param viewItems viewitems associated with this datasource
     */
    public EditImageDataSource(ViewItems viewItems, Theme theme) {
        super(viewItems);
        this.theme = theme;
    }

    public boolean isSaveAsNew() {
        // Parses the stored value's text, so only text equal to "true", ignoring case, gives true.
        return Boolean.parseBoolean(super.getDataSource("saveAsNew").toString());
    }

    public void setSaveAsNew(boolean saveAsNew) {
        super.setSources("saveAsNew", saveAsNew);
    }

    public String getImagePath() {
        return super.getDataSource("imagePath").toString();
    }

    public void setImagePath(String imagePath) {
        super.setSources("imagePath", imagePath);
    }
    public String getFilePath() {
        return super.getDataSource("filePath").toString();
    }

    public void setFilePath(String filePath) {
        super.setSources("filePath", filePath);
    }

    @Override
    public void process() {
    }

    public Bitmap getBitmap() {
        return (Bitmap) super.getDataSource("bitmap");
    }

    public void setBitmap(Bitmap bitmap) {
        super.setSources("bitmap", bitmap);
    }

    public boolean isRecycle() {
        // Reads the key twice. A null stored value falls back to true, so recycling stays on
        // unless setRecycle(false) was called.
        return (super.getDataSource("recycle")) != null ? (boolean) super.getDataSource("recycle") : true;
    }

    public void setRecycle(boolean recycle) {
        super.setSources("recycle", recycle);
    }
}
