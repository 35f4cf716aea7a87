/*
 * Keeps the app's local sticker data in step with the database version that the theme declares.
 * sync compares the version stored in private preferences with the theme's version. On first run
 * it only clears caches and sign-in state. On a mismatch it renames, clears and drops the old
 * tables, then creates the new ones. In both cases it stores the theme's version, so later calls
 * do nothing. clearApplicationCache and clearFirstStickerGroup are the reset steps, and deleteDir
 * is a separate recursive delete.
 */
package sg.com.zaldavik.mitoprint.edit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.login.LoginManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zaldavik.backup2016012101.Sticker2;
import com.zaldavik.backup2016012101.StickerGroup2;
import com.zaldavik.backup2016012101.StickerGroupCategory2;

import java.io.File;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import sg.com.zaldavik.mitoprint.data.Combo;
import sg.com.zaldavik.mitoprint.data.ComboSet;
import sg.com.zaldavik.mitoprint.data.Sticker;
import sg.com.zaldavik.mitoprint.data.StickerGroup;
import sg.com.zaldavik.mitoprint.data.StickerGroupCategory;

public class DataManager {
	/**
	 * Key looked up in the theme for the target version; sync writes the same text literally as
	 * its preferences key.
	 */
	static final String dbVersionNM = "dbVersion";
	/**
	 * Name of the private preferences file that holds the last synced version.
	 */
	public static final String sharedPreferences = "sg.com.zaldavik.mitoprint.DataManager";
	/**
	 * Used as a preferences file name, not a key, by clearFirstStickerGroup.
	 */
	public static final String FIRST_TIME = "sg.com.zaldavik.mitoprint.FIRST_TIME";
	public static final String FIRST_TIME_STICKER_GROUP = "sg.com.zaldavik.mitoprint.FIRST_TIME_STICKER_GROUP";
	private final String TAG = getClass().getName() + " - ";
	private ViewItems viewItems;
	private SharedPreferences settings;
	private String dbVersion;
	private Theme theme;
	

	/**
	 * The target version is read once here, so later theme changes are not seen by this instance.
	 */
	public DataManager(ViewItems viewItems, Theme theme) {
		this.viewItems = viewItems;
		this.theme = theme;
		dbVersion = theme.getString(dbVersionNM);
		settings = viewItems.getActivity().getSharedPreferences(sharedPreferences, Context.MODE_PRIVATE);
	}

	public void sync() {
		// "-1" marks that no version has been stored yet, as when the preferences file is empty.
		String dbV = settings.getString("dbVersion", "-1");
		// The match is case-insensitive: a stored "2B" and a theme "2b" count as current, so
		// nothing runs and nothing is rewritten.
		if (dbV.equalsIgnoreCase(dbVersion)) {
			Log.i(TAG + "sync", "No Upgrade.");
			return;
		} 
		// With no stored version only caches and sign-in state are reset; no tables are touched.
		if (dbV.equalsIgnoreCase("-1")) {
			// Reset
			clearApplicationCache();
			Log.e(TAG + "sync", "New Download.");
		} else {
			if (!dbVersion.equalsIgnoreCase(dbV)) {
				Sticker2 sticker = new Sticker2(viewItems.getActivity(), viewItems, theme);
				StickerGroup2 stickerGroup = new StickerGroup2(viewItems.getActivity(), viewItems, theme);
				StickerGroupCategory2 stickerGroupC = new StickerGroupCategory2(viewItems.getActivity(), viewItems, theme);
				// The renames run first, before clearFirstStickerGroup clears these same tables
				// and before their deleteTable calls below.
				sticker.rename2016012101();
				stickerGroup.rename2016012101();
				stickerGroupC.rename2016012101();
				clearFirstStickerGroup();
				clearApplicationCache();

				Log.e(TAG + "sync", "Version name not same!");

				// checkTable is called before deleteTable on each combo table; both combo tables
				// are dropped and are not recreated here.
				Combo combo = new Combo(viewItems.getActivity(), viewItems, theme);
				combo.checkTable();
				combo.deleteTable();
				
				ComboSet comboset = new ComboSet(viewItems.getActivity(), viewItems, theme);
				comboset.checkTable();
				comboset.deleteTable();
				
				stickerGroup.deleteTable();
				sticker.deleteTable();
				stickerGroupC.deleteTable();
				
				Sticker sticker1 = new Sticker(viewItems.getActivity(), viewItems, theme);
				StickerGroup stickerGroup1 = new StickerGroup(viewItems.getActivity(), viewItems, theme);
				StickerGroupCategory stickerGroupC1 = new StickerGroupCategory(viewItems.getActivity(), viewItems, theme);
				
				// Only the three new sticker tables are checked, after the old ones have been
				// deleted.
				sticker1.checkTable();
				stickerGroup1.checkTable();
				stickerGroupC1.checkTable();
			}
		}
		// Both the first-run branch and the mismatch branch reach this point; storing the version
		// makes the next sync return early, and commit writes synchronously.
		SharedPreferences.Editor speEditor = settings.edit();
		speEditor.putString("dbVersion", dbVersion);
		speEditor.commit();

	}

	public void clearFirstStickerGroup() {
		// Sets the first-time sticker group flag back to true, then empties each old sticker table
		// after its checkTable call.
		SharedPreferences.Editor speEditor = viewItems.getActivity().getSharedPreferences(FIRST_TIME, Context.MODE_PRIVATE)
				.edit();
		speEditor.putBoolean(FIRST_TIME_STICKER_GROUP, true);
		speEditor.commit();
		StickerGroup2 table = new StickerGroup2(viewItems.getActivity(), viewItems, theme);
		table.checkTable();
		table.clearTable();

		Sticker2 table1 = new Sticker2(viewItems.getActivity(), viewItems, theme);
		table1.checkTable();
		table1.clearTable();

		StickerGroupCategory2 table2 = new StickerGroupCategory2(viewItems.getActivity(), viewItems, theme);
		table2.checkTable();
		table2.clearTable();
	}

	public void clearApplicationCache() {
		if (ImageLoader.getInstance() != null) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			// The clear calls below need an initialized loader, so one with the library's default
			// configuration is set up if none exists.
			if (!imageLoader.isInited()) {
				ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(viewItems.getActivity());
				imageLoader.init(config);
			}
			// Each clear has its own try, so a failure on the memory cache does not skip the disc
			// cache; errors are ignored.
			try {
				imageLoader.clearMemoryCache();
			} catch (Exception e) {
			}
			try {
				imageLoader.clearDiscCache();
			} catch (Exception e) {
			}
		}
		
		// Besides clearing images, this signs the user out: the stored login becomes false, the
		// Facebook session ends, and both first-time flags go back to true.
		DataSyncManager dsm = DataSyncManager.getInstance(viewItems.getActivity());
		if (dsm != null) {
			dsm.setLogin(false);
			LoginManager.getInstance().logOut();
			dsm.setFirstTime(true);
			dsm.setFirstTimeTutorial(true);
		}
	}

	/**
	 * Deletes depth first, children before the directory itself, since a non-empty directory
	 * cannot be deleted. It stops and returns false at the first child that fails, leaving the
	 * rest in place. It returns false for null and deletes a plain file directly.
	 */
	public boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		return dir != null && dir.delete();
	}

}
