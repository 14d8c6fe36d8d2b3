/*
 * Shows one order's details and lets the user act on it: appeal it, refund it, or retry the
 * recharge. initView reads the OrderInfo from the launching intent and calls refreshView.
 * refreshView sets the labels and shows or hides the three action buttons from the order's pay
 * type, status, order type and account type. Each action shows the progress dialog before it sends
 * its request. A successful reply writes a new status into the shared mOrderInfo and calls
 * refreshView again, so the screen moves to the matching state without reloading the order.
 */
package com.welrator.qdtong.activity.order;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrator.qdtong.R;
import com.welrator.qdtong.base.BaseQdtongActivity;
import com.welrator.qdtong.constant.Constant;
import com.welrator.qdtong.model.BackAccountBlance;
import com.welrator.qdtong.model.BackAccountInputParam;
import com.welrator.qdtong.model.BaseResponse;
import com.welrator.qdtong.model.OrderInfo;
import com.welrator.qdtong.net.NetCallBack;
import com.welrator.qdtong.net.OkHttpHelper;
import com.welrator.qdtong.utils.ToastUtils;
import com.welrator.qdtong.utils.Utils;
import com.welrator.qdtong.utils.WebServiceUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * Handles its own clicks: the toolbar back image and all three action buttons register this
 * activity as their listener.
 */
public class OrderDetailActivity extends BaseQdtongActivity implements View.OnClickListener{

    /**
     * The single order this screen renders; the network callbacks change its status in place, so
     * the on-screen state always follows this object.
     */
    private OrderInfo mOrderInfo;
    ImageView imgBack;
    TextView tvTitle;
    protected TextView tvOrderMoney, tvOrderNumber, tvOrderCardId, tvOrderDate, tvOrderPayType, tvOrderTip;
    protected Button btnOrderGoPay, btnOrderAppeal, btnOrderRefund;

