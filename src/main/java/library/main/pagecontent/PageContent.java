/*
 * Abstract Android activity that runs a page-based app: it loads page definitions and data sources
 * from the assets files pages.xml and sources.xml off the UI thread, then inflates the themed
 * layout on the UI thread and opens page level 0. Each page is a PageContentView subclass built by
 * reflection for a chapter index and cached in pageContentObj. singleChapter picks which cached
 * view receives forwarded activity results, key presses, configuration changes and back presses.
 * setPage carries bundle settings from the previous form into the new page and hands the page's
 * data sources to its view. Background threads count app starts for a rate dialog and start a
 * wizard check, and the static currentObject exposes the latest instance.
 */
package library.main.pagecontent;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import library.main.custom.AbstractFrameLayout;
import library.main.custom.CustomContentLinearLayout;
import library.main.databaselitesql.DataHelper;
import library.main.event.OnLoadListener;
import library.main.general.Alert;
import library.main.general.LibraryTools;
import library.main.general.LibraryUrlManager;
import library.main.general.PlayStore;
import library.main.libraryxmlhandler.LibraryXMLHandler;
import library.main.property.PropertySearch;
import library.main.proxy.ControlAccess;
import library.main.setting.Configuration;
import library.main.theme.Theme;
import library.main.update.Update;
import library.main.wizard.Wizard;
import library.main.xmlparser.SaxFeedParser;

import lanmevio.main.drawing.ImageDPI;

public abstract class PageContent extends Activity {

    protected String layoutName = null;

    /**
     * Index of the current page as returned by pages.getPage; -2 means no page has been shown yet,
     * which setPage checks before reselecting the previous view.
     */
    protected int chapter = -2;
    /**
     * Chapter whose cached view getConstructure returns; set at the end of setConstructure, and
     * also when a cached entry for that chapter already exists.
     */
    private int singleChapter = -2;
    /**
     * Registry of page classes per chapter, filled by runPageLevel and addPages.
     */
    protected Pages pages;
    /**
     * One entry per chapter that setConstructure added; an entry holds a null view when
     * construction threw.
     */
    protected List<PageView> pageContentObj;
    protected PageLevel pageLevels;
    protected int width;
    protected int height;
    /**
     * Table and column that record that the home-screen shortcut was installed.
     */
    protected String tableNM = "shortcut";
    protected String[] fieldNM = { "exist" };
    protected boolean mainMenu = false;
    /**
     * True while a back navigation is being handled; cleared once the view or backFunction has
     * run.
     */
    protected boolean backAction = false;
    /**
     * Set from preloadAble() in the constructors that take Pages; changePage calls setPreLoad only
     * when it is true.
     */
    protected boolean preload = false;
    protected boolean preUpdateField = false;
    /**
     * Set by setContentPage; changePage opens page level 0 only while this is still false.
     */
    protected boolean defaultPageLoad = false;
    protected Update update;
    protected OnLoadListener onLoadListener = null;
    /**
     * Passed to wizard.check together with preUpdateField.
     */
    protected boolean offlineMode = false;
    /**
     * An empty name means onCreate stores nothing in Configuration.
     */
    private String databaseName = "";
    protected boolean wizardable = true;
    protected boolean rateable = true;
    /**
     * Table holding a single row (id 1) with the app start count used by the rate dialog.
     */
    private String rateTableNM = "rate";
    private String[] rateFieldNM = { "num" };

    // views
    protected String mainLinear;
    /**
     * Pages handed to a constructor; runPageLevel appends them after the pages read from
     * pages.xml.
     */
    protected Pages tempPages;

    // save back pages bundle
    protected List<Bundle> saveBundle = new ArrayList<Bundle>();

    protected CustomContentLinearLayout linearContent;

    /**
     * An empty key makes changePage log an error and skip preloading.
     */
    protected String preloadKey;
    protected ControlAccess controlKeys;

    // standard object
    protected ViewItems viewItems;
    protected Theme theme;
    protected Wizard wizard;
    protected AbstractFrameLayout frameLayout;
    private RateListener rateListener;

    // singleton
    protected static volatile PageContent currentObject = null;

    // constructure without xml
    public PageContent() {
	// The no-argument constructor leaves currentObject, preloadKey and preload untouched, so the
	// static instance is whatever an earlier constructor or setInstance stored.
	layoutName = null;
	mainLinear = null;

	pages = new Pages();
	pageContentObj = new ArrayList<PageView>();
    }

