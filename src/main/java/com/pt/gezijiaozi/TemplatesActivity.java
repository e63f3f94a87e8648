/*
 * Loads the template list from the templates.json asset and splits it into pages of eight. Each
 * page is a two-column GridView in a ViewPager, with three dots marking the current page. Tapping
 * a template opens PostcardsActivity with it and closes this screen.
 */
package com.pt.gezijiaozi;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.pt.gezijiaozi.Model.TemplatesModel;
import com.pt.gezijiaozi.adapter.TemplatesAdapter;
import com.pt.gezijiaozi.util.TextManager;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class TemplatesActivity extends FinalActivity {
	@ViewInject(id=R.id.tv_pages_01)private ImageView tv_pages01;
	@ViewInject(id=R.id.tv_pages_02)private ImageView tv_pages02;
	@ViewInject(id=R.id.tv_pages_03)private ImageView tv_pages03;
	@ViewInject(click="btn_backClick",id=R.id.btn_back)private Button btn_back;
	@ViewInject(id=R.id.vp_templates)private ViewPager vp;
	
	private ViewPagerAdapter vpAdapter = new ViewPagerAdapter();
	private List<GridView> gridViews = new ArrayList<GridView>();
	private List<TemplatesAdapter> gAdapter = new ArrayList<TemplatesAdapter>();
	private List<TemplatesModel> tList;
	private TemplatesActivity ctx;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.templates);
		ctx = this;
		init();
		initView();
	}
	private void init(){
		String s = TextManager.getFromAssets("templates.json", this);
		tList = TemplatesModel.parse(s);
	}
	public void btn_backClick(View v) {
		finish();
	}
	private AdapterView.OnItemClickListener templatesClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent it = new Intent(ctx, PostcardsActivity.class);
			Bundle bundle = new Bundle();    
			// The item id is used as an index into the full tList. TemplatesAdapter's getItemId
			// must therefore return the template's overall index, not its position within the
			// page.
			bundle.putSerializable("template",tList.get((int)id));    
			it.putExtras(bundle);
			startActivity(it);
			// Finishing here means PostcardsActivity's change and continue actions start a new
			// TemplatesActivity rather than returning to this one.
			ctx.finish();
		}
	};
	private void initView(){
		vp.setAdapter(vpAdapter);
		// Rounds up to whole pages: 17 templates give ceil(2.125) = 3 pages, and 0 templates give
		// none.
		int pageCount = (int) Math.ceil(tList.size()/8.0);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < pageCount; i++) {
			GridView gridView = new GridView(this);
			TemplatesAdapter adapter = new TemplatesAdapter(this);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(templatesClick);
			gridView.setLayoutParams(params);
			gridView.setNumColumns(2);
			gridView.setGravity(Gravity.CENTER);
			gridView.setPadding(0, 5, 0, 5);
			gridView.setHorizontalSpacing(2);
			gridView.setVerticalSpacing(2);
			gridView.setSelector(new ColorDrawable(
					android.graphics.Color.TRANSPARENT));
			List<TemplatesModel> _tList = new ArrayList<TemplatesModel>();
			// Page i takes indexes 8i to 8i+7 within the list size, so with 17 templates the third
			// page holds only index 16.
			for(int j=i*8;j<(i+1)*8;j++){
				if(j<tList.size()){
					_tList.add(tList.get(j));
				}
			}
			adapter.settList(_tList);
			gAdapter.add(adapter);
			gridViews.add(gridView);
		}
		// count is set only after every grid exists, because instantiateItem indexes gridViews by
		// position.
		vpAdapter.count = pageCount;
		vpAdapter.notifyDataSetChanged();
		vp.setCurrentItem(0);
		// A limit of 3 keeps up to three pages on each side attached.
		vp.setOffscreenPageLimit(3);
		vp.setOnPageChangeListener(pageChangeListener);
		tv_pages01.setImageResource(R.drawable.dot_selected);
		tv_pages02.setImageResource(R.drawable.dot_unselected);
		tv_pages03.setImageResource(R.drawable.dot_unselected);
	}
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{	
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				tv_pages01.setImageResource(R.drawable.dot_selected);
				tv_pages02.setImageResource(R.drawable.dot_unselected);
				tv_pages03.setImageResource(R.drawable.dot_unselected);
				break;
			case 1:
				tv_pages01.setImageResource(R.drawable.dot_unselected);
				tv_pages02.setImageResource(R.drawable.dot_selected);
				tv_pages03.setImageResource(R.drawable.dot_unselected);
				break;
			case 2:
				tv_pages01.setImageResource(R.drawable.dot_unselected);
				tv_pages02.setImageResource(R.drawable.dot_unselected);
				tv_pages03.setImageResource(R.drawable.dot_selected);
				break;

			}
		}

	};
	/**
	 * Serves the GridViews built in initView. Each page object is its own view, so
	 * isViewFromObject compares by identity.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		public int count;
		@Override
		public int getCount() {
			return count;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(gridViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(gridViews.get(position), 0);
			// Refreshes the page's grid each time the ViewPager attaches it.
			gAdapter.get(position).notifyDataSetChanged();
			return gridViews.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
	}
}
