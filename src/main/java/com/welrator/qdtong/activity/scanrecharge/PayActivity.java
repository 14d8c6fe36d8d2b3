/*
 * Confirms a recharge order and pays it through Alipay. initData reads the OrderInfo and the isA51
 * flag from the launching intent and shows the amount. The confirm button checks the order and,
 * for some orders, the Bluetooth link, then asks the server for an Alipay order string. ApayTask
 * hands that string to PayTask off the main thread, and a success opens the ETC card list or goes
 * through GoTopUpingActivity. onResume runs the same routing once when the shared static
 * PAY_RESLUT_CODE is 0, and the static ZhangShangChongRechargeActivity.isQuit is cleared when
 * paying starts and set again on resume.
 */
package com.welrator.qdtong.activity.scanrecharge;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welrator.bsitblesdk.BleBusiness;
import com.welrator.qdtong.R;
import com.welrator.qdtong.activity.etc.EtcCardListActivity;
import com.welrator.qdtong.base.BaseQdtongActivity;
import com.welrator.qdtong.model.BaseResponse;
import com.welrator.qdtong.model.OrderInfo;
import com.garvimex.mobile.etcsdk.alipay.PayResult;
import com.welrator.qdtong.net.NetCallBack;
import com.welrator.qdtong.net.OkHttpHelper;
import com.welrator.qdtong.utils.ToastUtils;
import com.welrator.qdtong.utils.Utils;
import com.google.gson.Gson;

import java.util.HashMap;

// 充值调用支付宝支付
public class PayActivity extends BaseQdtongActivity implements View.OnClickListener {
    /**
     * Read from the "isA51" extra with default false; it decides whether a successful payment
     * reopens ZhangShangChongRechargeActivity, and it skips the ETC card list after an Alipay
     * success.
     */
    private boolean isA51;




    protected TextView aiduSum;
    /**
     * Stays "" when no order arrived; otherwise it holds the formatted amount, which is sent as
     * the sum segment of the request path.
     */
    protected String nSum = "";

    protected String data = "";
    protected int payStyle = 1;

    /**
     * Set once in initData and null when the "orderInfo" extra is missing, which the confirm
     * handler checks before paying.
     */
    protected OrderInfo mOrder;

