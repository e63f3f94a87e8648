/*
 * Checks that the main page's grid lists four titled entries and that each opens its own screen.
 */
package com.pt.gezijiaozi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void eachEntryOpensItsScreen() {
		Activity main = Robolectric.setupActivity(MainActivity.class);
		GridView grid = main.findViewById(R.id.gridview);
		int[] titles = { R.string.mainpage_comics, R.string.mainpage_lattice, R.string.mainpage_postcard, R.string.mainpage_frame };
		Class<?>[] screens = { ComicsActivity.class, ChooseModelActivity.class, TemplatesActivity.class, FrameActivity.class };
		assertEquals(4, grid.getCount());
		// Titles and screens line up by index. getNextStartedActivity removes the intent it
		// returns, so each click's intent is checked on its own.
		for (int i = 0; i < 4; i++) {
			assertEquals(main.getString(titles[i]), grid.getItemAtPosition(i));
			grid.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
