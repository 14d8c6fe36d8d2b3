/*
 * Lists the charge records of one card so the user can choose which ones to invoice. A running
 * count and total are kept, and the selection is then passed to InvoiceInformationActivity.
 * initData reads the invoice info and card position and starts the record query. The adapter is
 * bound to the same list that the query callback later refills, so notifyDataSetChanged is enough
 * to show the results. Single taps go through onItemClick and the select-all box through onClick,
 * and both update the item flags and the total. A selection is limited to five records and a total
 * of at most 999.99.
 */
package com.welrator.qdtong.activity.eleinvoice;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrator.qdtong.R;
import com.welrator.qdtong.adatper.InvoiceFromCardAdapter;
import com.welrator.qdtong.base.BaseQdtongActivity;
import com.welrator.qdtong.base.ViewHolder;
import com.welrator.qdtong.model.CanInvoiceInfo;
import com.welrator.qdtong.model.CanInvoiceItemInfo;
import com.welrator.qdtong.model.ElectronicInvoiceInfo;
import com.welrator.qdtong.net.NetCallBack;
import com.welrator.qdtong.net.OkHttpHelper;
import com.welrator.qdtong.utils.ToastUtils;
import com.welrator.qdtong.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InvoiceFromCardActivity extends BaseQdtongActivity implements ViewHolder.OnItemClickListener, View.OnClickListener {
    ImageView imgBack;
    TextView tvTitle;
    RecyclerView rvInformation;
    TextView tvMoneyNum;
    CheckBox checkboxAllSelect;

    /**
     * Shared by the adapter, the query callback and the extra handed to the next screen, so it is
     * cleared and refilled rather than replaced.
     */
    private ArrayList<CanInvoiceItemInfo> canInvoiceItemInfos;
    private InvoiceFromCardAdapter invoiceFromCardAdapter;
    private ElectronicInvoiceInfo invoiceInfo;
    /**
     * Index into invoiceInfo.getCardInfo(). It defaults to 0 when the extra is absent and is
     * forwarded unchanged.
     */
    private int position;
    /**
     * Number of checked records, used by onItemClick to enforce the five-record limit.
     */
    private int checkNum;
    /**
     * Selected amount kept as a decimal string and changed only through Utils.add and
     * Utils.subtract. It is parsed to float just for comparisons and display.
     */
    private String total = "0.00";

    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_invoice_from_card);
    }

    @Override
    protected void initView() {
        super.initView();
        imgBack = (ImageView) findViewById(R.id.img_toolbar_left);
        tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvTitle.setText("开电子发票");
        rvInformation = (RecyclerView) findViewById(R.id.rv_information);
        rvInformation.setLayoutManager(new LinearLayoutManager(this));
        rvInformation.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        tvMoneyNum = (TextView) findViewById(R.id.tv_money_num);
        checkboxAllSelect = (CheckBox) findViewById(R.id.checkbox_all_select);
        checkboxAllSelect.setOnClickListener(this);

        findViewById(R.id.bt_invoice_next).setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        invoiceInfo = (ElectronicInvoiceInfo) getIntent().getSerializableExtra("info");
        position = getIntent().getIntExtra("position", 0);
        canInvoiceItemInfos = new ArrayList<>();
        showDialog();
        // The card id comes from the card at the given position in the passed invoice info.
        getInfo(invoiceInfo.getCardInfo().get(position).getCardid());
        tvMoneyNum.setText("0.00");
        invoiceFromCardAdapter = new InvoiceFromCardAdapter(this, R.layout.item_invoice_from_card, canInvoiceItemInfos);
        invoiceFromCardAdapter.setOnClickListen(this);
        rvInformation.setAdapter(invoiceFromCardAdapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_toolbar_left) {
            finish();
        } else if (view.getId() == R.id.bt_invoice_next) {
            // Next needs at least one bound header and a positive total. The whole list, unchecked
            // records included with their flags, is forwarded together with the total and
            // position.
            if (invoiceInfo.getHeadInfo() == null || invoiceInfo.getHeadInfo().size() == 0) {
                ToastUtils.showToast(this, "请先绑定抬头");
                return;
            }
            if (Float.parseFloat(total) <= 0) {
                ToastUtils.showToast(this, "请先选择");
                return;
            }
            Intent intent = new Intent(this, InvoiceInformationActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("info", invoiceInfo);
            intent.putExtra("total", total);
            intent.putParcelableArrayListExtra("canInvoiceItemInfos", canInvoiceItemInfos);
            startActivity(intent);
        } else if (view.getId() == R.id.checkbox_all_select) {
            // Select-all is refused, and the box unchecked again, when there are more than five
            // records or their sum exceeds 999.99. For example, amounts of 300.00, 400.00 and
            // 350.00 sum to 1050.00, so nothing gets selected.
            if (checkboxAllSelect.isChecked()) {
                if (canInvoiceItemInfos.size() > 5) {
                    ToastUtils.showToast(this, "总额须小于1000并且选择不能超过5条");
                    checkboxAllSelect.setChecked(false);
                } else {
                    String temp = "0.00";
                    for (CanInvoiceItemInfo item : canInvoiceItemInfos) {
                        temp = Utils.add(temp, item.getTxnAmt());
                    }
                    if (Float.parseFloat(temp) > 999.99) {
                        ToastUtils.showToast(this, "总额须小于1000并且选择不能超过5条");
                        checkboxAllSelect.setChecked(false);
                    } else {
                        total = temp;
                        // Displays the total with two decimals, e.g. a total of "12.5" shows as
                        // 12.50.
                        tvMoneyNum.setText(String.format("%.2f", Float.parseFloat(total)));
                        for (CanInvoiceItemInfo item : canInvoiceItemInfos) {
                            item.setChecked(true);
                        }
                        invoiceFromCardAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // Unchecking the box clears every flag and resets both the total and the count to
                // zero.
                total = "0.00";
                checkNum = 0;
                tvMoneyNum.setText(String.format("%.2f", Float.parseFloat(total)));
                for (CanInvoiceItemInfo item : canInvoiceItemInfos) {
                    item.setChecked(false);
                }
                invoiceFromCardAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 刷新选择状态
     */
    private void refreshAllCheckState() {
        // The box ends checked only if every record is checked. The first unchecked record clears
        // it and stops the loop, and an empty list leaves it checked.
        for (int i = 0; i < canInvoiceItemInfos.size(); i++) {
            if (!canInvoiceItemInfos.get(i).isChecked()) {
                checkboxAllSelect.setChecked(false);
                return;
            }
        }
        checkboxAllSelect.setChecked(true);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Unchecking subtracts the record's amount and decrements the count. Checking is refused
        // when five are already selected or the new total would exceed 999.99. For example, 900.00
        // plus 120.00 gives 1020.00, so it toasts and leaves the flag unchanged. The list is then
        // redrawn from the unchanged data.
        boolean checked = canInvoiceItemInfos.get(position).isChecked();
        if (checked) {
            checkNum -= 1;
            total = Utils.subtract(total, canInvoiceItemInfos.get(position).getTxnAmt());
        } else {
            if (checkNum == 5) {
                ToastUtils.showToast(this, "总额须小于1000并且选择不能超过5条");
                invoiceFromCardAdapter.notifyDataSetChanged();
                return;
            }
            String temp = Utils.add(total, canInvoiceItemInfos.get(position).getTxnAmt());
            if (Float.parseFloat(temp) > 999.99) {
                ToastUtils.showToast(this, "总额须小于1000并且选择不能超过5条");
                invoiceFromCardAdapter.notifyDataSetChanged();
                return;
            } else {
                total = temp;
            }
            checkNum += 1;
        }
        // The flag is flipped only after the limits pass. The select-all box and the total text
        // are then brought in line with it.
        canInvoiceItemInfos.get(position).setChecked(!checked);
        refreshAllCheckState();
        tvMoneyNum.setText(String.format("%.2f", Float.parseFloat(total)));


    }

    /**
     * Queries the charge records for the card id. A parsed reply always clears the list first and
     * refills it only on status 0, so an error status leaves an empty list. The adapter is
     * notified in both cases.
     */
    private void getInfo(String cardrecordid) {
        Map<String, String> mars = new HashMap<>();
        mars.put("cardId", cardrecordid);
        String url = "http://invoice.example:8088/pos/invoice/queryChargeRecord";
        OkHttpHelper.getinstance().post(this, url, mars, new NetCallBack() {
            @Override
            public void successCallBack(String data) {
                hideDialog();
                CanInvoiceInfo bean = new Gson().fromJson(data, CanInvoiceInfo.class);
                if (null != bean) {
                    canInvoiceItemInfos.clear();
                    if (bean.getStatus() == 0) {
                        canInvoiceItemInfos.addAll(bean.getRecords());
                        // More than five records can never all be selected within the limit, so
                        // the select-all box is hidden in that case.
                        checkboxAllSelect.setVisibility(canInvoiceItemInfos.size() > 5 ? View.INVISIBLE : View.VISIBLE);
                    } else {
                        ToastUtils.showToast(InvoiceFromCardActivity.this, bean.getMessage());
                    }
                    invoiceFromCardAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failedCallBack(String error, int state) {
                hideDialog();
                // The error text and the state number are concatenated directly into a single
                // toast.
                ToastUtils.showToast(InvoiceFromCardActivity.this, error + state);
            }
        });
    }
}
