/*
 * Offers share targets for an image whose file path comes in the "path" extra. The "key" extra
 * picks the continue-button label. For SINAMINIBLOG and QQMB, ShareEditorActivity first collects a
 * caption through request code 2. The two WECHAT targets share at once with empty text. Sina uses
 * a stored token or runs the Weibo OAuth dialog. onComplete(Bundle) then hands the result to
 * shareSina, which gets a token, stores it and uploads. Upload results come back through the
 * RequestListener callbacks as toasts. The return, home and continue buttons set the result codes
 * that the launching screen reads.
 */
package com.pt.gezijiaozi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bshare.BShare;
import com.bshare.core.BSShareItem;
import com.bshare.core.BShareHandler;
import com.bshare.core.Config;
import com.bshare.core.PlatformType;
import com.bshare.core.ShareResult;
import com.bshare.core.TokenInfo;
import com.pt.gezijiaozi.helper.AccessTokenKeeper;
import com.pt.gezijiaozi.helper.SinaWeiboAPI;
import com.pt.gezijiaozi.helper.UIHelper;
import com.pt.gezijiaozi.helper.WXHelper;
import com.pt.gezijiaozi.util.HttpClientUtil;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ShareActivity extends FinalActivity implements BShareHandler,WeiboAuthListener,RequestListener {

	@ViewInject(click="shareClick",id=R.id.share_01)
	private View share_sina;
	@ViewInject(click="shareClick",id=R.id.share_02)
	private View share_wx;
	@ViewInject(click="shareClick",id=R.id.share_03)
	private View share_tencent;
	@ViewInject(click="shareClick",id=R.id.share_04)
	private View share_wx_friend_sq;
	@ViewInject(click="buttonClick",id=R.id.share_return)
	private Button btn_return;
	@ViewInject(click="buttonClick",id=R.id.share_mainpage)
	private Button btn_home;
	@ViewInject(click="buttonClick",id=R.id.share_continue)
	private Button btn_continue;
	/**
	 * The platform picked in shareClick. It must stay set until onActivityResult, because
	 * gotoShare reads it only after the editor returns.
	 */
	private PlatformType type = null;
	private BShare bShare ;
	/**
	 * Set when a share starts from the editor result and cleared by every completion or error
	 * callback. It is read only in onWindowFocusChanged.
	 */
	private boolean isShareStart;
	private ShareActivity ctx;
	private String path;
	private int key;
	private String content;
	/**
	 * Created lazily by getHandler. new Handler() binds to the Looper of the calling thread, so
	 * the first call must come from a thread that has one.
	 */
	private static Handler mHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_comics);
		bShare = BShare.instance(this);
		ctx = this;
		Intent intent = getIntent();
		// key is 0 when the extra is missing. Only 1–3 change the button text; any other value
		// keeps the layout's text.
		key = intent.getIntExtra("key", 0);
		path = intent.getStringExtra("path");
		switch(key){
		case 1:
			btn_continue.setText(getResources().getString(R.string.share_continue));
			break;
		case 2:
			btn_continue.setText(getResources().getString(R.string.share_continue_01));
			break;
		case 3:
			btn_continue.setText(getResources().getString(R.string.share_continue_02));
			break;
		}
	}
	/**
	 * Plain return finishes without setResult, so the caller gets RESULT_CANCELED and does
	 * nothing.
	 */
	public void buttonClick(View v){
		switch(v.getId()){
			case R.id.share_return:
				finish();
				break;
			case R.id.share_mainpage:
				// PostcardsActivity reads these codes: RESULT_HOME finishes it, and RESULT_CONTINUE makes it
				// reopen TemplatesActivity.
				setResult(UIHelper.RESULT_HOME);
				finish();
				break;
			case R.id.share_continue:
				setResult(UIHelper.RESULT_CONTINUE);
				finish();
				break;
		}
	}
	/**
	 * The two WECHAT buttons return early and skip the editor. SINAMINIBLOG and QQMB fall through
	 * to ShareEditorActivity, whose result arrives in onActivityResult with request code 2.
	 */
	public void shareClick(View v) {
		switch(v.getId()){
			case R.id.share_01:
				type = PlatformType.SINAMINIBLOG;
				break;
			case R.id.share_02:
				type = PlatformType.WECHAT;
				gotoShare("");
				return;
			case R.id.share_03:
				type = PlatformType.QQMB;
				break;
			case R.id.share_04:
				type = PlatformType.WECHAT_PENGYOU;
				gotoShare("");
				return;
		}
		Intent it = new Intent(this, ShareEditorActivity.class);
		startActivityForResult(it,2);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((AppApplication)getApplication()).shareBitmap = null;
	}
	private void gotoShare(String content) {
		if(type == PlatformType.SINAMINIBLOG){
			Oauth2AccessToken acc = AccessTokenKeeper.readAccessToken(this);
			// A blank caption becomes "gezijiaozi". It is stored in the field because the OAuth
			// path uploads later from shareSina, which reads content rather than this parameter.
			this.content = (content.trim().equalsIgnoreCase(""))?"gezijiaozi":content;
			// With no usable token, authorize is called with this activity as the listener. The
			// flow then goes on in onComplete(Bundle) or ends in onError or onCancel.
			if(acc.getToken()==""||!acc.isSessionValid()){
				Config config = Config.instance();
				Weibo mWeibo = Weibo.getInstance(config.getSinaAppkey(), config.getSinaCallbackUrl(), 
						"\"email,direct_messages_read,direct_messages_write,\" +\n" +
			        		"\t\t\t\"friendships_groups_read,friendships_groups_write,statuses_to_me_read,\" +\n" +
			        		"\t\t\t\t\"follow_app_official_microblog\"");
				mWeibo.anthorize(this, this);
			}else{
				SinaWeiboAPI api = new SinaWeiboAPI(acc);
				// This activity is the RequestListener, so the upload result arrives in
				// onComplete(String) or onError(WeiboException).
				api.upload(this.content, path, "", "", this);
			}
		}else if(type == PlatformType.QQMB){
			// Unlike the Sina branch, this one uses the content parameter directly, with no
			// replacement for blank text.
			BSShareItem shareItem = new BSShareItem(type, "", content, "");
			shareItem.setImg(((AppApplication)getApplication()).shareBitmap);
			bShare.share(this, shareItem, this);
		}else{
			// Reached for WECHAT and WECHAT_PENGYOU, which share the saved file at path.
			WXHelper.shareImage(content,path,type);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 matches shareClick. A cancelled editor does nothing. On RESULT_OK,
		// ShareEditorActivity always supplies an Intent carrying share_content.
		if(requestCode==2){
			if(resultCode==RESULT_OK){
				isShareStart = true;
				String content = data.getStringExtra("share_content");
				gotoShare(content);
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		ctx = this;
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus && isShareStart){
			ctx = this;
		}
	}
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ctx = this;
    }
	@Override
	public void onShareStart(PlatformType platform, BSShareItem shareItem) {
		
	}
	@Override
	public void onShareComplete(PlatformType platform, ShareResult sr) {
		isShareStart = false;
		if(sr.isSuccess()){
			Toast.makeText(this, R.string.share_success, Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(this, R.string.share_failed, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onVerifyError(PlatformType platform) {
		isShareStart = false;
	}
	@Override
	public void onVerifySuccess(PlatformType platform, TokenInfo credential) {
		
	}

	@Override
	public void onBulkShareStart(long stamp) {
		
	}

	@Override
	public void onBulkShareComplete(long stamp, int success, int failure,
			int needAuth) {
		
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	@Override
	public void onWeiboException(WeiboException e) {
		
	}
	/**
	 * Turns the OAuth result Bundle into an access token on a background thread, then uploads on
	 * the UI thread. The Bundle holds either a ready access_token or a code, which is exchanged at
	 * the Weibo token endpoint.
	 */
	class shareSina extends AsyncTask<Integer, Integer, Oauth2AccessToken>{
		private ProgressDialog dialog ;
		private Bundle values;
		public shareSina(Bundle values) {
			this.values = values;
		}
		@Override
		protected void onPostExecute(Oauth2AccessToken accessToken) {
			// The dialog is dismissed before the branch, so it closes whether or not a token was
			// obtained.
			dialog.dismiss();
			if(accessToken==null){
				// A missing token goes through onError(WeiboException), which clears isShareStart
				// and shows the failure toast.
				onError(new WeiboException("no access token"));
				return;
			}
			SinaWeiboAPI api = new SinaWeiboAPI(accessToken);
			// Uses the content field that gotoShare set before starting authorization.
			api.upload(content, path, "", "", ctx);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = UIHelper.buildDialog(ctx, R.string.share_loading);
			dialog.show();
		}
		@Override
		protected Oauth2AccessToken doInBackground(Integer... params) {
			Oauth2AccessToken accessToken = null;
			// A Bundle that already carries access_token needs no network exchange.
			if(values.getString("access_token")!=null){
				accessToken = new Oauth2AccessToken(values.getString("access_token"), values.getString("expires_in"));
			}else{
				String code = values.getString("code");
				try {
		            String urlString = "https://api.weibo.com/oauth2/access_token";
		            List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		            formparams.add(new BasicNameValuePair("client_id", Config.instance().getSinaAppkey()));
		            formparams.add(new BasicNameValuePair("client_secret", Config.instance().getSinaAppSecret()));
		            formparams.add(new BasicNameValuePair("grant_type", "authorization_code"));
		            formparams.add(new BasicNameValuePair("code", code));
		            formparams.add(new BasicNameValuePair("redirect_uri", Config.instance().getSinaCallbackUrl()));
		            try {
		                String dataString = HttpClientUtil.Post(urlString, formparams);
		                JSONObject jsonObject = new JSONObject(dataString);
		                // getString throws JSONException when a key is missing, so a response
		                // without a token falls into the catch below.
		                String token = jsonObject.getString("access_token");
		            	String expires_in = jsonObject.getString("expires_in");
		            	accessToken = new Oauth2AccessToken(token, expires_in);
		            } catch (Exception e) {
		                // Any failure in the exchange is printed and leaves accessToken null, which
		                // clears the kept token; onPostExecute then reports the failed share.
		                e.printStackTrace();
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
			}
			AccessTokenKeeper.keepAccessToken(ctx, accessToken);
			return accessToken;
		}
	}
	@Override
	public void onError(WeiboDialogError weiboDialogError) {
		
	}
	@Override
	public void onCancel() {
		
	}
	@Override
	public void onComplete(String value) {
		isShareStart = false;
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Toast.makeText(ctx,R.string.share_success, Toast.LENGTH_LONG).show();
			}
		});
	}
	@Override
	public void onComplete(Bundle values) {
		new shareSina(values).execute();
	}
	@Override
	public void onComplete4binary(ByteArrayOutputStream arg0) {
			
	}
	@Override
	public void onIOException(IOException arg0) {
			
	}
	@Override
	public void onError(WeiboException error) {
		isShareStart = false;
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Toast.makeText(ctx,R.string.share_failed,Toast.LENGTH_SHORT).show();
			}
		});
	}
	public static Handler getHandler() {
		if(mHandler == null){
			mHandler = new Handler();
		}
		return mHandler;
	}
}
