package com.zaldavik.mitoprint.decorate.panel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaldavik.mitoprint.decorate.DragStickerBubble;
import sg.com.zaldavik.mitoprint.adapter.StickerGroupDetailAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import library.main.pagecontent.ViewItems;
import library.main.service.DataReturn;
import library.main.setting.Configuration;
import library.main.theme.Theme;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import sg.com.zaldavik.mitoprint.BubbleEditActivity;
import sg.com.zaldavik.mitoprint.PhotoDecorateActivity;
import sg.com.zaldavik.mitoprint.edit.DataSyncManager;
import sg.com.zaldavik.mitoprint.library.custom.BrushView;
import sg.com.zaldavik.mitoprint.library.custom.PhotoView;
import sg.com.zaldavik.mitoprint.management.Device;
import sg.com.zaldavik.mitoprint.management.User;
import sg.com.zaldavik.mitoprint.thread.CustomThreadHandler;

@RunWith(RobolectricTestRunner.class)
public class ScratchPanelsTest {
	Activity activity;
	Theme theme;
	ViewItems viewItems;

	@Before
	public void setUp() throws Exception {
		User.class.getDeclaredField("currentObject").set(null, null);
		Field dsm = DataSyncManager.class.getDeclaredField("dataSyncManager");
		dsm.setAccessible(true);
		dsm.set(null, null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		new Configuration(activity).addNewSetting("databasename", "MitoDB");
		Theme.getInstance(activity, false);
		theme = Theme.refreshInstance(activity);
		ViewItems.getInstance(activity);
		viewItems = ViewItems.refreshContext(activity);
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		final CountDownLatch finished = new CountDownLatch(1);
		new Device(activity, viewItems, theme).sync(new CustomThreadHandler() {
			public void threadBefore() {}
			public void threadFinished() { finished.countDown(); }
			public void threadFinished(DataReturn dr) {}
		});
		assertTrue(finished.await(60, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void settle(int ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void stroke(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	@Test
	public void brushAndFilter() throws Exception {
		Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(200, 100, 50));
		File f = new File(activity.getFilesDir(), "p.png");
		FileOutputStream out = new FileOutputStream(f);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent intent = new Intent(activity, PhotoDecorateActivity.class);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
		PhotoDecorateActivity a = Robolectric.buildActivity(PhotoDecorateActivity.class, intent).setup().get();
		settle(1500);
		Theme t = Theme.refreshInstance(a);
		a.onClick(a.findViewById(t.getID("btn_brush")));
		LinearLayout le2 = (LinearLayout) a.findViewById(t.getID("le_2nd_layer"));
		View bar = le2.getChildAt(0);
		assertNotNull(bar.findViewById(t.getID("btn_brush_pen")));
		LinearLayout colors = (LinearLayout) bar.findViewById(t.getID("le_brush_color"));
		colors.getChildAt(2).performClick();
		BrushView bv = (BrushView) a.findViewById(t.getID("brush_view"));
		System.out.println("brush view " + bv.getWidth() + "x" + bv.getHeight() + " color " + Integer.toHexString(bv.getColor()));
		assertEquals(Color.RED, bv.getColor());
		stroke(bv, 20, 100, 200, 100);
		assertEquals(Color.RED, bv.save().getPixel(100, 100));
		View undo = bar.findViewById(t.getID("btn_brush_undo"));
		assertTrue(undo.isEnabled());
		undo.performClick();
		assertEquals(0, bv.save().getPixel(100, 100));
		assertFalse(undo.isEnabled());
		stroke(bv, 20, 100, 200, 100);
		bar.findViewById(t.getID("btn_brush_eraser")).performClick();
		stroke(bv, 100, 20, 100, 200);
		assertEquals(0, bv.save().getPixel(100, 100));
		assertEquals(Color.RED, bv.save().getPixel(30, 100));

		// sticker brush
		bar.findViewById(t.getID("btn_brush_sticker")).performClick();
		settle(300);
		LinearLayout leCategory = (LinearLayout) a.findViewById(t.getID("le_category"));
		assertEquals(View.VISIBLE, leCategory.getVisibility());
		assertEquals("4", leCategory.getTag());
		ListView lv = (ListView) leCategory.findViewById(t.getID("lv_category"));
		StickerGroupDetailAdapter ad = (StickerGroupDetailAdapter) lv.getAdapter();
		System.out.println("brush groups " + ad.getCount());
		ad.getStickerGroupDetailListener().onItemClick(null, 0, 1);
		settle(200);
		assertEquals(View.GONE, leCategory.getVisibility());
		assertNotNull(bv.getStickerBrushBm());
		assertSame(bar, le2.getChildAt(0));
		bv.clear();
		stroke(bv, 20, 300, 280, 300);
		Bitmap saved = bv.save();
		int painted = 0;
		for (int x = 0; x < saved.getWidth(); x++) for (int y = 250; y < 350; y++) if (Color.alpha(saved.getPixel(x, y)) != 0) painted++;
		System.out.println("sticker brush painted " + painted);
		assertTrue(painted > 0);

		// filter
		PhotoView pv = (PhotoView) a.findViewById(t.getID("photo_view"));
		a.onFilterClick();
		View fbar = le2.getChildAt(0);
		LinearLayout row = (LinearLayout) fbar.findViewById(t.getID("le_filter"));
		assertEquals(7, row.getChildCount());
		row.getChildAt(1).performClick();
		pv.draw(new android.graphics.Canvas(Bitmap.createBitmap(pv.getWidth(), pv.getHeight(), Bitmap.Config.ARGB_8888)));
		Bitmap s = pv.save();
		int px = s.getPixel(s.getWidth() / 2, s.getHeight() / 2);
		System.out.println("filtered " + Integer.toHexString(px));
		assertEquals(Color.red(px), Color.green(px));
		row.getChildAt(0).performClick();
		pv.draw(new android.graphics.Canvas(Bitmap.createBitmap(pv.getWidth(), pv.getHeight(), Bitmap.Config.ARGB_8888)));
		s = pv.save();
		px = s.getPixel(s.getWidth() / 2, s.getHeight() / 2);
		System.out.println("orig " + Integer.toHexString(px));
		assertEquals(200, Color.red(px));
	}

	@Test
	public void bubbleEdit() throws Exception {
		DragStickerBubble b = new DragStickerBubble(activity);
		b.text = "hi";
		Bitmap bm = Bitmap.createBitmap(160, 80, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.WHITE);
		b.setBm(bm);
		ByteArrayOutputStream st = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, st);
		Intent intent = new Intent(activity, BubbleEditActivity.class);
		intent.putExtra("dragStickerBubble", b);
		intent.putExtra("bubble", st.toByteArray());
		BubbleEditActivity a = Robolectric.buildActivity(BubbleEditActivity.class, intent).setup().get();
		settle(300);
		Theme t = Theme.refreshInstance(a);
		LinearLayout le2 = (LinearLayout) a.findViewById(t.getID("le_2nd_layer"));
		View bar = le2.getChildAt(0);
		LinearLayout colors = (LinearLayout) bar.findViewById(t.getID("le_text_color"));
		colors.getChildAt(2).performClick();
		android.widget.EditText ed = (android.widget.EditText) a.findViewById(t.getID("ed_text"));
		assertEquals(Color.RED, ed.getCurrentTextColor());
		bar.findViewById(t.getID("btn_font_size")).performClick();
		settle(100);
		bar.findViewById(t.getID("btn_font_style")).performClick();
		settle(100);
		// shape
		bar.findViewById(t.getID("btn_bubble_shape")).performClick();
		settle(300);
		LinearLayout leCategory = (LinearLayout) a.findViewById(t.getID("le_category"));
		assertEquals(View.VISIBLE, leCategory.getVisibility());
		ListView lv = (ListView) leCategory.findViewById(t.getID("lv_category"));
		StickerGroupDetailAdapter ad = (StickerGroupDetailAdapter) lv.getAdapter();
		ad.getStickerGroupDetailListener().onItemClick(null, 0, 1);
		settle(200);
		assertEquals(View.GONE, leCategory.getVisibility());
		assertSame(bar, le2.getChildAt(0));
		System.out.println("ed " + ed.getWidth() + "x" + ed.getHeight());
	}
}
