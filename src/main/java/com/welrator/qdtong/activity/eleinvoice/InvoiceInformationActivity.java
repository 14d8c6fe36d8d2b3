/*
 * Collects the remaining details for an electronic invoice and submits them. initData pulls the
 * invoice data, the selected card's index, the total and the candidate items from the intent. It
 * preselects the first invoice header and opens a notice dialog whose back action leaves for
 * DrawerInfoActivity. The header chooser updates headInfo, which commit requires; commit validates
 * the optional extra emails and makes sure READ_PHONE_STATE is granted, asking first if needed and
 * resuming in onRequestPermissionsResult. getParam then serialises everything to JSON, goInvoice
 * posts it, and success returns to BusCardActivity.
 */
package com.welrator.qdtong.activity.eleinvoice;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrator.qdtong.R;
import com.welrator.qdtong.base.BaseQdtongActivity;
import com.welrator.qdtong.dialog.BasePopupWindow;
import com.welrator.qdtong.dialog.BillingNoticeDialog;
import com.welrator.qdtong.dialog.ChooseInvoiceHeadView;
import com.welrator.qdtong.model.CanInvoiceInfo;
import com.welrator.qdtong.model.CanInvoiceItemInfo;
import com.welrator.qdtong.model.ElectronicHeadInfo;
import com.welrator.qdtong.model.ElectronicInvoiceInfo;
import com.welrator.qdtong.model.ElectronicUserInfo;
import com.welrator.qdtong.model.InvoiceParam;
import com.welrator.qdtong.model.InvoiceParamInvoice;
import com.welrator.qdtong.model.InvoiceParamInvoiceItems;
import com.welrator.qdtong.model.InvoiceParamNotices;
import com.welrator.qdtong.model.InvoiceParamOrder;
import com.welrator.qdtong.net.NetCallBack;
import com.welrator.qdtong.net.OkHttpHelper;
import com.welrator.qdtong.utils.ToastUtils;
import com.welrator.qdtong.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InvoiceInformationActivity extends BaseQdtongActivity implements View.OnClickListener {

    ImageView imgBack;
    TextView tvTitle;
    TextView tvInvoiceNum;
    TextView tvInvoiceHead;
    Button btCommit;
    TextView tvReceiveEmail;
    TextView tvTaxNumber;
    TextView tvInvoiceContent;
    EditText etReceiveEmail1;
    EditText etReceiveEmail2;

    /**
     * Customer names in the same order as headInfos, so an index picked in the chooser maps
     * straight to headInfos.
     */
    private List<String> headPops;
    /**
     * Index into the card list of invoiceInfo; getParam reads the card id at this index. Defaults
     * to 0 when the extra is absent.
     */
    private int position;
    private ElectronicInvoiceInfo invoiceInfo;
    private ArrayList<CanInvoiceItemInfo> canInvoiceItemInfos;
    private List<ElectronicHeadInfo> headInfos;
    /**
     * Currently selected header; it is null only when the header list is empty, and commit refuses
     * to proceed while it is null.
     */
    private ElectronicHeadInfo headInfo;
    private ElectronicUserInfo userInfo;
    /**
     * Amount as a two-decimal string, shown on screen and sent as the invoice total.
     */
    private String total;
    private BillingNoticeDialog billingNoticeDialog;

    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_invoice_information);
    }

    @Override
    protected void initView() {
        super.initView();
        imgBack = findViewById(R.id.img_toolbar_left);
        tvTitle = findViewById(R.id.tv_toolbar_title);
        tvTitle.setText("开票信息");
        tvInvoiceNum = findViewById(R.id.tv_invoice_num);
        tvInvoiceHead = findViewById(R.id.tv_invoice_head);
        btCommit = findViewById(R.id.bt_commit);
        tvReceiveEmail = findViewById(R.id.tv_receive_email);
        tvTaxNumber = findViewById(R.id.tv_tax_number);
        tvInvoiceContent = findViewById(R.id.tv_invoice_content);
        etReceiveEmail1 = findViewById(R.id.et_receive_email1);
        etReceiveEmail2 = findViewById(R.id.et_receive_email2);
        btCommit.setOnClickListener(this);
        tvInvoiceHead.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        invoiceInfo = (ElectronicInvoiceInfo) getIntent().getSerializableExtra("info");
        position = getIntent().getIntExtra("position", 0);
        // Locale.US forces a '.' decimal point whatever the device locale, so "12.5" becomes
        // "12.50". A missing or non-numeric extra makes parseFloat throw here.
        total = String.format(Locale.US, "%.2f", Float.parseFloat(getIntent().getStringExtra("total")));
        canInvoiceItemInfos = getIntent().getParcelableArrayListExtra("canInvoiceItemInfos");
        userInfo = invoiceInfo.getUserInfo();
        headInfos = invoiceInfo.getHeadInfo();
        headPops = new ArrayList<>();
        for (ElectronicHeadInfo i : headInfos) {
            headPops.add(i.getCustomerName());
        }
        // The first header is the default selection; with no headers the head and tax views stay
        // unset and headInfo stays null.
        headInfo = headInfos.isEmpty() ? null : headInfos.get(0);
        // Re-parses the already formatted total; this format call uses the device's default
        // locale.
        tvInvoiceNum.setText(String.format("%.2f", Float.parseFloat(total)) + " 元");
        tvReceiveEmail.setText(invoiceInfo.getUserInfo().getEmail());
        if (headInfo != null) {
            tvInvoiceHead.setText(headPops.get(0));
            tvTaxNumber.setText(headInfos.get(0).getCustomerCode());
        }
        // Shows the transaction type of the first checked item only, even when several are
        // checked.
        for (CanInvoiceItemInfo i : canInvoiceItemInfos) {
            if (i.isChecked()) {
                tvInvoiceContent.setText(i.getTxnType());
                break;
            }
        }
        showNoticeDialog();
    }

    private void showNoticeDialog() {
        // Backing out of the notice opens DrawerInfoActivity with the same invoice data and tag 1,
        // then closes this screen so it does not stay on the back stack.
        billingNoticeDialog = new BillingNoticeDialog(this, new BillingNoticeDialog.OnBackClickListen() {
            @Override
            public void onBackClick() {
                Intent intent = new Intent(InvoiceInformationActivity.this, DrawerInfoActivity.class);
                intent.putExtra("info", invoiceInfo);
                intent.putExtra("tag", 1);
                startActivity(intent);
                InvoiceInformationActivity.this.finish();
            }
        });
        billingNoticeDialog.showShareDialog();
        billingNoticeDialog.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_toolbar_left) {
            finish();
        } else if (view.getId() == R.id.tv_invoice_head) {
            // The popup lists headPops; the returned index selects the matching entry of headInfos
            // and its tax code.
            new ChooseInvoiceHeadView(InvoiceInformationActivity.this, headPops, new BasePopupWindow.onItemSubmitListener() {
                @Override
                public void onItemSubmit(String str, int index) {
                    tvInvoiceHead.setText(str);
                    headInfo = headInfos.get(index);
                    tvTaxNumber.setText(headInfo.getCustomerCode());
                }
            }).showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (view.getId() == R.id.bt_commit) {
            if (headInfo == null) {
                ToastUtils.showToast(InvoiceInformationActivity.this, "请先选择抬头信息");
                return;
            }
            // Both extra email fields are optional: blank is allowed, but non-blank text must pass
            // Utils.isEmail or the submit stops with a toast.
            if (!TextUtils.isEmpty(etReceiveEmail1.getText().toString().trim())) {
                if (!Utils.isEmail(etReceiveEmail1.getText().toString().trim())) {
                    ToastUtils.showToast(InvoiceInformationActivity.this, "请输入正确的邮箱");
                    return;
                }
            }
            if (!TextUtils.isEmpty(etReceiveEmail2.getText().toString().trim())) {
                if (!Utils.isEmail(etReceiveEmail2.getText().toString().trim())) {
                    ToastUtils.showToast(InvoiceInformationActivity.this, "请输入正确的邮箱");
                    return;
                }
            }

            // getParam reads the device id through TelephonyManager, which needs this permission,
            // so the request is built only once it is granted. Request code 100 ties this call to
            // onRequestPermissionsResult.
            int phoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
            } else {
                showDialog();
                goInvoice(getParam());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Resumes the submit only when this request is granted; a denial does nothing and leaves
        // the user on the form to tap commit again.
        if (requestCode == 100 && permissions.length > 0 && grantResults.length > 0 && permissions[0].equals(Manifest.permission.READ_PHONE_STATE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showDialog();
            goInvoice(getParam());
        }
    }

    private String getParam() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The order part carries the user's name, ID type and number, email and mobile from
        // invoiceInfo.
        InvoiceParamOrder invoiceParamOrder = new InvoiceParamOrder(userInfo.getIdName(), userInfo.getIdType(), userInfo.getIdNo(), userInfo.getEmail(), userInfo.getMobile());
        List<InvoiceParamNotices> invoiceParamNotices = new ArrayList<>();
        // The user's own email is always the first notice, followed by up to two extra non-blank
        // addresses from the form.
        invoiceParamNotices.add(new InvoiceParamNotices("email", userInfo.getEmail()));
        if (!TextUtils.isEmpty(etReceiveEmail1.getText().toString().trim())) {
            invoiceParamNotices.add(new InvoiceParamNotices("email", etReceiveEmail1.getText().toString().trim()));
        }
        if (!TextUtils.isEmpty(etReceiveEmail2.getText().toString().trim())) {
            invoiceParamNotices.add(new InvoiceParamNotices("email", etReceiveEmail2.getText().toString().trim()));
        }
        List<InvoiceParamInvoiceItems> invoiceParamInvoiceItems = new ArrayList<>();
        // Only checked items become invoice lines; each passes its amount twice, along with type,
        // tax rate, sequence and catalog code, plus the fixed strings "0" and "1".
        for (CanInvoiceItemInfo i : canInvoiceItemInfos) {
            if (i.isChecked()) {
                invoiceParamInvoiceItems.add(new InvoiceParamInvoiceItems(i.getTxnAmt(), i.getTxnType(), i.getTaxRate(), "0", i.getCenSeq(), "1", i.getTxnAmt(), i.getCatalogCode()));
            }
        }
        // Header fields come from the selected headInfo, and the card id comes from the card at
        // position.
        InvoiceParamInvoice invoiceParamInvoice = new InvoiceParamInvoice(headInfo.getCustomerName(), headInfo.getCustomerCode(), userInfo.getIdName(), total, invoiceInfo.getCardInfo().get(position).getCardid(), invoiceParamInvoiceItems, headInfo.getCustomerAddress(), headInfo.getCustomerTel(), headInfo.getCustomerBankName(), headInfo.getCustomerBankAccount());
        InvoiceParam invoiceParam = new InvoiceParam(invoiceParamNotices, invoiceParamOrder, invoiceParamInvoice, tm.getDeviceId());
        return new Gson().toJson(invoiceParam);

    }

    /**
     * 提交
     */
    private void goInvoice(String json) {
        Map<String, String> map = new HashMap<>();
        // The whole request travels as one JSON string in a single form field named data.
        map.put("data", json);
        OkHttpHelper.getinstance().post(this, "http://bskj.example:8088/pos/invoice/getTicket",
                map, new NetCallBack() {
                    @Override
                    public void successCallBack(String json) {
                        hideDialog();
                        CanInvoiceInfo info = new Gson().fromJson(json, CanInvoiceInfo.class);
                        if (info != null) {
                            // Status 0 means the invoice was issued: the screen jumps to
                            // BusCardActivity and closes. Any other status shows the server
                            // message and keeps the form open for another try.
                            if (info.getStatus() == 0) {
                                ToastUtils.showToast(InvoiceInformationActivity.this, "开票成功");
                                startActivity(new Intent(InvoiceInformationActivity.this, BusCardActivity.class));
                                InvoiceInformationActivity.this.finish();
                            } else {
                                ToastUtils.showToast(InvoiceInformationActivity.this, info.getMessage());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(String error, int eCode) {
                        hideDialog();
                        ToastUtils.showToast(InvoiceInformationActivity.this, error + eCode);
                    }
                });
    }
}
