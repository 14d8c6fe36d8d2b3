/*
 * Fills in a fee-plan opinion survey and submits it to the server in two steps. Listeners copy the
 * text of each chosen radio option into fields one to six as the user taps. Two sets of six
 * checkboxes store their reason text in seven1–seven6 and eight1–eight6. On submit, onClick joins
 * the checked reasons with ";", checks every required answer, then sends a validate request keyed
 * by phone. onHandleResponsePost posts the full answers through onNetRequest only when that
 * validation reply succeeds. All steps share the answer fields and the inherited jsonObject, which
 * each request rebuilds.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.DiaoChaKaEntity;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.cyvonia.app.qingdaopublicouting.utils.VerifyPhone;

/**
 *  收费方案意见调查卡
 *
 */
public class TestActivity extends BaseActivity {
    private Button btnBack;
    private Button btnRight;

    /**
     * rg1 to rg6 hold questions 1 to 6, and each one writes the field of the same name (rg1 to one
     * and so on).
     */
    private RadioGroup rg1;
    private RadioGroup rg2;
    private RadioGroup rg3;
    private RadioGroup rg4;
    private RadioGroup rg5;
    private RadioGroup rg6;

    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private CheckBox checkBox4;
    private CheckBox checkBox5;
    private CheckBox checkBox6;

    private EditText etInputInfo;

    /**
     * Each single-choice answer holds the chosen option's text. "" means unanswered, and the
     * submit checks use exactly that test to block sending.
     */
    private String three = "";
    private String two = "";
    private String one = "";
    private String four = "";
    private String five = "";
    private String six = "";
    /**
     * seven is rebuilt on every submit from seven1–seven6. Each of those holds its checkbox's text
     * while ticked and "" while not.
     */
    private String seven = "";
    private String seven1 = "";
    private String seven2 = "";
    private String seven3 = "";
    private String seven4 = "";
    private String seven5 = "";
    private String seven6 = "";
    /**
     * eight is rebuilt the same way from eight1–eight6 and stores the reasons for disagreeing.
     */
    private String eight = "";
    private String eight1 = "";
    private String eight2 = "";
    private String eight3 = "";
    private String eight4 = "";
    private String eight5 = "";
    private String eight6 = "";
    /**
     * Free-text suggestion from etInputInfo. It is optional and sent as typed, after trimming.
     */
    private String nine = "";

    private EditText diaochaka_name;
    private EditText diaochaka_phone;
    /**
     * Read from the inputs only when submit is tapped, and later sent by both requests.
     */
    private String name = "";
    private String phone = "";

    private LinearLayout tableRow7;
    private LinearLayout tableRow8;

