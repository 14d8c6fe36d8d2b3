/*
 * Takes the server's reply to an order submission and opens the WalletPaySelect payment screen for
 * that order. Get_Result reads body.itemList and keeps the card code and plate of the item whose
 * type is "etc". It stores seqNo and payableAmount in fields and in GSETC.orderNo, then starts the
 * payment screen and finishes the current Activity. submitOrder reads those same fields: it
 * queries the order by seqNo through CardSDK on a background thread and, if the result is "0",
 * starts the same screen with the partner and signing details from the reply. TestPayThread
 * submits an order through CardSDK and calls submitOrder when the submission returns result "0".
 */
package com.garvimex.mobile.etcsdk.callback;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.garvimex.mobile.etcsdk.activity.GSETC;
import com.garvimex.mobile.etcsdk.activity.WalletPaySelect;
import com.garvimex.mobile.entiy.RedPackage;
import com.garvimex.mobile.interf.CallBackParent;
import com.garvimex.mobile.lib.exception.HttpException;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.ParentFunction;
import com.soldavan.cardsdk.CardSDK;
import com.soldavan.cardsdk.config.SysConstant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallBackSumbitOrder extends CallBackParent implements SysConstant {

    /**
     * Set from body.payableAmount in Get_Result and passed unchanged as the "amount" extra by both
     * launch paths.
     */
    private String payableAmount;
    /**
     * Order number taken from body.seqNo. submitOrder queries CardSDK with it, so before
     * Get_Result has run that query receives null.
     */
    private String seqNo;
    /**
     * No method in this class assigns it, so both launch paths send whatever value it holds, which
     * is null by default.
     */
    private RedPackage redPackage;
    /**
     * Card code and plate of the last "etc" item that Get_Result saw, kept so submitOrder can pass
     * them on.
     */
    private String plateNum, etcNo;
    private int whichFunction;//ETC功能ID

    /**
     * whichFunction is stored and added as an Intent extra in both launch paths. The other
     * arguments go to CallBackParent.
     */
    public CallBackSumbitOrder(Activity context, LinearLayout myprogress, String url, int whichFunction) {
        super(context, myprogress, url);
        this.whichFunction = whichFunction;
    }

    @Override
    public void Get_Result(String result) {
        // On success the progress view is left visible because the Activity is finished below. It
        // is hidden only when parsing fails.
        if (myprogress != null) {
            myprogress.setVisibility(View.VISIBLE);
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject body = jsonObject.getJSONObject("body");
            JSONArray itemList = body.getJSONArray("itemList");
            String etcCode = "";
            // plateNum is cleared first, so a reply without an "etc" item leaves both the card
            // code and the plate empty instead of keeping values from an earlier call.
            plateNum = "";
            // If several items have type "etc", the last one wins, and items of other types are
            // skipped. A missing "type" key throws JSONException, and then no payment screen is
            // started.
            for (int i = 0; i < itemList.length(); i++) {
                JSONObject json = itemList.getJSONObject(i);
                JSONObject data = new JSONObject();

                if ("etc".equals(json.getString("type"))) {
                    etcCode = ParentFunction.myfunction.getString(json, "etccode");
                    plateNum = ParentFunction.myfunction.getString(json, "plateNum");
                }
            }
            etcNo = etcCode;
            seqNo = ParentFunction.myfunction.getString(body, "seqNo");
            // The order number is also written to the static GSETC.orderNo, which is shared beyond
            // this callback.
            GSETC.orderNo = seqNo;
            payableAmount = ParentFunction.myfunction.getString(body, "payableAmount");
            //启动微信或支付宝支付
            Intent intent = new Intent(context, WalletPaySelect.class);
            intent.putExtra("whichFunction", whichFunction);
            // Both launch paths send type 10; style 1 is added only on this path.
            intent.putExtra("type", 10);
            intent.putExtra("seqNo", seqNo);//订单号
            intent.putExtra("style", 1);
            intent.putExtra("redPackage", redPackage);
            intent.putExtra("amount", payableAmount);//支付金额
            intent.putExtra("etcNo", etcCode);//etc卡号
            intent.putExtra("plateNum", plateNum);//车牌
            // CLEAR_TOP clears any activities above an existing WalletPaySelect in the task.
            // Finishing the context afterwards removes the current screen, so Back does not lead
            // to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            context.finish();
        } catch (JSONException e) {
            if (myprogress != null) {
                myprogress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void Get_Result_faile(JSONObject jsonaa) {
        super.Get_Result_faile(jsonaa);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        super.onFailure(error, msg);
    }

    /**
     * querySingleOrderSync blocks, so it runs on a new thread; the code then switches to the UI
     * thread to start an activity or show a toast. Result "0" launches WalletPaySelect with
     * partner_id, signKey, url and orderno taken from "data". Any other result shows the reply's
     * "desc".
     */
    public void submitOrder() {
        if (myprogress != null) {
            myprogress.setVisibility(View.VISIBLE);
        }

        new Thread() {
            @Override
            public void run() {
                super.run();
                final String result = CardSDK.instance().querySingleOrderSync(seqNo);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A null or non-JSON result throws here. The empty catch swallows it,
                            // and the finally block still hides the progress view.
                            JSONObject jsonObject = new JSONObject(result);
                            if ("0".equals(ParentFunction.myfunction.getString(jsonObject, "result"))) {
                                JSONObject body = jsonObject.getJSONObject("data");
                                //启动微信或支付宝支付
                                Intent intent = new Intent(context, WalletPaySelect.class);
                                intent.putExtra("whichFunction", whichFunction);
                                intent.putExtra("type", 10);
                                intent.putExtra("log_partner_id", "");
                                intent.putExtra("partner_id", ParentFunction.myfunction.getString(body, "partner_id"));
                                intent.putExtra("partner_name", "");
                                intent.putExtra("signKey", ParentFunction.myfunction.getString(body, "signKey"));
                                intent.putExtra("offline_notify_url", ParentFunction.myfunction.getString(body, "url"));
                                intent.putExtra("order_id", ParentFunction.myfunction.getString(body, "orderno"));
                                intent.putExtra("card_action", "card_pay");
                                intent.putExtra("seqNo", seqNo);//订单号
                                intent.putExtra("amount", payableAmount);//支付金额
                                intent.putExtra("name", "鲁通卡充值");
                                intent.putExtra("desc", "鲁通卡充值");
                                intent.putExtra("redPackage", redPackage);
                                intent.putExtra("etcNo", etcNo);//etc卡号
                                intent.putExtra("plateNum", plateNum);//车牌
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                                context.finish();
                            } else {
                                Common.showToast(context, ParentFunction.myfunction.getString(jsonObject, "desc"));
                            }

                        } catch (Exception e) {
                        } finally {
                            if (myprogress != null) {
                                myprogress.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    private String getTimestamp() {
        try {
            // Returns the current time as a 14-digit string in this pattern, or "" if formatting
            // throws.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
            Date date = new Date();
            return sdf.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Submits an order synchronously with the given parameter string on whichever thread runs it.
     * Then, on the UI thread, it calls submitOrder when the returned map has result "0"; otherwise
     * it toasts "desc" and hides the progress view.
     */
    private class TestPayThread implements Runnable {
        private String param;

        public TestPayThread(String param) {
            this.param = param;
        }

        public void run() {
            try {
                // Any exception here is caught silently and leaves the progress view as it was.
                // That includes a missing "result" or "desc" key read on the UI thread.
                final Map map = CardSDK.instance().submitOrderSync(this.param);
                context.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if ("0".equals(map.get("result").toString())) {
                                submitOrder();
                            } else {
                                Common.showToast(context, map.get("desc").toString());
                                myprogress.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }

                    }
                });
            } catch (Exception e) {
            }

        }

    }
}
