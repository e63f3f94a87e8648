// Stand-in for the WeChat SDK's share request (see WXAPIFactory).
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		/** A chat with a friend. */
		public static final int WXSceneSession = 0;
		/** The moments timeline. */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene = WXSceneSession;
	}
}
