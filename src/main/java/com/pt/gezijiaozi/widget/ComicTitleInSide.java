/*
 * A comic panel with the editable title drawn over the image, inflated from comics_item. After the
 * (Context, int) constructor, initView must be called before getEdt, setTitle or setImage, since
 * it creates the views and display metrics they use. The public listeners share the isFirstTouch
 * flag to clear the placeholder on first click and put the hint text back when the field is
 * emptied.
 */
package com.pt.gezijiaozi.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pt.gezijiaozi.R;
import com.pt.gezijiaozi.util.ImageManager2;

public class ComicTitleInSide extends FrameLayout implements ComicStyle {
	
	public static final int TITLE_IN_INNER = 2;

	private EditText edt;
	private ImageView iv;
	private FrameLayout view;
	private Context ctx;
	private DisplayMetrics dm;
	private int style;
	
	private boolean isFirstTouch = true;
	
	/**
	 * Only this constructor stores ctx; the other constructors leave it null, so initView and
	 * setImage would fail after them.
	 */
	public ComicTitleInSide(Context context, int style) {
		super(context);
		ctx = context;
		this.style = style;
	}
	
	public ComicTitleInSide(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ComicTitleInSide(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The Activity's display metrics are captured here so setImage can pass the screen width.
	 */
	@Override
	public void initView() {
		dm = new DisplayMetrics();
		((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		view = (FrameLayout) LayoutInflater.from(ctx).inflate(R.layout.comics_item, this);
		edt = (EditText) findViewById(R.id.item_comics_edt);
		iv = (ImageView) findViewById(R.id.item_comics_iv);

		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// White text with a black shadow stays readable over a transparent background laid on the
		// image.
		edt.setBackgroundColor(Color.TRANSPARENT);
		edt.setTextColor(Color.WHITE);
		edt.setTextSize(15);
		edt.setPadding(5, 5, 5, 5);
		edt.setShadowLayer(1, 0, 0, Color.BLACK);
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
		// The image is loaded by ImageManager2 with the display width in pixels taken from
		// initView's metrics.
		ImageManager2.from(ctx).displayImage(iv, url, 0, dm.widthPixels, 0);
	}
	
	/**
	 * The cast requires this listener to be set on an EditText; only the first click after
	 * isFirstTouch is set clears the field.
	 */
	public OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isFirstTouch) {
				((EditText)v).setText("");
				isFirstTouch = false;
			}
		}
	};
	
	public TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Writing the tips string back fires this callback again with non-empty text, so it
			// does not loop; it then re-arms the clear-on-first-click behaviour.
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
