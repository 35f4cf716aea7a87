/*
 * Runs a start-up sequence of registered dialog steps, but only after it has checked that a web
 * service URL answers. check chooses between offline mode and a network probe. getWebVerify shows
 * a progress dialog and starts verifyURLThread, whose handlers either reopen the URL chooser built
 * by getDefaultWizard or start OnModeThread. OnModeThread posts three messages in order: one
 * stores the URL and registers property updates, one applies the server's offline flag, and one
 * calls showNextWizard. The steps are walked through the shared index next and the parallel lists
 * wizards, aw and wizardKey; alertShowing holds the steps back while the chooser is open, and jump
 * lets jumpWizard move the index.
 */
package library.main.wizard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import library.main.adapter.WebSpinAdapter;
import library.main.custom.CustomEditText;
import library.main.custom.CustomProgressDialog;
import library.main.custom.CustomSpinner;
import library.main.datamanager.WebService;
import library.main.fieldproperty.FieldPropertyUpdate;
import library.main.general.Alert;
import library.main.general.LibraryOnOffLineManager;
import library.main.general.LibraryTools;
import library.main.general.LibraryUrlManager;
import library.main.item.SpinItem;
import library.main.pagecontent.PageContent;
import library.main.pagecontent.ViewItems;
import library.main.setting.Configuration;
import library.main.theme.Theme;
import library.main.update.Update;
import library.main.update.property.PropertyUpdate;

/**
 * Iterates over the registered step views. The most recently created instance is kept in a static
 * field so other code can reach it through getInstance.
 */
public class Wizard implements Iterator {
    /**
     * Assigned by both the constructor and setInstance, so getInstance returns null until
     * setInstance has been called once.
     */
    private static Wizard currentObject = null;
    /**
     * wizards, aw and wizardKey are parallel: index i in each refers to the same step. addWizard
     * keeps them aligned by appending to all three together.
     */
    private List<AbstractView> wizards = new ArrayList<AbstractView>();
    private List<AbstractWizard> aw = new ArrayList<AbstractWizard>();
    /**
     * Index of the step being shown or about to be shown. It is shared by next(), nextView,
     * showNextWizard, jumpWizard and the click handlers.
     */
    private int next = 0;
    private ViewItems viewItems;
    private Theme theme;
    /**
     * Holds the URL chooser dialog at first; nextView replaces it with a new Alert for each step
     * it shows.
     */
    private Alert alert;

    private Wizard(ViewItems viewItems, Theme theme) {
        this.viewItems = viewItems;
        this.theme = theme;
        currentObject = this;
        alert = new Alert(viewItems.getContext());
    }

    /**
     * Each call builds a fresh instance, so steps registered on an earlier instance do not carry
     * over.
     */
    public static Wizard setInstance(ViewItems viewItems, Theme theme) {
        currentObject = new Wizard(viewItems, theme);
        return currentObject;
    }

    public static Wizard getInstance() {
        return currentObject;
    }

    /**
     * When offlineMode is true, offline mode is forced and the network probe is skipped. Otherwise
     * the work goes to the one-argument check.
     */
    public void check(boolean preUploadField, boolean offlineMode) {
        if (offlineMode) {
            LibraryOnOffLineManager.getInstance(viewItems).setOffline(true);
            noConnection();
        } else {
            check(preUploadField);
        }
    }

    /**
     * Refreshes the offline-mode state first. The selected URL is probed only when the device
     * reports a network; no network, or any exception while reading the selected URL, falls
     * through to noConnection.
     */
    public void check(boolean preUploadField) {
        defaultConnection();
        if (LibraryTools.isNetworkAvailable(viewItems.getContext())) {
            try {
                LibraryUrlManager urlManager = LibraryUrlManager.getInstance(viewItems);
                getWebVerify(preUploadField, urlManager.getSelectedURL().get("url"));
            } catch (Exception e) {
                noConnection();
            }
        } else
            noConnection();
    }

    public void defaultConnection() {
        LibraryOnOffLineManager onOffLineManager = LibraryOnOffLineManager
                .getInstance(viewItems);
        // Called only for its side effect; the flag it returns is not used here.
        onOffLineManager.checkOnOffLineMode();
    }

