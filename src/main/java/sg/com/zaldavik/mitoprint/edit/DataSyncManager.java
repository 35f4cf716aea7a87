/*
 * Holds user and refresh flags in one private preferences file, behind a single shared instance.
 * Each setter writes its flag with commit, and each getter reads the flag back from the file with
 * its own default, so values survive restarts. Login is also cached in memory: it is loaded once
 * when the instance is built and kept in step by setLogin. The changing flag lives only in memory.
 */
package sg.com.zaldavik.mitoprint.edit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import library.main.general.LibraryTools;

public class DataSyncManager {
	/**
	 * File name for all the flags; each constant below is a key in that file.
	 */
	static final String NAME = "WPH_Shared_Preferences";

	static final String LOGIN = "LOGIN";
	static final String FIRSTTIME = "FIRST_TIME";
	static final String INSTALOGIN = "INSTALOGIN";
	static final String STICKERREFRESH = "STICKERREFRESH";
	static final String BUBBLEREFRESH = "BUBBLEREFRESH";
	static final String BRUSHSTICKERREFRESH = "BRUSHSTICKERREFRESH";
	static final String FRAMEREFRESH = "FRAMEREFRESH";
	static final String FIRSTTIMETUTORIAL = "FIRSTTIMETUTORIAL";
	static final String SHORTCUT = "SHORTCUT";

	private SharedPreferences settings;
	/**
	 * Cached copy of LOGIN, so isLogin and canSync need not read the file.
	 */
	private boolean login = false;
	private Activity activity;
	/**
	 * Single shared instance, built on the first getInstance call.
	 */
	private static DataSyncManager dataSyncManager = null;
	/**
	 * Not persisted: it starts true for each new instance and is lost when the process ends.
	 */
	private boolean changing = true;

	private DataSyncManager(Activity activity) {
		this.activity = activity;
		settings = activity.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		login = settings.getBoolean(LOGIN, false);
	}

	/**
	 * Only the activity from the first call is kept; later arguments are ignored.
	 */
	public static DataSyncManager getInstance(Activity activity) {
		if (dataSyncManager == null) {
			dataSyncManager = new DataSyncManager(activity);
		}
		return dataSyncManager;
	}

	/**
	 * Defaults to true, so a file with no entry counts as first time.
	 */
	public boolean isFirstTime() {
		return settings.getBoolean(FIRSTTIME, true);
	}

	public void setFirstTime(boolean value) {
		SharedPreferences.Editor speEditor = settings.edit();
		speEditor.putBoolean(FIRSTTIME, value);
		speEditor.commit();
	}

	/**
	 * Returns the cached value, not a fresh read of the file.
	 */
	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean value) {
		SharedPreferences.Editor speEditor = settings.edit();
		speEditor.putBoolean(LOGIN, value);
		speEditor.commit();
		// The field is updated after the commit, so memory matches the stored value.
		login = value;
	}

	public boolean isInstaLogin() {
		return settings.getBoolean(INSTALOGIN, false);
	}

	public void setInstaLogin(boolean value) {
		SharedPreferences.Editor speEditor = settings.edit();
		speEditor.putBoolean(INSTALOGIN, value);
		speEditor.commit();
	}

	/**
	 * True only when the user is logged in and LibraryTools reports a network for the kept
	 * activity.
	 */
	public boolean canSync() {
		return login && LibraryTools.isNetworkAvailable(activity);
	}

	public boolean isChanging() {
		return changing;
	}

	public void setChanging(boolean changing) {
		this.changing = changing;
	}

	/**
	 * Each refresh flag reads as true until something stores false.
	 */
	public boolean isStickerRefresh() {
		return settings.getBoolean(STICKERREFRESH, true);
	}

	public void setStickerRefresh(boolean value) {
		SharedPreferences.Editor speEditor = settings.edit();
		speEditor.putBoolean(STICKERREFRESH, value);
		speEditor.commit();
	}

	public boolean isBubbleRefresh() {
		return settings.getBoolean(BUBBLEREFRESH, true);
	}

	public void setBubbleRefresh(boolean value) {
		SharedPreferences.Editor speEditor = settings.edit();
		speEditor.putBoolean(BUBBLEREFRESH, value);
		speEditor.commit();
	}

	public boolean isBrushStickerRefresh() {
		return settings.getBoolean(BRUSHSTICKERREFRESH, true);
	}

	public void setBrushStickerRefresh(boolean value) {
		SharedPreferences.Editor speEditor = settings.edit();
		speEditor.putBoolean(BRUSHSTICKERREFRESH, value);
		speEditor.commit();
	}

	public boolean isFrameRefresh() {
		return settings.getBoolean(FRAMEREFRESH, true);
	}

	public void setFrameRefresh(boolean value) {
		SharedPreferences.Editor speEditor = settings.edit();
		speEditor.putBoolean(FRAMEREFRESH, value);
		speEditor.commit();
	}
	
	/**
	 * Defaults to false, unlike the refresh and first-time flags.
	 */
	public boolean isShortcut() {
		return settings.getBoolean(SHORTCUT, false);
	}

	public void setShortcut(boolean value) {
		SharedPreferences.Editor speEditor = settings.edit();
		speEditor.putBoolean(SHORTCUT, value);
		speEditor.commit();
	}
	
	public boolean isFirstTimeTutorial() {
		return settings.getBoolean(FIRSTTIMETUTORIAL, true);
	}
	
	public void setFirstTimeTutorial(boolean value) {
		SharedPreferences.Editor speEditor = settings.edit();
		speEditor.putBoolean(FIRSTTIMETUTORIAL,value);
		speEditor.commit();
	}

}
