/*
 * Collects a passenger's name and phone number and returns them to the caller as the "name" and
 * "phone" extras with result code 1. The Add button checks, in order, that the name is non-empty,
 * that the phone is non-empty and that VerifyPhone accepts the phone. The first check that fails
 * shows its toast. No request is made, so onNetRequest is empty.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.cyvonia.app.qingdaopublicouting.utils.VerifyPhone;

public class TicketChengkeAddActivity extends BaseActivity {

	private Button btn_xinzeng, btnBack;
	private EditText tv_add_name, tv_add_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticker_chengke_add);
		setCustomTitle("新增乘客");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		initView();
	}

	@Override
	protected void initView() {
		
		
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		btn_xinzeng = (Button) getView(R.id.btn_xinzeng);
		btn_xinzeng.setOnClickListener(this);
		tv_add_name = (EditText) getView(R.id.tv_add_name);
		tv_add_phone = (EditText) getView(R.id.tv_add_phone);
	}

	@Override
	public void onClick(View v) {
		
		
		switch (v.getId()) {
		case R.id.btn_xinzeng:
			if (!etString(tv_add_name).equals("")) {
				if (!etString(tv_add_phone).equals("")) {
					if (VerifyPhone.verifyPhone(etString(tv_add_phone))) {
						Intent intent = new Intent();
						intent.putExtra("name", etString(tv_add_name));
						intent.putExtra("phone", etString(tv_add_phone));
						// Result code 1 is set only on this path; the back button and system back
						// finish without setting a result.
						setResult(1, intent);
						finish();
						openOrCloseActivity();
					} else {
						T.showShort(this, "手机号不正确");
					}
				} else {
					T.showShort(this, "请输入手机号");
				}
			} else {
				T.showShort(this, "请输入名字");
			}
			break;

		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}

	@Override
	protected void onNetRequest() {

	}
}
