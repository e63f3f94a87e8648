package com.pt.gezijiaozi;

import android.app.Application;

import com.pt.gezijiaozi.helper.WXHelper;

public class AppApplication extends Application {
	/**
	 * The id WeChat's open platform gives this app; none is given here.
	 */
	public static final String WX_APP_ID = "";

	/**
	 * JPEG bytes of the picture on the share screen, set by UIHelper.doShareActivity.
	 */
	public byte[] shareBitmap;

	@Override
	public void onCreate() {
		super.onCreate();
		WXHelper.registerWX(WX_APP_ID, this);
	}
}