    /**
     * The hooks preloadKey, controlKeys, preloadAble and preUpdateField are called from this
     * constructor, so overrides run before the subclass's own field initializers and can rely only
     * on constants.
     */
    protected PageContent(Pages pages) {
	layoutName = null;
	mainLinear = null;

	this.pages = new Pages();
	pageContentObj = new ArrayList<PageView>();

	tempPages = pages;
	currentObject = this;
	preloadKey = preloadKey();
	controlKeys = controlKeys();
	preload = preloadAble();
	preUpdateField = preUpdateField();
    }

    // constructor with xml
    protected PageContent(Pages pages, String layoutName, String mainLinear) {
	this.layoutName = layoutName;
	this.mainLinear = mainLinear;

	this.pages = new Pages();
	pageContentObj = new ArrayList<PageView>();

	tempPages = pages;

	currentObject = this;
	preloadKey = preloadKey();
	controlKeys = controlKeys();
	preload = preloadAble();
	preUpdateField = preUpdateField();
    }

    /**
     * Takes a ready frame layout, view items, theme and size so setPage can be used without the
     * onCreate and changePage pass; the preload hooks are not called, so preload stays false.
     */
    public PageContent(Pages pages, AbstractFrameLayout frameLayout, int width,
	    int height, ViewItems viewItems, Theme theme) {
	this.pages = new Pages();
	pageContentObj = new ArrayList<PageView>();

	this.viewItems = viewItems;
	this.theme = theme;
	this.width = width;
	this.height = height;
	this.frameLayout = frameLayout;
	tempPages = pages;
	// frameLayout must be non-null here, since its content layout is read at once.
	linearContent = this.frameLayout.getCustomContentLinearLayout();

	currentObject = this;
    }

    public Pages getPages() {
	return null;
    }

    public PageLevel getPageLevel() {
	// Returns the page level at the index of the last viewItems list entry, or null when the list
	// is empty; a list of 3 gives getPageLevels().get(2).
	return viewItems.getList().size() > 0 ? viewItems.getPageLevels().get(
		viewItems.getList().size() - 1) : null;
    }

    /**
     * Merges the given pages into the registry and logs every registered package at error level.
     */
    public void addPages(Pages pages) {
	this.pages.addPage(pages);

	// log the package of every page
	for (int i = 0; i < this.pages.getPagesSize(); i++) {
	    Log.e("e", this.pages.getPackages(i));
	}
    }

    public static PageContent getInstance() {
	return currentObject;
    }

    public static void setInstance(PageContent prePageContent) {
	currentObject = prePageContent;
    }

    public void setContentPage(PageLevel chapter, Bundle savedInstanceState) {
	// Marks that a page has been opened so changePage will not open level 0 over it, then shows
	// the page and rebuilds the menu.
	defaultPageLoad = true;
	setPage(chapter, savedInstanceState);
	onMenuPressed();
    }

