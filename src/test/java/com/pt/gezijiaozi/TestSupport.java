package com.pt.gezijiaozi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the tests share: pictures on disk, the host's media store, waiting, and the album's answer. */
class TestSupport {

	/** Writes a picture of the given colours, in a grid of that many columns, as PNG or JPEG by the name. */
	static String picture(File dir, String name, int width, int height, int columns, int... colors) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int rows = colors.length / columns;
		for (int i = 0; i < colors.length; i++) {
			canvas.save();
			canvas.clipRect(i % columns * width / columns, i / columns * height / rows, (i % columns + 1) * width / columns, (i / columns + 1) * height / rows);
			canvas.drawColor(colors[i]);
			canvas.restore();
		}
		return save(bitmap, dir, name);
	}

	static String save(Bitmap bitmap, File dir, String name) throws Exception {
		dir.mkdirs();
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file.getPath();
	}

	/** Runs the main looper until done holds, letting background work finish. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue(done.call());
	}

	/** The activity the given one started last, created from that intent. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue(intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Answers the album screen that the caller opened last, as AlbumActivity does. */
	static void pick(Activity caller, String... paths) {
		Intent album = shadowOf(caller).getNextStartedActivity();
		Intent result = new Intent().putStringArrayListExtra("dataList", new ArrayList<String>(Arrays.asList(paths)));
		shadowOf(caller).receiveResult(album, paths.length == 0 ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
	}

	/** Opens the share screen of that intent, taps the button and hands its result back to the caller. */
	static ShareActivity answerShare(Activity caller, Intent intent, int button) {
		assertTrue(intent.getComponent().getClassName().equals(ShareActivity.class.getName()));
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		share.findViewById(button).performClick();
		shadowOf(caller).receiveResult(intent, shadowOf(share).getResultCode(), null);
		return share;
	}

	static int pixel(String path, int x, int y) {
		return BitmapFactory.decodeFile(path).getPixel(x, y);
	}

	static boolean near(int expected, int actual) {
		return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
	}

	/** The host's media store: answers a query with one row per picture path. */
	public static class MediaStoreProvider extends ContentProvider {
		static List<String> pictures = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 0; i < pictures.size(); i++) {
				File file = new File(pictures.get(i));
				Object[] row = new Object[projection.length];
				for (int c = 0; c < projection.length; c++) {
					row[c] = projection[c].equals("_data") ? file.getPath() : projection[c].equals("_id") ? i : file.getParentFile().getName();
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
