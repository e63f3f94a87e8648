package com.pt.gezijiaozi.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Keeps the Sina Weibo token and its expiry in the app's SharedPreferences.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	/**
	 * A null token clears what is kept.
	 */
	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE).edit();
		if (token == null) {
			editor.clear();
		} else {
			editor.putString("token", token.getToken());
			editor.putLong("expiresTime", token.getExpiresTime());
		}
		editor.commit();
	}

	/**
	 * The kept token, or an empty one when none is kept.
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Oauth2AccessToken token = new Oauth2AccessToken(pref.getString("token", ""), null);
		token.setExpiresTime(pref.getLong("expiresTime", 0));
		return token;
	}
}
