/*
 * Holds a process-wide set of data updates and gives out fresh copies of their threads to run.
 * Each AbstractDataUpdate added is paired at once with an UpdateThread built from the stored view
 * items and theme. runUpdate then clones every stored thread, so the stored ones stay untouched
 * and each call returns a new set. The instance is shared through static accessors.
 */
package library.main.libraryxmlhandler;

import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import library.main.pagecontent.PageContent;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;
import library.main.update.AbstractDataUpdate;
import library.main.update.AbstractUpdate;
import library.main.update.UpdateThread;

public class LibraryXMLUpdate extends AbstractUpdate {
    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile LibraryXMLUpdate currentObject;
    private List<AbstractDataUpdate> fieldUpdates = new ArrayList<AbstractDataUpdate>();
    private List<UpdateThread> fieldRetrieveThread = new ArrayList<UpdateThread>();
    private Theme theme;
    private List<ProgressDialog> progressBar = new ArrayList<ProgressDialog>();

    private LibraryXMLUpdate(ViewItems viewItems, Theme theme) {
        super(viewItems);
        this.theme = theme;
    }

    /**
     * Always replaces the shared instance, dropping any updates registered on the previous one.
     */
    public static LibraryXMLUpdate setInstance(ViewItems viewItems, Theme theme) {
        currentObject = new LibraryXMLUpdate(viewItems, theme);
        return currentObject;
    }

    /**
     * Once an instance exists, the arguments are ignored and the existing object is returned.
     */
    public static LibraryXMLUpdate getInstance(ViewItems viewItems, Theme theme) {
        if (currentObject == null) {
            synchronized (PageContent.class) {
                if (currentObject == null) {
                    currentObject = new LibraryXMLUpdate(viewItems, theme);
                }
            }
        }
        return currentObject;
    }

    public static LibraryXMLUpdate getInstance() {
        // Returns null until setInstance or the two-argument getInstance has run.
        return currentObject == null ? null : currentObject;
    }

    public void addFieldUpdate(AbstractDataUpdate fieldUpdate) {
        fieldUpdates.add(fieldUpdate);
        // The thread is built from the update just added, so fieldUpdates and fieldRetrieveThread
        // stay index-aligned.
        fieldRetrieveThread.add(new UpdateThread(viewItems, theme,
                fieldUpdates.get(fieldUpdates.size() - 1)));
    }

    public List<AbstractDataUpdate> getFieldUpdates() {
        return fieldUpdates;
    }

    public UpdateThread[] runUpdate() throws Exception {
        UpdateThread[] thread = new UpdateThread[this.fieldRetrieveThread.size()];
        for (int i = 0; i < fieldRetrieveThread.size(); i++) {
            // Each call yields clones, so the same registered updates can be run again later.
            thread[i] = fieldRetrieveThread.get(i).clone();
        }

        return thread;
    }
}
