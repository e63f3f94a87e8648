// Stand-in for the Sina Weibo SDK's sign-in callbacks (see Weibo).
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onError(WeiboDialogError e);

	void onCancel();
}
