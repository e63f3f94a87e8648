// Stand-in for the Sina Weibo SDK's sign-in, which no registry serves: Weibo's sign-in service can't
// be reached here, so no one can sign in and the listener hears that through its error callback.
package com.weibo.sdk.android;

import android.content.Context;

public class Weibo {

	public static Weibo getInstance(String appKey, String redirectUrl, String scope) {
		return new Weibo();
	}

	public void anthorize(Context context, WeiboAuthListener listener) {
		listener.onError(new WeiboDialogError("Weibo sign-in is not available here"));
	}
}
