/*
 * Tests Facebook sign-in, a cancelled sign-in, sign-out and a store purchase after sign-out, each
 * driving MainActivity's login button against a local test server and then reading the results
 * back from the app's SQLite tables, its singletons and the server's account API. setUp clears the
 * app's static singletons and the SDK profile, starts the server, and then builds MainActivity,
 * whose start-up work finishes before the test body runs. clickLogin relays the sign-in screen's
 * result back into MainActivity by hand. signIn queues an old purchase before signing in, so the
 * sign-in path has something to upload.
 */
package sg.com.zaldavik.mitoprint.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.zaldavik.mitoprint.model.AccountModel;
import com.zaldavik.mitoprint.stickertype.StickerFileManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;

import library.main.databaselitesql.DataHelper;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.MitoServer;
import server.TestServers;
import sg.com.zaldavik.mitoprint.AppFlow;
import sg.com.zaldavik.mitoprint.MainActivity;
import sg.com.zaldavik.mitoprint.R;
import sg.com.zaldavik.mitoprint.StoreActivity;
import sg.com.zaldavik.mitoprint.StoreDetailActivity;
import sg.com.zaldavik.mitoprint.data.Account;
import sg.com.zaldavik.mitoprint.data.PurchaseHistory;
import sg.com.zaldavik.mitoprint.data.StickerPurchaseHistory;
import sg.com.zaldavik.mitoprint.edit.DataSyncManager;

