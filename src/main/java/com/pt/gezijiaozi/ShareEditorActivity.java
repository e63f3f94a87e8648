/*
 * Collects the share caption for ShareActivity. The share button returns the text under
 * "share_content" with RESULT_OK, even when it is empty. The back button finishes with the default
 * cancelled result, which ShareActivity ignores.
 */
package com.pt.gezijiaozi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ShareEditorActivity extends FinalActivity  {
	@ViewInject(id=R.id.edt_share_content)private EditText edt_content;
	@ViewInject(id=R.id.btn_share,click="btn_shareClick")private Button btn_share;
	@ViewInject(id=R.id.btn_back,click="btn_backClick")private Button btn_back;
	private ShareEditorActivity ctx;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_editor);
		ctx = this;
	}
	public void btn_backClick(View v) {
		finish();
	}
	public void btn_shareClick(View v) {
		Intent it = new Intent();
		it.putExtra("share_content", edt_content.getText().toString());
		setResult(RESULT_OK,it);
		finish();
	}
}
