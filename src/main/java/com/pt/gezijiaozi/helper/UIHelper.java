/*
 * Static helpers that start the album picker, the share screen and the lattice share screen for a
 * result, plus a builder for a spinner progress dialog. Each starter casts the Context to
 * Activity, so it needs an Activity. The album uses REQUEST_CODE_ALBUM, and both share screens use
 * REQUEST_CODE_SHARE.
 */
package com.pt.gezijiaozi.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pt.gezijiaozi.AlbumActivity;
import com.pt.gezijiaozi.AppApplication;
import com.pt.gezijiaozi.LatticeShareActivity;
import com.pt.gezijiaozi.ShareActivity;

import java.util.ArrayList;

public class UIHelper {
	public static final int REQUEST_CODE_ALBUM = 0;
	public static final int REQUEST_CODE_SHARE = 99;
	public static final int RESULT_HOME = 104;
	public static final int RESULT_CONTINUE = 105;
	private static ProgressDialog mpDialog;

	public static boolean isModelNine = false;

	public static void doAlbumActivity(Context ctx, int maximum,
			ArrayList<String> dataList) {
		Intent it = new Intent();
		it.setClass(ctx, AlbumActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("maximum", maximum);
		bundle.putStringArrayList("dataList", dataList);
		it.putExtras(bundle);
		((Activity) ctx).startActivityForResult(it, REQUEST_CODE_ALBUM);
	}

	public static void doShareActivity(Context ctx, byte[] img, String path,
			int key) {
		Intent it = new Intent(ctx, ShareActivity.class);
		it.putExtra("key", key);
		it.putExtra("path", path);
		((AppApplication) ctx.getApplicationContext()).shareBitmap = img;
		((Activity) ctx).startActivityForResult(it, REQUEST_CODE_SHARE);
	}

	public static void doLatticeShareActivity(Context ctx,
			ArrayList<String> img) {
		Intent it = new Intent(ctx, LatticeShareActivity.class);
		it.putStringArrayListExtra("imagePath", img);
		((Activity) ctx).startActivityForResult(it, REQUEST_CODE_SHARE);
	}

	public static ProgressDialog buildDialog(Context ctx, int str) {
		// The static field holds only the most recent dialog, and each call replaces it.
		mpDialog = new ProgressDialog(ctx);
		mpDialog.cancel();
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setTitle("提示");
		mpDialog.setMessage(ctx.getString(str));
		mpDialog.setIndeterminate(false);
		// The user can dismiss the dialog with back.
		mpDialog.setCancelable(true);
		return mpDialog;
	}
}
