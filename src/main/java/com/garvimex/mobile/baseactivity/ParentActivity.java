/*
 * Base page of the module. On create it registers with AppManager, publishes itself in the static
 * this_context, finds the shared header and progress views, and makes the back button hide the
 * keyboard before going back. Subclasses set up the header through setInitHeadStatus and use the
 * helpers for JSON reads, amount formatting and input checks. The name, phone and postcode checks
 * show a toast when they fail.
 */
package com.garvimex.mobile.baseactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvimex.mobile.application.AppManager;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.ToastManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * ETC 模块页面的父类：标题栏、加载进度、常用的格式化与校验。
 * 子类在 super.onCreate 之前 setContentView，onCreate 中取得公共控件后调用 iniView。
 */
public class ParentActivity extends Activity {

    /**
     * Holds whichever page was most recently created or resumed.
     */
    public static Activity this_context;
    protected RelativeLayout layoutHeadId;
    protected TextView head_title;
    protected View btn_back;
    protected TextView btn_right;
    protected LinearLayout progress_layout;
    protected TextView progress_content;
    /**
     * Last text seen by formatTextNumer, used to tell growing input from shrinking input.
     */
    private String oldNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this_context = this;
        AppManager.getAppManager().addActivity(this);
        // Any of these views may be null when the layout lacks it, so every later use checks
        // first.
        findHeadViews();
        iniView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this_context = this;
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    private void findHeadViews() {
        layoutHeadId = (RelativeLayout) findViewById(R.id.layout_head);
        head_title = (TextView) findViewById(R.id.head_title);
        btn_back = findViewById(R.id.btn_back);
        btn_right = (TextView) findViewById(R.id.right_btn);
        progress_layout = (LinearLayout) findViewById(R.id.progress_layout);
        progress_content = (TextView) findViewById(R.id.progress_content);
        if (btn_back != null) {
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    onBackPressed();
                }
            });
        }
    }

    /**
     * 取得公共控件；子类覆盖时先调用 super.iniView()
     */
    protected void iniView() {
        // Repeats the lookup done in onCreate, so the header fields end up filled either way.
        findHeadViews();
    }

    protected void getData() {
    }

    /**
     * 标题栏：返回键、右侧按钮、标题是否显示，标题文字与背景色
     */
    protected void setInitHeadStatus(boolean showBack, boolean showRight, boolean showTitle, String title,
                                     int backgroundColor, int rightText, int rightImage, int style) {
        if (btn_back != null) {
            // Back becomes INVISIBLE and keeps its space, while the right button becomes GONE and
            // frees its space.
            btn_back.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
        }
        if (btn_right != null) {
            btn_right.setVisibility(showRight ? View.VISIBLE : View.GONE);
        }
        if (head_title != null) {
            head_title.setVisibility(showTitle ? View.VISIBLE : View.INVISIBLE);
            head_title.setText(title);
        }
        // backgroundColor is a color resource id, and 0 leaves the background unchanged.
        if (layoutHeadId != null && backgroundColor != 0) {
            layoutHeadId.setBackgroundColor(getResources().getColor(backgroundColor));
        }
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 取字符串，没有时为 ""
     */
    public String getJsonString(JSONObject json, String key) {
        try {
            // A missing key gives "", and so does a read that throws JSONException.
            return json.has(key) ? json.getString(key) : "";
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * 取整数，没有时为 0
     */
    public int getJsonInt(JSONObject json, String key) {
        try {
            return json.has(key) ? json.getInt(key) : 0;
        } catch (JSONException e) {
            return 0;
        }
    }

    /**
     * 保留两位小数
     */
    public String formatTwoAmount(String amount) {
        // Rounds HALF_UP, so "1.005" gives "1.01" and "3" gives "3.00". Text that is not a number
        // throws NumberFormatException.
        return "" + new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 分转元
     */
    public BigDecimal changeF2Y(String fen) {
        // Dividing by 100 always terminates, so no rounding mode is needed: "1234" gives 12.34.
        return new BigDecimal(fen).divide(new BigDecimal(100));
    }

    /**
     * 去掉全部空格
     */
    public static String custTrim(String data) {
        return data == null ? "" : data.replace(" ", "");
    }

    /**
     * 卡号每 4 位加一个空格
     */
    public static String fomatEtcNo(String etcNo) {
        // After spaces are removed, each run of four digits followed by another digit gets a
        // space, so 12345678 gives "1234 5678" with no trailing space.
        return custTrim(etcNo).replaceAll("(\\d{4})(?=\\d)", "$1 ");
    }

    /**
     * 输入卡号时每 4 位加一个空格（只在输入变长时整理）
     */
    public void formatTextNumer(EditText text, String number) {
        // Only growing input is reformatted. Shorter input is just recorded.
        if (number.length() > oldNumber.length()) {
            String formatted = fomatEtcNo(number);
            if (!formatted.equals(number)) {
                // The formatted text is recorded before setText, so a later call with that same
                // text finds no growth and does not format again.
                oldNumber = formatted;
                text.setText(formatted);
                text.setSelection(text.length());
                return;
            }
        }
        oldNumber = number;
    }

    /**
     * ETC 卡号为 20 位数字
     */
    public boolean checkEtcNo(String etcNo) {
        // Spaces are removed first, so a number formatted with spaces still passes when it has 20
        // digits.
        return custTrim(etcNo).matches("\\d{20}");
    }

    public boolean isUsername(String name) {
        if (name == null || "".equals(name.trim())) {
            ToastManager.getInstance().showToast(this, "姓名不能为空");
            return false;
        }
        return true;
    }

    public boolean isMobileNO(String mobile) {
        // Requires eleven digits starting with 1. Null or any other form shows a toast and returns
        // false.
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            ToastManager.getInstance().showToast(this, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    public boolean isPostNo(String postNo) {
        if (postNo == null || !postNo.matches("\\d{6}")) {
            ToastManager.getInstance().showToast(this, "请输入正确的邮政编码");
            return false;
        }
        return true;
    }
}
