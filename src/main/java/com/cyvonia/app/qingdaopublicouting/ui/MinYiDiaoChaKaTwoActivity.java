/*
 * Collects a bus-route survey vote: the line is picked in DiaochakaLineActivity and returned
 * through onActivityResult, the age comes from a bottom wheel dialog, and a radio group and a
 * switch set the agree and frequent-rider flags. Tapping submit checks the inputs, then sends a
 * phone-validation request instead of the vote. onHandleResponsePost reads a count from that reply
 * and only then calls onNetRequest to send the vote. Both requests share the inherited jsonObject
 * field, and the flags are kept as "true"/"false" strings so they go into the JSON unchanged.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.ArrayWheelAdapter;
import com.cyvonia.app.qingdaopublicouting.domain.DiaoChaKaEntity;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.OnWheelChangedListener;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.cyvonia.app.qingdaopublicouting.view.WheelView;

public class MinYiDiaoChaKaTwoActivity extends BaseActivity implements OnWheelChangedListener {
    private Button btnBack;
    private TextView et_diaochaka_phone, tv_diaochaka_age, tv_diaochaka_fangan;
    private EditText et_diaochaka_search, et_diaochaka_name, et_diaochaka_liyou;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private RadioButton radioButton1, radioButton2;
    private LinearLayout linear_fandui_layout;
    /**
     * Starts as "false" and is rewritten only by the switch listener, so it stays "false" if the
     * switch is never toggled.
     */
    private String ISOFTENTAKELINE = "false";
    /**
     * Starts as "true", so a reason is required only after radioButton2 switches this to "false".
     */
    private String ISAGREE = "true";
    private Button btn_diaochaka_tijiao;
    private RadioGroup radioGroup_diaochaka;
    private Switch switch_diaochaka;
    /**
     * Built again on every age tap by dialogBottom; the cancel and confirm buttons that use it
     * exist only inside that dialog, so it is set whenever they fire.
     */
    private Dialog mCameraDialog;
    private Button mBtnConfirm, btn_cancal;
    /**
     * Age label under the wheel, refreshed by updateDatas and handed back by showSelectedResult
     * when confirm is pressed.
     */
    protected String chenkedName;
    /**
     * Wheel positions index this array directly, for example position 2 gives "24-44".
     */
    protected String[] ageDatas = new String[]{"18以下", "18-23", "24-44", "45-63", "64-70", "70以上"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minyidiaochaka_two);
        setCustomTitle("公交线网优化调整投票");
        setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        setCustomButtonText(getResources().getString(R.string.main_page), "");
        initView();
    }

    @Override
    protected void initView() {
        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);
        linear_fandui_layout = (LinearLayout) getView(R.id.linear_fandui_layout);
        radioButton1 = (RadioButton) getView(R.id.radioButton1);
        radioButton2 = (RadioButton) getView(R.id.radioButton2);
        radioGroup_diaochaka = (RadioGroup) getView(R.id.radioGroup_diaochaka);
        // Choosing agree clears and hides the reason box, so an earlier reason is not sent; REASON
        // then goes out as an empty string.
        radioGroup_diaochaka.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == radioButton1.getId()) {
                    et_diaochaka_liyou.setText(""); //将输入的理由清空
                    linear_fandui_layout.setVisibility(View.GONE);
                    ISAGREE = "true";
                } else if (i == radioButton2.getId()) {
                    linear_fandui_layout.setVisibility(View.VISIBLE);
                    ISAGREE = "false";
                }
            }
        });
        switch_diaochaka = (Switch) getView(R.id.switch_diaochaka);
        switch_diaochaka.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    ISOFTENTAKELINE = "true";
                } else {
                    ISOFTENTAKELINE = "false";
                }
            }
        });
        et_diaochaka_search = (EditText) getView(R.id.et_diaochaka_search);
        // The line field takes no focus or keyboard, so a tap reaches onClick and opens the line
        // picker; its text is only set from onActivityResult.
        et_diaochaka_search.clearFocus();
        et_diaochaka_search.setFocusable(false);
        et_diaochaka_search.setOnClickListener(this);
        et_diaochaka_name = (EditText) getView(R.id.et_diaochaka_name);
        et_diaochaka_phone = (TextView) getView(R.id.et_diaochaka_phone);
        // The phone number comes from the login state and cannot be edited; both requests use it
        // as PHONENUMBER.
        et_diaochaka_phone.setText(getLoginState());
        et_diaochaka_liyou = (EditText) getView(R.id.et_diaochaka_liyou);
        tv_diaochaka_age = (TextView) getView(R.id.tv_diaochaka_age);
        tv_diaochaka_age.setOnClickListener(this);
        btn_diaochaka_tijiao = (Button) getView(R.id.btn_diaochaka_tijiao);
        btn_diaochaka_tijiao.setOnClickListener(this);
        tv_diaochaka_fangan = (TextView) getView(R.id.tv_diaochaka_fangan);
        tv_diaochaka_fangan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                finish();
                openOrCloseActivity();
                break;
            case R.id.et_diaochaka_search: //条件查询跳转页面
                Intent intent = new Intent(this, DiaochakaLineActivity.class);
                // Request code 1 is sent, but onActivityResult checks the result code 1 instead.
                startActivityForResult(intent, 1);
                openOrCloseActivity();
                break;
            case R.id.tv_diaochaka_age: //年龄选择
                // Order matters: dialogBottom creates the new mViewProvince, and setUpData then
                // gives it its adapter; the other way round would configure the previous wheel or
                // a null one.
                dialogBottom();
                setUpData();
                break;
            case R.id.btn_diaochaka_tijiao://调查卡提交
                // Checks run in order (line, name, then reason only when disagreeing); the first
                // failure shows a toast and returns without any request.
                if (etString(et_diaochaka_search).equals("")) { //线路判空处理
                    T.showShort(this, "请选择线路");
                    return;
                } else if (etString(et_diaochaka_name).equals("")) { //用户或者理由两个编辑框判空处理
                    T.showShort(this, "请输入姓名");
                    return;
                } else if (ISAGREE.equals("false") && etString(et_diaochaka_liyou).equals("")) { //用户或者理由两个编辑框判空处理
                    T.showShort(this, "请输入理由");
                    return;
                } else {
                    // The vote is not sent here; the phone check goes first, and the vote request
                    // is sent from its response handler.
                    onNetRequestNumber();
                }
                break;
            case R.id.btn_cancal:
                if (mCameraDialog.isShowing()) {
                    mCameraDialog.dismiss();
                }
                break;
            case R.id.btn_confirm:
                // Because setUpData already ran updateDatas, chenkedName holds the wheel's current
                // item, so confirming without scrolling still yields a label.
                String showSelectedResult = showSelectedResult();
                tv_diaochaka_age.setText(showSelectedResult);
                break;
            default:
                break;
        }
    }

    /**
     * 提交投票请求
     */
    @Override
    protected void onNetRequest() {
        // AGE is the age view's current text, so it is whatever that view shows even if no age was
        // ever confirmed.
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "PUBSUGRECOLLECT_ADD");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("PHONENUMBER", tvString(et_diaochaka_phone));
        jsonObject.put("USERNAME", etString(et_diaochaka_name));
        jsonObject.put("AGE", tvString(tv_diaochaka_age));
        jsonObject.put("LINECODE", etString(et_diaochaka_search));
        jsonObject.put("ISOFTENTAKELINE", ISOFTENTAKELINE);
        jsonObject.put("ISAGREE", ISAGREE);
        jsonObject.put("REASON", etString(et_diaochaka_liyou));
        jsonObject.put("DATASRC", "ANDROID");
        String params = jsonObject.toJSONString();
        // The type string given here comes back as TYPE in onHandleResponsePost, which uses it to
        // route the reply.
        executeRequestPost("PUBSUGRECOLLECT_ADD", true, false, "http://app.transit.example:9800/appServlet", this, params);
        L.i("参数", params);
    }

    /**
     * 调查卡验证手机号次数
     */
    private void onNetRequestNumber() {
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "VALIDATE_PUBSUGRECOLLECT_PHONE");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("PHONENUMBER", tvString(et_diaochaka_phone));
        String params = jsonObject.toJSONString();
        executeRequestPost("VALIDATE_PUBSUGRECOLLECT_PHONE", false, false, "http://app.transit.example:9800/appServlet", this, params);
    }

    /**
     * 回传接口
     */
    @Override
    protected void onHandleResponsePost(String TYPE, String response) {
        super.onHandleResponsePost(TYPE, response);
        if (TYPE.equals("PUBSUGRECOLLECT_ADD")) { //网络请求回传
            try {
                L.i("返回信息", response);
                DiaoChaKaEntity entity = JSON.parseObject(response, DiaoChaKaEntity.class);
                // Success means CODE equals the R.string.One resource; for any other code the vote
                // reply shows nothing.
                if (entity.CODE.equals(getResources().getString(R.string.One))) {
                    T.showShort(this, "投票成功");
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        } else if (TYPE.equals("VALIDATE_PUBSUGRECOLLECT_PHONE")) {
            try {
                L.i("返回信息", response);
                DiaoChaKaEntity entity = JSON.parseObject(response, DiaoChaKaEntity.class);
                if (entity.CODE.equals(getResources().getString(R.string.One))) {
                    // Reads the single character at index 12 of MSG, so MSG needs at least 13
                    // characters; a shorter one throws and falls into the catch. Digits "0" to "4"
                    // send the vote, while "5" or any other character shows the five-vote limit
                    // toast.
                    String num = entity.MSG.substring(12, 13);
                    if (num.equals("0") || num.equals("1") || num.equals("2") || num.equals("3") || num.equals("4")) {
                        onNetRequest();
                    } else if (num.equals("5")) {
                        T.showShort(this, "只能投5票，感谢参与！");
                    } else {
                        T.showShort(this, "只能投5票，感谢参与！");
                    }
                } else {
                    // For a non-success code the server's MSG is shown as is.
                    T.showShort(this, entity.MSG);
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }

    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openOrCloseActivity();
    }

    /**
     * 年龄数据管理
     */
    private void setUpData() {
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, ageDatas));
        // Seven rows are made visible although ageDatas holds six entries.
        mViewProvince.setVisibleItems(7);
        // Seeds chenkedName from the wheel's starting item before the user scrolls.
        updateDatas();
    }

    /**
     * 弹出菜单
     */
    private void dialogBottom() {
        mCameraDialog = new Dialog(this, R.style.my_dialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_tixing_bottom_layout, null);
        mViewProvince = (WheelView) root.findViewById(R.id.id_province);
        mViewCity = (WheelView) root.findViewById(R.id.id_city);
        mBtnConfirm = (Button) root.findViewById(R.id.btn_confirm);
        btn_cancal = (Button) root.findViewById(R.id.btn_cancal);
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mBtnConfirm.setOnClickListener(this);
        btn_cancal.setOnClickListener(this);
        // Only the first wheel is used; the second keeps its listener, but onChanged ignores it.
        mViewCity.setVisibility(View.GONE);
        mCameraDialog.setContentView(root);
        mCameraDialog.setCanceledOnTouchOutside(true);
        mCameraDialog.setCancelable(true);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0; // 新位置X坐标
        lp.y = -20; // 新位置Y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        // Measuring with 0 (unspecified) gives the layout's natural height, which becomes the
        // window height; the width spans the full screen.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9.0f; // 透明度
        dialogWindow.setAttributes(lp);
        mCameraDialog.show();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only changes on the age wheel refresh the selection.
        if (wheel == mViewProvince) {
            updateDatas();
        }
    }

    private void updateDatas() {
        int pCurrent = mViewProvince.getCurrentItem();
        // pCurrent must lie within ageDatas, which the adapter built from the same array keeps
        // true.
        String provinceNameCitys = ageDatas[pCurrent];
        chenkedName = provinceNameCitys;
    }

    private String showSelectedResult() {

        if (mCameraDialog.isShowing()) {
            mCameraDialog.dismiss();
        }
        return chenkedName;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 1 is handled, and data is then read without a null check.
        if (resultCode == 1) {
            String line = data.getStringExtra("line");
            et_diaochaka_search.setText(line);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
