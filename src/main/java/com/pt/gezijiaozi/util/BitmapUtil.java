/*
 * Static bitmap helpers that share no state. They turn views, resources and template pictures into
 * bitmaps, cut or size them, and write them out as full-quality JPEG files or bytes. Postcard
 * drawing loads the template picture through ImageManager2's asset paths and lays the text out
 * with StaticLayout.
 */
package com.pt.gezijiaozi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.pt.gezijiaozi.Model.TemplatesModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtil {

	/**
	 * 保存为JPEG，存到 SD卡/GeZiJiaoZi/filename
	 */
	public static void saveBitmap(String filename, Bitmap bitmap, Context ctx) {
		// The folder is made on every save and the result of mkdirs is not checked, so a folder
		// that could not be made shows up as the stream's IOException, which is only logged.
		File dir = new File(Environment.getExternalStorageDirectory() + "/GeZiJiaoZi/");
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, filename));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static byte[] parseBitmapToByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/**
	 * The height that keeps the proportions of width x height at newWidth.
	 */
	public static int getScaleHeight(int width, int newWidth, int height) {
		// Multiplying before dividing keeps integer precision: a 200x100 picture at width 505
		// gives 100 * 505 / 200 = 252. A width of 0 throws ArithmeticException.
		return height * newWidth / width;
	}

	/**
	 * What the view draws, at its size.
	 */
	public static Bitmap getViewBitmap(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * x columns by y rows of equal pieces, row by row from the top left.
	 */
	public static List<Bitmap> split(Bitmap bitmap, int x, int y) {
		List<Bitmap> pieces = new ArrayList<Bitmap>();
		// Piece sizes round down, so leftover pixels on the right and bottom are dropped. For
		// example, 100 pixels in 3 columns gives 33-wide pieces and loses one column. An x or y of
		// 0 throws.
		int width = bitmap.getWidth() / x;
		int height = bitmap.getHeight() / y;
		for (int row = 0; row < y; row++) {
			for (int column = 0; column < x; column++) {
				// Pieces are added row by row, so piece i comes from row i / x and column i % x.
				pieces.add(Bitmap.createBitmap(bitmap, column * width, row * height, width, height));
			}
		}
		return pieces;
	}

	public static Bitmap readBitMap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * The template's picture at its size, with the text drawn black in its font, wrapped inside
	 * its text rectangle.
	 */
	public static Bitmap generatePostcards(TemplatesModel t, String text, Context ctx) {
		Bitmap card = Bitmap.createBitmap(t.getImage_width(), t.getImage_height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(card);
		// A height of 0 means only the template width limits sampling, so the picture is halved
		// only while it stays at least that wide. The drawBitmap below then stretches it to the
		// exact card size.
		Bitmap image = ImageManager2.from(ctx).getBitmap("assest://" + t.getImage(), t.getImage_width(), 0);
		canvas.drawBitmap(image, null, new Rect(0, 0, card.getWidth(), card.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
		// Recycling right away is possible because getBitmap returns a fresh decode, not the
		// cached copy.
		image.recycle();

		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(t.getFontSize());
		paint.setTypeface(Typeface.createFromAsset(ctx.getAssets(), t.getFont()));
		// Text wraps at the rectangle's width; a spacing multiplier of 1 and an extra of 0 keep
		// the font's own line height.
		StaticLayout layout = new StaticLayout(text, paint, t.getRect_width(),
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
		// The clip is set before translating, so it is given in card coordinates. Lines beyond
		// rect_height are cut off at the rectangle's bottom.
		canvas.clipRect(t.getX(), t.getY(), t.getX() + t.getRect_width(), t.getY() + t.getRect_height());
		canvas.translate(t.getX(), t.getY());
		layout.draw(canvas);
		return card;
	}
}
