package com.pt.gezijiaozi.helper;

import android.text.TextUtils;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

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
	 * only when given. The listener gets the answer.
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
				HttpPost post = new HttpPost(UPLOAD_URL);
				post.setEntity(form.build());
				CloseableHttpClient client = HttpClients.createDefault();
				try {
					HttpResponse response = client.execute(post);
					String body = EntityUtils.toString(response.getEntity(), "UTF-8");
					if (response.getStatusLine().getStatusCode() == 200) {
						listener.onComplete(body);
					} else {
						listener.onError(new WeiboException(body));
					}
				} catch (IOException e) {
					listener.onIOException(e);
				} finally {
					try {
						client.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
}