/**
 * Facebook sign-in and sign-out on MainActivity's login button (the stand-in's LoginButton, handed to
 * FacebookLogin), against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
	/**
	 * The profile the SDK hands the app: its id comes back as the AssoID the server keys the
	 * account on (serverAccount("fb-7")), and its location name feeds the country check in the
	 * first test.
	 */
	private static final String PROFILE = "{\"id\":\"fb-7\",\"name\":\"Mei Tan\",\"first_name\":\"Mei\","
			+ "\"last_name\":\"Tan\",\"email\":\"mei@example.com\",\"gender\":\"female\","
			+ "\"location\":{\"id\":\"110\",\"name\":\"Tokyo\"}}";

	private MitoServer server;
	private MainActivity main;
	private ViewItems viewItems;
	private Theme theme;

	@Before
	public void setUp() throws Exception {
		// The app's singletons outlive a test in Robolectric's sandbox; a new install starts without them.
		forget(User.class, "currentObject");
		forget(DataSyncManager.class, "dataSyncManager");
		forget(ViewItems.class, "currentCls");
		FacebookSdk.setProfile(null);
		// The server is started at the URL the app reads from its own resources, and before the
		// activity is built, so the activity's start-up requests reach it.
		server = TestServers.start(RuntimeEnvironment.getApplication().getString(R.string.url));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// AppFlow.settle follows every action that sets off app work, here the activity's
		// creation, and comes before anything is read back.
		AppFlow.settle();
		// Fetched only after MainActivity exists, so these are the instances the activity itself
		// uses; the tests pass them to Account, User and the history helpers.
		viewItems = ViewItems.getInstance(main);
		theme = Theme.getInstance(main, false);
	}

	@After
	public void tearDown() {
		// Cleared here as well as in setUp, so a signed-in profile cannot carry over into the next
		// test's start-up.
		FacebookSdk.setProfile(null);
		server.stop();
	}

	/**
	 * Nulls a static field by reflection; setAccessible allows private fields, and a renamed field
	 * makes getDeclaredField throw NoSuchFieldException, so setUp fails before any test runs.
	 */
	private static void forget(Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** A click on the login button; the stand-in's sign-in screen answers MainActivity. */
	private void clickLogin() throws Exception {
		main.findViewById(R.id.login_button).performClick();
		// The activity the button started for a result. The sign-in screen is built from that same
		// intent and only created, so its result is whatever its onCreate set. That result is then
		// passed to receiveResult together with the original intent, which is how Robolectric
		// matches it to the request code.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		Activity screen = Robolectric.buildActivity(FacebookActivity.class, started.intent).create().get();
		shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		AppFlow.settle();
	}

	private String value(String sql) {
		String[][] rows = new DataHelper(main).selectTBFromQuery(sql);
		// Gives the first column of the first row, or null when the query returns no rows; COUNT
		// queries therefore give text such as "0".
		return rows.length == 0 ? null : rows[0][0];
	}

	private JSONObject serverAccount(String assoID) throws Exception {
		try (InputStream in = new URL(server.baseUrl() + "/API/v2/Service/Retrieve_Account?AssoID=" + assoID
				+ "&OSTypeID=2").openStream()) {
			// Scanner with the \A delimiter reads the whole response body as one token; the
			// account data sits under "Responses", with the rows in "Data" and the access token
			// beside them. OSTypeID 2 is the ID that SyncTest finds for Android.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("Responses");
		}
	}

	/** Signs in PROFILE with a purchase from the app's old version waiting in Purchase (the Hearts group). */
	private void signIn() throws Exception {
		// The Purchase row is written before the profile is set and the button clicked, so it is
		// waiting when the sign-in flow starts.
		new DataHelper(main).insertTBFLD("Purchase", new String[] { "SticGrpID", "PurTypeID" },
				new String[] { "2", "1" });
		FacebookSdk.setProfile(new JSONObject(PROFILE));
		clickLogin();
	}

	@Test
	public void signedInProfileLogsInWithTheServersAccountAndToken() throws Exception {
		signIn();

		assertTrue(DataSyncManager.getInstance(main).isLogin());
		JSONObject onServer = serverAccount("fb-7");
		// The account row the server holds for fb-7; the local Account copy must carry the same
		// joint ID and token count.
		JSONObject serverRow = onServer.getJSONArray("Data").getJSONObject(0);
		AccountModel local = new Account(main, viewItems, theme).selectAccount();
		assertEquals(serverRow.getString("AccJointID"), local.AccJointID);
		assertEquals(serverRow.getString("Token"), local.Token);
		assertEquals(onServer.getString("Access_Token"), User.getInstance(main, viewItems, theme).getAccessToken());
		// The profile's location is geocoded: Tokyo gives Japan.
		assertEquals("108", serverRow.getString("CountryID"));
		assertEquals("Japan", local.City);
		// The old version's purchase was uploaded; the server grants no paid group on its word.
		assertEquals("0", value("SELECT COUNT(*) FROM Purchase"));
		assertEquals("1", value("SELECT StatusID FROM Sticker WHERE SticCode = 'heart1'"));
	}

	/**
	 * No profile is set here, so the sign-in screen answers without a signed-in user. The test
	 * checks that this clears a stale login flag rather than leaving it set. The access token
	 * becomes the empty string, not null.
	 */
	@Test
	public void cancelledLoginLeavesTheAppLoggedOut() throws Exception {
		// A login flag left behind by an earlier session; nobody is signed in to Facebook.
		DataSyncManager.getInstance(main).setLogin(true);

		clickLogin();

		assertFalse(DataSyncManager.getInstance(main).isLogin());
		assertEquals("", User.getInstance(main, viewItems, theme).getAccessToken());
		assertNull(new Account(main, viewItems, theme).selectAccount());
	}

	@Test
	public void logoutClearsTheAccountPurchasesAndDownloadedStickers() throws Exception {
		// Signing in first means the next click on the same button signs out.
		signIn();
		File stickerDir = StickerFileManager.getStickerDir(main);
		for (String folder : new String[] { "sticker", "bubble", "frame", "brush" }) {
			// mkdirs and createNewFile both return false when the path already exists, so these
			// assertions also show that the folders were absent before the test.
			assertTrue(new File(stickerDir, folder + "/sub").mkdirs());
			assertTrue(new File(stickerDir, folder + "/sub/file").createNewFile());
		}
		new PurchaseHistory(main, viewItems, theme).insertHistory("{\"Request\":{\"AssoID\":\"fb-7\","
				+ "\"OSTypeID\":\"2\",\"SKU\":\"token_5\",\"OrderID\":\"GPA.7\",\"PurchaseToken\":\"pt-7\"}}");
		new StickerPurchaseHistory(main, viewItems, theme).insertHistory("{\"Request\":{\"AssoID\":\"fb-7\","
				+ "\"OSTypeID\":\"2\",\"SticGrpID\":\"3\"}}");

		// No result is relayed here: sign-out starts no screen and only needs the app's work to
		// settle.
		main.findViewById(R.id.login_button).performClick();
		AppFlow.settle();

		assertFalse(DataSyncManager.getInstance(main).isLogin());
		assertNull(new Account(main, viewItems, theme).selectAccount());
		assertEquals("0", value("SELECT COUNT(*) FROM PurchaseHistroy"));
		assertEquals("0", value("SELECT COUNT(*) FROM StickerPurchaseHistroy"));
		// sticker, bubble and frame are deleted along with their contents, while brush and its
		// file survive sign-out.
		assertFalse(new File(stickerDir, "sticker").exists());
		assertFalse(new File(stickerDir, "bubble").exists());
		assertFalse(new File(stickerDir, "frame").exists());
		assertTrue(new File(stickerDir, "brush/sub/file").exists());
		// The store's groups were removed and synced again: the Hearts group is back, locked.
		assertEquals("true", value("SELECT Store FROM StickerGroup WHERE SticGrpID = '2'"));
		assertEquals("1", value("SELECT StatusID FROM Sticker WHERE SticCode = 'heart1'"));
	}

	@Test
	public void purchaseAfterLogoutChargesNoEarlierAccount() throws Exception {
		// A paid 5-token pack waits in the queue, so the login's purchase sync credits the account.
		server.billing().setPaid("pt-7", "token_5");
		// checkTable runs before insertHistory here because no sign-in has happened yet in this
		// test.
		PurchaseHistory queue = new PurchaseHistory(main, viewItems, theme);
		queue.checkTable();
		queue.insertHistory("{\"Request\":{\"AssoID\":\"fb-7\","
				+ "\"OSTypeID\":\"2\",\"SKU\":\"token_5\",\"OrderID\":\"GPA.7\",\"PurchaseToken\":\"pt-7\"}}");
		signIn();
		// After sign-in, the queued paid pack has been credited: the account on the server holds 5
		// tokens.
		assertEquals("5", serverAccount("fb-7").getJSONArray("Data").getJSONObject(0).getString("Token"));
		// The second click signs out, so the purchase that follows runs with no account.
		main.findViewById(R.id.login_button).performClick();
		AppFlow.settle();

		// The store's Hearts group (3 tokens), bought the way its screen does.
		main.onClick(main.findViewById(R.id.btn_store));
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		AppFlow.settle();
		ListView list = store.findViewById(R.id.lv_sticker_group);
		// Builds each row's view in turn and stops at the first row titled Hearts; that position
		// is then clicked.
		int hearts = 0;
		while (!((TextView) list.getAdapter().getView(hearts, null, list).findViewById(R.id.txt_title)).getText().toString().equals("Hearts"))
			hearts++;
		list.performItemClick(null, hearts, 0);
		AppFlow.settle();
		StoreDetailActivity detail = AppFlow.next(store, StoreDetailActivity.class);
		detail.findViewById(R.id.btn_download).performClick();
		// The dialog the download button opened; confirming it starts the purchase.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFlow.settle();

		// With no account, the purchase fails with the app's purchase_failed toast, and the user's
		// AssoID is the empty string.
		assertEquals(detail.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
		assertEquals("", User.getInstance(main, viewItems, theme).getAssoID());
		JSONObject earlier = serverAccount("fb-7");
		// The signed-out purchase must not touch the earlier account: its balance stays at 5.
		assertEquals("5", earlier.getJSONArray("Data").getJSONObject(0).getString("Token"));
		try (InputStream in = new URL(server.baseUrl() + "/API/v2/Service/Retrieve_Purchase_Free_Sticker?access_token="
				+ earlier.getString("Access_Token")).openStream()) {
			String owned = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			assertFalse(owned.contains("\"SticID\":\"3\""));
		}
	}
}
