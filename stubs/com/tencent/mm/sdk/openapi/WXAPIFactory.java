// Stand-in for the WeChat SDK, which no registry serves: WeChat is not installed here, so a request
// is only logged and reported as not sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {
	private static final String TAG = "WXAPI";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredId;

			@Override
			public boolean registerApp(String id) {
				registeredId = id;
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				Log.i(TAG, "not sent for app " + registeredId + ", WeChat is not installed: scene " + req.scene
						+ ", image " + req.message.mediaObject.imagePath + ", description " + req.message.description);
				return false;
			}
		};
	}
}
