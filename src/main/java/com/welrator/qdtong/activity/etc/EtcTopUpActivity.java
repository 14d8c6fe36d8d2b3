/*
 * Lets the user choose a top-up amount for a card and creates a payment order on the server before
 * moving on to PayActivity. The amount comes from one of four preset buttons or from a typed
 * value. initData reads the card and the current balance (in cents) from the launching Intent and
 * disables any preset that would push the balance past 5000. The shared field sum holds the chosen
 * amount as a yuan string: presets set it, focusing the text box clears it, and at pay time typed
 * text overrides it. A successful order response opens PayActivity and closes this screen.
 */
package com.welrator.qdtong.activity.etc;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrator.qdtong.R;
import com.welrator.qdtong.activity.scanrecharge.PayActivity;
import com.welrator.qdtong.base.BaseQdtongActivity;
import com.welrator.qdtong.model.OrderInfo;
import com.welrator.qdtong.model.OrderRespond;
import com.welrator.qdtong.net.NetCallBack;
import com.welrator.qdtong.net.OkHttpHelper;
import com.welrator.qdtong.utils.SdkManage;
import com.welrator.qdtong.utils.ToastUtils;
import com.welrator.qdtong.utils.Utils;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EtcTopUpActivity extends BaseQdtongActivity implements View.OnClickListener {
    ImageView imgBack;
    TextView tvTitle;
    protected TextView cardIdtv, maxAmount, amountTv;
    protected CheckedTextView sumTv1, sumTv2, sumTv3, sumTv4;
    protected EditText edtEtcRechargeNum;
    protected Button btnEtcPay;
    /**
     * These come from Intent extras and are forwarded unchanged to the order request.
     */
    protected String cardId, orderType, orderSource, accountType;
    /**
     * Current balance in yuan, taken from the "amount" extra in cents; it stays 0 when the extra
     * is missing, which leaves the full 5000 headroom.
     */
    protected double amount;
    /**
     * Preset buttons in ascending order: 50, 100, 200, 500. changeTextByIndex and setBtnClickFalse
     * index into this list, so the add order in initData must match the amounts.
     */
    protected ArrayList<CheckedTextView> textViews = new ArrayList<>();
    InputMethodManager imm;
    /**
     * sum is the chosen amount in yuan as text, for example "100.0" from a preset or "300" when
     * typed; empty means nothing is chosen.
     */
    private String showCard, sum;

    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_etc_top_up);
    }

    @Override
    protected void initView() {
        super.initView();
        imgBack = (ImageView) findViewById(R.id.img_toolbar_left);
        tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvTitle.setText("充值金额");
        cardIdtv = (TextView) findViewById(R.id.aidu_pay_sum);
        maxAmount = (TextView) findViewById(R.id.max_top_up_amount);
        amountTv = (TextView) findViewById(R.id.pay_sum_tv);
        sumTv1 = (CheckedTextView) findViewById(R.id.sum_50);
        sumTv2 = (CheckedTextView) findViewById(R.id.sum_100);
        sumTv3 = (CheckedTextView) findViewById(R.id.sum_200);
        sumTv4 = (CheckedTextView) findViewById(R.id.sum_500);
        edtEtcRechargeNum = (EditText) findViewById(R.id.edt_etc_recharge_num);
        btnEtcPay = (Button) findViewById(R.id.btn_etc_pay);
        sumTv1.setOnClickListener(this);
        sumTv2.setOnClickListener(this);
        sumTv3.setOnClickListener(this);
        sumTv4.setOnClickListener(this);
        btnEtcPay.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        cardId = getIntent().getStringExtra("cardId");
        String amount1 = getIntent().getStringExtra("amount");
        orderType = getIntent().getStringExtra("orderType");
        orderSource = getIntent().getStringExtra("orderSource");
        accountType = getIntent().getStringExtra("accountType");
        if (!TextUtils.isEmpty(amount1)) {
            // Example: extra "123456" gives amount 1234.56, the balance text shows "1234.56", and
            // the limit text shows 3765.44.
            amount = Integer.parseInt(amount1) * 0.01;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String p = decimalFormat.format(Float.valueOf(amount1) / 100);
            amountTv.setText(p);
            maxAmount.setText("当前可充值最大金额" + Utils.formatFloat(5000 - amount) + "元");
        }
        if (!TextUtils.isEmpty(cardId)) {
            // Shows the card number without its first four characters, followed by a mask.
            cardIdtv.setText(cardId.substring(4, cardId.length()) + "****");
        }
        textViews.add(sumTv1);
        textViews.add(sumTv2);
        textViews.add(sumTv3);
        textViews.add(sumTv4);

        // Preselects 50 whenever at least 50 can still be added, so sum starts out non-empty.
        if (5000 - amount >= 50) {
            changeTextByIndex(0);
        }

        // 超过可充值金额的固定金额按钮不可点击

        if (5000 - amount < 50) {
            setBtnClickFalse(0);
        } else if (5000 - amount >= 50 && (5000 - amount < 100)) {
            setBtnClickFalse(1);
        } else if (5000 - amount >= 100 && (5000 - amount < 200)) {
            // Example: a balance of 4880 leaves 120 and lands here, so 200 and 500 are unchecked
            // and made unclickable.
            setBtnClickFalse(2);
        } else if (5000 - amount >= 200 && (5000 - amount < 500)) {
            // With 500 or more headroom no branch runs, and all four presets stay usable.
            setBtnClickFalse(3);
        }
        edtEtcRechargeNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Focusing the box unchecks every preset and empties sum, so only a typed value
                // counts. Leaving the box empties the text, so a later preset choice is not
                // overridden at pay time.
                if (b) {
                    changeTextByIndex(-1);
                } else {
                    edtEtcRechargeNum.setText("");


                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_toolbar_left) {
            finish();
        } else if (v.getId() == R.id.sum_50) {
            // Clearing focus first fires the focus listener, which empties the typed text. The pay
            // handler reads the text before sum, so leftover text would otherwise replace the
            // preset.
            edtEtcRechargeNum.clearFocus();
            imm.hideSoftInputFromWindow(edtEtcRechargeNum.getWindowToken(), 0);
            changeTextByIndex(0);
        } else if (v.getId() == R.id.sum_100) {
            edtEtcRechargeNum.clearFocus();
            imm.hideSoftInputFromWindow(edtEtcRechargeNum.getWindowToken(), 0);
            changeTextByIndex(1);
        } else if (v.getId() == R.id.sum_200) {
            edtEtcRechargeNum.clearFocus();
            imm.hideSoftInputFromWindow(edtEtcRechargeNum.getWindowToken(), 0);
            changeTextByIndex(2);
        } else if (v.getId() == R.id.sum_500) {
            edtEtcRechargeNum.clearFocus();
            imm.hideSoftInputFromWindow(edtEtcRechargeNum.getWindowToken(), 0);
            changeTextByIndex(3);
        } else if (v.getId() == R.id.btn_etc_pay) {
            if (TextUtils.isEmpty(cardId)) {
                ToastUtils.showToast(this, "卡异常");
                return;
            }
            // Typed text takes priority over a preset. It must be a whole number that is at least
            // 100, a multiple of 100, at most 900 and within the remaining headroom; each failure
            // resets sum and stops.
            if (!TextUtils.isEmpty(edtEtcRechargeNum.getText().toString().trim())) {
                sum = edtEtcRechargeNum.getText().toString().trim();
                if (!(Integer.parseInt(sum) >= 100 && Integer.parseInt(sum) % 100 == 0)) {
                    ToastUtils.showToast(this, "请输入100整数倍钱数");
                    sum = "";
                    return;
                }

                if (Integer.parseInt(sum) > 900) {
                    ToastUtils.showToast(this, "单次充值金额不能超过900元");
                    sum = "";
                    return;
                }
                if (Integer.parseInt(sum) > 5000 - amount) {
                    ToastUtils.showToast(this, "充值金额超过可充值金额");
                    sum = "";
                    return;
                }
            }
            // This is reached when nothing was typed and no preset is checked, for example after
            // focusing the box or when every preset is disabled.
            if (TextUtils.isEmpty(sum)) {
                ToastUtils.showToast(this, "请选择充值金额");
                return;
            }
            // For orderType "2", the display number drops the last four digits and appends "****";
            // for cards starting with "2660" it drops the first four instead. Other order types
            // send the full card ID.
            if (orderType.equals("2")) {
                if (!cardId.startsWith("2660")) {
                    showCard = cardId.substring(0, cardId.length() - 4) + "****";
                } else {
                    showCard = cardId.substring(4, cardId.length()) + "****";
                }
            } else {
                showCard = cardId;
            }
            showDialog();
            // Converts yuan to cents: "500.0" becomes 50000.0, and its string goes through
            // Utils.divide with "1" and 0 to form the amount field. showDialog here is matched by
            // hideDialog in both callbacks.
            createOrder(Utils.divide(String.valueOf(Float.parseFloat(sum) * 100), "1", 0), cardId, orderType, showCard, orderSource, accountType);
        }
    }

    /**
     * Unchecks and disables the button at index and every later one, which relies on textViews
     * being in ascending amount order.
     */
    private void setBtnClickFalse(int index) {
        for (int i = index; i < textViews.size(); i++) {
            textViews.get(i).setChecked(false);
            textViews.get(i).setClickable(false);
        }
    }

    /**
     * Checks only the button at index and sets sum to its yuan value; -1 unchecks all and empties
     * sum. Indices outside -1..3 uncheck all and leave sum unchanged.
     */
    protected void changeTextByIndex(int index) {
        for (int i = 0; i < textViews.size(); i++) {
            if (index == i) {
                textViews.get(i).setChecked(true);
            } else {
                textViews.get(i).setChecked(false);
            }
        }
        if (index == -1) {
            sum = "";
        } else if (index == 0) {
            sum = "50.0";
        } else if (index == 1) {
            sum = "100.0";
        } else if (index == 2) {
            sum = "200.0";
        } else if (index == 3) {
            sum = "500.0";
        }
    }

    /**
     * Posts the order fields as a map. sum here is already in cents, and mCardNo is sent as the
     * showCard field.
     */
    private void createOrder(String sum, String cardId, String orderType, String mCardNo, String orderSource, String accountType) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", SdkManage.getInstance().getUserID());
        map.put("amount", sum);
        map.put("accountType", accountType);
        map.put("cardId", cardId);
        map.put("orderType", orderType);
        map.put("orderSource", orderSource);
        map.put("showCard", mCardNo);
        OkHttpHelper.getinstance().post(this, "http://203.0.113.10/bs_pay/api/orderInfo/addOrderInfos", map, new NetCallBack() {
            @Override
            public void successCallBack(String msg) {
                hideDialog();
                OrderRespond orderRespond = new Gson().fromJson(msg, OrderRespond.class);
                // A parsed response that carries an order means success: PayActivity receives the
                // order with isA51 false, and this screen closes so Back skips it. Without an
                // order, the server's message is shown instead.
                if (orderRespond != null) {
                    OrderInfo orderInfo = orderRespond.getOrderInfoVo();
                    if (orderInfo != null) {
                        Intent intent = new Intent();
                        intent.setClass(EtcTopUpActivity.this, PayActivity.class);
                        intent.putExtra("orderInfo", orderInfo);
                        intent.putExtra("isA51", false);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtils.showToast(EtcTopUpActivity.this, orderRespond.getRspMsg().getMessage());
                    }

                }
            }

            @Override
            public void failedCallBack(String msg, int code) {
                hideDialog();
                // The error text is the message with the code appended directly after it.
                ToastUtils.showToast(EtcTopUpActivity.this, msg + code);
            }
        });

    }
}
