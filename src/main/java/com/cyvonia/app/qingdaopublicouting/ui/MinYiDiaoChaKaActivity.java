/*
 * Collects a bus route optimisation suggestion card and posts it to the server as one JSON
 * request. The card holds up to five route and suggestion pairs, the user's name, age and sex, and
 * up to three often-ridden routes. Route fields are filled by opening SearchPointActivity for a
 * result and copying back its "lineNumber" extra, matched by result codes 1 to 8. Age and sex are
 * picked in a bottom dialog holding one WheelView: addType records which field is being edited,
 * updateDatas keeps chenkedName in step with the wheel, and the confirm button writes chenkedName
 * into that field. When the server replies with success, its data text is passed on to
 * DiaoChaKajieguoActivity.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/**
 * 意见卡
 */
public class MinYiDiaoChaKaActivity extends BaseActivity implements OnWheelChangedListener {
    //标题栏
    private Button btnBack, btnEdit;
    //第二至第五条线路
    private LinearLayout linear_two,linear_three,linear_four, linear_five;
    //添加线路
    private LinearLayout linear_add_line;
    //线路名称
    private TextView line_name_one, line_name_two, line_name_three, line_name_four, line_name_five;
    //优化建议
    private EditText line_advise_one,line_advise_two,line_advise_three,line_advise_four,line_advise_five;
    //姓名
    private EditText diaochaka_name;
    //电话
    private EditText diaochaka_phone;
    //经常乘坐的公交线路1
    private TextView jichang_one;
    //经常乘坐的公交线路2
    private TextView jichang_two;
    //经常乘坐的公交线路3
    private TextView jichang_three;
    private TextView daoze;
    private TextView xinxibiao;
    //年龄和性别
    private TextView diaochaka_age, diaochaka_xingbie;
    //下方弹框
    private Dialog mCameraDialog;
    //提交
    private Button btn_jitiao;
    /**
     * The dialog buttons and both wheels are created again on every dialogBottom call, so these
     * fields always refer to the most recently built dialog; mViewCity is hidden there and only
     * mViewProvince supplies values.
     */
    private Button mBtnConfirm;
    private Button btn_cancal;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    /**
     * These flags record which of route rows two to five have been shown. The add-line handler
     * sets them strictly in order and nothing clears them, so rows open one at a time from row two
     * upward.
     */
    private boolean two = false;
    private boolean three = false;
    private boolean four = false;
    private boolean five = false;
    /**
     * Holds the text of the wheel's current item. updateDatas refreshes it whenever the wheel
     * moves or gets new data, and the confirm button reads it.
     */
    protected String chenkedName;
    /**
     * Holds "age" while the age picker is open and "xingbie" while the sex picker is open. Any
     * other value, including this initial empty string, makes updateDatas and the confirm handler
     * treat the picker as the sex picker.
     */
    private String addType = "";
    /**
     * Items shown on the wheel for age. The chosen label itself is sent as AGE, so editing these
     * strings changes what the server receives.
     */
    protected String[] ageDatas = new String[]{"18以下", "18-23", "24-44", "45-63", "64-70", "70以上"};
    protected String[] xingbieDatas = new String[]{"男", "女"};