    ImageView imgBack;
    TextView tvTitle;


    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_pay_suer);
    }

    @Override
    public void initView() {
        imgBack = (ImageView) findViewById(R.id.img_toolbar_left);
        tvTitle = ((TextView) findViewById(R.id.tv_toolbar_title));

        tvTitle.setText("确认支付");
        aiduSum = ((TextView) findViewById(R.id.aidu_sum_pay_suer));

        findViewById(R.id.top_up_suer).setOnClickListener(this);
        imgBack.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        super.initData();
        mOrder = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        isA51 = getIntent().getBooleanExtra("isA51", false);
        if (mOrder != null) {
            // The order amount is scaled by 0.01 before formatting, so an amount of 1250 becomes
            // 12.5 before Utils.formatFloat formats it.
            nSum = Utils.formatFloat(mOrder.getAmount() * 0.01);

            aiduSum.setText(nSum);

        }

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_up_suer) {
            // Cleared before paying; onResume sets it back to true when this screen returns.
            ZhangShangChongRechargeActivity.isQuit = false;
            if (mOrder == null) {
                ToastUtils.showToast(PayActivity.this, "订单信息有误");
                finish();
                return;
            }
            // A Bluetooth connection is required only when both the order type and the order
            // source are "1"; other orders pay without one.
            if (!BleBusiness.getInstance(this).isConnect() && mOrder.getOrderType().equals("1")
                    && mOrder.getOrderSource().equals("1")) {
                ToastUtils.showToast(this, "蓝牙未连接");
                return;
            }


            // Only status "0" starts a payment; any other status makes the button do nothing.
            if (mOrder.getStatus().equals("0")) {
                // Hiding first keeps a repeated tap from stacking a second progress dialog.
                hideDialog();
                showDialog();
                // 从服务器上获取支付信息,并支付
                payAlipay(mOrder.getOrderNo(), "1", nSum, mOrder.getUserId());
            }

        } else if (v.getId() == R.id.img_toolbar_left) {
            finish();
        }
    }

    /**
     * Order number, type, sum and user id go into the URL path with an empty body map; on code "1"
     * the reply's message is the order string handed to Alipay.
     */
    private void payAlipay(String orderNo, String type, String sum, String userId) {
        HashMap map = new HashMap();
        OkHttpHelper.getinstance()
                .post(PayActivity.this, "http://203.0.113.10/bs_pay/api/alipay/getAlipayInfo/" + orderNo + "/" + type + "/" + sum + "/" + userId, map
                        , new NetCallBack() {

                            @Override
                            public void successCallBack(String data) {

                                // The dialog is hidden before parsing so it closes on every
                                // outcome, including a null response.
                                hideDialog();

                                BaseResponse response = new Gson().fromJson(data,
                                        BaseResponse.class);

                                if (response != null) {

                                    String code = response.getCode();
                                    if (code.equals("1")) {
                                        //支付宝客户端调用 支付功能
                                        String orderInfo = response.getMessage();
                                        // PayTask.pay blocks until Alipay returns, so it runs in a
                                        // background task rather than in this callback.
                                        ApayTask task = new ApayTask();
                                        task.execute(orderInfo);
                                    } else
                                        ToastUtils.showToast(PayActivity.this, "支付失败");

                                } else
                                    ToastUtils.showToast(PayActivity.this, "支付失败");

                            }

                            @Override
                            public void failedCallBack(String data, int num) {
                                hideDialog();
                                // The toast text is the failure message with the number appended.
                                ToastUtils.showToast(PayActivity.this, data + num);
                            }
                        });


    }

    private class ApayTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayActivity.this);
                // 调用支付接口，获取支付结果
                return alipay.pay(strings[0], true);
            } catch (Exception e) {
                // Any exception yields null, which onPostExecute then receives as the result
                // string.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            PayResult payResult = new PayResult(s);
            // 获取支付结果信息码
            String resultStatus = payResult.getResultStatus();
            // 判断返回状态码
            if (payResult != null && !TextUtils.equals(resultStatus, "8000")) {

                if (TextUtils.equals(resultStatus, "9000")) {

                    // A kiosk top-up (isA51) of an ETC card goes back to the kiosk, which loads it.
                    if (!isA51 && mOrder.getOrderType() != null && mOrder.getOrderType().equals("2")
                            && mOrder.getAccountType() != null && mOrder.getAccountType().equals("1")) {
                        // Orders of type "2" with account type "1" open the card list with
                        // isSuccess and the order, then close this screen.
                        startActivity(new Intent(PayActivity.this, EtcCardListActivity.class)
                                .putExtra("isSuccess",true).putExtra("order",mOrder));
                        finish();
                    } else
                        GoTopUpingActivity();

                }else
                ToastUtils.showToast(PayActivity.this, "支付宝支付失败");

            } else
                ToastUtils.showToast(PayActivity.this, "支付宝支付错误");
        }
    }


    /**
     * Static, so it is shared by every instance; onResume acts only when it is 0 and resets it to
     * -1 so that a result is handled once.
     */
    public static int PAY_RESLUT_CODE = -1;

    /**
     * Kiosk orders start ZhangShangChongRechargeActivity with isSuccess true and keep this screen
     * open; other orders just finish.
     */
    public void GoTopUpingActivity() {
        hideDialog();
        if (mOrder == null) {
            ToastUtils.showToast(PayActivity.this, "订单信息有误");
            return;
        }
        if (isA51) {
            //跳转到安卓51充值页面
            startActivity(new Intent(this, ZhangShangChongRechargeActivity.class).putExtra("isSuccess", true));

        } else
            finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any dialog still showing when the screen comes back, for example after returning
        // from Alipay.
        hideDialog();
        ZhangShangChongRechargeActivity.isQuit = true;
        if (PAY_RESLUT_CODE == 0) {
            PAY_RESLUT_CODE = -1;

            // Same routing as after an Alipay success, except that isA51 is not checked here.
            if (mOrder.getOrderType() != null && mOrder.getOrderType().equals("2")
                    && mOrder.getAccountType() != null && mOrder.getAccountType().equals("1")) {
                startActivity(new Intent(PayActivity.this, EtcCardListActivity.class).
                        putExtra("isSuccess", true).putExtra("order", mOrder));
                finish();
            } else
                GoTopUpingActivity();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and destroy both hide the dialog so it is not left attached to a screen that is
        // going away.
        hideDialog();
    }



}
