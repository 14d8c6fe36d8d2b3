/*
 * Collects a phone number, an SMS verification code and a password, checks them locally, and
 * registers the account with the server. Three JSON requests are sent, each as a serialised
 * string. VALIDATE_PHONE fires as soon as the phone field holds 11 characters. GET_VALIDATECODE
 * goes out on its own Volley queue when the code button is pressed. REGISTER is sent from
 * btnRegister once every check passes. VALIDATE_PHONE and REGISTER go through the base class's
 * executeRequestPost and come back in onHandleResponsePost, keyed by the type string given as the
 * first argument.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.S;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.cyvonia.app.qingdaopublicouting.utils.VerifyPhone;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity {

	public static final String TAG = "RegisterActivity";
	private Button get_verification_code;
	private Button btnback;
	/**
	 * Runs 60000 ms in 1000 ms steps; getVerificationCode starts it.
	 */
	private TimeCount time;
	private EditText et_phone;
	private EditText et_verification_code;
	private EditText et_input_password;
	private EditText et_input_password_again;
	private String phone_number;
	private String str_verification_code;
	private String str_etpassword;
	private String str_input_password_again;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setCustomTitle("注册用户");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setBtnLeftImage(btn_actionbar_back, R.drawable.icon_close_activity);
		setCustomButtonText(getResources().getString(R.string.Back), "");
		initView();
	}

	@Override
	protected void initView() {
		
		btnback = (Button) getView(R.id.btn_actionbar_back);
		et_input_password = (EditText) getView(R.id.et_input_password);
		time = new TimeCount(60000, 1000); // 构造CountDownTimer对象
		et_phone = (EditText) getView(R.id.et_input_phone);
		et_verification_code = (EditText) getView(R.id.et_input_verification_code);
		et_input_password_again = (EditText) getView(R.id.et_input_password_again);
		get_verification_code = (Button) getView(R.id.get_verification_code);
		
		btnback.setOnClickListener(this);
		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires on every edit while the trimmed length is exactly 11, so changing one
				// digit of a full number sends another check. Shorter or longer input sends
				// nothing, and no format check runs here.
				if (et_phone.getText().toString().trim().length() == 11) {
					phone_number = et_phone.getText().toString().trim();
					onNetRequest1();
				}
			}
		});

	}

	/**
	 * The checks run in this order and stop at the first failure, showing a toast: phone empty,
	 * phone format, code empty, password empty, password too short, password too long, passwords
	 * differ. Every failure except the phone format check also shakes the field involved. The
	 * REGISTER request is sent only when all checks pass.
	 */
	public void btnRegister(View view) {
		
		phone_number = etString(et_phone);
		str_verification_code = etString(et_verification_code);
		str_etpassword = etString(et_input_password);
		str_input_password_again = etString(et_input_password_again);
		
		if (TextUtils.isEmpty(phone_number)) {
			Animation(et_phone);
			T.showShort(getApplicationContext(), "请输入手机号码");
			return;
			
		} 
		
		if (!VerifyPhone.verifyPhone(phone_number)) {
			T.showShort(getApplicationContext(), "手机号码输入有误请重新输入");
			return;
		} 
		
		if (TextUtils.isEmpty(str_verification_code)) {
			Animation(et_verification_code);
			T.showShort(getApplicationContext(), "请输入验证码");
			return;
			
		} 
		
		if (TextUtils.isEmpty(str_etpassword)) {
			Animation(et_input_password);
			T.showShort(getApplicationContext(), "请输入密码");
			return;
		}
		
		// The accepted length is 6 to 16 inclusive. A 5-character password is rejected here, a
		// 17-character one by the next check, and 6 or 16 characters pass.
		if (str_etpassword.length() < 6) {
			Animation(et_input_password);
			T.showShort(getApplicationContext(), "密码长度至少需要6位");
			return;
		}
		
		if (str_etpassword.length() > 16) {
			Animation(et_input_password);
			T.showShort(getApplicationContext(), "密码长度最大不能超过16位");
			return;
		}
		
		// A mismatch shakes both password fields.
		if (!str_etpassword.equals(str_input_password_again)) {
			Animation(et_input_password);
			Animation(et_input_password_again);
			T.showShort(getApplicationContext(), "两次输入的密码不一致请重新输入");
		} else {
			onNetRequest();
		}
	}

	public void getVerificationCode(View view) {
		
		phone_number = etString(et_phone);
		
		if (TextUtils.isEmpty(phone_number)) {
			Animation(et_phone);
			T.showShort(getApplicationContext(), "请输入手机号码");
			return;
			
		} 
		
		if (!VerifyPhone.verifyPhone(phone_number)) {
			Animation(et_phone);
			T.showShort(getApplicationContext(), "手机号码输入有误请重新输入");
			return;
		} 
		
		// The timer starts before the request is sent, so the button stays locked even if the
		// request later fails.
		time.start(); // 开始计时
		getVeify();
	}
	
	private void getVeify() {
		
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "GET_VALIDATECODE");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("PHONENUMBER", phone_number);
		// The JSON is serialised up front and kept in a final local so the anonymous request's
		// getParams can capture it. The server receives it as the form field PARAMJSON.
		final String param = jsonObject.toJSONString();
		
		// 请求队列
		RequestQueue mQueue = Volley.newRequestQueue(this);

		mQueue.add(new StringRequest(Request.Method.POST, "http://app.transit.example:9800/appServlet", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				L.i(TAG, "请求成功返回信息:" + response);
				try {
					// A null body or the literal "{}" counts as failure without parsing. Success
					// needs CODE equal to the One string resource and MSG equal to "发送成功"; any
					// other pair shows the send-failed toast.
					if (response != null && !response.equals("{}")) {

						PublicOutingBaseBen publicOutingBaseBen = JSON.parseObject(response, PublicOutingBaseBen.class);
						if (publicOutingBaseBen.CODE.equals(getResources().getString(R.string.One))
								&& publicOutingBaseBen.MSG.equals("发送成功")) {
							T.showShort(getApplicationContext(), "验证码发送成功");
							
						} else {
							T.showShort(getApplicationContext(), "验证码发送失败请稍后再试");
						}
					} else {
						T.showShort(RegisterActivity.this, "获取失败");
					}

				} catch (Exception e) {
					// Parse errors, or a reply that lacks CODE or MSG, end up here and show the
					// same toast as an empty reply.
					Log.i(TAG, "获取失败");
					T.showShort(RegisterActivity.this, "获取失败");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors are only logged. The user sees no toast, and the countdown keeps
				// running.
				L.i(TAG, "请求失败错误信息:" + error);
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("PARAMJSON", param);
				return map;
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				// Volley's DefaultRetryPolicy here uses REQUEST_TIMEOUT as the first timeout and
				// allows one retry. The backoff multiplier of 1.0 gives the retry the same timeout
				// as the first attempt.
				return new DefaultRetryPolicy(REQUEST_TIMEOUT,1,1.0f);
			}
		});
	}
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			get_verification_code.setText("重发验证码");
			get_verification_code.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			get_verification_code.setEnabled(false);
			// onTick keeps the button disabled until onFinish re-enables it. Integer division
			// floors the remaining time, so 59400 ms shows "(59)".
			get_verification_code.setText("重发验证码（" + millisUntilFinished / 1000 + "）");
		}
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		if (resId == R.id.btn_actionbar_back) {
			closeInput();
			finish();
			openOrCloseActivityBottom();
		}
	}
	
	@Override
	protected void onNetRequest() {
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "REGISTER");
		jsonObject.put("PHONENUMBER", phone_number);
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("GET_VALIDATECODE", str_verification_code);
		jsonObject.put("PASSWORD", str_etpassword);
		String requestJson = jsonObject.toJSONString();
		executeRequestPost("REGISTER", true, false,"http://app.transit.example:9800/appServlet", this, requestJson);
		// 日志中不输出密码
		Map<String, Object> logParams = new HashMap<String, Object>(jsonObject);
		// The log copy is a separate HashMap, so removing PASSWORD from it leaves jsonObject
		// untouched. executeRequestPost has already received the full serialised string.
		logParams.remove("PASSWORD");
		L.i(TAG, "注册请求参数" + JSON.toJSONString(logParams));
	}
	
	protected void onNetRequest1() {
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "VALIDATE_PHONE");
		jsonObject.put("PHONENUMBER", phone_number);
		jsonObject.put("UNITCODE", "001");
		String requestJson = jsonObject.toJSONString();
		executeRequestPost("VALIDATE_PHONE", true, false,"http://app.transit.example:9800/appServlet", this, requestJson);
		L.i(TAG, "验证手机号返回结果信息:" + requestJson);
	}
	
	@Override
	protected void onHandleResponsePost(String type, String response) {
		super.onHandleResponsePost(type, response);
		// Only the REGISTER and VALIDATE_PHONE tags are handled. These strings must match the ones
		// passed to executeRequestPost.
		if (type.equals("REGISTER")) {
			PublicOutingBaseBen publicOutingBaseBen = JSON.parseObject(response, PublicOutingBaseBen.class);
			// Success needs CODE equal to the One resource and MSG equal to register_success. CODE
			// "0" with "该号码已注册" shows the duplicate-number toast, and any other pair shows nothing
			// beyond the log line.
			if (publicOutingBaseBen.CODE.equals(getResources().getString(R.string.One))
					&& publicOutingBaseBen.MSG.equals(getResources().getString(R.string.register_success))) {
				T.showShort(getApplicationContext(), "注册成功");
				S.setLoginInfo(phone_number, str_etpassword);
				getLoginState();
				// This expects the login screen to still be open and reachable through
				// LoginActivity.instance. It is closed together with this screen, so neither stays
				// open after a successful registration.
				LoginActivity.instance.finish();
				finish();
				openOrCloseActivityBottom();
		
			} else if (publicOutingBaseBen.CODE.equals("0") && publicOutingBaseBen.MSG.equals("该号码已注册")) {
				T.showShort(getApplicationContext(), "该手机号码已注册,请不要重复注册");
			}
			L.i(TAG, "返回结果信息:" + response);
		} else if (type.equals("VALIDATE_PHONE")) {
			L.i(TAG, "验证手机号结果信息:" + response);
			PublicOutingBaseBen publicOutingBaseBen = JSON.parseObject(response, PublicOutingBaseBen.class);
			// Here CODE "0" on its own means the number is already taken; other codes show
			// nothing.
			if (publicOutingBaseBen.CODE.equals("0")) {
				T.showShort(getApplicationContext(), "该手机号码已注册,请不要重复注册");
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivityBottom();
	}
}
