/*
 * Robolectric tests of the comics screen, reached by tapping the first home entry. Three
 * solid-color JPEGs of known sizes are picked through TestSupport.pick. The tests then check each
 * title style's views, that typed titles survive a style change, the merged JPEG's size and
 * layout, the share screen's two exits, and what back and cancelling do.
 */
package com.pt.gezijiaozi;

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
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pt.gezijiaozi.helper.CombineHelper;
import com.pt.gezijiaozi.widget.ComicStyle;
import com.pt.gezijiaozi.widget.ComicTitleInSide;
import com.pt.gezijiaozi.widget.ComicTitleOutSide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ComicsActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String[] pictures;
	/**
	 * Width and height of each test picture; the merge tests derive expected heights from these at
	 * the merged width of 505.
	 */
	private int[][] sizes = { { 200, 100 }, { 300, 300 }, { 1010, 600 } };
	private ComicsActivity comics;

	@Before
	public void setUp() throws Exception {
		File folder = tmp.newFolder("pictures");
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		pictures = new String[3];
		for (int i = 0; i < 3; i++) {
			pictures[i] = picture(folder, "p" + i + ".jpg", sizes[i][0], sizes[i][1], 1, colors[i]);
		}
		// Position 0 of the home grid opens ComicsActivity, following the order of MainActivity's
		// SCREENS.
		Activity main = Robolectric.setupActivity(MainActivity.class);
		((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		comics = TestSupport.next(main, ComicsActivity.class).get();
	}

	private ArrayList<View> shown() {
		// The comic views are the children of the scroll view's single LinearLayout. They are read
		// again on every call because a style change can swap in new views.
		LinearLayout list = (LinearLayout) ((ScrollView) comics.findViewById(R.id.sv_comics)).getChildAt(0);
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			views.add(list.getChildAt(i));
		}
		return views;
	}

	@Test
	public void showsEachStyleAndKeepsTheTitles() throws Exception {
		pick(comics, pictures);
		for (View v : shown()) {
			assertTrue(v instanceof ComicTitleOutSide);
			assertTrue(((LinearLayout) v).getChildAt(0) instanceof ImageView);
			assertTrue(((ImageView) ((LinearLayout) v).getChildAt(0)).getDrawable() != null);
		}
		for (int i = 0; i < 3; i++) {
			((ComicStyle) shown().get(i)).getEdt().setText("title " + i);
		}
		// The three style buttons and two action buttons must lie within the screen's width, and
		// each label's text must fit inside its padding, so no label is clipped.
		int[] buttons = { R.id.rg_style_1, R.id.rg_style_3, R.id.rg_style_2, R.id.btn_back, R.id.btn_start_merge };
		int screen = comics.getWindow().getDecorView().getWidth();
		for (int button : buttons) {
			TextView label = comics.findViewById(button);
			int[] at = new int[2];
			label.getLocationInWindow(at);
			assertTrue(at[0] + label.getWidth() <= screen);
			assertTrue(label.getPaint().measureText(label.getText().toString()) <= label.getWidth() - label.getCompoundPaddingLeft() - label.getCompoundPaddingRight());
		}
		// Only the three style buttons are clicked here; back and merge are covered by other
		// tests.
		for (int button : Arrays.copyOf(buttons, 3)) {
			comics.findViewById(button).performClick();
			assertEquals(3, shown().size());
			for (int i = 0; i < 3; i++) {
				View v = shown().get(i);
				// Style 3 is the only style expected to use ComicTitleInSide, and titles typed
				// earlier must carry over to the new views.
				assertEquals(button == R.id.rg_style_3, v instanceof ComicTitleInSide);
				assertEquals("title " + i, ((ComicStyle) v).getEdt().getText().toString());
			}
			if (button == R.id.rg_style_3) {
				assertEquals(Color.WHITE, ((ComicStyle) shown().get(0)).getEdt().getCurrentTextColor());
			}
			if (button == R.id.rg_style_1) {
				assertFalse(((LinearLayout) shown().get(0)).getChildAt(0) instanceof ImageView);
			}
		}
	}

	/** Merges in the given style and returns the share screen's intent. */
	private Intent merge(int style) throws Exception {
		pick(comics, pictures);
		comics.findViewById(style).performClick();
		// The middle title is left empty so the layout check can confirm that an empty title adds
		// no dark text.
		for (int i = 0; i < 3; i++) {
			((ComicStyle) shown().get(i)).getEdt().setText(i == 1 ? "" : "Hello comic " + i);
		}
		comics.findViewById(R.id.btn_start_merge).performClick();
		// The merge runs in the background, so the test waits until the share screen's intent has
		// been started.
		waitFor(() -> shadowOf(comics).peekNextStartedActivity() != null);
		assertEquals(comics.getString(R.string.comic_save_tips), ShadowToast.getTextOfLatestToast());
		Intent share = shadowOf(comics).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(1, share.getIntExtra("key", 0));
		return share;
	}

	@Test
	public void mergesWithTitlesBelowIntoOneJpeg() throws Exception {
		Intent share = merge(R.id.rg_style_2);
		String path = share.getStringExtra("path");
		Bitmap merged = BitmapFactory.decodeFile(path);
		// 505 is the merged width; each picture is scaled to it, so 200x100 becomes 505x252 by 100
		// * 505 / 200.
		assertEquals(505, merged.getWidth());
		TextPaint paint = new TextPaint();
		paint.setTextSize(31.0f);
		int top = 0;
		for (int i = 0; i < 3; i++) {
			int height = sizes[i][1] * 505 / sizes[i][0];
			// The expected title height comes from a centered StaticLayout at text size 31 and 505
			// wide, with 6.5 of extra line spacing.
			int title = new StaticLayout(i == 1 ? "" : "Hello comic " + i, paint, 505, Layout.Alignment.ALIGN_CENTER, 1.0f, 6.5f, false).getHeight();
			assertTrue(TestSupport.near(new int[] { Color.RED, Color.GREEN, Color.BLUE }[i], merged.getPixel(250, top + height / 2)));
			// Black text is expected in a title band only where a title was typed, so band 1 must
			// have none.
			assertEquals(i != 1, dark(merged, top + height, title));
			top += height + title;
		}
		// The bands are stacked with no gaps, so their heights add up to the whole picture's
		// height.
		assertEquals(top, merged.getHeight());
		assertTrue(new File(path).getParent().endsWith("GeZiJiaoZi"));
	}

	@Test
	public void mergesWithTitlesOverThePictures() throws Exception {
		Bitmap merged = BitmapFactory.decodeFile(merge(R.id.rg_style_3).getStringExtra("path"));
		// Titles over the pictures add no height: 252 + 505 + 300 = 1057.
		assertEquals(100 * 505 / 200 + 505 + 600 * 505 / 1010, merged.getHeight());
	}

	@Test
	public void titlesBelowAfterTitlesOverThePicturesAreBlack() {
		// One helper is reused for two merges, to check that going from titles over the pictures
		// back to titles below still draws the text black. 252 is the picture's height at width
		// 505, so the rows from 252 down are the title band.
		CombineHelper helper = new CombineHelper(comics);
		helper.setCombineImageWidth(505);
		helper.setCombine_way(CombineHelper.COMBINE_3);
		helper.combineBitmaps(Arrays.asList(pictures[0]), Arrays.asList("Hello comic"));
		helper.setCombine_way(CombineHelper.COMBINE_2);
		Bitmap merged = helper.combineBitmaps(Arrays.asList(pictures[0]), Arrays.asList("Hello comic"));
		assertTrue(dark(merged, 252, merged.getHeight() - 252));
	}

	/** Whether the rows from top on hold black text on white. */
	private boolean dark(Bitmap bitmap, int top, int height) {
		for (int y = top; y < top + height; y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				// Any pixel with all three channels below 80 counts as dark text.
				if (Color.red(bitmap.getPixel(x, y)) < 80 && Color.green(bitmap.getPixel(x, y)) < 80 && Color.blue(bitmap.getPixel(x, y)) < 80) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void theShareScreenContinuesOrGoesHome() throws Exception {
		Intent intent = merge(R.id.rg_style_2);
		// Answering continue is expected to reopen the album and clear the comics list; answering
		// home then finishes the comics screen.
		ShareActivity share = TestSupport.answerShare(comics, intent, R.id.share_continue);
		assertEquals(share.getString(R.string.share_continue), ((Button) share.findViewById(R.id.share_continue)).getText().toString());
		assertEquals(AlbumActivity.class.getName(), shadowOf(comics).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, shown().size());

		TestSupport.answerShare(comics, intent, R.id.share_mainpage);
		assertTrue(comics.isFinishing());
	}

	@Test
	public void backReopensTheAlbumWithThePictures() throws Exception {
		pick(comics, pictures);
		comics.findViewById(R.id.btn_back).performClick();
		Intent album = shadowOf(comics).getNextStartedActivity();
		// Back reopens the album with a limit of 9 and the three pictures already picked.
		assertEquals(9, album.getIntExtra("maximum", 0));
		assertEquals(3, album.getStringArrayListExtra("dataList").size());
	}

	@Test
	public void cancellingThePickCloses() {
		// Picking no paths stands for cancelling the album, which is expected to close the comics
		// screen.
		pick(comics);
		assertTrue(comics.isFinishing());
	}
}