    /**
     * initView has to run after setContentView, because it looks up views in that layout. The
     * right action bar button is labelled for the participant count screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minyidiaochaka);
        setCustomTitle("公交线网优化建议卡");
        setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
        setCustomButtonText(getResources().getString(R.string.main_page), "参与人数");
        initView();
        getIntentValue();
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            intent.getStringExtra("info");
        }
    }

    @Override
    protected void initView() {
        // Every clickable view found here is sent to this activity's onClick, which tells them
        // apart by view id.
        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);
        btnEdit = (Button) getView(R.id.btn_actionbar_right);
        btnEdit.setOnClickListener(this);
        //提交
        btn_jitiao = (Button) getView(R.id.btn_jitiao);
        btn_jitiao.setOnClickListener(this);
        //添加线路
        linear_add_line = (LinearLayout) getView(R.id.linear_add_line);
        linear_add_line.setOnClickListener(this);
        linear_two = (LinearLayout) getView(R.id.linear_two);
        linear_two.setOnClickListener(this);
        linear_three = (LinearLayout) getView(R.id.linear_three);
        linear_three.setOnClickListener(this);
        linear_four = (LinearLayout) getView(R.id.linear_four);
        linear_four.setOnClickListener(this);
        linear_five = (LinearLayout) getView(R.id.linear_five);
        linear_five.setOnClickListener(this);
        //线路名称
        line_name_one = (TextView) getView(R.id.line_name_one);
        line_name_two = (TextView) getView(R.id.line_name_two);
        line_name_three = (TextView) getView(R.id.line_name_three);
        line_name_four = (TextView) getView(R.id.line_name_four);
        line_name_five = (TextView) getView(R.id.line_name_five);
        line_name_one.setOnClickListener(this);
        line_name_two.setOnClickListener(this);
        line_name_three.setOnClickListener(this);
        line_name_four.setOnClickListener(this);
        line_name_five.setOnClickListener(this);
        //线路对应的优化建议
        line_advise_one = (EditText) getView(R.id.line_advise_one);
        line_advise_two = (EditText) getView(R.id.line_advise_two);
        line_advise_three = (EditText) getView(R.id.line_advise_three);
        line_advise_four = (EditText) getView(R.id.line_advise_four);
        line_advise_five = (EditText) getView(R.id.line_advise_five);
        //姓名和电话
        diaochaka_name = (EditText) getView(R.id.diaochaka_name);
        diaochaka_phone = (EditText) getView(R.id.diaochaka_phone);
        // The phone field is filled from getLoginState and then made non-editable, so the
        // submitted PHONENUMBER is always that value and never user input.
        diaochaka_phone.setText(getLoginState());
        diaochaka_phone.setFocusable(false);
        diaochaka_phone.setEnabled(false);
        //经常乘坐的公交线路1
        jichang_one = (TextView) getView(R.id.jingchang_one);
        jichang_one.setOnClickListener(this);
        //经常乘坐的公交线路2
        jichang_two = (TextView) getView(R.id.jingchang_two);
        jichang_two.setOnClickListener(this);
        //经常乘坐的公交线路3
        jichang_three = (TextView) getView(R.id.jingchang_three);
        jichang_three.setOnClickListener(this);
        daoze = (TextView) getView(R.id.daoze);
        daoze.setOnClickListener(this);
        xinxibiao = (TextView) getView(R.id.xinxibiao);
        xinxibiao.setOnClickListener(this);
        //年龄和性别
        diaochaka_xingbie = (TextView) getView(R.id.diaochaka_xingbie);
        diaochaka_xingbie.setOnClickListener(this);
        diaochaka_age = (TextView) getView(R.id.diaochaka_age);
        diaochaka_age.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The five suggestion route names use request codes 1 to 5 and the three often-ridden
        // routes use 6 to 8. onActivityResult expects the same number back as the result code to
        // know which field to fill.
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                finish();
                openOrCloseActivity();
                break;
            case R.id.btn_actionbar_right:
                startActivity(new Intent(MinYiDiaoChaKaActivity.this, JoinNumActivity.class));
                openOrCloseActivity();
                break;
            //线路名称
            case R.id.line_name_one: {
                Intent intent = new Intent(this, SearchPointActivity.class);
                // Each picker passes its own flag, "lineNumber1" to "lineNumber8", plus a fixed
                // hint extra, so SearchPointActivity can tell which field asked.
                intent.putExtra("flag", "lineNumber1");
                intent.putExtra("hint", "hint");
                startActivityForResult(intent, 1);
                openOrCloseActivityBottom();
            }
            break;
            case R.id.line_name_two: {
                Intent intent = new Intent(this, SearchPointActivity.class);
                intent.putExtra("flag", "lineNumber2");
                intent.putExtra("hint", "hint");
                startActivityForResult(intent, 2);
                openOrCloseActivityBottom();
            }
            break;
            case R.id.line_name_three: {
                Intent intent = new Intent(this, SearchPointActivity.class);
                intent.putExtra("flag", "lineNumber3");
                intent.putExtra("hint", "hint");
                startActivityForResult(intent, 3);
                openOrCloseActivityBottom();
            }
            break;
            case R.id.line_name_four: {
                Intent intent = new Intent(this, SearchPointActivity.class);
                intent.putExtra("flag", "lineNumber4");
                intent.putExtra("hint", "hint");
                startActivityForResult(intent, 4);
                openOrCloseActivityBottom();
            }
            break;
            case R.id.line_name_five: {
                Intent intent = new Intent(this, SearchPointActivity.class);
                intent.putExtra("flag", "lineNumber5");
                intent.putExtra("hint", "hint");
                startActivityForResult(intent, 5);
                openOrCloseActivityBottom();
            }
            break;
            //经常乘坐的公交路线
            case R.id.jingchang_one: {
                Intent intent = new Intent(this, SearchPointActivity.class);
                intent.putExtra("flag", "lineNumber6");
                intent.putExtra("hint", "hint");
                startActivityForResult(intent, 6);
                openOrCloseActivityBottom();
            }
            break;
            case R.id.jingchang_two: {
                Intent intent = new Intent(this, SearchPointActivity.class);
                intent.putExtra("flag", "lineNumber7");
                intent.putExtra("hint", "hint");
                startActivityForResult(intent, 7);
                openOrCloseActivityBottom();
            }
            break;
            case R.id.jingchang_three: {
                Intent intent = new Intent(this, SearchPointActivity.class);
                intent.putExtra("flag", "lineNumber8");
                intent.putExtra("hint", "hint");
                startActivityForResult(intent, 8);
                openOrCloseActivityBottom();
            }
            break;
            //添加线路
            case R.id.linear_add_line: {
                // Rows are shown strictly in order. The first row not yet shown opens only when
                // the row above it has both a route name and a suggestion. For example, with rows
                // one and two shown, two is true and three is false, so a tap checks row two and
                // shows row three if row two is complete. Once five is true, further taps only
                // show the five-line limit message.
                if (!two) {
                    //取出第一条线路的内容
                    if (!tvString(line_name_one).equals("") && !etString(line_advise_one).equals("")) {
                        linear_two.setVisibility(View.VISIBLE);
                        two = true;
                    } else {
                        T.showShort(this, "第一条信息不完整");
                    }
                } else if (!three) {
                    //取出第二条线路的内容
                    if (!tvString(line_name_two).equals("") && !etString(line_advise_two).equals("")) {
                        linear_three.setVisibility(View.VISIBLE);
                        three = true;
                    } else {
                        T.showShort(this, "第二条信息不完整");
                    }
                } else if (!four) {
                    //取出第三条线路的内容
                    if (!tvString(line_name_three).equals("") && !etString(line_advise_three).equals("")) {
                        linear_four.setVisibility(View.VISIBLE);
                        four = true;
                    } else {
                        T.showShort(this, "第三条信息不完整");
                    }
                } else if (!five) {
                    //取出第四条线路的内容
                    if (!tvString(line_name_four).equals("") && !etString(line_advise_four).equals("")) {
                        linear_five.setVisibility(View.VISIBLE);
                        five = true;
                    } else {
                        T.showShort(this, "第四条信息不完整");
                    }
                } else {
                    T.showShort(this, "只能添加5条");
                }
            }
            break;
            //提交
            case R.id.btn_jitiao:
                // Submitting needs a non-empty name, a non-empty phone and a first often-ridden
                // route. Age, sex, every suggestion row and the other two often-ridden routes may
                // be left empty. Each failed check shows its own message and sends nothing.
                if (!etString(diaochaka_name).equals("")) {
                    if (!etString(diaochaka_phone).equals("")) {
                        if (TextUtils.isEmpty(etString(diaochaka_phone))) {
                            T.showShort(this, "手机号码不能为空");
                        } else if (!tvString(jichang_one).equals("")) {
                            onNetRequest();
                        } else {
                            T.showShort(this, "至少填写一个经常乘坐的公交线路");
                        }
                    } else {
                        T.showShort(this, "电话不能为空");
                    }
                } else {
                    T.showShort(this, "姓名不能为空");
                }
                break;
            // The order matters here. dialogBottom builds a fresh wheel first, and addType must be
            // set before setUpData, because setUpData calls updateDatas, which reads addType to
            // choose the array it indexes.
            case R.id.diaochaka_age:
                dialogBottom();
                addType = "age";
                setUpData("age");
                break;
            case R.id.diaochaka_xingbie:
                dialogBottom();
                addType = "xingbie";
                setUpData("xingbie");
                break;
            // Cancel only closes the dialog, so the age or sex field keeps its earlier text.
            case R.id.btn_cancal:
                if (mCameraDialog.isShowing()) {
                    mCameraDialog.dismiss();
                }
                break;
            // showSelectedResult closes the dialog and returns the last wheel selection. That text
            // then goes into the age field when addType is "age", and into the sex field in every
            // other case.
            case R.id.btn_confirm:
                String name = showSelectedResult();
                if (addType.equals("age")) {
                    diaochaka_age.setText(name);
                } else {
                    diaochaka_xingbie.setText(name);
                }
                break;
        }
    }

    @Override
    protected void onNetRequest() {
        // Builds the whole form into the jsonObject field under fixed upper-case keys. All five
        // LINECODE and SUGGEST pairs and all three OFTENTAKELINE keys are always sent, whether or
        // not their rows are shown or filled.
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "PUBSUGCOLLECT_ADD");//操作类型
        jsonObject.put("UNITCODE", "001");//单位编码
        jsonObject.put("PHONENUMBER", etString(diaochaka_phone));//电话
        jsonObject.put("USERNAME", etString(diaochaka_name));//姓名
        jsonObject.put("DATASRC", "ANDROID");//服务来源
        jsonObject.put("AGE", tvString(diaochaka_age));//年龄
        jsonObject.put("SEX", tvString(diaochaka_xingbie));//性别
        jsonObject.put("LINECODE1", tvString(line_name_one));//线路编码1
        jsonObject.put("SUGGEST1", etString(line_advise_one));//建议1
        jsonObject.put("LINECODE2", tvString(line_name_two));//线路编码2
        jsonObject.put("SUGGEST2", etString(line_advise_two));//建议2
        jsonObject.put("LINECODE3", tvString(line_name_three));//线路编码3
        jsonObject.put("SUGGEST3", etString(line_advise_three));//建议3
        jsonObject.put("LINECODE4", tvString(line_name_four));//线路编码4
        jsonObject.put("SUGGEST4", etString(line_advise_four));//建议4
        jsonObject.put("LINECODE5", tvString(line_name_five));//线路编码5
        jsonObject.put("SUGGEST5", etString(line_advise_five));//建议5
        jsonObject.put("OFTENTAKELINE1", tvString(jichang_one));//经常乘坐的线路1
        jsonObject.put("OFTENTAKELINE2", tvString(jichang_two));//经常乘坐的线路2
        jsonObject.put("OFTENTAKELINE3", tvString(jichang_three));//经常乘坐的线路3
        String values = jsonObject.toJSONString();
        // The request name is reused as the key that onHandleResponsePost matches to pick out this
        // reply.
        executeRequestPost("PUBSUGCOLLECT_ADD", true, false, "http://app.transit.example:9800/appServlet", this, values);
        L.i("意见卡发送参数", values);
    }

    @Override
    protected void onHandleResponsePost(String requestName, String result) {
        super.onHandleResponsePost(requestName, result);
        // A CODE equal to the R.string.One resource counts as success: the reply's data text is
        // forwarded as the "info" extra and a thank-you message is shown. Any other code is shown
        // as an already-submitted notice. A reply that cannot be parsed, or has a null CODE, ends
        // in the catch and the user sees nothing.
        if (requestName.equals("PUBSUGCOLLECT_ADD")) {
            try {
                L.i("返回信息", result);
                DiaoChaKaEntity diaoChaKaEntity = JSON.parseObject(result, DiaoChaKaEntity.class);
                if (diaoChaKaEntity.CODE.equals(getResources().getString(R.string.One))) {
                    String info = diaoChaKaEntity.data;
                    Intent intent = new Intent(MinYiDiaoChaKaActivity.this, DiaoChaKajieguoActivity.class);
                    intent.putExtra("info", info);
                    startActivity(intent);
                    openOrCloseActivity();
                    T.showShort(MinYiDiaoChaKaActivity.this, "提交成功,感谢您的参与和建议!");
                } else {
                    T.showShort(MinYiDiaoChaKaActivity.this, "您已提交过，谢谢您的参与!");
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This method branches on resultCode, not requestCode, so the picked name goes to
        // whichever field matches the code SearchPointActivity returns. Any other result code,
        // such as a cancel, leaves the form unchanged, and data is read only inside a matching
        // branch.
        if (resultCode == 1) {
            String lineNumber = data.getStringExtra("lineNumber");
            line_name_one.setText(lineNumber);
        } else if (resultCode == 2) {
            String lineNumber = data.getStringExtra("lineNumber");
            line_name_two.setText(lineNumber);
        } else if (resultCode == 3) {
            String lineNumber = data.getStringExtra("lineNumber");
            line_name_three.setText(lineNumber);
        } else if (resultCode == 4) {
            String lineNumber = data.getStringExtra("lineNumber");
            line_name_four.setText(lineNumber);
        } else if (resultCode == 5) {
            String lineNumber = data.getStringExtra("lineNumber");
            line_name_five.setText(lineNumber);
        } else if (resultCode == 6) {
            String lineNumber = data.getStringExtra("lineNumber");
            jichang_one.setText(lineNumber);
        } else if (resultCode == 7) {
            String lineNumber = data.getStringExtra("lineNumber");
            jichang_two.setText(lineNumber);
        } else if (resultCode == 8) {
            String lineNumber = data.getStringExtra("lineNumber");
            jichang_three.setText(lineNumber);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a dialog anchored at the bottom of the screen with one visible wheel. Each call
     * inflates new views and replaces the wheel, button and dialog fields, so the confirm and
     * cancel clicks always act on the newest dialog.
     */
    private void dialogBottom() {
        mCameraDialog = new Dialog(this, R.style.my_dialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.activity_tixing_bottom_layout, null);
        // 初始化选择控件
        mViewProvince = root.findViewById(R.id.id_province);
        mViewCity = root.findViewById(R.id.id_city);
        mBtnConfirm = root.findViewById(R.id.btn_confirm);
        btn_cancal = root.findViewById(R.id.btn_cancal);
        // 添加change事件
        mViewProvince.addChangingListener(this);
        // 添加change事件
        mViewCity.addChangingListener(this);
        mBtnConfirm.setOnClickListener(this);
        btn_cancal.setOnClickListener(this);
        // Only mViewProvince is shown. Hiding mViewCity leaves a single column of choices, and
        // onChanged reacts only to mViewProvince.
        mViewCity.setVisibility(View.GONE);
        mCameraDialog.setContentView(root);
        // 点击dialog外消失
        mCameraDialog.setCanceledOnTouchOutside(true);
        // 能否取消dialog
        mCameraDialog.setCancelable(true);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = -20; // 新位置Y坐标
        // The window spans the full screen width in pixels, and its height is taken from the
        // measured layout below.
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        // measure(0, 0) passes unspecified measure specs, so the layout reports its natural
        // height. That height then sizes the dialog window to fit its content.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        mCameraDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openOrCloseActivity();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateDatas();
        }
    }

    /**
     * 设置数据
     */
    private void setUpData(String ageOrXingbie) {
        // Loads the age or sex array into the wheel. The array chosen here must match the one
        // updateDatas indexes, and both choices follow addType, which the click handler sets
        // before calling this.
        if (ageOrXingbie.equals("age")) {
            mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, ageDatas));
        } else {
            mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, xingbieDatas));
        }
        mViewProvince.setVisibleItems(7);
        // Calling updateDatas right after loading makes chenkedName valid even if the user
        // confirms without scrolling. For example, if the wheel sits at item 0 when age opens,
        // chenkedName becomes "18以下".
        updateDatas();
    }

    /**
     * 选中页面显示
     */
    private String showSelectedResult() {
        // Closes the dialog if it is still open before returning the selection, so a confirm tap
        // both records the value and dismisses the picker.
        if (mCameraDialog.isShowing()) {
            mCameraDialog.dismiss();
        }
        String address = chenkedName;
        if (addType.equals("age")) {
            address = chenkedName;
        } else {
            address = chenkedName;
        }
        return address;
    }

    /**
     * 变更数据
     */
    private void updateDatas() {
        // Indexes the active array by the wheel's current item. With addType "xingbie" and item 1,
        // chenkedName becomes "女". The index stays inside the array because setUpData and this
        // method both choose their array from the same addType.
        int pCurrent = mViewProvince.getCurrentItem();
        if (addType.equals("age")) {
            chenkedName = ageDatas[pCurrent];
        } else {
            chenkedName = xingbieDatas[pCurrent];
        }
    }
}