    /**
     * The base class's setContentView runs first, then this screen's layout is set.
     */
    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_order_detail);
    }

    /**
     * Every view must be looked up before refreshView runs at the end, because refreshView writes
     * into all of them.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        super.initView();
        imgBack = findViewById(R.id.img_toolbar_left);
        tvTitle = findViewById(R.id.tv_toolbar_title);
        tvOrderMoney = findViewById(R.id.tv_order_money);
        tvOrderNumber = findViewById(R.id.tv_order_number);
        tvOrderCardId = findViewById(R.id.tv_order_card_id);
        tvOrderDate = findViewById(R.id.tv_order_date);
        tvOrderPayType = findViewById(R.id.tv_order_pay_type);
        btnOrderGoPay = findViewById(R.id.btn_order_go_pay);
        btnOrderAppeal = findViewById(R.id.btn_order_appeal);
        btnOrderRefund = findViewById(R.id.btn_order_refund);
        btnOrderGoPay.setOnClickListener(this);
        btnOrderAppeal.setOnClickListener(this);
        btnOrderRefund.setOnClickListener(this);

        imgBack.setOnClickListener(this);
        tvOrderTip = findViewById(R.id.tv_order_tip);
        // The order arrives as a Serializable extra under the key "orderInfo"; refreshView
        // dereferences it straight away.
        mOrderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        refreshView();
    }

    /**
     * Each action branch shows the dialog first; the matching request hides it again from its
     * success or failure callback.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.img_toolbar_left){
            finish();
        }else if(view.getId() == R.id.btn_order_go_pay){
            // Only order types "2" and "3" trigger a recharge; any other type makes the click do
            // nothing, and no dialog is shown.
            if(mOrderInfo.getOrderType().equals("2") || mOrderInfo.getOrderType().equals("3")){
                showDialog();
                etcPay();
            }

        }else if(view.getId() == R.id.btn_order_appeal){
            showDialog();
            appeal();
        }else if(view.getId() == R.id.btn_order_refund){
            showDialog();
            alipayRefund();
        }
    }

    /**
     * Rebuilds the whole screen from mOrderInfo each time it runs, so it is safe to call again
     * after a status change.
     */
    @SuppressLint("SetTextI18n")
    protected void refreshView() {
        tvOrderCardId.setText(mOrderInfo.getShowCard());
        tvOrderNumber.setText(mOrderInfo.getOrderNo());
        // The amount is stored in hundredths, so 1250 becomes 12.5 before Utils.formatFloat
        // formats it and the currency suffix is added.
        tvOrderMoney.setText(Utils.formatFloat((double) mOrderInfo.getAmount() * 0.01) + "元");
        String orderDate = mOrderInfo.getOrderDate();
        // Only the first 19 characters of the date are shown; an empty or shorter date leaves the
        // date view unchanged.
        if(!TextUtils.isEmpty(orderDate) && orderDate.length() >= 19){
            orderDate = orderDate.substring(0, 19);
            tvOrderDate.setText(orderDate);
        }

        // Cash payment, value "3", hides the refund button; an unknown pay type leaves the pay
        // type label untouched.
        switch (mOrderInfo.getPayType()){
            case "1"://'1:支付宝支付; 2:微信支付; 3现金支付',
                tvOrderPayType.setText("支付宝支付");
                break;
            case "2":
                tvOrderPayType.setText("微信支付");
                break;
            case "3":
                tvOrderPayType.setText("现金支付");
                btnOrderRefund.setVisibility(View.GONE);
                break;
            default:

                break;
        }

        // The status decides the title and which buttons and tip are visible; each case sets
        // visibility explicitly, so an earlier state does not leak through.
        switch (mOrderInfo.getStatus()){
            case "1": //待充值
                tvTitle.setText("待充值");
                btnOrderAppeal.setVisibility(View.GONE);
                // Pending orders can be refunded unless they were paid in cash.
                if("3".equals(mOrderInfo.getPayType())){
                    btnOrderRefund.setVisibility(View.GONE);
                }else{
                    btnOrderRefund.setVisibility(View.VISIBLE);
                    btnOrderRefund.setEnabled(true);
                }

                // A pending order offers recharge only for order type "2" with account type "1";
                // onClick also accepts type "3", but in this state that button is hidden.
                if(mOrderInfo.getOrderType().equals("2") &&
                        (mOrderInfo.getAccountType() != null && mOrderInfo.getAccountType().equals("1"))
                ){
                    btnOrderGoPay.setEnabled(true);
                    btnOrderGoPay.setVisibility(View.VISIBLE);
                }else{
                    btnOrderGoPay.setVisibility(View.GONE);
                }
                break;

            // A suspicious order can only be appealed; recharge and refund are both hidden.
            case "2": //可疑订单:显示申诉
                tvTitle.setText("可疑订单");
                btnOrderGoPay.setVisibility(View.GONE);
                btnOrderAppeal.setVisibility(View.VISIBLE);
                btnOrderAppeal.setEnabled(true);
                tvOrderTip.setVisibility(View.VISIBLE);
                btnOrderRefund.setVisibility(View.GONE);
                break;
            case "3": //充值成功
                tvTitle.setText("充值成功");
                btnOrderAppeal.setVisibility(View.GONE);
                tvOrderTip.setVisibility(View.GONE);
                btnOrderGoPay.setVisibility(View.GONE);
                btnOrderRefund.setVisibility(View.GONE);
                break;
            case "4": //退款成功
                tvTitle.setText("退款成功");
                btnOrderAppeal.setVisibility(View.GONE);
                tvOrderTip.setVisibility(View.GONE);
                btnOrderGoPay.setVisibility(View.GONE);
                btnOrderRefund.setVisibility(View.GONE);
                break;

            // Status "5" shows a tip in either branch. Recharge is offered for type "2" with
            // account "1", or for any type "3" order; every other order gets the alternative tip.
            case "5"://待确认
                tvTitle.setText("待确认");
                if( (mOrderInfo.getOrderType().equals("2")
                        && "1".equals(mOrderInfo.getAccountType()))
                        || mOrderInfo.getOrderType().equals("3")
                ){
                    btnOrderGoPay.setVisibility(View.VISIBLE);
                    btnOrderGoPay.setEnabled(true);
                    tvOrderTip.setVisibility(View.VISIBLE);
                    tvOrderTip.setText("提示：由于网络或其他原因，该笔订单充值状态存疑，请点击继续充值按钮尝试重新充值");
                }else{
                    btnOrderGoPay.setVisibility(View.GONE);
                    tvOrderTip.setVisibility(View.VISIBLE);
                    tvOrderTip.setText("提示：由于网络或其他原因，该笔订单充值状态存疑，请尝试通过首页手机扫码充值，连接自助充值设备重新充值");
                }
                break;
            case "6": //申诉处理中
                tvTitle.setText("申诉处理中");
                btnOrderGoPay.setVisibility(View.GONE);
                btnOrderAppeal.setVisibility(View.GONE);
                btnOrderRefund.setVisibility(View.GONE);
                tvOrderTip.setVisibility(View.GONE);
                break;
            // Any other status keeps whatever visibility the layout or an earlier call left.
            default:
                break;
        }
    }

    /**
     * 申诉
     */
    private void appeal(){
        // The server identifies the order to appeal by its order number alone.
        Map<String , String> params = new HashMap<>();
        params.put("orderNo",mOrderInfo.getOrderNo());
        OkHttpHelper.getinstance().post(this, "http://203.0.113.10/bs_pay/api/appealInfo/addAppealInfo", params, new NetCallBack() {
            @Override
            public void successCallBack(String response) {
                hideDialog();
                Gson gson = new Gson();
                BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);
                // A null parse result hides the dialog silently with no toast.
                if(baseResponse != null ){
                    if(baseResponse.getCode().equals("1")){
                        // Setting status "6" locally makes refreshView hide every action, so the
                        // same order cannot be appealed twice from this screen.
                        mOrderInfo.setStatus("6");
                        refreshView();
                        ToastUtils.showToast(OrderDetailActivity.this, "申诉已提交,请耐心等待");
                    }else{
                        ToastUtils.showToast(OrderDetailActivity.this, "申诉请求失败，请重新尝试");
                    }
                }
            }

            @Override
            public void failedCallBack(String errorMsg, int errorCode) {
                hideDialog();
                ToastUtils.showToast(OrderDetailActivity.this, errorMsg + errorCode);
            }
        });
    }

    /**
     * 支付宝退款
     */
    private void alipayRefund(){
        // The body is empty; the order number travels in the URL path instead.
        HashMap<String, String> params = new HashMap<>();
        String url = "http://203.0.113.10/bs_pay/api/alipay/alipay/refund/" + mOrderInfo.getOrderNo();
        OkHttpHelper.getinstance().post(this, url, params, new NetCallBack() {
            @Override
            public void successCallBack(String response) {
                hideDialog();
                Gson gson = new Gson();
                BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);
                if(baseResponse == null ){
                    ToastUtils.showToast(OrderDetailActivity.this, "退款失败");
                    return;
                }
                // On code "1" the order switches to status "4", which hides all actions; no
                // success toast is shown.
                if(baseResponse.getCode().equals("1")){
                    mOrderInfo.setStatus("4");
                    refreshView();
                }else{
                    ToastUtils.showToast(OrderDetailActivity.this, "退款失败");
                }
            }

            @Override
            public void failedCallBack(String errorMsg, int errorCode) {
                hideDialog();
                ToastUtils.showToast(OrderDetailActivity.this, errorMsg + errorCode);
            }
        });
    }

    //继续充值
    protected void etcPay() {
        // Checks the network before building the request and hides the dialog that onClick opened,
        // because no callback will run to hide it.
        if (Utils.isNetworkAvailable(this) == false) {
            ToastUtils.showToast(this, "网络不可用");
            hideDialog();
            return;
        }

        String methodName = "newBraceleteRecharge";

        // Properties are set by position (0, 1, 2, 6, 7); positions 3 to 5 are not set here.
        final BackAccountInputParam backAccountInputParam = new BackAccountInputParam();
        backAccountInputParam.setProperty(0, "YOUR_MERCHANT_ID");

        backAccountInputParam.setProperty(1, mOrderInfo.getCardId());

        // Sends the raw stored amount in hundredths, not the scaled value shown on screen.
        String recharge = String.valueOf(mOrderInfo.getAmount());
        backAccountInputParam.setProperty(2, recharge);

        String tradeSn = mOrderInfo.getOrderNo();
        backAccountInputParam.setProperty(6, tradeSn);

        // The MAC input joins the merchant id, card id, amount and trade number in that order, the
        // same values placed at positions 0, 1, 2 and 6; changing any of those fields means
        // changing this string the same way.
        String x1_en16 = Utils.pas16("YOUR_MERCHANT_ID" + mOrderInfo.getCardId()
                + String.valueOf(mOrderInfo.getAmount()) + tradeSn);
        String x2_en16 = Constant.WORK_KEY;
        // The MAC comes from the padded data and the work key, and is sent at position 7.
        String encryResult = Utils.generateReaderMacKey(x1_en16, x2_en16);
        backAccountInputParam.setProperty(7, encryResult);

        WebServiceUtils.call("http://ws.example:8088/pos/ws/BackAccountService?wsdl", "http://backaccount.service.example/", methodName, "inputParam", backAccountInputParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                hideDialog();
                if (result != null) {
                    // The reply wraps the balance object as its first property, and
                    // BackAccountBlance is built from it.
                    SoapObject soapObject = (SoapObject) result.getProperty(0);
                    BackAccountBlance backaccountObject = new BackAccountBlance(soapObject);
                    // Status 0 counts as success and moves the order to status "3", which hides
                    // all actions.
                    if (backaccountObject != null && backaccountObject.getStatus() == 0) {
                        mOrderInfo.setStatus("3");
                        refreshView();
                        ToastUtils.showToast(OrderDetailActivity.this, "充值成功");
                    }else{
                        ToastUtils.showToast(OrderDetailActivity.this, "充值失败");
                    }
                }
            }

            // An error only closes the dialog; the user gets no message and the order status is
            // left unchanged.
            @Override
            public void onError(Exception e) {
                hideDialog();
            }
        });
    }
}
