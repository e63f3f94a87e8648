/*
 * Exercises the lattice screen, reached through the main page's second entry and the model choice
 * screen. One 300 by 300 picture of a three by three colour grid is picked, then dragged or
 * pinched over the nine- or eight-cell grid and saved. placePicture must run before touch or save,
 * since it waits for the grid's padding and idles the looper. save() checks the share intent and
 * file naming that both modes share, and returns the paths. The last two tests open the lattice
 * share screen directly with an empty path list.
 */
package com.pt.gezijiaozi;

import static com.pt.gezijiaozi.TestSupport.near;
import static com.pt.gezijiaozi.TestSupport.picture;
import static com.pt.gezijiaozi.TestSupport.pick;
import static com.pt.gezijiaozi.TestSupport.pixel;
import static com.pt.gezijiaozi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.pt.gezijiaozi.helper.UIHelper;
import com.pt.gezijiaozi.view.TouchView;
import com.pt.gezijiaozi.view.ViewScroll;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LatticeActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Nine colours in row-major order, one per cell of the generated picture; the expected-colour
	 * formula in the nine-grid test indexes them the same way.
	 */
	private static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA,
			Color.BLACK, 0xFF808080, 0xFF800000 };

	/**
	 * Kept as a controller so the last test can restart the choice screen after the share screen
	 * closes.
	 */
	private ActivityController<ChooseModelActivity> choose;
	private LatticeActivity lattice;
	private FrameLayout area;

	/** Opens the lattice screen from the main page in the given mode, with no picture picked yet. */
	private void open(int mode) {
		Activity main = Robolectric.setupActivity(MainActivity.class);
		((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		choose = TestSupport.next(main, ChooseModelActivity.class);
		// mode is the id of the choice button, choose_nine or choose_eight, and it decides the
		// grid's shape.
		choose.get().findViewById(mode).performClick();
		lattice = TestSupport.next(choose.get(), LatticeActivity.class).get();
		area = lattice.findViewById(R.id.lattice);
	}

	private TouchView placePicture(int mode) throws Exception {
		open(mode);
		pick(lattice, picture(tmp.getRoot(), "grid.png", 300, 300, 3, COLORS));
		// Padding appears on the area once the picture has been placed, so it serves as the sign
		// that the async placement finished before the looper is idled.
		waitFor(() -> area.getPaddingTop() > 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The draggable TouchView sits inside the ViewScroll that is the area's first child.
		return (TouchView) ((ViewScroll) area.getChildAt(0)).getChildAt(0);
	}

	/**
	 * Saving finishes the lattice screen and sends "imagePath" to LatticeShareActivity. Names
	 * share a stamp plus a two-digit index: a stamp S gives S00.jpg, S01.jpg and so on, all in a
	 * folder ending GeZiJiaoZi. The first and last files are sampled against two fixed colours, so
	 * the tiles lie between two extra images.
	 */
	private ArrayList<String> save() {
		lattice.findViewById(R.id.btn_lattice_saveandshare).performClick();
		Intent share = shadowOf(lattice).getNextStartedActivity();
		assertEquals(LatticeShareActivity.class.getName(), share.getComponent().getClassName());
		assertTrue(lattice.isFinishing());
		ArrayList<String> paths = share.getStringArrayListExtra("imagePath");
		String stamp = new File(paths.get(0)).getName().replace("00.jpg", "");
		for (int i = 0; i < paths.size(); i++) {
			assertEquals(String.format("%s%02d.jpg", stamp, i), new File(paths.get(i)).getName());
			assertTrue(new File(paths.get(i)).getParent().endsWith("GeZiJiaoZi"));
		}
		assertTrue(near(0xFF4CAF50, pixel(paths.get(0), 10, 10)));
		assertTrue(near(0xFF9C27B0, pixel(paths.get(paths.size() - 1), 10, 10)));
		return paths;
	}

	/**
	 * Builds one event with a pointer per x,y pair, with ids 0 up to n-1, so (100, 100, 200, 100)
	 * gives two pointers; an odd trailing value is dropped by the halving.
	 */
	private static void touch(View view, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void cutsTheNineGridAsPlaced() throws Exception {
		TouchView picture = placePicture(R.id.choose_nine);
		View grid = area.getChildAt(0);
		assertEquals(grid.getWidth(), grid.getHeight());
		// Dragging from (100, 100) to (75, 80) shifts the picture by -25 and -20, read back as its
		// left and top.
		touch(picture, MotionEvent.ACTION_DOWN, 100, 100);
		touch(picture, MotionEvent.ACTION_MOVE, 75, 80);
		touch(picture, MotionEvent.ACTION_UP, 75, 80);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-25, picture.getLeft());
		assertEquals(-20, picture.getTop());

		ArrayList<String> paths = save();
		// 11 paths are the nine tiles plus the two end images, so tile i is at index i + 1.
		assertEquals(11, paths.size());
		for (int i = 0; i < 9; i++) {
			String tile = paths.get(i + 1);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(tile, options);
			// A bounds-only decode reads each tile's size, 320 square, without loading pixels.
			assertEquals(320, options.outWidth);
			assertEquals(320, options.outHeight);
			// The tile's centre, in the picture.
			int x = (2 * (i % 3) + 1) * (grid.getWidth() / 3) / 2 - picture.getLeft();
			int y = (2 * (i / 3) + 1) * (grid.getHeight() / 3) / 2 - picture.getTop();
			int expected = x < picture.getWidth() && y < picture.getHeight()
					? COLORS[y * 3 / picture.getHeight() * 3 + x * 3 / picture.getWidth()] : Color.WHITE;
			assertTrue("tile " + i, near(expected, pixel(tile, 160, 160)));
		}
	}

	@Test
	public void cutsTheEightGridInFourColumnsByTwoRows() throws Exception {
		placePicture(R.id.choose_eight);
		View grid = area.getChildAt(0);
		// The eight-grid is twice as wide as it is tall, within one pixel of rounding.
		assertEquals(grid.getWidth() / 2, grid.getHeight(), 1);
		ArrayList<String> paths = save();
		// 10 paths are the eight tiles plus the two end images; index 8 is the last tile.
		assertEquals(10, paths.size());
		assertEquals(320, BitmapFactory.decodeFile(paths.get(8)).getWidth());
	}

	@Test
	public void aNineGridPinchScalesBothSidesAlikeDownToTheMinimum() throws Exception {
		TouchView picture = placePicture(R.id.choose_nine);
		int width = picture.getLayoutParams().width, height = picture.getLayoutParams().height;
		touch(picture, MotionEvent.ACTION_DOWN, 100, 100);
		// The pointer index 1 is packed into the action bits, so the second finger goes down 100
		// to the right of the first.
		touch(picture, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
		// Spreading the fingers from 100 to 200 apart doubles both sides in the nine-grid mode.
		touch(picture, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
		assertEquals(width * 2, picture.getLayoutParams().width);
		assertEquals(height * 2, picture.getLayoutParams().height);
		// Fingers 10 apart would shrink the picture to a twentieth, so the size is clamped. With
		// an inner width of 900, the floor is 600, and the width is the larger of 600 and the
		// width that keeps the aspect ratio when the height is 600. A square picture ends at 600.
		touch(picture, MotionEvent.ACTION_MOVE, 145, 100, 155, 100);
		int min = area.getWidth() - area.getPaddingLeft() - area.getPaddingRight();
		assertEquals(Math.max(min * 2 / 3, (int) (width * (min * 2 / 3.0 / height))), picture.getLayoutParams().width);
		assertTrue(picture.getLayoutParams().height >= min * 2 / 3);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void anEightGridPinchFollowsEachAxis() throws Exception {
		TouchView picture = placePicture(R.id.choose_eight);
		int width = picture.getLayoutParams().width, height = picture.getLayoutParams().height;
		touch(picture, MotionEvent.ACTION_DOWN, 100, 100);
		// The fingers are 100 apart in x and 50 in y.
		touch(picture, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 150);
		// Spreading only the x distance to 200 doubles the width and leaves the height, so each
		// axis follows its own span.
		touch(picture, MotionEvent.ACTION_MOVE, 50, 100, 250, 150);
		assertEquals(width * 2, picture.getLayoutParams().width);
		assertEquals(height, picture.getLayoutParams().height);
		// Spans of 10 and 5 shrink both sides, which end clamped at two thirds and one third of
		// the area's width.
		touch(picture, MotionEvent.ACTION_MOVE, 145, 100, 155, 105);
		assertEquals(area.getWidth() * 2 / 3, picture.getLayoutParams().width);
		assertEquals(area.getWidth() / 3, picture.getLayoutParams().height);
	}

	@Test
	public void cancellingThePickCloses() {
		open(R.id.choose_nine);
		// Picking nothing stands for a cancelled picker, and the screen finishes.
		pick(lattice);
		assertTrue(lattice.isFinishing());
	}

	private LatticeShareActivity share() {
		open(R.id.choose_nine);
		// An empty path list is enough to open the share screen for the button tests.
		UIHelper.doLatticeShareActivity(lattice, new ArrayList<String>());
		return TestSupport.next(lattice, LatticeShareActivity.class).get();
	}

	@Test
	public void shareButtonsOpenTheirAppOrElseTheirSite() {
		LatticeShareActivity share = share();
		int[] buttons = { R.id.share_01, R.id.share_02, R.id.share_03, R.id.share_04 };
		String[] apps = { "com.sina.weibo", "com.tencent.mm", "com.tencent.WBlog", "com.tencent.mm" };
		String[] sites = { "http://www.weibo.cn", "http://weixin.qq.com", "http://t.qq.com", "http://weixin.qq.com" };
		// With none of the listed packages installed, each button shows the wait toast and starts
		// a chooser whose wrapped intent carries that button's site address.
		for (int i = 0; i < 4; i++) {
			share.findViewById(buttons[i]).performClick();
			assertEquals(share.getString(R.string.lattice_share_please_wait), ShadowToast.getTextOfLatestToast());
			Intent chooser = shadowOf(share).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals(sites[i], ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
		}
		// Installing the packages in the shadow package manager turns each button into a launch of
		// its package; buttons two and four share one package.
		for (String app : apps) {
			PackageInfo info = new PackageInfo();
			info.packageName = app;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = app;
			shadowOf(share.getPackageManager()).installPackage(info);
		}
		for (int i = 0; i < 4; i++) {
			share.findViewById(buttons[i]).performClick();
			assertEquals(apps[i], shadowOf(share).getNextStartedActivity().getComponent().getPackageName());
		}
	}

	@Test
	public void mainPageClosesUpToTheModelChoice() {
		LatticeShareActivity share = share();
		share.findViewById(R.id.share_mainpage).performClick();
		assertTrue(share.isFinishing());
		// Restarting the choice screen brings it to the front, and only then is it found finishing
		// after the main-page answer.
		choose.pause().stop().restart();
		assertTrue(choose.get().isFinishing());
	}
}
