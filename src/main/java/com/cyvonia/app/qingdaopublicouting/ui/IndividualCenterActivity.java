/*
 * Shows the logged-in user's profile (nickname, phone, email) and lets the user edit nickname and
 * email. On creation it puts the stored login username in the phone field and posts a USERINFO
 * query with Volley. A successful reply fills all three fields and caches a UserInfo through S.
 * The action-bar right button switches between edit and save according to its own label. Save
 * copies the fields into phone, nickName and email, then onNetRequest posts MODIFY_USERINFO
 * through the base class, and the reply comes back to onHandleResponsePost under that tag.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;
import com.cyvonia.app.qingdaopublicouting.bean.User;
import com.cyvonia.app.qingdaopublicouting.bean.UserInfo;
import com.cyvonia.app.qingdaopublicouting.domain.GetUserInfo;
import com.cyvonia.app.qingdaopublicouting.domain.GetUserInfoData;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.S;

import java.util.HashMap;
import java.util.Map;

public class IndividualCenterActivity extends BaseActivity {
	public static final String TAG = "IndividualCenterActivity";
	private Button btnBack;
	private Button btnEdit;
	private EditText et_nickname, et_phone, et_email;
	private RelativeLayout relativeLayout_change_password;
	private ImageView head_portrait;
	GetUserInfoData userInfoData;

	String nickName, phone, email;
	/**
	 * Read once when the activity is constructed. Its username is sent as the phone number in both
	 * requests. When it is null no query is sent and the failure toast is shown instead.
	 */
	User user = S.getLoginInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_individual);
		setCustomTitle("个人中心");
		setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
		setCustomButtonText(getResources().getString(R.string.main_page), "编辑");
		initView();
	}

	@Override
	protected void initView() {
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		btnEdit = (Button) getView(R.id.btn_actionbar_right);
		btnEdit.setOnClickListener(this);
		relativeLayout_change_password = (RelativeLayout) getView(R.id.relativeLayout_change_password);
		relativeLayout_change_password.setOnClickListener(this);
		et_nickname = (EditText) getView(R.id.et_nickname);
		et_phone = (EditText) getView(R.id.et_phone);
		et_email = (EditText) getView(R.id.et_email);
		// The fields start non-focusable so they act as display-only until the edit button is
		// pressed.
		et_nickname.setFocusable(false);
		et_phone.setFocusable(false);
		et_email.setFocusable(false);

		head_portrait = (ImageView) getView(R.id.head_portrait);

		// The phone field is filled at once so it is not empty while the query runs; a successful
		// reply overwrites it with the server's phonenumber.
		if (user != null) {
			et_phone.setText(user.username);
		}

		getUserInfos();

	}

	private void getUserInfos() {
		if (user != null) {
			phone = user.username;

			jsonObject = new JSONObject();
			jsonObject.put("TYPE", "USERINFO");
			jsonObject.put("UNITCODE", "001");
			jsonObject.put("PHONENUMBER", phone);
			// The JSON is serialized once into a final string so the anonymous request below can
			// send it from getParams.
			final String param = jsonObject.toJSONString();

			RequestQueue requestQueue = Volley.newRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://app.transit.example:9800/appServlet",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							GetUserInfo bean = JSON.parseObject(response, GetUserInfo.class);
							// Success needs both a CODE equal to the string resource One and this
							// exact message; if either differs, the failure toast is shown.
							if (bean.CODE.equals(getResources().getString(R.string.One)) && bean.MSG.equals("获取用户信息成功")) {
								userInfoData = bean.data;
								if (userInfoData != null) {
									UserInfo userInfo = new UserInfo();
									// The email is skipped when it is absent or is the literal
									// text "null". The field then stays empty and userInfo.email
									// stays unset.
									if (userInfoData.email != null && !userInfoData.email.toString().equals("null")) {
										et_email.setText(userInfoData.email);
										userInfo.email = userInfoData.email;
									}
									et_nickname.setText(userInfoData.username);
									et_phone.setText(userInfoData.phonenumber);
									userInfo.nickname = userInfoData.username;
									// The cached UserInfo holds only the nickname (the server's
									// username) and, if present, the email.
									S.setUserInfo(userInfo);
								} else {
									com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(), "暂无用户信息,请编辑后保存");
								}

							} else {
								com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(), "获取用户信息失败,请稍后再试");
							}
							L.i(TAG, "请求成功返回信息:" + response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A network failure is only logged; the user gets no toast.
							L.i(TAG, "请求失败错误信息:" + error);
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<>();
					// The whole request JSON travels as one form field, PARAMJSON.
					params.put("PARAMJSON", param);
					return params;
				}

				@Override
				public RetryPolicy getRetryPolicy() {
					// Waits REQUEST_TIMEOUT, allows one retry, and uses a backoff multiplier of
					// 1.0, so the retry gets the same timeout.
					return new DefaultRetryPolicy(REQUEST_TIMEOUT, 1, 1.0f);
				}
			};
			requestQueue.add(stringRequest);
		} else {
			com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(), "获取用户信息失败,请稍后再试");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;
		case R.id.btn_actionbar_right:
			// The button's current label acts as the mode flag: "编辑" enters editing and "保存"
			// saves.
			String text = btnEdit.getText().toString().trim();
			if (text.equals("编辑")) {
				btnEdit.setText("保存");
				et_nickname.setFocusableInTouchMode(true);
				// The phone field stays non-focusable in touch mode, so the setFocusable(true)
				// below does not make it editable by touch. Nickname and email become editable
				// because setFocusableInTouchMode(true) also makes them focusable.
				et_phone.setFocusableInTouchMode(false);
				et_email.setFocusableInTouchMode(true);
				et_nickname.setFocusable(true);
				et_phone.setFocusable(true);
				et_email.setFocusable(true);
			} else if (text.equals("保存")) {
				btnEdit.setText("编辑");
				// The phone is read back even though it can't be edited, so the modify request
				// carries the number on display.
				phone = etString(et_phone);

				nickName = etString(et_nickname);

				email = etString(et_email);
				// In Android, setFocusable(false) also clears touch-mode focusability, which locks
				// the fields again.
				et_nickname.setFocusable(false);
				et_phone.setFocusable(false);
				et_email.setFocusable(false);

				// The label is already back to edit before the request goes out, whatever its
				// outcome.
				onNetRequest();


			}
			break;
		case R.id.relativeLayout_change_password:
			startActivity(new Intent(IndividualCenterActivity.this, ChangePasswordActivity.class));
			openOrCloseActivity();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNetRequest() {
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "MODIFY_USERINFO");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("PHONENUMBER", phone);
		jsonObject.put("USERNAME", nickName);
		jsonObject.put("EMAIL", email);

		// The tag "MODIFY_USERINFO" is the value onHandleResponsePost matches to recognise this
		// reply.
		executeRequestPost("MODIFY_USERINFO", true, false, "http://app.transit.example:9800/appServlet", this, jsonObject.toJSONString());
	}

	@Override
	protected void onHandleResponsePost(String tag, String result) {
		super.onHandleResponsePost(tag, result);
		if (tag.equals("MODIFY_USERINFO")) {
			PublicOutingBaseBen bean = JSON.parseObject(result,
					PublicOutingBaseBen.class);
			// Only an exact success shows a toast; any other reply is just logged.
			if (bean.CODE.equals(getResources().getString(R.string.One))&&bean.MSG.equals("修改用户信息成功")) {

				com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(), "用户信息修改成功");
			} 
			L.i(TAG,result);
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}

}
