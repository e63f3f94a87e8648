/*
 * Mode picker screen: the user chooses the eight or the nine layout, which sets two static flags
 * to opposite values and then opens LatticeActivity. When the screen restarts with
 * LatticeShareActivity.isMain set, it clears the flag and closes.
 */
package com.pt.gezijiaozi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pt.gezijiaozi.helper.UIHelper;
import com.pt.gezijiaozi.view.TouchView;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 选择模式
 *
 */
public class ChooseModelActivity extends FinalActivity {

	@ViewInject(click = "btn_click", id = R.id.btn_back)
	private Button btn_back;
	@ViewInject(click = "btn_click", id = R.id.choose_eight)
	private TextView btn_eight;
	@ViewInject(click = "btn_click", id = R.id.choose_nine)
	private TextView btn_nine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modelchoose);
	}

	public void btn_click(View v) {// 按钮监听
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.choose_eight:
			// Eight mode: isModelNine is set false and isNotNine true before LatticeActivity
			// starts; nine mode sets the reverse.
			UIHelper.isModelNine = false;
			TouchView.isNotNine = true;
			System.out.println("eight");
			startActivity(new Intent().setClass(getApplication(), LatticeActivity.class));
			break;
		case R.id.choose_nine:
			UIHelper.isModelNine = true;
			TouchView.isNotNine = false;
			System.out.println("nine");
			startActivity(new Intent().setClass(getApplication(), LatticeActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is reset before finishing, so it closes this screen only once.
		if (LatticeShareActivity.isMain) {
			LatticeShareActivity.isMain = false;
			finish();
		}
	}

}
