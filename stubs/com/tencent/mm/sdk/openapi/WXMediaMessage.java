// Stand-in for the WeChat SDK's message (see WXAPIFactory).
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public WXImageObject mediaObject;
	public String description;
}
