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
			InputStream in = ctx.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
