/*
 * Lets the user choose a top-up amount for a card or watch, then creates a server order and hands
 * it to PayActivity. initData reads the card id, the balance in cents, the order type, source and
 * account type from the launching Intent. It works out the remaining headroom (max minus balance)
 * and disables the preset buttons that would exceed it. The preset buttons and the custom-amount
 * field share the sum field: changeTextByIndex writes a preset value, and the pay click replaces
 * it with the validated custom entry. On pay, the card label is built, a dialog is shown and
 * createOrder posts the order; its success callback opens PayActivity with the returned OrderInfo.
 */
package com.welrator.qdtong.activity.scanrecharge;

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

import com.welrator.bsitblesdk.BleBusiness;
import com.welrator.qdtong.R;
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

public class CardTopUpActivity extends BaseQdtongActivity implements View.OnClickListener {


    protected TextView cardIdtv;
    protected TextView maxAmount;
    protected TextView amountTv;
    protected TextView tvTopUpName;
    protected CheckedTextView sumTv1;
    protected CheckedTextView sumTv2;
    protected CheckedTextView sumTv3;
    protected CheckedTextView sumTv4;
    protected Button btnPay;
    /**
     * Balance in yuan, derived from the cents extra in initData; it stays 0 when that extra is
     * missing or empty.
     */
    protected double amount;
    protected String cardId;
    protected String orderType;
    protected String orderSource;
    protected String accountType;
    /**
     * Preset buttons in index order 0 to 3, for 50, 100, 200 and 500; changeTextByIndex and
     * setBtnClickFalse both rely on this order, which initData sets up.
     */
    protected ArrayList<CheckedTextView> textViews = new ArrayList<>();
    /**
     * Decides whether initData needs a Bluetooth connection and whether this screen finishes after
     * opening PayActivity.
     */
    private boolean isA51;
    /**
     * Selected amount in yuan as text, e.g. "50.0" from a preset or "30" from the field; when it
     * is null or empty the pay click refuses to create an order.
     */
    private String sum;
    /**
     * Cap in yuan: 5000 when accountType is "1", otherwise 1000; it is only assigned when the
     * amount extra is non-empty, so it stays 0 otherwise.
     */
    private int max;
    protected EditText edtRechargeNum;

