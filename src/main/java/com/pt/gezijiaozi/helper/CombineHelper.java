/*
 * Stacks a list of images into one tall RGB_565 bitmap with a text title for each image.
 * combineBitmaps first runs adjustToMachine, which sums each image's height scaled to
 * combineImageWidth and builds one centered StaticLayout per title. Layout ways 0 and 1 also add
 * title heights. It then draws according to combine_way: the title above each image, the title
 * below it, or a white shadowed title laid over the image's lower edge. posY and titleIndex carry
 * the drawing cursor from one loop step to the next. The width and way must be set before
 * combining.
 */
package com.pt.gezijiaozi.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.pt.gezijiaozi.util.BitmapUtil;
import com.pt.gezijiaozi.util.ImageManager2;

import java.util.ArrayList;
import java.util.List;

public class CombineHelper {

	public static final int COMBINE_1 = 0;
	public static final int COMBINE_2 = 1;

	public static final int COMBINE_3 = 2;

	/**
	 * posY is the next free row on the canvas and titleIndex the index of the next title;
	 * adjustToMachine resets both on each run.
	 */
	private int posX = 0, posY = 0, titleIndex = 0;
	private ArrayList<StaticLayout> titleLayout = new ArrayList<StaticLayout>();
	private TextPaint textPaint = new TextPaint();
	private int combineImageWidth;
	private Bitmap combinedBmp;
	private Context ctx;
	private int combineImageHeight;
	private int combine_way;

	public CombineHelper(Context ctx) {
		this.ctx = ctx;
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(31.0f);
	}

	public int getCombineImageWidth() {
		return combineImageWidth;
	}

	public void setCombineImageWidth(int combineImageWidth) {
		this.combineImageWidth = combineImageWidth;
	}

	public int getCombine_way() {
		return combine_way;
	}

	public void setCombine_way(int combine_way) {
		this.combine_way = combine_way;
	}

	private Bitmap getCombineBitmaps(String path) {
		// 获取资源图片
		Bitmap image = ImageManager2.from(ctx).getBitmap(path,
				combineImageWidth, 0);
		// The scaled height comes from BitmapUtil.getScaleHeight with the target width.
		// getCombineBitmapHeight uses the same call, so the canvas height matches what is drawn.
		// The source bitmap is recycled, and the caller owns the result.
		int newHeight = BitmapUtil.getScaleHeight(image.getWidth(),
				combineImageWidth, image.getHeight());

		// 调整图片大小
		Bitmap newBitmap = Bitmap.createScaledBitmap(image, combineImageWidth,
				newHeight, true);
		image.recycle();

		return newBitmap;
	}

	private int getCombineBitmapHeight(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Only the bounds are decoded, so sizing the canvas costs no pixel memory.
		opts.inJustDecodeBounds = true;// 只测量位图的边缘值和mimeType
		BitmapFactory.decodeFile(path, opts);
		return BitmapUtil.getScaleHeight(opts.outWidth,
				combineImageWidth, opts.outHeight);
	}

	// 第1种拼图
	private void combine_1(List<String> bmps, Canvas comboImg) {
		for (String path : bmps) {
			Bitmap bmp = getCombineBitmaps(path);
			boolean isBig = false;
			// Two-line titles get 10 above and 10 below, matching the 20 reserved in
			// genStaticLayout. For example, a title 80 tall at posY 0 is drawn at 10, and the
			// image starts at 100. A one-line title is only nudged down 5 and reserves nothing.
			int linecount = titleLayout.get(titleIndex).getLineCount();
			if (linecount >= 2) {
				posY += 10;
				isBig = true;
			} else if (linecount == 1) {
				comboImg.translate(0, 5);
			}
			// The canvas is translated for the title and then moved back, because drawBitmap uses
			// absolute posY.
			comboImg.translate(5, posY);
			titleLayout.get(titleIndex).draw(comboImg);
			comboImg.translate(-5, -posY);
			posY += titleLayout.get(titleIndex++).getHeight();
			if (isBig) {
				posY += 10;
			}
			if (linecount == 1) {
				comboImg.translate(0, -5);
			}
			comboImg.drawBitmap(bmp, posX, posY, null);
			bmp.recycle();
			posY += bmp.getHeight();
		}
	}

