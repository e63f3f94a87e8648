// Stand-in for the Sina Weibo SDK's access token (see Weibo): the token and when it expires.
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
	private final String token;
	private long expiresTime;

	/** expiresIn is the token's lifetime in seconds from now, as Weibo gives it. */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		if (!TextUtils.isEmpty(expiresIn)) {
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
