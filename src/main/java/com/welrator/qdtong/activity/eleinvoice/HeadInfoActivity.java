/*
 * Shows one saved invoice header that arrives in the intent extra "info", and lets the user edit
 * or delete it. initView binds the views and listeners. initData fills the form and picks the
 * radio button from the head type. onClick validates the input and sends either the delete or the
 * update request. Both requests show a progress dialog before posting and hide it in either
 * callback. On status 0 the activity returns RESULT_OK with a "tag" extra of "delete" or "change"
 * and finishes.
 */
package com.welrator.qdtong.activity.eleinvoice;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welrator.qdtong.R;
import com.welrator.qdtong.base.BaseQdtongActivity;
import com.welrator.qdtong.model.ElectronicHeadInfo;
import com.welrator.qdtong.model.ElectronicInvoiceInfo;
import com.welrator.qdtong.net.NetCallBack;
import com.welrator.qdtong.net.OkHttpHelper;
import com.welrator.qdtong.utils.SdkManage;
import com.welrator.qdtong.utils.ToastUtils;
import com.welrator.qdtong.view.LimitInputTextWatcher;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class HeadInfoActivity extends BaseQdtongActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    RadioButton rbSelectCompany;
    RadioButton rbSelectPerson;
    RadioGroup rgSelectDetail;
    Button btnDelete;
    EditText edtHeadInfoName;
    EditText edtHeadInfoTaxNum;
    EditText edtHeadInfoAddress;
    EditText edtHeadInfoBankName;
    EditText edtHeadInfoBankAccount;
    EditText edtHeadInfoFixTele;
    ImageView imgBack;
    TextView tvTitle;
    TextView tvRight;

    /**
     * Header being edited. Its id keys both requests, and after a successful update it is changed
     * in place and handed back to the caller.
     */
    private ElectronicHeadInfo headInfo;

    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_head_info);
    }

    @Override
    protected void initView() {
        super.initView();
        imgBack = (ImageView) findViewById(R.id.img_toolbar_left);
        tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvRight = (TextView) findViewById(R.id.tv_toolbar_right);
        tvTitle.setText("详细开票信息");
        tvRight.setText("修改");
        edtHeadInfoName = (EditText) findViewById(R.id.edt_head_info_name);
        edtHeadInfoTaxNum = (EditText) findViewById(R.id.edt_head_info_tax_num);
        edtHeadInfoAddress = (EditText) findViewById(R.id.edt_head_info_address);
        edtHeadInfoBankName = (EditText) findViewById(R.id.edt_head_info_bank_name);
        edtHeadInfoBankAccount = (EditText) findViewById(R.id.edt_head_info_bank_account);
        edtHeadInfoFixTele = (EditText) findViewById(R.id.edt_head_info_fix_tele);
        rbSelectCompany = (RadioButton) findViewById(R.id.rb_select_company);
        rbSelectPerson = (RadioButton) findViewById(R.id.rb_select_person);
        rgSelectDetail = (RadioGroup) findViewById(R.id.rg_select_detail);
        btnDelete = (Button) findViewById(R.id.btn_head_info_delete);

        // Only the tax number field gets the input-limiting watcher; the other fields accept any
        // text.
        edtHeadInfoTaxNum.addTextChangedListener(new LimitInputTextWatcher(edtHeadInfoTaxNum));
        // This activity handles the radio group changes and all three clicks; onClick tells them
        // apart by view id.
        rgSelectDetail.setOnCheckedChangeListener(this);
        tvRight.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        headInfo = (ElectronicHeadInfo) getIntent().getSerializableExtra("info");
        // Head type "1" means person: the tax field is made non-focusable so it cannot be typed
        // into. Any other value is treated as company and keeps the field editable by touch.
        if (headInfo.getHeadType().equals("1")) {
            rbSelectPerson.setChecked(true);
            edtHeadInfoTaxNum.setFocusable(false);
        } else {
            rbSelectCompany.setChecked(true);
            edtHeadInfoTaxNum.setFocusableInTouchMode(true);
        }
        // The stored values are copied into the fields unchanged, so the user edits from the saved
        // state.
        edtHeadInfoName.setText(headInfo.getCustomerName());
        edtHeadInfoTaxNum.setText(headInfo.getCustomerCode());
        edtHeadInfoAddress.setText(headInfo.getCustomerAddress());
        edtHeadInfoBankName.setText(headInfo.getCustomerBankName());
        edtHeadInfoBankAccount.setText(headInfo.getCustomerBankAccount());
        edtHeadInfoFixTele.setText(headInfo.getCustomerTel());

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_toolbar_left) {
            finish();
        } else if (view.getId() == R.id.btn_head_info_delete) {
            // The dialog is shown here, and both callbacks of deleteHeadInfo hide it again.
            showDialog();
            deleteHeadInfo(headInfo.getId());
        } else if (view.getId() == R.id.tv_toolbar_right) {
            // Every value is trimmed before it is checked or sent, so a name made only of spaces
            // counts as empty.
            String headtype;
            String name = edtHeadInfoName.getText().toString().trim();
            String taxNum = edtHeadInfoTaxNum.getText().toString().trim();
            String address = edtHeadInfoAddress.getText().toString().trim();
            String bankName = edtHeadInfoBankName.getText().toString().trim();
            String bankAccount = edtHeadInfoBankAccount.getText().toString().trim();
            String fixTele = edtHeadInfoFixTele.getText().toString().trim();
            // Company headers are sent as type "2". The name is required, and the tax number is
            // optional, but a non-empty one must have at least 15 characters after trimming. For
            // example, a 14-character tax number stops here with a toast and no request is sent.
            if (rgSelectDetail.getCheckedRadioButtonId() == R.id.rb_select_company) {
                headtype = "2";
                if (name.equals("")) {
                    ToastUtils.showToast(this, "请完善发票必选项信息");
                    return;
                }
                if (!TextUtils.isEmpty(taxNum)) {
                    if (taxNum.length() < 15) {
                        ToastUtils.showToast(this, "请输入正确税号");
                        return;
                    }
                }
            } else {
                // Person headers are sent as type "1" with the tax number replaced by an empty
                // string, whatever the field holds. Only the name is checked.
                headtype = "1";
                taxNum = "";
                if (name.equals("")) {
                    ToastUtils.showToast(this, "请完善发票必选项信息");
                    return;
                }
            }
            showDialog();
            // Arguments follow changeHeadInfo's parameter order, with the telephone first and the
            // head type last.
            changeHeadInfo(fixTele, name, taxNum, address, bankName, bankAccount, headInfo.getId(), headtype);
        }


    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // i is the id of the newly checked button. The hint and the focus state are switched
        // together, so the person choice also blocks typing into the tax field.
        if (i == R.id.rb_select_company) {
            edtHeadInfoTaxNum.setHint("税号（选填）");
            edtHeadInfoTaxNum.setFocusableInTouchMode(true);
        } else if (i == R.id.rb_select_person) {
            edtHeadInfoTaxNum.setHint("税号（不填）");
            edtHeadInfoTaxNum.setFocusable(false);
        }
    }

    //删除抬头
    private void deleteHeadInfo(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        String url = "http://invoice.example:8088/pos/invoice/deleteHeaderInfo";
        OkHttpHelper.getinstance().post(this, url, params, new NetCallBack() {
            @Override
            public void successCallBack(String data) {
                hideDialog();
                // The reply is read as ElectronicInvoiceInfo only for its status and message.
                ElectronicInvoiceInfo bean = new Gson().fromJson(data, ElectronicInvoiceInfo.class);
                if (null != bean) {
                    if (bean.getStatus() == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("tag", "delete");
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.showToast(HeadInfoActivity.this, bean.getMessage());
                    }
                }
            }

            @Override
            public void failedCallBack(String error, int state) {
                hideDialog();
                ToastUtils.showToast(HeadInfoActivity.this, error + state);
            }
        });
    }

    //修改抬头
    private void changeHeadInfo(String ustomerTel, String customerName, String customerCode, String customerAddress, String customerBankName, String customerBankAccount, String id, String headType) {
        // Besides the passed-in fields, the current user id from SdkManage is sent with every
        // update.
        Map<String, String> params = new HashMap<>();
        params.put("userId", SdkManage.getInstance().getUserID());
        params.put("id", id);
        params.put("headType", headType);
        params.put("customerTel", ustomerTel);
        params.put("customerName", customerName);
        params.put("customerCode", customerCode);
        params.put("customerAddress", customerAddress);
        params.put("customerBankName", customerBankName);
        params.put("customerBankAccount", customerBankAccount);

        String url = "http://invoice.example:8088/pos/invoice/updateHeaderInfo";
        OkHttpHelper.getinstance().post(this, url, params, new NetCallBack() {
            @Override
            public void successCallBack(String data) {
                hideDialog();
                ElectronicInvoiceInfo bean = new Gson().fromJson(data, ElectronicInvoiceInfo.class);
                if (null != bean) {
                    if (bean.getStatus() == 0) {
                        // On success the fields are read again as they are at response time, not
                        // the values that were sent. The exception is customerCode, which comes
                        // from the argument, so a person header keeps the emptied tax number.
                        headInfo.setCustomerAddress(edtHeadInfoAddress.getText().toString().trim());
                        headInfo.setCustomerBankAccount(edtHeadInfoBankAccount.getText().toString().trim());
                        headInfo.setCustomerBankName(edtHeadInfoBankName.getText().toString().trim());
                        headInfo.setCustomerCode(customerCode);
                        headInfo.setCustomerName(edtHeadInfoName.getText().toString().trim());
                        headInfo.setCustomerTel(edtHeadInfoFixTele.getText().toString().trim());
                        // Mirrors the mapping in onClick: company is "2", anything else is "1".
                        if (rgSelectDetail.getCheckedRadioButtonId() == R.id.rb_select_company) {
                            headInfo.setHeadType("2");
                        } else {
                            headInfo.setHeadType("1");
                        }
                        Intent intent = new Intent();
                        intent.putExtra("tag", "change");
                        // The updated header is returned under "head" so the caller can replace
                        // its copy without reloading.
                        intent.putExtra("head", headInfo);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.showToast(HeadInfoActivity.this, bean.getMessage());
                    }
                }
            }

            @Override
            public void failedCallBack(String error, int state) {
                hideDialog();
                ToastUtils.showToast(HeadInfoActivity.this, error + state);
            }
        });
    }
}
