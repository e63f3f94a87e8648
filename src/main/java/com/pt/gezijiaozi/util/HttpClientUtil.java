package com.pt.gezijiaozi.util;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class HttpClientUtil {

	/**
	 * Posts the pairs as a form and returns the answer's body; throws when the post fails or the
	 * answer is an error.
	 */
	public static String Post(String url, List<NameValuePair> params) throws IOException {
		return post(url, "application/x-www-form-urlencoded; charset=UTF-8",
				URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
	}

	/**
	 * Posts the body with its content type and returns the answer's body; throws when the post
	 * fails or the answer is an error.
	 */
	public static String post(String url, String contentType, byte[] body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				InputStream error = connection.getErrorStream();
				throw new HttpException(status, error == null ? "" : TextManager.read(error));
			}
			return TextManager.read(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * An error answer: its status code and body.
	 */
	public static class HttpException extends IOException {
		private static final long serialVersionUID = 1L;
		public final String body;

		public HttpException(int status, String body) {
			super("HTTP " + status + ": " + body);
			this.body = body;
		}
	}
}
