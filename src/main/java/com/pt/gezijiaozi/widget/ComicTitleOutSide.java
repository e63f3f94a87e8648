/*
 * A comic panel with the title in a white strip above or below the image, built in code rather
 * than from XML. The style passed to the (Context, int) constructor chooses the order of the strip
 * and the image. initView must run after this view has layout params and before getEdt, setTitle
 * or setImage. The public listeners share isFirstTouch to clear the placeholder on first click and
 * restore the hint text when the field becomes empty.
 */
package com.pt.gezijiaozi.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pt.gezijiaozi.R;
import com.pt.gezijiaozi.util.ImageManager2;

public class ComicTitleOutSide extends LinearLayout implements ComicStyle {

	/**
	 * Style values that initView compares against; any other value adds neither the image nor the
	 * strip.
	 */
	public static final int TITLE_IN_HEADER = 0;

	public static final int TITLE_IN_FOOTER = 1;

	private EditText edt;
	private ImageView iv;
	private Context ctx;
	private RelativeLayout rel;

	private DisplayMetrics dm;
	private int style;

	private boolean isFirstTouch = true;

	/**
	 * Only this constructor sets ctx and style, which initView depends on.
	 */
	public ComicTitleOutSide(Context context, int style) {
		super(context);
		ctx = context;
		this.style = style;
	}

	public ComicTitleOutSide(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ComicTitleOutSide(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initView() {
		dm = new DisplayMetrics();
		((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);

		// getLayoutParams returns null until params are assigned or the view is added to a parent,
		// so calling initView earlier throws NullPointerException.
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = LayoutParams.WRAP_CONTENT;
		params.width = LayoutParams.MATCH_PARENT;

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, centring the EditText within the strip.
		params1.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		setLayoutParams(params);
		setOrientation(LinearLayout.VERTICAL);

		rel = new RelativeLayout(ctx);
		edt = new EditText(ctx);
		iv = new ImageView(ctx);

		rel.addView(edt);

		// Header puts the strip first in the vertical LinearLayout, footer puts it after the
		// image.
		if (style == TITLE_IN_HEADER) {
			addView(rel);
			addView(iv);
		} else if (style == TITLE_IN_FOOTER) {
			addView(iv);
			addView(rel);
		}

		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// The same params object is shared by this view, the image and the strip, giving each full
		// width and content height.
		iv.setLayoutParams(params);

		rel.setLayoutParams(params);
		rel.setBackgroundColor(Color.WHITE);

		edt.setBackgroundColor(Color.WHITE);
		edt.setLayoutParams(params1);
		edt.setTextColor(Color.BLACK);
		edt.setTextSize(15);
		edt.setPadding(5, 5, 5, 5);
		edt.setHint(R.string.comic_input_tips);
	}

	@Override
	public EditText getEdt() {
		return edt;
	}

	public void setEdt(EditText edt) {
		this.edt = edt;
	}

	@Override
	public void setTitle(String title) {
		edt.setText(title);
	}

	@Override
	public void setImage(String url) {
		// The image is loaded with the display width in pixels captured in initView.
		ImageManager2.from(ctx).displayImage(iv, url, 0, dm.widthPixels, 0);
	}

	/**
	 * Only the first click after isFirstTouch is set clears the EditText it is attached to.
	 */
	public OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isFirstTouch) {
				((EditText) v).setText("");
				isFirstTouch = false;
			}
		}
	};

	public TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Restoring the tips text re-triggers this callback with non-empty text, which ends
			// the recursion.
			if (s.toString().equals("") && !isFirstTouch) {
				edt.setText(R.string.comic_input_tips);
				edt.setSelection(0);
				isFirstTouch = true;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void afterTextChanged(Editable s) {}
	};
}
