/*
 * Runs the cashier screen for one ETC order: it shows the amount due, the voucher deduction and
 * the payment channels the server enables, then starts the chosen payment and routes its result.
 * Voucher state lives in redpackageId, redpackageAmount, orderAmount and the payable amount field,
 * which changeAmount keeps in step. Payment results come back by several paths: onActivityResult
 * for the web-pay and card SDK screens, mHandler for the Alipay thread, and the static wxState set
 * through weixinHandler and read in onResume. Every success or pending result goes through
 * gotoOrderDetail and queryOrder, which ask the server for the order state and then leave for the
 * ETC flow or the result screen.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alipay.share.sdk.openapi.APAPIFactory;
import com.garvimex.mobile.activity.MyWebView;
import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.etcsdk.adapter.PayChannelAdapter;
import com.garvimex.mobile.etcsdk.alipay.PayResult;
import com.garvimex.mobile.etcsdk.data.GetData;
import com.garvimex.mobile.entiy.RedPackage;
import com.garvimex.mobile.etcsdk.utils.ActivityControl;
import com.garvimex.mobile.http.BusinessUtis;
import com.garvimex.mobile.http.HttpsUtils;
import com.garvimex.mobile.http.URLUtils;
import com.garvimex.mobile.interf.CallBackParent;
import com.garvimex.mobile.interf.HttpData;
import com.garvimex.mobile.interf.State;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.MobclickAgent;
import com.garvimex.mobile.utils.ParentFunction;
import com.garvimex.mobile.utils.SharePreferenceUtils;
import com.garvimex.mobile.utils.ToastManager;
import com.garvimex.mobile.widget.CustomDialog;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台：选择支付渠道并处理支付结果
 */
public class WalletPaySelect extends ParentActivity implements View.OnClickListener {
    Button btn3;
    Button btn, btn2;
    Button backBtn;
    /**
     * Message codes for mHandler: the Alipay worker thread posts its raw result under
     * SDK_PAY_FLAG, and SDK_CHECK_FLAG only shows a failure toast.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final int ALIPAY = 0;
    private static final int YINLIAN_PAY = 1;
    private static final int WEIXIN_PAY = 2;
    /**
     * Also serves as the request code for WapPayActivity, so those results reach onActivityResult
     * as request code 3.
     */
    private static final int SOLDAVAN_PAY = 3;
    private static final int ISVISIBILITYGONE = 2;
    private static final int YUNDA_PAY_REQUEST_CODE = 1;
    private static final int XL_SDK_RESULTCODE = 0x16;// 新联SDK返回的 resultCode
    private static final int CUSTOM_REQUESTCODE = 600;// 新联SDK返回的请求码

    String merNo;

    private String etc;
    byte[] myServer;
    String partner_id;
    String partner_name;
    String log_partner_id;
    String order_id;
    String sign_data;
    String mydate;
    int valid_num;
    int webbase;
    double totalAmount;
    Dialog progressdialog;
    Context context;
    Date date = new Date();
    private RadioGroup rdoGp_selectPay;
    private ListView mylistview;
    private TextView txtAmount, txtRedPackage, txtOrderAmount;
    private RedPackage redPackage;
    /* 订单号 */
    String lsOrderNo = "";
    // 记录oldRedPacktionId
    private String oldRedPacketId;
    // 订单原金额
    String orderAmount = "";
    // 实际需要支付金额
    String amount = "";
    /* 订单的ID */
    private String orderSeqNo;
    // /判断是否使用红包
    private CheckBox checkRedPackage;
    // /设置 imageView
    private ImageView btnHeadClose;
    private final String charset = "UTF-8";
    private final String cardAction = "card_pay";
    /**
     * Voucher id and deduction, either taken from the RedPackage extra in onCreate or returned by
     * the voucher screens under request codes 1001 and 1003; the amount must be a decimal string
     * because changeAmount parses it with BigDecimal.
     */
    private String redpackageAmount;
    private String redpackageId;
    private String paidAmount;
    // 为 false 时跳过一次红包请求，用于请求失败后回滚勾选状态
    private boolean isRequest = true;

