package com.pt.gezijiaozi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads pictures from files, or from the assets for paths that start with "assest://", decoded no
 * larger than the size asked for needs.
 */
public class ImageManager2 {
	private static final String ASSETS = "assest://";
	private static ImageManager2 instance;
	private Context context;

	/**
	 * The pictures displayed so far, by path and size.
	 */
	public LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	private ImageManager2(Context context) {
		this.context = context;
	}

	public static ImageManager2 from(Context context) {
		if (instance == null) {
			instance = new ImageManager2(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Shows defaultResId, when it is not 0, then the picture at the given width; a height of 0
	 * keeps its proportions.
	 */
	public void displayImage(ImageView imageView, String path, int defaultResId, int width, int height) {
		if (defaultResId != 0) {
			imageView.setImageResource(defaultResId);
		}
		String key = path + "_" + width + "_" + height;
		Bitmap bitmap = mMemoryCache.get(key);
		if (bitmap == null) {
			bitmap = getBitmap(path, width, height);
			if (bitmap == null) {
				return;
			}
			mMemoryCache.put(key, bitmap);
		}
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * A newly decoded, mutable picture, never a cached one, so the caller may recycle it: sampled
	 * down by powers of two while it stays at least width by height, or null when the path holds
	 * no picture.
	 */
	public Bitmap getBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(path, options);
		options.inJustDecodeBounds = false;
		options.inMutable = true;
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		return decode(path, options);
	}

	private Bitmap decode(String path, BitmapFactory.Options options) {
		if (!path.startsWith(ASSETS)) {
			return BitmapFactory.decodeFile(path, options);
		}
		try {
			InputStream in = context.getAssets().open(path.substring(ASSETS.length()));
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
