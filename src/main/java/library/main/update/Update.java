package library.main.update;

import android.app.ProgressDialog;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import library.main.general.LibraryTools;
import library.main.pagecontent.ViewItems;

/**
 * This class can help the developer to add a new update module/method to
 * proceed , this will handle all the work and only after that a single command
 * will be executed from the developer.
 * 
 * @see AbstractUpdate
 *
 */
public class Update {
	private List<AbstractUpdate> updateModules = new ArrayList<AbstractUpdate>();
	/**
	 * setInstance replaces this unconditionally, discarding any modules queued on the old
	 * instance.
	 */
	private static volatile Update currentObject;
	private ViewItems viewItems;

	private Update(ViewItems viewItems) {
		updateModules = new ArrayList<AbstractUpdate>();
		this.viewItems = viewItems;
	}

	/**
	 * set instance
	 * @param viewItems current view group
	 * @return updater class
	 */
	public static Update setInstance(ViewItems viewItems) {
		currentObject = new Update(viewItems);
		return currentObject;
	}

	/**
	 * return instance of current updater class , this is to ensure that there
	 * is only one concurrent update processing in space
	 * @param viewItems current view group
	 * @return updater class
	 */
	public static Update getInstance(ViewItems viewItems) {
		// Created lazily. Later calls ignore their viewItems, so the first caller's context is
		// kept.
		if (currentObject == null) {
			currentObject = new Update(viewItems);
		}

		return currentObject;
	}

	/**
	 * adds new update module/method into a single list
	 * 
	 * @param updateModule
	 *            new update module that extends AbstractUpdate class
	 * @see AbstractUpdate
	 */
	public void addUpdateModule(AbstractUpdate updateModule) {
		boolean exist = false;
		for (int i = 0; i < updateModules.size(); i++) {
			// Duplicates are judged by class name, ignoring case, so a second instance of one
			// class is dropped even with other settings.
			if (updateModules.get(i).getClass().getName()
					.equalsIgnoreCase(updateModule.getClass().getName())) {
				exist = true;
				break;
			}
		}

		if (!exist) {
			updateModules.add(updateModule);
		}
	}

	/**
	 * After all the updateModules you prepared , you can call this method to
	 * proceed the update checking
	 * 
	 * @return update result , if successfully initialize the thread = true else
	 *         false
	 */
	public boolean update() {
		try {
			if (updateModules.size() > 0) {
				UpdateThread[] updateThreadTemp;
				UpdateThread[] updateThread = null;

				for (int i = 0; i < updateModules.size(); i++) {

					// All modules' threads are joined into one array in module order. If any
					// runUpdate throws, nothing starts, false is returned and the list is kept.
					updateThreadTemp = updateModules.get(i).runUpdate();
					// Copies the array only; the UpdateThread objects are shared.
					if (i == 0)
						updateThread = updateThreadTemp.clone();
					else
						updateThread = LibraryTools.concat(
								updateThread, updateThreadTemp);
				}

				ProgressDialog progressBar = new ProgressDialog(
						viewItems.getContext());
				progressBar.setCancelable(true);
				progressBar.setMessage("Updating...");
				progressBar.setProgress(0);
				progressBar.setMax(100);

				// A failed show is ignored, and the update still runs without a visible dialog.
				try {
					progressBar.show();
				} catch (Exception e) {

				}

				UpdateCompleteThread completeThread = new UpdateCompleteThread(
						updateThread, progressBar);
				completeThread.start();
			}

		} catch (Exception e) {
			Log.e("update", e.getMessage() + "");
			return false;
		}
		// Cleared only after success. An empty list also returns true without starting anything.
		updateModules = new ArrayList<AbstractUpdate>();
		return true;
	}

}
