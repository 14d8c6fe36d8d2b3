/*
 * Runs an ETC card top-up screen where the user supplies a card number, gets the vehicle plate,
 * chooses an amount and submits an order to the server. The card number can come from the default
 * card, intent extras, a card picker (request 101) or typing. Typing groups the digits by four,
 * and at 24 characters it triggers a lookup that fills the plate and enables submit.
 * Server-supplied amounts fill a three-column grid whose last cell takes free input. Every amount
 * change writes the shared field amout and calls setAmount, which recomputes the totals. Submit
 * checks amout against the server's min/max and the multiple-of-100 rule before posting the order.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvimex.mobile.MyRecyclerView.OnRecyclerItemClickListener;
import com.garvimex.mobile.activity.MyWebView;
import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.data.GetData;
import com.garvimex.mobile.entiy.Banners;
import com.garvimex.mobile.entiy.RedPackage;
import com.garvimex.mobile.etcsdk.adapter.AmountAdater;
import com.garvimex.mobile.etcsdk.callback.CallBackSumbitOrder;
import com.garvimex.mobile.etcsdk.entity.Amount;
import com.garvimex.mobile.http.BusinessUtis;
import com.garvimex.mobile.http.HttpsUtils;
import com.garvimex.mobile.http.URLUtils;
import com.garvimex.mobile.interf.CallBackParent;
import com.garvimex.mobile.interf.State;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.MobclickAgent;
import com.garvimex.mobile.utils.NetWorkUtils;
import com.garvimex.mobile.utils.ParentFunction;
import com.garvimex.mobile.utils.SharePreferenceUtils;
import com.garvimex.mobile.utils.StringUtil;
import com.garvimex.mobile.utils.ToastManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * #ETC 充值 #
 */
public class PreChangeEtc extends ParentActivity implements View.OnClickListener {

    private LinearLayout layoutRed;
    private AmountAdater amountAdapter;
    private RecyclerView myGridview;
    private EditText txtEtcNo;
    private LinearLayout progressLayout;
    private TextView txtTotal;//计费金额
    private TextView txtRedAmount;//红包金额
    private TextView txtPayAmount;//支付金额
    private RelativeLayout layoutEtcno;
    private TextView txtCarno;
    private Button btnSubmit;
    private ImageView progressImage;
    private ScrollView prechargeProgressRelative;
    private TextView iKowen;
    private CheckBox checkBoxNoShip;
    private static final String TAG = "garvimex";
    /**
     * Value of the "noCardCharge" intent extra that selects the mode where the user may pick a
     * card and sees the dismissible tip panel.
     */
    private static final int NOCARDCHARGE = 1;

