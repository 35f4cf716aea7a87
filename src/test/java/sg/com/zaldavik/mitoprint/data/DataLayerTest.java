/*
 * Exercises the local SQLite tables through Account, Sticker, StickerGroup and
 * StickerGroupCategory, each built on a plain Activity with the ViewItems instance bound to it.
 * Most tests call checkTable before inserting, feed rows as JSONArrays keyed like the server's
 * fields, and check the result through the data classes or raw DataHelper queries. The helpers at
 * the end build those JSON rows; bundledStickerCode picks a sticker code that exists in the app's
 * assets.
 */
package sg.com.zaldavik.mitoprint.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zaldavik.mitoprint.model.AccountModel;
import com.zaldavik.mitoprint.stickertype.StickerFileManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import library.main.databaselitesql.DataHelper;
import library.main.pagecontent.ViewItems;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The local tables the app's jobs rest on, through the data classes on an activity.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	private Activity activity;
	private ViewItems viewItems;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Binds the ViewItems instance to this test's activity before any data class is built with
		// it.
		viewItems = ViewItems.setInstance(activity);
	}

	@Test
	public void accountRebuildKeepsRowAndAnonymousAccountIsMadeOnce() throws Exception {
		// An older, narrower Account table with one row.
		DataHelper dh = new DataHelper(activity);
		// A three-column Account table with one row (77, 12, 5), which checkTable has to rebuild.
		dh.createTB("Account", new String[] { "AccJointID", "Token", "Point" });
		dh.insertTBFLD("Account", new String[] { "AccJointID", "Token", "Point" }, new String[] { "77", "12", "5" });

		Account account = new Account(activity, viewItems, null);
		// Rebuilds Account with 25 columns. The checks below show that Account_temp is gone
		// afterwards and that the row's AccJointID 77 and Token 12 survive.
		account.checkTable();

		List<String> columns = Arrays.asList(new DataHelper(activity).selectColumnNMFromTB("Account"));
		assertEquals(25, columns.size());
		assertTrue(columns.contains("OSTypeID"));
		assertEquals(0, new DataHelper(activity).selectTBFromQuery("SELECT name FROM sqlite_master WHERE name = 'Account_temp'").length);
		AccountModel kept = account.selectAccount();
		assertEquals("77", kept.AccJointID);
		assertEquals(12, account.selectAccountToken());

		// With no row, one anonymous account is made, and only one.
		account.clearTable();
		// Called twice: the second call finds the row made by the first and adds none, which the
		// one-row AssoID query with an empty condition confirms.
		account.checkAccountExistInLocal();
		account.checkAccountExistInLocal();
		assertEquals(1, new DataHelper(activity).selectTBFLD("Account", new String[] { "AssoID" }, "").length);
		AccountModel anonymous = account.selectAccount();
		assertEquals("Anonymous", anonymous.DisplayName);
		assertEquals("0", anonymous.AssoID);
		assertEquals("2", anonymous.OSTypeID);
		assertEquals(0, account.selectAccountToken());
	}

	@Test
	public void insertFromJsonLocksTypeOneAndMarksBundledAsOnDisk() throws Exception {
		String bundled = bundledStickerCode();
		Sticker sticker = new Sticker(activity, viewItems, null);
		sticker.checkTable();
		// Three cases: type 1 with a bundled code is locked (1); type 2 with a bundled code counts
		// as on disk (3), and its stored Json also reads statusid 3; type 2 with an unbundled code
		// stays at 2.
		sticker.insertFromJson(new JSONArray()
				.put(stickerJson("1", "10", bundled, "1"))
				.put(stickerJson("2", "10", bundled, "2"))
				.put(stickerJson("3", "10", "not_bundled", "2")));

		assertEquals("1", sticker.selectStickerByID("1").get(0).StatusID);
		assertEquals("3", sticker.selectStickerByID("2").get(0).StatusID);
		assertEquals("2", sticker.selectStickerByID("3").get(0).StatusID);
		assertEquals("3", new JSONObject(sticker.selectStickerByID("2").get(0).Json).getString("statusid"));
	}

	@Test
	public void categoryJsonListsOnlyDownloadedStickers() throws Exception {
		String bundled = bundledStickerCode();
		StickerGroupCategory category = new StickerGroupCategory(activity, viewItems, null);
		StickerGroup group = new StickerGroup(activity, viewItems, null);
		Sticker sticker = new Sticker(activity, viewItems, null);
		category.checkTable();
		group.checkTable();
		sticker.checkTable();

		category.insertFromJson(new JSONArray()
				.put(new JSONObject().put("SticGrpCatID", "1").put("SticGrpCatName", "Faces").put("SticGrpCatPath", "cat/faces.png"))
				.put(new JSONObject().put("SticGrpCatID", "2").put("SticGrpCatName", "Locked").put("SticGrpCatPath", "cat/locked.png")));
		group.insertFromJson(new JSONArray().put(groupJson("10", "1")).put(groupJson("20", "2")), false);
		// Of these rows, only sticker 1 should reach category 1's panel: sticker 2 is not on disk,
		// sticker 3 is type 1 and so locked, and sticker 4 belongs to group 20 in category 2.
		sticker.insertFromJson(new JSONArray()
				.put(stickerJson("1", "10", bundled, "2"))
				.put(stickerJson("2", "10", "not_bundled", "2"))
				.put(stickerJson("3", "10", bundled, "1"))
				.put(stickerJson("4", "20", bundled, "1")));

		JSONArray panels = category.getCategoryByStickerCategoryIDJson("1");

		assertEquals(1, panels.length());
		JSONObject faces = panels.getJSONObject(0);
		assertEquals("Faces", faces.getString("title"));
		// Kept as "folder/name", which the panels split to find the category icon.
		assertEquals("cat/faces", faces.getString("path"));
		JSONArray groups = faces.getJSONArray("data");
		assertEquals(1, groups.length());
		assertEquals("10", groups.getJSONObject(0).getString("id"));
		JSONArray stickers = groups.getJSONObject(0).getJSONArray("data");
		assertEquals(1, stickers.length());
		assertEquals("1", stickers.getJSONObject(0).getString("id"));
		assertEquals("sticker/" + bundled, stickers.getJSONObject(0).getString("path"));
	}

	@Test
	public void valueHoldingQuotesRoundTrips() throws Exception {
		Account account = new Account(activity, viewItems, null);
		AccountModel model = new AccountModel();
		model.AccJointID = "j'1";
		model.DisplayName = "O'Neil \"Bob\"";
		model.Token = "3";
		// The key, the name and the token all go through insert and then update; both string
		// values contain single and double quotes.
		account.insert(model);

		model.Token = "9";
		account.update(model);

		AccountModel stored = account.selectAccount();
		assertEquals("O'Neil \"Bob\"", stored.DisplayName);
		assertEquals("j'1", stored.AccJointID);
		assertEquals("9", stored.Token);

		// a store group named with quotes keeps its place, and the groups after it theirs
		StickerGroup group = new StickerGroup(activity, viewItems, null);
		group.checkTable();
		group.insertFromJson(new JSONArray().put(groupJson("2", "1").put("SticGrpName", "Mei's \"Best\"")).put(groupJson("1", "1")), true);
		// The store JSON takes each title from SticGrpName.
		JSONArray store = group.getStoreGroupJson();
		assertEquals(2, store.length());
		assertEquals("Mei's \"Best\"", store.getJSONObject(0).getString("title"));
		assertEquals("Group 1", store.getJSONObject(1).getString("title"));
	}

	private String bundledStickerCode() throws Exception {
		// Fails early if assets/sticker is empty; the file name without its extension serves as a
		// SticCode that counts as bundled.
		List<String> files = new ArrayList<String>(Arrays.asList(activity.getAssets().list("sticker")));
		assertFalse("a sticker bundled in assets/sticker", files.isEmpty());
		return StickerFileManager.getFileNameOnly(files.get(0));
	}

	/**
	 * SticCatID is fixed at 1 and SticBruID at 0; only id, group, code and type vary between test
	 * rows.
	 */
	private static JSONObject stickerJson(String id, String groupID, String code, String typeID) throws Exception {
		return new JSONObject().put("SticID", id).put("SticGrpID", groupID).put("SticCode", code)
				.put("SticCatID", "1").put("SticTypeID", typeID).put("SticBruID", "0");
	}

	/**
	 * Every group is free (Token 0). Its title is "Group " plus the id, which later checks compare
	 * against.
	 */
	private static JSONObject groupJson(String id, String categoryID) throws Exception {
		return new JSONObject().put("SticGrpID", id).put("SticGrpCatID", categoryID).put("SticGrpName", "Group " + id)
				.put("SticGrpNamespace", "ns" + id).put("SticGrpPath", "http://localhost/g" + id + "/")
				.put("SticGrpTypeID", "1").put("SticDescription", "").put("SticHashTag", "#g" + id)
				.put("Token", "0").put("dtModifiedDate", "1424802062").put("DisplaySticPath", "sticker/g" + id);
	}
}
