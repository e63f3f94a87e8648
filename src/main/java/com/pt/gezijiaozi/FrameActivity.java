/*
 * Lets the user pick two photos, shows them side by side in scrollable frames under three text
 * fields, and saves the whole framed layout as one image. onCreate swaps in a private background
 * bitmap and opens the picker for two images, and onActivityResult builds the two ViewScroll
 * panes. Tapping the share area hides the controls, hints and cursors and switches to a share
 * background so the snapshot shows only the content; it then snapshots totalLayout and hands the
 * bitmap to MergeFrame. Returning to the screen through onRestart undoes those changes. The
 * background swaps always set the new drawable before recycling the old bitmap.
 */
package com.pt.gezijiaozi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pt.gezijiaozi.helper.UIHelper;
import com.pt.gezijiaozi.util.BitmapUtil;
import com.pt.gezijiaozi.util.DensityUtil;
import com.pt.gezijiaozi.util.ImageManager2;
import com.pt.gezijiaozi.view.TouchView;
import com.pt.gezijiaozi.view.ViewScroll;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class FrameActivity extends FinalActivity {
	
	@ViewInject(click = "click_btn", id = R.id.share_return)
	private Button btn_back;
	
	@ViewInject(click = "click_btn", id = R.id.share_change)
	private Button btn_change;
	
	@ViewInject(click = "click_btn", id = R.id.linear_frame)
	private LinearLayout btn_share;

	@ViewInject(click = "onEditTextClick", id = R.id.frame_txt_head)
	private EditText edt_head;
	
	@ViewInject(click = "onEditTextClick", id = R.id.frame_name1)
	private EditText edt_name1;
	
	@ViewInject(click = "onEditTextClick", id = R.id.frame_name2)
	private EditText edt_name2;

	@ViewInject(id = R.id.linear_image)
	private LinearLayout linearLayout_image;
	
	@ViewInject(id = R.id.relative_01)
	private RelativeLayout reLayout_edit;
	
	@ViewInject(id = R.id.share_head)
	private RelativeLayout share_head;
	
	@ViewInject(id = R.id.frame_total)
	private FrameLayout totalLayout;

	/**
	 * Passed to the album picker as the current selection; the picker's returned list is read
	 * separately and does not replace this one.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();

	public static boolean isBack = false;

	/**
	 * Snapshot of totalLayout, written on the main thread in click_btn and consumed and recycled
	 * by MergeFrame.
	 */
	private Bitmap bitmap;
	private ViewScroll imageView01;
	private ViewScroll imageView02;

	private FrameActivity mContext;

	private ProgressDialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame);
		mContext = this;
		// Its own bitmap, not the resource cache's: onRestart and click_btn recycle it.
		reLayout_edit.setBackgroundDrawable(new BitmapDrawable(getResources(),
				BitmapUtil.readBitMap(mContext, R.drawable.frame_bg)));
		dialog = UIHelper.buildDialog(this, R.string.comics_loading);
		
		// Sets the share button background to 125 out of 255, so it draws about half transparent.
		btn_share.getBackground().setAlpha(125);
		// 定义只有两个滚动条
		TouchView.isNotNine = true;

		// 选择相片
		UIHelper.doAlbumActivity(this, 2, dataList);

	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Undoes the capture state from click_btn: the controls reappear and the editing
		// background, hints and cursors come back.
		btn_share.setVisibility(View.VISIBLE);
		share_head.setVisibility(View.VISIBLE);
		
		// 释放背景图片
		BitmapDrawable bd = (BitmapDrawable) reLayout_edit.getBackground();
		reLayout_edit.setBackgroundDrawable(new BitmapDrawable(getResources(),
				BitmapUtil.readBitMap(mContext, R.drawable.frame_bg)));
		// The old drawable is detached before its bitmap is recycled, so it cannot be drawn again
		// after recycling.
		bd.setCallback(null);
		bd.getBitmap().recycle();

		edt_head.setHint(R.string.frame_edit_hint);
		edt_name1.setHint(R.string.frame_edit_hint);
		edt_name2.setHint(R.string.frame_edit_hint);

		edt_head.setCursorVisible(true);
		edt_name1.setCursorVisible(true);
		edt_name2.setCursorVisible(true);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == UIHelper.REQUEST_CODE_ALBUM) {// AlbumActivity回来时候
			if (resultCode == RESULT_OK) {
				// Reads indexes 0 and 1, so the picker must return at least two paths before this
				// branch runs.
				ArrayList<String> tDataList = (ArrayList<String>) data
						.getExtras().getSerializable("dataList");

				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				// Both panes get weight 1, so they split linearLayout_image evenly.
				param.weight = 1.0f;

				// 移除所有view
				linearLayout_image.removeAllViews();
				// 加入imageView
				imageView01 = new ViewScroll(mContext, ImageManager2.from(this).getBitmap(tDataList.get(0), 640, 0), null);
				linearLayout_image.addView(imageView01, param);

				imageView02 = new ViewScroll(mContext, ImageManager2.from(this).getBitmap(tDataList.get(1), 640, 0), null);
				linearLayout_image.addView(imageView02, param);

				// The minimum pane size is given in dp and converted to pixels for this screen's
				// density.
				int minWidth = DensityUtil.dip2px(this, 120);
				int minHeight = DensityUtil.dip2px(this, 220);
				imageView01.setMinSize(minWidth, minHeight);
				imageView02.setMinSize(minWidth, minHeight);

			} else { // 取消选择
				finish();
			}

		} else if (resultCode == UIHelper.RESULT_HOME) {
			finish();
		} else if (resultCode == UIHelper.RESULT_CONTINUE) {
			// Clears the old text before the new selection, so a fresh pick starts with empty
			// fields.
			edt_head.setText("");
			edt_name1.setText("");
			edt_name2.setText("");

			// 重新选取图片，最多2张
			UIHelper.doAlbumActivity(mContext, 2, dataList);
		}

	}

	@SuppressWarnings("deprecation")
	public void onEditTextClick(View v) {
		// Both panes are told that text input has started whenever any of the three fields is
		// tapped.
		imageView01.onInputStart();
		imageView02.onInputStart();
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Ends the input state on both panes but still passes the key to the superclass, so back
		// keeps its normal behaviour.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			imageView01.onInputEnd();
			imageView02.onInputEnd();
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("deprecation")
	public void click_btn(View v) {
		switch (v.getId()) {
		// Both return and change simply close this screen.
		case R.id.share_return:
			finish();
			break;
		case R.id.share_change:
			finish();
			break;
			// 开始生成图片
		case R.id.linear_frame:
			btn_share.setVisibility(View.GONE);
			share_head.setVisibility(View.GONE);
			// 释放背景图片
			BitmapDrawable bd = (BitmapDrawable) reLayout_edit.getBackground();
			reLayout_edit.setBackgroundDrawable(new BitmapDrawable(
					getResources(), BitmapUtil.readBitMap(mContext,
							R.drawable.frame_share_bg)));
			bd.setCallback(null);
			bd.getBitmap().recycle();

			// Empty hints and hidden cursors keep editing marks out of the snapshot taken below.
			edt_head.setHint("");
			edt_name1.setHint("");
			edt_name2.setHint("");

			edt_head.setCursorVisible(false);
			edt_name1.setCursorVisible(false);
			edt_name2.setCursorVisible(false);

			// The snapshot is taken here, on the main thread, after all visual changes, and before
			// the background task starts.
			bitmap = BitmapUtil.getViewBitmap(totalLayout);

			new MergeFrame().execute();
			break;

		}
	}


	class MergeFrame extends AsyncTask<Integer, Integer, byte[]> {

		private String filename;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected byte[] doInBackground(Integer... params) {
			String currentTimeStamp = System.currentTimeMillis() + "";
			// The f00 suffix sets these file names apart from the ones ComicsActivity writes.
			filename = "GZJZ_" + currentTimeStamp +"f00.jpg";
			BitmapUtil.saveBitmap(filename, bitmap, mContext);

			byte[] result = BitmapUtil.parseBitmapToByte(bitmap);
			// Recycled only after both the file save and the byte conversion have used it.
			bitmap.recycle();

			return result;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			dialog.cancel();
			android.widget.Toast.makeText(mContext,
					FrameActivity.this.getResources().getString(R.string.comic_save_tips),
					android.widget.Toast.LENGTH_LONG).show();
			// 跳到分享页面
			UIHelper.doShareActivity(
					mContext, 
					result,
					Environment.getExternalStorageDirectory() + "/GeZiJiaoZi/" + filename, 3);
		}
	}
}
