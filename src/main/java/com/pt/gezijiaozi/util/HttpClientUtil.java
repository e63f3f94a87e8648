package com.pt.gezijiaozi.util;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.ByteArrayOutputStream;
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
			boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
			InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) != -1;) {
				answer.write(buffer, 0, n);
			}
			if (!ok) {
				throw new HttpException(connection.getResponseCode(), answer.toString("UTF-8"));
			}
			return answer.toString("UTF-8");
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
