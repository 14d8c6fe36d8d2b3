/*
 * Serves as the single entry point for card operations. It holds the server address and its parsed
 * host, port and path, the terminal and user identity, the NFC dispatch objects and the last error
 * code. Requests go either to synchronous calls on SDKBussinessApi and Jni, or to a DoActionTask
 * that does card work off the UI thread. An activity is expected to call initContext, then
 * onNFCInit in onCreate, then enableDispatch and disableDispatch around foreground use, and
 * onNewIntent whenever an intent arrives. Asynchronous results go to the task's response handler
 * when one was given, otherwise to the registered IActionCallback.
 */
package com.soldavan.cardsdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.acs.smartcard.Reader;
import com.android.recharge.ObuInterface;
import com.centerm.smartpos.aidl.rfcard.AidlRFCard;
import com.soldavan.cardsdk.biz.Response;
import com.soldavan.cardsdk.biz.SDKBussinessApi;
import com.soldavan.cardsdk.config.SDKResultCode;
import com.soldavan.cardsdk.config.SysConstant;
import com.soldavan.cardsdk.config.SysTestParams;
import com.soldavan.cardsdk.utils.SharedPrefUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 卡片业务SDK入口
 * </p>
 */
public final class CardSDK implements SysConstant, SysTestParams,
        SDKResultCode {

    // 卡的读操作
    public static final int NFC_ACTION_CARD_READ = 1001;

    // 卡的圈提操作
    public static final int NFC_ACTION_CARD_LOAD = 1002;

    // ACARD圈提
    public static final int NFC_ACTION_ACARD_LOAD = 1010;

    // 随机AcARD圈提
    public static final int ACTION_ACARD_LOAD_RANDOM = 1018;

    // NFC连接事件，但如没处于等待数据状态时使用
    public static final int NFC_ACTION_CARD_DONOTHING = 1009;

    // 订单支付
    private static final int NFC_ACTION_PRECHARGE = 1003;

    // 消息监听键值
    public static final String ACTION_PARAMS_KEY = "ACTION_PARAMS";
    /**
     * Intent extra read by onNewIntent to choose the action. A missing extra gives 0, which falls
     * to the default branch.
     */
    public static final String ACTION_ID_KEY = "ACTION_ID";

    // 是否启用独立的SAM
    private int mRDMode = 0;

    static {
        try {
            System.loadLibrary("cardsdk");
        } catch (UnsatisfiedLinkError e) {
            Log.e("JNI_SDK", "loadLibrary cardsdk: " + e.getMessage());
        }
        Log.e("JNI_SDK", "loadLibrary cardsdk over");
    }

    /***
     * 当前sdk的单例对象
     */
    private static CardSDK mXLPaySDK;

    /***
     * NFC外事件回调接口
     */
    private IActionCallback mActionCB = null;

    /**
     * Holds the most recently created task. Each asynchronous entry point replaces it with a new
     * DoActionTask, which is not reused.
     */
    private DoActionTask mActionTask = null;

    /***
     * NFC的服务类
     */
    private NfcAdapter mNFCAdapter;

    /***
     * NFC NEW事件
     */
    private Intent mNewIntent;

    /***
     * NFC后台事件
     */
    private PendingIntent mPendingIntent;

    /***
     * NFC绑定卡对象
     */
    private Parcelable mParcel;

    /***
     * 日志对象
     */
    private Logger logger = Logger.getLogger(CardSDK.class);

    /***
     * 错误号
     */
    private int errno_ = 0;

    /***
     * 记录当前action是否处于执行状态
     */
    private static boolean action_is_running = false;

    /**
     * ETC 新协议API
     */
    private IRoyalNewApi mEtcNewApi;

    /***
     * 终端号
     */
    private volatile String termID = "";

    /***
     * 用户的第三方账号
     */
    private volatile String userName3rd = "";

    /**
     * The constructor passes this default through setServerUrl, so host, port and baseWorkspace
     * are derived from it before any setter call.
     */
    private String serverUrl = "http://203.0.113.10:8080/cardapi/";
    /**
     * host, port and baseWorkspace are written only by setServerUrl and are passed to every native
     * network call. port keeps its old value (0 at first) when a URL has no port.
     */
    private String host;
    private int port;
    private String baseWorkspace;

    /***
     * ETC-POSID
     */
    private String etcPosId = "95174000";

    /**
     * Stays null until initContext runs; getPackageName returns "" in that state.
     */
    private Context appContext = null;

    /***
     * app 的包名
     *
     * @return
     */
    public final String getPackageName() {
        // Guards calls made before initContext.
        if (appContext == null) {
            return "";
        }

        return appContext.getPackageName();
    }
        
    /***
     * 支付sdk单例对象
     *
     * @return
     */
    public final static CardSDK instance() {
        // Creates the single instance lazily on first call. Its constructor parses the default
        // server address.
        if (mXLPaySDK == null) {
            mXLPaySDK = new CardSDK();
        }
        return mXLPaySDK;
    }

    private CardSDK() {
        super();
        // Fills host, port and baseWorkspace from the default URL, so network calls have a target
        // even if setServerUrl is never called.
        setServerUrl(this.serverUrl);
    }

    /***
     * 初始化context对象
     */
    public final void initContext(Context context) {
        // Keeps the application context rather than the passed one, so an activity given here is
        // not retained by the singleton.
        appContext = context.getApplicationContext();
        
        // Must run before verifyDevOnline or initBluetoothDev, which store and read device keys
        // through SharedPrefUtil.
        SharedPrefUtil.init(appContext);
        
        new VerifyApp(appContext).a();
    }

    /***
     * 获得etc的POS编号
     */
    public final String getEtcPosId() {
        return etcPosId;
    }

    public final Context getAppContext() {
        return appContext;
    }

    /***
     * 启用指定NFC的模式（是否使用独立的sam卡?)
     *
     * @param rmode
     */
    private final int setReaderMode(int rmode) {
        mRDMode = rmode;
        mRDMode = 0;
        return 0;
    }

    /***
     * "是否需要打开日志"
     *
     * @param on
     */
    public final void logEnable(boolean on) {
        // The native flag takes an int, so true maps to 1 and false to 0.
        Jni.logEnable(on ? 1 : 0);
    }

    public final int setServerUrl(final String serverUrl) {
        // Adds a trailing '/' only when it is missing. This keeps baseWorkspace ending in '/', so
        // fixed paths such as "ltkuser/boxverify" can be appended directly.
        this.serverUrl = serverUrl
                + (serverUrl.endsWith("/") ? "" : "/");

        String tmp = this.serverUrl;
        StringBuilder bl = new StringBuilder();
        // Without a scheme, the whole string is taken as host[:port]/path.
        if (this.serverUrl.startsWith("http://") || this.serverUrl.startsWith("https://")) {
            String[] temp = this.serverUrl.split("://", 2);
            tmp = temp[1];
            Log.i("URL", "temp1 len:" + temp.length + ", tmp0:" + temp[0] + ", tmp[1]:"
                    + temp[1]);
        }

        // Limit 2 splits only at the first '/'. A URL with no path, such as "h:80", cannot occur
        // here because a '/' was added above, so baseWorkspace becomes "" in that case.
        String[] mainUrl = tmp.split("/", 2);
        int size = mainUrl.length;
        if (size == 2) {
            bl.append(mainUrl[0]);
            this.baseWorkspace = mainUrl[1];
        } else {
            bl.append(mainUrl[0]);
            this.baseWorkspace = "";
        }

        // Limit 2 gives at most two parts: host alone, or host and port.
        String[] hostpair = bl.toString().split(":", 2);

        int errcode = 0;
        size = hostpair.length;
        switch (size) {
            case 1:
                this.host = hostpair[0];
                break;
            case 2:
                this.host = hostpair[0];
                this.port = Integer.valueOf(hostpair[1]);
                break;
            default:
                errcode = -1;
                logger.e("setServerUrl error, the url %s is invaild", this.serverUrl);
                break;
        }

        Log.i("URL", "mainUrl:" + tmp + "\nhost:" + bl.toString() + "\nworkSpace:" + baseWorkspace);
        Log.i("HOST", "HOST:" + host);
        Log.i("HOST", "PORT:" + port);
        return errcode;
    }

    /***
     * 获取服务器地址
     *
     * @return
     */
    public final String getServerUrl() {
        return this.serverUrl;
    }

    /***
     * 获得SDK的版本
     *
     * @return 例如 V2.7.5.2
     */
    public final String getSDKVersion() {
        StringBuilder sb = new StringBuilder();
        sb.append("V2.7.5.");
        sb.append(Jni.getVersion());
        return sb.toString();
    }

    /***
     * 设置SDK的内部缓存路径(有写权限的路径)
     *
     * @param fullPath
     */
    public final void setLocalUri(String fullPath) {
        // Hands the writable cache directory to the native layer.
        Jni.setLocalUri(fullPath);
    }

    /***
     * 获取当前的终端ID
     *
     * @return
     */
    public final String getTermID() {
        // Gives a fixed fallback until XLCheckCertSync stores a real terminal number.
        if (TextUtils.isEmpty(termID)) {
            return "B99999999999";
        }
        return termID;
    }

    /***
     * 获取当前的用户第三方ID
     *
     * @return
     */
    public final String getUserName3rd() {
        return userName3rd;
    }

    /***
     * nfc初始化（放在activity的onCreate中实现）
     *
     * @param context 当前指向的activity
     * @param intent  启动时的intent
     */
    public final void onNFCInit(Context context, Intent intent) {
        // getDefaultAdapter returns null on devices without NFC. enableDispatch and
        // disableDispatch then do nothing.
        mNFCAdapter = NfcAdapter.getDefaultAdapter(context);

        // Relaunches this same activity class with SINGLE_TOP, so a discovered tag reaches
        // onNewIntent of the running activity instead of creating a new instance.
        mPendingIntent = PendingIntent.getActivity(context, 0, new Intent(context,
                context.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        // Also processes the launch intent, so a tag that started the activity is handled the same
        // way as a later one.
        onNewIntent(intent);
    }

    /***
     * 获得NFC的当前状态
     *
     * @return&nbsp;&nbsp;-1:设备不支持&nbsp;&nbsp;0:设备未打开&nbsp;&nbsp;1:设备已打开
     */
    public final int getNFCStatus(Context context) {
        // Returns -1 when there is no adapter, 1 when it is enabled and 0 when it is present but
        // off.
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        if (adapter == null) {
            // 设备不支持
            return -1;
        } else if (adapter.isEnabled()) {
            return 1;
        }

        return 0;
    }

    /***
     * nfc中断(位于activity的onNewIntent中调用)
     *
     * @param intent
     */
    public final void onNewIntent(Intent intent) {
        mNewIntent = intent;
        // An intent without a tag returns here, but mNewIntent has already been replaced by it.
        Parcelable tag = mNewIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            mParcel = tag;
            // CardManager gets the tag before any action starts, so the background read can reach
            // the card.
            CardManager.setNFCTagOnNewIntent(mParcel);
        } else {
            return;
        }

        int action_id = mNewIntent.getIntExtra(ACTION_ID_KEY, 0);
        String params = mNewIntent.getStringExtra(ACTION_PARAMS_KEY);

        switch (action_id) {

            case NFC_ACTION_CARD_READ:{
                // The static flag drops a second read request while one is running. It is set in
                // doInBackground and cleared in onPostExecute or onCancelled.
                if (action_is_running) {
                    logger.i("The DoActionTask is running, please wait");
                    break;
                }
                logger.i("There is no DoActionTask is running, just do it now!");

                mActionTask = new DoActionTask();
                logger.i("the ActonTask begin...");
                // Only slots 0 and 1 are filled. doInBackground reads the action id from slot 0
                // and, for load actions, the JSON from slot 1.
                String[] start_params = new String[3];
                start_params[0] = String.valueOf(action_id);
                // Null params become "", so the task gets a non-null string.
                if (params == null) {
                    params = "";
                }
                start_params[1] = params;
                logger.i("DoActionTask params:%s,%s", start_params[0], start_params[1]);
                mActionTask.execute(start_params);
                break;
            }

            // A tag carrying the load action id does nothing here; loads start only through
            // cardLoad or writeAcardLoad.
            case NFC_ACTION_CARD_LOAD:{
                break;
            }

            default:
                logger.e("NFC do nothing...");
                break;
        }
    }

    /***
     * 注册外界的action回调对象
     *
     * @param cb Nfc事件对象(在onNewIntent中回调)
     */
    public final void registerActionCallBack(IActionCallback cb) {
        // DoActionTask uses this callback only when it was built without a response handler.
        mActionCB = cb;
    }

    /***
     * 取消外界的action回调对象
     */
    public final void unrgisterActionCallBack() {
        mActionCB = null;
    }

    /***
     * 启用前台分发逻辑
     *
     * @param activity 绑定的Activity
     */
    public final void enableDispatch(Activity activity) {
        if (mNFCAdapter != null) {
            // Needs onNFCInit first; before that mNFCAdapter is null and the call is skipped. The
            // filters and tech lists come from CardManager.
            mNFCAdapter.enableForegroundDispatch(activity, mPendingIntent, CardManager.FILTERS,
                    CardManager.TECHLISTS);
        }
    }

    /***
     * 禁用前台分发逻辑
     *
     * @param activity 绑定的Activity
     */
    public final void disableDispatch(Activity activity) {
        if (mNFCAdapter != null) {
            mNFCAdapter.disableForegroundDispatch(activity);
        }
    }

    public boolean isConnected() {
        return CardManager.isConnected();
    }

    /***
     * 检查APP的更新
     *
     * @param type    更新的类别APP/SAM
     * @param version 当前的版本号
     * @return
     */
    public String checkUpdate(int type, int version) {
        return SDKBussinessApi.instance().checkUpdate(type, version);
    }

    /***
     * 联网取终端对应的证书
     *
     * @param casn        终端号
     * @param userName    用户的第三方账号
     * @param sdcard_path 本地路径(仅记录日志)
     */
    public final String XLCheckCertSync(String casn, String userName, String sdcard_path) {
        // Starts at -5007, the value returned when the request body cannot be built. A reply that
        // cannot be parsed also keeps this value.
        int errorCode = -5007;
        String desc = "";
        Response response = new Response();
        try {
            logger.i(">>> XLCheckCertSync E:inTermID:%s, inUserName3rd:%s, local_uri:%s", casn, userName, sdcard_path);
            if (!TextUtils.isEmpty(casn)) {
                if (!TextUtils.isEmpty(userName)) {
                    // Cleans the terminal number. For example, "AB:CD:EF:12:34:56:78" loses its
                    // colons to become "ABCDEF12345678" (14 characters), which is cut to
                    // "ABCDEF123456" before going to Util.parseStr with length 12 and fill "0".
                    if (casn.contains(":")) {
                        casn = casn.replace(":", "");
                    }
                    if (casn.length() > 12) {
                        casn = casn.substring(0, 12);
                    }
                    this.termID = Util.parseStr(casn, 12, "0", true, true);
                    // An empty result from parseStr falls back to a fixed terminal number.
                    if (TextUtils.isEmpty(this.termID)) {
                        this.termID = "A99999999999";
                    }
                    // termID and userName3rd are stored before the request, so they stay set even
                    // when the server call fails.
                    this.userName3rd = userName;
                    
                    // The endpoint is relative to baseWorkspace, which ends in '/' or is empty.
                    StringBuffer sb = new StringBuffer(baseWorkspace).append("ltkuser/boxverify");
                    
                    JSONObject body = new JSONObject();
                    try {
                        body.put("cardreaderno", termID);
                        body.put("username", this.userName3rd);
                        body.put("posid", etcPosId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        desc = "请求数据异常";
                        response.setResult(errorCode);
                        response.setDesc(desc);
                        logger.i("<<< XLCheckCertSync X:result:%d, Response:%s", errorCode, response.toString());
                        return response.toString();
                    }

                    // Runs before the native request, which is the first network use in this
                    // method.
                    SDKBussinessApi.instance().initPubKey(); // 联网前初始化公钥
                    String b = body.toString();

                    // A blocking native call, so this method should not run on the UI thread. The
                    // body length passed is b.length().
                    String r = Jni.XLGetOnLineCert(host, port,
                            sb.toString(),
                            b, b.length());

                    JSONObject root = null;
                    try {
                        // The reply's "result" becomes the return code, or -9 when absent. "desc"
                        // falls back to "defult".
                        root = new JSONObject(r);
                        errorCode = root.optInt("result", -9);
                        desc = root.optString("desc", "defult");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        desc = "解析响应数据异常";
                    }
                } else {
                    // Both an empty user name and an empty terminal number return -5028; only desc
                    // tells them apart.
                    errorCode = -5028;
                    desc = "用户名为空";
                }
            } else {
                errorCode = -5028;
                desc = "终端号为空";
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = -5035;
            desc = e.getMessage();
        }
        response.setResult(errorCode);
        response.setDesc(desc);
        logger.i("<<< XLCheckCertSync X:result:%d, Response:%s", errorCode, response.toString());
        return response.toString();
    }

    /***
     * 扩张用：获得联网请求的应答
     *
     * @param type
     * @param uri
     * @param json
     * @return
     */
    public final String XLNetRequestEx(int type, String uri, String json) {
        // uri is appended to baseWorkspace as is, so it should have no leading '/'. A null json
        // throws at json.length().
        StringBuffer sb = new StringBuffer(baseWorkspace);
        sb.append(uri);
        return Jni.XLNetRequestEx(type, host, port, sb.toString(), json, json.length());
    }

    /***
     * 在线充值电子卡信息查询
     *
     * @param json queryData的json格式
     * @return
     */
    public String onLineQuery(String json) {
        return SDKBussinessApi.instance().onLineQuery(json);
    }

    /**
     * 异步执行圈提的任务(界面层回调的接口)
     *
     * @param inJson
     *     {
     *         balance:"10000",
     *         service_fee:"",
     *         card_no:"", // 新修改，需要手机调用在线充值电子卡信息查询获取返回的卡号
     *         order_no:"" // 新修改，需要手机调用提交订单获取订单号
     *     }
     * @return
     *     0:正确说明任务启动成功<br>
     *     其余：说明启动失败<br>
     * @deprecated 请使用新的 CardSDK.cardLoad(String params, int minutes, CardSDKAsyncResponseHandler aHandler)
     * 接口，异常已经更改
     */
    @Deprecated
    public int cardLoad(String inJson) {
        // This deprecated form builds a task without a handler. doInBackground then turns the load
        // into a -3 failure that reaches only mActionCB.
        mActionTask = new DoActionTask();
        logger.i("the cardLoad ActonTask begin...");
        String[] start_params = new String[2];
        start_params[0] = String.valueOf(NFC_ACTION_CARD_LOAD);

        try {
            // Parses only to check the input. Invalid JSON returns -3 and the created task is
            // never executed.
            new JSONObject(inJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return -3;
        }

        start_params[1] = inJson;
        logger.i("DoActionTask cardLoad params:%s,%s", start_params[0], start_params[1]);
        mActionTask.execute(start_params);
        return 0;
    }

    /**
     * 异步执行圈提的任务(界面层回调的接口)
     *
     * @param inJson （暂时请传 CardLoadParam 部分内容）
     *     {
     *         balance:"10000",
     *         service_fee:"",
     *         card_no:"", // 新修改，需要手机调用在线充值电子卡信息查询获取返回的卡号
     *         order_no:"" // 新修改，需要手机调用提交订单获取订单号
     *     }
     * @return 0:正确说明任务启动成功<br>
     *     其余：说明启动失败<br>
     */
    public int cardLoad(String inJson, int minutes, CardSDKAsyncResponseHandler aHandler) {
        // The handler is passed to CardManager.load in the background. The seek time is set on
        // CardManager before execute, so the task sees it.
        mActionTask = new DoActionTask(aHandler);
        CardManager.setSeekCardTime(minutes);
        logger.i("the cardLoad ActonTask begin...");
        String[] start_params = new String[2];
        start_params[0] = String.valueOf(NFC_ACTION_CARD_LOAD);

        try {
            new JSONObject(inJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return -3;
        }

        start_params[1] = inJson;
        logger.i("DoActionTask new cardLoad params:%s,%s", start_params[0], start_params[1]);
        mActionTask.execute(start_params);
        return 0;
    }

    /***
     * 异步执行AcARD圈提的任务(界面层回调的接口)
     *
     * @param inJson {"balance":"10000","service_fee":"","card_no":"","order_no":""} 说明： 新修改，需要手机调用在线充值电子卡信息查询获取返回的卡号 ； 新修改，调用提交订单获取订单号
     * @return 0:正确说明任务启动成功<br> 其余：说明启动失败<br>
     */
    public int writeAcardLoad(String inJson, int minutes, CardSDKAsyncResponseHandler aHandler) {
        // Unlike cardLoad, the JSON is not checked here, and the method always returns 0 once the
        // task is queued.
        mActionTask = new DoActionTask(aHandler);
        CardManager.setSeekCardTime(minutes);
        logger.i("the cardLoad ActonTask begin...");
        String[] start_params = new String[2];
        start_params[0] = String.valueOf(NFC_ACTION_ACARD_LOAD);
        start_params[1] = inJson;
        logger.i("DoActionTask new cardLoad params:%s,%s", start_params[0], start_params[1]);
        mActionTask.execute(start_params);
        return 0;
    }

    /***
     * 异步执行随机AcARD圈提的任务(界面层回调的接口)
     *
     * @return 0:正确说明任务启动成功<br> 其余：说明启动失败<br>
     */
    public int writeARandomCard(int minutes, CardSDKAsyncResponseHandler aHandler) {
        mActionTask = new DoActionTask(aHandler);
        CardManager.setSeekCardTime(minutes);
        logger.i("the cardLoad ActonTask begin...");
        // Only the action id is passed; the random case never reads params[1].
        String[] start_params = new String[1];
        start_params[0] = String.valueOf(ACTION_ACARD_LOAD_RANDOM);
        mActionTask.execute(start_params);
        return 0;
    }

    /**
     * 异步提交订单信息<br>
     * <table>根据不同的推荐方式，输入参数格式如下 type!=1 {"order_fee":"",
     * "pay_info":"{"platform":"alipay"}", "posNo":"",
     * "recharge_card_no":"","recharge_card_rest":"","recharge_type":"","pay_type":"2"
     * ,cash:360,"openId":""} type==1 {"goodsCode":"", "goodsCount":"",
     * "pay_info":"{"platform":"alipay"}", "recharge_card_no":""}
     * 服务费,指网络充值一次服务费（每次充值都需要支付一次服务费。例如充100元，服务费2元），直接输入金额数字即可，不用带单位。</table>
     *
     * @return 0:正确说明任务启动成功<br> 其余：说明启动失败<br>
     * @deprecated 接口废弃
     */
    public int submitOrderAsync(String inJson) {
        // The precharge branch in doInBackground only logs and returns "". parseResult then
        // reports a failure to mActionCB with that empty result.
        mActionTask = new DoActionTask();
        logger.i("the orderPay ActonTask begin...");
        String[] start_params = new String[2];
        start_params[0] = String.valueOf(NFC_ACTION_PRECHARGE);

        try {
            new JSONObject(inJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return -3;
        }

        start_params[1] = inJson;
        logger.i("DoActionTask orderPay params:%s,%s", start_params[0], start_params[1]);
        mActionTask.execute(start_params);
        return 0;
    }

    /**
     * 同步提交订单信息<br>
     * <table>根据不同的推荐方式，输入参数格式如下 type!=1 {"order_fee":"",
     * "pay_info":"{"platform":"alipay","openID":""}", "posNo":"",
     * "recharge_card_no":"","recharge_card_rest":"","recharge_type":"","pay_type":"2"
     * ,cash:360} type==1 {"goodsCode":"", "goodsCount":"",
     * "pay_info":"{"platform":"alipay","openID":""}",
     * "recharge_card_no":""} 服务费,指网络充值一次服务费（每次充值都需要支付一次服务费。例如充100元，服务费2元），直接输入金额数字即可，不用带单位。</table>
     *
     * @param inJson
     *     {
     *         "order_fee":"",
     *         "pay_info":'\n{"platform":"alipay"}',
     *         "posNo":"",
     *         "recharge_card_no":"",
     *         "recharge_card_rest":"",
     *         "recharge_type":"",
     *         "pay_type":"2",
     *         "cash":360
     *     }
     * @return 提交结果，出错时包含 result(当前错误码) 与 desc(异常信息)
     */
    public Map<String, Object> submitOrderSync(String inJson) {
        // On success the returned map replaces this one. On MyException, this empty map gets the
        // current errno_ and the exception message.
        Map<String, Object> retVal = new LinkedHashMap<String, Object>();
        try {
            retVal = SDKBussinessApi.instance().submitOrder(inJson);
        } catch (MyException e) {
            e.printStackTrace();
            retVal.put("result", errno_);
            retVal.put("desc", e.getMessage());
        }
        return retVal;
    }

    /***
     * 提交订单通知服务器生成充值凭条
     *
     * @param inJson
     * @return
     */
    public Map<String, Object> toRechargeSync(String inJson) {
        Map<String, Object> retVal = new LinkedHashMap<String, Object>();
        try {
            retVal = SDKBussinessApi.instance().notifyPayToRecharge(inJson);
        } catch (MyException e) {
            e.printStackTrace();
            retVal.put("result", errno_);
            // Adds an empty order_no so callers find the key on failure as well.
            retVal.put("order_no", "");
            retVal.put("desc", e.getMessage());
        }
        return retVal;
    }

    /***
     * 查询充值状态
     *
     * @param inJson
     * @return
     */
    public Map<String, Object> CheckRechargeStatusSync(String inJson) {
        Map<String, Object> retVal = new LinkedHashMap<String, Object>();
        try {
            retVal = SDKBussinessApi.instance().checkRechargeOrder(inJson);
        } catch (MyException e) {
            e.printStackTrace();
            retVal.put("result", errno_);
            retVal.put("desc", e.getMessage());
        }
        return retVal;
    }

    /***
     * 同步查询单条订单
     *
     * @param inJson
     * @return
     */
    public String querySingleOrderSync(String inJson) {
        return SDKBussinessApi.instance().querySingleOrderSync(inJson);
    }

    /***
     * 获取当前的错误码
     *
     * @return
     */
    public int getErrno() {
        return this.errno_;
    }

    /***
     * 设置当前的错误码
     *
     * @param code 错误码
     */
    public void setErrno(int code) {
        // setErrno writes under the instance lock. getErrno reads the field directly.
        synchronized (this) {
            this.errno_ = code;
        }
    }

    /***
     * 获取POS的属性
     *
     * @param json 请求参数
     * @return
     */
    public String getPosParams(String json) {
        return SDKBussinessApi.instance().getPosParamSync(json);
    }

    /**
     * 圈提冲正
     */
    public String loadReverse(String fullCardNo, String balance, String onlineSn) {
        return SDKBussinessApi.instance().LoadReverse(fullCardNo, balance, onlineSn);
    }

    /***
     * 设置CentermRFCard对象
     *
     * @param rfcard
     */
    public void setCentermRFCardDev(AidlRFCard rfcard) {
        CardManager.setCentermRFCardDev(rfcard);
    }

    /***
     * ETC脱机读卡
     *
     * @return 读卡结果的JSON
     */
    public String offlineReadCard() {
        try {
            // A MyException is reported as -5009 here, while the same read inside DoActionTask
            // reports -2.
            return CardManager.offLineRead();
        } catch (MyException e) {
            e.printStackTrace();

            Response rs = new Response();
            rs.setResult(-5009);
            rs.setDesc(e.getMessage());

            return rs.toString();
        }
    }

    /**
     * 设置新的ETC的api
     *
     * @param api
     */
    public void setNewEtcApi(IRoyalNewApi api) {
        this.mEtcNewApi = api;
    }

    /**
     * 获取新的ETC的api
     */
    public IRoyalNewApi getNewEtcApi() {
        return mEtcNewApi;
    }
  
    /***
     * 获取蓝牙设备在线认证用的蓝牙设备ID
     *
     * @return 目前假定蓝牙设备已连接时使用
     */
    public final String getBlDeviceId() {
        // Needs a connected device. Without a tag it throws NullPointerException with the message
        // "请先连接设备".
        Iso7816.Tag tag = CardManager.getTag();
        if (tag == null) {
            throw new NullPointerException("请先连接设备");
        }
        return tag.getDevId();
    }

    /***
     * 联网验证设备的有效性,供在线充值唤起sdk时使用
     *
     * @param dev_id 蓝牙设备或USBKEY的设备ＩＤ(APP不需要关心具体对应的设备，针对USB设备和蓝牙设备分别取到对应的ID后传给SDK即可)
     */
    public final int verifyDevOnline(String dev_id) {
        // Returns -3 by default, -9 for an empty id, -2 for an unreadable reply and -6 for a
        // success reply without a key. Otherwise it returns the server's result. On success,
        // "desc" carries the device key. For example, {"result":0,"desc":"K"} stores K under
        // dev_id, sets it on the current tag and returns 0.
        int errorcode = -3;
        String err = "";
        int ret = 0;
        do {
            if (TextUtils.isEmpty(dev_id)) {
                errorcode = -9;
                break;
            }
            String res = SDKBussinessApi.instance().getDeviceKey(dev_id);
            JSONObject json = null;
            try {
                json = new JSONObject(res);
                ret = json.optInt("result");
                err = json.optString("desc");
                if (ret == 0) {
                    if (TextUtils.isEmpty(err)) {
                        errorcode = -6;
                        break;
                    }
                    // 存储DEV对应的KEY
                    SharedPrefUtil.putString(dev_id, err);

                    // The key is already saved before this check, so a missing tag returns -3 but
                    // the key can still be reused later by initBluetoothDev.
                    Iso7816.Tag tag = CardManager.getTag();
                    if (tag == null || TextUtils.isEmpty(err)) {
                        errorcode = -3;
                        break;
                    }

                    tag.setDevVerKey(err);
                    errorcode = ret;
                    break;
                } else {
                    logger.e("在线验证设备失败:%s", err);
                    errorcode = ret;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                errorcode = -2;
                break;
            }
        } while (false);

        return errorcode;
    }

    /***
     * 初始化蓝牙设备的基本操作
     *
     * @param device 蓝牙设备
     * @return null:表示初始化不成功，非null时，表示当前的设备对象
     */
    public final DeviceEtc initBluetoothDev(BluetoothDevice device) {
        // Decides whether the app must still call verifyDevOnline. If the device needs no check or
        // has no id, the flag is cleared. If a key was saved earlier under mDevId, it is applied
        // to the tag and the flag is cleared. Otherwise isNeedVerify stays true.
        DeviceEtc dev = CardManager.setBluetoothDev(device);

        //设备授权验证
        do {
            if (dev == null || !dev.isNeedVerify || TextUtils.isEmpty(dev.mDevId)) {
                if (dev != null) {
                    dev.isNeedVerify = false;
                }
                break;
            }

            String devKey = SharedPrefUtil.getString(dev.mDevId);
            if (TextUtils.isEmpty(devKey)) {
                dev.isNeedVerify = true;
                break;
            } else {
                Log.i("TEST", "使用缓存key,dev:" + dev.mDevId);
                Iso7816.Tag tag = CardManager.getTag();
                if (tag != null) {
                    tag.setDevVerKey(devKey);
                }
                dev.isNeedVerify = false;
            }
        } while (false);

        return dev;
    }

    /**
     * Same verification logic as the BluetoothDevice form, but returns null at once when no
     * interface is given.
     */
    public final DeviceEtc initBluetoothDev(ObuInterface mObuInt) {
        if (mObuInt == null) {
            android.util.Log.e("CardSDK", "请先初始化设备");
            return null;
        }
        DeviceEtc dev = CardManager.setBluetoothDev(mObuInt);

        //设备授权验证
        do {
            if (dev == null || !dev.isNeedVerify || TextUtils.isEmpty(dev.mDevId)) {
                if (dev != null) {
                    dev.isNeedVerify = false;
                }
                break;
            }

            String devKey = SharedPrefUtil.getString(dev.mDevId);
            if (TextUtils.isEmpty(devKey)) {
                dev.isNeedVerify = true;
                break;
            } else {
                Log.i("TEST", "使用缓存key,dev:" + dev.mDevId);
                Iso7816.Tag tag = CardManager.getTag();
                if (tag != null) {
                    tag.setDevVerKey(devKey);
                }
                dev.isNeedVerify = false;
            }
        } while (false);

        return dev;
    }

    /***
     * 设备 USB HOST模式的 接头的设备信息
     *
     * @param mDevice USB HOST模式的 接头的设备信息
     * @return
     */
    public final int initUsbDev(UsbDevice mDevice, Reader mReader) {
        // Returns 0 after handing the device to CardManager, -1 when either argument is null, and
        // -2 when the reader does not support the device.
        int ret = 0;
        do {
            if (mReader == null || mDevice == null) {
                android.util.Log.e("CardSDK", "请先初始化设备");
                ret = -1; //没有初始化设备
                break;
            }
            if (!mReader.isSupported(mDevice)) {
                android.util.Log.e("CardSDK", "该USB设备不支持");
                ret = -2;//设备不支持
                break;
            }

            CardManager.initUsbDev(mDevice, mReader);
        } while (false);

        return ret;
    }

    /**
     * 开始IC卡读卡任务，先查卡再解卡
     *
     * @param aReadType     读卡类型
     * @param aSeekCardTime 查卡时间
     * @return
     */
    public final int startICReadTask(int aReadType, int aSeekCardTime, CardSDKAsyncResponseHandler aHandler) {
        // aReadType is not used; only the seek time and handler reach CardManager.
        return CardManager.seekCard(aSeekCardTime, aHandler);
    }


    /**
     * 手动调用该方法可停止查找卡
     */
    public final int stopICReadTask() {
        return CardManager.stopSeekCard();
    }

    /**
     * 废弃
     *
     * @return
     */
    @Deprecated
    public final int updateCert() {
        // Does nothing and always reports 0.
        return 0;
    }

    /**
     * 处理其他ACTION的异步任务实现
     *
     * @see AsyncTask;
     */
    protected class DoActionTask extends AsyncTask<String, Integer, String> {
        /**
         * Kept so that callbacks to mActionCB can say which action finished.
         */
        private int action_id = 0;
        private String action_params = "";

        public DoActionTask() {
            mRespHandler = null;
        }

        public DoActionTask(XLResponseHandlerInterface aRespHandler) {
            mRespHandler = aRespHandler;
        }

        /**
         * The "= null" initializer runs before either constructor body, so the handler set in the
         * constructor is kept.
         */
        private XLResponseHandlerInterface mRespHandler = null;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work. The start message is sent only
            // when a handler exists.
            if( mRespHandler != null) {
                mRespHandler.sendStartMessage();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Marks a task as running for the guard in onNewIntent.
            action_is_running = true;
            String retJson = "";
            // Slot 0 always holds a number made by String.valueOf in this class, so parseInt does
            // not fail for these callers.
            action_id = Integer.parseInt(params[0]);

            switch (action_id) {
                case NFC_ACTION_CARD_READ:
                    // 读IC
                    try {
                        retJson = CardManager.offLineRead();
                    } catch (MyException e) {
                        e.printStackTrace();
                        Response rs = new Response();
                        // Read failures become a -2 response, so they still reach parseResult as
                        // JSON.
                        rs.setResult(-2);
                        rs.setDesc(e.getMessage());
                        retJson = rs.toString();
                    }
                    break;

                case NFC_ACTION_CARD_LOAD:
                    // 圈提
                    try {
                        // Load actions need the handler, which CardManager receives for progress
                        // reporting. Without it, the thrown MyException becomes a -3 response.
                        if(mRespHandler != null) {
                            retJson = CardManager.load(params[1], mRespHandler);

                        } else {
                            throw new MyException("请使用新的圈存接口进行圈存");
                        }

                    } catch (MyException e) {
                        e.printStackTrace();
                        Response rs = new Response();
                        rs.setResult(-3);
                        rs.setDesc(e.getMessage());
                        retJson = rs.toString();
                    }

                    break;

                case NFC_ACTION_ACARD_LOAD:
                    // ACARD圈提
                    try {
                        // Same handler rule as the card load, with the JSON from slot 1 passed to
                        // writeACard.
                        if(mRespHandler != null) {
                            retJson = CardManager.writeACard(params[1], mRespHandler);

                        } else {
                            throw new MyException("请使用新的圈存接口进行圈存");
                        }

                    } catch (MyException e) {
                        e.printStackTrace();
                        Response rs = new Response();
                        rs.setResult(-3);
                        rs.setDesc(e.getMessage());
                        retJson = rs.toString();
                    }

                    break;

                case ACTION_ACARD_LOAD_RANDOM:
                    // ACARD随机圈提
                    try {
                        if(mRespHandler != null) {
                            // The random write takes no JSON, only the handler.
                            retJson = CardManager.writeARandomCard(mRespHandler);
                        } else {
                            throw new MyException("请使用新的圈存接口进行圈存");
                        }

                    } catch (MyException e) {
                        e.printStackTrace();
                        Response rs = new Response();
                        rs.setResult(-3);
                        rs.setDesc(e.getMessage());
                        retJson = rs.toString();
                    }

                    break;

                // Leaves retJson as "", which parseResult treats as a failure.
                case NFC_ACTION_PRECHARGE:
                    // 创建订单
                    logger.e("this func is deprecated");
                    break;

                default:
                    break;
            }

            return retJson;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clears the running flag so a later tag read is not blocked by a cancelled task.
            action_is_running = false;
        }

        @Override
        protected void onPostExecute(String result) {
            // The running flag is cleared only after the result has been delivered.
            if (!isCancelled()) {
                logger.e("Task execute res:%s", result);
                parseResult(result);
                action_is_running = false;
                logger.i("the ActonTask execute end...");
            } else {
                if(mRespHandler != null) {
                    logger.i("调用新的回调函数处理...");
                    mRespHandler.sendFailureMessage("{\"result\":-1,\"desc\":'Task is Canceled',\"data\":''}");
                } else if (mActionCB != null) {
                    mActionCB.onFailed(action_id,
                            "{\"result\":-1,\"desc\":'Task is Canceled',\"data\":''}");
                }
            }
        }

        /**
         * 解析结果String
         *
         * @param result String
         */
        private void parseResult(String result) {
            // A null or empty result is a failure and is passed on unchanged, so receivers may get
            // null or "".
            if (result == null || result.equals("")) {
                if(mRespHandler != null) {
                    logger.i("调用新的回调函数处理...");
                    mRespHandler.sendFailureMessage(result);
                } else if (mActionCB != null) {
                    mActionCB.onFailed(action_id, result);
                }
                return;
            }

            try {

                JSONObject json = new JSONObject(result);
                // optInt returns 0 when "result" is missing. For example, {"data":"x"} is
                // therefore delivered as a success.
                int ret = json.optInt("result");

                if (ret == 0) {
                    // NFC事件回调成功
                    if(mRespHandler != null) {
                        logger.i("调用新的回调函数处理...");
                        mRespHandler.sendSuccessMessage(result);
                    } else if (mActionCB != null) {

                        mActionCB.onSuccess(action_id, result);
                    } else {

                        logger.e("onSuccess mActionCB is null");

                    }
                } else {
                    // NFC事件回调失败
                    if(mRespHandler != null) {
                        logger.i("调用新的回调函数处理...");
                        mRespHandler.sendFailureMessage(result);
                    } else if (mActionCB != null) {
                        mActionCB.onFailed(action_id, result);
                    } else {

                        logger.e("mActionCB is null");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                logger.e("解析返回结果JSON异常:%s", result);
                if(mRespHandler != null) {
                    logger.i("调用新的回调函数处理...");
                    // Output that is not JSON gives the handler a fixed error JSON with result -1,
                    // while mActionCB receives an empty string.
                    mRespHandler.sendFailureMessage("{\"result\":-1,\"desc\":'解析结果异常',\"data\":''}");
                } else if (mActionCB != null) {
                    mActionCB.onFailed(action_id, "");
                }
            }
        }
    }

}
