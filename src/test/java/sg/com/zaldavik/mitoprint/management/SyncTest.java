/*
 * Runs the app's start-up sync against a local test server, or with no network, and checks the
 * outcome through the app's SQLite tables and the DataSyncManager flags. setUp clears the User and
 * DataSyncManager singletons, builds a bare Activity, names the database, and then binds Theme and
 * ViewItems to that activity. sync() starts Device.sync and blocks on a latch until its handler
 * reports the end, then drains the main looper. The last test drives DataManager.sync directly to
 * check the reset on a fresh install and the migration on a version change.
 */
package sg.com.zaldavik.mitoprint.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zaldavik.mitoprint.model.AccountModel;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import library.main.databaselitesql.DataHelper;
import library.main.pagecontent.ViewItems;
import library.main.service.DataReturn;
import library.main.setting.Configuration;
import library.main.theme.Theme;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.MitoServer;
import server.TestServers;
import sg.com.zaldavik.mitoprint.data.Account;
import sg.com.zaldavik.mitoprint.data.PurchaseHistory;
import sg.com.zaldavik.mitoprint.data.Sticker;
import sg.com.zaldavik.mitoprint.data.StickerGroup;
import sg.com.zaldavik.mitoprint.data.StickerPurchaseHistory;
import sg.com.zaldavik.mitoprint.edit.DataManager;
import sg.com.zaldavik.mitoprint.edit.DataSyncManager;
import sg.com.zaldavik.mitoprint.thread.CustomThreadHandler;