    private CheckBox eight_checkBox1;
    private CheckBox eight_checkBox2;
    private CheckBox eight_checkBox3;
    private CheckBox eight_checkBox4;
    private CheckBox eight_checkBox5;
    private CheckBox eight_checkBox6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_layout);
        setCustomTitle("意见调查");
        setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
        setCustomButtonText(getResources().getString(R.string.main_page), "提交");
        initView();
    }

    @Override
    protected void initView() {
        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);
        btnRight = (Button) getView(R.id.btn_actionbar_right);
        btnRight.setOnClickListener(this);

        tableRow7 = (LinearLayout) getView(R.id.tableRow7);
        tableRow8 = (LinearLayout) getView(R.id.tableRow8);


        rg3 = (RadioGroup) getView(R.id.rg3);
        rg3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id that matches no branch (for example -1 when the group is cleared) leaves
                // three at its previous value, so an answer once given is never reset to "".
                if (checkedId == R.id.three_one) {
                    three = "自乘";
                } else if (checkedId == R.id.three_two) {
                    three = "货运";
                } else if (checkedId == R.id.three_three) {
                    three = "客运";
                } else if (checkedId == R.id.three_four) {
                    three = "出租车";
                } else if (checkedId == R.id.three_five) {
                    three = "其他方式";
                }
            }
        });

        rg2 = (RadioGroup) getView(R.id.rg2);
        rg2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.two_one) {
                    // one and two use the same four frequency labels, so only the field each is
                    // stored in tells them apart on the server.
                    two = "几乎不";
                } else if (checkedId == R.id.two_two) {
                    two = "偶尔";
                } else if (checkedId == R.id.two_three) {
                    two = "经常";
                } else if (checkedId == R.id.two_four) {
                    two = "频繁";
                }
            }
        });

        rg1 = (RadioGroup) getView(R.id.rg1);
        rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.one_one) {
                    one = "几乎不";
                } else if (checkedId == R.id.one_two) {
                    one = "偶尔";
                } else if (checkedId == R.id.one_three) {
                    one = "经常";
                } else if (checkedId == R.id.one_four) {
                    one = "频繁";
                }
            }
        });

        rg4 = (RadioGroup) getView(R.id.rg4);
        rg4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.four_one) {
                    four = "便利";
                } else if (checkedId == R.id.four_two) {
                    four = "不便利";
                }
            }
        });

        rg5 = (RadioGroup) getView(R.id.rg5);
        rg5.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.five_one) {
                    five = "同意";
                } else if (checkedId == R.id.five_two) {
                    five = "无所谓";
                } else if (checkedId == R.id.five_three) {
                    five = "不同意";
                }
            }
        });

        rg6 = (RadioGroup) getView(R.id.rg6);
        rg6.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.six_one) {
                    six = "同意";
                } else if (checkedId == R.id.six_two) {
                    six = "无所谓";
                } else if (checkedId == R.id.six_three) {
                    six = "不同意";
                }
            }
        });

        checkBox1 = (CheckBox) getView(R.id.checkBox1);
        checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking resets the field to "", so the reason drops out of the next join
                // instead of lingering.
                if (isChecked) {
                    seven1 = "该工程是高速公路，收费符合国家政策";
                } else {
                    seven1 = "";
                }
            }
        });

        checkBox2 = (CheckBox) getView(R.id.checkBox2);
        checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    seven2 = "可以调节区域交通流量，改善出行条件";
                } else {
                    seven2 = "";
                }
            }
        });

        checkBox3 = (CheckBox) getView(R.id.checkBox3);
        checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    seven3 = "路程更短、节约时间";
                } else {
                    seven3 = "";
                }
            }
        });

        checkBox4 = (CheckBox) getView(R.id.checkBox4);
        checkBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    seven4 = "可保障工程正常建设运营管理";
                } else {
                    seven4 = "";
                }
            }
        });

        checkBox5 = (CheckBox) getView(R.id.checkBox5);
        checkBox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    seven5 = "其他原因";
                } else {
                    seven5 = "";
                }
            }
        });

        checkBox6 = (CheckBox) getView(R.id.checkBox6);
        checkBox6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The text is the same as the fixed value that onClick puts into seven when
                    // question 6 is 不同意.
                    seven6 = "与第6问态度矛盾，不适用";
                } else {
                    seven6 = "";
                }
            }
        });

        eight_checkBox1 = (CheckBox) getView(R.id.eight_checkBox1);
        eight_checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    eight1 = "车辆缴费排队可能造成拥堵";
                } else {
                    eight1 = "";
                }
            }
        });

        eight_checkBox2 = (CheckBox) getView(R.id.eight_checkBox2);
        eight_checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    eight2 = "对调节区域交通流量作用不大";
                } else {
                    eight2 = "";
                }
            }
        });

        eight_checkBox3 = (CheckBox) getView(R.id.eight_checkBox3);
        eight_checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    eight3 = "不想额外缴纳费用，增加经济负担";
                } else {
                    eight3 = "";
                }
            }
        });

        eight_checkBox4 = (CheckBox) getView(R.id.eight_checkBox4);
        eight_checkBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    eight4 = "担心收费使用管理不规范、不透明";
                } else {
                    eight4 = "";
                }
            }
        });

        eight_checkBox5 = (CheckBox) getView(R.id.eight_checkBox5);
        eight_checkBox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    eight5 = "其他原因";
                } else {
                    eight5 = "";
                }
            }
        });

        eight_checkBox6 = (CheckBox) getView(R.id.eight_checkBox6);
        eight_checkBox6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Same text as the fixed value onClick puts into eight when question 6 is 同意.
                    eight6 = "与第6问态度矛盾，不适用";
                } else {
                    eight6 = "";
                }
            }
        });

        etInputInfo = (EditText) getView(R.id.etInputInfo);
        diaochaka_name = (EditText) getView(R.id.diaochaka_name);
        diaochaka_phone = (EditText) getView(R.id.diaochaka_phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                finish();
                openOrCloseActivity();
                break;
            case R.id.btn_actionbar_right:
                // Trimmed, so input made only of spaces counts as empty and fails the checks
                // below.
                name = diaochaka_name.getText().toString().trim();
                phone = diaochaka_phone.getText().toString().trim();

                // Cleared before joining, so repeated taps on submit don't add the reasons twice.
                seven = "";
                eight = "";
                if (!seven1.equals("")) {
                    seven = seven + seven1;
                }
                if (!seven2.equals("")) {
                    seven = seven + ";" + seven2;
                }
                if (!seven3.equals("")) {
                    seven = seven + ";" + seven3;
                }
                if (!seven4.equals("")) {
                    seven = seven + ";" + seven4;
                }
                if (!seven5.equals("")) {
                    seven = seven + ";" + seven5;
                }
                if (!seven6.equals("")) {
                    seven = seven + ";" + seven6;
                }
                // Only the first reason is added without a separator, so the string starts with
                // ";" when seven1 is empty. Example: seven2 = A and seven3 = B give ";A;B", which
                // is cut to "A;B".
                if (seven.startsWith(";")) {
                    seven = seven.substring(1, seven.length());
                }

                // Same join as seven. For example, ticking only eight4 gives ";" + eight4, and the
                // check below strips the ";".
                if (!eight1.equals("")) {
                    eight = eight + eight1;
                }
                if (!eight2.equals("")) {
                    eight = eight + ";" + eight2;
                }
                if (!eight3.equals("")) {
                    eight = eight + ";" + eight3;
                }
                if (!eight4.equals("")) {
                    eight = eight + ";" + eight4;
                }
                if (!eight5.equals("")) {
                    eight = eight + ";" + eight5;
                }
                if (!eight6.equals("")) {
                    eight = eight + ";" + eight6;
                }
                if (eight.startsWith(";")) {
                    eight = eight.substring(1, eight.length());
                }
                nine = etInputInfo.getText().toString().trim();

                // Checks run in a fixed order and stop at the first failure: name, phone, then
                // questions 1–6. Each failure shows a short toast and returns without sending
                // anything.
                if (name.equals("")) {
                    T.showShort(this, "姓名不能为空");
                    return;
                } else if (phone.equals("")) {
                    T.showShort(this, "电话不能为空");
                    return;
                } else if (phone.length() != 11) {
                    T.showShort(this, "联系电话为11位");
                    return;
                } else if (!VerifyPhone.verifyPhone(phone)) {
                    T.showShort(getApplicationContext(), "手机号码输入有误请重新输入");
                    return;
                } else if (one.equals("")) {
                    T.showShort(this, "第1个问题未选择");
                    return;
                } else if (two.equals("")) {
                    T.showShort(this, "第2个问题未选择");
                    return;
                } else if (three.equals("")) {
                    T.showShort(this, "第3个问题未选择");
                    return;
                } else if (four.equals("")) {
                    T.showShort(this, "第4个问题未选择");
                    return;
                } else if (five.equals("")) {
                    T.showShort(this, "第5个问题未选择");
                    return;
                } else if (six.equals("")) {
                    T.showShort(this, "第6个问题未选择");
                    return;
                } else if (six.equals("同意")) {
                    eight = "与第6问态度矛盾，不适用";
                    if (seven.equals("")) {
                        T.showShort(TestActivity.this, "请选择同意收费的原因");
                        return;
                    }
                } else if (six.equals("不同意")) {
                    seven = "与第6问态度矛盾，不适用";
                    if (eight.equals("")) {
                        T.showShort(TestActivity.this, "请选择不同意收费的原因");
                        return;
                    }
                }
                // Writes the final answers to logcat under the "BaseActivity" tag, after the
                // overrides above have been applied.
                Log.i("BaseActivity", "1:" + one + "2:" + two + "3:" + three + "4:" + four + "5:" + five + "6:" + six);
                Log.i("BaseActivity", "7:" + seven);
                Log.i("BaseActivity", "8:" + eight);
                Log.i("BaseActivity", "9:" + nine);
                Log.i("BaseActivity", "name:" + name);
                Log.i("BaseActivity", "phone:" + phone);
                // Submitting only starts validation. The answers themselves are posted from
                // onHandleResponsePost once the validate reply reports success.
                onNetRequestValidate();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNetRequest() {// 提交的网络请求
        // Builds the submission body from the fields as onClick left them, so it must run after a
        // successful submit check. The fixed TYPE, UNITCODE and DATASRC values are sent alongside
        // the answers.
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "PUBCHARGINGSCHEME_ADD");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("PHONENUMBER", phone);
        jsonObject.put("USERNAME", name);
        jsonObject.put("FIELD_1", one);
        jsonObject.put("FIELD_2", two);
        jsonObject.put("FIELD_3", three);
        jsonObject.put("FIELD_4", four);
        jsonObject.put("FIELD_5", five);
        jsonObject.put("FIELD_6", six);
        jsonObject.put("AGREEREASON", seven);
        jsonObject.put("DISAGREEREASON", eight);
        jsonObject.put("SUGGEST", nine);
        jsonObject.put("DATASRC", "ANDROID");
        // The request tag is not the validate tag, so the reply goes to the submission branch of
        // onHandleResponsePost.
        executeRequestPost("PUBCHARGINGSCHEME_ADD", false,false,"http://app.example:9800/qdjwAppServlet", TestActivity.this, jsonObject.toJSONString());
    }

    private void onNetRequestValidate() {// 验证的网络请求
        // Only the phone number is sent, so this step checks the number before any answers go out.
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "PUBCHARGINGSCHEME_VALIDATE");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("PHONENUMBER", phone);
        // The tag has to match the string onHandleResponsePost tests for, or the reply would be
        // treated as a submission result.
        executeRequestPost("PUBCHARGINGSCHEME_VALIDATE", true,false,"http://app.example:9800/qdjwAppServlet", TestActivity.this, jsonObject.toJSONString());
    }

    /**
     * Replies are routed by request tag. The validate reply decides whether to submit, and any
     * other tag is taken as the submission's own reply. Both are parsed into DiaoChaKaEntity.
     */
    @Override
    protected void onHandleResponsePost(String requestTag, String responseJsonString) {
        super.onHandleResponsePost(requestTag, responseJsonString);
        Log.i("BaseActivity", responseJsonString);
        if (requestTag.equals("PUBCHARGINGSCHEME_VALIDATE")) {
            DiaoChaKaEntity diaoChaKaEntity = JSON.parseObject(responseJsonString, DiaoChaKaEntity.class);
            // Success is a CODE equal to the text of R.string.One. Any other CODE shows the
            // server's MSG, and the survey is then not posted.
            if (diaoChaKaEntity.CODE.equals(getResources().getString(R.string.One))) {
                onNetRequest();
            } else {
                T.showShort(this, diaoChaKaEntity.MSG);
            }
        } else {
            DiaoChaKaEntity diaoChaKaEntity = JSON.parseObject(responseJsonString, DiaoChaKaEntity.class);
            if (diaoChaKaEntity.CODE.equals(getResources().getString(R.string.One))) {
                // A matching CODE here means the answers were stored. The screen stays open after
                // the thank-you toast.
                T.showShort(this, "提交成功,感谢您的参与和建议!");
            } else {
                T.showShort(this, diaoChaKaEntity.MSG);
            }
        }
    }

}
