/*
 * Resets a password by phone number. A 60-second countdown throttles requests for a verification
 * code, and those requests go out through a Volley request built here. The reset itself and a
 * phone check go through executeRequestPost and come back through onHandleResponsePost, keyed by
 * method name. Typing an 11-character phone number starts the phone check automatically. After a
 * successful reset the new credentials are stored through S, the login screen is finished and this
 * activity closes.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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

/**
 * 找回密码界面
 * 
 */
public class ForgetPasswordActivity extends BaseActivity{
	public static final String TAG="RegisterActivity";
	private EditText et_input_password_again;//确认密码
	private String phone_number,str_etpassword,str_verification_code;
	private Button get_verification_code;
	private EditText et_phone,et_input_password,et_verification_code;//手机号
	private String str_input_password_again;
	/**
	 * Created in initView; getVerificationCode starts it, and its callbacks drive the label and
	 * enabled state of the get-code button.
	 */
	private TimeCount time;
	private Button btnback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		setCustomTitle("找回密码");
		setCustomActionBarButtonVisible(View.VISIBLE,View.GONE);//设置右按钮是否显示
		setBtnLeftImage(btn_actionbar_back,R.drawable.icon_close_activity);
		setCustomButtonText(getResources().getString(R.string.Back), "");
		initView();
	}

	@Override
	protected void initView() {
		btnback = getView(R.id.btn_actionbar_back);
		et_input_password = getView(R.id.et_input_password_forget);
		// 60000 ms in total with a 1000 ms interval, so the label counts down about once per
		// second for one minute.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象.总时长1分钟,间隔1秒
		et_phone = getView(R.id.et_input_phone_forget);//手机号
		et_verification_code = getView(R.id.et_input_verification_code_forget);//验证码
		et_input_password_again = getView(R.id.et_input_password_again_forget);//确认密码
		get_verification_code = getView(R.id.get_verification_code_forget);//获取验证码按钮
		btnback.setOnClickListener(this);
		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit while the trimmed text is 11 characters long, so changing one
				// digit of a full number sends a new VALIDATE_PHONE request; shorter input sends
				// nothing.
				if (et_phone.getText().toString().trim().length() == 11) {
					phone_number = et_phone.getText().toString().trim();
					// 网络请求验证手机号
					onNetRequest1();
				}
			}
		});
	}
	/**
	 * 提交按钮
	 * @param v
	 */
	public void btnRegister(View v) {
		
		// All four fields are read again here, replacing any phone_number the text watcher stored.
		phone_number = etString(et_phone);
		str_verification_code = etString(et_verification_code);
		str_etpassword = etString(et_input_password);
		str_input_password_again = etString(et_input_password_again);
		// Checks run in order and stop at the first failure: empty phone, phone format, empty
		// code, empty password, length from 6 to 16 inclusive, then a match with the confirmation.
		// A 5-character password is rejected, 16 is accepted and 17 is rejected.
		if(TextUtils.isEmpty(phone_number)){
			Animation(et_phone);
			T.showShort(getApplicationContext(), "请输入手机号码");
			return;
		}
		if (!VerifyPhone.verifyPhone(phone_number)) {// 手机号码格式验证
			T.showShort(getApplicationContext(), "手机号码输入有误请重新输入");
			return;
		}
		if(TextUtils.isEmpty(str_verification_code)){
			Animation(et_verification_code);
			T.showShort(getApplicationContext(), "请输入验证码");
			return;
		}
		if(TextUtils.isEmpty(str_etpassword)){
			Animation(et_input_password);
			T.showShort(getApplicationContext(), "请输入密码");
			return;
		}
		if (str_etpassword.length() < 6) {// 验证密码长度
			Animation(et_input_password);
			T.showShort(getApplicationContext(), "密码长度至少需要6位");
			return;
		}
		if (str_etpassword.length() > 16) {// 验证密码长度
			Animation(et_input_password);
			T.showShort(getApplicationContext(), "密码长度最大不能超过16位");
			return;
		}
		// Both password fields are passed to Animation because either one may hold the mistyped
		// value.
		if (!str_etpassword.equals(str_input_password_again)) {// 验证两次输入密码是否一致
			Animation(et_input_password);
			Animation(et_input_password_again);
			T.showShort(getApplicationContext(), "两次输入的密码不一致请重新输入");
			return;
		}

		// 上传服务器
		onNetRequest();
	}
	public void getVerificationCode(View v) {
		phone_number = etString(et_phone);
		if(TextUtils.isEmpty(phone_number))
		{
			Animation(et_phone);
			T.showShort(getApplicationContext(), "请输入手机号码");
			return;
		}
		if (!VerifyPhone.verifyPhone(phone_number)) {// 手机号码格式验证
			Animation(et_phone);
			T.showShort(getApplicationContext(), "手机号码输入有误请重新输入");
			return;
		}
		// The countdown starts before the request is sent and whatever its outcome, so the button
		// stays locked for the full minute even if sending fails.
		time.start();
		getVeify();
	}
	private void getVeify() {
		
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "GET_VALIDATECODE");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("PHONENUMBER", phone_number);
		// Stored in a final local so the anonymous request's getParams can read it; the JSON
		// travels as the form field PARAMJSON.
		final String strJsonParam = jsonObject.toJSONString();
		
		StringRequest request = new StringRequest(Request.Method.POST, "http://app.transit.example:9800/appServlet",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						PublicOutingBaseBen bean = JSON.parseObject(response,PublicOutingBaseBen.class);
						// The same success rule as the other replies applies: CODE equal to
						// R.string.One plus this exact MSG text.
						if(bean.CODE.equals(getResources().getString(R.string.One)) && bean.MSG.equals("发送成功")){
							
							T.showShort(getApplicationContext(), "验证码发送成功");
						}else{
							
							T.showShort(getApplicationContext(), "验证码发送失败请稍后再试");
						}
						L.i(TAG, "请求成功返回信息:" + response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						L.i(TAG, "请求失败错误信息:" + error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("PARAMJSON", strJsonParam);
				return params;
			}
			@Override
			public RetryPolicy getRetryPolicy() {
				// Uses the inherited REQUEST_TIMEOUT with one retry and a backoff multiplier of
				// 1.0, so the retry gets the same timeout.
				return new DefaultRetryPolicy(REQUEST_TIMEOUT, 1, 1.0f);
			}

		};
		// Each call builds a new request queue for this one request.
		Volley.newRequestQueue(this).add(request);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回
		case R.id.btn_actionbar_back:
			// The keyboard is closed before finishing so it does not stay open over the next
			// screen.
			closeInput();
			finish();
			openOrCloseActivityBottom();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNetRequest() {
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "FINDBACK_PWD");
		jsonObject.put("PHONENUMBER", phone_number);
		jsonObject.put("UNITCODE", "001");
		// The entered code is sent under the key GET_VALIDATECODE, the same string used as the
		// TYPE of the send-code request.
		jsonObject.put("GET_VALIDATECODE", str_verification_code);
		jsonObject.put("PASSWORD", str_etpassword);

		
		executeRequestPost("FINDBACK_PWD", true, false, "http://app.transit.example:9800/appServlet", this, jsonObject.toJSONString());
	}
	protected void onNetRequest1() {
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "VALIDATE_PHONE");
		jsonObject.put("PHONENUMBER", phone_number);
		jsonObject.put("UNITCODE", "001");

		executeRequestPost("VALIDATE_PHONE", true, false, "http://app.transit.example:9800/appServlet", this, jsonObject.toJSONString());
	}
	@Override
	protected void onHandleResponsePost(String actionName, String result_json) {
		super.onHandleResponsePost(actionName, result_json);
		if (actionName.equals("FINDBACK_PWD")) {
			PublicOutingBaseBen bean = JSON.parseObject(result_json,PublicOutingBaseBen.class);
			if(bean.CODE.equals(getResources().getString(R.string.One))){
				T.showShort(getApplicationContext(), "修改成功，请重新登录");
				// The phone number and new password are saved as login info before getLoginState
				// runs, so that call sees the new credentials.
				S.setLoginInfo(phone_number, str_etpassword);//将密码存到本地；
				getLoginState();
				// Relies on LoginActivity.instance being set; finishing it closes the login screen
				// along with this one.
				LoginActivity.instance.finish();//销毁登录页面
				finish();
				openOrCloseActivityBottom();
			}else{
				
				T.showShort(getApplicationContext(), "修改失败");
			}
			L.i(TAG, "返回结果信息:" + result_json);
		}else if (actionName.equals("VALIDATE_PHONE")){
			L.i(TAG, "验证手机号结果信息:" + result_json);

			// 结果只被解析，不做进一步处理
			PublicOutingBaseBen bean = JSON.parseObject(result_json, PublicOutingBaseBen.class);
			bean.CODE.equals("0");
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivityBottom();
	}
	
	/*
	 * 
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {

		/**
		 * Thin wrapper whose callbacks update get_verification_code; total time and tick interval
		 * pass straight to CountDownTimer.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔

		}

		@Override
		public void onFinish() {// 计时完毕时触发

			// Restores a label without a number and enables the button again for another request.
			get_verification_code.setText("重发验证码");

			get_verification_code.setEnabled(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			get_verification_code.setEnabled(false);

			// Integer division truncates the seconds; for example 59400 ms left shows 59.
			get_verification_code.setText("重发验证码" + "（" + millisUntilFinished / 1000 + "）");

		}

	}
}
