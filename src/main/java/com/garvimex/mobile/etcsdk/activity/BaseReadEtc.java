/*
 * Abstract base for ETC card-reading screens, linking the activity lifecycle to CardSDK and
 * routing each read result to the next screen. onResume registers the NFC callback (for
 * ReadEtcNFC), initialises the SDK with action 1001 and enables dispatch; onStop stops the read
 * task. onSuccess for action 1001 passes the card data to getEtcInfoOnline, which fills the shared
 * map and runs the SDK online query on a worker thread. analyData then parses the reply on the UI
 * thread and, if the subclass's queryAfterSuccess allows, routes by storemoney and isRead to the
 * info screen, a balance correction or PreChangeEtc. SDK failures and timeouts go straight to
 * analyData. A non-zero result shows its desc and calls queryAfterFailed.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.etcsdk.data.GetData;
import com.garvimex.mobile.interf.HttpData;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.MobclickAgent;
import com.garvimex.mobile.utils.ParentFunction;
import com.garvimex.mobile.widget.CustomDialog;
import com.soldavan.cardsdk.CardSDK;
import com.soldavan.cardsdk.IActionCallback;
import com.soldavan.cardsdk.config.SysConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ETC IC卡 读取基类
 */
abstract public class BaseReadEtc extends ParentActivity implements
        IActionCallback, SysConstant, View.OnClickListener {

    private TextView noCardCharge;
    private ImageView image_ship;
    private View viewLine;
    protected ProgressBar progressBar;
    /**
     * Read from the "isRead" intent extra. It selects the bound-card branch in analyData and hides
     * the forgot-card entry.
     */
    protected boolean isRead;
    /**
     * True from onResume until onStop.
     */
    protected boolean thisActivityRuning;
    //第一次进来默认不需要写卡
    protected boolean autoWriteCard = false;
    private final boolean HAS_PAY = true;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress layout is visible from the start, and the spinner inside it stays
        // invisible.
        progress_layout.setVisibility(View.VISIBLE);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setVisibility(View.INVISIBLE);
        // Clears the shared order number each time a read screen is created.
        GSETC.orderNo = "";
        // Asks the server for a notice text; a non-empty one is shown as a continue-or-exit
        // dialog.
        getEtcCardError();
        isRead = getIntent().getBooleanExtra("isRead", false);

        // In bound-card mode, the forgot-card entry, its icon and its divider are hidden.
        if (isRead) {
            viewLine = findViewById(R.id.viewLine);
            image_ship = (ImageView) findViewById(R.id.image_ship);
            noCardCharge = (TextView) findViewById(R.id.noCardCharge);
            viewLine.setVisibility(View.GONE);
            image_ship.setVisibility(View.GONE);
            noCardCharge.setVisibility(View.GONE);
        }
        try {
            // The lookup repeats whatever isRead is, so in bound-card mode the hidden entry still
            // gets this listener.
            noCardCharge = (TextView) findViewById(R.id.noCardCharge); // 忘带卡入口
            TextView changeDevice = (TextView) findViewById(R.id.changeDevice); // 转换设备入口

            noCardCharge.setOnClickListener(this);
            changeDevice.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Switching device restarts the flow in EtcTranferShip with the same isRead
                    // flag and closes this screen.
                    startActivity(new Intent(this_context, EtcTranferShip.class).putExtra(
                            "isRead", isRead).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                }
            });
        } catch (Exception e) {
            // 容错，已及误绑住点击事件
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


        // Only the NFC subclass forwards the new intent to CardSDK, tagged with action 1001 so
        // onSuccess accepts the result. The other subclasses only log.
        if (this instanceof ReadEtcNFC) {
            Common.printLog(this.getClass().getName());
            intent.putExtra("ACTION_ID", 1001);
            intent.putExtra("ACTION_PARAMS", "");

            CardSDK.instance().onNewIntent(intent);
        }
        if (this instanceof ReadETCBlueTooth) {
            Common.printLog(this.getClass().getName());
        }
        if (this instanceof ReadEtcUSB) {
            Common.printLog(this.getClass().getName());
        }
    }

    /**
     * 进行nfc或bluetooth连接
     */
    @Override
    protected void onResume() {
        super.onResume();

        thisActivityRuning = true;
        if (this instanceof ReadEtcNFC) {
            // 注册nfc回调
            CardSDK.instance().registerActionCallBack(this);
        }
        boolean isBlueTooth = this instanceof ReadETCBlueTooth;
        boolean isUsb = this instanceof ReadEtcUSB;

        Common.printLog(this.getClass().getName());
        Intent intent = getIntent();

        // Action 1001 matches the check in onSuccess. Results for other action ids are ignored
        // there.
        intent.putExtra("ACTION_ID", 1001);
        intent.putExtra("ACTION_PARAMS", "");
        CardSDK.instance().onNFCInit(this_context, intent); // 初始化黑匣子系统

        CardSDK.instance().enableDispatch(this);
    }


    @Override
    public void onFailed(int arg0, String response) {
        // The raw response goes on with an empty original read and card number. correctCard
        // returns early if this path reaches it.
        analyData(response, "", "");
    }

    @Override
    public void onSuccess(int actionId, String response) {
        // Only the card-read action continues to the online query.
        if (actionId == 1001) {
            getEtcInfoOnline(response);
        }
    }

    @Override
    public void onTimeout(int arg0, String response) {
        analyData(response, "", "");
    }


    /**
     * 进行联机查询
     */
    protected void getEtcInfoOnline(final String respData) {
        progress_content.setText("正在联机查询，请稍后");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(respData);
            String msg = jsonObject.optString("result");
            // Result "0" means the card read worked. Plate, balance and the short and full card
            // numbers go into the shared map for the next screen.
            if ("0".equals(msg)) {
                jsonObject = jsonObject.optJSONObject("data");
                map.put("vlp", jsonObject.optString("vlp"));
                map.put("balance", jsonObject.optString("balance"));
                final String strCardNo = jsonObject.optString("cardno");
                map.put("cardno", strCardNo);
                final String strFullCardNo = jsonObject.optString("cardfullno");
                map.put("cardfullno", strFullCardNo);
                // The online query runs off the UI thread. Its reply goes back through
                // runOnUiThread because analyData touches views and starts activities.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        final String resp = CardSDK.instance()
                                .onLineQuery(strCardNo);
                        try {
                            // A failure to get the device id is only logged, and the query result
                            // is still processed.
                            GSETC.blueThoothDeviceId = CardSDK.instance()
                                    .getBlDeviceId();
                            Common.printLog("设备号：" + GSETC.blueThoothDeviceId);
                        } catch (Exception e) {
                            Common.printLog(e.toString());
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                analyData(resp, respData, strFullCardNo);
                            }
                        });
                    }
                }.start();

            } else {
                // On a failed read, the card's desc is shown and the map is left unchanged.
                Common.showToast(this, ParentFunction.myfunction.getString(jsonObject, "desc"));
            }
        } catch (JSONException e) {
            MobclickAgent.reportError(this, e);
        }
    }


    /**
     * 属性首先判断 查询失败进行操作
     */
    protected abstract void queryAfterFailed(int result);

    /**
     * @return 属性判断 如为 true 则执行后续操作
     */
    protected abstract boolean queryAfterSuccess();


    /**
     * Shared by getEtcInfoOnline, analyData and correctCard. It is sent whole as the "data" extra,
     * which works because HashMap is Serializable.
     */
    final HashMap<String, String> map = new HashMap<String, String>();

    /**
     * 解析返回数据
     */
    protected void analyData(final String response, String originalResp, String cardFullNo) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            Common.printLog(response);
            // A missing or non-numeric result throws NumberFormatException, which is reported, and
            // no navigation happens.
            int resultCode = Integer.valueOf(ParentFunction.myfunction.getString(jsonObject, "result"));
            if (resultCode == 0) {
                // 调用空方法判断是否进行后续操作
                if (queryAfterSuccess()) {
                    // 后续操作 获取余额
                    jsonObject = jsonObject.optJSONObject("data");
                    // storemoney is also parsed as an integer below, so a value like "12.5" ends
                    // in the NumberFormatException catch.
                    String storemoney = ParentFunction.myfunction.getString(jsonObject, "storemoney");

                    map.put("storemoney", storemoney);
                    map.put("adjustmoney", ParentFunction.myfunction.getString(jsonObject, "adjustmoney"));
                    map.put("username", ParentFunction.myfunction.getString(jsonObject, "username"));

                    // Routing: bound and storemoney > 0 shows the info screen with type 3. Bound
                    // and 0 or less runs correctCard. Unbound and > 0 opens info with type 0 or 2.
                    // Unbound and 0 or less opens PreChangeEtc; for example, storemoney "0" sends
                    // vlp, username and cardfullno there.
                    if (isRead) {
                        // 已绑定
                        if (Integer.valueOf(storemoney) > 0) {
                            showEtcInfo();
                        } else {
                            correctCard(originalResp);
                        }
                    } else {
                        if (Integer.valueOf(storemoney) > 0) {
                            Intent intent = new Intent(BaseReadEtc.this, EtcTranferInfoActivity.class);
                            intent.putExtra("data", map);
                            intent.putExtra("type", autoWriteCard ? 0 : 2);
                            startActivity(intent);
                            finish();
                        } else {
                            startActivity(new Intent(this_context, PreChangeEtc.class)
                                    .putExtra("vlp", map.get("vlp"))
                                    .putExtra("username", map.get("username"))
                                    .putExtra("cardfullno", map.get("cardfullno"))
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            finish();
                        }
                    }
                }
            } else {
                String respDesc = ParentFunction.myfunction.getString(jsonObject, "desc");
                Common.showToast(this, respDesc);

                // The toast comes first, then the subclass decides how to react to this result
                // code.
                queryAfterFailed(resultCode);
            }
        } catch (JSONException e) {
            MobclickAgent.reportError(this, e);
        } catch (NumberFormatException e) {
            MobclickAgent.reportError(this, e);
        }
    }

    /**
     * 获取是否显示 忘带卡 进入
     */
    private void getEtcCardError() {

        // The notice request gets a throwaway LinearLayout, detached from this screen's views.
        GetData.getInstance().getETCCardError(this,
                new LinearLayout(this_context), new HttpData() {

                    @Override
                    public void onSuccess(Object result) {
                        String noMessage = (String) result;
                        // An empty notice shows nothing.
                        if ("".equals(noMessage)) {

                        } else {
                            try {
                                // Errors while showing the dialog are ignored, and the read screen
                                // stays usable.
                                showDialog(noMessage);
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onFailed(String msg) {

                    }
                });
    }

    /**
     * 提示框
     */
    private void showDialog(String errorStr) {
        final CustomDialog dialog = new CustomDialog(this_context);
        dialog.setTitle(errorStr);
        // "退出" on the right closes the read screen; "继续" on the left only dismisses the dialog.
        dialog.setRightText("退出");
        dialog.setLeftText("继续");
        dialog.setLeftOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();

        thisActivityRuning = false;
        try {
            // Stops the SDK read task when the screen is no longer visible. Failures are reported,
            // not thrown.
            CardSDK.instance().stopICReadTask();
        } catch (Exception e) {
            MobclickAgent.reportError(this, e);
        }
    }

    @Override
    public void onClick(View v) {
        // The forgot-card entry skips reading and goes straight to PreChangeEtc.
        if (v.getId() == R.id.noCardCharge) {
            startActivity(new Intent(this_context, PreChangeEtc.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }

    /**
     * 绑定卡校正余额
     */
    private void correctCard(String originalResp) {
        // Without the original read response there are no values to reverse, so no screen is
        // opened.
        if ("".equals(originalResp)) return;

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(originalResp);
            // The data object from the first card read supplies the card number, initial balance
            // and online serial number for the reversal.
            final JSONObject jo = jsonObject.optJSONObject("data");
            progress_content.setText("正在进行金额校对，请稍后");
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    Common.printLog(getJsonString(jo, "cardfullno") + " " + getJsonString(jo, "initbalance") + " " + getJsonString(jo, "onlinesn"));
                    // loadReverse runs on this worker thread, and its reply is handled on the UI
                    // thread.
                    final String result = CardSDK.instance()
                            .loadReverse(
                                    getJsonString(jo, "cardfullno"),
                                    getJsonString(jo, "initbalance"),
                                    getJsonString(jo, "onlinesn"));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                Common.printLog(jsonObject.toString());
                                String resultCode = getJsonString(jsonObject, "result");
                                // Only result "0" replaces storemoney with desc; otherwise the
                                // online balance stays. The info screen opens either way, unless
                                // the reply fails to parse.
                                if ("0".equals(resultCode)) {
                                    map.put("storemoney", getJsonString(jsonObject, "desc"));
                                }
                                showEtcInfo();
                            } catch (JSONException e) {
                                MobclickAgent.reportError(this_context, e.toString());
                            } catch (Exception e) {
                                MobclickAgent.reportError(this_context, e.toString());
                            }
                        }
                    });
                }
            }.start();

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Opens the info screen with type 3 and the shared map, then closes the read screen.
     */
    private void showEtcInfo() {
        Intent intent = new Intent(BaseReadEtc.this, EtcTranferInfoActivity.class);
        intent.putExtra("data", map);
        intent.putExtra("type", 3);
        startActivity(intent);
        finish();
    }

}
