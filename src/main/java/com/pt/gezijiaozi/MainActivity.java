/*
 * Home screen: a grid of titled entries, where tapping the entry at a position opens the activity
 * at the same index of SCREENS.
 */
package com.pt.gezijiaozi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 主页：漫画、格子、明信片、相框四个入口
 */
public class MainActivity extends FinalActivity {

	/**
	 * TITLES and SCREENS are parallel arrays: entry i shows TITLES[i] and opens SCREENS[i], so
	 * both must keep the same length and order.
	 */
	private static final int[] TITLES = { R.string.mainpage_comics, R.string.mainpage_lattice,
			R.string.mainpage_postcard, R.string.mainpage_frame };
	private static final Class<?>[] SCREENS = { ComicsActivity.class, ChooseModelActivity.class,
			TemplatesActivity.class, FrameActivity.class };

	@ViewInject(id = R.id.gridview)
	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The ids are turned into text here because the ArrayAdapter shows the strings it is
		// given, not resource ids.
		String[] titles = new String[TITLES.length];
		for (int i = 0; i < TITLES.length; i++) {
			titles[i] = getString(TITLES[i]);
		}
		gridView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes SCREENS directly, which is valid only while the adapter is
				// built from TITLES in the same order.
				startActivity(new Intent(MainActivity.this, SCREENS[position]));
			}
		});
	}
}
