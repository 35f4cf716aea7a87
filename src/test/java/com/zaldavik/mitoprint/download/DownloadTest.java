/*
 * Runs a real download batch against a local test server and checks how each sticker's status
 * follows its files' results. Two stickers are inserted into the app's table and a matching group
 * JSON is built. Three download entries link files to those stickers, and one of the URLs is
 * absent on the server. DownloadManager fetches each URL into its own file and reports to
 * DownloadStickerProgress, which updates the table and the group and then calls the completion
 * callback the test waits on. The main looper is idled while waiting so that callbacks posted to
 * it run.
 */
package com.zaldavik.mitoprint.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zaldavik.mitoprint.model.StickerGroupJsonModel;
import com.zaldavik.mitoprint.model.StickerModel;
import com.zaldavik.mitoprint.stickertype.StickerDownloadData;
import com.zaldavik.mitoprint.stickertype.StickerDownloadInfo;
import com.zaldavik.mitoprint.stickertype.StickerType;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.MitoServer;
import server.TestServers;
import sg.com.zaldavik.mitoprint.data.Sticker;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private MitoServer server;

	@After
	public void tearDown() {
		// Null when TestServers.start threw before the field was assigned.
		if (server != null)
			server.stop();
	}

	/**
	 * A table row for sticker sticID in group 1; only the ID and the code differ between calls.
	 */
	private static StickerModel sticker(String sticID) {
		StickerModel model = new StickerModel();
		model.SticID = sticID;
		model.SticGrpID = "1";
		model.SticCode = "code" + sticID;
		model.SticCatID = "1";
		model.SticTypeID = "1";
		model.StatusID = "1";
		model.SticBruID = "0";
		return model;
	}

	/**
	 * A sticker-type download entry for url, owned by sticID; linkID lists every file index that
	 * sticker needs, which is how the test expects a sticker to count as done only when all its
	 * linked entries are.
	 */
	private static StickerDownloadInfo file(String url, String sticID, String... linkID) {
		StickerDownloadInfo info = new StickerDownloadInfo(url, StickerType.StickerToolType.StickerTypeSticker,
				new StickerDownloadData(sticID));
		info.setLinkID(linkID);
		return info;
	}

	@Test
	public void batchMarksAStickerDoneOnlyWhenAllItsFilesAre() throws Exception {
		server = TestServers.start(null);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Theme.getInstance(activity, false);
		Theme theme = Theme.refreshInstance(activity);
		ViewItems.getInstance(activity);
		ViewItems viewItems = ViewItems.refreshContext(activity);

		Sticker stickers = new Sticker(activity, viewItems, theme);
		stickers.checkTable();
		stickers.insert(sticker("11"));
		stickers.insert(sticker("12"));
		StickerGroupJsonModel group = new StickerGroupJsonModel(new JSONObject(
				"{\"id\":\"1\",\"data\":[{\"id\":\"11\",\"statusid\":\"1\"},{\"id\":\"12\",\"statusid\":\"1\"}]}"));

		// Sticker 11 is made of files 0 and 1, the first missing on the server; sticker 12 of
		// file 2.
		String files = server.baseUrl() + "/files/classic/";
		List<StickerDownloadInfo> batch = new ArrayList<StickerDownloadInfo>();
		batch.add(file(files + "00000000000000000000000000000000", "11", "0", "1"));
		batch.add(file(files + "0947bce5afdd5285aec8a23875587c59", "11", "0", "1"));
		batch.add(file(files + "0a3c76764c09cf0b3a242d62c56eaa0a", "12", "2"));

		// A one-element array, because the anonymous callback may only capture effectively final
		// locals; it writes its result through the array.
		final boolean[] complete = { false };
		DownloadStickerProgress progress = new DownloadStickerProgress(activity, viewItems, theme);
		progress.setStickerGroup(group);
		progress.setDownloadFiles(batch);
		progress.setDownloadStickerProgressComplete(new DownloadStickerProgress.DownloadStickerProgressComplete() {
			@Override
			public void downloadComplete() {
				complete[0] = true;
			}
		});

		File dir = new File(activity.getFilesDir(), "dl");
		dir.mkdirs();
		DownloadManager manager = new DownloadManager(activity);
		manager.setDownloadProgress(progress);
		for (int i = 0; i < batch.size(); i++) {
			// Target files f0, f1 and f2 follow batch order, so f1 holds the second entry's
			// download.
			manager.addDownload(new File(dir, "f" + i).getPath(), new URL(batch.get(i).getDownloadURL()));
		}
		manager.start();

		// Polls for up to 60 s, idling the main looper so that posted progress callbacks run, with
		// 20 ms between polls.
		long end = System.currentTimeMillis() + 60000;
		while (!complete[0] && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("the batch did not complete", complete[0]);

		assertTrue(batch.get(1).isDownloadCompleted());
		assertEquals(146, new File(dir, "f1").length());
		// Sticker 11 lost one of its two files and must end at status 2; sticker 12 had all its
		// files and must end at 3; the group JSON rows, in the same order, must agree.
		assertEquals("2", stickers.selectStickerByID("11").get(0).StatusID);
		assertEquals("3", stickers.selectStickerByID("12").get(0).StatusID);
		JSONArray data = group.data;
		assertEquals("2", data.getJSONObject(0).getString("statusid"));
		assertEquals("3", data.getJSONObject(1).getString("statusid"));
	}
}
