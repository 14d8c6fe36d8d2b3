/*
 * Holds the SDK's process-wide state in static fields and sends its server requests, with results
 * returned through `MYRequestCallBack`. The fields cover auth parameters, token, org ids, screen
 * size and the current order. The expected order of calls is: `setDebug` to choose the servers,
 * `iniGSETC` with an `AuthParam`, then `checkApp` to sign in and get a token before the other
 * requests. The requests post to `URLUtils.HOST` or `URLUtils.ETCURL`, reading those values at
 * call time. User id, name, login flag and screen size are also copied into `BaseApplication` for
 * other screens to read.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.LinearLayout;

import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.etcsdk.entity.AuthParam;
import com.garvimex.mobile.etcsdk.entity.RechargeEtcReq;
import com.garvimex.mobile.etcsdk.interfaces.MYRequestCallBack;
import com.garvimex.mobile.etcsdk.utils.GarvimexUtils;
import com.garvimex.mobile.http.BusinessUtis;
import com.garvimex.mobile.http.HttpsUtils;
import com.garvimex.mobile.http.URLUtils;
import com.garvimex.mobile.interf.CallBackParent;
import com.garvimex.mobile.lib.exception.HttpException;
import com.garvimex.mobile.lib.http.ResponseInfo;
import com.garvimex.mobile.lib.http.callback.RequestCallBack;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.ParentFunction;
import com.garvimex.mobile.utils.SharePreferenceUtils;
import com.soldavan.cardsdk.CardSDK;
import com.soldavan.cardsdk.utils.Ciphertext;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class GSETC {


    public static final String BUILD_TIME = "2018-11-26";
    public static final String SDK_CODE = "1023";

    /**
     * Default values that iniGSETC and a successful checkApp overwrite.
     */
    public static String APP_TYPE = "3";
    public static String orgids = "010174";
    public static Activity mContext;
    public static int ScreenWidth;
    public static int ScreenHeight;
    public static int cardNum;
    public static AuthParam authParam;
    public static RechargeEtcReq recharge;
    /**
     * An empty token means not signed in; checkApp skips the network call once it is non-empty.
     */
    public static String orderNo = "";

    public static String sharePhone = "";
    public static String token = "";
    public static final String updateAppKey = "";
    public static String newVersionName = "";
    public static int newVersionCode = 0;
    public static boolean is_Login = false;// 是否登录

    public static final boolean HASETC = false;

    public static int TIMEOUT = 30000;
    private static final int TIME_OUT_LIMIT = 30000;

    public static String blueThoothDeviceId = "";
    public static String terminalType = "";
    public static boolean hasToDoQC;
    private static GSETC instance;

    /**
     * The Activity argument is ignored; every call returns the instance created on the first call.
     */
    public static GSETC getInstance(Activity activity) {
        if (null == instance) {
            instance = new GSETC();
        }
        return instance;
    }


    /**
     * Failures in CardSDK setup or in the phone-number lookup are only logged, so sharePhone keeps
     * its previous value. The token is cleared so the next checkApp signs in again. iniEtcSdk
     * makes no use of the phone string passed to it.
     */
    public void iniGSETC(Activity activity, AuthParam p) {

        try {
            CardSDK.instance().initContext(activity);
            sharePhone = getNativePhoneNumber(activity);
        } catch (Exception ex) {
            Log.i("garvimex", ex.toString());
        }
        token = "";
        this.authParam = p;
        APP_TYPE = p.getAppKey();
        orgids = p.getOrgids();
        iniEtcSdk(activity, "11111111111");
    }

    public void setRechargeInfo(RechargeEtcReq recharge) {
        // A null request or one without an ETC order shows a toast and keeps the previously stored
        // recharge.
        if (null == recharge || recharge.getEtcOrder() == null) {
            Common.showToast(mContext, "参数错误");
            return;
        }
        this.recharge = recharge;
        this.authParam = authParam;
    }

    private void iniEtcSdk(Activity activity, final String phone) {

        // The CardSDK server URL is read from URLUtils.ETCURL when this thread runs, so setDebug
        // must be called first for its choice to apply. Screen metrics are then measured right
        // away on the calling thread.
        new Thread() {
            public void run() {
                super.run();
                CardSDK.instance().setServerUrl(URLUtils.ETCURL);
                CardSDK.instance().checkUpdate(1, 1);
                CardSDK.instance().XLCheckCertSync(System.currentTimeMillis() + "", "garvimex", null);
            }
        }.start();
        initData(activity);
    }


    /**
     * Switches the product flag and both base URLs together. Every later request builds its URL
     * from these statics, so the switch affects all calls made after it.
     */
    public void setDebug(boolean debug) {
        URLUtils.product = !debug;
        URLUtils.HOST = debug ? "http://203.0.113.10:7078/baseWeb" : "https://service.example/baseWeb";
        URLUtils.ETCURL = debug ? "http://card-test.example:8080/sdhwmcfe/" : "http://card-prod.example:8081/sdhwmcfe/";
    }

    public void checkApp(final Activity activity, LinearLayout myprogress, final MYRequestCallBack state) {
        // A ScreenHeight of 0 means initData has not run yet, for example when checkApp is reached
        // without iniGSETC.
        if (ScreenHeight == 0) {
            initData(activity);
        }
        if (!"".equals(token)) {//已经登录过
            state.onSuccess("");
            return;
        }
        String checkParams;
        try {
            // If authParam is null, the NullPointerException is caught here and reported as
            // onFailed("fail") without any request being sent.
            checkParams = BusinessUtis.requestParams(new String[][]{
                    {"appKey", authParam.getAppKey()},
                    {"user", authParam.getUser()},
                    {"phone", authParam.getPhone()},
                    {"packageName", GarvimexUtils.getInstance().getPkgName(activity)},
                    {"signInfo", GarvimexUtils.getInstance().getSignature(activity)}
            }).toString();
        } catch (Exception ex) {
            state.onFailed("fail");
            return;
        }
        try {
            HttpsUtils.sendHttpData(activity, checkParams, URLUtils.HOST + "/app/usercenter/platform/auththirdplatform", new CallBackParent(activity, myprogress) {
                @Override
                public void Get_Result(String result) {
                    try {
                        // CardSDK setup runs again before the body is parsed. On a JSONException
                        // the fields set before the missing key keep their new values, and the
                        // caller gets onFailed("fail").
                        iniEtcSdk(context, GSETC.authParam.getUser());
                        JSONObject body = new JSONObject(result).getJSONObject("body");
                        GSETC.orgids = ParentFunction.myfunction.getString(body, "orgids");
                        BaseApplication.userId = ParentFunction.myfunction.getString(body, "userId");
                        BaseApplication.userName = ParentFunction.myfunction.getString(body, "loginName");
                        GSETC.token = ParentFunction.myfunction.getString(body, "token");
                        BaseApplication.is_Login = true;
                        SharePreferenceUtils.getInstance(context).writeConfig("username", BaseApplication.userName);
                        SharePreferenceUtils.getInstance(context).writeConfig("token", GSETC.token);
                        // The token is kept both in a static field and in preferences, then handed
                        // to HttpsUtils for later requests.
                        HttpsUtils.iniHttp(context, myprogress, GSETC.token, BaseApplication.userName);
                        state.onSuccess("");
                    } catch (JSONException e) {
                        Log.e("garvimex", e.getMessage() + ", cause by " + e.getClass());
                        state.onFailed("fail");
                    }
                }

                @Override
                public void Get_Result_faile(JSONObject result) {
                    state.onFailed(result.toString());
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    super.onFailure(arg0, arg1);
                    state.onFailed(arg1);
                }
            });
        } catch (ClientProtocolException e) {
            Common.printLog(e.toString());
        } catch (IOException e) {
            Common.printLog(e.toString());
        }
    }

    /**
     * 根据卡号查询ETC卡信息
     */
    public void getEtcInfo(final Activity activity, String etcCard, final MYRequestCallBack state) {
        // Only the card number comes from the caller; the other fields are fixed. The whole JSON
        // is encrypted with Ciphertext.encryptios and then wrapped as a single "data" field.
        String cardparam = BusinessUtis.requestParams(new String[][]{{"balance", "0000000000"},
                {"cardno", etcCard},
                {"cardreaderno", "071608000027"},
                {"posid", "95174000"},
                {"username", "13000000098"},
                {"cardtype", "01"}}).toString();
        try {
            cardparam = Ciphertext.encryptios(cardparam);
            cardparam = BusinessUtis.requestParams(new String[][]{{"data", cardparam}}).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Uses a plain RequestCallBack, so the raw response string is passed to onSuccess
            // without parsing.
            HttpsUtils.sendHttpData(activity, cardparam, URLUtils.ETCURL + "ios/cardmessage", new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> result) {
                    state.onSuccess(result.result);
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    state.onFailed(arg1);
                }
            });
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交开卡信息
     */
    public void submitOpenEtcCard(final Activity activity, LinearLayout myprogress, String checkParams, final MYRequestCallBack state) {
        try {
            HttpsUtils.sendHttpData(activity, checkParams, URLUtils.HOST + "/etc3rd/openCard", new CallBackParent(activity, myprogress) {
                @Override
                public void Get_Result(String result) {
                    state.onSuccess(result);
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    super.onFailure(arg0, arg1);
                    state.onFailed(arg1);
                }

                @Override
                public void Get_Result_faile(JSONObject result) {
                    // The parent handler runs first, and errmsg is then read from the inherited
                    // CallBackParent field for the failure message.
                    super.Get_Result_faile(result);
                    state.onFailed(errmsg);
                }
            });
        } catch (ClientProtocolException e) {
            Common.printLog(e.toString());
        } catch (IOException e) {
            Common.printLog(e.toString());
        }
    }

    /**
     * No onFailure override here, so a transport failure goes only to CallBackParent's own
     * handling and the caller's callback is never called for it.
     */
    public void getSdkShip(final Activity activity, final LinearLayout layout, String content, final MYRequestCallBack state) {
        try {
            HttpsUtils.sendHttpData(activity, content, URLUtils.HOST + "/app/tip/get", new CallBackParent(activity, layout) {
                @Override
                public void Get_Result(String result) {
                    state.onSuccess(result);
                }

                @Override
                public void Get_Result_faile(JSONObject result) {
                    state.onFailed(result.toString());
                }
            });
        } catch (ClientProtocolException e) {
            Common.printLog(e.toString());
        } catch (IOException e) {
            Common.printLog(e.toString());
        }
    }

    private void initData(Activity activity) {

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The stored width is 20 pixels less than the display, e.g. 1080 becomes 1060; both values
        // are mirrored into BaseApplication.
        ScreenWidth = dm.widthPixels - 20;
        ScreenHeight = dm.heightPixels;
        BaseApplication.ScreenHeight = ScreenHeight;
        BaseApplication.ScreenWidth = ScreenWidth;
    }

    /**
     * Reads the SIM line-1 number and drops everything before its first '1'; e.g. "+8612345"
     * becomes "12345". Exceptions raised here are caught and logged by iniGSETC.
     */
    public  String getNativePhoneNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String NativePhoneNumber = tm.getLine1Number();
        NativePhoneNumber = NativePhoneNumber.substring(NativePhoneNumber.indexOf("1"));
        return NativePhoneNumber;
    }
}
