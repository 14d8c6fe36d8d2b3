/*
 * Collects an invoice header for either a company or an individual and submits it to the invoice
 * server. The RadioGroup listener switches the tax-number field between optional and non-editable
 * as the selection changes. onClick reads all fields, applies the checks for the selected type,
 * and chooses headType ("1" for individual, "2" for company), and bindHeadInfo posts everything.
 * When the server returns status 0, the screen sets RESULT_OK and finishes.
 */
package com.welrator.qdtong.activity.eleinvoice;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welrator.qdtong.R;
import com.welrator.qdtong.base.BaseQdtongActivity;
import com.welrator.qdtong.model.ElectronicInvoiceInfo;
import com.welrator.qdtong.net.NetCallBack;
import com.welrator.qdtong.net.OkHttpHelper;
import com.welrator.qdtong.utils.SdkManage;
import com.welrator.qdtong.utils.ToastUtils;
import com.welrator.qdtong.view.LimitInputTextWatcher;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class AddHeadActivity extends BaseQdtongActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{
    ImageView imgBack; // 头部返回
    TextView tvTitle; // 头部的title

    EditText etDrawerHead; // 发票抬头
    EditText etTaxNum; // 税号
    EditText etAddress; // 注册地址
    EditText etBank; // 开户银行
    EditText etBankNum; // 银行账号
    EditText etFixedPhone;  // 固定电话号
    Button btCommit; // 立即提交

    RadioGroup rgSelectDetail; // 选择是个人还是公司
    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_add_head);
    }

    @Override
    protected void initView() {
        super.initView();
        imgBack = (ImageView) findViewById(R.id.img_toolbar_left);
        tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvTitle.setText("添加抬头信息");

        etDrawerHead = (EditText) findViewById(R.id.et_drawer_head);
        etTaxNum = (EditText)  findViewById(R.id.et_tax_num);
        etAddress = (EditText) findViewById(R.id.et_address);
        etBank = (EditText) findViewById(R.id.et_bank);
        etBankNum = (EditText) findViewById(R.id.et_bank_num);
        etFixedPhone = (EditText) findViewById(R.id.et_fixed_phone);
        btCommit = (Button) findViewById(R.id.bt_commit);
        rgSelectDetail = (RadioGroup) findViewById(R.id.rg_select_detail);

        rgSelectDetail.setOnCheckedChangeListener(this);

        // The tax-number field gets the same LimitInputTextWatcher filtering used for names.
        etTaxNum.addTextChangedListener(new LimitInputTextWatcher(etTaxNum));

        btCommit.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Selecting company calls setFocusableInTouchMode(true), which also makes the field
        // focusable again. Selecting individual makes the field unfocusable so it cannot be typed
        // into, though any text already there stays until submit.
        if (i == R.id.rb_select_company){
            etTaxNum.setHint("税号（选填）");
            etTaxNum.setFocusableInTouchMode(true);
        }else if (i == R.id.rb_select_person){
            etTaxNum.setHint("税号（不填）");
            etTaxNum.setFocusable(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_commit){
            String drawerHead = etDrawerHead.getText().toString().trim();
            String taxNum = etTaxNum.getText().toString().trim();
            String address = etAddress.getText().toString().trim();
            String bank = etBank.getText().toString().trim();
            String bankNum = etBankNum.getText().toString().trim();
            String fixedPhone = etFixedPhone.getText().toString().trim();
            // Both branches below overwrite this default.
            String headType = "2";

            // Any state other than company, including no selection (-1), is handled as an
            // individual.
            if (rgSelectDetail.getCheckedRadioButtonId() == R.id.rb_select_company){
                if (drawerHead.equals("")){
                    ToastUtils.showToast(AddHeadActivity.this,"请完善发票必选项信息");
                    return;
                }
                // The tax number may be left empty, but a non-empty one needs at least 15
                // characters; for example, 12 characters are rejected and 18 are accepted.
                if (!TextUtils.isEmpty(taxNum) &&taxNum.length()<15){
                    ToastUtils.showToast(AddHeadActivity.this,"请输入正确税号");
                    return;
                }
                 headType = "2";
            }else {
                if (drawerHead.equals("")){
                    ToastUtils.showToast(AddHeadActivity.this,"请完善发票必选项信息");
                    return;
                }
                 headType = "1";
                 // Clearing the tax number keeps text typed while company was selected from being
                 // sent with an individual header.
                 taxNum = "";
            }
            showDialog();
            // Address, bank, account and phone are sent without any check and may be empty
            // strings.
            bindHeadInfo(fixedPhone,drawerHead,taxNum,address,bank,bankNum,headType);

        }else if (view.getId() == R.id.img_toolbar_left){
            finish();
        }
    }

    /**
     * 绑定发票抬头信息
     * @param customerTel 固定电话
     * @param customerName 发票抬头
     * @param customerCode 税号
     * @param customerAddress 注册地址
     * @param customerBankName 开户银行
     * @param customerBankAccount 银行账号
     * @param headType 1 代表个人 2 代表公司
     */
    private void bindHeadInfo(String customerTel,String customerName, String customerCode,
                              String customerAddress, String customerBankName,
                              String customerBankAccount, String headType) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", SdkManage.getInstance().getUserID());
        map.put("customerTel",customerTel);
        map.put("customerName",customerName);
        map.put("customerCode",customerCode);
        map.put("customerAddress",customerAddress);
        map.put("customerBankName",customerBankName);
        map.put("customerBankAccount",customerBankAccount);
        map.put("headType",headType);
        OkHttpHelper.getinstance().post(AddHeadActivity.this, "http://invoice-api.example:8088/pos/invoice/bindHeaderInfo",
                map, new NetCallBack() {
                    @Override
                    public void successCallBack(String t) {
                        hideDialog();
                        ElectronicInvoiceInfo electronicInvoiceInfo =
                                new Gson().fromJson(t,ElectronicInvoiceInfo.class);
                        // A body that parses to null closes the dialog and leaves the form open
                        // with no message.
                        if (electronicInvoiceInfo!=null){
                            if (electronicInvoiceInfo.getStatus() == 0){
                                // 提交成功，返回结果并关闭界面
                                Intent intent = new Intent();
                                // The result Intent carries no extras, so the caller learns only
                                // that the save succeeded.
                                setResult(RESULT_OK,intent);
                                finish();
                            }else {
                                // A non-zero status shows the server's message and keeps the form
                                // filled in for correction.
                                ToastUtils.showToast(AddHeadActivity.this,electronicInvoiceInfo.getMessage());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(String errorMsg, int errorStatus) {
                        hideDialog();
                        // The error text and status code are joined with no separator, in the same
                        // way as the other binding screens.
                        ToastUtils.showToast(AddHeadActivity.this,errorMsg+errorStatus);
                    }
                });
    }
}
