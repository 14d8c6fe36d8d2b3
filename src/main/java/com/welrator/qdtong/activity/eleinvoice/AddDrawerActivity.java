/*
 * Collects the invoice holder's name, ID number, mobile number and email, checks them on the
 * device, and registers them with the invoice server. onClick runs the checks in a fixed order and
 * stops at the first failure with a toast. bindUserInfo then posts the fields with the signed-in
 * user's id. When the server returns status 0, it opens AddHeadActivity and finishes this screen.
 */
package com.welrator.qdtong.activity.eleinvoice;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrator.qdtong.R;
import com.welrator.qdtong.base.BaseQdtongActivity;
import com.welrator.qdtong.model.ElectronicInvoiceInfo;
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

public class AddDrawerActivity extends BaseQdtongActivity implements View.OnClickListener{
    ImageView imgBack; // 头部返回
    TextView tvTitle; // 头部的title

    EditText etDrawerName; // 开票人姓名
    EditText etIdCard; // 身份证号
    EditText etDrawerPhone; // 开票人手机
    EditText etDrawerEmail; // 开票人邮箱
    Button btNext;  // 下一步
    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_add_drawer);
    }

    @Override
    protected void initView() {
        super.initView();
        imgBack = (ImageView) findViewById(R.id.img_toolbar_left);
        tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvTitle.setText("添加开票人");

        etDrawerName = (EditText) findViewById(R.id.et_drawer_name);
        etIdCard = (EditText) findViewById(R.id.et_id_card);
        etDrawerPhone = (EditText) findViewById(R.id.et_drawer_phone);
        etDrawerEmail = (EditText) findViewById(R.id.et_drawer_email);
        btNext = (Button) findViewById(R.id.bt_next);

        // LimitInputTextWatcher filters what can be typed into the name field as the text changes.
        etDrawerName.addTextChangedListener(new LimitInputTextWatcher(etDrawerName));
        btNext.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_next){
            String drawerName = etDrawerName.getText().toString().trim();
            // Upper-casing before validation and sending means a letter typed in lower case is
            // checked and stored in upper case.
            String idCard = etIdCard.getText().toString().trim().toUpperCase();
            String drawerPhone = etDrawerPhone.getText().toString().trim();
            String drawerEmail = etDrawerEmail.getText().toString().trim();
            // All four fields are required, and because of the trim, input made only of whitespace
            // counts as missing.
            if (drawerName.equals("")||idCard.equals("")||drawerPhone.equals("")||drawerEmail.equals("")){
                ToastUtils.showToast(AddDrawerActivity.this,"请完善开票人信息");
                return;
            }
            // Only the minimum length is enforced here; a single-character name is rejected.
            if (drawerName.length() < 2){
                ToastUtils.showToast(AddDrawerActivity.this,"开票人姓名必须为2-5位字符");
                return;
            }
            // IDCardValidate returns "YES" for a valid number and otherwise a message. On failure
            // it is called a second time to get that message for the toast.
            if (!IDCard.IDCardValidate(idCard).equals("YES")){
                ToastUtils.showToast(AddDrawerActivity.this,IDCard.IDCardValidate(idCard));
                return;
            }
            // Each check runs only if the earlier ones passed, so the user sees one problem at a
            // time: empty fields first, then the name, then the ID, then the phone.
            if (!Utils.isMobile(drawerPhone)){
                ToastUtils.showToast(AddDrawerActivity.this,"请输入正确的手机号码");
                return;
            }
            if (!Utils.isEmail(drawerEmail)){
                ToastUtils.showToast(AddDrawerActivity.this,"请输入正确的邮箱");
                return;
            }
            // The progress dialog stays up until one of the two callbacks calls hideDialog.
            showDialog();
            bindUserInfo(drawerName,idCard,drawerPhone,drawerEmail);

        }else if (view.getId() == R.id.img_toolbar_left){
            finish();
        }
    }

    /**
     * 绑定开票人信息
     * @param drawerName 姓名
     * @param idCard 身份证
     * @param drawerPhone 手机号
     * @param drawerEmail 邮箱
     */
    private void bindUserInfo(String drawerName, String idCard, String drawerPhone, String drawerEmail) {
        Map<String, String> map = new HashMap<>();
        // The user id from SdkManage ties the registered holder to the signed-in account.
        map.put("userId", SdkManage.getInstance().getUserID());
        map.put("idType","00");  // 00代表的是身份证号
        map.put("idName",drawerName);
        map.put("idNo",idCard);
        map.put("mobile",drawerPhone);
        map.put("email",drawerEmail);
        OkHttpHelper.getinstance().post(AddDrawerActivity.this, "http://invoice-api.example:8088/pos/invoice/bindUserInfo",
                map, new NetCallBack() {
                    @Override
                    public void successCallBack(String t) {
                        hideDialog();
                        ElectronicInvoiceInfo electronicInvoiceInfo =
                                new Gson().fromJson(t,ElectronicInvoiceInfo.class);
                        // A body that parses to null is ignored silently after the dialog closes.
                        if (electronicInvoiceInfo!=null){
                            if (electronicInvoiceInfo.getStatus() == 0){
                                // 提交成功，跳转到下一个界面
                                Intent intent = new Intent(AddDrawerActivity.this,AddHeadActivity.class);
                                startActivity(intent);
                                // Finishing after starting the next screen removes this form from
                                // the back stack, so Back from the header screen does not return
                                // here.
                                finish();
                            }else {
                                // A non-zero status keeps the entered values so the user can
                                // correct them and submit again.
                                ToastUtils.showToast(AddDrawerActivity.this,electronicInvoiceInfo.getMessage());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(String errorMsg, int errorStatus) {
                        hideDialog();
                        // The error text and status code are joined with no separator.
                        ToastUtils.showToast(AddDrawerActivity.this,errorMsg+errorStatus);
                    }
                });
    }


}