    public void noConnection() {
        LibraryOnOffLineManager onOffLineManager = LibraryOnOffLineManager
                .getInstance(viewItems);
        boolean offlineModeEnable = onOffLineManager.checkOnOffLineMode();
        // With offline mode enabled, the steps go ahead without URL verification. Without it, the
        // user sees a toast and the page is finished.
        if (offlineModeEnable)
            showNextWizard();
        else {
            Toast.makeText(viewItems.getContext(),
                    "You have no Internet Connection.", Toast.LENGTH_LONG)
                    .show();
            PageContent.getInstance().finish();
        }
    }

    public void timeOut() {
    }

    /**
     * Keeps the back key from opening a second exit confirmation. It is set when the confirmation
     * opens and cleared by either of its buttons.
     */
    private boolean existExit = false;

    @SuppressLint("ParserError")
    public void getDefaultWizard(final boolean preUploadField) {
        // Set before anything else so that showNextWizard does nothing while the chooser is open.
        // Only updateHandler in OnModeThread clears it.
        alertShowing = true;
        // Cancelling a previous alert can throw when none is showing; that failure is ignored.
        try {
            alert.cancelAlert();
        } catch (Exception e) {
        }
        View v = theme.getTheme("urlwizard");
        LibraryUrlManager urlManager = LibraryUrlManager.getInstance(viewItems);
        String url = urlManager.getSelectedURL().get("url");
        String tag = urlManager.getSelectedURL().get("tag");
        final CustomEditText etTag = (CustomEditText) v.findViewById(theme
                .getID("etxttag"));
        etTag.setText(tag);
        final CustomEditText etUrl = (CustomEditText) v.findViewById(theme
                .getID("etxtweburl"));
        etUrl.setText(url);
        Configuration conf = new Configuration(viewItems.getContext());
        // Two settings read as parallel arrays: urlTagArray[i] is the tag for urlArray[i].
        final String[] urlArray = conf.getSetting("webURL", "")[0];
        final String[] urlTagArray = conf.getSetting("webURLTag", "")[0];
        final int selectedPosition = urlManager.getSelectedURLPosition();
        List<SpinItem> items = new ArrayList<SpinItem>();
        SpinItem defauleItem = new SpinItem();
        defauleItem.setTag("");
        defauleItem.setValue("Add new url");
        // The spinner's item 0 is always the "Add new url" entry, so every stored URL sits one
        // position later in the spinner than in the arrays.
        items.add(defauleItem);
        for (int i = 0; i < urlArray.length; i++) {
            SpinItem item = new SpinItem();
            item.setTag(urlTagArray[i]);
            item.setValue(urlArray[i]);
            items.add(item);
        }
        WebSpinAdapter adapter = new WebSpinAdapter(theme, viewItems.getContext(),
                android.R.layout.simple_spinner_item, items, "webcombobox");
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        CustomSpinner spWebUrl = (CustomSpinner) v.findViewById(theme.getID("spwebservice"));
        spWebUrl.setAdapter(adapter);
        // Applies the one-position offset: stored index 2 becomes spinner position 3.
        spWebUrl.setSelection(selectedPosition + 1);
        spWebUrl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onNothingSelected(AdapterView<?> arg0) {
            }

            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                // Position 0 is the "Add new url" entry; the rest map to the stored URLs
                if (position == 0) {
                    // -1 marks new-URL mode. The fields are cleared and made editable so the user
                    // can type both a tag and a URL.
                    selectedURLPosition = -1;
                    etUrl.setEnabled(true);
                    etTag.setEnabled(true);
                    etUrl.setText("");
                    etTag.setText("");
                } else {
                    // Reverses the offset: spinner position 3 gives stored index 2. The fields are
                    // locked to that stored entry.
                    selectedURLPosition = position - 1;
                    etUrl.setEnabled(false);
                    etTag.setEnabled(false);
                    etUrl.setText(urlArray[selectedURLPosition]);
                    etTag.setText(urlTagArray[selectedURLPosition]);
                }
            }
        });
        alert.setAlertLayout(v, "URL");
        alert.getAlert().setButton("Next",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // A new URL is saved through addNewURL before it is verified; if saving or
                        // starting the check throws, the chooser is reopened. A stored entry is
                        // verified directly.
                        if (selectedURLPosition == -1) {
                            LibraryUrlManager urlManager = LibraryUrlManager
                                    .getInstance(viewItems);
                            try {
                                urlManager.addNewURL(etTag.getText()
                                                .toString(),
                                        etUrl.getText().toString());
                                getWebVerify(preUploadField, etUrl
                                        .getText().toString());
                            } catch (Exception e2) {
                                getDefaultWizard(preUploadField);
                            }
                        } else
                            getWebVerify(preUploadField,
                                    urlArray[selectedURLPosition]);

                        // getWebVerify only starts a thread, so this callback runs before the
                        // verification result is known. It receives whatever the two text fields
                        // hold at that moment.
                        if (serverSelectComplete != null) {
                            serverSelectComplete.complete(etTag.getText().toString(),
                                    etUrl.getText().toString());
                        }
                    }
                }
        );
        // The key listener is attached after the dialog is shown.
        alert.showAlertFixDialog();
        try {
            alert.getAlert().setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Pressing back opens an exit confirmation instead of closing the chooser, and
                    // returning true consumes the key. Any other key returns false and keeps its
                    // default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && existExit == false) {
                        Alert alertExit = new Alert(viewItems.getContext());
                        alertExit.setAlert("Exit ?", true, "Yes",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        viewItems.getActivity().finish();
                                        existExit = false;
                                    }

                                }, "No", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        existExit = false;
                                    }

                                }, "Exit");
                        alertExit.showAlert();
                        existExit = true;
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            Log.e("e", e.getMessage());
        }

    }

    /**
     * Created in getWebVerify; the verify thread dismisses it when it finishes its run.
     */
    private CustomProgressDialog progressDialog;

    /**
     * Shows the progress dialog, then hands it to verifyURLThread. If anything throws while the
     * dialog is being set up, no thread starts and nothing is reported.
     */
    public void getWebVerify(boolean preUploadField, String url) {
        try {
            progressDialog = new CustomProgressDialog(this.viewItems.getContext(),
                    theme.getStyle("Dialog"));
            progressDialog.setMessage(theme.getString("loading"));
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.show();
            verifyURLThread animThread = new verifyURLThread(url,
                    progressDialog, preUploadField);
            animThread.start();
        } catch (Exception e) {
        }
    }

    /**
     * Runs once a URL has passed verification. Its handlers are created with the object, so they
     * are bound to the looper of the thread that constructs it, and messages sent from run are
     * handled there in the order they were sent.
     */
    public class OnModeThread extends Thread {

        private String URL = "";
        private boolean preUploadField;
        private Context context;

        public OnModeThread(String URL, Context context, boolean preUploadField) {
            this.URL = URL;
            this.context = context;
            this.preUploadField = preUploadField;
        }

        Handler updateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Clears alertShowing so the steps can appear, saves the URL as the selected one,
                // and reruns the page level only if updateSelectedURL reports a change. Both
                // property modules are then registered.
                Toast.makeText(viewItems.getContext(),
                        "Valided Web Service URL..", Toast.LENGTH_SHORT)
                        .show();
                alertShowing = false;
                LibraryUrlManager urlManager = LibraryUrlManager.getInstance(viewItems);
                boolean update = urlManager.updateSelectedURL(URL);
                if (update) {
                    PageContent.getInstance().runPageLevel();
                }
                FieldPropertyUpdate fieldProperty = FieldPropertyUpdate
                        .getInstance(viewItems, theme);
                FieldPropertyUpdate.getInstance(viewItems, theme);
                fieldProperty.addRunModule();
                PropertyUpdate property = PropertyUpdate.getInstance(viewItems, theme);
                PropertyUpdate.getInstance(viewItems, theme);
                property.addRunModule();
                if (preUploadField) {
                    Update update1 = Update.getInstance(viewItems);
                    // If the update reports failure, the chooser reopens. That sets alertShowing
                    // again, so the showNext message posted later does nothing.
                    if (!update1.update()) {
                        getDefaultWizard(preUploadField);
                    }
                }
            }
        };
        Handler onOffLineHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LibraryOnOffLineManager onOffLineManager = LibraryOnOffLineManager
                        .getInstance(viewItems);
                try {
                    // msg.obj is the string from getOfflineStatus. A null value means the service
                    // call failed, and the device is treated as online.
                    String status = (String) msg.obj;
                    if (status == null) {
                        onOffLineManager.setOffline(false);
                        return;
                    }
                    boolean enable = false;
                    // Only "true", in any letter case, turns offline mode on; every other non-null
                    // value turns it off.
                    if (status.equalsIgnoreCase("true")) {
                        enable = true;
                    }
                    onOffLineManager.setOffline(enable);
                    // Reached only on the non-null path, after the new offline flag has been
                    // stored.
                    onOffLineManager.switchOfflineModeClose();
                } catch (Exception e) {
                    onOffLineManager.setOffline(false);
                }
            }
        };
        Handler showNextHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showNextWizard();
            }
        };

        /**
         * Asks the service for the device's offline flag, sending a single username property. The
         * first result property is turned into a string, and any exception returns null instead.
         */
        private String getOfflineStatus() {
            try {
                final String SOAP_ACTION = "http://tempuri.org/FntIsDeviceOfflineMode";
                final String METHOD_NAME = "FntIsDeviceOfflineMode";
                final String NAMESPACE = "http://tempuri.org/";

                WebService ws = new WebService(theme, viewItems, NAMESPACE, URL, SOAP_ACTION,
                        METHOD_NAME);
                String[][] property = {{"username", ""}};
                ws.setProperty(property);
                return ws.getWebService().getProperty(0) + "";
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Sends the update message, then makes the blocking offline-status call on this thread and
         * sends its result, then sends the show-next message. Each send has its own try, so one
         * failure does not stop the others.
         */
        public synchronized void run() {
            try {
                updateHandler.sendMessage(updateHandler.obtainMessage());
            } catch (Exception e) {
            }
            try {
                onOffLineHandler.sendMessage(onOffLineHandler
                        .obtainMessage(0, getOfflineStatus()));
            } catch (Exception e) {
            }
            try {
                showNextHandler.sendMessage(showNextHandler
                        .obtainMessage());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Probes the URL on a background thread. The outcome goes to the UI side through exactly one
     * of its three handlers.
     */
    public class verifyURLThread extends Thread {

        private CustomProgressDialog progressDialog;
        private String URL = "";
        private boolean preUploadField;

        public verifyURLThread(String URL,
                               CustomProgressDialog progressDialog, boolean preUploadField) {
            this.URL = URL;
            this.progressDialog = progressDialog;
            this.preUploadField = preUploadField;
        }

        /**
         * Success path: starts OnModeThread for the verified URL.
         */
        Handler nextHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                OnModeThread offlineModeThread = new OnModeThread(URL,
                        viewItems.getContext(), preUploadField);
                offlineModeThread.start();
            }
        };
        /**
         * An empty URL means none is configured yet, so the chooser opens.
         */
        Handler firstTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                getDefaultWizard(preUploadField);
            }
        };
        /**
         * The service call threw: the user sees a toast and the chooser reopens so another URL can
         * be tried.
         */
        Handler errorHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Toast.makeText(
                        viewItems.getContext(),
                        "Please check your internet connection and url is work!",
                        Toast.LENGTH_SHORT).show();
                getDefaultWizard(preUploadField);
            }
        };

        public synchronized void run() {
            final String SOAP_ACTION = "http://tempuri.org/FntIsWebServiceAvailable";
            final String METHOD_NAME = "FntIsWebServiceAvailable";
            final String NAMESPACE = "http://tempuri.org/";

            WebService ws = new WebService(theme, viewItems, NAMESPACE, URL, SOAP_ACTION,
                    METHOD_NAME);
            // With an empty URL, no network call is made.
            if (!URL.equalsIgnoreCase("")) {
                try {
                    // Any response from the service counts as a valid URL
                    String status = ws.getWebService().getProperty(0) + "";
                    try {
                        nextHandler.sendMessage(nextHandler.obtainMessage());
                    } catch (Exception e) {

                    }
                } catch (Exception e) {
                    try {
                        errorHandler.sendMessage(errorHandler.obtainMessage());
                    } catch (Exception e1) {
                    }
                }
            } else {
                try {
                    firstTimeHandler.sendMessage(firstTimeHandler
                            .obtainMessage());
                } catch (Exception e) {

                }
            }

            // Runs once the outcome message has been posted.
            progressDialog.dismiss();
        }
    }

    /**
     * A key that is already registered is ignored, so the first registration wins and the three
     * lists stay aligned. This check is case-sensitive, while jumpWizard matches keys ignoring
     * case.
     */
    public void addWizard(AbstractView v, AbstractWizard aw, String wizardKey) {
        if (!this.wizardKey.contains(wizardKey)) {
            this.aw.add(aw);
            wizards.add(v);
            this.wizardKey.add(wizardKey);
        }
    }

    public boolean hasNext() {
        // Becomes false once next reaches the number of registered views, for example next = 3
        // with three steps.
        return next < wizards.size();
    }

    /**
     * Returns the view at next and advances. Past the end, get throws, so null is returned and
     * next stays the same.
     */
    public Object next() {
        Object o = null;
        try {
            o = wizards.get(next);
            next++;
        } catch (Exception e) {
        }
        return o;
    }

    /**
     * Shows the step at next in a new Alert. If the step refuses to be shown, its own
     * notAllowToShowWizardProcess runs and the index does not move.
     */
    public void nextView() {
        try {
            if (!wizards.get(next).isAllowToShowViewWizard()) {
                wizards.get(next).notAllowToShowWizardProcess();
                return;
            }
            alert = new Alert(viewItems.getContext());
            alert.setAlertLayout(wizards.get(next).getView(), wizards.get(next)
                    .getTitle());
        } catch (Exception e) {
            Log.e("e", "No View available!");
            return;
        }
        try {
            alert.getAlert()
                    .setButton(
                            wizards.get(next).getNextButtonTitle(),
                            new DialogInterface.OnClickListener() {

                                // If the step's listener returns true, the dialog closes, next
                                // advances and the chain continues. If it returns false, a
                                // jumpWizard call made during the listener continues from the new
                                // index; otherwise the same step is shown again.
                                public void onClick(DialogInterface dialog, int id) {
                                    if (wizards.get(next).getListener()
                                            .onClick(dialog, id)) {
                                        alert.cancelAlert();
                                        next++;
                                        showNextWizard();
                                    } else {
                                        if (jump)
                                            showNextWizard();
                                        else
                                            nextView();
                                    }
                                }
                            });
        } catch (Exception e) {
        }
        try {
            alert.showAlertFixDialog();
        } catch (Exception e) {
        }
    }

    public void remove() {
    }

    /**
     * Set while the URL chooser is open so showNextWizard does nothing during that time.
     */
    private boolean alertShowing = false;

    /**
     * Walks the steps recursively. It does nothing while the chooser is open or once the steps run
     * out. When a step's process returns true, its view is shown and the walk waits for a click;
     * when it returns false, next advances unless process called jumpWizard. Example: with steps
     * A, B, C, if A.process is false then next becomes 1, and if B.process is true then B's dialog
     * opens.
     */
    public void showNextWizard() {
        // Reset on every pass so that only a jumpWizard call made during this pass counts.
        jump = false;
        if (!alertShowing && this.hasNext()) {
            if (aw.get(next).process()) {
                nextView();
            } else {
                if (!jump)
                    next++;
                showNextWizard();
            }
        }
    }

    private boolean jump = false;

    /**
     * Looks the key up ignoring case and moves next to the first match. An unknown key leaves both
     * next and jump unchanged.
     */
    public void jumpWizard(String key) {
        for (int i = 0; i < wizardKey.size(); i++) {
            if (wizardKey.get(i).equalsIgnoreCase(key)) {
                next = i;
                jump = true;
                break;
            }
        }
    }

    private List<String> wizardKey = new ArrayList<String>();
    /**
     * The stored-URL index chosen in the chooser, or -1 while a new URL is being entered.
     */
    private int selectedURLPosition = -1;

    public ServerSelectComplete getServerSelectComplete() {
        return serverSelectComplete;
    }

    /**
     * Optional callback used by the chooser's Next button; null means none is called.
     */
    public void setServerSelectComplete(ServerSelectComplete serverSelectComplete) {
        this.serverSelectComplete = serverSelectComplete;
    }

    private ServerSelectComplete serverSelectComplete;
}
