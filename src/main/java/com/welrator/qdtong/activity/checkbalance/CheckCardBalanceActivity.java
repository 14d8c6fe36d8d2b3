/*
 * Looks up two balances for a typed card number: a wallet balance from an HTTP POST whose JSON
 * reply is parsed with Gson, and a backstage balance from a SOAP call through ksoap2. getBalance()
 * validates the input, clears both result fields, shows the progress dialog and then starts one or
 * both requests. Each success or failure callback hides the dialog and writes only its own
 * TextView, so the two results arrive independently and in any order.
 */
package com.welrator.qdtong.activity.checkbalance;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrator.qdtong.R;
import com.welrator.qdtong.base.BaseQdtongActivity;
import com.welrator.qdtong.model.BackAccountBalance;
import com.welrator.qdtong.model.BackAccountInputParam;
import com.welrator.qdtong.model.BaseResponse;
import com.welrator.qdtong.net.NetCallBack;
import com.welrator.qdtong.net.OkHttpHelper;
import com.welrator.qdtong.utils.ToastUtils;
import com.welrator.qdtong.utils.Utils;
import com.welrator.qdtong.utils.WebServiceUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class CheckCardBalanceActivity extends BaseQdtongActivity {

    ImageView imgBack;
    TextView tvTitle;
    EditText edtCardNum;
    TextView tvCardBalance;
    TextView tvCardBackstageBalance;
    Button btnCheckBalance;

    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_check_card_balance);
    }

    @Override
    protected void initView() {
        super.initView();
        imgBack = (ImageView) findViewById(R.id.img_toolbar_left);
        tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        edtCardNum = (EditText) findViewById(R.id.edt_card_num);
        tvCardBalance = (TextView) findViewById(R.id.tv_card_balance);
        tvCardBackstageBalance = (TextView) findViewById(R.id.tv_card_backstage_balance);
        btnCheckBalance = (Button) findViewById(R.id.btn_check_balance);

        tvTitle.setText("查询余额");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnCheckBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBalance();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Triggered by the button. A 16-digit "0070…" number queries the wallet with the raw number
     * and the ETC service with a rewritten one. A "2660…" number queries the wallet with
     * Utils.getCardNo of the text after the prefix and the ETC service with the full number. Any
     * other prefix queries only the wallet.
     */
    private void getBalance() {
        String cardNum = edtCardNum.getText().toString();
        // Both fields are cleared first, so a failed validation or request never leaves the
        // previous card's figures on screen.
        tvCardBalance.setText("");
        tvCardBackstageBalance.setText("");

        if (TextUtils.isEmpty(cardNum)) {
            ToastUtils.showToast(this, "请输入卡号");
            return;
        }

        // Only the length is checked here, 16 or 19 characters; the characters themselves are not
        // checked.
        if (cardNum.length() != 16 && cardNum.length() != 19) {
            ToastUtils.showToast(this, "卡号输入有误");
            return;
        }

        //显示进度对话框
        showDialog();
        if(!cardNum.startsWith("2660")) {
            getBalance(cardNum);
        } else {
            getBalance(Utils.getCardNo(cardNum.substring(4)));
        }
        if(cardNum.startsWith("2660")) {
            getETCBalance(cardNum);
        }else if(cardNum.startsWith("0070")){
            // For "0070123456789012", dropping the last four characters gives "007012345678", and
            // the ETC query is sent "2660007012345678".
            getETCBalance("2660" + cardNum.substring(0,cardNum.length() - 4));
        }
    }

    /**
     * 获取卡片余额
     *
     * @param cardId
     */
    private void getBalance(String cardId) {
        // The POST body carries a single "cardId" entry.
        Map map = new HashMap();
        map.put("cardId", cardId);
        OkHttpHelper.getinstance().post(this, "http://pay.example:8088/pos/pay/queryBalanceByShowCardId", map, new NetCallBack() {
            @Override
            public void successCallBack(String result) {
                hideDialog();
                Gson gson = new Gson();
                BaseResponse response = gson.fromJson(result, BaseResponse.class);
                if (response != null) {
                    String status = response.getStatus();
                    // Only status "0" with a non-empty balance counts as success; any other reply
                    // shows "---" and a toast of the server's message.
                    if (status.equals("0") && !TextUtils.isEmpty(response.getBalance())) {
                        tvCardBalance.setText("钱包余额：" + Utils.formatFloat2(response.getBalance()) + "元");
                    } else {
                        tvCardBalance.setText("钱包余额：---元");
                        ToastUtils.showToast(CheckCardBalanceActivity.this, response.getMessage());
                    }
                } else {
                    // Gson returns null for an empty body, which lands here without a toast.
                    tvCardBalance.setText("钱包余额：---元");
                }
            }

            @Override
            public void failedCallBack(String result, int tag) {
                hideDialog();
                // The toast joins the failure text and the numeric tag with no separator.
                ToastUtils.showToast(CheckCardBalanceActivity.this, result + tag);
            }
        });
    }

    /**
     * 获取ETC卡余额
     * @param cardNum
     */
    protected void getETCBalance(String cardNum) {
        // This check covers only the SOAP request; the wallet request is already sent by now and
        // keeps running after this early return.
        if(!Utils.isNetworkAvailable(CheckCardBalanceActivity.this)){
            ToastUtils.showToast(this, "网络不可用");
            hideDialog();
            return;
        }

        // Properties 0, 1 and 3 are filled and index 2 keeps its default value.
        BackAccountInputParam inputParam = new BackAccountInputParam();
        inputParam.setProperty(0, "470500730002");
        inputParam.setProperty(1, cardNum);
        inputParam.setProperty(3, "0000000000000000");

        WebServiceUtils.call("http://pay.example:8088/pos/ws/BackAccountService?wsdl", "http://backaccount.service.pay.example/", "newQueryBalance", "inputParam", inputParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                hideDialog();
                if (result != null) {
                    // The first property of the SOAP reply is wrapped as the balance record, and a
                    // status of 0 means success.
                    BackAccountBalance balance = new BackAccountBalance((SoapObject) result.getProperty(0));
                    if (balance != null && balance.getStatus() == 0) {
                        String bal = balance.getBalance();
                        if (!TextUtils.isEmpty(bal)) {
                            // The balance string is parsed as an integer and multiplied by 0.01,
                            // so "1234" becomes 12.34 before formatting.
                            tvCardBackstageBalance.setText("后台余额：" + Utils.formatFloat(Integer.parseInt(bal) * 0.01) + "元");
                        } else {
                            tvCardBackstageBalance.setText("后台余额：---元");
                        }
                    } else {
                        // On a non-zero status the field stays blank, as cleared in getBalance(),
                        // and only a toast appears.
                        ToastUtils.showToast(CheckCardBalanceActivity.this, "后台余额获取失败");
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                hideDialog();
                ToastUtils.showToast(CheckCardBalanceActivity.this, "后台余额获取失败");
            }
        });
    }
}
