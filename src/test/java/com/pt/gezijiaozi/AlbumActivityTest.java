/*
 * Robolectric tests of the album picker, opened from the home screen through
 * UIHelper.doAlbumActivity with a limit and a starting selection. Setup writes real picture files
 * into temporary folders and serves some of their paths from a stub media store. The tests then
 * check which folders are listed, how many files each shows, and how picks, refusals, the limit,
 * back and the returned result behave. The helpers wait for background loads before reading views.
 */
package com.pt.gezijiaozi;

import static com.pt.gezijiaozi.TestSupport.picture;
import static com.pt.gezijiaozi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pt.gezijiaozi.helper.UIHelper;

import java.io.File;
import java.io.FileWriter;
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
public class AlbumActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String red, blue, tall, notPicture, other;

	@Before
	public void setUp() throws Exception {
		File folder = tmp.newFolder("Camera");
		red = picture(folder, "red.png", 100, 80, 1, Color.RED);
		blue = picture(folder, "blue.jpg", 120, 90, 1, Color.BLUE);
		// A picture two and a half times as tall as it is wide; refusesWhatIsNoPictureOrTooTall
		// expects it to be turned down.
		tall = picture(folder, "tall.png", 100, 250, 1, Color.GREEN);
		// The name looks like a JPEG but the file holds text, so decoding fails while the name
		// still looks like a picture.
		notPicture = new File(folder, "note.jpg").getPath();
		new FileWriter(notPicture).append("not a picture").close();
		// A folder whose empty subfolders sit beside its one picture.
		File second = tmp.newFolder("Screenshots");
		for (int i = 0; i < 8; i++) {
			new File(second, "empty" + i).mkdir();
		}
		other = picture(second, "shot.png", 50, 50, 1, Color.YELLOW);
		// The media store also lists a picture whose folder holds none any more.
		File gone = tmp.newFolder("Gone");
		// Only red, blue, other and old.png are in the store; tall.png and note.jpg are not, yet
		// Camera is expected to show four files. old.png is never written, so Gone is expected to
		// stay unlisted.
		TestSupport.MediaStoreProvider.pictures = new ArrayList<String>(Arrays.asList(red, blue, other, new File(gone, "old.png").getPath()));
		// Registers the stub under the media authority so the activity's queries reach it.
		Robolectric.setupContentProvider(TestSupport.MediaStoreProvider.class, "media");
	}

	private AlbumActivity open(int maximum, String... chosen) throws Exception {
		Activity main = Robolectric.setupActivity(MainActivity.class);
		UIHelper.doAlbumActivity(main, maximum, new ArrayList<String>(Arrays.asList(chosen)));
		final AlbumActivity album = TestSupport.next(main, AlbumActivity.class).get();
		final LinearLayout folders = album.findViewById(R.id.layout_folder);
		// Folders load in the background; waiting for a first row means every test starts with the
		// folder list filled.
		waitFor(() -> folders.getChildCount() > 0);
		return album;
	}

	/**
	 * Clicks a folder row, then waits for the sum line to get text, which these tests take as the
	 * sign that the grid is filled.
	 */
	private void openFolder(AlbumActivity album, int row) throws Exception {
		((LinearLayout) album.findViewById(R.id.layout_folder)).getChildAt(row).performClick();
		final TextView sum = album.findViewById(R.id.sum_up);
		waitFor(() -> sum.getText().length() > 0);
	}

	private ToggleButton toggle(AlbumActivity album, String path) {
		GridView grid = album.findViewById(R.id.grid_album);
		for (int i = 0; i < grid.getCount(); i++) {
			if (grid.getItemAtPosition(i).equals(path)) {
				// Builds a fresh cell through getView instead of finding the one on screen, so the
				// toggle's state and click listener are the ones bound for this path.
				return grid.getAdapter().getView(i, null, grid).findViewById(R.id.toggle_button);
			}
		}
		// null when the open folder lacks the path, so tap would then throw NullPointerException.
		return null;
	}

	private void tap(AlbumActivity album, String path) {
		toggle(album, path).performClick();
	}

	private int chosen(AlbumActivity album) {
		// Each chosen picture is a child of this strip, so its child count is the size of the
		// selection.
		return ((LinearLayout) album.findViewById(R.id.selected_image_layout)).getChildCount();
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void listsFoldersWithPicturesAndPicksFromOne() throws Exception {
		AlbumActivity album = open(9);
		LinearLayout folders = album.findViewById(R.id.layout_folder);
		// Camera and Screenshots appear in that order; Gone does not, as its only store entry has
		// no file.
		assertEquals(2, folders.getChildCount());
		assertEquals("Camera", ((TextView) folders.getChildAt(0).findViewById(R.id.tv_foldername)).getText().toString());
		assertEquals("Screenshots", ((TextView) folders.getChildAt(1).findViewById(R.id.tv_foldername)).getText().toString());

		openFolder(album, 0);
		assertEquals(View.GONE, album.findViewById(R.id.sv_folder).getVisibility());
		// Four counts every file in Camera, including tall.png and the text file note.jpg, which
		// the store does not list.
		assertEquals("共4张照片", ((TextView) album.findViewById(R.id.sum_up)).getText().toString());

		tap(album, red);
		tap(album, blue);
		assertEquals(2, chosen(album));
		assertEquals("已选2,可选9张", ((TextView) album.findViewById(R.id.tv_selected_count)).getText().toString());
		// Tapping a chosen picture again removes it, so both the strip and the count drop by one.
		tap(album, red);
		assertEquals(1, chosen(album));
		assertEquals("已选1,可选9张", ((TextView) album.findViewById(R.id.tv_selected_count)).getText().toString());

		album.findViewById(R.id.btn_start_merge).performClick();
		assertTrue(album.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		Intent result = shadowOf(album).getResultIntent();
		// Only blue remains after red was tapped twice, and it comes back under the dataList key.
		assertEquals(Arrays.asList(blue), result.getStringArrayListExtra("dataList"));
	}

	@Test
	public void refusesWhatIsNoPictureOrTooTall() throws Exception {
		AlbumActivity album = open(9);
		openFolder(album, 0);
		tap(album, notPicture);
		assertEquals(album.getString(R.string.picture_not_picture), toast());
		tap(album, tall);
		assertEquals(album.getString(R.string.picture_error), toast());
		assertEquals(0, chosen(album));
	}

	@Test
	public void keepsToTheLimit() throws Exception {
		// With a limit of 1, the second pick is refused with a toast and the selection stays at
		// one.
		AlbumActivity album = open(1);
		openFolder(album, 0);
		tap(album, red);
		tap(album, blue);
		assertEquals("只能选择1张图片", toast());
		assertEquals(1, chosen(album));
	}

	@Test
	public void mergeWantsEnoughPictures() throws Exception {
		// With a limit of 2, merging with nothing chosen and then with one picture chosen each
		// gives its own toast, and the screen stays open.
		AlbumActivity album = open(2);
		album.findViewById(R.id.btn_start_merge).performClick();
		assertEquals(album.getString(R.string.album_success_btn), toast());
		openFolder(album, 1);
		tap(album, other);
		album.findViewById(R.id.btn_start_merge).performClick();
		assertEquals(album.getString(R.string.album_success_btn_01), toast());
		assertFalse(album.isFinishing());
	}

	@Test
	public void showsThePicturesChosenBefore() throws Exception {
		// Paths passed in at opening show in the strip before any folder opens, and appear checked
		// once their folder is shown.
		AlbumActivity album = open(9, red, blue);
		assertEquals(2, chosen(album));
		openFolder(album, 0);
		assertTrue(toggle(album, red).isChecked());
		assertFalse(toggle(album, tall).isChecked());
	}

	@Test
	public void aFolderOpenedWhileAnotherLoadsShowsOnlyItsOwn() throws Exception {
		// Camera is opened and left before its pictures arrive; Screenshots must then show only
		// its own picture, so a late Camera load must not overwrite the grid.
		AlbumActivity album = open(9);
		((LinearLayout) album.findViewById(R.id.layout_folder)).getChildAt(0).performClick();
		album.findViewById(R.id.btn_back).performClick();
		openFolder(album, 1);
		final TextView sum = album.findViewById(R.id.sum_up);
		waitFor(() -> sum.getText().toString().equals("共1张照片"));
		GridView grid = album.findViewById(R.id.grid_album);
		assertEquals(1, grid.getCount());
		assertEquals(other, grid.getItemAtPosition(0));
	}

	@Test
	public void backLeavesThePicturesThenTheScreen() throws Exception {
		AlbumActivity album = open(9);
		openFolder(album, 0);
		// Back from the picture grid returns to the folder list instead of closing; only the back
		// button then finishes the screen.
		album.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, album.findViewById(R.id.sv_folder).getVisibility());
		assertEquals(View.GONE, album.findViewById(R.id.framelayout).getVisibility());
		assertFalse(album.isFinishing());
		album.findViewById(R.id.btn_back).performClick();
		assertTrue(album.isFinishing());
	}
}
