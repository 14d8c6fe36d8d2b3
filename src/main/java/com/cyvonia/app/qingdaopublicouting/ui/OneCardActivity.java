/*
 * Hosts QingCarTwoFragment in fl_one_card. Each new Intent rebuilds the fragment, so the fragment
 * always reads the latest Intent stored on this activity.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.fragment.QingCarTwoFragment;

/**
 * 琴岛通余额查询（NFC）：显示读卡页面 QingCarTwoFragment；贴卡时（NFC 前台分发带着卡片回到本页）重新读卡
 */
public class OneCardActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_card_frame);
		setCustomTitle("余额查询");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.Back), "");
		initView();
	}

	@Override
	protected void initView() {
		((Button) getView(R.id.btn_actionbar_back)).setOnClickListener(this);
		// The first fragment reads the Intent that started the page.
		showCard();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come before showCard. Without it, getIntent would still return the
		// starting Intent and the fragment would read the old card.
		setIntent(intent);
		showCard();
	}

	/** 读卡页面从本页的 Intent 取卡片 */
	private void showCard() {
		// replace drops the previous fragment, so each card gets a fresh instance. commit is
		// asynchronous, so the swap happens after this method returns.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_one_card, new QingCarTwoFragment()).commit();
	}

	@Override
	protected void onNetRequest() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_actionbar_back) {
			finish();
			openOrCloseActivity();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}
}
