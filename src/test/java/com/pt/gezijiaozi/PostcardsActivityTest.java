/*
 * Covers the postcard flow. The main page's third entry opens the template pager, whose second
 * page holds the ninth template; picking it opens the postcard editor. The editor limits its text,
 * renders the card to a file and hands it to the share screen. setUp builds the template screen,
 * and openNinth must run before any postcard check. The card's size, font and text box are read
 * from the templates.json asset rather than fixed in the tests.
 */
package com.pt.gezijiaozi;

import static com.pt.gezijiaozi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.pt.gezijiaozi.Model.TemplatesModel;
import com.pt.gezijiaozi.helper.UIHelper;
import com.pt.gezijiaozi.util.TextManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostcardsActivityTest {
	private TemplatesActivity templates;
	private ViewPager pager;

	@Before
	public void setUp() {
		Activity main = Robolectric.setupActivity(MainActivity.class);
		((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 2, 2);
		templates = TestSupport.next(main, TemplatesActivity.class).get();
		pager = templates.findViewById(R.id.vp_templates);
	}

	/** The page whose grid holds that many templates. */
	private GridView page(int size) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView grid = (GridView) pager.getChildAt(i);
			if (grid.getAdapter().getCount() == size) {
				return grid;
			}
		}
		return null;
	}

	/**
	 * The top-left pixel of the drawable stands for its whole colour, for page dots and previews
	 * alike.
	 */
	private static int color(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void showsPagesOfEightAndMovesTheDots() {
		// Nine templates in pages of eight give two pages, one of eight and one of one.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, pager.getChildCount());
		assertTrue(page(8) != null && page(1) != null);
		// The first dot starts selected; moving to page 1 swaps the two colours.
		int selected = 0xFF2196F3, unselected = 0xFFBDBDBD;
		assertEquals(selected, color(templates.findViewById(R.id.tv_pages_01)));
		pager.setCurrentItem(1);
		assertEquals(unselected, color(templates.findViewById(R.id.tv_pages_01)));
		assertEquals(selected, color(templates.findViewById(R.id.tv_pages_02)));
	}

	private PostcardsActivity openNinth() {
		GridView last = page(1);
		last.performItemClick(null, 0, last.getAdapter().getItemId(0));
		assertTrue(templates.isFinishing());
		return TestSupport.next(templates, PostcardsActivity.class).get();
	}

	/**
	 * Inserts at the cursor as typed text would arrive, instead of replacing the field.
	 */
	private static void type(EditText edit, String text) {
		edit.getText().insert(edit.getSelectionStart(), text);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void theNinthTemplateHoldsItsTextToMaxWords() {
		PostcardsActivity postcards = openNinth();
		assertEquals(0xFFE91E63, color(postcards.findViewById(R.id.iv_postcards)));
		EditText edit = postcards.findViewById(R.id.edt_postcards);
		// On the screen the text takes no more of the width than it does on the card.
		TemplatesModel t = TemplatesModel.parse(TextManager.getFromAssets("templates.json", postcards)).get(8);
		// The text's size against the field's width may be no larger than the template's font size
		// against its image width.
		assertTrue(edit.getTextSize() / edit.getWidth() <= t.getFontSize() / (float) t.getImage_width());
		// 25 of these characters are cut to 20, while 50 Latin letters below are cut to 40.
		type(edit, "一二三四五六七八九十一二三四五六七八九十一二三四五");
		assertEquals("一二三四五六七八九十一二三四五六七八九十", edit.getText().toString());
		edit.setText("");
		type(edit, "abcdefghijabcdefghijabcdefghijabcdefghijabcdefghij");
		assertEquals(40, edit.length());

		postcards.findViewById(R.id.btn_change).performClick();
		assertTrue(postcards.isFinishing());
		assertEquals(TemplatesActivity.class.getName(), shadowOf(postcards).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void generatesTheCardAndSharesIt() throws Exception {
		final PostcardsActivity postcards = openNinth();
		type((EditText) postcards.findViewById(R.id.edt_postcards), "Hello postcard");
		postcards.findViewById(R.id.btn_gen).performClick();
		waitFor(() -> shadowOf(postcards).peekNextStartedActivity() != null);
		assertEquals(postcards.getString(R.string.comic_save_tips), ShadowToast.getTextOfLatestToast());
		Intent intent = shadowOf(postcards).getNextStartedActivity();
		// The postcard share intent carries 2 under "key".
		assertEquals(2, intent.getIntExtra("key", 0));

		TemplatesModel t = TemplatesModel.parse(TextManager.getFromAssets("templates.json", postcards)).get(8);
		Bitmap card = BitmapFactory.decodeFile(intent.getStringExtra("path"));
		// The rendered card has the template's image size exactly.
		assertEquals(t.getImage_width(), card.getWidth());
		assertEquals(t.getImage_height(), card.getHeight());
		// Every dark pixel must fall inside the template's text box, from x to x + rect_width and
		// y to y + rect_height, and at least one must exist, so the text is both drawn and kept in
		// its box.
		boolean inside = false;
		for (int y = 0; y < card.getHeight(); y++) {
			for (int x = 0; x < card.getWidth(); x++) {
				int p = card.getPixel(x, y);
				if (Color.red(p) < 80 && Color.green(p) < 80 && Color.blue(p) < 80) {
					assertTrue(x >= t.getX() && x < t.getX() + t.getRect_width() && y >= t.getY() && y < t.getY() + t.getRect_height());
					inside = true;
				}
			}
		}
		assertTrue(inside);

		// Continue labels the button share_continue_01, reopens the template screen and finishes
		// the postcard screen.
		ShareActivity share = TestSupport.answerShare(postcards, intent, R.id.share_continue);
		assertEquals(share.getString(R.string.share_continue_01), ((Button) share.findViewById(R.id.share_continue)).getText().toString());
		assertEquals(TemplatesActivity.class.getName(), shadowOf(postcards).getNextStartedActivity().getComponent().getClassName());
		assertTrue(postcards.isFinishing());
	}

	@Test
	public void mainPageClosesThePostcard() {
		PostcardsActivity postcards = openNinth();
		// An empty byte array and path are enough to open the share screen and answer it with main
		// page.
		UIHelper.doShareActivity(postcards, new byte[0], "", 2);
		TestSupport.answerShare(postcards, shadowOf(postcards).getNextStartedActivity(), R.id.share_mainpage);
		assertTrue(postcards.isFinishing());
	}
}
