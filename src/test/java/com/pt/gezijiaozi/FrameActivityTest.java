/*
 * Drives the frame screen under Robolectric, reached from the main page's fourth grid entry and
 * fed two pictures through the shared pick helper. It then checks that the screen renders one
 * composed image with the typed text, hands it to the share screen, and comes back reset. The
 * steps run in order: pick the pictures, idle the main looper so the posted placement work runs,
 * then click or read views. The saved file is checked by sampling pixels, and dark() scans
 * horizontal bands for text.
 */
package com.pt.gezijiaozi;

import static com.pt.gezijiaozi.TestSupport.near;
import static com.pt.gezijiaozi.TestSupport.picture;
import static com.pt.gezijiaozi.TestSupport.pick;
import static com.pt.gezijiaozi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.pt.gezijiaozi.helper.UIHelper;
import com.pt.gezijiaozi.util.BitmapUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FrameActivityTest {
	/**
	 * JUnit gives each test a fresh folder for the generated pictures and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The controller is kept, not just the activity, so the first test can pause, stop and restart
	 * this same instance after the share screen has opened.
	 */
	private ActivityController<FrameActivity> controller;
	private FrameActivity frame;

	@Before
	public void setUp() {
		// Position 3 is the fourth grid entry, which MainActivityTest maps to FrameActivity;
		// TestSupport.next turns the intent the main page started into a controller.
		Activity main = Robolectric.setupActivity(MainActivity.class);
		((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 3, 3);
		controller = TestSupport.next(main, FrameActivity.class);
		frame = controller.get();
	}

	private EditText edit(int id) {
		return frame.findViewById(id);
	}

	/**
	 * Returns true at the first pixel in rows top up to, but not including, bottom whose red,
	 * green and blue are all under 80, scanning the full width; an empty row range returns false.
	 */
	private static boolean dark(Bitmap bitmap, int top, int bottom) {
		for (int y = top; y < bottom; y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int p = bitmap.getPixel(x, y);
				if (Color.red(p) < 80 && Color.green(p) < 80 && Color.blue(p) < 80) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Samples the top-left pixel of relative_01's background bitmap; the cast throws if that
	 * background is not a BitmapDrawable.
	 */
	private int background() {
		return ((BitmapDrawable) frame.findViewById(R.id.relative_01).getBackground()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void capturesBothPicturesWithTheTextAndComesBack() throws Exception {
		// Both pictures are 200 by 300 and one colour each, so any sampled pixel tells which
		// picture it came from.
		pick(frame, picture(tmp.getRoot(), "red.png", 200, 300, 1, Color.RED), picture(tmp.getRoot(), "blue.jpg", 200, 300, 1, Color.BLUE));
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup panes = frame.findViewById(R.id.linear_image);
		assertEquals(2, panes.getChildCount());
		ImageView left = (ImageView) ((ViewGroup) panes.getChildAt(0)).getChildAt(0);
		assertEquals(Color.RED, ((BitmapDrawable) left.getDrawable()).getBitmap().getPixel(5, 5));
		// A drag from (100, 100) to (80, 90) moves the left picture by dx = 80 - 100 = -20, which
		// the check reads back from getLeft; the y shift is not checked here.
		left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 80, 90, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-20, left.getLeft());

		edit(R.id.frame_txt_head).setText("HEAD");
		edit(R.id.frame_name1).setText("ANN");
		edit(R.id.frame_name2).setText("BOB");
		View total = frame.findViewById(R.id.frame_total);
		// The click hides the edit controls and swaps the background before capturing, and the
		// share screen is started later, so the test waits until an intent appears.
		frame.findViewById(R.id.linear_frame).performClick();
		assertEquals(View.GONE, frame.findViewById(R.id.linear_frame).getVisibility());
		assertEquals(View.GONE, frame.findViewById(R.id.share_head).getVisibility());
		assertEquals(0xFFB2EBF2, background());
		waitFor(() -> shadowOf(frame).peekNextStartedActivity() != null);
		assertEquals(frame.getString(R.string.comic_save_tips), ShadowToast.getTextOfLatestToast());
		Intent intent = shadowOf(frame).getNextStartedActivity();
		// The share intent carries 3 under "key" for this screen, against 2 in the postcard test.
		assertEquals(3, intent.getIntExtra("key", 0));

		Bitmap saved = BitmapFactory.decodeFile(intent.getStringExtra("path"));
		assertEquals(total.getWidth(), saved.getWidth());
		assertEquals(total.getHeight(), saved.getHeight());
		// Sampling a quarter and three quarters of the width at mid-height checks that the red
		// picture sits on the left and the blue one on the right.
		assertTrue(near(Color.RED, saved.getPixel(total.getWidth() / 4, total.getHeight() / 2)));
		assertTrue(near(Color.BLUE, saved.getPixel(total.getWidth() * 3 / 4, total.getHeight() / 2)));
		// The text stands on frame_share_bg's bands, the top 17% and the bottom 13%; between lie only the pictures and the screen's background, no black.
		int height = saved.getHeight();
		// For a saved height of 600, text is sought in rows 0 to 101 and 522 to 599, and rows 108
		// to 515 must hold no dark pixel; the one-percent gaps keep band edges out of both checks.
		assertTrue(dark(saved, 0, height * 17 / 100));
		assertTrue(dark(saved, height * 87 / 100, height));
		assertFalse(dark(saved, height * 18 / 100, height * 86 / 100));

		// Coming back to the front restores the hidden controls, the hint and the editing
		// background, while the header text typed earlier is kept.
		controller.pause().stop().restart();
		assertEquals(View.VISIBLE, frame.findViewById(R.id.linear_frame).getVisibility());
		assertEquals(View.VISIBLE, frame.findViewById(R.id.share_head).getVisibility());
		assertEquals(frame.getString(R.string.frame_edit_hint), edit(R.id.frame_name2).getHint().toString());
		assertEquals(0xFFFFE082, background());
		assertEquals("HEAD", edit(R.id.frame_txt_head).getText().toString());

		// Answering with continue labels the button share_continue_02, clears the header, and
		// starts a new pick whose "maximum" is 2, the two panes.
		ShareActivity share = TestSupport.answerShare(frame, intent, R.id.share_continue);
		assertEquals(share.getString(R.string.share_continue_02), ((Button) share.findViewById(R.id.share_continue)).getText().toString());
		assertEquals("", edit(R.id.frame_txt_head).getText().toString());
		assertEquals(2, shadowOf(frame).getNextStartedActivity().getIntExtra("maximum", 0));
		// A second frame screen draws: its background is not the one the first recycled.
		BitmapUtil.getViewBitmap(Robolectric.setupActivity(FrameActivity.class).findViewById(R.id.frame_total));
	}

	@Test
	public void mainPageCloses() {
		// An empty byte array and path are enough for the share screen to open; answering with the
		// main-page button must finish the frame screen.
		UIHelper.doShareActivity(frame, new byte[0], "", 3);
		TestSupport.answerShare(frame, shadowOf(frame).getNextStartedActivity(), R.id.share_mainpage);
		assertTrue(frame.isFinishing());
	}

	@Test
	public void cancellingThePickCloses() {
		// Picking nothing stands for a cancelled picker, after which the screen finishes.
		pick(frame);
		assertTrue(frame.isFinishing());
	}
}
