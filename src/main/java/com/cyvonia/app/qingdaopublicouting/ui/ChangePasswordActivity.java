/*
 * Lets a logged-in user change their password. initView takes the phone number from the user that
 * getLoginState loads, and the submit button runs a chain of local checks in onClick; only when
 * all of them pass does onNetRequest post a MODIFY_PWD request. The reply comes back through
 * onHandleResponsePost under the same tag, and on success it shows a toast and opens
 * IndividualCenterActivity. The three password fields are copied into instance strings at submit
 * time, so onNetRequest sends exactly the values that were just validated.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

public class ChangePasswordActivity extends BaseActivity {
	private Button btnback,btn_change_password;
	String string_old_password;
	String string_new_password,string_new_password_confirm;
	String phoneNumber;
	private EditText et_old_password,et_new_password,et_new_password_confirm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		setCustomTitle("更改密码");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		initView();
	}
	/**
	 * 布局初始化
	 */
	@Override
	protected void initView() {
		et_old_password=(EditText) getView(R.id.et_old_password);
		et_new_password=(EditText) getView(R.id.et_new_password);
		et_new_password_confirm=(EditText) getView(R.id.et_new_password_confirm);
		btnback=(Button) getView(R.id.btn_actionbar_back);
		btn_change_password=(Button) getView(R.id.btn_submit_change_password);
		
		btnback.setOnClickListener(this);
		btn_change_password.setOnClickListener(this);
		
		// getLoginState must run before user is read. If no user is available, phoneNumber stays
		// null and that null is what goes into the request.
		getLoginState();
		if(user!=null){
			phoneNumber=user.username;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;
		case R.id.btn_submit_change_password:
			// The checks run in a fixed order and stop at the first failure, each one shaking a
			// field and showing a toast. The mismatch check comes before the length check, so
			// entering "12345" and "12346" reports a mismatch rather than a short password.
			string_old_password=etString(et_old_password);
			string_new_password=etString(et_new_password);
			string_new_password_confirm=etString(et_new_password_confirm);
			if(TextUtils.isEmpty(string_old_password)){
				Animation(et_old_password);
				com.cyvonia.app.qingdaopublicouting.utils.T.showLong(getApplicationContext(), "旧密码不能为空");
				return;
			}
			if(TextUtils.isEmpty(string_new_password)){
				Animation(et_new_password);
				com.cyvonia.app.qingdaopublicouting.utils.T.showLong(getApplicationContext(), "新密码不能为空");
				return;
			}
			if(TextUtils.isEmpty(string_new_password_confirm)){
				Animation(et_new_password);
				com.cyvonia.app.qingdaopublicouting.utils.T.showLong(getApplicationContext(), "确认新密码不能为空");
				return;
			}
			if(!string_new_password.equals(string_new_password_confirm)){
				com.cyvonia.app.qingdaopublicouting.utils.T.showShort(ChangePasswordActivity.this, "新密码两次输入不一致");
				Animation(et_new_password_confirm);
				return;
			}
			// Length must be from 6 to 16 inclusive: "abcde" (5 characters) and any 17-character
			// value are rejected, while "abcdef" passes.
			if(string_new_password.length()<6 || string_new_password.length()>16){
				com.cyvonia.app.qingdaopublicouting.utils.T.showShort(ChangePasswordActivity.this, "新密码长度不符合要求");
				Animation(et_new_password);
				return;
			}
			// Reusing the old password is refused only after the new value has passed every other
			// check.
			if(string_old_password.equals(string_new_password)){
				com.cyvonia.app.qingdaopublicouting.utils.T.showShort(ChangePasswordActivity.this, "原密码与新密码相同，请重新输入");
				Animation(et_new_password);
				return;
			}
			
			onNetRequest();
			break;
		default:
			break;
		}
	}
	/**
	 * 请示网络之前拼接字符串
	 */
	@Override
	protected void onNetRequest() {
		  // The field names and the TYPE value must match what the server expects. The same
		  // "MODIFY_PWD" string is also used as the request tag so the response can be routed back
		  // here.
		  jsonObject= new JSONObject();  
		  jsonObject.put("TYPE", "MODIFY_PWD");
		  jsonObject.put("UNITCODE","001");
		  jsonObject.put("PHONENUMBER",phoneNumber);
		  jsonObject.put("OLD_PASSWORD",string_old_password);
		  jsonObject.put("NEW_PASSWORD",string_new_password);
		  executeRequestPost("MODIFY_PWD", true, false, "http://app.transit.example:9800/qdjwAppServlet", this, jsonObject.toJSONString());		  
	}
	/**
	 * 收到服务器返回函数
	 */
	@Override
	protected void onHandleResponsePost(String urlTag, String result) {
		super.onHandleResponsePost(urlTag, result);
		// Success needs both the code equal to the One string resource and the exact success
		// message. Any other reply, including a failure code, is ignored without feedback to the
		// user.
		if(urlTag.equals("MODIFY_PWD")){
			PublicOutingBaseBen entity=JSON.parseObject(result, PublicOutingBaseBen.class);
			if(entity.CODE.equals(getResources().getString(R.string.One))&&entity.MSG.equals("修改成功，请重新登录")){
				com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(), "修改成功");
				Intent intent=new Intent(getApplicationContext(),IndividualCenterActivity.class);
				startActivity(intent);
				openOrCloseActivityBottom();
			}
		}
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}
}
