/*
 * Lets the user pick one photo, places it under an eight- or nine-cell grid overlay, and exports
 * it as numbered square tiles framed by a start image and an end image. UIHelper.isModelNine picks
 * the grid in onCreate and decides both the margins and how the capture is cut. After the photo is
 * added, a one-shot timer posts a message to the main-thread handler, which sets padding and the
 * minimum image size from the measured container. The save button writes the start image, each
 * tile and the end image under one timestamp, then opens the share screen with the ordered paths.
 */
package com.pt.gezijiaozi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pt.gezijiaozi.helper.UIHelper;
import com.pt.gezijiaozi.util.BitmapUtil;
import com.pt.gezijiaozi.util.ImageManager2;
import com.pt.gezijiaozi.view.EightFramelayout;
import com.pt.gezijiaozi.view.NineFramelayout;
import com.pt.gezijiaozi.view.ViewScroll;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class LatticeActivity extends FinalActivity {

	private LatticeActivity mContext;

	private ArrayList<String> dataList = new ArrayList<String>();

	/**
	 * Grid overlay drawn over the photo; its type is fixed for the life of this screen.
	 */
	private FrameLayout lineFrameLayout;
	private ViewScroll frame;
	@ViewInject(id = R.id.lattice)
	private FrameLayout framelayout;

	@ViewInject(click = "back", id = R.id.btn_back)
	private Button btn_back;

	@ViewInject(click = "btn_click", id = R.id.btn_lattice_saveandshare)
	private Button btn_lattice_saveAndShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lattice);
		mContext = this;

		if (UIHelper.isModelNine) {
			lineFrameLayout = new NineFramelayout(mContext);
		} else {
			lineFrameLayout = new EightFramelayout(mContext);
		}

		pickImage();
	}

	private void pickImage() {
		Intent it = new Intent();
		it.setClass(this, AlbumActivity.class);
		Bundle bundle = new Bundle();
		// The picker is limited to a single image.
		bundle.putInt("maximum", 1); // 设置可选图片张数
		bundle.putStringArrayList("dataList", dataList);
		it.putExtras(bundle);
		startActivityForResult(it, UIHelper.REQUEST_CODE_ALBUM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == UIHelper.REQUEST_CODE_ALBUM) {// AlbumActivity回来时候
			if (resultCode == RESULT_OK) {
				ArrayList<String> tDataList = (ArrayList<String>) data
						.getExtras().getSerializable("dataList");

				Bitmap realBitmap = ImageManager2.from(mContext).getBitmap(tDataList.get(0),450, 0);
				frame = new ViewScroll(mContext, realBitmap, null);
				frame.setBackgroundColor(Color.WHITE);

				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);

				// The photo is added first and the overlay second, so the grid draws on top of the
				// photo.
				framelayout.addView(frame, param);
				framelayout.addView(lineFrameLayout, param);
				
				// Waits 100 ms so the container has been laid out and has real sizes before
				// setMargin reads them.
				timer.schedule(task, 100);
			} else { // 取消选择
				finish();
			}
		}
	}
	private Timer timer = new Timer();
	private TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();
			message.what = 1;
			// Timer tasks run on a background thread, so the work is handed to the handler to run
			// on the main thread.
			handler.sendMessage(message);
		}
	};
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// 布局完成后按控件尺寸设置边距
				setMargin(UIHelper.isModelNine);
			}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * For nine cells, pads the shorter way to centre a square. A 1080 by 1500 container gets 210
	 * px top and bottom, min 1080, and a 720 by 720 minimum image. For eight cells, the grid
	 * height is width/4*2: a 1080 by 1500 container gives 540, padding (1500-540)/2 = 480, and a
	 * 720 by 360 minimum.
	 */
	private void setMargin(boolean isNine) {
		int min;
		// 获取控件的宽度，指定照片宽度
		if (isNine) {
			if (framelayout.getHeight() >= framelayout.getWidth()) {
				int margin = (framelayout.getHeight() - framelayout.getWidth()) / 2;
				framelayout.setPadding(0, margin, 0, margin);
				min = framelayout.getWidth();
			} else {
				int margin = (framelayout.getWidth() - framelayout.getHeight()) / 2;
				framelayout.setPadding(margin, 0, margin, 0);
				min = framelayout.getHeight();
			}
		} else {
			// 提供高度偏移量，确定8宫图的高度
			int margin = (framelayout.getHeight() - (framelayout.getWidth()/4 * 2)) / 2;
			framelayout.setPadding(0, margin, 0, margin);
			min = framelayout.getWidth();
		}
		
		int minWidth = min * 2 / 3;
		int minHeight;
		if(isNine){
		 minHeight = min * 2 / 3;
		}else{
			 minHeight = min / 3;	
		}
		frame.setMinSize(minWidth, minHeight);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer thread so no message is posted after the screen is gone.
		timer.cancel();
	}

	public void back(View v) {
		finish();
	}

	public void btn_click(View v) {
		
		//保存之前先清空
		ImageManager2.from(mContext).mMemoryCache.evictAll();
		
		String path = Environment.getExternalStorageDirectory() + "/GeZiJiaoZi/";
		ArrayList<String> imagePath = new ArrayList<String>();

		// 获取保存的时间戳
		String currentTimeStamp = System.currentTimeMillis() + "";

		// 保存开始页到文件夹
		Bitmap bitmap_start = BitmapFactory.decodeResource(getResources(), R.drawable.start);
		// The start image always takes number 00, so it sorts first.
		BitmapUtil.saveBitmap("GZJZ_" + currentTimeStamp + "00.jpg", bitmap_start, mContext);
		imagePath.add(path + "GZJZ_" + currentTimeStamp + "00.jpg");
		bitmap_start.recycle();

		// 保存切图到文件夹
		int x, y;
		if (UIHelper.isModelNine) {
			x = 3;
			y = 3;
		} else {
			x = 4;
			y = 2;
		}
		
		// Captures the photo view as shown, then cuts it with x and y set by the grid mode above.
		Bitmap bitmap = BitmapUtil.getViewBitmap(frame);
		List<Bitmap> bitmaps = BitmapUtil.split(bitmap, x, y);
		bitmap.recycle();

		for (int i = 0; i < bitmaps.size(); i++) {

			// 生成标准size的图片
			Bitmap standard_bitmaps = Bitmap.createScaledBitmap(bitmaps.get(i), 320, 320, true);
			bitmaps.get(i).recycle();

			BitmapUtil.saveBitmap("GZJZ_" + currentTimeStamp + "0"+ (i + 1) + ".jpg", standard_bitmaps, mContext);
			standard_bitmaps.recycle();
			imagePath.add(path + "GZJZ_" + currentTimeStamp + "0" + (i + 1)+ ".jpg");
		}

		// 保存结束页到文件夹
		Bitmap bitmap_end = BitmapFactory.decodeResource(getResources(),
				R.drawable.end);
		// The end image takes the next number after the tiles, padded to two digits: nine tiles
		// give 10 and eight give 09, so it sorts last.
		String endNum = (bitmaps.size() + 1) + "";
		if ((bitmaps.size() + 1) < 10) {
			endNum = "0" + endNum;
		}
		BitmapUtil.saveBitmap("GZJZ_" + currentTimeStamp + endNum + ".jpg",
				bitmap_end, mContext);
		bitmap_end.recycle();
		imagePath.add(path + "GZJZ_" + currentTimeStamp + endNum + ".jpg");

		Toast.makeText(mContext,getResources().getString(R.string.comic_save_tips), Toast.LENGTH_SHORT).show();
		
		// 转向分享页面
		UIHelper.doLatticeShareActivity(mContext, imagePath);
		
		// The screen closes once the share screen has been started, so returning from sharing does
		// not come back here.
		finish();

	}
}
