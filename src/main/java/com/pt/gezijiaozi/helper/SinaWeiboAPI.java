package com.pt.gezijiaozi.helper;

import android.text.TextUtils;

import com.pt.gezijiaozi.util.HttpClientUtil;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Sina Weibo's statuses API, called with the signed-in user's token.
 */
public class SinaWeiboAPI {
	private static final String UPLOAD_URL = "https://upload.api.weibo.com/2/statuses/upload.json";
	private static final ContentType TEXT = ContentType.create("text/plain", "UTF-8");
	private Oauth2AccessToken accessToken;

	public SinaWeiboAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * Posts the status with the picture, as a multipart form, off the main thread; lat and lon
	 * only when given. The listener gets the answer's body, an error answer or the network
	 * failure.
	 */
	public void upload(final String status, final String picturePath, final String lat,
			final String lon, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				MultipartEntityBuilder form = MultipartEntityBuilder.create();
				form.addTextBody("access_token", accessToken.getToken(), TEXT);
				form.addTextBody("status", status, TEXT);
				form.addBinaryBody("pic", new File(picturePath));
				if (!TextUtils.isEmpty(lat)) {
					form.addTextBody("lat", lat, TEXT);
				}
				if (!TextUtils.isEmpty(lon)) {
					form.addTextBody("long", lon, TEXT);
				}
				try {
					HttpEntity entity = form.build();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					entity.writeTo(body);
					listener.onComplete(HttpClientUtil.post(UPLOAD_URL, entity.getContentType().getValue(), body.toByteArray()));
				} catch (HttpClientUtil.HttpException e) {
					listener.onError(new WeiboException(e.body));
				} catch (IOException e) {
					listener.onIOException(e);
				}
			}
		}.start();
	}
}