    public void setPage(PageLevel chapter, Bundle savedInstanceState) {
	// Does nothing when AccessRights denies the module named by chapter.toString().
	if (AccessRights.getInstance(viewItems.getContext())
		.isAllowToAccessModule(chapter.toString())) {
	    try {
		// Lets the current view store its global form settings before switching; failures are
		// ignored, as when no view exists yet.
		getConstructure().setGlobalFormSetting();
	    } catch (Exception ex) {

	    }
	    // carry the settings of the last form over to the new page
	    try {
		// Reselects the previous chapter's view so PropertySearch and DataSourceGroupSearch read
		// bundles from the last form; their keys are merged into savedInstanceState, replacing
		// equal keys. savedInstanceState must be non-null, otherwise putAll throws and the catch
		// skips the whole carry-over.
		if (this.chapter != -2) {
		    setConstructure(this.chapter);
		}
		Bundle lastFormSetting = new PropertySearch(
			linearContent.getForm()).getBundleFromLastForm();
		if (lastFormSetting != null) {
		    savedInstanceState.putAll(lastFormSetting);
		}

		Bundle lastDataSourcePerSetting = new DataSourceGroupSearch(
			getConstructure()).getBundleFromLastObject();
		if (lastDataSourcePerSetting != null) {
		    savedInstanceState.putAll(lastDataSourcePerSetting);
		}
	    } catch (Exception ex) {

	    }

	    pageLevels = chapter;
	    this.chapter = pages.getPage(chapter);

	    // Trims or pads saveBundle to viewItems.size(); with 2 views and 4 bundles it drops to 2,
	    // and the add below makes it 3.
	    bundleControl();

	    // save back pages bundle
	    saveBundle.add(savedInstanceState);

	    // Builds or reuses the view for the new chapter and makes it the one getConstructure
	    // returns.
	    setConstructure(this.chapter);

	    try {
		PageContentView pageContentView = getConstructure();
		try {
		    linearContent.setCurrentPageLevel(chapter);
		    pageContentView.savedInstanceState = savedInstanceState;
		    // data sources
		    DataHelper dh = new DataHelper(viewItems.getContext());
		    String[] dataSources;
		    try {
			// Splits the level's comma-separated dataSources_in value, so "a,b" gives {"a","b"};
			// no row, a null value or an empty first entry all throw and end in an empty array.
			dataSources = dh
				.selectTBFLD(
					"pages",
					new String[] { "dataSources_in" },
					" level_id = '" + chapter.toString() + "'")[0][0]
				.split(",");
			if (dataSources[0].equalsIgnoreCase("")) {
			    throw new Exception();
			}
		    } catch (Exception ex) {
			dataSources = new String[] {};
		    }

		    pageContentView.setForm(viewItems, dataSources);
		} catch (Exception ex) {
		    Toast.makeText(viewItems.getContext(),
			    ex.getMessage() + " - setPage 1", Toast.LENGTH_SHORT)
			    .show();
		    Log.e(getClass().getName() + " - setPage",
			    "Data Sources : " + ex.getMessage());

		    // A failed setForm shows a toast, logs, and steps back one page through the current
		    // instance.
		    getInstance().onBackPressed(1);
		}
		try {

		    // Views that cannot add their own cache entry fall back to addViewCache below.
		    pageContentView.addViewCache();

		} catch (Exception ex) {
		    // default view cache
		    addViewCache();

		}

		menuFunction(false);
	    } catch (Exception ex) {
		Toast.makeText(viewItems.getContext(),
			ex.getMessage() + " - setPage 2", Toast.LENGTH_SHORT)
			.show();
		Log.e(getClass().getName() + " - setPage",
			"Constructure : " + ex.getMessage());
	    }

	}
    }

    public void addViewCache() {
	// Registers the content child found by linearContent's child ID under the current pageLevels
	// and view, with -1 for both position arguments.
	viewItems.add(frameLayout.findViewById(linearContent.getChildID()), -1,
		-1, pageLevels, getConstructure());
    }