/**
 * The start-up work of MainActivity's InitialThread against the replacement server: DataManager's
 * version check, then Device.sync, read back from the tables.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	private Activity activity;
	private ViewItems viewItems;
	private Theme theme;
	private MitoServer server;

	@Before
	public void setUp() throws Exception {
		// The app's singletons outlive a test in Robolectric's sandbox; a new install starts without them.
		User.currentObject = null;
		Field dsm = DataSyncManager.class.getDeclaredField("dataSyncManager");
		dsm.setAccessible(true);
		dsm.set(null, null);

		// A plain Activity, not MainActivity, so no app start-up work runs before the test starts
		// it.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The database name is stored before any Theme, ViewItems or DataHelper is made for this
		// activity.
		new Configuration(activity).addNewSetting("databasename", "MitoDB");
		Theme.getInstance(activity, false);
		// getInstance is called first, and the instances the tests keep are the ones
		// refreshInstance and refreshContext return for this activity.
		theme = Theme.refreshInstance(activity);
		ViewItems.getInstance(activity);
		viewItems = ViewItems.refreshContext(activity);
	}

	@After
	public void tearDown() {
		// Only tests that call startServer have a server; the offline test leaves it null.
		if (server != null)
			server.stop();
	}

	private void startServer() throws Exception {
		// The server listens at the URL from the theme's "url" setting, where the app's requests
		// go.
		server = TestServers.start(theme.getString("url"));
	}

	/** Device.sync as InitialThread starts it, waited for until its worker reports the end. */
	private void sync() throws Exception {
		final CountDownLatch finished = new CountDownLatch(1);
		// Only the no-argument threadFinished releases the latch; the other callbacks do nothing.
		new Device(activity, viewItems, theme).sync(new CustomThreadHandler() {
			public void threadBefore() {
			}

			public void threadFinished() {
				finished.countDown();
			}

			public void threadFinished(DataReturn dr) {
			}
		});
		// Waits at most 120 seconds, so a sync that never reports an end fails with this message
		// instead of hanging the run.
		assertTrue("sync did not finish", finished.await(120, TimeUnit.SECONDS));
		// Runs anything the worker posted to the main thread before the assertions read the
		// tables.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String[][] query(String sql) {
		return new DataHelper(activity).selectTBFromQuery(sql);
	}

	private String value(String sql) {
		String[][] rows = query(sql);
		return rows.length == 0 ? null : rows[0][0];
	}

	private String status(String sticCode) {
		// The code is pasted into the SQL text, so it must not contain a quote; the tests pass
		// fixed codes only.
		return value("SELECT StatusID FROM Sticker WHERE SticCode = '" + sticCode + "'");
	}

	@Test
	public void firstRunOfflineSeedsTheBundledCatalogueAndKeepsTheAnonymousAccount() throws Exception {
		// No active network, so the sync takes the offline path and uses only the bundled data.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		sync();

		// Offline, the bundle alone gives 4 non-store groups and 4 categories, and group 4 has 2
		// stickers.
		assertEquals("4", value("SELECT COUNT(*) FROM StickerGroup WHERE Store = 'false'"));
		assertEquals("4", value("SELECT COUNT(*) FROM StickerGroupCategory"));
		assertEquals("3", status("smile1"));
		assertEquals("2", value("SELECT COUNT(*) FROM Sticker WHERE SticGrpID = '4'"));
		assertEquals("153", value("SELECT IDs FROM FieldChild WHERE TableName = 'Countries' AND Name = 'Singapore'"));
		assertEquals("2", value("SELECT IDs FROM FieldChild WHERE TableName = 'OSType' AND Name = 'Android'"));
		// One Account row with AssoID "0" is kept for the device before any sign-in.
		assertEquals("0", value("SELECT AssoID FROM Account"));
		assertEquals("1", value("SELECT COUNT(*) FROM Account"));
		assertFalse(DataSyncManager.getInstance(activity).isFirstTime());
	}

	@Test
	public void onlineSyncAddsNewAndChangedGroupsAndNewerFields() throws Exception {
		startServer();

		sync();

		// A group the bundle lacks comes from the server, its paid stickers locked.
		assertEquals("true", value("SELECT Store FROM StickerGroup WHERE SticGrpID = '2'"));
		assertEquals("1", status("heart1"));
		// A changed group is replaced with the server's stickers; an unchanged one is not sent.
		assertEquals("3", value("SELECT COUNT(*) FROM Sticker WHERE SticGrpID = '4'"));
		// Online, group 4 grows from the 2 bundled stickers to the server's 3. The new talk3 gets
		// status 2, while talk1 keeps the bundled status 3.
		assertEquals("2", status("talk3"));
		assertEquals("3", status("talk1"));
		// Group 1 is not sent by the server, so it stays a bundled, non-store group.
		assertEquals("false", value("SELECT Store FROM StickerGroup WHERE SticGrpID = '1'"));
		// Newer field tables replace the bundled ones.
		assertEquals("1425600000", value("SELECT LastModifiedDate FROM fieldHeader WHERE TableName = 'Countries'"));
		assertEquals("108", value("SELECT IDs FROM FieldChild WHERE TableName = 'Countries' AND Name = 'Japan'"));
		// Product and Countries come from the server's newer field tables: Japan appears with ID
		// 108, the ID the sign-in test expects from Tokyo.
		assertEquals("3", value("SELECT COUNT(*) FROM FieldChild WHERE TableName = 'Product'"));
	}

	@Test
	public void loggedInSyncBuysAQueuedGroupAndRefusesOneBeyondTheTokens() throws Exception {
		startServer();
		// The account as a Facebook login leaves it: created on the server, stored locally, logged in.
		Account account = new Account(activity, viewItems, theme);
		account.checkTable();
		AccountModel request = new AccountModel();
		request.AssoID = "fb-100";
		request.OSTypeID = "2";
		request.DisplayName = "Ann Lee";
		// The account is created on the server and its returned row is stored locally, so the
		// local and server tokens start out equal.
		JSONObject created = account.createAccount(request).getJSONObject("Responses");
		account.insert(new AccountModel(created.getJSONArray("Data").getJSONObject(0)));
		DataSyncManager.getInstance(activity).setLogin(true);

		// A paid 5-token pack, then the 3-token Hearts and the 10-token Stars.
		server.billing().setPaid("pt-100", "token_5");
		// A paid pack is queued, then purchases of groups 2 and 3.
		PurchaseHistory purchases = new PurchaseHistory(activity, viewItems, theme);
		purchases.checkTable();
		purchases.insertHistory("{\"Request\":{\"AssoID\":\"fb-100\",\"OSTypeID\":\"2\",\"SKU\":\"token_5\",\"OrderID\":\"GPA.100\",\"PurchaseToken\":\"pt-100\"}}");
		StickerPurchaseHistory stickerPurchases = new StickerPurchaseHistory(activity, viewItems, theme);
		stickerPurchases.checkTable();
		stickerPurchases.insertHistory("{\"Request\":{\"AssoID\":\"fb-100\",\"OSTypeID\":\"2\",\"SticGrpID\":\"2\"}}");
		stickerPurchases.insertHistory("{\"Request\":{\"AssoID\":\"fb-100\",\"OSTypeID\":\"2\",\"SticGrpID\":\"3\"}}");

		sync();

		assertNotEquals("", User.getInstance(activity, viewItems, theme).getAccessToken());
		// Worked count: the paid pack brings the balance to 5, Hearts costs 3, leaving 2, and
		// Stars at 10 is then refused.
		assertEquals("2", account.selectAccount().Token);
		assertEquals("0", value("SELECT COUNT(*) FROM PurchaseHistroy"));
		// heart1 and heart3 are unlocked to status 2, while star1 stays locked at 1.
		assertEquals("2", status("heart1"));
		assertEquals("2", status("heart3"));
		assertEquals("1", status("star1"));
		// The refused request is not left queued to spend tokens silently on a later sync.
		assertEquals("0", value("SELECT COUNT(*) FROM StickerPurchaseHistroy"));
	}

	@Test
	public void dataManagerResetsAFreshInstallAndMigratesAcrossVersionChanges() throws Exception {
		// The flags are set to look like a used install, so the reset below shows in each of them.
		DataSyncManager dsm = DataSyncManager.getInstance(activity);
		dsm.setLogin(true);
		dsm.setFirstTime(false);

		new DataManager(viewItems, theme).sync();

		assertFalse(dsm.isLogin());
		assertTrue(dsm.isFirstTime());
		assertTrue(dsm.isFirstTimeTutorial());
		// After the reset, the stored dbVersion equals the theme's, so a later DataManager.sync
		// sees no version change until the loop overwrites it.
		assertEquals(theme.getString("dbVersion"), activity.getSharedPreferences(DataManager.sharedPreferences, Context.MODE_PRIVATE).getString("dbVersion", null));

		// Two version changes in a row: each empties the sticker tables and leaves no *_temp table.
		for (int change = 0; change < 2; change++) {
			// One Device reads the bundled JSON and a second one seeds the sticker tables from it,
			// so there are rows for the migration to clear.
			new Device(activity, viewItems, theme).localSyncSticker(new Device(activity, viewItems, theme).dictionaryWithContentsOfJSONObject("local_sticker.json"), false);
			assertNotEquals("0", value("SELECT COUNT(*) FROM Sticker"));
			// commit rather than apply writes the preference before returning, so the next
			// DataManager.sync reads "0" as the stored version.
			activity.getSharedPreferences(DataManager.sharedPreferences, Context.MODE_PRIVATE).edit().putString("dbVersion", "0").commit();

			new DataManager(viewItems, theme).sync();

			assertEquals("0", value("SELECT COUNT(*) FROM Sticker"));
			assertEquals("0", value("SELECT COUNT(*) FROM StickerGroup"));
			assertEquals("0", value("SELECT COUNT(*) FROM StickerGroupCategory"));
			// The ESCAPE clause makes the underscore literal, so only names ending in _temp count.
			// The second pass checks that a migration still clears the tables after an earlier
			// one.
			assertEquals("0", value("SELECT COUNT(*) FROM sqlite_master WHERE name LIKE '%\\_temp' ESCAPE '\\'"));
		}
	}
}