    ImageView imgBack;
    private String showCard;
    InputMethodManager imm;
    TextView tvTitle;


    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_top_up_pay);
    }

    @Override
    protected void initView() {
        super.initView();
        imgBack = (ImageView) findViewById(R.id.img_toolbar_left);
        tvTitle = ((TextView) findViewById(R.id.tv_toolbar_title));

        tvTitle.setText("充值金额");
        cardIdtv = ((TextView) findViewById(R.id.aidu_pay_sum));
        maxAmount = ((TextView) findViewById(R.id.max_top_up_amount));
        amountTv = ((TextView) findViewById(R.id.pay_sum_tv));
        tvTopUpName = ((TextView) findViewById(R.id.tv_top_up_name));

        sumTv1 = ((CheckedTextView) findViewById(R.id.sum_50));
        sumTv2 = ((CheckedTextView) findViewById(R.id.sum_100));
        sumTv3 = ((CheckedTextView) findViewById(R.id.sum_200));
        sumTv4 = ((CheckedTextView) findViewById(R.id.sum_500));

        btnPay = ((Button) findViewById(R.id.top_pay));
        edtRechargeNum = ((EditText) findViewById(R.id.edt_recharge_num));

        sumTv1.setOnClickListener(this);
        sumTv2.setOnClickListener(this);
        sumTv3.setOnClickListener(this);
        sumTv4.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        imgBack.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        super.initData();
        // Used by the preset clicks to hide the soft keyboard after taking focus away from the
        // custom field.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        cardId = getIntent().getStringExtra("cardId");
        String amountInfo = getIntent().getStringExtra("amount");
        orderType = getIntent().getStringExtra("orderType");
        orderSource = getIntent().getStringExtra("orderSource");
        accountType = getIntent().getStringExtra("accountType");
        isA51 = getIntent().getBooleanExtra("isA51", false);
        if (!TextUtils.isEmpty(amountInfo))
        //账户余额
        {
            // The extra is in cents, so "12345" gives 123.45 both here and in the formatted label.
            amount = Integer.parseInt(amountInfo) * 0.01;
            amountTv.setText(new DecimalFormat("0.00").format(Float.valueOf(amountInfo) / 100));

            // Example: accountType "1" and a balance of 123.45 give a headroom of 4876.55, shown
            // in the label below.
            if (accountType != null && accountType.equals("1"))
                max = 5000;
            else
                max = 1000;
            //2、设置可充值的最大金额
            maxAmount.setText("当前可充值最大金额" + Utils.formatFloat(max - amount) + "元");

        }
        if (!TextUtils.isEmpty(cardId)) {
            // Order type "2" shows the id without its first four characters followed by ****; any
            // other type shows the id unchanged.
            if (orderType.equals("2")) {
                tvTopUpName.setText("琴岛通卡充值");
                cardIdtv.setText(cardId.substring(4, cardId.length()) + "****");

            } else {
                cardIdtv.setText(cardId);
                tvTopUpName.setText("琴岛通智能手表充值");
            }
        }




        // The order of these adds defines the index mapping used by changeTextByIndex and
        // setBtnClickFalse.
        textViews.add(sumTv1);
        textViews.add(sumTv2);
        textViews.add(sumTv3);
        textViews.add(sumTv4);

        // Without A51, a missing Bluetooth link returns early, so no preset is preselected and the
        // field's focus listener is never installed; with A51, an empty card id has the same
        // effect.
        if (!isA51) {

            if (!BleBusiness.getInstance(this).isConnect()) {
                ToastUtils.showToast(this, "蓝牙未连接");
                return;
            }

        } else {
            if (TextUtils.isEmpty(cardId))
                return;
        }

            // 50 is preselected only when it fits. The ranges then lock the unaffordable presets:
            // a headroom of 120 calls setBtnClickFalse(2), disabling 200 and 500, and a headroom
            // of 500 or more leaves all four enabled.
            if (max - amount >= 50)
                changeTextByIndex(0);
            if (max - amount < 50) {
                setBtnClickFalse(0);
            } else if (max - amount >= 50 && max - amount < 100) {
                setBtnClickFalse(1);
            } else if (max - amount >= 100 && max - amount < 200) {
                setBtnClickFalse(2);
            } else if (max - amount >= 200 && max - amount < 500) {
                setBtnClickFalse(3);
            }


            // Focusing the field unchecks every preset through index -1, which leaves sum
            // unchanged. Losing focus clears the text, so a stale entry is not read on pay.
            edtRechargeNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        changeTextByIndex(-1);
                    } else {
                        edtRechargeNum.setText("");
                    }
                }
            });


    }

    /**
     * Unchecks and makes non-clickable every preset from index m to the end of the list; presets
     * before m are untouched.
     */
    private void setBtnClickFalse(int m) {
        for (int j = m; j < textViews.size(); j++) {
            textViews.get(j).setChecked(false);
            textViews.get(j).setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_toolbar_left) {
            finish();
        } else if (v.getId() == R.id.top_pay) {

            if (TextUtils.isEmpty(cardId)) {
                ToastUtils.showToast(this, "卡异常");
                return;
            }

            // Bluetooth is only checked when orderType is "1" and orderSource is "1".
            if (orderType.equals("1")) {

                if (orderSource.equals("1")) {
                if (!BleBusiness.getInstance(this).isConnect()) {
                    ToastUtils.showToast(this, "蓝牙未连接");
                    return;
                }
                }
            }


                // A typed amount overrides any preset. It must be a multiple of 10, at least 10,
                // at most 990 and within the headroom: with a headroom of 75.5, 80 is rejected and
                // 70 passes. Each rejection also clears sum, which drops an earlier preset as
                // well.
                if (!TextUtils.isEmpty(edtRechargeNum.getText().toString().trim())) {
                    sum = edtRechargeNum.getText().toString().trim();
                    if (Integer.parseInt(sum) < 10 || Integer.parseInt(sum) % 10 != 0) {
                        ToastUtils.showToast(this, "请输入10整数倍钱数");
                        sum = "";
                        return;
                    }
                    if (Integer.parseInt(sum) > 990) {
                        ToastUtils.showToast(this, "单次充值金额不能超过990元");
                        sum = "";
                        return;
                    }
                    if (Integer.parseInt(sum) > (max - amount)) {
                        ToastUtils.showToast(this, "充值金额超过可充值金额");
                        sum = "";
                        return;
                    }
                }


            if (TextUtils.isEmpty(sum)) {
                ToastUtils.showToast(this, "请选择充值金额");
                return;
            }
            // Masking: for order type "2", an id starting with "2660" loses its first four
            // characters, and any other id loses its last four, e.g. "123456789" becomes
            // "12345****"; both then end in ****. Other order types send the id as is.
            if (orderType.equals("2")) {

                if (!cardId.startsWith("2660")) {
                    showCard = cardId.substring(0, cardId.length() - 4) + "****";

                } else
                    showCard = cardId.substring(4, cardId.length()) + "****";
            } else
                showCard = cardId;


            // The dialog stays up until either callback hides it. The amount is sent in cents:
            // "50.0" times 100 gives 5000.0, which is passed to Utils.divide with divisor "1" and
            // 0 as its last argument.
            showDialog();

            // 创建订单
            createOrder(Utils.divide(String.valueOf(Float.parseFloat(sum) * 100), "1", 0),
                    cardId, orderType, showCard, orderSource, accountType);

        } else if (v.getId() == R.id.sum_50) {
            // Clearing focus fires the field's focus listener, which empties the typed text,
            // before the preset is selected.
            edtRechargeNum.clearFocus();
            imm.hideSoftInputFromWindow(edtRechargeNum.getWindowToken(), 0);
            changeTextByIndex(0);
        } else if (v.getId() == R.id.sum_100) {
            edtRechargeNum.clearFocus();
            imm.hideSoftInputFromWindow(edtRechargeNum.getWindowToken(), 0);
            changeTextByIndex(1);
        } else if (v.getId() == R.id.sum_200) {
            edtRechargeNum.clearFocus();
            imm.hideSoftInputFromWindow(edtRechargeNum.getWindowToken(), 0);
            changeTextByIndex(2);
        } else if (v.getId() == R.id.sum_500) {
            edtRechargeNum.clearFocus();
            imm.hideSoftInputFromWindow(edtRechargeNum.getWindowToken(), 0);
            changeTextByIndex(3);
        }
    }


    /**
     * Checks exactly the button at position and unchecks the rest; any other value, such as -1,
     * unchecks all of them and leaves sum as it was.
     */
    protected void changeTextByIndex(int position) {
        for (int i = 0; i < textViews.size(); i++) {
            if (position == i) {
                textViews.get(i).setChecked(true);

            } else {
                textViews.get(i).setChecked(false);

            }
        }
        if (position == 0)
            sum = "50.0";
        else if (position == 1)
            sum = "100.0";
        else if (position == 2)
            sum = "200.0";
        else if (position == 3)
            sum = "500.0";

    }


    /**
     * cardNo receives the masked showCard label, and cardId receives the raw id; the amount is
     * already in cents.
     */
    private void createOrder(String amount, String cardId, String ordertype,
                             String cardNo, String orderSource, String accountType) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", SdkManage.getInstance().getUserID());
        map.put("amount", amount);
        map.put("accountType", accountType);
        map.put("cardId", cardId);
        map.put("orderType", ordertype);
        map.put("orderSource", orderSource);
        map.put("showCard", cardNo);
        // Posts the fields as a form map, with the user id taken from SdkManage.
        OkHttpHelper.getinstance()
                .post(this, "http://203.0.113.10/bs_pay/api/orderInfo/addOrderInfos", map, new NetCallBack() {

                    @Override
                    public void successCallBack(String data) {
                        hideDialog();
                        OrderRespond orderRespond = new Gson().fromJson(data,
                                OrderRespond.class);

                        // A null response only hides the dialog; a response without an order shows
                        // the server's message instead.
                        if (orderRespond != null) {
                            OrderInfo orderInfo = orderRespond.getOrderInfoVo();
                            if (orderInfo != null) {
                                // 跳转到支付页
                                Intent intent = new Intent();
                                intent.setClass(CardTopUpActivity.this, PayActivity.class);

                                intent.putExtra("orderInfo", orderInfo);
                                intent.putExtra("isA51", isA51);
                                // Without A51 this screen finishes, so going back from payment
                                // skips it; with A51 it stays on the stack.
                                if (!isA51) {
                                    startActivity(intent);
                                    finish();

                                } else
                                    startActivity(intent);


                            } else
                                ToastUtils.showToast(CardTopUpActivity.this, orderRespond.getRspMsg().getMessage());

                        }
                    }

                    @Override
                    public void failedCallBack(String data, int num) {
                        hideDialog();
                        // The toast joins the callback's text and number directly.
                        ToastUtils.showToast(CardTopUpActivity.this, data + num);
                    }
                });
    }

}
