// Stand-in for the WeChat SDK's picture (see WXAPIFactory).
package com.tencent.mm.sdk.openapi;

public class WXImageObject {
	public String imagePath;

	public void setImagePath(String path) {
		imagePath = path;
	}
}
