/*
 * Offers share targets for the saved tiles: each share button either launches an installed app's
 * fixed activity or, if that package is absent, opens its web address through a chooser. The
 * return button takes two presses, with the first reloading the layout and the second closing the
 * screen. The home button sets a static flag before finishing.
 */
package com.pt.gezijiaozi;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class LatticeShareActivity extends FinalActivity {

	@ViewInject(click = "btn_click", id = R.id.share_return)
	private Button btn_back;

	@ViewInject(click = "shareClick", id = R.id.share_01)
	private View share_sina;
	
	@ViewInject(click = "shareClick", id = R.id.share_02)
	private View share_wx;

	@ViewInject(click = "shareClick", id = R.id.share_03)
	private View share_tencent;
	
	@ViewInject(click = "shareClick", id = R.id.share_04)
	private View share_wx_friend_sq;

	@ViewInject(click = "btn_click", id = R.id.share_mainpage)
	private Button btn_mainpage;

	/**
	 * Static, so its value outlives this instance after finish.
	 */
	public static boolean isMain = false;

	private LatticeShareActivity mContext;

	public String path;

	/**
	 * Tracks the first return press; the next press closes the screen.
	 */
	private boolean isBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_lattice);
		mContext = this;
	}


	public void shareClick(View v) {

		// 提供分享前提示
		Toast.makeText(mContext, getResources().getString(R.string.lattice_share_please_wait), Toast.LENGTH_SHORT).show();

		String pkg = null;
		String activity = null;
		String net = null;

		switch (v.getId()) {
		case R.id.share_01: {
			pkg = "com.sina.weibo";
			activity = "com.sina.weibo.EditActivity";
			net = "http://www.weibo.cn";
			break;
		}
		case R.id.share_02:
		// Both of these buttons use the same package, activity and web address.
		case R.id.share_04: {
			pkg = "com.tencent.mm";
			activity = "com.tencent.mm.ui.LauncherUI";
			net = "http://weixin.qq.com";
			break;
		}
		case R.id.share_03: {
			pkg = "com.tencent.WBlog";
			activity = "com.tencent.WBlog.activity.MicroblogInput";
			net = "http://t.qq.com";
			break;
		}
		}
		// A missing package opens the web address in any browser the chooser offers, instead of
		// launching the app.
		if (isInstalled(pkg) == false) {
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse(net));
			it = Intent.createChooser(it, null);
			startActivity(it);
		} else {

			// Starts the named component as a launcher entry in a new task; no image or path is
			// attached to the intent.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			ComponentName cmp = new ComponentName(pkg, activity);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.setComponent(cmp);
			startActivity(intent);
		}
	}

	/**
	 * Null or empty names count as not installed; otherwise getApplicationInfo throws
	 * NameNotFoundException for an unknown package. GET_UNINSTALLED_PACKAGES also matches packages
	 * removed with their data kept.
	 */
	private boolean isInstalled(String callName) {

		if (null == callName || "".equals(callName)) {
			return false;
		}

		boolean isInstall = false;
		try {
			PackageManager pm = getPackageManager();
			pm.getApplicationInfo(callName, PackageManager.GET_UNINSTALLED_PACKAGES);
			isInstall = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstall = false;
		}
		return isInstall;
	}

	public void btn_click(View v) {
		switch (v.getId()) {
		case R.id.share_return: {
			if (isBack) {
				isBack = false;
				finish();
			} else {
				isBack = true;
				// The first press only sets the content view again and arms isBack instead of
				// leaving.
				setContentView(R.layout.share_lattice);
			}
		}
			break;

		case R.id.share_mainpage: {
			isMain = true;
			finish();
		}
			break;

		default:
			break;
		}
	}
}
