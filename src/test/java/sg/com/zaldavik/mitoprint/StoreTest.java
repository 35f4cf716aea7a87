/*
 * Tests the sticker store against a server started at the app's url setting, with MainActivity
 * built and settled before each test. The helpers open the store through MainActivity's store
 * button, open a group's detail screen, and return to the store by driving its lifecycle, because
 * Robolectric does not bring it back by itself. Assertions read bound list rows, toasts, the local
 * Sticker, PurchaseHistroy and StickerPurchaseHistroy tables, and the downloaded files. Call order
 * matters: the paid tests call signIn before openStore, and buyFirstPack needs the store to be
 * open already.
 */
package sg.com.zaldavik.mitoprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingStandIn;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.zaldavik.mitoprint.purchase.InAppPurchase;
import com.zaldavik.mitoprint.stickertype.StickerFileManager;

import java.io.File;

import library.main.databaselitesql.DataHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.MitoServer;
import server.TestServers;
import sg.com.zaldavik.mitoprint.library.Utility;
import sg.com.zaldavik.mitoprint.library.custom.CustomDisplayImageView;

/**
 * The sticker store from MainActivity's store button against the replacement server: the list,
 * downloading a free group, buying a paid one with tokens, and buying tokens through the billing
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	/**
	 * Started in setUp and stopped in tearDown.
	 */
	private MitoServer server;
	private MainActivity main;
	/**
	 * The controller is kept so that backToStore can drive the store's lifecycle again; store is
	 * the activity it holds.
	 */
	private ActivityController<StoreActivity> storeScreen;
	private StoreActivity store;
	/**
	 * Set only by buyFirstPack, so tests read it only after calling that helper.
	 */
	private InAppBillingStandIn billing;

	@Before
	public void setUp() throws Exception {
		// Runs before the server and the activity are created, so MainActivity starts from the
		// state newInstall leaves.
		AppFlow.newInstall();
		server = TestServers.start(RuntimeEnvironment.getApplication().getString(R.string.url));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Every action in this class that starts background work is followed by AppFlow.settle;
		// here it waits for MainActivity's start-up work.
		AppFlow.settle();
	}

	@After
	public void tearDown() {
		// FacebookSdk.setProfile is a static call, so a profile set by signIn would otherwise
		// carry over into the next test.
		FacebookSdk.setProfile(null);
		// Stays null if TestServers.start threw in setUp.
		if (server != null)
			server.stop();
	}

	/** Signs in with Facebook on MainActivity (the stand-in's sign-in screen answers). */
	private void signIn() throws Exception {
		// This JSON is the profile that the sign-in flow hands back to MainActivity.
		FacebookSdk.setProfile(new JSONObject("{\"id\":\"fb-12\",\"name\":\"Ann Lee\",\"first_name\":\"Ann\","
				+ "\"last_name\":\"Lee\",\"email\":\"ann@example.com\",\"gender\":\"female\"}"));
		main.findViewById(R.id.login_button).performClick();
		// Robolectric only records the activity started for a result. The test builds that
		// FacebookActivity from the captured intent and passes its result code and result intent
		// back into main.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		Activity screen = Robolectric.buildActivity(FacebookActivity.class, started.intent).create().get();
		shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		AppFlow.settle();
	}

	private void openStore() throws Exception {
		// Calls onClick directly; the store launch shows up only as a recorded intent, which is
		// checked and then used to build the store.
		main.onClick(main.findViewById(R.id.btn_store));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(StoreActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume.
		storeScreen = Robolectric.buildActivity(StoreActivity.class, intent).setup();
		store = storeScreen.get();
		AppFlow.settle();
	}

	/**
	 * Binds each row with a fresh view and compares its title text, returning the first match. A
	 * missing title fails the test instead of returning -1.
	 */
	private int position(String title) {
		ListView list = store.findViewById(R.id.lv_sticker_group);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (text(list.getAdapter().getView(i, null, list), R.id.txt_title).equals(title))
				return i;
		throw new AssertionError("no row " + title);
	}

	/** The store's row of the group with this title, as the list binds it. */
	private View row(String title) {
		ListView list = store.findViewById(R.id.lv_sticker_group);
		// Binds a new view on every call, so an assertion sees the row as the adapter binds it
		// now, after any refresh.
		return list.getAdapter().getView(position(title), null, list);
	}

	private StoreDetailActivity openGroup(String title) throws Exception {
		ListView list = store.findViewById(R.id.lv_sticker_group);
		// Passes a null view and id 0; only the position picks the group.
		list.performItemClick(null, position(title), 0);
		AppFlow.settle();
		return AppFlow.next(store, StoreDetailActivity.class);
	}

	/** Back from a screen above the store: it closes and the store comes to the front again. */
	private void backToStore(Activity from) {
		from.findViewById(R.id.btn_back).performClick();
		// The back button has to finish the screen above the store; if it did not, the lifecycle
		// replay below would be meaningless.
		assertTrue(from.isFinishing());
		// Replays the store's lifecycle by hand, the way it would return to the front. This is
		// what lets later checks see the refreshed balance and download badges; the idle() call
		// then runs any work that was posted.
		storeScreen.pause().stop().restart().start().resume();
		AppFlow.idle();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The image of the view once its background load has delivered it; null if none came. */
	private static Bitmap loaded(CustomDisplayImageView view) {
		// Makes up to 30 idle passes and stops as soon as the bitmap arrives; after 30 passes with
		// no bitmap it returns null.
		for (int i = 0; i < 30 && view.getBm() == null; i++)
			AppFlow.idle();
		return view.getBm();
	}

	private String status(String sticCode) {
		// Reads the first row and first column. A code with no row throws instead of returning
		// null. These tests expect 1 while a group is locked, 2 once tokens are spent, and 3 once
		// downloaded.
		String[][] rows = new DataHelper(main).selectTBFromQuery("SELECT StatusID FROM Sticker WHERE SticCode = '" + sticCode + "'");
		return rows[0][0];
	}

	private String count(String table) {
		// COUNT(*) always gives one row, returned as text, for example "0".
		return new DataHelper(main).selectTBFromQuery("SELECT COUNT(*) FROM " + table)[0][0];
	}

	private File downloaded(String folder, String sticCode) {
		// For example, downloaded("bubble", "talk3") is the file named by the md5 of "talk3" in
		// the bubble folder under the sticker directory.
		return new File(StickerFileManager.getStickerDir(main), folder + "/" + Utility.md5(sticCode));
	}

	private void confirm() throws Exception {
		// Expects a dialog to have been shown; without one the latest dialog is null and the click
		// throws.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFlow.settle();
	}

	@Test
	public void listShowsTheServersGroupsNewestFirstWithPricesBadgesAndBalance() throws Exception {
		openStore();

		ListView list = store.findViewById(R.id.lv_sticker_group);
		String[] titles = { "Sparkle", "Party", "Shout", "Talk", "Stars", "Hearts", "Pens", "Classic", "Smiles" };
		assertEquals(titles.length, list.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], text(list.getAdapter().getView(i, null, list), R.id.txt_title));
		assertEquals("3", text(row("Hearts"), R.id.txt_no_token));
		assertEquals("free", text(row("Talk"), R.id.txt_no_token));
		// Stars sells locked stickers beside a free sample: a trial. Smiles is all on the device.
		assertEquals(View.VISIBLE, row("Stars").findViewById(R.id.txt_trial).getVisibility());
		assertEquals(View.GONE, row("Stars").findViewById(R.id.txt_dl).getVisibility());
		assertEquals(View.VISIBLE, row("Smiles").findViewById(R.id.txt_dl).getVisibility());
		assertEquals(View.GONE, row("Hearts").findViewById(R.id.txt_dl).getVisibility());
		assertEquals(View.GONE, row("Hearts").findViewById(R.id.txt_trial).getVisibility());
		assertEquals("0", text(store, R.id.txt_no));
		// A group not bundled with the app shows the preview fetched from the server.
		assertNotNull(loaded(row("Hearts").findViewById(R.id.img_sticker_group_display)));
	}

	@Test
	public void freeGroupDownloadsAndItsStickersShowInTheDecoratingTool() throws Exception {
		openStore();
		StoreDetailActivity detail = openGroup("Talk");
		assertEquals(detail.getString(R.string.lbl_download), text(detail, R.id.btn_download));

		detail.findViewById(R.id.btn_download).performClick();
		AppFlow.settle();

		assertEquals(detail.getString(R.string.downloaded_successfully), ShadowToast.getTextOfLatestToast());
		assertEquals("3", status("talk3"));
		assertTrue(downloaded("bubble", "talk3").length() > 0);
		assertFalse(detail.findViewById(R.id.btn_download).isEnabled());
		backToStore(detail);
		assertEquals(View.VISIBLE, row("Talk").findViewById(R.id.txt_dl).getVisibility());

		// Decorating a 40x30 blue photo shows the download in the bubble tool.
		PhotoDecorateActivity decorate = AppFlow.decorate(AppFlow.photo("trip.png", 40, 30, Color.BLUE));
		decorate.onClick(decorate.findViewById(R.id.btn_bubble));
		ViewGroup bar = decorate.findViewById(R.id.le_2nd_layer).findViewById(R.id.le_category);
		// The category's icon is not on the device; it comes from the server.
		assertNotNull(loaded(bar.getChildAt(0).findViewById(R.id.img_category_display)));
		bar.getChildAt(0).performClick();
		AppFlow.idle();
		ListView groups = decorate.findViewById(R.id.lv_category);
		GridView talk = groups.getChildAt(0).findViewById(R.id.gd_sticker);
		// The plain bubble, then the Talk group's stickers on the device.
		assertEquals(4, talk.getAdapter().getCount());
		assertEquals("bubble/talk3", ((JSONObject) talk.getAdapter().getItem(3)).getString("path"));
	}

	@Test
	public void paidGroupWithoutTokensIsRefusedAndStaysLocked() throws Exception {
		signIn();
		openStore();
		StoreDetailActivity detail = openGroup("Hearts");
		assertEquals(String.format(detail.getString(R.string.lbl_buy_for_tokens), "3"), text(detail, R.id.btn_download));

		detail.findViewById(R.id.btn_download).performClick();
		confirm();

		assertEquals(detail.getString(R.string.not_enough_tokens), ShadowToast.getTextOfLatestToast());
		assertEquals("1", status("heart1"));
		assertEquals("1", status("heart3"));
		assertEquals(String.format(detail.getString(R.string.lbl_buy_for_tokens), "3"), text(detail, R.id.btn_download));
		assertEquals("0", text(detail, R.id.txt_no));
		assertFalse(downloaded("sticker", "heart1").exists());
		// The refused request is not left queued to spend tokens on a later sync.
		assertEquals("0", count("StickerPurchaseHistroy"));
	}

	/** Opens InAppPurchaseActivity from the store, with the billing stand-in bound, and taps the first pack. */
	private InAppPurchaseActivity buyFirstPack() throws Exception {
		// Registered for the billing bind intent before the purchase button is clicked, so that
		// InAppPurchaseActivity's bindService reaches this object.
		billing = new InAppBillingStandIn(RuntimeEnvironment.getApplication());
		billing.addProduct("token_5", "$0.99");
		billing.addProduct("token_12", "$1.99");
		billing.addProduct("token_30", "$3.99");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(InAppBillingStandIn.BIND_ACTION).setPackage(InAppBillingStandIn.PACKAGE),
				new ComponentName(InAppBillingStandIn.PACKAGE, "InAppBillingService"), billing);
		store.findViewById(R.id.btn_purchase_token).performClick();
		InAppPurchaseActivity purchase = AppFlow.next(store, InAppPurchaseActivity.class);
		AppFlow.settle();
		ListView products = purchase.findViewById(R.id.lv_product);
		// Row 0 shows $0.99, the price registered for token_5.
		View first = products.getAdapter().getView(0, null, products);
		assertEquals("$0.99", text(first, R.id.txt_product_price));
		// The tap raises a confirmation dialog. Confirming it launches the billing intent sender,
		// whose request code is checked below.
		products.performItemClick(first, 0, 0);
		AppFlow.idle();
		confirm();
		assertEquals(InAppPurchase.REQUEST_CODE, shadowOf(purchase).getLastIntentSenderRequest().requestCode);
		return purchase;
	}

	@Test
	public void tokensFromAPaidPackBuyThePaidGroupWhichThenDownloads() throws Exception {
		signIn();
		openStore();
		InAppPurchaseActivity purchase = buyFirstPack();
		// pay returns the result intent. Its INAPP_PURCHASE_DATA purchaseToken is recorded as paid
		// on the server, so the server's check credits the 5 tokens when the result is delivered.
		Intent paid = billing.pay("token_5");
		server.billing().setPaid(new JSONObject(paid.getStringExtra("INAPP_PURCHASE_DATA")).getString("purchaseToken"), "token_5");
		shadowOf(purchase).callOnActivityResult(InAppPurchase.REQUEST_CODE, Activity.RESULT_OK, paid);
		AppFlow.settle();
		assertEquals(purchase.getString(R.string.tokens_purchased), ShadowToast.getTextOfLatestToast());
		backToStore(purchase);
		assertEquals("5", text(store, R.id.txt_no));

		StoreDetailActivity detail = openGroup("Hearts");
		detail.findViewById(R.id.btn_download).performClick();
		confirm();
		assertEquals(detail.getString(R.string.sticker_group_purchased), ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(detail, R.id.txt_no));
		assertEquals("2", status("heart1"));
		detail.findViewById(R.id.btn_download).performClick();
		AppFlow.settle();

		assertEquals("3", status("heart1"));
		assertEquals("3", status("heart3"));
		assertTrue(downloaded("sticker", "heart2").length() > 0);
		backToStore(detail);
		// The download spends nothing more, so the balance stays at 2.
		assertEquals("2", text(store, R.id.txt_no));
		assertEquals(View.VISIBLE, row("Hearts").findViewById(R.id.txt_dl).getVisibility());
	}

	@Test
	public void tokenPurchaseLeftUnpaidCreditsNothing() throws Exception {
		signIn();
		openStore();
		InAppPurchaseActivity purchase = buyFirstPack();

		// The stand-in's purchase screen takes no payment.
		shadowOf(purchase).callOnActivityResult(InAppPurchase.REQUEST_CODE, Activity.RESULT_CANCELED, billing.declinedResult());
		AppFlow.settle();
		assertEquals(purchase.getString(R.string.purchase_cancelled), ShadowToast.getTextOfLatestToast());

		// A second try is possible; paid on the device, the server's check finds it unpaid.
		ListView products = purchase.findViewById(R.id.lv_product);
		// Taps row 0 again with a null view; only the position is used.
		products.performItemClick(null, 0, 0);
		AppFlow.idle();
		confirm();
		shadowOf(purchase).callOnActivityResult(InAppPurchase.REQUEST_CODE, Activity.RESULT_OK, billing.pay("token_5"));
		AppFlow.settle();
		assertEquals(purchase.getString(R.string.purchase_queued), ShadowToast.getTextOfLatestToast());

		backToStore(purchase);
		assertEquals("0", text(store, R.id.txt_no));
		assertEquals("1", count("PurchaseHistroy"));
	}
}
