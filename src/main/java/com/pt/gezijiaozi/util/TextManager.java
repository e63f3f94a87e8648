package com.pt.gezijiaozi.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TextManager {

	/**
	 * The asset's text, read as UTF-8; empty when it can't be read.
	 */
	public static String getFromAssets(String name, Context ctx) {
		try {
			return read(ctx.getAssets().open(name));
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The stream's text, read as UTF-8; the stream is closed.
	 */
	public static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
