/*
 * Lets the user type text over a chosen template image and turn it into a postcard. The template
 * arrives as a serialized extra. initView maps the template's text box, position and font size
 * from template pixels onto the on-screen image and lays the EditText over that box with padding.
 * A TextWatcher trims input whose weighted length passes the template's word limit. The generate
 * button starts an AsyncTask that renders and saves a JPEG, then opens the share screen, and
 * onActivityResult acts on the code that screen returns.
 */
package com.pt.gezijiaozi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.pt.gezijiaozi.Model.TemplatesModel;
import com.pt.gezijiaozi.helper.UIHelper;
import com.pt.gezijiaozi.util.BitmapUtil;
import com.pt.gezijiaozi.util.DensityUtil;
import com.pt.gezijiaozi.util.ImageManager2;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PostcardsActivity extends FinalActivity {
	@ViewInject(id=R.id.iv_postcards)private ImageView iv;
	@ViewInject(id=R.id.edt_postcards)private EditText edt;
	@ViewInject(click="btn_backClick",id=R.id.btn_back)private Button btn_back;
	@ViewInject(click="btn_changeClick",id=R.id.btn_change)private Button btn_change;
	@ViewInject(click="btn_genClick",id=R.id.btn_gen)private Button btn_gen;
	private TemplatesModel t;
	private Context ctx;
	private int maxLines;
	private ProgressDialog dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.postcards);
		// getExtras() is used without a null check, so any caller must put a TemplatesModel under
		// the "template" key, as TemplatesActivity does.
		t = (TemplatesModel)getIntent().getExtras().getSerializable("template");
		ctx = this;
		initView();
	}
	public void btn_backClick(View v) {
		finish();
	}
	public void btn_changeClick(View v) {
		startActivity(new Intent(this,TemplatesActivity.class));
		finish();
	}
	private void initView(){
		dialog = UIHelper.buildDialog(this, R.string.postcards_loading);
		DisplayMetrics dm = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(dm); 
		ImageManager2.from(this).displayImage(iv, "assest://"+t.getImage(), R.drawable.camera_default, dm.widthPixels, 0);
		int height = BitmapUtil.getScaleHeight(t.getImage_width(), dm.widthPixels, t.getImage_height());
		// Template-space values (x, y, box size, font size) are divided by these scales to place
		// them on the displayed image: with scaleX = 1.5, a template x of 300 becomes 200.
		double scaleX = DensityUtil.calculateScale(t.getImage_width(),dm.widthPixels);
		double scaleY = DensityUtil.calculateScale(t.getImage_height(),height);
		int rect_width = (int)(t.getRect_width()/scaleX);
		int rect_height = (int)(t.getRect_height()/scaleY);
		// The larger of the two scales gives the smaller font, so the text shrinks by whichever
		// axis is reduced more.
		int font_size = (int)(t.getFontSize()/Math.max(scaleX, scaleY));
		int x = (int)(t.getX()/scaleX);
		int y = (int)(t.getY()/scaleY);
		// The padding leaves a box of rect_width × rect_height at (x, y). For example, with width
		// 720, x 200 and rect_width 300, the right padding is 720 - 300 - 200 = 220.
		edt.setPadding(x,y,dm.widthPixels-rect_width-x,height-rect_height-y);
		edt.setTextColor(Color.BLACK);
		edt.addTextChangedListener(mTextWatcher);
		edt.setTypeface(Typeface.createFromAsset(getAssets(), t.getFont()));
		// font_size was computed from pixel values, so it is set in pixels.
		edt.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size-8);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_HOME finishes this screen. RESULT_CONTINUE reopens TemplatesActivity. Any other
		// code, such as the share screen's plain return, keeps this screen open so the text can be
		// edited and generated again.
		if(requestCode==UIHelper.REQUEST_CODE_SHARE){
			if(resultCode==UIHelper.RESULT_HOME){
				finish();
			}
			if(resultCode==UIHelper.RESULT_CONTINUE){
				Intent it = new Intent(this, TemplatesActivity.class);
				startActivity(it);
				finish();
			}
		}
	}
	public void btn_genClick(View v) {
		ImageManager2.from(ctx).mMemoryCache.evictAll();
		new GeneratePostCards().execute();
	}
	/**
	 * The filename field is set in doInBackground and read in onPostExecute, which AsyncTask runs
	 * only after doInBackground returns. The dialog is shown in onPreExecute and cancelled in
	 * onPostExecute.
	 */
	class GeneratePostCards extends AsyncTask<Integer, Integer, byte[]>{
		private String filename;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		@Override
		protected byte[] doInBackground(Integer... params) {
			Bitmap b = BitmapUtil.generatePostcards(t, edt.getText().toString(), ctx);
			String currentTimeStamp = System.currentTimeMillis()+"";
			// The millisecond timestamp gives each generation its own file name, for example
			// GZJZ_<millis>.jpg.
			filename = "GZJZ_"+currentTimeStamp+".jpg";
        	BitmapUtil.saveBitmap(filename, b, ctx);
			return BitmapUtil.parseBitmapToByte(b);
		}
		@Override
		protected void onPostExecute(byte[] bitmap) {
			super.onPostExecute(bitmap);
			dialog.cancel();
			Toast.makeText(ctx, ctx.getString(R.string.comic_save_tips), Toast.LENGTH_LONG).show();
			// This path is built here apart from saveBitmap, so it has to match the folder
			// saveBitmap writes to. The last argument, 2, makes ShareActivity use its
			// share_continue_01 label.
			UIHelper.doShareActivity(ctx, bitmap, Environment.getExternalStorageDirectory()+"/GeZiJiaoZi/"+filename,2);
			
		}
		
	}
	private TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart ;
        private int editEnd ;

        // The text is trimmed at the cursor, not at the end. Each pass removes the character
        // before the cursor and moves the cursor back one, until the weighted length fits. This
        // way pasted or typed overflow is dropped where it was entered.
        public void afterTextChanged(Editable s) {

        	editStart = edt.getSelectionStart();
            editEnd = edt.getSelectionEnd();
            
            // 先去掉监听器
            edt.removeTextChangedListener(mTextWatcher);

            // 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
            // 因为是中英文混合，单个字符而言，calculateLength函数都会返回1
            while (calculateLength(s.toString()) > t.getMax_words()){ // 当输入字符个数超过限制的大小时，进行截断操作
                s.delete(editStart-1, editEnd);
                editStart--;
                editEnd--;

            }
            // After trimming, the cursor lands where the last kept character ended.
            edt.setSelection(editStart);

            // 恢复监听器
            edt.addTextChangedListener(mTextWatcher);
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            
        }

    };

	/**
	 * 计算分享内容的字数，一个汉字=两个英文字母 一个中文标点=两个英文标点 注意：该函数的不适用于对单个字符进行计算，因为单个字符四舍五入后都是1
	 */
	private long calculateLength(CharSequence c) {
		// ASCII codes 1–126 count as half and all other characters count as one. The total is then
		// rounded: "ab" gives 1, "abc" gives 1.5 → 2, and "中a" gives 1.5 → 2.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}
}
