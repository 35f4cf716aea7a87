/*
 * Connects a Facebook login button to the app's account setup and teardown. When a login succeeds,
 * a Graph "me" request fetches the profile and passes it to an AsyncTask, which shows a progress
 * dialog while it looks up the user's location, builds an AccountModel, stores it locally and
 * registers it with the server. A successful registration puts the returned token and ID into the
 * User singleton and starts the sticker, field and purchase syncs. Cancel, error and failed setup
 * only reset the DataSyncManager login flags, while a button logout also wipes local account and
 * purchase data and the downloaded sticker folders.
 */
package sg.com.zaldavik.mitoprint.management;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.zaldavik.mitoprint.dialog.CustomDialog;
import com.zaldavik.mitoprint.dialog.ProgressDialogListener;
import com.zaldavik.mitoprint.model.AccountModel;
import com.zaldavik.mitoprint.model.FBProfileModel;
import com.zaldavik.mitoprint.model.MapModel;
import com.zaldavik.mitoprint.stickertype.StickerFileManager;

import java.io.File;
import java.util.Arrays;

import library.main.pagecontent.ViewItems;
import library.main.service.DataReturn;
import library.main.theme.Theme;

import org.json.JSONObject;

import sg.com.zaldavik.mitoprint.R;
import sg.com.zaldavik.mitoprint.data.Account;
import sg.com.zaldavik.mitoprint.data.Field;
import sg.com.zaldavik.mitoprint.data.Map;
import sg.com.zaldavik.mitoprint.data.PurchaseHistory;
import sg.com.zaldavik.mitoprint.data.StickerGroup;
import sg.com.zaldavik.mitoprint.data.StickerPurchaseHistory;
import sg.com.zaldavik.mitoprint.edit.DataSyncManager;
import sg.com.zaldavik.mitoprint.thread.CustomThreadHandler;

public class FacebookLogin implements ProgressDialogListener {
	private Activity activity;
	private Theme theme;
	private ViewItems viewItems;

	private LoginButton loginButton;
	private CallbackManager callbackManager;
	private DataSyncManager dataSyncManager;

	/**
	 * Shared with Device through the ProgressDialogListener methods; it is null until the first
	 * AfterLoginThread is constructed, and each new login replaces it.
	 */
	private CustomDialog progressDialog;

	/**
	 * Holds the model built from the Facebook profile; the server's reply is stored from a
	 * separate model, so this one keeps only the locally built values.
	 */
	private AccountModel accountModel;

	public FacebookLogin(Activity activity, ViewItems viewItems, Theme theme) {
		this.activity = activity;
		this.viewItems = viewItems;
		this.theme = theme;

		dataSyncManager = DataSyncManager.getInstance(activity);
	}

	public void setFBLoginButton(LoginButton loginButton,
			CallbackManager callbackManager) {
		this.loginButton = loginButton;
		this.callbackManager = callbackManager;

		fbLoginSetup();
	}

	/**
	 * Does nothing while callbackManager is null, so setFBLoginButton must run first; loginButton
	 * must then be non-null, as every step below uses it.
	 */
	public void fbLoginSetup() {
		if (callbackManager != null) {
			loginButton.setReadPermissions(Arrays.asList(
					"public_profile",
					"email",
					"user_location"
			));

			loginButton
					.setOnButtonChangeListener(new LoginButton.OnButtonChangeListener() {
						@Override
						public void onButtonChange(boolean isLogIn) {
							// The background tracks the session: the logout look while logged in
							// and the login look otherwise.
							if (isLogIn) {
								loginButton
										.setBackgroundResource(R.drawable.btn_fb_logout_bg_01_selector);
							} else {
								loginButton
										.setBackgroundResource(R.drawable.btn_fb_login_bg_01_selector);
							}
						}
					});

			loginButton.registerCallback(callbackManager,
					new FacebookCallback<LoginResult>() {

						@Override
						public void onSuccess(LoginResult loginResult) {
							// The profile is fetched asynchronously with the new token, and its
							// JSON goes straight to a fresh AfterLoginThread, because an AsyncTask
							// instance can run only once.
							GraphRequest request = GraphRequest.newMeRequest(
									loginResult.getAccessToken(),
									new GraphRequest.GraphJSONObjectCallback() {
										@Override
										public void onCompleted(JSONObject jso,
												GraphResponse response) {
											new AfterLoginThread().execute(jso);
										}
									});

							Bundle parameters = new Bundle();
							// The fields parameter limits the profile JSON to these seven keys,
							// which FBProfileModel and createAccount read.
							parameters.putString("fields",
									"first_name, last_name, email, name, id, gender, location");
							request.setParameters(parameters);
							request.executeAsync();
						}

						@Override
						public void onCancel() {
							Log.e(FacebookLogin.class.getName()
									+ " - onCancel", "registerCallback");
							// A cancel or error resets only the login flags; stored account data
							// is left as it was.
							logout();
						}

						@Override
						public void onError(FacebookException exception) {
							Log.e(FacebookLogin.class.getName() + " - onError",
									exception.getMessage() + "");
							logout();
						}
					});

			loginButton.setOnLogoutListener(new LoginButton.OnLogoutListener() {
				@Override
				public void onLogout() {
					// Any exception from the cleanup is swallowed, so a failing step stops the
					// rest of loginButtonDidLogOut but does not reach the button's logout
					// handling.
					try {
						loginButtonDidLogOut();
					} catch (Exception e) {

					}
				}
			});
		}
	}

