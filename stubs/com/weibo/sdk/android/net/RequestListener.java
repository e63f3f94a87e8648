// Stand-in for the Sina Weibo SDK's request callbacks (see com.weibo.sdk.android.Weibo).
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public interface RequestListener {
	void onComplete(String response);

	void onComplete4binary(ByteArrayOutputStream responseOS);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
