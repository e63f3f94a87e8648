/*
 * An image view in an AbsoluteLayout that is moved and resized by touch through its own layout
 * params. One finger shifts x and y by the finger's movement on screen. A second finger switches
 * to a pinch that scales from the size the view had when that finger landed. isNotNine is static,
 * so every TouchView follows the same zoom rule.
 */
package com.pt.gezijiaozi.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

/**
 * The picture in a ViewScroll: one finger drags it, two fingers pinch-zoom it, never below the
 * minimum size.
 */
public class TouchView extends ImageView {

	/**
	 * False for the nine-grid's square cells, where a pinch scales both sides by one factor; true
	 * for oblong cells, where each side follows the fingers' spread along its own axis.
	 */
	public static boolean isNotNine = false;

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private int screenW, screenH;
	private int minWidth, minHeight;
	private int mode = NONE;
	private float lastX, lastY;
	/**
	 * The finger spread and view size are captured when the second finger lands. Each zoom step
	 * scales from these, not from the last step, so rounding does not build up.
	 */
	private float startSpreadX, startSpreadY;
	private int startWidth, startHeight;

	public TouchView(Context context, int screenW, int screenH) {
		super(context);
		this.screenW = screenW;
		this.screenH = screenH;
	}

	public void setScreenW(int screenW) {
		this.screenW = screenW;
	}

	public void setScreenH(int screenH) {
		this.screenH = screenH;
	}

	public void setMinSize(int width, int height) {
		minWidth = width;
		minHeight = height;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The cast requires an AbsoluteLayout parent; any other parent throws ClassCastException
		// on the first touch.
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) getLayoutParams();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			// Raw screen coordinates are used because the view's own coordinates shift as it is
			// dragged.
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mode = ZOOM;
			// Pointers 0 and 1 are measured, so a third finger going down restarts the pinch from
			// the current size.
			startSpreadX = Math.abs(event.getX(0) - event.getX(1));
			startSpreadY = Math.abs(event.getY(0) - event.getY(1));
			startWidth = params.width;
			startHeight = params.height;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				params.x += (int) (event.getRawX() - lastX);
				params.y += (int) (event.getRawY() - lastY);
				lastX = event.getRawX();
				lastY = event.getRawY();
			} else if (mode == ZOOM) {
				zoom(params, Math.abs(event.getX(0) - event.getX(1)), Math.abs(event.getY(0) - event.getY(1)));
			}
			setLayoutParams(params);
			break;
		// Lifting any finger ends the gesture, so after a pinch the remaining finger does not drag
		// until it is put down again.
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			mode = NONE;
			break;
		}
		return true;
	}

	private void zoom(AbsoluteLayout.LayoutParams params, float spreadX, float spreadY) {
		if (isNotNine) {
			// Each side scales by its own spread ratio, and Math.max(..., 1) avoids dividing by
			// zero when the fingers started level. For example, a width of 200 with the spread
			// going from 100 to 150 becomes 300.
			params.width = Math.max(minWidth, (int) (startWidth * spreadX / Math.max(startSpreadX, 1)));
			params.height = Math.max(minHeight, (int) (startHeight * spreadY / Math.max(startSpreadY, 1)));
		} else {
			double scale = Math.hypot(spreadX, spreadY) / Math.max(Math.hypot(startSpreadX, startSpreadY), 1);
			// Raising the scale to the larger minimum ratio keeps both sides at or above their
			// minimum while keeping the proportions. For example, a 200x100 start with minimums of
			// 100x80 and a pinch to 0.3 gives max(0.3, 0.5, 0.8) = 0.8, so 160x80.
			scale = Math.max(scale, Math.max((double) minWidth / startWidth, (double) minHeight / startHeight));
			params.width = (int) (startWidth * scale);
			params.height = (int) (startHeight * scale);
		}
	}
}