    public void onCreate(final Bundle savedInstanceState) {
	// save database name
	if (!getDatabaseName().equalsIgnoreCase("")) {
	    Configuration conf = new Configuration(this);
	    if (conf.isSettingExist("databasename")) {
		conf.overwriteSetting("databasename", getDatabaseName());
	    } else {
		conf.addNewSetting("databasename", getDatabaseName());
	    }
	}
	viewItems = ViewItems.setInstance(this);
	Theme.setInstance(this, true);
	theme = Theme.getInstance(this, true);
	super.onCreate(savedInstanceState);
	if (onLoadListener != null) {
	    onLoadListener.onLoad(this, theme);
	}

	// Reading assets and the database runs off the UI thread; the thread then waits while
	// onLoadListener reports loading and posts changePage to the UI thread, where views may be
	// touched. An exception here means changePage never runs.
	final Thread pageChangeThread = new Thread() {
	    @Override
	    public void run() {
		try {
		    runPageLevel();
		    if (onLoadListener != null) {
			while (onLoadListener.isLoading()) {

			}
		    }
		    runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    changePage(savedInstanceState);
			}
		    });
		} catch (Exception ex) {

		}
	    }
	};
	pageChangeThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	super.onActivityResult(requestCode, resultCode, intent);

	// Forwards the result to the current page view; ignored when there is none.
	try {
	    PageContentView pageContentView = getConstructure();
	    pageContentView.onActivityResult(requestCode, resultCode, intent);
	} catch (Exception ex) {
	}

    }

    protected void changePage(Bundle savedInstanceState) {

	update = Update.setInstance(viewItems);

	// A null layoutName uses the theme layout "main", and a null mainLinear uses the view id
	// "linearmain".
	if (layoutName == null) {
	    setContentView(theme.getTheme("main"));
	} else {
	    setContentView(theme.getTheme(layoutName));
	}

	// Detect Screen Resolution
	DisplayMetrics metrics = new DisplayMetrics();
	// Full display size; onConfigFunction later subtracts the status bar height.
	getWindowManager().getDefaultDisplay().getMetrics(metrics);
	setHeight(metrics.heightPixels);
	setWidth(metrics.widthPixels);

	if (mainLinear == null) {
	    frameLayout = (AbstractFrameLayout) findViewById(theme
		    .getID("linearmain"));
	} else {
	    frameLayout = (AbstractFrameLayout) findViewById(theme
		    .getID(mainLinear));
	}
	// phone
	frameLayout
		.setPhoneHeight(getHeight());

	// Add shortcut to home screen

	DataHelper dh = new DataHelper(viewItems.getContext());
	// Makes sure the shortcut table exists before it is read.
	dh.createTB(getShortCutTableNM(), fieldNM);
	try {
	    String[][] rows = dh.selectTBFLD(getShortCutTableNM(), fieldNM, "");
	    if (rows == new String[0][0]) {
		createShortCut(
			this,
			theme.getDrawableID(theme
				.getPackageIcon()),
			theme.getString("app_name"));
		dh.insertTBFLD(getShortCutTableNM(), fieldNM,
			new String[] { "1" });

	    } else {
		// Installs the shortcut only when the table has no rows, then inserts a "1" row so later
		// starts skip it.
		if (dh.selectTBFLD(getShortCutTableNM(), fieldNM, "").length == 0) {
		    createShortCut(
			    this,
			    theme.getDrawableID(theme
				    .getPackageIcon()),
			    theme.getString("app_name"));
		    dh.insertTBFLD(getShortCutTableNM(), fieldNM,
			    new String[] { "1" });
		}
	    }
	} catch (Exception ex) {
	    Toast.makeText(viewItems.getContext(), ex.getMessage() + "error",
		    Toast.LENGTH_SHORT).show();
	}

	// linearContent, ImageDPI and initLayout need frameLayout and metrics from above; wizard, rate
	// and preload run after them.
	linearContent = frameLayout.getCustomContentLinearLayout();
	ImageDPI.getInstance(metrics);
	initLayout();
	if (isWizardable()) {
	    setWizardAlert();
	}
	if (isRateable()) {
	    setRateAlert();
	}
	if (preload) {
	    if (preloadKey.equalsIgnoreCase("")) {
		Log.e("e", "No preload key or control key provide !");
	    } else {
        setPreLoad(preloadKey, controlKeys, theme,
		viewItems, frameLayout, getWidth(), getHeight(),
		savedInstanceState);
	    }
	}
	if (!defaultPageLoad) {
	    // Opens page level 0 only when no page was set during setup.
	    setContentPage(new PageLevel(new Integer(0)), savedInstanceState);
	}

    }

    /**
     * Hook for subclasses, called once linearContent is set and before the wizard, rate and
     * preload steps.
     */
    protected void initLayout() {
	// override in subclasses to set up the layout
    }

    /**
     * Called with false after each page change and back navigation.
     */
    public abstract void menuFunction(boolean hasOnlyMediaBar);

    /**
     * Called by setContentPage and onCreateOptionsMenu to build the menu.
     */
    public abstract void onMenuPressed();

    public abstract void refreshMenu();

    /**
     * Builds a view only when the cache is empty or the last cached view's class name differs,
     * ignoring case. The constructor is looked up by getRequireTypes followed by the page's
     * ObjPrms types, then called with getRequireValues followed by its ObjValues; one extra String
     * parameter gives six types ending in int, int, String.
     */
    public void setConstructure(int chapter) {
	try {

	    Class cls = pages.getClsType(chapter);

	    if (pageContentObj.size() == 0
		    || !cls.getName().equalsIgnoreCase(
			    pageContentObj
				    .get(pageContentObj.size() - 1).getView()
				    .getClass().getName())) {

		boolean exist = false;
		// When any cached entry already has this chapter, it is selected and nothing is built.
		for (int i = 0; i < pageContentObj.size(); i++) {
		    if (pageContentObj.get(i).getChapter() == chapter) {
			exist = false;
                singleChapter = chapter;
			return;
		    }
		}

		if (!exist) {

		    // set resources package of the page
            theme.setResPackage(pages.getPackages(chapter));

		    List<Class> clsPrms = pages.getObjPrms(chapter)
			    .getObjPrmsList();
		    List<Object> objValues = pages.getObjValues(chapter)
			    .getObjValuesList();

		    // constructure
		    int i;
		    Class[] parameterTypes = new Class[getRequireTypes().length
			    + clsPrms.size()];
		    for (i = 0; i < getRequireTypes().length; i++) {
			parameterTypes[i] = getRequireTypes()[i];
		    }
		    for (i = getRequireTypes().length; i < getRequireTypes().length
			    + clsPrms.size(); i++) {
			parameterTypes[i] = clsPrms.get(i - getRequireTypes().length);
		    }
		    Constructor ctor = cls.getDeclaredConstructor(parameterTypes);

		    // values
		    Object[] parameterValues = new Object[getRequireValues().length
			    + objValues.size()];
		    for (i = 0; i < getRequireValues().length; i++) {
			parameterValues[i] = getRequireValues()[i];
		    }
		    for (i = getRequireValues().length; i < getRequireValues().length
			    + objValues.size(); i++) {
			parameterValues[i] = objValues.get(i - getRequireValues().length);
		    }

		    Object instance = ctor.newInstance(parameterValues);
		    PageContentView pageContentView = (PageContentView) instance;
		    // set calling page
		    pageContentView.setPageContent(this);

		    PageView pageView = new PageView();
		    pageView.setChapter(chapter);
		    pageView.setView(pageContentView);

		    pageContentObj.add(pageView);
		}
	    }
	} catch (Exception ex) {
	    // On any exception a placeholder with a null view is cached, so later lookups return null
	    // and callers fall back through their catch blocks.
	    PageView pageView = new PageView();
	    pageView.setChapter(chapter);
	    pageView.setView(null);
	    pageContentObj.add(pageView);
	}
    // When the last view already has this class nothing is built; if no entry carries this
    // chapter, getConstructure then falls back to that last entry.
    singleChapter = chapter;
    }

    public PageContentView getConstructure() {
	    // look up the view by the current chapter
	    for (int i = 0; i < pageContentObj.size(); i++) {
		if (pageContentObj.get(i).getChapter() == singleChapter) {
		    return pageContentObj.get(i).getView();
		}
	    }
	    // fall back to the last view
	    return pageContentObj.get(pageContentObj.size() - 1).getView();
    }

    public Class[] getRequireTypes() {
	// Order must match getRequireValues; Integer.TYPE means constructors declare primitive int
	// width and height, and reflection unboxes the Integer values.
	Class[] temp = { theme.getClass(), viewItems.getClass(),
		frameLayout.getClass(), Integer.TYPE, Integer.TYPE };
	return temp;
    }

    public Object[] getRequireValues() {
	Object[] temp = { theme, viewItems, frameLayout, getWidth(),
		getHeight() };
	return temp;
    }

    public abstract void backFunction(int i);

    public boolean onBackPressed(PageLevel pageLevel) {

	// Walks the page levels from newest to oldest; position counts steps from the end starting at
	// 0, so levels [0,1,2] with target "1" give 1. Returns false when no level matches.
	int position = -1;

	for (int i = viewItems.getPageLevels().size() - 1; i >= 0; i--) {
	    position++;
    	if (viewItems.getPageLevels().get(i).toString()
    			.equalsIgnoreCase(pageLevel.toString())) {
    	    return onBackPressed(position);
    	}
	}

	return false;
    }

    public boolean onBackPressed(int position) {
	backAction = true;
    try {
	    // Uses the level at the last viewItems list index; a chapter of -1 ends with false and
	    // leaves backAction true.
	    chapter = pages.getPage(viewItems.getPageLevels().get(
    		viewItems.getList().size() - 1));
    	if (chapter == -1)
    	    return false;
    	else {
    	    setConstructure(chapter);
    	    // Clears the current thread's interrupt flag; the returned value is discarded.
    	    Thread.interrupted();
    	}
    	    try {
		PageContentView pageContentView = getConstructure();

		// If the view throws or is null, the subclass's backFunction handles the step count
		// instead.
		pageContentView.onBackPressed();
	    } catch (Exception ex) {

		backFunction(position);
    	}

        backAction = false;
	menuFunction(false);
    return true;
    	    }catch (Exception ex) {
    		// Any other failure, such as an empty level list, closes the activity.
    		finish();
            return false;
        }
    }

    @Override
    public void onBackPressed() {
	backAction = true;
    try {
	    // Same steps as onBackPressed(int) with a step count of 1 and no -1 check.
	    chapter = pages.getPage(viewItems.getPageLevels().get(
    		viewItems.getList().size() - 1));

	    setConstructure(chapter);
    	    Thread.interrupted();

    	    try {
		PageContentView pageContentView = getConstructure();

		pageContentView.onBackPressed();
	    } catch (Exception ex) {

		backFunction(1);
    	    }

    	    backAction = false;
	menuFunction(false);
    	    } catch (Exception ex) {
    		finish();
    	    }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	try {
	    // The return of false keeps the system options menu from showing; the call serves only as
	    // the onMenuPressed hook.
	    onMenuPressed();
	} catch (Exception ex) {
	    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
	}
	return false;
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        // Resizes the activity first, then lets the current view react.
        onConfigFunction(newConfig);
        try {
            PageContentView pageContentView = getConstructure();

            pageContentView.onConfigurationChanged(newConfig);
        } catch (Exception ex) {

        }
    }

    public void onConfigFunction(android.content.res.Configuration newConfig) {
        // status bar height
        Rect rectgle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        // The top of the visible frame is the status bar height, read before the new configuration
        // is applied.
        int StatusBarHeight = rectgle.top;

        super.onConfigurationChanged(newConfig);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // Detect Screen Resolution
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Usable height excludes the status bar.
        setHeight(metrics.heightPixels - StatusBarHeight);
        setWidth(metrics.widthPixels);

        // Resize Background
        try {
            Bitmap bmOriginal = BitmapFactory.decodeResource(
		    theme.getImageResources("bg"), theme.getDrawableID("bg"));
            Bitmap croped;

            // Crops the "bg" image to the screen, but never beyond the bitmap: a 1280x720
            // landscape screen with a 1000-pixel-wide image gives a 1000x720 crop; in portrait the
            // height is limited the same way.
            if (getWidth() > getHeight()) {
                if (bmOriginal.getWidth() >= getWidth()) {
                    croped = getCropBitmap(bmOriginal, getWidth(), getHeight());
                } else {
                    croped = getCropBitmap(bmOriginal, bmOriginal.getWidth(),
                            getHeight());
                }
            } else {
                if (bmOriginal.getHeight() >= getHeight()) {
                    croped = getCropBitmap(bmOriginal, getWidth(), getHeight());
                } else {
                    croped = getCropBitmap(bmOriginal, getWidth(),
                            bmOriginal.getHeight());
                }
            }

            frameLayout.setBackgroundDrawable(new BitmapDrawable(croped));
            frameLayout.setApplicationHeight(getHeight());
            frameLayout.resize();
        } catch (Exception ex) {

        }

    }

    public Bitmap getCropBitmap(Bitmap bitmap, int width, int height) {
        // Draws the source at the origin onto a new ARGB_8888 bitmap of the given size, so
        // anything beyond width and height is cut off and uncovered areas stay transparent.
        Bitmap bmOverlay = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bitmap, 0f, 0f, null);
        return bmOverlay;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown runs for every key first; the returned value is the view's answer, or,
        // when the view lookup or call throws, a second super.onKeyDown call.
        super.onKeyDown(keyCode, event);
        boolean response = false;
        try {
            PageContentView pageContentView = getConstructure();

            response = pageContentView.onKeyDown(keyCode, event);
        } catch (Exception ex) {
            response = super.onKeyDown(keyCode, event);
        }
        return response;
    }

    public void setFormSetting(Bundle savedInstanceState) {

    }

    public void createShortCut(Activity v, int resurce, String appNM) {
	// Builds a launcher intent for this activity's class and broadcasts the launcher's
	// INSTALL_SHORTCUT action with name and icon; the "duplicate" extra set to false asks the
	// launcher not to add a second copy.
	Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(this,
		resurce);

	Intent intent = new Intent(v, v.getClass());
	intent.setAction(Intent.ACTION_MAIN);
	intent.addCategory(Intent.CATEGORY_LAUNCHER);
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

	Intent install = new Intent();
	install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
	install.putExtra(Intent.EXTRA_SHORTCUT_NAME, appNM);
	install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
	install.putExtra("duplicate", false);

	install.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
	sendBroadcast(install);
    }

    public void setShortCutTableNM(String tableNM) {
	this.tableNM = tableNM;
    }

    public String getShortCutTableNM() {
	return this.tableNM;
    }

    protected boolean preloadAble() {
	return false;
    }

    public boolean isPreload() {
	return preload;
    }

    protected void setPreLoad(String key, ControlAccess controlKeys,
	    Theme theme, ViewItems viewItems, AbstractFrameLayout frameLayout,
	    int width, int height, Bundle savedInstanceState) {

    }

    protected String preloadKey() {
	return "";
    }

    protected ControlAccess controlKeys() {
	// Default control keys are empty; subclasses fill them to restrict preloading.
	ControlAccess controlKeys = new ControlAccess();
	// you can manage the control keys for preload base on your control
	// access
	return controlKeys;
    }

    public ControlAccess getCompare(ControlAccess outsideControl) {
	// Delegates to the stored control keys' compare.
	return controlKeys.compare(outsideControl);
    }

    protected boolean preUpdateField() {
	// Default true; passed to wizard.check.
	return true;
    }

    // keep one saved bundle per cached view
    protected void bundleControl() {

	try {
	    // Pads with empty bundles or removes from the end, one per pass, until the sizes match;
	    // any exception leaves the list as it is.
	    while (true) {
		if (saveBundle.size() == viewItems.size()) {
		    break;
		}

		if (saveBundle.size() < viewItems.size()) {
		    saveBundle.add(new Bundle());
		} else {
		    saveBundle.remove(saveBundle.size() - 1);
		}
	    }
	} catch (Exception ex) {

	}

    }

    public void runPageLevel() {

	// Clears the registry, parses pages.xml into the "pages" table, then registers each row's
	// class by name with empty parameters and values; a class that fails to load is skipped alone.
	// Any failure of the file steps logs and skips the rest, yet tempPages is still merged below.
	pages.pageRefresh();

	try {
	    String tableNM = "pages";
	    // Page Level
	    InputStream xmlFile = this.getAssets().open("pages.xml");
	    LibraryXMLHandler xmlHandler = new LibraryXMLHandler(viewItems,
		    tableNM, "pages");
	    SaxFeedParser sax = new SaxFeedParser(xmlFile, xmlHandler);
	    sax.parse();

	    String[][] xmlPages;
	    DataHelper dh = new DataHelper(viewItems.getContext());
	    xmlPages = dh.selectTBFLD(tableNM, new String[] { "level_id",
		    "page" }, "");

	    for (int i = 0; i < xmlPages.length; i++) {
		try {
		    pages.addPage(Class.forName(xmlPages[i][1]), new PageLevel(
			    xmlPages[i][0]), new ObjPrms(), new ObjValues());
		} catch (Exception e) {

		}
	    }

	    // Data Source
	    xmlFile = this.getAssets().open("sources.xml");
	    DataSourceHandler xmlHandlerDataSources = new DataSourceHandler(
		    viewItems, "datasources");
	    sax = new SaxFeedParser(xmlFile, xmlHandlerDataSources);
	    sax.parse();

	    // Records this app's package as the page package base.
	    pages.setBeforePackage(getPackageName());
	} catch (Exception ex) {
	    Log.e("PageContent", ex.getMessage() + " ");
	}

	try {
	    // Class for special page
	    if (tempPages.getPagesSize() > 0)
		pages.addPage(tempPages);
	} catch (Exception ex) {

	}
    }

    public void setHeight(int height) {
	this.height = height;
    }

    public int getHeight() {
	return height;
    }

    public void setWidth(int width) {
	this.width = width;
    }

    public int getWidth() {
	return width;
    }

    // change url function
    protected LibraryUrlChangeListener addUrlChangeListener(ViewItems viewItems, Theme theme) {
	    // Default returns null; setWizardAlert hands the result to LibraryUrlManager.
	    return null;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
	this.onLoadListener = onLoadListener;
    }

    public boolean isBackAction() {
	return backAction;
    }

    public void setBackAction(boolean backAction) {
	this.backAction = backAction;
    }

    public ViewItems getViewItems() {
	return viewItems;
    }

    public boolean isMainMenu() {
	return mainMenu;
    }

    public void setMainMenu(boolean mainMenu) {
	this.mainMenu = mainMenu;
    }

    public String getDatabaseName() {
	return databaseName;
    }

    public void setDatabaseName(String databaseName) {
	this.databaseName = databaseName;
    }

    protected boolean isWizardable() {
	return wizardable;

    }

    protected void setWizardable(boolean wizardable) {
	this.wizardable = wizardable;
    }

    public abstract void setUpdate();

    private void setWizardAlert() {
	// Both Handlers are created as fields while the thread object is constructed on the calling UI
	// thread, so they bind to its looper; the thread only posts, and the URL listener setup then
	// setUpdate and wizard.check run on the UI thread in that order.
	wizard = Wizard.setInstance(viewItems, theme);
	Thread thread = new Thread() {
	    Handler checkURLHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		    LibraryUrlManager urlManager = LibraryUrlManager
			    .getInstance(viewItems);
		    urlManager.setUrlChangeListener(addUrlChangeListener(viewItems, theme));
		}
	    };
	    Handler wizardHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		    Log.e("preUpdateField", preUpdateField + "");
		    setUpdate();
		    wizard.check(preUpdateField, offlineMode);

		}
	    };

	    public void run() {
		try {
		    checkURLHandler.sendMessage(checkURLHandler.obtainMessage());
		    wizardHandler.sendMessage(wizardHandler.obtainMessage());
		} catch (Exception ex) {
		    ex.printStackTrace();
		}
	    }

	};
	thread.start();
    }

    protected boolean isRateable() {
	return rateable;
    }

    protected void setRateable(boolean rateable) {
	this.rateable = rateable;
    }

    private void setRateAlert() {
	// Counts starts in row id 1: the first start inserts 1, later ones update up to 5, and only a
	// count of exactly 5 posts the dialog. Counts above 5 are not written, so a stored 5 or 6
	// keeps the dialog away; a stored 4 brings it back at the next start.
	Thread thread = new Thread() {
	    Handler rateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		    // A registered RateListener replaces the built-in dialog.
		    if(rateListener==null){
        		LinearLayout v = new LinearLayout(viewItems.getContext());
        		Alert alert = new Alert(viewItems.getContext());
        		alert.setAlertLayout(v, "URL");
        		alert.getAlert().setButton("No, Thanks.",
        			new DialogInterface.OnClickListener() {
        			    public void onClick(DialogInterface dialog, int id) {
        				setRateNoThanks();
        			    }
        			});
        		alert.getAlert().setButton2("Rate Now!",
        			new DialogInterface.OnClickListener() {
        			    public void onClick(DialogInterface dialog, int id) {
        				setRateNow();

        			    }
        			});
        		alert.getAlert().setButton3("Not Now!",
        			new DialogInterface.OnClickListener() {
        			    public void onClick(DialogInterface dialog, int id) {
        				setRateNotNow();
        			    }
        			});
        		alert.showAlertFixDialog();
		    }else{
			rateListener.rateView();
		    }
		}
	    };

	    public void run() {
		try {
		    DataHelper dh = new DataHelper(viewItems.getContext());

		    dh.createTB(rateTableNM, rateFieldNM);
		    String[][] data = dh.selectTBFLD(rateTableNM, rateFieldNM,
			    "");
		    // count app starts; the rate dialog shows on the fifth
		    int num = 1;
		    if (data != null && data.length != 0) {
			num = Integer.parseInt(data[0][0]) + 1;
		    }
		    if (num <= 5) {
			if (num == 1) {
			    dh.insertTBFLD(rateTableNM, rateFieldNM,
				    new String[] { num + "" });
			} else {
			    dh.updateTBFLD(rateTableNM, rateFieldNM,
				    new String[] { num + "" }, "id = 1");
			}
		    }
		    if (num == 5) {
			rateHandler.sendMessage(rateHandler.obtainMessage());
		    }
		} catch (Exception ex) {
		    ex.printStackTrace();
		}

	    }
	};
	thread.start();

    }

    // rate function
    public void setRateNoThanks() {
	// Stores 5 so the next start computes 6 and never shows the dialog again.
	DataHelper dh = new DataHelper(viewItems.getContext());
	dh.updateTBFLD(rateTableNM, rateFieldNM, new String[] { "5" }, "id = 1");
    }

    public void setRateNow() {
	// With a network, stores 6 and opens the Play Store page for this package, giving a market URI
	// and a web address as fallback; without one, shows a toast and stores 4 so the dialog returns
	// on the next start.
	if (LibraryTools.isNetworkAvailable(viewItems.getContext())) {

	    DataHelper dh = new DataHelper(viewItems.getContext());
	    dh.updateTBFLD(rateTableNM, rateFieldNM, new String[] { "6" },
		    "id = 1");
	    PlayStore platStore = new PlayStore(viewItems.getActivity());
	    platStore.direct("market://details?id="
		    + viewItems.getActivity().getPackageName(),
		    "https://play.google.com/store/apps/details?id="
			    + viewItems.getActivity().getPackageName());

	} else {
	    Toast.makeText(viewItems.getContext(),
		    "Please check your internet connection!",
		    Toast.LENGTH_SHORT).show();
	    DataHelper dh = new DataHelper(viewItems.getContext());
	    dh.updateTBFLD(rateTableNM, rateFieldNM, new String[] { "4" },
		    "id = 1");
	}
    }

    public void setRateNotNow() {
	DataHelper dh = new DataHelper(viewItems.getContext());
	// Stores 4 so the next start reaches 5 and shows the dialog again.
	dh.updateTBFLD(rateTableNM, rateFieldNM, new String[] { "4" }, "id = 1");
    }

    public RateListener getRateListener() {
        return rateListener;
    }

    public void setRateListener(RateListener rateListener) {
        this.rateListener = rateListener;
    }
}