    /**
     * Binds the views and the voucher checkbox; onCreate relies on these fields, so this must have
     * run by the time super.onCreate returns.
     */
    @Override
    protected void iniView() {
        super.iniView();
        textView6 = (TextView) findViewById(R.id.textView6);// 点击查看支持银行和限额
        mylistview = (ListView) findViewById(R.id.mylistview);
        txtAmount = (TextView) findViewById(R.id.txtAmount);
        txtRedPackage = (TextView) findViewById(R.id.txtRedPackage);
        txtOrderAmount = (TextView) findViewById(R.id.txtOrderAmount);
        checkRedPackage = (CheckBox) findViewById(R.id.checkRedPackage);
        txtShip = (TextView) findViewById(R.id.txtShip);
        txtHeadShip = (TextView) findViewById(R.id.txtHeadShip);
        txtEtcNo = (TextView) findViewById(R.id.txtEtcNo);
        txtCarNo = (TextView) findViewById(R.id.txtCarNo);
        btnHeadClose = (ImageView) findViewById(R.id.btnHeadClose);
        layoutHeadShip = (RelativeLayout) findViewById(R.id.layoutHeadShip);
        tableRow4 = (LinearLayout) findViewById(R.id.tableRow4);
        // Read later in queryOrder: a value of 1 sends every queried result to PayResultActivity
        // instead of the ETC flow.
        whichFuntion = getIntent().getIntExtra("whichFunction", 0);
        // 重置 isPressshop 标记
        SharePreferenceUtils.getInstance(this_context).writeIntConfig("isPressshop", 0);
        // Checked before the listener is attached, so this initial state sends no voucher request
        // to the server.
        checkRedPackage.setChecked(true);
        checkRedPackage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A failed request sets isRequest to false and then reverts the box; that revert
                // fires this listener once, skips the request, and resets the flag so the next
                // user tap is sent again.
                if (isRequest) {
                    changRedPackage(isChecked);// //请求服务器
                }
                isRequest = true;
            }
        });

        txtHeadShip.setText("请您在24小时内完成付款，逾期订单将自动关闭");
        btnHeadClose.setOnClickListener(this);
        txtShip.setOnClickListener(this);
        tableRow4.setOnClickListener(this);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOut();
            }
        }); // back
    }

    /**
     * 优惠券使用情况改变，并改变相应的已付款金额
     *
     * @param pre 代表使用还是不使用优惠券
     */
    private void changRedPackage(final boolean pre) {// true 代表使用
        // pay/cancel
        String type = pre ? "pay" : "cancel";
        // Sends "pay" to apply or "cancel" to release the voucher for this order; only after the
        // server accepts it does changeAmount recompute the payable amount, while on failure the
        // checkbox is put back so the screen matches the server.
        GetData.getInstance().changeRedPackage(this_context, lsOrderNo, redpackageId, type, progress_layout,
                new State() {
                    @Override
                    public void onSuccess(String message) {
                        changeAmount(pre, orderAmount, redpackageAmount);
                    }

                    @Override
                    public void onFailed(String message) {
                        Common.showToast(this_context, "请求失败，请重试");
                        isRequest = false;
                        checkRedPackage.setChecked(!pre);// 回滚勾选状态，isRequest 为 false 时不再发起请求
                    }
                });
    }

    // 改变最后金额
    private void changeAmount(boolean pre, String amount, String reduce) {
        // Example: amount "100.00" and reduce "10.00" give this.amount "90.00"; with pre true the
        // screen shows 90.00, otherwise it shows the original 100.00 and this.amount is reset to
        // orderAmount. A null reduce makes BigDecimal throw, which callers must catch.
        BigDecimal amount1 = new BigDecimal(amount);
        BigDecimal reduce1 = new BigDecimal(reduce);
        BigDecimal subtract = amount1.subtract(reduce1);
        this.amount = subtract + "";
        if (pre) {// 使用
            txtAmount.setText(formatTwoAmount(this.amount) + "元");
            txtRedPackage.setText("代金券已自动抵扣" + redpackageAmount + "元");
        } else {
            // Here amount is the parameter, the original order amount, not the field just assigned
            // above.
            txtAmount.setText(formatTwoAmount(amount) + "元");
            txtRedPackage.setText("使用代金券可抵扣" + redpackageAmount + "元");
            this.amount = orderAmount;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any stored result (0 or above) hides the progress overlay before it is acted on.
        if (wxState > -1) {
            progress_layout.setVisibility(View.GONE);
        }
        if (wxState == 0) {// 微信支付返回页面的处理
            wxState = -1;
            // Success is cleared back to -1 first, so a later resume does not query the order a
            // second time.
            gotoOrderDetail("支付成功", "payed", 4);
        } else if (wxState > 0) {
            cancalOrder();// 取消支付
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 3 share one handling. WapPayActivity is started with SOLDAVAN_PAY,
        // which is 3.
        switch (requestCode) {
            case 1:
                try {
                    // 判断消息码
                    if (resultCode == Activity.RESULT_OK) {
                        gotoOrderDetail("支付成功", "payed", 1);
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        cancalOrder();// 取消支付
                    }
                } catch (Exception e) {
                    MobclickAgent.reportError(this_context, e);
                }

                break;
            case 2:// BACK
                break;
            case 3:
                try {
                    // 判断消息码
                    if (resultCode == Activity.RESULT_OK) {
                        gotoOrderDetail("支付成功", "payed", 1);
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        cancalOrder();// 取消支付
                    }
                } catch (Exception e) {
                    MobclickAgent.reportError(this_context, e);
                }

                break;
            // Result of the card payment SDK: only the XL_SDK_RESULTCODE result carries a status
            // bundle; any other result code is handled as a cancel.
            case CUSTOM_REQUESTCODE:
                switch (resultCode) {
                    case XL_SDK_RESULTCODE:
                        try {
                            Bundle myBundel = data.getExtras();
                            String myTransStatus = myBundel.getString("status");
                            // The status is compared in upper case against SUCCESS and in lower
                            // case against cancel, so both matches ignore case; any other status,
                            // for example "fail", is reported as a failed payment.
                            if ("SUCCESS".equals(myTransStatus.toUpperCase())) {
                                gotoOrderDetail("支付成功", "payed", 1);
                                // SUCCESS
                            } else if ("cancel".equals(myTransStatus.toLowerCase())) {
                                cancalOrder();
                            } else {
                                gotoOrderDetail("支付失败", "fail", 1); // FAIL
                            }
                        } catch (Exception e) {
                            MobclickAgent.reportError(this_context, e);
                        }
                        break;
                    default:
                        cancalOrder();//取消支付
                        break;
                }
                break;
            // The voucher picker returned a new selection; the returned extras replace the current
            // voucher and order fields before confirmRedPackage runs.
            case 1001:
                try {
                    oldRedPacketId = data.getStringExtra("oldRedPacketId");
                    orderSeqNo = data.getStringExtra("orderSeqNo");
                    etc = data.getStringExtra("etc");
                    redpackageId = data.getStringExtra("redpackageId");
                    redpackageAmount = data.getStringExtra("redpackageAmount");
                    confirmRedPackage();
                } catch (Exception e) {
                }
                break;
            case 1002:
                try {
                    // The voucher exchange screen stores 2 under isgetRedPackage when a voucher
                    // was obtained; any other value leaves the flag false and the hint text
                    // unchanged.
                    if (2 == SharePreferenceUtils.getInstance(this_context).readIntConfig("isgetRedPackage", 0)) {
                        isgetRedPackage = true;// 设置红包状态
                        txtShip.setText("优惠提示：您已经完成兑换代金券       去选择 >>");
                    } else {
                        isgetRedPackage = false;
                    }
                } catch (Exception e) {
                    MobclickAgent.reportError(this_context, e);
                }
                break;
            // Same as 1001, but the applied-voucher row is also shown in place of the hint, since
            // a voucher is now selected.
            case 1003:

                try {
                    oldRedPacketId = data.getStringExtra("oldRedPacketId");
                    orderSeqNo = data.getStringExtra("orderSeqNo");
                    etc = data.getStringExtra("etc");
                    redpackageId = data.getStringExtra("redpackageId");
                    redpackageAmount = data.getStringExtra("redpackageAmount");
                    txtShip.setVisibility(View.GONE);
                    tableRow4.setVisibility(View.VISIBLE);
                    confirmRedPackage();
                } catch (Exception e) {
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the views found in iniView exist when the
        // fields below are used.
        setContentView(R.layout.garvimex_wallet_pay_select);
        super.onCreate(savedInstanceState);
        try {
            wxState = -1;
            Intent intent = getIntent();
            style = intent.getIntExtra("style", 0);
            redPackage = (RedPackage) intent.getSerializableExtra("redPackage");
            // Number of vouchers the user holds; with a preselected voucher, a count above zero or
            // style 2 shows the applied-voucher row, otherwise the hint line.
            int redPacketCount = BaseApplication.myinfoobj.getRedPacketCount();
            if (redPackage != null) {
                // 记录oldPacketId
                oldRedPacketId = redPackage.getId() + "";
                redpackageId = redPackage.getId() + "";
                redpackageAmount = redPackage.getRedPacketAmount();
                if (redPacketCount > 0 || 2 == style) {
                    txtShip.setVisibility(View.GONE);
                    tableRow4.setVisibility(View.VISIBLE);
                } else {
                    txtShip.setVisibility(View.VISIBLE);
                    tableRow4.setVisibility(View.GONE);
                }

            } else {// 没有选中，
                txtShip.setVisibility(View.VISIBLE);
                tableRow4.setVisibility(View.GONE);
                // No voucher was passed in, but some are available, so the hint invites the user
                // to pick one and the flag records that.
                if (redPacketCount > 0) {
                    isgetRedPackage = true;// 设置红包状态
                    txtShip.setText("优惠提示：您有可用兑换代金券       去选择 >>");
                }
            }
            /** 订单号 */
            lsOrderNo = intent.getStringExtra("seqNo");
            // Both fields start from the same seqNo extra; orderSeqNo can later be replaced by the
            // voucher picker, while lsOrderNo stays the order sent to payment and queries.
            orderSeqNo = intent.getStringExtra("seqNo");
            /** ETC号 */
            etcNo = intent.getStringExtra("etcNo");
            etc = intent.getStringExtra("etcNo");
            /** 车牌号 */
            plateNum = intent.getStringExtra("plateNum");
            orderAmount = intent.getStringExtra("amount");
            // 订单里面显示的
            txtAmount.setText(formatTwoAmount(orderAmount) + "元");
            txtOrderAmount.setText(formatTwoAmount(orderAmount) + "元");
            txtEtcNo.setText(ParentFunction.myfunction.formatStringAddSpace(etcNo));
            txtCarNo.setText(ParentFunction.myfunction.formatPlatNum(plateNum));
            // Applies the preselected voucher to the displayed total. With no voucher,
            // redpackageAmount is null, BigDecimal throws, and the catch below makes the payable
            // amount equal the order amount.
            changeAmount(true, orderAmount, redpackageAmount);
        } catch (Exception e) {
            MobclickAgent.reportError(this_context, e);
            // Fallback so payment always has an amount: the full order amount without any
            // deduction.
            amount = orderAmount;
        }
        setInitHeadStatus(true, false, true, "收银台", R.color.my_color_16, 0, 0,
                1);
        // 动态请求支付渠道
        getEtcCardPay();
        // 钱包支付中的支付限额
        textView6.setText(Html.fromHtml("<u>查看支持的银行及限额</u>"));
        textView6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WalletPaySelect.this, MyWebView.class);
                intent.putExtra("url", URLUtils.WebUrl + "blanks.html");
                intent.putExtra("title", "支付限额");
                startActivity(intent);

            }
        });

        mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into datalistParamCode because initDataList appends to it
                // in the same order as the adapter's lists.
                String paramCode = datalistParamCode.get(position);
                switch (paramCode) {
                    case "101":// 快捷支付
                        // The result comes back under SOLDAVAN_PAY (3), which onActivityResult
                        // handles the same way as request code 1.
                        Intent xintent = new Intent(this_context, WapPayActivity.class);
                        xintent.putExtra("orderNo", lsOrderNo);
                        xintent.putExtra("amount",amount);
                        xintent.putExtra("offline_notify_url",offline_notify_url);
                        startActivityForResult(xintent, SOLDAVAN_PAY);
                        break;
                    case "102":// 支付宝支付
                        // isZhiFuBaoCan is 1 when the server enables Alipay and 0 when it is under
                        // maintenance; any other value, including -1 before the channel list
                        // loads, does nothing.
                        if (1 == isZhiFuBaoCan) {
                            // Checks for the Alipay client before requesting a signed order, so no
                            // server call is made when the client is missing.
                            boolean zfbInstalled = APAPIFactory.createZFBApi(getApplicationContext(), alipayAppId, false)
                                    .isZFBAppInstalled();
                            if (zfbInstalled) {
                                postAlipay();
                            } else {
                                ToastManager.getInstance().showToast(this_context, "您未安装支付宝客户端，请先安装");
                            }
                        } else if (isZhiFuBaoCan == 0) {
                            ToastManager.getInstance().showToast(this_context, "此支付渠道暂时维护,请稍后重试");
                        }
                        break;
                    case "103":// 微信支付
                        break;
                    case "104":
                        Intent WXintent = new Intent(this_context,WapPayActivity.class);
                        WXintent.putExtra("orderNo", lsOrderNo);
                        WXintent.putExtra("amount",amount);
                        WXintent.putExtra("offline_notify_url",offline_notify_url);
                        startActivityForResult(WXintent, SOLDAVAN_PAY);
                        break;
                }
            }
        });
    }

    /**
     * Walks every network interface and returns the last non-loopback address seen, of any address
     * family; returns an empty string when there is none or listing interfaces fails.
     */
    public String getLocalIpAddress() {
        String ipv4 = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ipv4 = inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
            MobclickAgent.reportError(this_context, ex);
        }
        return ipv4;
    }

    @Override
    public void onClick(View v) {
        // Close hides the top notice; the voucher hint, and the voucher row while a voucher is
        // applied, only show a toast pointing to another app.
        if (v == btnHeadClose) {
            layoutHeadShip.setVisibility(View.GONE);
        } else if (v == txtShip) {
            Common.showToast(this_context, "请下载《高速ETC》使用该功能");
        } else if (v == tableRow4 && checkRedPackage.isChecked()) {
            Common.showToast(this_context, "请下载《高速ETC》使用该功能");
        }
    }

    /**
     * Shows the progress overlay with the given message, records the ETC number of a paid order in
     * preferences, then queries the server for the order state.
     */
    private void gotoOrderDetail(final String message, final String state, final int payType) {
        try {
            progress_layout.setVisibility(View.VISIBLE);
            progress_content.setText(message + ",正在查询订单状态,请稍后");
        } catch (Exception e) {
        }

        // Only the "payed" state stores the ETC number; "pending" and "fail" leave it unchanged.
        if ("payed".equals(state)) {
            SharePreferenceUtils.getInstance(this_context).writeConfig("newPayedEtcNo", etcNo);
        }

        queryOrder(payType, state);

    }

    private void queryOrder(final int payType, final String state) {
        // The handler binds to the calling thread's looper, so callers must be on the main thread;
        // the query runs after a 2000 ms delay.
        Handler handler = new Handler();
        // 延迟 2 秒后查询订单状态
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // payType tells which route reported the result: 1 for the activity-result paths,
                // 2 for Alipay, 4 for WeChat.
                String[][] mystr = { { "seqNo", lsOrderNo }, { "payType", payType + "" }, { "state", state } };

                String myjson = BusinessUtis.requestParams(mystr).toString();

                try {
                    HttpsUtils.sendHttpData(this_context, myjson, URLUtils.HOST + "/app/order/details/query",
                            new CallBackParent(this_context, null) {
                                @Override
                                public void Get_Result(String result) {

                                    try {
                                        JSONObject obj = new JSONObject(result);
                                        JSONObject subObj = obj.getJSONObject("body");

                                        // whichFuntion 为 1 时直接进入支付结果页
                                        if ("success".equals(ParentFunction.myfunction.getString(subObj, "state"))
                                                && whichFuntion != 1) {
                                            gotoEtc();
                                        } else {
                                            gotoOrder(payType);
                                        }

                                    } catch (JSONException e1) {
                                    } finally {
                                        // Hides the overlay after any parsed or unparsed response,
                                        // but only after the navigation call above has been made.
                                        progress_layout.setVisibility(View.GONE);
                                    }

                                }

                                @Override
                                public void Get_Result_faile(JSONObject obj) {
                                    // If the query fails, the user still goes to the result screen
                                    // rather than staying on the cashier.
                                    gotoOrder(payType);
                                }
                            });
                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                }
            }

        }, 2000);
    }

    private void gotoEtc() {
        // Routes a paid order into the ETC flow chosen by the stored etcType: 1 opens the transfer
        // screen, 2 opens card reading, 3 opens the transfer screen only when the reader is
        // already open, and 0 or any other value opens nothing.
        int etcType = SharePreferenceUtils.getInstance(context).readIntConfig("etcType",
                0);// 当前绑定Etc的方式
        switch (etcType) {
            case 0:

                break;
            case 1:
                Intent intent = new Intent(this_context, EtcTranferInfoActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case 2:
                ActivityControl.getInstance().gotoReadEtc(this_context, false, true, false);
                break;
            case 3:
                if (BaseApplication.mReader.isOpened()) {
                    intent = new Intent(this_context, EtcTranferInfoActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    ActivityControl.getInstance().gotoReadEtc(this_context, false, true, false);
                }
                break;
            default:

                break;
        }
        // The cashier always closes here, whichever branch ran.
        finish();
    }

    private void gotoOrder(int payType) {
        // CLEAR_TOP removes any activities above an existing PayResultActivity in the task; the
        // amount passed is the payable amount after any voucher.
        Intent intent = new Intent(this_context, PayResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EtcNo", etcNo);
        intent.putExtra("PlateNo", plateNum);
        intent.putExtra("Amout", amount);
        intent.putExtra("orderNo", lsOrderNo);
        startActivity(intent);
        finish();
    }

    /** 支付宝支付业务 */
    private String alipayAppId = "YOUR_ALIPAY_APP_ID";
    /**
     * Receives the Alipay result from the worker thread in postAlipay; since it is created with
     * the activity, its messages are handled on the main thread.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        gotoOrderDetail("支付成功", "payed", 2);
                    } else {
                        // “8000”代表支付结果等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            gotoOrderDetail("支付结果查询中", "pending", 2);
                        } else {
                            // 其他值判断为支付失败
                            cancalOrder();
                        }
                    }
                    break;
                }
                // Only shows a toast; no order query or cancel follows.
                case SDK_CHECK_FLAG: {
                    Common.showToast(this_context, "支付失败,请重新发起支付");
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };
    private int whichFuntion = 0;
    private String plateNum;
    TextView textView6;
    private LinearLayout tableRow4;
    private TextView txtHeadShip;
    private RelativeLayout layoutHeadShip;
    private TextView txtShip;
    /**
     * Channel states parsed from the server's paramValue; -1 means the list has not loaded, and 2
     * means the channel is hidden.
     */
    private int isBankCan = -1;
    private int isZhiFuBaoCan = -1;
    private int isWeChatCan = -1;
    /**
     * Static so the static weixinHandler can set it: -1 means no result, 0 success, 2 failed or
     * cancelled; onResume acts on it.
     */
    private static int wxState = -1;
    /**
     * Parallel lists filled together by initDataList; the same index in each describes one channel
     * row.
     */
    private ArrayList<String> datalistTitle = new ArrayList<>();
    private ArrayList<String> datablistContent = new ArrayList<>();
    private ArrayList<Integer> datalistDrawable = new ArrayList<Integer>();
    private ArrayList<String> datalistParamCode = new ArrayList<>();
    private TextView txtCarNo;
    private TextView txtEtcNo;
    private Spinner merList;
    private String etcNo;

    private boolean isgetRedPackage = false;

    /**
     * Maps WeChat result codes to wxState: 0 becomes success, while -1, -2 and -3 become 2 with a
     * toast; any other code is ignored and leaves wxState unchanged.
     */
    public static Handler weixinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    wxState = 0;
                    break;
                // -2 为用户取消支付，-1、-3 为支付失败
                case -1:
                    wxState = 2;
                    Common.showToast(this_context, "支付失败,请重新发起支付");
                    break;
                case -2:
                    wxState = 2;
                    Common.showToast(this_context, "取消支付");
                    break;
                case -3:
                    wxState = 2;
                    Common.showToast(this_context, "支付失败，请重试");
                    break;
            }
        }
    };
    String selectPayType = "00";
    String offline_notify_url = "http://203.0.113.10:8080/baseWeb/etc3rd/xl/paycallback";
    String merchant = "merchant";

    int style;

    @Override
    protected void onDestroy() {
        // Clears the voucher-exchange flag so a later cashier does not read a result left by this
        // one.
        SharePreferenceUtils.getInstance(this_context).writeIntConfig("isgetRedPackage", 0);
        super.onDestroy();
    }

    private void goOut() {
        // Confirms leaving an unpaid order: the left button only dismisses the dialog, and the
        // right button dismisses it and closes the cashier.
        final CustomDialog dialog = new CustomDialog(this_context);
        dialog.setlinecolor();
        dialog.setTitle("尚未完成付款");
        dialog.setContentboolean(true);
        dialog.setDetial("24小时内，您可以在 我的订单 中继续支付。");
        dialog.setLeftText("继续支付");
        dialog.setRightText("知道了");
        dialog.setRightOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setLeftOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens the leave dialog, and super is not called for this key, so the default
        // back handling does not run here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goOut();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * 取消支付
     */
    private void cancalOrder() {

    }

    /**
     * 确认使用代金券
     */
    private void confirmRedPackage() {

    }

    /**
     * 获取支付渠道状态
     */
    private void getEtcCardPay() {
        // Shows the overlay, fetches the channel states, rebuilds the list from them and sets a
        // new adapter; on failure the overlay is hidden and the list stays as it was.
        progress_layout.setVisibility(View.VISIBLE);
        GetData.getInstance().getETCCardPay(this,new LinearLayout(this_context),new HttpData() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    datalistTitle.clear();
                    datalistDrawable.clear();
                    datablistContent.clear();
                    JSONObject jsonObject = new JSONObject((String) obj);
                    JSONArray jsonArray = jsonObject.getJSONArray("body");
                    // Only codes 101, 102 and 103 are read; any other entry is skipped, and each
                    // kept entry also sets its channel flag.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject param = jsonArray.getJSONObject(i);
                        String paramCode = param.getString("paramCode");
                        if("102".equals(paramCode)){
                            isZhiFuBaoCan = Integer.valueOf(param.getString("paramValue"));
                            initDataList(paramCode, isZhiFuBaoCan,  R.drawable.garvimex_zhifubao_ico,param, datalistTitle, datablistContent, datalistDrawable);
                        }else if("101".equals(paramCode)){
                            isBankCan = Integer.valueOf(param.getString("paramValue"));
                            initDataList(paramCode, isBankCan,  R.drawable.garvimex_wallet_card_ico,param, datalistTitle, datablistContent, datalistDrawable);
                        }else if("103".equals(paramCode)){
                            isWeChatCan = Integer.valueOf(param.getString("paramValue"));
                            initDataList(paramCode, isWeChatCan, R.drawable.garvimex_dj_weixinpay_ico,param, datalistTitle, datablistContent, datalistDrawable);
                        }
                    }
                    // A fresh adapter is built over the rebuilt lists each time, so the shown rows
                    // match the latest response.
                    mylistview.setAdapter(new PayChannelAdapter(datalistTitle,datalistDrawable,datablistContent,WalletPaySelect.this));
                    progress_layout.setVisibility(View.GONE);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onFailed(String message) {
                progress_layout.setVisibility(View.GONE);
            }
        });
    }
    /**
     * 将支付渠道加入列表，paramValue 为 2 的渠道不显示
     * 
     * @param paramCode 渠道编码
     * @param paramValue 渠道状态
     * @param resource 图标资源
     * @param param 渠道数据
     * @param datalistTitle2 标题列表
     * @param datablistContent2 描述列表
     * @param datalistDrawable2 图标列表
     */
    private void initDataList(String paramCode,int paramValue, int resource, final JSONObject param,
                              ArrayList<String> datalistTitle2, ArrayList<String> datablistContent2,
                              ArrayList<Integer> datalistDrawable2) {
        // Appends one row across all four lists in a fixed order, which keeps item positions
        // aligned with paramCode; value 2 hides the channel.
        if (2 != paramValue) {
            try {
                // The code goes in first, so if a later field is missing, this list holds an entry
                // that the title and description lists lack.
                datalistParamCode.add(paramCode);
                datalistDrawable2.add(resource);
                if ("101".equals(paramCode)) {
                    datalistTitle2.add("银联快捷支付");
                }else{
                    datalistTitle2.add(param.getString("paramNameCn"));
                }
                datablistContent2.add(param.getString("description"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 支付宝支付：获取签名后调起支付宝
     */
    private void postAlipay() {
    	  // Posts the user, payable amount and order number to get a signed Alipay order string,
    	  // then runs the payment on a new thread and hands the result to mHandler.
    	  String[][] mystr = {{"userId", BaseApplication.userId},{"amount", amount},{"seqNo", lsOrderNo}};

        String myjson = BusinessUtis.requestParams(mystr).toString();

        try {
        	HttpsUtils.sendHttpData(this, myjson, URLUtils.HOST+ "/etc3rd/alipay/getSign",
            		new CallBackParent(this, progress_layout) {
						@Override
						public void Get_Result(String result) {

							try {
								JSONObject obj = new JSONObject(result);
								// Only a "success" state starts payment; any other state ends here
								// with nothing shown to the user.
								if ("success".equals(obj.getString("state"))) {
									final String payInfo = getJsonString(obj, "body");
									Common.printLog("服务端返回:" + payInfo);

									// PayTask.pay blocks until the Alipay client returns, which is
									// why it runs off the main thread and reports back through
									// mHandler.
									Runnable payRunnable = new Runnable() {

										@Override
										public void run() {
											// 构造PayTask 对象
											PayTask alipay = new PayTask(this_context);
											// 调用支付接口，获取支付结果
											String result = alipay.pay(payInfo, true);

											Message msg = new Message();
											msg.what = SDK_PAY_FLAG;
											msg.obj = result;
											mHandler.sendMessage(msg);
										}
									};

									// 在子线程中调用支付
									Thread payThread = new Thread(payRunnable);
									payThread.start();

								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

						}
					});
        } catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    /**
     * 银联支付
     */
    private void postUpPay() {
		String[][] mystr = { { "userId", BaseApplication.userId },
				{ "amount", amount }, { "seqNo", lsOrderNo } };

		String myjson = BusinessUtis.requestParams(mystr).toString();

		try {
			HttpsUtils.sendHttpData(this, myjson, URLUtils.HOST
					+ "/etc3rd/xlPay/getSign",
					new CallBackParent(this, progress_layout) {

						@Override
						public void Get_Result(String result) {

							try {
								JSONObject obj = new JSONObject(result);
								if ("success".equals(obj.getString("state"))) {

									JSONObject jsonBody = new JSONObject(
											getJsonString(obj, "body"));

									String pkg = "com.garvimex.mobile.activity";
									String cls = "com.sdhs.xlpay.sdk.UnionpayActivity";

									ComponentName componetName = new ComponentName(pkg, cls);
									Bundle bd = new Bundle();
									Intent intent = new Intent();

									bd.putString("select_pay_type", selectPayType);
									bd.putString("charset",
											getJsonString(jsonBody, "char_set"));
									bd.putString("action", cardAction);
									bd.putString("req_data", getJsonString(jsonBody,"data"));
									bd.putString("req_cert", merchant);
									bd.putString("req_sign",
											getJsonString(jsonBody, "sign"));
									bd.putString("sign_type",
											getJsonString(jsonBody,
													"sign_type"));
									bd.putInt("webbase", webbase);

									intent.putExtras(bd);
									intent.setComponent(componetName);
									startActivityForResult(intent, 600);

								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

						}
					});
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}




}
