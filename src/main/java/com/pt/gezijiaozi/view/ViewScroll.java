/*
 * Shows a bitmap in a TouchView placed at the top-left of an AbsoluteLayout, sized to the bitmap
 * but clamped to the usable screen area. Callers bracket text input with onInputStart and
 * onInputEnd, which make onLayout skip layout passes during input and for two passes afterwards.
 */
package com.pt.gezijiaozi.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class ViewScroll extends AbsoluteLayout {

	private TouchView tv;
	private int screenW, screenH;
	private int imgW, imgH;

	public ViewScroll(Context context, Bitmap bitmap, View topView) {
		super(context);
		
		// The context must be an Activity, or these casts throw ClassCastException.
		screenW = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		// Usable height is the display height minus 190 when there is no topView, otherwise minus
		// topView's bottom plus 50; for example 1280 - 190 = 1090.
		screenH = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight()-
				(topView==null?190:(topView.getBottom()+50));
		tv = new TouchView(context, screenW, screenH);
		tv.setImageBitmap(bitmap);

		imgW = bitmap.getWidth();
		imgH = bitmap.getHeight();
		
		int layout_w,layout_h;
		// Clamp each dimension: a 720x2000 bitmap on a 720x1090 area gives a 720x1090 layout.
		layout_w = imgW > screenW ? screenW : imgW;
		layout_h = imgH > screenH ? screenH : imgH;
		
		tv.setScreenH(layout_h);
		tv.setScreenW(layout_w);
		
		// Once either side hits the screen limit, FIT_XY stretches the image to fill the clamped
		// box instead of keeping its proportions.
		if (layout_w == screenW || layout_h == screenH) {
			tv.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		tv.setLayoutParams(new LayoutParams(layout_w, layout_h, 0, 0));
		
		addView(tv);
	}

	/**
	 * layoutsToSkip is set to 2 by onInputStart and only decremented in onLayout, so it never goes
	 * negative.
	 */
	private int layoutsToSkip = 0;
	private boolean isInputting = false;

	public void onInputStart() {
		layoutsToSkip = 2;
		isInputting = true;
	}

	public void onInputEnd() {
		isInputting = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setMinSize(int width, int height) {
		tv.setMinSize(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		System.out.println("layout");
		// Skips layout while input is active, then counts layoutsToSkip down to 0 before laying out
		// again.
		if (!isInputting) {
			if (isInputting || layoutsToSkip == 0) {
				super.onLayout(changed, l, t, r, b);
			} else {
				layoutsToSkip--;
			}
		}
	}

}
