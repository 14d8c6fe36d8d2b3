/*
 * Shows the details of one ETC recharge order and offers the next action for it. iniView binds the
 * views, reads the order number, an optional state and the pay type from the launching Intent, and
 * one second later posts them to the order-details endpoint. The response fills the status header,
 * the card, plate and amount rows and the invoice section, and changeUI picks which buttons show
 * and what they say. The click handlers submitCancel and submitOrder branch on orderState: a
 * "success" order offers recharge-again or return-home, and any other state offers cancel (after a
 * confirm dialog) or a red-packet lookup that leads into wallet payment. orderState is set from
 * the Intent and then overwritten by each details response, so the buttons always follow the
 * latest server state.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.garvimex.mobile.activity.MyWebView;
import com.garvimex.mobile.application.AppManager;
import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.etcsdk.data.GetData;
import com.garvimex.mobile.etcsdk.entity.ObjOrder;
import com.garvimex.mobile.entiy.RedPackage;
import com.garvimex.mobile.etcsdk.utils.ActivityControl;
import com.garvimex.mobile.http.BusinessUtis;
import com.garvimex.mobile.http.HttpsUtils;
import com.garvimex.mobile.http.URLUtils;
import com.garvimex.mobile.interf.CallBackParent;
import com.garvimex.mobile.interf.HttpData;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.MobclickAgent;
import com.garvimex.mobile.utils.ParentFunction;
import com.garvimex.mobile.utils.ToastManager;
import com.garvimex.mobile.widget.CustMenudialog;
import com.garvimex.mobile.widget.CustomDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EtcOrderDetailsActivity extends ParentActivity {
    /**
     * Comes from the Intent extra "style" (default 0). The write-card prompt is shown only when
     * this is 33 and the loaded order state is "success".
     */
    int style;
    /**
     * Delay in milliseconds between iniView and sending the details request.
     */
    private static final int POST_DELAYED_ONETHOUSAND = 1000;


    TextView userPhone;
    TextView userName;
    TextView content;
    TextView state;
    TextView mianOrderNo;
    TextView createTime;
    TextView address;
    TextView stateContent;
    AutoCompleteTextView invoiceHeader;
    private LinearLayout layoutInvoiceHead;
    private LinearLayout layoutInvoiceInfo;
    private LinearLayout layoutInviceAddress;
    LinearLayout linearBtn;
    TextView bottomtv;
    private TextView txtInvoicestatus;
    private TextView txtInvoicetaxId;
    private TextView txtInvoiceAddress;
    private TextView txtInvoicePhone;
    private TextView txtInvoiceHead;
    private TextView txtInvoiceType;
    private TextView txtInvoicestatusTxt;

    String lsCreateTime;
    private Button btnCancel;
    private Button btnPay;
    String orderTotalAmount;
    ScrollView scrolayoutContent;
    TextView totalMoney;
    TextView cardSize;
    private TextView orderDetailCardNo;
    private TextView orderDetailPlatNum;
    private TextView orderDetailOrderAmount;
    private TextView orderDetailRedPackageAmount;
    private TextView orderDetailActualPaymentAmount;
    private TableRow layoutRedPackage;
    /**
     * Adapter that binds each ObjOrder in dataList to an item row, reusing rows through a tag-held
     * holder.
     */
    LTKAdapter ltkAdapter = new LTKAdapter();
    private List<ObjOrder> dataList = new ArrayList<>();
    String orderNo;
    /**
     * Starts empty, then takes the Intent extra "orderState" (empty when the extra is absent), and
     * is overwritten by the "state" field of the details response. changeUI, submitOrder and
     * submitCancel all branch on it.
     */
    private String orderState = "";
    /**
     * Sent with the details query only when orderState is non-empty. Defaults to 1 when the extra
     * is missing.
     */
    int payType = 1;
    /**
     * Card number and plate from the "etc" item of the details response, handed to PreChangeEtc on
     * recharge-again. They stay empty when the response has no such item.
     */
    private String tempEtcNo = "";
    private String tempPlateNum = "";
    /**
     * Set only when the red-packet response carries a "userRedPacket" object. Otherwise it keeps
     * its earlier value (null at first) and is still passed to WalletPaySelect.
     */
    private RedPackage redPackage;
    private String payableAmount;
    private String seqNo;
    /**
     * JSON keys shared by the request builders and the response parsers.
     */
    private static final String SEQNO = "seqNo";
    private static final String STATE = "state";
    private static final String ETCCODE = "ETCCode";
    private static final String PLATENUM = "plateNum";
    private static final String PAYABLEAMOUNT = "payableAmount";
    private String plateNum;
    private String etcNo;
    RelativeLayout footerView;
    RelativeLayout relat1;
    TextView tvLine;
    public static final int REQUEST_DETAILS_RESULT = 2;
    public static final int CANCEL_RESULT = 1;
    /**
     * Copy of the response's "state" field, taken at the same moment orderState is refreshed.
     */
    String ticketState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the parent's onCreate runs. progress_layout and btn_back, used
        // just below, are fields of ParentActivity.
        setContentView(R.layout.garvimex_layout_order_details);
        super.onCreate(savedInstanceState);
        // The progress overlay stays visible while the delayed details request is pending.
        // CallBackParent receives the same layout.
        progress_layout.setVisibility(View.VISIBLE);
        // Focus is moved onto the back button, so no input field, such as the invoice
        // AutoCompleteTextView, begins with focus.
        btn_back.setFocusable(true);
        btn_back.setFocusableInTouchMode(true);
        btn_back.requestFocus();
    }

    @Override
    protected void iniView() {
        super.iniView();
        txtInvoicestatusTxt = (TextView) findViewById(R.id.statusTxt);
        txtInvoicestatus = (TextView) findViewById(R.id.txtInvoicestatus);
        txtInvoicetaxId = (TextView) findViewById(R.id.txtInvoicetaxId);
        txtInvoiceAddress = (TextView) findViewById(R.id.txtInvoiceAddress);
        txtInvoicePhone = (TextView) findViewById(R.id.txtInvoicePhone);
        txtInvoiceHead = (TextView) findViewById(R.id.txtInvoiceHead);
        txtInvoiceType = (TextView) findViewById(R.id.txtInvoiceType);
        layoutInvoiceInfo = (LinearLayout) findViewById(R.id.layoutInvoiceInfo);
        layoutInviceAddress = (LinearLayout) findViewById(R.id.layoutInviceAddress);
        layoutInvoiceHead = (LinearLayout) findViewById(R.id.layoutInvoiceHead);
        // The invoice block starts hidden. Only an "etcInvoice" item whose ticketType is not "0"
        // reveals it, and a block still hidden after parsing is labelled as no invoice.
        layoutInvoiceInfo.setVisibility(View.GONE);

        userName = (TextView) findViewById(R.id.user_name);
        content = (TextView) findViewById(R.id.content);
        invoiceHeader = (AutoCompleteTextView) findViewById(R.id.auto);
        state = (TextView) findViewById(R.id.state);
        mianOrderNo = (TextView) findViewById(R.id.mianOrderNo);
        createTime = (TextView) findViewById(R.id.createTime);
        stateContent = (TextView) findViewById(R.id.state_content);
        address = (TextView) findViewById(R.id.address);
        linearBtn = (LinearLayout) findViewById(R.id.layout_button);
        btnCancel = (Button) findViewById(R.id.cancel);
        btnPay = (Button) findViewById(R.id.pay);
        scrolayoutContent = (ScrollView) findViewById(R.id.scrolayout_content);
        orderDetailCardNo = (TextView) findViewById(R.id.card_no);
        orderDetailPlatNum = (TextView) findViewById(R.id.cph);
        orderDetailOrderAmount = (TextView) findViewById(R.id.txtOrderAmount);
        orderDetailRedPackageAmount = (TextView) findViewById(R.id.txtRedPackageAmount);
        orderDetailActualPaymentAmount = (TextView) findViewById(R.id.txtActualPaymentAmount);
        layoutRedPackage = (TableRow) findViewById(R.id.layoutRedPackage);

        setInitHeadStatus(true, false, true, "订单详情", R.color.my_color_16, 0, 0,
                1);
        Intent intent = getIntent();
        // All launch parameters come from the Intent. A missing "seqNo" leaves orderNo null, and
        // it is sent that way.
        style = intent.getIntExtra("style", 0);
        orderNo = intent.getStringExtra(SEQNO);
        orderState = (intent.getStringExtra("orderState") == null) ? "" : intent.getStringExtra("orderState");
        payType = intent.getIntExtra("payType", 1);
        try {
            // Builds the request body. When a state is known it sends three pairs, for example
            // orderState "pending" with payType 1 gives seqNo, state "pending" and payType "1".
            // When the state is empty it sends seqNo alone.
            final String jsonStr = (orderState.length() > 0) ? BusinessUtis.requestParams(
                    new String[][]{{SEQNO, orderNo}, {STATE, orderState},
                            {"payType", String.valueOf(payType)}})
                    .toString() : BusinessUtis
                    .requestParams(new String[][]{{SEQNO, orderNo}}).toString
                            ();
            // The request runs from a Handler on the current thread's looper 1000 ms later. The
            // callback therefore updates views directly.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpsUtils.sendHttpData(this_context, jsonStr, URLUtils.HOST + "/app/order/details/query",
                                new CallBackParent(this_context, progress_layout) {
                                    @Override
                                    public void Get_Result(String result) {
                                        try {
                                            // A missing "body" throws JSONException. The catch
                                            // below reports it, and the views keep their layout
                                            // defaults.
                                            JSONObject obj = new JSONObject(result);
                                            JSONObject body = obj.getJSONObject("body");
                                            // orderState is refreshed from the server before any
                                            // view or button logic reads it.
                                            orderState = ParentFunction.myfunction.getString(body,
                                                    "state");
                                            // The status text combines orderState with a
                                            // card-write label. A "loadState" of "1" selects the
                                            // written label, and any other value, including
                                            // absent, selects the not-written one. The result is
                                            // rendered as HTML.
                                            stateContent.setText(Html.fromHtml(Common
                                                    .stateOrderContent(orderState, (("1".equals
                                                            (ParentFunction.myfunction.getString(body,
                                                                    "loadState"))) ? "写卡完成"
                                                            : "未写卡"))));
                                            state.setText(Common.orderState(orderState));
                                            //状态颜色
                                            state.setTextColor(getResources().getColor(Common
                                                    .orderStateColor(orderState)));
                                            mianOrderNo.setText("订单号:" + ParentFunction.myfunction.getString
                                                    (body, SEQNO));
                                            ticketState = ParentFunction.myfunction.getString(body,
                                                    "state");
                                            createTime.setText("成交时间:" + ParentFunction.myfunction.getString
                                                    (body, "createTime"));
                                            // changeUI must run after orderState is updated, or
                                            // the buttons would reflect the Intent's state instead
                                            // of the server's.
                                            changeUI();
                                            JSONArray array = body.getJSONArray("itemList");
                                            // An empty itemList is treated as a failed load. The
                                            // return skips the remaining parsing and the
                                            // write-card prompt.
                                            if (array.length() == 0) {
                                                Common.showToast(this_context, "获取订单信息失败，请重试");
                                                this_context.finish();
                                                return;
                                            }
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject itemObj = array.getJSONObject(i);
                                                // Each item's "description" is itself a JSON string.
                                                // If it is malformed, the JSONException abandons the
                                                // rest of the loop.
                                                JSONObject descObj = new JSONObject(
                                                        ParentFunction.myfunction.getString(itemObj,
                                                                "description"));
                                                // For "etc" items the card rows are filled. If
                                                // several such items exist, the last one's values
                                                // remain on screen.
                                                if ("etc".equals(ParentFunction.myfunction.getString
                                                        (itemObj,
                                                                "type"))) {
                                                    tempEtcNo = ParentFunction.myfunction.getString(descObj, ETCCODE);
                                                    tempPlateNum = ParentFunction.myfunction.getString(descObj, PLATENUM);
                                                    // Amounts and state come from the order-level body,
                                                    // while card number and plate come from this item's
                                                    // description.
                                                    ObjOrder object = new ObjOrder(
                                                            getJsonString(body, "paidAmount"),
                                                            getJsonString(body,
                                                                    "payableAmount"),
                                                            getJsonString(body,
                                                                    "discountAmount"),
                                                            getJsonString(descObj, ETCCODE),
                                                            getJsonString(descObj,
                                                                    PLATENUM),
                                                            getJsonString(body, "state"));
                                                    orderDetailPlatNum.setText(ParentFunction.myfunction.formatPlatNum(object.getPlateNum()));
                                                    orderDetailCardNo.setText((fomatEtcNo(object.getETCCode())));
                                                    orderDetailOrderAmount.setText(formatTwoAmount(object.getPayableAmount()));
                                                    String discountAmount = object.getDiscountAmount();
                                                    // The discount row hides only for the exact string
                                                    // "0.0". "5.0" shows it, and so would "0" or "0.00".
                                                    if ("0.0".equals(discountAmount)) {
                                                        layoutRedPackage.setVisibility(View.GONE);
                                                    } else {
                                                        layoutRedPackage.setVisibility(View.VISIBLE);
                                                    }
                                                    orderDetailRedPackageAmount.setText(formatTwoAmount(object.getDiscountAmount()));
                                                    orderDetailActualPaymentAmount.setText(formatTwoAmount((object.getPaidAmount())));
                                                } else if ("etcInvoice".equals(ParentFunction.myfunction.getString
                                                        (itemObj, "type"))) {

                                                    //0：不开发票，1：电子发票，2：纸质发票
                                                    String ticketType = getJsonString(descObj, "ticketType");
                                                    if ("0".equals(ticketType)) {
                                                        txtInvoiceType.setText("不开发票");

                                                    } else {
                                                        if ("1".equals(ticketType)) {
                                                            txtInvoiceType.setText("电子发票");
                                                            layoutInviceAddress.setVisibility(View.GONE);

                                                        } else {
                                                            txtInvoiceType.setText("纸质发票");
                                                        }

                                                        //发票状态
                                                        layoutInvoiceInfo.setVisibility(View.VISIBLE);

                                                        // The invoice state code is parsed as an integer and
                                                        // passed to invState with the URL, or an empty
                                                        // string when no URL is present. A missing code
                                                        // leaves the status fields as laid out.
                                                        final String invStateCode = ParentFunction.myfunction.getString(descObj, "invstate");
                                                        final String invurl = ParentFunction.myfunction.getString(descObj, "invurl");
                                                        if (!"".equals(invStateCode) && invStateCode != null) {
                                                            if (!"".equals(invurl) &&
                                                                    invurl != null) {
                                                                invState(Integer.valueOf(invStateCode), invurl, ticketType);
                                                            } else {
                                                                invState(Integer.valueOf(invStateCode), "", ticketType);
                                                            }
                                                        }

                                                        // The tax ID, header, postal address and phone are
                                                        // copied from the description into their TextViews.
                                                        ParentFunction.myfunction.setTextView(descObj, "taxID", txtInvoicetaxId);
                                                        ParentFunction.myfunction.setTextView(descObj, "invoiceHeader", txtInvoiceHead);
                                                        ParentFunction.myfunction.setTextView(descObj, "postAddress", txtInvoiceAddress);
                                                        ParentFunction.myfunction.setTextView(descObj, "phone", txtInvoicePhone);
                                                    }
                                                }
                                            }
                                            // Runs after every item: if no invoice item made the
                                            // block visible, the type label is forced to the
                                            // no-invoice text.
                                            if (layoutInvoiceInfo.getVisibility() == View.GONE) {
                                                txtInvoiceType.setText("不开发票");
                                            }
                                            //加载完成后，将滚动条定位到（0）的位置
                                            scrolayoutContent.scrollTo(0, 0);

                                            //充值成功时提示是否写卡
                                            if ("success".equals(orderState) && EtcOrderDetailsActivity.this.style == 33) {
                                                showEtc();
                                            }

                                        } catch (JSONException e) {
                                            MobclickAgent.reportError(this_context, e);
                                        }
                                    }

                                    @Override
                                    public void Get_Result_faile(JSONObject json) {
                                        // A failed response is only logged here. The screen keeps
                                        // whatever the earlier steps had set.
                                        Log.i("garvimex", json.toString());
                                    }
                                });
                    } catch (ClientProtocolException e) {
                        MobclickAgent.reportError(this_context, e);
                    } catch (IOException e) {
                        MobclickAgent.reportError(this_context, e);
                    }

                }
            }, EtcOrderDetailsActivity.POST_DELAYED_ONETHOUSAND);
        } catch (Exception e) {
            MobclickAgent.reportError(this_context, e);
        }
    }

    /**
     * Maps a numeric invoice state to a status label and an optional hint line. Codes 2 and 5 add
     * a phone icon, and tapping dials a fixed number through Call_kefu. Code 999 on an electronic
     * ticket makes the hint open the invoice URL in MyWebView. For 999 with any ticketType other
     * than "1" or "2", or for any unlisted code, both fields keep their current text.
     */
    private void invState(int invstate, final String invurl, String ticketType) {
        switch (invstate) {
            case 1://免审核
                txtInvoicestatus.setText("免审核");
                txtInvoicestatusTxt.setText("");
                break;
            case 2://待审核
                txtInvoicestatus.setText("待审核");
                txtInvoicestatusTxt.setText("如有疑问，请咨询");
                Drawable phone = getResources().getDrawable(R.drawable.garvimex_dl_phone_fapiao_ico);
                // Bounds must be set because setCompoundDrawables draws a drawable only within its
                // own bounds. Here the bounds are the icon's minimum size.
                phone.setBounds(0, 0, phone.getMinimumWidth(), phone.getMinimumHeight());
                txtInvoicestatusTxt.setCompoundDrawables(null, null, phone, null);
                txtInvoicestatusTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ParentFunction.myfunction.Call_kefu(EtcOrderDetailsActivity.this,
                                "96669");
                    }

                });
                break;
            case 3://审核通过
                txtInvoicestatus.setText("审核通过");
                txtInvoicestatusTxt.setText("");
                break;
            case 4://强制审核通过
                txtInvoicestatus.setText("强制审核通过");
                txtInvoicestatusTxt.setText("");
                break;
            case 5://审核失败
                txtInvoicestatus.setText("审核失败");
                txtInvoicestatusTxt.setText("如有疑问，请咨询");
                Drawable phone2 = getResources().getDrawable(R.drawable.garvimex_dl_phone_fapiao_ico);
                phone2.setBounds(0, 0, phone2.getMinimumWidth(), phone2.getMinimumHeight());
                txtInvoicestatusTxt.setCompoundDrawables(null, null, phone2, null);
                txtInvoicestatusTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ParentFunction.myfunction.Call_kefu(EtcOrderDetailsActivity.this,
                                "96669");
                    }

                });
                break;
            case 998://未打印
                txtInvoicestatus.setText("未打印");
                txtInvoicestatusTxt.setText("");
                break;
            case 999://已打印，电子发票可查看
                // Only ticketType "1" gets the tap-to-view action. An empty invurl is still passed
                // to MyWebView as the "url" extra.
                if ("1".equals(ticketType)) {
                    txtInvoicestatus.setText("已打印");
                    txtInvoicestatusTxt.setText("查看电子发票");
                    txtInvoicestatusTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(EtcOrderDetailsActivity.this, MyWebView.class);
                            intent.putExtra("url", invurl);
                            startActivity(intent);
                        }
                    });
                } else if ("2".equals(ticketType)) {
                    txtInvoicestatus.setText("已打印");
                    txtInvoicestatusTxt.setText("");
                }


                break;
            default:
                break;
        }
    }

    /**
     * Hides the invoice-header input, then shows the button bar only for "pending" and "success".
     * "pending" keeps the layout's own button labels. "success" relabels the buttons to
     * recharge-again and return-home and reveals the invoice header. Every other state, including
     * unknown ones, hides the bar.
     */
    private void changeUI() {

        layoutInvoiceHead.setVisibility(View.GONE);
        if ("pending".equals(orderState)) {
            linearBtn.setVisibility(View.VISIBLE);
        } else if ("payed".equals(orderState)) {
            linearBtn.setVisibility(View.GONE);
        } else if ("canceled".equals(orderState)) {
            linearBtn.setVisibility(View.GONE);
        } else if ("paying".equals(orderState)) {
            linearBtn.setVisibility(View.GONE);
        } else if ("success".equals(orderState)) {

            layoutInvoiceHead.setVisibility(View.VISIBLE);
            btnCancel.setText("再次充值");
            btnPay.setText("返回首页");
            linearBtn.setVisibility(View.VISIBLE);
        } else if ("drawback".equals(orderState)) {
            linearBtn.setVisibility(View.GONE);
        } else if ("failed".equals(orderState)) {
            linearBtn.setVisibility(View.GONE);
        } else {
            linearBtn.setVisibility(View.GONE);
        }
    }

    class LTKAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodler hodler;
            // A row is inflated and its holder built only when no recycled view is offered.
            // Otherwise the holder is recovered from the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(this_context).inflate(
                        R.layout.garvimex_tlayout_order_details_itme, null);
                hodler = new ViewHodler();
                hodler.cardNo = (TextView) convertView.findViewById(R.id.card_no);
                hodler.cph = (TextView) convertView.findViewById(R.id.cph);
                hodler.txtOrderAmount = (TextView) convertView.findViewById(R.id.txtOrderAmount);
                hodler.txtRedPackageAmount = (TextView) convertView.findViewById(R.id.txtRedPackageAmount);
                hodler.txtActualPaymentAmount = (TextView) convertView.findViewById(R.id.txtActualPaymentAmount);
                convertView.setTag(hodler);
            } else {
                hodler = (ViewHodler) convertView.getTag();
            }
            ObjOrder obj = dataList.get(position);
            hodler.cph.setText(ParentFunction.myfunction.formatPlatNum(obj.getPlateNum()));
            hodler.cardNo.setText((fomatEtcNo(obj.getETCCode())));
            hodler.txtOrderAmount.setText("订单金额:" + formatTwoAmount(obj.getPayableAmount()));
            Log.i("garvimex", obj.getDiscountAmount());
            String discountAmount = obj.getDiscountAmount();
            // Uses the same exact "0.0" rule as the details screen to hide the voucher line.
            if ("0.0".equals(discountAmount)) {
                hodler.txtRedPackageAmount.setVisibility(View.GONE);
            } else {
                hodler.txtRedPackageAmount.setVisibility(View.VISIBLE);
            }
            hodler.txtRedPackageAmount.setText("代金券优惠:" + formatTwoAmount(obj.getDiscountAmount()));
            hodler.txtActualPaymentAmount.setText("实付金额:" + formatTwoAmount((obj.getPaidAmount())));

            // The icon is set only for "failed", "success" and "payed". Other states leave
            // whatever image a recycled row already had.
            String state = obj.getState();
            if ("failed".equals(state)) {
                hodler.stateImage.setImageResource(R.drawable.garvimex_recharge_result_failure);
            } else if ("success".equals(state)) {
                hodler.stateImage.setImageResource(R.drawable.garvimex_recharge_result_success);
            } else if ("payed".equals(state)) {
                hodler.stateImage.setImageResource(R.drawable.garvimex_rechargeing_ico);
            }
            return convertView;
        }

        class ViewHodler {
            private TextView cardNo;
            private TextView txtOrderAmount;
            private TextView txtRedPackageAmount;
            private TextView txtActualPaymentAmount;
            private ImageView stateImage;
            private TextView cph;
        }

    }

    //返回首页或继续支付
    public void submitOrder(View view) {
        // For a "success" order, every activity tracked by AppManager is finished. For any other
        // state, the red-packet lookup runs, and its success handler opens wallet payment.
        if ("success".equals(orderState)) {
            AppManager.getAppManager().finishAllActivity(null);
        } else {
            //获取红包信息  跳转钱包
            getredPackageMessage();
        }
    }

    private void gotoEtc() {
        ActivityControl.getInstance().gotoReadEtc(this_context, false, false, false);
    }

    /**
     * 再次充值或取消订单
     */
    public void submitCancel(View view) {
        // The left button means recharge-again for a "success" order and cancel-order otherwise,
        // matching the labels set in changeUI.
        if ("success".equals(orderState)) {
            //再次充值
            gotoPreChangeETC();
        } else {
            //取消订单
            cancleOrder();
        }
    }

    private void gotoPreChangeETC() {
        // Reopens PreChangeEtc with the card number and plate captured from the details response,
        // and noCardCharge set to 1. CLEAR_TOP makes an existing PreChangeEtc in the task come
        // forward with the activities above it removed.
        Intent intent = new Intent(this_context, PreChangeEtc.class)
                .putExtra("cardfullno", tempEtcNo)
                .putExtra("vlp", tempPlateNum)
                .putExtra("noCardCharge", 1)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    //取消订单
    private void cancleOrder() {

        // Confirmation dialog: the left "continue" button sends the cancel request, and the right
        // button only dismisses.
        final CustomDialog dialog = new CustomDialog(this);

        dialog.setlinecolor();
        dialog.setTitle("提示");
        dialog.setContentboolean(true);
        dialog.setDetial("您正在申请取消订单，是否继续？");
        dialog.setLeftText("继续");
        dialog.setRightText("取消");
        dialog.setLeftOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel request carries only the order number.
                String jsonStr = BusinessUtis
                        .requestParams(new String[][]{{SEQNO, orderNo}}).toString();
                try {

                    HttpsUtils.sendHttpData(EtcOrderDetailsActivity.this, jsonStr, URLUtils.HOST + "/app/order/cancel",
                            new CallBackParent(EtcOrderDetailsActivity.this, progress_layout) {
                                @Override
                                public void Get_Result(String result) {
                                    //取消后提示
                                    ToastManager.getInstance().showToast(this_context, "取消订单成功！");
                                    // RESULT_OK is returned to the caller before finishing, so a
                                    // screen that started this one for a result learns that the
                                    // order was cancelled.
                                    EtcOrderDetailsActivity.this.setResult(RESULT_OK);
                                    EtcOrderDetailsActivity.this.finish();
                                }

                                @Override
                                public void Get_Result_faile(JSONObject json) {
                                    // On failure nothing is shown beyond the log. The activity
                                    // stays open.
                                    Log.i("garvimex", json.toString());
                                }
                            });


                } catch (Exception e) {
                    MobclickAgent.reportError(this_context, e);
                }

            }
        });
        dialog.setRightOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //写卡提示弹窗
    private void showEtc() {
        // Both dimensions derive from the screen width, at 80% and 50%. For a width of 1080 the
        // dialog is 864 by 540.
        int width = (int) ((double) BaseApplication.ScreenWidth * 0.8);
        int height = (int) ((double) BaseApplication.ScreenWidth * 0.5);
        final CustMenudialog dialog = new CustMenudialog(this, new String[]{"提示", "是", "否", "您的充值订单已经完成,是否进行写卡？"}, width, height);
        dialog.button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On "yes", card reading starts through ActivityControl with all three flags
                // false, and then the dialog closes.
                gotoEtc();
                dialog.dismiss();
            }
        });
        dialog.button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //优惠券
    private void getredPackageMessage() {
        // Looks up the red packet for orderNo. Only on success does the flow reach wallet payment.
        GetData.getInstance().getRedPackageFromOrderDetails(this_context, progress_layout, orderNo,
                new HttpData() {

                    @Override
                    public void onSuccess(Object response) {
                        // The overlay is shown again while parsing and stays up until this
                        // activity finishes.
                        if (progress_layout != null) progress_layout.setVisibility(View.VISIBLE);

                        try {

                            String data = (String) response;
                            JSONObject obj = new JSONObject(data);
                            JSONObject body = obj.getJSONObject("body");
                            JSONArray array = body.getJSONArray("itemList");
                            String etcCode = "";
                            String etcPlateNum = "";
                            // The card code and plate are read straight from the "etc" item, using
                            // the keys "etccode" and "plateNum", not from a description. If
                            // several items match, the last one wins. An item without "type"
                            // throws, and the navigation is skipped.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject itemObj = array.getJSONObject(i);
                                JSONObject descObj = new JSONObject();
                                if ("etc".equals(itemObj.getString("type"))) {
                                    etcCode = ParentFunction.myfunction.getString(itemObj, "etccode");
                                    etcPlateNum = ParentFunction.myfunction.getString(itemObj, "plateNum");
                                }
                            }

                            try {
                                // The red packet is optional. Any failure while building it is
                                // swallowed, so payment proceeds with redPackage unchanged.
                                JSONObject redPacketObject = ParentFunction.myfunction.getJsonObject(body, "userRedPacket");
                                if (redPacketObject != null) {
                                    redPackage = new RedPackage(
                                            ParentFunction.myfunction.getInt(redPacketObject, "id"),
                                            ParentFunction.myfunction.getString(redPacketObject, "redPacketName"),
                                            ParentFunction.myfunction.getString(redPacketObject, "recTypeMsg"),
                                            ParentFunction.myfunction.getString(redPacketObject, "payConditionMsg"),
                                            ParentFunction.myfunction.getInt(redPacketObject, "payCondition"),
                                            ParentFunction.myfunction.getString(redPacketObject, "validTime"),
                                            ParentFunction.myfunction.getString(redPacketObject, "invalidTime"),
                                            ParentFunction.myfunction.getString(redPacketObject, "redPacketAmount"),
                                            ParentFunction.myfunction.getInt(redPacketObject, "state")
                                    );
                                }
                            } catch (Exception exception) {

                            }

                            // The order number for payment comes from this response and is also
                            // stored in GSETC.orderNo.
                            seqNo = ParentFunction.myfunction.getString(body, SEQNO);
                            GSETC.orderNo = seqNo;
                            payableAmount = ParentFunction.myfunction.getString(body, PAYABLEAMOUNT);
                            // Opens WalletPaySelect with the order, amount, voucher, card and
                            // plate, then finishes this screen so the details page is not left in
                            // the back stack.
                            Intent intent = new Intent(EtcOrderDetailsActivity.this, WalletPaySelect.class);
                            intent.putExtra("whichFunction", 1);
                            intent.putExtra("type", 10);
                            intent.putExtra("seqNo", seqNo);
                            intent.putExtra("redPackage", redPackage);
                            intent.putExtra("amount", payableAmount);
                            intent.putExtra("etcNo", etcCode);
                            intent.putExtra("style", 2);
                            intent.putExtra("plateNum", etcPlateNum);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } catch (JSONException e) {
                            MobclickAgent.reportError(EtcOrderDetailsActivity.this, e);

                        }
                    }

                    @Override
                    public void onFailed(String message) {
                    }
                });


    }
}
