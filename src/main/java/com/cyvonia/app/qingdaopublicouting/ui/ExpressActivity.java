/*
 * Lets the user enter a tracking number and a courier company, then opens ExpressDescribeActivity
 * with that number, the company name and the company's code. Each edit of the number field starts
 * a background thread that asks OrderDistinguish for a match. The result comes back to the main
 * thread through mHandler, which either fills in the company name and its code or clears the
 * company field. The company field's watcher, the picker result, the scanner result and the three
 * history entries all write into expressCompany, choose_code and str_express_number, and
 * onNetRequest sends those fields onward.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.OrderDistinguish;
import com.cyvonia.app.qingdaopublicouting.utils.S;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 快递查询首页
 */
public class ExpressActivity extends BaseActivity {
    public static final String TAG = "ExpressActivity";
    private TextView express_his_one;
    private TextView express_his_two;
    private TextView express_his_three;
    // 顶部返回按钮
    private Button btnBack;
    private Button btn_express_query;//查询按钮
    // 输入的快递单号
    protected String express_number;
    // 选择的快递公司
    protected String express_company;
    private EditText et_input_express_number;
    private EditText et_choose_express_company;
    // 快递公司区域
    private View view;
    // 识别得到的快递公司list
    private List<String> distinguish = new ArrayList<>();
    /**
     * Copy of the number field, taken on each edit. networkTask reads it off the main thread, and
     * onNetRequest sends it as the tracking number.
     */
    private String str_express_number = "";
    /**
     * Company name sent onward. It is written by the company field's watcher, by the recognition
     * result and by the picker result.
     */
    String expressCompany ;// 快递公司名称
    // 快递公司编码
    String choose_code;
    /**
     * Message codes for mHandler: UPDATEEDIT carries a recognised company into the form, and
     * REFRESH clears the company field.
     */
    private final int UPDATEEDIT = 1;
    private final int REFRESH = 2;
    /**
     * Extra keys shared with ExpressDescribeActivity, which reads the same constants back in its
     * initView.
     */
    public static final String EXPRESS_COMPANY = "company";
    public static final String EXPRESS_NUMBER = "number";
    public static final String EXPRESS_COMPANY_NUM = "company_num";
    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * messages posted from networkTask are handled there and may touch the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATEEDIT:
                    // Index 1 of the recognition list is used as the company name. Setting the
                    // text also fires the company field's watcher, which repeats the same
                    // name-to-code lookup done below.
                    et_choose_express_company.setText(distinguish.get(1));
                   //快递公司官方名称
                    expressCompany = distinguish.get(1);
                    String[] kuaidi = ExpressActivity.this.getResources().getStringArray(R.array.kuaidi);
                    try {
                        // kuaidi and kd_code are read as parallel arrays: the position of the
                        // matching name in kuaidi picks the code at the same position in kd_code.
                        // The loop does not stop on a match, so a name listed twice takes the code
                        // at its last position. If nothing matches, choose_code keeps its earlier
                        // value.
                        for(int m=0;m<kuaidi.length;m++){
                            if(kuaidi[m].equals(distinguish.get(1))){
                                String[] kd_code = ExpressActivity.this.getResources().getStringArray(R.array.kd_code);
                                choose_code = kd_code[m];
                                L.i(TAG,"choose_code" + choose_code);
                            }
                        }
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                    break;
                case REFRESH:
                    // Clearing the field fires the company watcher with an empty string, which
                    // skips the lookup, so choose_code is left as it was.
                    et_choose_express_company.setText("");
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_query);
        // 设置标题
        setCustomTitle("快递查询");
        // 右侧按钮
        setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        // 设置文字左
        setCustomButtonText(getResources().getString(R.string.main_page), "");
        // 控件标识
        initView();
    }
    @Override
    protected void onResume() {
        // Runs each time the page comes back to the front, so history saved by
        // ExpressDescribeActivity after a successful query appears here. Each slot is shown with
        // its text while its value is non-null and hidden while it is null.
        super.onResume();
        try{
            if(S.getExpressOne()!=null){
                express_his_one.setText(S.getExpressOne());
                express_his_one.setVisibility(View.VISIBLE);
            }else
                express_his_one.setVisibility(View.GONE);
            if(S.getExpressTwo()!=null){
                express_his_two.setText(S.getExpressTwo());
                express_his_two.setVisibility(View.VISIBLE);
            }else
                express_his_two.setVisibility(View.GONE);
            if(S.getExpressThree()!=null){
                express_his_three.setText(S.getExpressThree());
                express_his_three.setVisibility(View.VISIBLE);
            }else
                express_his_three.setVisibility(View.GONE);
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    // 控件标识
    @Override
    protected void initView() {
        // 历史查询
        express_his_one = (TextView) getView(R.id.express_his_one);
        express_his_one.setOnClickListener(this);
        express_his_two = (TextView) getView(R.id.express_his_two);
        express_his_two.setOnClickListener(this);
        express_his_three = (TextView) getView(R.id.express_his_three);
        express_his_three.setOnClickListener(this);
        // 顶部按钮
        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);
        // 查询按钮
        btn_express_query = (Button) getView(R.id.btn_express_query);
        btn_express_query.setOnClickListener(this);
        // 快递单号
        et_input_express_number = (EditText) getView(R.id.et_input_express_number);
        // 扫二维码
        ImageView iv_scan_code = (ImageView) getView(R.id.iv_scan_code);
        // 扫二维码监听
        iv_scan_code.setOnClickListener(this);
        // 快递公司名称
        et_choose_express_company = (EditText) getView(R.id.et_choose_express_company);
        // 选择快递公司监听
        et_choose_express_company.setOnClickListener(this);
        view = (View) findViewById(R.id.view_express_company);

        // 运单号监听
        et_input_express_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                str_express_number = etString(et_input_express_number);
                new Thread(networkTask).start();
            }
        });
        //快递公司名称监听
        et_choose_express_company.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Runs both for typing and for every setText on this field (recognition, picker,
                // history), which keeps expressCompany and choose_code matched to the name shown.
                expressCompany  = etString(et_choose_express_company);
                if(!expressCompany.equals("")){
                    // 根据公司名称查找对应的快递公司编码
                    String[] kuaidi = ExpressActivity.this.getResources().getStringArray(R.array.kuaidi);
                    try {
                        for(int m=0;m<kuaidi.length;m++){
                            if(kuaidi[m].equals(expressCompany)){
                                String[] kd_code = ExpressActivity.this.getResources().getStringArray(R.array.kd_code);
                                choose_code = kd_code[m];
                                L.i(TAG,"choose_code" + choose_code);
                            }
                        }
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back://返回按钮
                // 关闭当前页面
                finish();
                // 页面切换动画
                openOrCloseActivity();
                break;
            case R.id.btn_express_query:
                // The checks use the field contents, but onNetRequest sends str_express_number and
                // expressCompany, the copies kept by the watchers.
                express_number = etString(et_input_express_number);
                express_company = etString(et_choose_express_company);//此公司值还是输入公司

                if (express_number.equals("")){
                    T.showShort(getApplicationContext(), "请输入要查询的快递单号");
                }else if (express_number.length()>15) {
                    T.showShort(getApplicationContext(), "快递单号输入有误,请重新输入");

                } else {
                    if (express_company.equals("")) {
                        T.showShort(getApplicationContext(), "请选择快递公司");
                    } else {
                        // 开启网络请求
                        onNetRequest();
                    }

                }
                break;
            case R.id.et_choose_express_company://选择公司
                // The picker answers through onActivityResult with result code 1.
                Intent intent = new Intent(this, ExpressSearchActivity.class);
                intent.putExtra("flag", "express");
                //使用startActivityForResult，在结束Activity的时候，需要返回数据，setResult(i);
                startActivityForResult(intent,1);
                openOrCloseActivityBottom();
                break;
            case R.id.iv_scan_code:// 开启扫二维码界面
                // Request code 2 marks the scanner, so onActivityResult puts its result string
                // into the number field.
                startActivityForResult(new Intent(this, CaptureActivity.class),2);
                break;
            case R.id.express_his_one:
                // History strings are built as name + ":" + number in ExpressDescribeActivity, so
                // part 0 fills the company and part 1 the number. Setting the number afterwards
                // starts recognition, which may replace the company just set.
                String[] ones = S.getExpressOne().split(":");
                et_choose_express_company.setText(ones[0]);
                et_input_express_number.setText(ones[1]);
                break;
            case R.id.express_his_two:
                String[] twos = S.getExpressTwo().split(":");
                et_choose_express_company.setText(twos[0]);
                et_input_express_number.setText(twos[1]);
                break;
            case R.id.express_his_three:
                String[] threes = S.getExpressThree().split(":");
                et_choose_express_company.setText(threes[0]);
                et_input_express_number.setText(threes[1]);
                break;
        }
    }
    @Override
    protected  void onActivityResult(int requestCode,int resultCode,Intent data) {
        L.i(TAG,"-----" + requestCode + "----" + resultCode + "----" + data);
        if (data != null) {
            //快递公司信息返回
            if (resultCode == 1) {
                // The picker result is recognised by result code 1, not by request code. Example:
                // company_code 3 takes kd_code[3], while -1 (the default when the extra is absent)
                // keeps the previous code.
                expressCompany = data.getStringExtra("expressCompany");
                int number = data.getIntExtra("company_code", -1);
                if (number != -1) {// 快递信息匹配
                    String[] kd_code = getResources().getStringArray(R.array.kd_code);
                    choose_code = kd_code[number];
                }
                // Setting the name fires the company watcher, which looks the name up in kuaidi
                // again. If the name is found there, that lookup overrides the code taken from
                // company_code.
                et_choose_express_company.setText(expressCompany);
            }
            if (requestCode == 2) {// 二维码返回信息单号
                // The scanned text is read from the extra named "result".
                Bundle bundle = data.getExtras();
                String scanResult = bundle.getString("result");
                et_input_express_number.setText(scanResult);
            }
            super.onActivityResult(requestCode,resultCode, data);
        }
    }

    //开始请求
    @Override
    protected void onNetRequest() {
        // distinguish starts as an empty list and is only replaced by networkTask. The current
        // company name is sent in both branches, so it matches choose_code.
        // choose_code is sent either way and is null if no lookup has matched yet.
        if (distinguish!=null&&distinguish.size()>0) {
            // 跳转页面
            Intent intent = new Intent(this, ExpressDescribeActivity.class);
            intent.putExtra(ExpressActivity.EXPRESS_COMPANY_NUM, choose_code);// 快递公司码值
            intent.putExtra(ExpressActivity.EXPRESS_COMPANY, expressCompany);
            intent.putExtra(ExpressActivity.EXPRESS_NUMBER, str_express_number);// 快递单号
            startActivity(intent);
            // 页面切换动画
            openOrCloseActivity();
        } else {
            // 跳转页面
                Intent intent = new Intent(this, ExpressDescribeActivity.class);
                intent.putExtra(ExpressActivity.EXPRESS_COMPANY_NUM, choose_code);// 快递公司码值
                intent.putExtra(ExpressActivity.EXPRESS_COMPANY, expressCompany);
                intent.putExtra(ExpressActivity.EXPRESS_NUMBER, str_express_number);// 快递单号
                startActivity(intent);
                // 页面切换动画
                openOrCloseActivity();
        }
     }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openOrCloseActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Runs on a thread started by the number watcher. It replaces distinguish with the recognition
     * result for str_express_number, then posts UPDATEEDIT when the list is non-empty and REFRESH
     * when it is null or empty, so the UI itself is only changed on the main thread.
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            distinguish = OrderDistinguish.getInstance()
                    .getShipperCode(str_express_number);
            if (distinguish!=null&&distinguish.size()>0) {
                L.i(TAG, "distinguish.s:" + distinguish.get(0));
                L.i(TAG, "distinguish.s:" + distinguish.get(1));
                // 定义并绑定消息...
                Message message = Message.obtain();
                message.what = UPDATEEDIT;
                // 给Handler发送消息，立即执行
                mHandler.sendMessage(message);//发送消息
            } else {
               // 定义并绑定消息...
                Message message = Message.obtain();
                message.what = REFRESH;
                // 给Handler发送消息，立即执行
                mHandler.sendMessage(message);//发送消息
            }
        }
    };
}