	// 第2种拼图
	private void combine_2(List<String> bmps, Canvas comboImg) {
		for (String path : bmps) {
			Bitmap bmp = getCombineBitmaps(path);
			comboImg.drawBitmap(bmp, posX, posY, null);
			bmp.recycle();
			posY += bmp.getHeight();
			boolean isBig = false;
			int linecount = titleLayout.get(titleIndex).getLineCount();
			if (linecount >= 2) {
				posY += 10;
				isBig = true;
			} else if (linecount == 1) {
				comboImg.translate(0, 5);
			}
			comboImg.translate(5, posY);
			titleLayout.get(titleIndex).draw(comboImg);
			comboImg.translate(-5, -posY);
			posY += titleLayout.get(titleIndex++).getHeight();
			if (isBig) posY += 10;
			if (linecount == 1) {
				comboImg.translate(0, -5);
			}
		}
	}

	// 第3种拼图
	private void combine_3(List<String> bmps, Canvas comboImg) {
		for (String path : bmps) {
			Bitmap bmp = getCombineBitmaps(path);

			comboImg.drawBitmap(bmp, posX, posY, null);
			bmp.recycle();
			posY += bmp.getHeight();
			// The title's bottom sits 10 above the image's bottom edge. For example, an image
			// ending at 500 with a title 40 tall gives movY 450.
			int movY = posY - titleLayout.get(titleIndex).getHeight() - 10;
			comboImg.translate(5, movY);
			titleLayout.get(titleIndex++).draw(comboImg);
			comboImg.translate(-5, -movY);
		}
	}

	private void genStaticLayout(List<String> titles) {
		titleLayout.clear();
		for (String title : titles) {
			// Each layout uses the shared textPaint, so the colour and shadow set later in
			// combineBitmaps apply when it draws.
			StaticLayout staticLayout = new StaticLayout(title, textPaint,
					combineImageWidth, Layout.Alignment.ALIGN_CENTER, 1.0f,
					6.5f, false);
			titleLayout.add(staticLayout);
			// Way 2 draws titles over the images, so only ways 0 and 1 add title space.
			if (combine_way == COMBINE_1 || combine_way == COMBINE_2) {
				if (staticLayout.getLineCount() >= 2)
					combineImageHeight += 20;
				combineImageHeight += staticLayout.getHeight();
			}
		}
	}

	/**
	 * titles needs at least as many entries as bmps, or titleLayout.get(titleIndex) throws while
	 * drawing.
	 */
	private void adjustToMachine(List<String> bmps, List<String> titles) {
		// Requests a collection before the large bitmap allocations that follow.
		System.gc();
		combineImageHeight = 0;
		// start drawing from the top with the first title on each run
		posY = 0;
		titleIndex = 0;
		for (String path : bmps) {
			combineImageHeight += getCombineBitmapHeight(path);
		}
		genStaticLayout(titles);
	}

	/**
	 * 图片合成
	 * 
	 * @param bmps
	 *            图片路径
	 * @param titles
	 *            标题
	 * @return Bitmap 合成后的图片
	 */
	public Bitmap combineBitmaps(List<String> bmps, List<String> titles) {
		adjustToMachine(bmps, titles);
		// If bmps is empty and no titles were counted, the height is 0, and Bitmap.createBitmap
		// rejects that. A width left at 0 is rejected the same way.
		combinedBmp = Bitmap.createBitmap(combineImageWidth, combineImageHeight,
				Bitmap.Config.RGB_565);

		Canvas comboImg = new Canvas(combinedBmp);
		comboImg.drawColor(Color.WHITE);
		// The paint is reset on each call so a previous way-2 run leaves no white or shadowed
		// text.
		textPaint.setColor(Color.BLACK);
		textPaint.clearShadowLayer();
		// Any other way value returns a plain white bitmap.
		switch (combine_way) {
		case COMBINE_1:
			combine_1(bmps, comboImg);
			break;
		case COMBINE_2:
			combine_2(bmps, comboImg);
			break;
		case COMBINE_3:
			// Only this run: each call starts again from black titles without a shadow.
			textPaint.setShadowLayer(1.7f, 0, 0, Color.BLACK);
			textPaint.setColor(Color.WHITE);
			combine_3(bmps, comboImg);
			break;
		}
		return combinedBmp;
	}
}