	/**
	 * Its constructor builds a new non-cancelable dialog and stores it in the outer
	 * progressDialog, so setMessage calls made during createAccount update the dialog this task
	 * shows.
	 */
	class AfterLoginThread extends AsyncTask<JSONObject, Void, Void> {
		public AfterLoginThread() {
			progressDialog = new CustomDialog(activity,
					theme.getStyle("Dialog"));
			progressDialog.setMessage(theme.getString("synchronizing"));
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);
		}

		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(JSONObject... params) {
			// With no profile the task does nothing, but onPostExecute still dismisses the dialog.
			if (params.length > 0) {
				progressDialog.setMessage(theme.getString("updating_account"));

				FBProfileModel fbProfileModel = new FBProfileModel(params[0]);
				JSONObject jsoLoction = fbProfileModel.location;
				try {

					// A profile without location falls back to the name "Singapore", so loadMap
					// always receives a name.
					if (jsoLoction == null) {
						jsoLoction = new JSONObject();
						jsoLoction.put("id", "");
						jsoLoction.put("name", "Singapore");
					}

					JSONObject jsoMap = loadMap(jsoLoction.getString("name"));
					createAccount(fbProfileModel, jsoMap);
				} catch (Exception e) {
					Log.e(FacebookLogin.this.getClass().getName() + " - onCompleted",
							e.getMessage() + "");
					// This catch sees only the location lookup and the map call, because
					// createAccount catches and logs its own exceptions. On such a failure both
					// the Facebook session and the app login flag are cleared.
					LoginManager.getInstance().logOut();
					logout();
				}
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Asks Map.retrieveLocation about the address, with Sensor set to "false", and returns its
	 * JSON unchanged; createAccount reads Responses.Data.Country from it.
	 */
	public JSONObject loadMap(String sAddress) {
		MapModel mapModel = new MapModel();
		mapModel.Address = sAddress;
		mapModel.Sensor = "false";

		Map map = new Map(activity, viewItems, theme);
		return map.retrieveLocation(mapModel);
	}

	public void createAccount(FBProfileModel fbProfileModel, JSONObject jsoMap) {
		try {
			Field field = new Field(activity, viewItems, theme);
			String SubTypeID = Build.VERSION.RELEASE;
			int VID = Build.VERSION.SDK_INT;

			accountModel = new AccountModel();
			accountModel.AssoTypeID = "1";

			// Without a full name the display name is last name then first name, e.g. first "Ann",
			// last "Lee" gives "Lee Ann".
			if (fbProfileModel.name == null) {
				accountModel.DisplayName = fbProfileModel.last_name + " "
						+ fbProfileModel.first_name;
			} else {
				accountModel.DisplayName = fbProfileModel.name;
			}

			accountModel.FirstName = fbProfileModel.first_name;
			accountModel.LastName = fbProfileModel.last_name;
			accountModel.AssoID = fbProfileModel.id;
			accountModel.EmailAddress = fbProfileModel.email;

			// Capitalizes the first letter to match the Gender table, e.g. "male" becomes "Male".
			// A missing or empty gender throws here, which aborts the whole method.
			String gender = fbProfileModel.gender.substring(0, 1).toUpperCase()
					+ fbProfileModel.gender.substring(1);
			accountModel.GenderID = field.getFieldIDwithTableName("Gender",
					gender);

			String country = jsoMap.getJSONObject("Responses")
					.getJSONObject("Data").getString("Country");
			country = country.substring(0, 1).toUpperCase()
					+ country.substring(1);

			accountModel.CountryID = field.getFieldIDwithTableName("Countries",
					country);
			// City gets the country string, the only place value this method reads.
			accountModel.City = country;

			// Replaces the "1" set above with the ID looked up for "Facebook".
			accountModel.AssoTypeID = field.getFieldIDwithTableName(
					"AssociateType", "Facebook");
			accountModel.OSTypeID = field.getFieldIDwithTableName("OSType",
					"Android");
			// For example SDK 23 with release "6.0" gives "23 (6.0)".
			accountModel.AccPlatOSVer = VID + " (" + SubTypeID + ")";

			Account account = new Account(activity, viewItems, theme);

			// The account row is written before the server call, so it exists locally even when
			// registration fails.
			account.checkTable();
			account.insert(accountModel);

			JSONObject jsoAccount = account.createAccount(accountModel);
			JSONObject jsoResponses = jsoAccount.getJSONObject("Responses");

			// Only Status "1" counts as success; any other status leaves just the local row from
			// above.
			if (jsoResponses.getString("Status").equalsIgnoreCase("1")) {

				User user = User.getInstance(activity, viewItems, theme);
				user.setAccessToken(jsoResponses.getString("Access_Token"));

				// An empty Data array still keeps the access token, but skips the reinsert and
				// every sync below.
				int iDataLength = jsoResponses.getJSONArray("Data").length();
				if (iDataLength > 0) {

					JSONObject jsoData = jsoResponses.getJSONArray("Data")
							.getJSONObject(0);
					AccountModel accountDModel = new AccountModel(jsoData);
					// The server's data does not carry the platform string, so it is copied from
					// the local model.
					accountDModel.AccPlatOSVer = accountModel.AccPlatOSVer;

					account.checkTable();
					account.insert(accountDModel);
					user.setAssoID(accountDModel.AssoID);

					Device device = new Device(viewItems.getActivity(),
							viewItems, theme);
					// Device reports its progress text through this object's setMessage.
					device.setProgressDialogListener(this);

					// The sticker and field sync runs only on a change from logged-out to
					// logged-in; the flag is set just after, so a later login in the same state
					// skips it.
					if (!dataSyncManager.isLogin()) {
						setMessage(theme.getString("looking_new_stickers"));
						device.onlineSyncSticker();
						device.onlineSyncField();
					}

					dataSyncManager.setLogin(true);

					setMessage(theme.getString("looking_purchased_stickers"));
					device.onlineUpdatePurchase2016012101(false);
					// Starts the purchase-history chain that User continues through its thread
					// callbacks.
					user.updatePurchaseHistory();
				}
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + " - createAccount", e.getMessage() + "");
		}
	}

	/**
	 * All local cleanup is in the threadBefore callback of deviceLogout; both threadFinished
	 * callbacks are empty.
	 */
	public void loginButtonDidLogOut() {
		Log.i(getClass().getName() + " - loginButtonDidLogOut", "Logout");
		Device device = new Device(activity, viewItems, theme);
		device.deviceLogout(new CustomThreadHandler() {
			@Override
			public void threadFinished(DataReturn dr) {
			}

			@Override
			public void threadBefore() {
				logout();
				Account account = new Account(activity, viewItems, theme);
				account.clearTable();
				User user = User.getInstance(activity, viewItems, theme);
				user.setAssoID("");
				user.setAccessToken("");

				PurchaseHistory purchaseHistory = new PurchaseHistory(activity,
						viewItems, theme);
				purchaseHistory.clearTable();

				StickerPurchaseHistory stickerPurchaseHistory = new StickerPurchaseHistory(
						activity, viewItems, theme);
				stickerPurchaseHistory.clearTable();

				// Only the sticker, bubble and frame subfolders of the sticker directory are
				// removed; the directory itself stays.
				File fRootFile = StickerFileManager.getStickerDir(viewItems
						.getContext());

				removeFolder(new File(fRootFile, "sticker"));
				removeFolder(new File(fRootFile, "bubble"));
				removeFolder(new File(fRootFile, "frame"));

				StickerGroup sg = new StickerGroup(activity, viewItems, theme);
				sg.removeOnlineStore();
			}

			@Override
			public void threadFinished() {
			}
		});
	}

	/**
	 * Deletes depth-first, because File.delete cannot remove a directory that still has entries; a
	 * plain file is deleted directly.
	 */
	public void removeFolder(File file) {
		if (file.isDirectory())
			for (File child : file.listFiles())
				removeFolder(child);

		file.delete();
	}

	/**
	 * Always ends with the login flag false. The changing flag is raised only when a logged-in
	 * state is dropped, and it is cleared again at the end.
	 */
	public void logout() {
		if (dataSyncManager.isLogin()) {
			dataSyncManager.setChanging(true);
		}

		dataSyncManager.setLogin(false);
		if (dataSyncManager.isChanging()) {
			dataSyncManager.setChanging(false);
		}
	}

	/**
	 * Does nothing until an AfterLoginThread has created the dialog, so Device can call it at any
	 * time.
	 */
	public void setMessage(CharSequence message) {
		if (progressDialog != null) {
			progressDialog.setMessage(message);
		}
	}

	public CustomDialog getProgressDialog() {
		return progressDialog;
	}

	public void setProgressDialog(CustomDialog progressDialog) {
		this.progressDialog = progressDialog;
	}
}
