/*
 * Lets the user change one field of an invoice drawer's profile (name, ID number, mobile or
 * email), chosen by the "tag" intent extra. initData reads that tag and the serialized user info,
 * then sets input limits on the single edit box. Tapping Save in onClick checks the trimmed text
 * against the rules for that tag and writes it into the user info. changeDrawerInfo then posts all
 * four fields and, on a zero status reply, hands the tag and new value back to the caller. onClick
 * depends on tag and electronicUserInfo having been set by initData.
 */
package com.welrator.qdtong.activity.eleinvoice;

import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrator.qdtong.R;
import com.welrator.qdtong.base.BaseQdtongActivity;
import com.welrator.qdtong.model.ElectronicInvoiceInfo;
import com.welrator.qdtong.model.ElectronicUserInfo;
import com.welrator.qdtong.net.NetCallBack;
import com.welrator.qdtong.net.OkHttpHelper;
import com.welrator.qdtong.utils.IDCard;
import com.welrator.qdtong.utils.SdkManage;
import com.welrator.qdtong.utils.ToastUtils;
import com.welrator.qdtong.utils.Utils;
import com.welrator.qdtong.view.LimitInputTextWatcher;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ChangeDrawerActivity extends BaseQdtongActivity implements View.OnClickListener{
    ImageView imgBack;
    TextView tvTitle;
    TextView tvRight;
    EditText edtChangeDrawer;
    /**
     * Holds which field is being edited: "idName", "idNo", "mobile" or "email". It decides both
     * the input limits and the validation path.
     */
    private String tag;
    /**
     * Arrives from the caller's intent and is changed in place. Only the field picked by tag is
     * updated before the whole record is sent.
     */
    private ElectronicUserInfo electronicUserInfo;

    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_change_drawer);
    }

    @Override
    protected void initView() {
        super.initView();
        imgBack= (ImageView) findViewById(R.id.img_toolbar_left);
        tvTitle= (TextView) findViewById(R.id.tv_toolbar_title);
        tvRight= (TextView) findViewById(R.id.tv_toolbar_right);
        tvTitle.setText("修改开票人信息");
        tvRight.setText("保存");
        tvRight.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        edtChangeDrawer= (EditText) findViewById(R.id.edt_change_drawer);
    }

    @Override
    protected void initData() {
        super.initData();
        tag = getIntent().getStringExtra("tag");
        electronicUserInfo = (ElectronicUserInfo) getIntent().getSerializableExtra("userInfo");
        // setFilters replaces any filters from the layout rather than adding to them. "email" has
        // no case here, so it keeps the layout's defaults.
        switch (tag) {
            case "mobile":
                edtChangeDrawer.setInputType(InputType.TYPE_CLASS_NUMBER);
                edtChangeDrawer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                break;
            case "idNo":
                // The key listener accepts only digits and x/X. The final check character of an ID
                // number may be X.
                edtChangeDrawer.setKeyListener(DigitsKeyListener.getInstance("1234567890xX"));
                edtChangeDrawer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                break;
            case "idName":
                edtChangeDrawer.addTextChangedListener(new LimitInputTextWatcher(edtChangeDrawer));
                // The 5-character cap here, together with the length check in onClick, gives the
                // 2–5 character name rule.
                edtChangeDrawer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.img_toolbar_left) {
            finish();
        } else if (v.getId()==R.id.tv_toolbar_right) {
            String values=edtChangeDrawer.getText().toString().trim();

                // Each case returns early after a toast on invalid input, so no request is sent.
                // An unknown tag changes nothing but still posts the current record.
                switch (tag){
                    case "idName":
                        if (TextUtils.isEmpty(values)) {
                            ToastUtils.showToast(this,"请输入姓名");
                            return;
                        }
                        if (values.length() < 2) {
                            ToastUtils.showToast(this,"开票人姓名必须为2-5位字符");
                            return;
                        } else {
                            electronicUserInfo.setIdName(values);
                        }
                    break;
                    case "idNo":
                        if (TextUtils.isEmpty(values)) {
                            ToastUtils.showToast(this,"请输入身份证号码");
                            return;
                        }
                        //验证身份证号
                        if (IDCard.IDCardValidate(values.toUpperCase()).equals("YES")) {
                            electronicUserInfo.setIdNo(values.toUpperCase());
                        } else {
                            ToastUtils.showToast(this,IDCard.IDCardValidate(values.toUpperCase()));
                            return;
                        }
                        break;
                    case "mobile":
                        if (TextUtils.isEmpty(values)) {
                            ToastUtils.showToast(this,"请输入手机号");
                            return;
                        }
                        if (Utils.isMobile(values)) {
                            electronicUserInfo.setMobile(values);
                        } else {
                            ToastUtils.showToast(this,"请输入正确的手机号码");
                            return;
                        }
                        break;
                    case "email":
                        if (TextUtils.isEmpty(values)) {
                            ToastUtils.showToast(this,"请输入邮箱");
                            return;
                        }
                        if (Utils.isEmail(values)) {
                            electronicUserInfo.setEmail(values);
                        } else {
                            ToastUtils.showToast(this,"请输入正确的邮箱");
                            return;
                        }
                        break;
                    default:break;
                }
            showDialog();
            // All four current fields are sent, not just the edited one. This is why the other
            // values come from electronicUserInfo.
            changeDrawerInfo(electronicUserInfo.getIdName(),electronicUserInfo.getIdNo(),electronicUserInfo.getMobile(),electronicUserInfo.getEmail());

        }
    }

    /**
     * 修改开票人信息
     * @param idName 姓名
     * @param idNo 身份证号
     * @param mobile 电话
     * @param email 邮箱
     */
    private void changeDrawerInfo(String idName, String idNo, String mobile,String email) {
        Map<String,String> map=new HashMap<>();
        map.put("userId", SdkManage.getInstance().getUserID());
        // The request always sends the ID type as the fixed value "00".
        map.put("idType","00");
        map.put("idName",idName);
        map.put("idNo",idNo);
        map.put("mobile",mobile);
        map.put("email", email);
        OkHttpHelper.getinstance().post(this, "http://invoice-server.example:8088/pos/invoice/updateUserInfo", map, new NetCallBack() {
            @Override
            public void successCallBack(String result) {
                // The progress dialog shown before the request is dismissed first, whatever the
                // outcome.
                hideDialog();
                ElectronicInvoiceInfo info=new Gson().fromJson(result, ElectronicInvoiceInfo.class);
                if (info != null) {
                    // A status of 0 means the update was accepted. Any other status shows the
                    // server's message and keeps the screen open for another try.
                    if (info.getStatus()==0) {
                        Intent intent=new Intent();
                        intent.putExtra("tag",tag);
                        // For "idNo" the upper-cased value that was sent is returned, so
                        // "11010519491231002x" comes back ending in "X". Other tags re-read the
                        // trimmed text from the edit box.
                        intent.putExtra("values","idNo".equals(tag) ? idNo : edtChangeDrawer.getText().toString().trim());
                        setResult(RESULT_OK,intent);
                        finish();
                    } else {
                        ToastUtils.showToast(ChangeDrawerActivity.this, info.getMessage());
                    }
                }
            }

            @Override
            public void failedCallBack(String errMsg, int status) {
                hideDialog();
                // The message and status are joined with no separator. For example, "timeout" and
                // 500 are shown as "timeout500".
                ToastUtils.showToast(ChangeDrawerActivity.this, errMsg + status);
            }
        });

    }
}