    @Override
    protected void iniView() {
        prechargeProgressRelative = (ScrollView) findViewById(R.id.prechargeProgressRelative);
        iKowen = (TextView) this.findViewById(R.id.prechargeiKowenList);
        myGridview = (RecyclerView) this.findViewById(R.id.my_gridview);
        txtEtcNo = (EditText) this.findViewById(R.id.txt_etc_no);
        progressLayout = (LinearLayout) this.findViewById(R.id.include2);
        txtTotal = (TextView) this.findViewById(R.id.txtTotal);
        txtRedAmount = (TextView) this.findViewById(R.id.txtRedAmount);
        txtPayAmount = (TextView) this.findViewById(R.id.txtPayAmount);
        layoutEtcno = (RelativeLayout) this.findViewById(R.id.layout_etcno);
        txtCarno = (TextView) this.findViewById(R.id.txt_carno);
        btnSubmit = (Button) this.findViewById(R.id.btnSubmit);
        progressImage = (ImageView) this.findViewById(R.id.progressImage);
        imageDelete = (TextView) findViewById(R.id.imageDelete);
        checkBoxNoShip = (CheckBox) this.findViewById(R.id.checkBoxNoShip);
        redCount = (TextView) this.findViewById(R.id.redCount);
        layoutRedPackage = (RelativeLayout) findViewById(R.id.layoutRedPackage);
        layoutRed = (LinearLayout) findViewById(R.id.layoutRed);

        redLable=(TextView) findViewById(R.id.redLable);
        red=(TextView) findViewById(R.id.red);


        // Submit stays disabled until a card number and plate are known; onActivityResult, a
        // successful card lookup and iniData are the places that enable it.
        btnSubmit.setEnabled(false);

        btnSubmit.setOnClickListener(this);
        iKowen.setOnClickListener(this);
        imageDelete.setOnClickListener(this);
        layoutRed.setOnClickListener(this);
        progressImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // banner is only assigned once getBottomAd's response has been parsed, and
                        // a link-less banner makes the tap do nothing.
                        if (StringUtil.isEmpty(banner.getLinkAddr())) {
                            return;
                        }
                        Bundle bundle = new Bundle();

                        bundle.putString("url", banner.getLinkAddr());
                        jumpClass(MyWebView.class, bundle);
                    }
                }
        );
        btn_right.setVisibility(View.GONE);
        btn_right.setFocusable(true);
        btn_right.requestFocus();
        head_title.setText("ETC充值");
    }

    /**
     * CLEAR_TOP means that if the target activity is already in the task, the activities above it
     * are closed instead of a second copy being stacked.
     */
    protected void jumpClass(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 101 is the request code used when imageDelete opens ETCList; the picker returns
            // "etcno" and "carno" extras.
            if (requestCode == 101) {
                // An OK result without data closes this screen entirely rather than leaving the
                // old card shown.
                if (data == null) {
                    this.finish();
                    return;
                }
                txtEtcNo.setText(ParentFunction.myfunction.formatStringAddSpace(data.getStringExtra("etcno")));
                txtCarno.setText(ParentFunction.myfunction.formatPlatNum(data.getStringExtra("carno")));
                btnSubmit.setEnabled(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.garvimex_precharge_etc_new);
        super.onCreate(savedInstanceState);
        // Any value other than NOCARDCHARGE, including the default 0, locks the card number field
        // to whatever iniData fills in.
        whichFunction = getIntent().getIntExtra("noCardCharge", 0);
        iniView();
        if (NOCARDCHARGE == whichFunction) {
            // The tip panel shows until the user dismisses it with the checkbox ticked, which
            // stores false under this key.
            boolean isShow = SharePreferenceUtils.getInstance(this).readBolConfig("isShowPreChangeShip", true);
            if (isShow) {
                prechargeProgressRelative.setVisibility(View.VISIBLE);
            }
            layoutEtcno.setOnClickListener(this);
            imageDelete.setVisibility(View.VISIBLE);
        } else {
            prechargeProgressRelative.setVisibility(View.GONE);
            imageDelete.setVisibility(View.INVISIBLE);
            txtEtcNo.setEnabled(false);
        }
        // loadAmount is asynchronous; the grid has no adapter, and minAmount/maxAmount stay null,
        // until its response arrives.
        loadAmount();
        iniData();
        iniETCNo();
        getBottomAd();
        //初始化充值金额
        myGridview.setLayoutManager(new GridLayoutManager(this, 3));
        myGridview.setHasFixedSize(true);
        myGridview.addOnItemTouchListener(new OnRecyclerItemClickListener(myGridview) {

            @Override

            public void onLongClick(RecyclerView.ViewHolder holder) {

            }

            @SuppressWarnings("deprecation")
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                // loadAmount always appends a blank Amount as the last item, so the last adapter
                // position is the free-input cell (ViewHolderItem) and every other position is a
                // preset button (HeaderHolder).
                if ((holder.getAdapterPosition() + 1) == amountList.size()) {
                    final AmountAdater.ViewHolderItem itemHolder = (AmountAdater.ViewHolderItem) holder;
                    editAmout = itemHolder.editAmout;
                    dealOtherAmountInput(itemHolder.editAmout);
                } else {
                    AmountAdater.HeaderHolder itemHolder = (AmountAdater.HeaderHolder) holder;
                    if (buttonAmount != null) {
                        //恢复背景颜色
                        buttonAmount.setBackgroundResource(R.drawable.garvimex_button_cancle);
                        //恢复文字颜色
                        buttonAmount.setTextColor(0xFF19C99A);
                    }
                    // Clearing the custom field fires its watcher, which sets amout to 0; that is
                    // why amout is assigned only after this step, or the chosen preset would be
                    // overwritten.
                    if (editAmout != null) {
                        editAmout.setText("");
                    }
                    itemHolder.btnAmout.setBackgroundResource(R.drawable.garvimex_layout_border_circle_green);
                    itemHolder.btnAmout.setTextColor(0xFFFFFFFF);
                    buttonAmount = itemHolder.btnAmout;
                    // The preset string is parsed as a whole number, e.g. "200" gives amout 200,
                    // which setAmount shows as "200.00元".
                    amout = Integer.valueOf(amountList.get(holder.getAdapterPosition()).getAmout());
                    setAmount();
                    //避免鼠标定位
                    txtTotal.setFocusable(true);
                    txtTotal.setFocusableInTouchMode(true);
                    txtTotal.requestFocus();
                    hideKeyboard();
                }
            }
        });

    }

    /**
     * Watches the card number field; each edit is first re-spaced by formatTextNumer, then a full
     * 24-character value (20 digits in five groups of four) is sent to getEtcInfo.
     */
    private void iniETCNo() {
        txtEtcNo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                formatTextNumer(txtEtcNo, editable.toString());
                if (editable.length() == 24) {
                    GetData.getInstance().getEtcInfo(PreChangeEtc.this, progressLayout, editable.toString(), new State() {

                        @Override
                        public void onSuccess(String result) {
                            try {
                                // The plate comes from the "vlp" key of the response's "data"
                                // object; a missing key yields an empty plate via getJsonString,
                                // while a missing "data" object lands in the catch below.
                                JSONObject json = (new JSONObject(result)).getJSONObject("data");
                                txtCarno.setText(ParentFunction.myfunction.formatPlatNum(getJsonString(json, "vlp")));
                                btnSubmit.setEnabled(true);
                            } catch (JSONException e) {
                                //清空 车牌号 和 绑卡button
                                txtCarno.setText("");
                                btnSubmit.setEnabled(false);
                                MobclickAgent.reportError(PreChangeEtc.this,e);
                            }
                        }

                        @Override
                        public void onFailed(String result) {
                            // A failure text such as "code:message" shows only "message" (the
                            // piece after the first colon); text without a colon is shown as is.
                            String error[] = result.split(":");
                            if (error.length > 1) {
                                Common.showToast(PreChangeEtc.this, error[1]);
                            } else {
                                Common.showToast(PreChangeEtc.this, result);
                            }
                            // Re-enables the field so the user can correct the number even when it
                            // was disabled in card-locked mode.
                            txtEtcNo.setEnabled(true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fills the card and plate first from the application's default ETC and then from the
     * "cardfullno"/"vlp" extras, so the extras win when both exist.
     */
    private void iniData() {
        // Card numbers in this list may pass the submit check without meeting the amount rules,
        // though they still need an amount of at least 1.
        testCardList.add("37021303220100460528");
        testCardList.add("37011801220202417291");
        try {
            if (!"".equals(BaseApplication.defaultEtc.getetcCode()) && BaseApplication.defaultEtc.getetcCode() != null) {
                txtEtcNo.setText(ParentFunction.myfunction.formatStringAddSpace(BaseApplication.defaultEtc.getetcCode()));
                txtCarno.setText(ParentFunction.myfunction.formatPlatNum(BaseApplication.defaultEtc.getPlateNum()));
                btnSubmit.setEnabled(true);
            }
            String cardfullno = getIntent().getStringExtra("cardfullno");
            String vlp = getIntent().getStringExtra("vlp");
            if (!StringUtil.isEmpty(cardfullno)) {
                txtEtcNo.setText(ParentFunction.myfunction.formatStringAddSpace(cardfullno));
                txtCarno.setText(ParentFunction.myfunction.formatPlatNum(vlp));
                btnSubmit.setEnabled(true);
            }
        } catch (Exception e) {
            MobclickAgent.reportError(this, e);
        }
    }

    /**
     * Expects a "body" object with "minAmount", "maxAmount" and an "amounts" array of strings;
     * presets get type 1 and the trailing blank entry gets type 0.
     */
    private void loadAmount() {
        com.garvimex.mobile.etcsdk.data.GetData.getInstance().getAmount(this, progressLayout, new State() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = (new JSONObject(result)).getJSONObject("body");
                    minAmount = json.getString("minAmount");
                    maxAmount = json.getString("maxAmount");
                    // Only when both limits are empty strings are they set to "0.00", which makes
                    // judgeAmountText reject every non-zero amount.
                    if ("".equals(minAmount) && "".equals(maxAmount)) {
                        minAmount = "0.00";
                        maxAmount = "0.00";
                    }
                    JSONArray arrayJsonObject = json.getJSONArray("amounts");
                    for (int i = 0; i < arrayJsonObject.length(); i++) {
                        amountList.add(new Amount(arrayJsonObject.getString(i), 1));
                    }
                    amountList.add(new Amount("", 0));
                    amountAdapter = new AmountAdater(PreChangeEtc.this, amountList);
                    myGridview.setAdapter(amountAdapter);
                } catch (JSONException e) {
                    MobclickAgent.reportError(PreChangeEtc.this,e);
                }
            }
            @Override
            public void onFailed(String result) {
                // Failure is only logged, so the grid stays empty and the limits stay null, and
                // judgeAmountText then reports that the range could not be fetched.
                Log.i(TAG, result);
            }
        });
    }

    /**
     * Hooks the custom amount field so that typing updates amout and focusing it deselects any
     * preset.
     */
    private void dealOtherAmountInput(final EditText editView) {
        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i(TAG, "This is onTextChanged");
                // A lone leading "0" is erased as soon as it is typed, so the field never starts
                // with zero.
                if (s.length() == 1 && s.toString().equals("0")) {
                    editView.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i(TAG, "This is beforeTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i(TAG, "This is afterTextChanged");
                if (s.length() > 0) {
                    // The field's text is parsed as a whole number, e.g. "350" gives amout 350; an
                    // empty field means 0.
                    amout = Integer.valueOf(s.toString());
                } else {
                    amout = 0;
                }
                setAmount();
            }
        });
        //注意点：editText.setText("")依然出触发addTextChangedListener()
        editView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (buttonAmount != null) {
                        //恢复背景颜色
                        buttonAmount.setBackgroundResource(R.drawable.garvimex_button_cancle);
                        //恢复文字颜色
                        buttonAmount.setTextColor(0xFF19C99A);
                    }
                    // Focusing the field resets the amount to 0 until the user types, so the old
                    // preset value is no longer charged.
                    amout = 0;
                    setAmount();
                }
            }
        });
    }

    /**
     * 充值金额判断，只能为100的整数倍
     */
    private boolean judgeAmountText(int chargePrice) {
        int min;

        int max;
        try {
            // The limits are truncated to whole numbers, e.g. "99.50" becomes 99. A null limit
            // makes Float.parseFloat throw, and that case is caught below.
            min = (int) Float.parseFloat(minAmount);
            max = (int) Float.parseFloat(maxAmount);
        } catch (RuntimeException e) {
            MobclickAgent.reportError(this, e);
            ToastManager.getInstance().showToast(this, "充值金额范围获取失败，请稍后重试!");
            return false;
        }

        if (chargePrice == 0) {
            ToastManager.getInstance().showToast(this, "请选择或输入充值金额!");
        } else if (chargePrice < min || chargePrice > max) {
            if (chargePrice < min) {
                ToastManager.getInstance().showToast(this, "对不起，您输入的最低充值金额小于" + minAmount + "元，请重新输入!");
            } else {
                ToastManager.getInstance().showToast(this, "对不起，您输入的最大充值金额不得大于" + maxAmount + "元，请重新输入！");
            }
        } else {
            if (chargePrice % 100 == 0) {
                setAmount();
                return true;
            } else {
                ToastManager.getInstance().showToast(this, "对不起,您输入的充值金额必须是100的整数倍,请重新输入!");
            }
        }
        return false;
    }

    //设置金额
    private void setAmount() {
        if(redPackage!=null && amout<redPackage.getPayCondition()){
            redPackage=null;
            layoutRedPackage.setVisibility(View.GONE);
            userRedPacketId="";
            redAmount=0;
        }
        txtTotal.setText(amout + ".00元");
        txtRedAmount.setText(redAmount + ".00元");
        // The payable amount never goes negative. For example, amout 200 with redAmount 10 shows
        // "￥190.00", while amout 5 with redAmount 10 shows "￥0.00".
        if (amout > redAmount) {
            txtPayAmount.setText("￥" + (amout - redAmount) + ".00");
        } else {
            txtPayAmount.setText("￥0.00");
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit) {
            // Either the amount passes judgeAmountText or the space-free card number is in
            // testCardList. In the second case judgeAmountText still runs first and may show its
            // toast.
            if (judgeAmountText(amout) || testCardList.contains(ParentFunction.myfunction.formatStringNoSpace(txtEtcNo.getText().toString()))) {
                if (amout >= 1) {
                    // Shows the network-quality tip before the order is built; the order is then
                    // sent without waiting for the tip.
                    NetWorkUtils.getInstance().showNetInfoShip(PreChangeEtc.this, "您正在使用2G网络，存在充值/写卡失败的风险。请更换3G/4G/WIFI网络环境进行充值/写卡");
                    try {
                        // The amount goes in twice as a string, the card number without spaces,
                        // and the plate through formatNoPoint; userRedPacketId carries the chosen
                        // red packet.
                        String data = BusinessUtis.requestSubmitOrder(BaseApplication.userId, ParentFunction.myfunction.formatStringNoSpace(txtEtcNo.getText().toString()), String.valueOf(amout), String.valueOf(amout), "0", 10, GSETC.blueThoothDeviceId, ParentFunction.myfunction.formatNoPoint(txtCarno.getText().toString()),userRedPacketId);
                        HttpsUtils.sendHttpData(this_context, data, URLUtils.HOST + "/app/order/subscribe", new CallBackSumbitOrder(PreChangeEtc.this, progressLayout, "/app/order/subscribe",whichFunction));
                       //重置红包id
                        userRedPacketId="";
                        redAmount=0;
                    } catch (Exception e) {
                        MobclickAgent.reportError(this, e);
                    }
                } else {
                    Common.showToast(PreChangeEtc.this, "就算是测试卡，也不支持0元充值哦！");
                }
            }
        } else if (v == imageDelete) {
            // Opens the card picker; its choice comes back through onActivityResult with request
            // code 101.
            this.startActivityForResult(new Intent(this, ETCList.class).putExtra("type", 2), 101);
        } else if (v.getId() == R.id.prechargeiKowenList) {
            // Dismissal is permanent only with the checkbox ticked; otherwise the panel returns
            // the next time onCreate runs in no-card mode.
            if (checkBoxNoShip.isChecked()) {
                SharePreferenceUtils.getInstance(this).writeBolConfig("isShowPreChangeShip", false);
            }
            prechargeProgressRelative.setVisibility(View.GONE);
        }

    }

    //获取底部广告
    private void getBottomAd() {
        try {
            // Requests ad position "10010103"; the response body is keyed by the same position
            // code.
            String[][] strArr = {{"posNo", "10010103"}};
            JSONObject ezparams = BusinessUtis.requestParams(strArr);
            HttpsUtils.sendHttpData(this, ezparams.toString(), URLUtils.HOST + "/app/ad/pos/get", new CallBackParent(this, progressLayout) {

                @Override
                public void Get_Result(String result) {
                    try {
                        JSONObject jo = new JSONObject(result).getJSONObject("body");
                        try {
                            JSONObject jo0 = jo.getJSONObject("10010103");
                            //方便读取
                            banner = new Banners(jo0.getString("resourceUrl"), "", jo0.getString("linkUrl"), 0);
                            //根据分辨率计算图片的尺寸
                            progressImage.setLayoutParams(new LinearLayout.LayoutParams(BaseApplication.ScreenWidth + 20, (int) (BaseApplication.ScreenWidth * 0.3)));
                            Uri imgUrl = Uri.parse(banner.getImageAddr());
                            Glide.with(PreChangeEtc.this.this_context).load(imgUrl).into(progressImage);
                            // Any failure in the inner block, such as a missing position key,
                            // leaves the image unchanged and banner unset.
                            progressImage.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getJsonString(JSONObject json, String key) {
        if (json.has(key)) {
            try {
                if ("null".equals(json.getString(key))) {
                    return "";
                } else {
                    return json.getString(key);
                }
            } catch (JSONException e) {
                MobclickAgent.reportError(BaseApplication.mContext, e);
                return "";
            }
        } else {
            return "";
        }
    }

    @Override
    public void formatTextNumer(EditText text, String arg0) {
        if (arg0.length() > oldString.length()) {
            String cuString = custTrim(arg0.toString());
            // Counts digits with spaces removed. For example, typing the 4th digit makes "1234",
            // so k is 0 and the text becomes "1234 "; that setText fires the watcher again, but
            // the trailing space blocks a second insert.
            int k = cuString.length() % 4;

            // At 24 characters the number is complete (20 digits and 4 spaces), so no trailing
            // space is added and the lookup sees exactly 24 characters.
            if (k == 0 && arg0.length() != 24
                    && !" ".equals("" + arg0.charAt(arg0.length() - 1))) {
                try {
                    text.setText(arg0 + " ");
                    text.setSelection(text.length());
                } catch (Exception e) {
                    MobclickAgent.reportError(PreChangeEtc.this,e);
                }
            }
        }
        oldString = arg0.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the totals whenever the screen returns to the foreground, using the current
        // amout and redAmount.
        setAmount();
    }

    /**
     * Text of the card number field as of the previous formatTextNumer call.
     */
    protected String oldString = "";
    private List<Amount> amountList = new ArrayList<Amount>();
    /**
     * Current charge amount as a whole number; every change to it is followed by setAmount.
     */
    private int amout;
    private int whichFunction = 0;
    private List<String> testCardList = new ArrayList<String>();
    /**
     * Preset button currently highlighted, restored to its normal style when another choice is
     * made.
     */
    private Button buttonAmount = null;
    /**
     * Custom amount field, set only once the free-input cell has been tapped.
     */
    private EditText editAmout = null;
    private String maxAmount;
    private String minAmount;
    private TextView imageDelete;
    private RelativeLayout layoutRedPackage;//红色背景
    private TextView redCount;//红色背景可用数量
    private List<RedPackage> redList = new ArrayList<RedPackage>();
    private TextView redLable;//特惠充值
    private TextView red;//最高
    /**
     * Discount from the selected red packet, subtracted from amout in setAmount and reset to 0
     * after submit.
     */
    private int redAmount;//红包金额
    private String userRedPacketId;//用户红包id
    Banners banner;
    RedPackage redPackage;
    int count = 0;

    /**
     * Strips every space from the text, e.g. "1234 5678" becomes "12345678"; null gives "".
     */
    public static String custTrim(String data) {
        if (data != null) {
            return data.replace(" ", "");
        }
        return "";

    }

}
