/*
 * Login screen: checks the phone number and password typed in, posts them as a LOGIN request, and
 * on success saves the credentials and closes. The "flag" extra from the launching screen is read
 * in initView. onHandleResponsePost uses it to choose the result code (COLLECTION or 2) and return
 * the logged-in phone to the caller. onNetRequest uses the input_phone and input_password values
 * set by the login click.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.S;
import com.cyvonia.app.qingdaopublicouting.utils.VerifyPhone;

/** 登录页面 */
public class LoginActivity extends BaseActivity {
    public static final String TAG = "LoginActivity";
    /**
     * Result code returned when the "收藏" flag started this login. The "settingLogin" flag gets
     * result code 2 instead.
     */
    public static final int COLLECTION = 16;
    private Intent intent;
    private Button btnLogin;
    private Button btnBack;
    private EditText et_input_phone;
    private EditText et_input_password;
    private TextView tv_register;
    private TextView tv_user_agreement_text;
    private TextView tv_forget_password;
    private String flag;
    String input_phone;
    String input_password;
    /**
     * Set in onCreate to the latest instance, so other code can reach it. It is never cleared in
     * this class.
     */
    public static LoginActivity instance=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        setContentView(R.layout.activity_login);

        setCustomTitle("请登录");
        setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        setBtnLeftImage(btn_actionbar_back, R.drawable.icon_close_activity);
        setCustomButtonText(getResources().getString(R.string.main_page), "");

        initView();
    }

    /** 初始化ui下的各个控件 */
    @Override
    protected void initView() {
        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);

        btnLogin = (Button) getView(R.id.btn_login);
        btnLogin.setOnClickListener(this);

        et_input_phone = (EditText) getView(R.id.et_input_username);
        et_input_password = (EditText) getView(R.id.et_input_password);

        tv_user_agreement_text = (TextView) getView(R.id.user_agreement_text);
        tv_user_agreement_text.setOnClickListener(this);

        tv_forget_password = (TextView) getView(R.id.forget_password);
        tv_forget_password.setOnClickListener(this);

        tv_register = (TextView) getView(R.id.register);
        tv_register.setOnClickListener(this);

        intent = getIntent();
        if (intent != null){
            // Kept for onHandleResponsePost. A missing or unrecognised flag still lets login
            // succeed, but no result is set, so the caller sees the default cancelled result.
            flag = intent.getStringExtra("flag");
            if (flag != null){
                if (flag.equals("收藏")){
                    L.i(TAG,"实时公交发来登录请求");
                } else if (flag.equals("settingLogin")) {
                    L.i(TAG,"设置页面发来登录请求");
                }
            }
        }
    }

    /** 屏幕点击事件 */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_actionbar_back:
                closeInput();
                finish();
                openOrCloseActivityBottom();
                break;
            case R.id.btn_login:
                // Both fields are trimmed first, so input of only spaces counts as empty. Checks
                // run in order (empty phone, invalid phone, empty password). Only the first
                // failure shows a message and animates its field, and the request is sent only
                // when all three pass.
                input_phone = et_input_phone.getText().toString().trim();
                input_password = et_input_password.getText().toString().trim();
                if (TextUtils.isEmpty(input_phone)){
                    com.cyvonia.app.qingdaopublicouting.utils.T.showShort(LoginActivity.this, "手机号码不能为空");
                    Animation(et_input_phone);
                } else if (!VerifyPhone.verifyPhone(input_phone)){
                    com.cyvonia.app.qingdaopublicouting.utils.T.showShort(LoginActivity.this, "手机号码输入有误,请重新输入");
                    Animation(et_input_phone);
                } else if (TextUtils.isEmpty(input_password)){
                    com.cyvonia.app.qingdaopublicouting.utils.T.showShort(LoginActivity.this, "密码不能为空");
                    Animation(et_input_password);
                } else {
                    onNetRequest();
                }
                break;
            case R.id.register:
                Intent register_intent = new Intent(getApplicationContext(),RegisterActivity.class);
                startActivity(register_intent);
                openOrCloseActivityBottom();
                break;
            case R.id.forget_password:
                Intent forget_password_intent = new Intent(getApplicationContext(),ForgetPasswordActivity.class);
                startActivity(forget_password_intent);
                openOrCloseActivityBottom();
                break;
        }
    }

    /** 手机终端Back键回退功能 */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openOrCloseActivityBottom();
    }

    /** 发起网络请求 */
    @Override
    protected void onNetRequest() {
        // Builds the login body from the values the click handler just stored, so it must run
        // after that validation.
        jsonObject = new JSONObject();
        jsonObject.put("TYPE","LOGIN");
        jsonObject.put("UNITCODE","001");
        jsonObject.put("PHONENUMBER",input_phone);
        jsonObject.put("PASSWORD",input_password);
        String params = jsonObject.toJSONString();
        // The "LOGIN" tag comes back as the flag in onHandleResponsePost, which is how the
        // response is matched to this request.
        executeRequestPost("LOGIN",true,false,"http://app.transit.example:9800/appServlet",this,params);
        // 日志中不输出密码
        L.i(TAG,"登录请求参数"+input_phone);
    }

    @Override
    protected void onHandleResponsePost(String flag, String result) {
        super.onHandleResponsePost(flag, result);
        if (flag.equals("LOGIN")){
            PublicOutingBaseBen publicOutingBaseBen = JSON.parseObject(result, PublicOutingBaseBen.class);
            // Success needs both CODE equal to the R.string.One resource and MSG exactly "登录成功".
            // Any other combination is treated as a failure.
            if ((publicOutingBaseBen.CODE).equals(getResources().getString(R.string.One)) && (publicOutingBaseBen.MSG).equals("登录成功")){
                com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(),"登录成功");
                // Credentials are stored before getLoginState() is read, so the phone passed back
                // comes from the login just saved.
                S.setLoginInfo(input_phone,input_password);
                String phone = getLoginState();
                if (this.flag != null){
                    if (this.flag.equals("收藏")){
                        Intent intent = new Intent();
                        intent.putExtra("phone",phone);
                        setResult(COLLECTION,intent);
                        L.i(TAG,"结果已反给实时公交");
                        closeInput();
                        finish();
                        openOrCloseActivityBottom();
                    }else if(this.flag.equals("settingLogin")){
                        Intent intent = new Intent();
                        intent.putExtra("phone",phone);
                        setResult(2,intent);
                        closeInput();
                        L.i(TAG,"结果已反给实时公交");
                        finish();
                        openOrCloseActivityBottom();
                    }
                }
                // Runs on every successful login, so the screen closes even when flag is null or
                // unrecognised.
                finish();
                openOrCloseActivityBottom();
            }else{
                // The message is the same for every rejection. The server's text is seen only in
                // the log line below.
                com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(),"登录失败,请稍后再试");
            }
            L.i(TAG,"登录返回信息"+result);
        }
    }
}
