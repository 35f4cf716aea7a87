/*
 * Tracks offline mode through two persisted settings: OfflineModeEnabled, whether offline use is
 * allowed, and OfflineModeOpen, whether offline mode is currently active. getInstance creates the
 * shared instance on its first call and keeps that call's ViewItems for reaching the Configuration
 * store. setOffline writes the enabled flag and then calls checkOnOffLineMode, which copies it
 * into the open flag. A background thread can set both flags from a web service answer.
 */
package library.main.general;

import android.util.Log;

import library.main.datamanager.WebService;
import library.main.pagecontent.ViewItems;
import library.main.setting.Configuration;
import library.main.theme.Theme;

public class LibraryOnOffLineManager {

	private ViewItems viewItems;

	public static volatile LibraryOnOffLineManager currentObject = null;

	public static LibraryOnOffLineManager getInstance(ViewItems context) {

		if (currentObject == null) {

			currentObject = new LibraryOnOffLineManager(context);

		}

		return currentObject;
	}

	private LibraryOnOffLineManager(ViewItems viewItems) {
		this.viewItems = viewItems;
	}

	// Status offline
	public void setOffline(boolean status) {

		Configuration conf = new Configuration(
				this.viewItems.getContext());
		// Each write checks for the setting first and chooses overwrite or add, so the setting is
		// created on first use.
		if (conf.isSettingExist("OfflineModeEnabled")) {
			conf.overwriteSetting("OfflineModeEnabled", status + "");
		} else {
			conf.addNewSetting("OfflineModeEnabled", status + "");
		}

		checkOnOffLineMode();
	}

	public boolean isOfflineEnable() {

		Configuration conf = new Configuration(
				this.viewItems.getContext());
		// getSetting yields a table whose first cell holds the value, with false as the default
		// when the setting is absent.
		boolean offlineModeEnable = Boolean.parseBoolean(conf.getSetting(
				"OfflineModeEnabled", "false")[0][0]);

		// Reading this flag has a side effect: when offline use is disabled, the open flag is
		// forced to false as well.
		if (!offlineModeEnable) {

			if (conf.isSettingExist("OfflineModeOpen")) {
				conf.overwriteSetting("OfflineModeOpen", "false");
			} else {
				conf.addNewSetting("OfflineModeOpen", "false");
			}

		}

		return offlineModeEnable;

	}

	public boolean checkOnOffLineMode() {

		Configuration conf = new Configuration(
				this.viewItems.getContext());

		boolean offlineModeEnable = this.isOfflineEnable();

		if (offlineModeEnable) {

			if (conf.isSettingExist("OfflineModeOpen")) {
				conf.overwriteSetting("OfflineModeOpen", "true");
			} else {
				conf.addNewSetting("OfflineModeOpen", "true");
			}

		} else {

			// This is logged at error level every time offline mode is disabled, including after
			// setDefault.
			Log.e("LibraryOnOffLineManager", "Error : offline is unable ! ");

			if (conf.isSettingExist("OfflineModeOpen")) {
				conf.overwriteSetting("OfflineModeOpen", "false");
			} else {
				conf.addNewSetting("OfflineModeOpen", "false");
			}

		}

		return offlineModeEnable;

	}

	public void switchOfflineModeClose() {

		Configuration conf = new Configuration(
				this.viewItems.getContext());
		if (conf.isSettingExist("OfflineModeOpen")) {
			conf.overwriteSetting("OfflineModeOpen", "false");
		} else {
			conf.addNewSetting("OfflineModeOpen", "false");
		}

	}

	public boolean isOfflineModeOpen() {

		Configuration conf = new Configuration(
				this.viewItems.getContext());
		boolean offlineModeOpen = Boolean.parseBoolean(conf.getSetting(
				"OfflineModeOpen", "false")[0][0]);

		return offlineModeOpen;
	}

	public void setDefault() {
		this.setOffline(false);
	}

	public void checkOfflineMode(String URL) {

		// ask the web service for the offline mode flag on a background thread
		OfflineModeThread offlineMode = new OfflineModeThread(URL,
				this.viewItems.getContext());
		offlineMode.start();
	}

	public class OfflineModeThread extends Thread {

		private String URL = "";
		private android.content.Context context;

		public OfflineModeThread(String URL, android.content.Context context) {
			this.URL = URL;
			this.context = context;
		}

		@Override
		public synchronized void run() {

			String SOAP_ACTION = "http://tempuri.org/FntIsDeviceOfflineMode";
			String METHOD_NAME = "FntIsDeviceOfflineMode";
			String NAMESPACE = "http://tempuri.org/";

			WebService ws = new WebService(Theme
					.getInstance(this.context, false),
					LibraryOnOffLineManager.this.viewItems, NAMESPACE, URL,
					SOAP_ACTION, METHOD_NAME);
			// Sends a single username property with an empty value.
			String property[][] = { { "username", "" } };
			ws.setProperty(property);
			boolean flag = false;
			LibraryOnOffLineManager onOffLineManager = LibraryOnOffLineManager
					.getInstance(LibraryOnOffLineManager.this.viewItems);
			try {

				String s = "" + ws.getWebService().getProperty(0);

				// Example: a response of TRUE sets flag, and setOffline(true) makes Enabled and
				// Open true. The next call sets Open back to false, leaving offline use allowed
				// but not active.
				if (s.equalsIgnoreCase("true")) {

					flag = true;
				}

				onOffLineManager.setOffline(flag);
				onOffLineManager.switchOfflineModeClose();

			} catch (Exception e) {

				// Any failure in the call or in reading its result disables offline mode.
				onOffLineManager.setOffline(false);
			}

		}
	}

}
