/*
 * Wraps the WeChat SDK. registerWX creates the shared API object for an app id and registers it.
 * shareImage sends a local image file with a description. registerWX must run first because
 * shareImage calls API directly.
 */
package com.pt.gezijiaozi.helper;

import android.content.Context;

import com.bshare.core.PlatformType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

public class WXHelper {
	public static IWXAPI API;

	/**
	 * 向微信注册
	 */
	public static void registerWX(String APPID, Context ctx) {
		API = WXAPIFactory.createWXAPI(ctx, APPID, true);
		API.registerApp(APPID);
	}

	/**
	 * 分享图片
	 * 
	 * @param content
	 * @param path
	 */
	public static void shareImage(String content, String path,
			PlatformType platformType) {
		WXImageObject object = new WXImageObject();
		object.setImagePath(path);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = object;
		msg.description = content;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		// The transaction is the current milliseconds, so two requests made in the same
		// millisecond share an id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		// Only WECHAT_PENGYOU sets the timeline scene; any other type leaves the request's default
		// scene.
		if (platformType == PlatformType.WECHAT_PENGYOU) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		API.sendReq(req);
	}
}
