package com.pt.gezijiaozi.util;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.List;

public class HttpClientUtil {

	/**
	 * Posts the pairs as a form and returns the answer's body; throws when the post fails or the
	 * answer is an error.
	 */
	public static String Post(String url, List<NameValuePair> params) throws IOException {
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new IOException(response.getStatusLine() + ": " + body);
			}
			return body;
		} finally {
			client.close();
		}
	}
}
