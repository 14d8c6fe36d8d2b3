/*
 * Collects a feedback text and a phone number, sends them as a SUGGEST_ADD request, and lets the
 * user fetch earlier feedback with a SUGGEST_QUERY request. Login data read from S when the
 * instance is created pre-fills the phone field and supplies the nickname. Both requests go
 * through executeRequestPost with this activity as the callback. onHandleResponsePost then tells
 * the replies apart by the method name given with each request, so those name strings must match
 * exactly. A non-empty query result is handed to MyFeedBackActivity as an intent extra.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;
import com.cyvonia.app.qingdaopublicouting.bean.User;
import com.cyvonia.app.qingdaopublicouting.bean.UserInfo;
import com.cyvonia.app.qingdaopublicouting.domain.MyFeedBackEntity;
import com.cyvonia.app.qingdaopublicouting.domain.MyFeedBackEntityData;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.S;
import com.cyvonia.app.qingdaopublicouting.utils.Sleep;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.util.ArrayList;

public class FeedBackActivity extends BaseActivity {
	private Button btnback, btnEdit, btnSubmit;
	private EditText etInputInfo, etInputNumber;
	/**
	 * content is set only by a submit that passes validation. phoneNumber holds the login username
	 * or the last submitted number, and SUGGEST_QUERY sends whichever it holds, possibly null.
	 */
	String content, phoneNumber, username;
	public final static String TAG = "FeedBackActivity";
	/**
	 * Read at field initialization, before onCreate runs; either value may be null when nobody is
	 * logged in, which initView checks.
	 */
	User user = S.getLoginInfo();
	UserInfo ui =S.getUserInfo();

	private ArrayList<MyFeedBackEntityData> feedBackArrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setCustomTitle("意见反馈");
		 setCustomActionBarButtonVisible(View.VISIBLE,View.VISIBLE);//设置右按钮是否显示
		 setBtnLeftImage(btn_actionbar_back,R.drawable.icon_close_activity);
		setCustomButtonText(getResources().getString(R.string.main_page), "我的意见");
		initView();
	}

	@Override
	protected void initView() {
		btnback = getView(R.id.btn_actionbar_back);
		btnback.setOnClickListener(this);
		
		btnEdit = getView(R.id.btn_actionbar_right);
		btnEdit.setOnClickListener(this);

		etInputInfo = getView(R.id.etInputInfo);
		etInputNumber = getView(R.id.etInputNumber);
		btnSubmit = getView(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		if (user != null) {
			// The login account's username is used as the phone number and shown in the number
			// field.
			phoneNumber = user.username;
			etInputNumber.setText(phoneNumber);
		}
		if (ui != null) {
			username = ui.nickname;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			// The trimmed feedback must be at least 6 characters long; for example "  ok  " trims
			// to length 2 and gets a toast, and break leaves the switch without sending anything.
			if (etString(etInputInfo).toString().trim().length() < 6
					|| etString(etInputInfo).toString().trim() == null) {
				T.showShort(FeedBackActivity.this, "请输入不少于6个字");
				break;
			}
			// Only the trimmed length is checked: exactly 11 characters passes, whatever they are.
			if (etString(etInputNumber).toString().trim().length() != 11
					|| etString(etInputNumber).toString().trim() == null) {
				T.showShort(FeedBackActivity.this, "手机号不正确");
				break;
			}
			content = etString(etInputInfo);
			phoneNumber = etString(etInputNumber);
			onNetRequest();
			break;
		// The right action-bar button queries this phone number's earlier feedback.
		case R.id.btn_actionbar_right:
			onNetRequestMyFeedBack();
			break;
		case R.id.btn_actionbar_back:
			// Waits through Sleep before closing; an interruption is only logged, and finish still
			// runs.
			try {
				Sleep.sleepDurationTime(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			finish();
			openOrCloseActivityBottom();
			break;
		default:
			break;
		}

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applies the same closing transition as the action-bar back button, after the default
		// back handling.
		openOrCloseActivityBottom();
	}
	/**
	 * Looks up versionName for a fixed package name; if that package is not found it returns an
	 * empty string, so APPVERSION is then sent empty.
	 */
	public String getCurrentVersion() {
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					"com.cyvonia.app.qingdaopublicouting", 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	protected void onNetRequest() {
		// jsonObject is an inherited field that every request overwrites; it is serialized at call
		// time, so each request keeps its own payload.
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "SUGGEST_ADD");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("CONTENT", content);
		jsonObject.put("PHONENUMBER", phoneNumber);
		jsonObject.put("TITLE", "反馈意见");
		jsonObject.put("USERNAME", username);
		jsonObject.put("APPVERSION", getCurrentVersion());
		jsonObject.put("APPTYPE", "ANDROID");
		// "SUGGEST_ADD" comes back as str_method in onHandleResponsePost and selects the submit
		// branch.
		executeRequestPost("SUGGEST_ADD", true, false,
				"http://app.transit.example:9800/appServlet", this, jsonObject.toJSONString());
		L.i(TAG, jsonObject.toJSONString());

	}

	protected void onNetRequestMyFeedBack() {
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "SUGGEST_QUERY");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("PHONENUMBER", phoneNumber);
		executeRequestPost("SUGGEST_QUERY", false, false,
				"http://app.transit.example:9800/appServlet", this, jsonObject.toJSONString());
		L.i(TAG, jsonObject.toJSONString());
	}

	@Override
	protected void onHandleResponsePost(String str_method, String result_json) {
		super.onHandleResponsePost(str_method, result_json);
		if (str_method.equals("SUGGEST_ADD")) {
			PublicOutingBaseBen bean = JSON.parseObject(result_json,
					PublicOutingBaseBen.class);
			// Success needs both CODE equal to the R.string.One resource and this exact MSG text;
			// any other reply shows the failure toast.
			if (bean.CODE.equals(getResources().getString(R.string.One))
					&& bean.MSG.equals("新增成功")) {
				T.showLong(getApplicationContext(), "已收到您反馈的意见,感谢您的支持");
				// After success the text is cleared, and both fields and the submit button are
				// disabled, so this screen cannot send a second submission.
				etInputInfo.setText("");
				etInputNumber.setFocusable(false);
				etInputInfo.setFocusable(false);
				btnSubmit.setClickable(false);
			} else {
				T.showShort(getApplicationContext(), "提交失败,请稍后再试");
			}
			L.i(TAG, "意见反馈返回结果:" + result_json);
		}else if (str_method.equals("SUGGEST_QUERY")){
			L.i(TAG, "我的意见返回结果:"+result_json);
			MyFeedBackEntity myFeedBackEntity = JSON.parseObject(result_json,MyFeedBackEntity.class);
			if (myFeedBackEntity.CODE.equals(getResources().getString(R.string.One))) {
				// The list is sent as a Serializable extra, so its element type must be
				// serializable for the intent to carry it.
				feedBackArrayList = myFeedBackEntity.data;
				// An empty list gets the same "no feedback yet" toast as a non-success CODE.
				if (feedBackArrayList.size() > 0) {
					Intent intent = new Intent(FeedBackActivity.this, MyFeedBackActivity.class);
					
					intent.putExtra("list", feedBackArrayList);
					startActivity(intent);
					openOrCloseActivity();
				} else {
					T.showShort(getApplicationContext(), "您还没有反馈过意见！");
				}
			}else {
				T.showShort(getApplicationContext(), "您还没有反馈过意见！");
			}
		}

	}

}
