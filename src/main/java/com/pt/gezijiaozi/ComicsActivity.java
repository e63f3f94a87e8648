/*
 * Lets the user pick up to nine images, shows each as an editable comic panel and merges them into
 * one saved picture. The album picker result fills dataList, and addComics rebuilds the panel
 * views from it in the current style. Switching style rebuilds the panels but carries the typed
 * titles across by position. The merge button runs MergeComics, which reads the titles, combines
 * the images off the main thread, saves the result and opens the share screen with its bytes and
 * path.
 */
package com.pt.gezijiaozi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.pt.gezijiaozi.helper.CombineHelper;
import com.pt.gezijiaozi.helper.UIHelper;
import com.pt.gezijiaozi.util.BitmapUtil;
import com.pt.gezijiaozi.widget.ComicStyle;
import com.pt.gezijiaozi.widget.ComicTitleInSide;
import com.pt.gezijiaozi.widget.ComicTitleOutSide;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ComicsActivity extends FinalActivity {

	private Context ctx;

	@ViewInject(click = "btn_back", id = R.id.btn_back)
	private Button btn_back;

	@ViewInject(click = "btn_merge", id = R.id.btn_start_merge)
	private Button btn_merge;

	private ProgressDialog dialog;

	/**
	 * Picked image paths, in panel order; addComics builds one panel per entry.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	/**
	 * Panels currently in the layout, kept in the same order as dataList so titles can be matched
	 * by index.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	/**
	 * Scratch list for panel titles, refilled from the panels before each style switch and before
	 * each merge.
	 */
	private ArrayList<String> titles = new ArrayList<String>();

	/**
	 * Last style passed to addComics, later handed to CombineHelper as the combine way.
	 */
	private int currentStyle = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comics);
		ctx = this;
		initView();
	}

	@ViewInject(id = R.id.sv_comics)
	private ScrollView sv;
	private LinearLayout layout;

	@ViewInject(id = R.id.rg_style)
	private RadioGroup rg_style;

	private void initView() {
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
				
		// The scroll view holds this single vertical layout, and every panel goes into it.
		sv.addView(layout);

		dialog = UIHelper.buildDialog(this, R.string.comics_loading);
		
		// 选取图片，最多9张
		UIHelper.doAlbumActivity(this, 9, dataList);

		rg_style.setOnCheckedChangeListener(rg_style_checked);
	}

	public void btn_back(View v) {
		UIHelper.doAlbumActivity(ctx, 9, dataList);
	}

	public void btn_merge(View v) {
		new MergeComics().execute();
	}

	/**
	 * Saves the titles, rebuilds the panels in the new style, then writes the titles back by
	 * position. With three images titled a, b and c, the rebuilt panels 0, 1 and 2 get a, b and c
	 * again; the counts match because both panel sets come from the same dataList.
	 */
	private RadioGroup.OnCheckedChangeListener rg_style_checked = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// 拿出草稿
			titles.clear();
			for (View view : views) {
				EditText edt = ((ComicStyle) view).getEdt();
				titles.add(edt.getText().toString());
			}
			switch (checkedId) {
			case R.id.rg_style_1: {
				addComics(ComicTitleOutSide.TITLE_IN_HEADER);
				break;
			}
			case R.id.rg_style_2: {
				addComics(ComicTitleOutSide.TITLE_IN_FOOTER);
				break;
			}
			case R.id.rg_style_3: {
				addComics(ComicTitleInSide.TITLE_IN_INNER);
				break;
			}
			}
			int index = 0;
			for (String title : titles) {
				ComicStyle c = (ComicStyle) views.get(index++);
				c.setTitle(title);
			}
		}
	};

	private void addComics(int style) {
		currentStyle = style;
		layout.removeAllViews();

		views.clear();

		ComicStyle comic;
		for (String s : dataList) {
			// Header and footer styles use ComicTitleOutSide; any other style value falls through
			// to ComicTitleInSide.
			if (style == ComicTitleOutSide.TITLE_IN_HEADER || style == ComicTitleOutSide.TITLE_IN_FOOTER) {
				comic = new ComicTitleOutSide(this, style);
			} else {
				comic = new ComicTitleInSide(this, style);
			}
			layout.addView((View) comic);
			views.add((View) comic);
			comic.initView();
			comic.setImage(s);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == UIHelper.REQUEST_CODE_ALBUM) {// AlbumActivity回来时候
			if (resultCode == RESULT_OK) {
				ArrayList<String> tDataList = (ArrayList<String>) data
						.getExtras().getSerializable("dataList");
				// An empty or missing selection closes the screen, so no panels are ever built
				// from an empty list.
				if (tDataList == null || tDataList.size() == 0) {
					finish();
					return;
				}
				dataList.clear();
				dataList.addAll(tDataList);
				// 传回数据后，添加
				addComics(ComicTitleOutSide.TITLE_IN_FOOTER);
			} else { // 取消选择
				finish();
			}

		} else if (resultCode == UIHelper.RESULT_CONTINUE) { // 重新拿图
			dataList.clear();
			layout.removeAllViews();
			UIHelper.doAlbumActivity(this, 9, dataList);
		} else if (requestCode == UIHelper.REQUEST_CODE_SHARE && resultCode == UIHelper.RESULT_HOME) {
			finish();
		}
	}

	class MergeComics extends AsyncTask<Integer, Integer, byte[]> {

		private String filename;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected byte[] doInBackground(Integer... params) {
			// Titles are read again here so the merge uses the text as typed at this moment.
			titles.clear();
			for (View view : views) {
				EditText edt = ((ComicStyle) view).getEdt();
				titles.add(edt.getText().toString());
			}

			CombineHelper helper = new CombineHelper(ctx);
			helper.setCombineImageWidth(505);
			helper.setCombine_way(currentStyle);
			Bitmap bitmap = helper.combineBitmaps(dataList, titles);
			// The millisecond timestamp gives each save its own file name, such as GZJZ_ followed
			// by the digits and .jpg.
			String currentTimeStamp = System.currentTimeMillis() + "";
			filename = "GZJZ_" + currentTimeStamp + ".jpg";
			BitmapUtil.saveBitmap(filename, bitmap, ctx);
			return BitmapUtil.parseBitmapToByte(bitmap);
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			dialog.cancel();
			android.widget.Toast.makeText(ctx,
					ctx.getString(R.string.comic_save_tips),
					android.widget.Toast.LENGTH_LONG).show();
			// The share path joins the same file name with the GeZiJiaoZi folder on external
			// storage; the final argument 1 is the value this screen passes to the share screen.
			UIHelper.doShareActivity(ctx,
					result,
					Environment.getExternalStorageDirectory() + "/GeZiJiaoZi/"
							+ filename, 1);
		}

	}

}
