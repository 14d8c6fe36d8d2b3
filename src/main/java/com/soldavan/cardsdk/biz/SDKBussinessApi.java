/*
 * Wraps the card SDK's server calls in one singleton that builds a JSON request for each call,
 * posts it and turns the reply's "code" and "errmsg" into a result code and a description. Most
 * methods post through MyHttpClient.doSDKSafePost to a path under CardSDK's server URL and add the
 * terminal ID, third-party user name and POS id held by CardSDK. onLineQuery and cardLoadApply
 * instead encrypt the body with Ciphertext.encryptios and post {"data": ...} to URLUtils.ETCURL.
 * The server public key, merchant number and sign key are shared state. checkUpdate refreshes
 * them, and the order and card-load calls read them, refusing to run while the key is empty. Order
 * and precharge bodies are encrypted through Jni and their "cipher" replies decrypted. Load
 * confirmations are encrypted with the card tag kept in mTechTag.
 */
package com.soldavan.cardsdk.biz;

import android.text.TextUtils;

import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.http.BusinessUtis;
import com.garvimex.mobile.http.URLUtils;
import com.garvimex.mobile.lib.HttpUtils;
import com.garvimex.mobile.lib.http.RequestParams;
import com.garvimex.mobile.lib.http.client.HttpRequest;
import com.soldavan.cardsdk.CardManager;
import com.soldavan.cardsdk.CardSDK;
import com.soldavan.cardsdk.Iso7816;
import com.soldavan.cardsdk.Jni;
import com.soldavan.cardsdk.Logger;
import com.soldavan.cardsdk.MyException;
import com.soldavan.cardsdk.Util;
import com.soldavan.cardsdk.bean.CardBean;
import com.soldavan.cardsdk.config.SDKResultCode;
import com.soldavan.cardsdk.config.SysConstant;
import com.soldavan.cardsdk.config.SysTestParams;
import com.soldavan.cardsdk.http.MyHttpClient;
import com.soldavan.cardsdk.utils.Ciphertext;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.interfaces.RSAPrivateKey;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton reached only through instance(). Public methods either return a Response string or map
 * carrying result and desc, or throw MyException for a missing key or a failed encryption.
 */
public class SDKBussinessApi implements SysTestParams, SysConstant, SDKResultCode {
    /**
     * Selectors passed to buildMsgWithCertEncrypt and parseDecryptRespMsg. Only BIZ_CARD_LOAD
     * changes the cipher path, to the card tag; the other three and any unknown value all go
     * through the Jni default.
     */
    private static final int BIZ_ONLINE_QUERY = 0;
    private static final int BIZ_SUBMIT_ORDER = 1;
    private static final int BIZ_PRECHARGE = 2;
    private static final int BIZ_CARD_LOAD = 3;

    private Logger logger = Logger.getLogger(SDKBussinessApi.class);
    RSAPrivateKey priKey;
    /**
     * Created eagerly when the class loads, so every caller of instance() shares the fields below.
     */
    private static SDKBussinessApi mBizApi = new SDKBussinessApi();
    /**
     * Hex modulus handed to Jni.setServModulus, both by initPubKey and by checkUpdate, which
     * overwrites it with the reply's "pubkey". Because optString returns "" for a missing key, a
     * successful reply without "pubkey" empties it, and the order and load methods then throw
     * until a later checkUpdate supplies one.
     */
    private static String pub_key = "cd090c9305b6eb8ea61c66da63e02bf5f42c182f926c518a40f7e5c188500894d8d578c1a45aae7361c73b8f102fe5cdeff2147850df7e50562f8e14743ce45b4b3fb3a3be5f54fca84092b1f71a026d21f850c86472e36811dd2e1e3549ab4d99d354df84dd3b7624c0d021f6a6ea254c0d307ce130e6279e5e6f266ae18935";
    /**
     * Merchant number and sign key stay at these initial values until checkUpdate succeeds. They
     * are copied into submitOrder's result map and into querySingleOrderSync's reply.
     */
    private String mMerchantNo = "YOUR_MERCHANT_NO";
    private String mSignKey = "YOUR_PAY_SIGN_KEY";
    /**
     * Written by buildMsgWithCertEncrypt for BIZ_CARD_LOAD and read by parseDecryptRespMsg for the
     * same type. Decrypting a card-load reply therefore depends on an earlier card-load encryption
     * on this shared instance, and the tag persists between calls.
     */
    private Iso7816.Tag mTechTag = null;


    /**
     * Private so the static mBizApi stays the only instance.
     */
    private SDKBussinessApi() {
    }

    /**
     * Sends the current static key to the native layer without contacting the server. After
     * checkUpdate has run, this re-sends whatever key checkUpdate stored.
     */
    public void initPubKey() {
        Jni.setServModulus(pub_key);
    }

    /**
     * Builds the identity fields shared by cardLoadApply and cardLoadValidation. A JSONException
     * is only printed, so the caller may receive an object missing the fields that came after the
     * failing put.
     */
    private JSONObject baseReqJsonObjBuilder() {
        JSONObject reqParams = new JSONObject();
        try {
            String termID = CardSDK.instance().getTermID();
            String username = CardSDK.instance().getUserName3rd();

            reqParams.put("cardreaderno", termID);
            reqParams.put("username", username);
            reqParams.put("posid", CardSDK.instance().getEtcPosId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqParams;
    }

    public static SDKBussinessApi instance() {
        return mBizApi;
    }

    /**
     * Posts usrSt under "version" and clientVer under "os". On a "000000" reply it stores the
     * server key, merchant number and sign key and attaches the whole reply. iCode stays -1 for
     * local, network and parse failures, becomes 16 when the server returns another code, and
     * becomes 0 on success.
     */
    public String checkUpdate(int usrSt, int clientVer) {
        logger.i(">>> checkUpdate E:%d, %d", usrSt, clientVer);
        String strPost = new StringBuffer(CardSDK.instance().getServerUrl()).
                append("ltkbusiness/appstart").toString();
        Response resp = new Response();

        String result;
        int iCode = -1;

        // The do/while(true) body runs once. Every path ends in break, which is used to jump
        // straight to the shared tail that fills the Response.
        do {
            if (CardSDK.instance().getServerUrl().equals("")) {
                result = "服务器地址为空";
                break;
            }

            JSONObject reqParams = new JSONObject();
            try {
                reqParams.put("version", usrSt);
                reqParams.put("os", clientVer);
            } catch (JSONException e) {
                e.printStackTrace();
                result = "build req json obj exception";
                logger.e("build req json obj exception:%s", e.getMessage());
                break;
            }

            try {
                // Sends the request unencrypted; "000000" is the only success code every method in
                // this class accepts.
                String strResp = MyHttpClient.instance().doSDKSafePost(strPost, reqParams.toString());
                JSONObject respParams = new JSONObject(strResp);
                // With these defaults, a reply lacking "code" takes the failure branch and yields
                // the description "err999:deault".
                String strErrCode = respParams.optString("code", "err999");
                String strErrMsg = respParams.optString("errmsg", "deault");

                if (strErrCode.equals("000000")) {
                    iCode = 0;
                    result = "OK";
                    // The key is assigned before Jni.setServModulus below, so the native modulus
                    // and the static field end up holding the same string.
                    pub_key = respParams.optString("pubkey");
                    resp.setJsonData(respParams);
                    mMerchantNo = respParams.optString("paymerno");
                    mSignKey = respParams.optString("paykey");
                    logger.i("pubkey:%s, merchant_id:%s", pub_key, mMerchantNo);
                    Jni.setServModulus(pub_key);
                } else {
                    // The same 16 is used by every method here to mean the server answered with a
                    // non-success code; the description then carries "code:errmsg".
                    iCode = 16;
                    result = strErrCode + ":" + strErrMsg;
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = "检查更新网络异常";
                logger.e("doSDKSafePost IOException:%s", e.getMessage());
                break;
            } catch (JSONException e) {
                e.printStackTrace();
                result = "检查更新解析结果异常";
                logger.e("doSDKSafePost IOException:%s", e.getMessage());
                break;
            } catch (Exception e) {
                e.printStackTrace();
                result = "检查更新异常";
                logger.e("doSDKSafePost Exception:%s", e.getMessage());
                break;
            }

            // Reached only after the inner try finished without an exception, ending the single
            // pass.
            break;
        } while (true);

        resp.setResult(iCode);
        resp.setDesc(result);
        logger.i("<<< checkUpdate X:result:%d, Response:%s", iCode, resp.toString());
        return resp.toString();
    }

    /**
     * Posts the user name and password and checks only the reply code. On success the description
     * stays "" because nothing else in the reply is read, and failures use the same -1 and 16
     * split as checkUpdate.
     */
    public String login(String usr, String pass) {
        logger.i(">>> login E:%s", usr);
        String strPost = new StringBuffer(CardSDK.instance().getServerUrl()).
                append("vcsoft/vcuserlogin").toString();
        Response resp = new Response();

        String result = "";
        int iCode = -1;

        do {
            if (CardSDK.instance().getServerUrl().equals("")) {
                result = "服务器地址为空";
                break;
            }

            JSONObject reqParams = new JSONObject();
            try {
                reqParams.put("username", usr);
                reqParams.put("password", pass);
            } catch (JSONException e) {
                e.printStackTrace();
                result = "build req json obj exception";
                logger.e("build req json obj exception:%s", e.getMessage());
                break;
            }

            try {
                String strResp = MyHttpClient.instance().doSDKSafePost(strPost, reqParams.toString());
                logger.i("dev key resp:%s", strResp);
                JSONObject respParams = new JSONObject(strResp);
                String strErrCode = respParams.optString("code", "err999");
                String strErrMsg = respParams.optString("errmsg", "deault");

                if (strErrCode.equals("000000")) {
                    iCode = 0;
                } else {
                    iCode = 16;
                    result = strErrCode + ":" + strErrMsg;
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = "登录网络异常";
                logger.e("doSDKSafePost IOException:%s", e.getMessage());
                break;
            } catch (JSONException e) {
                e.printStackTrace();
                result = "登录结果异常";
                logger.e("doSDKSafePost IOException:%s", e.getMessage());
                break;
            } catch (Exception e) {
                e.printStackTrace();
                result = "登录异常";
                logger.e("doSDKSafePost Exception:%s", e.getMessage());
                break;
            }

            break;
        } while (true);

        resp.setResult(iCode);
        resp.setDesc(result);
        logger.i("<<< login X:result:%d, Response:%s", iCode, resp.toString());
        return resp.toString();
    }

    /**
     * On success the device key is returned in the Response description rather than in JSON data.
     * A success reply without a "data" object yields -5 instead.
     */
    public String getDeviceKey(String devID) {
        logger.i(">>> getDeviceKey E:%s", devID);
        String strPost = new StringBuffer(CardSDK.instance().getServerUrl()).
                append("ltkuser/getdevkey").toString();
        Response resp = new Response();

        String result;
        int iCode = -1;

        do {
            if (CardSDK.instance().getServerUrl().equals("")) {
                result = "服务器地址为空";
                break;
            }

            JSONObject reqParams = new JSONObject();
            try {
                reqParams.put("devid", devID);
            } catch (JSONException e) {
                e.printStackTrace();
                result = "build req json obj exception";
                logger.e("build req json obj exception:%s", e.getMessage());
                break;
            }

            try {
                String strResp = MyHttpClient.instance().doSDKSafePost(strPost, reqParams.toString());
                logger.i("dev key resp:%s", strResp);
                JSONObject respParams = new JSONObject(strResp);
                String strErrCode = respParams.optString("code", "err999");
                String strErrMsg = respParams.optString("errmsg", "deault");

                if (strErrCode.equals("000000")) {
                    iCode = 0;
                    // optJSONObject returns null when "data" is missing or not an object, which
                    // routes to the -5 branch instead of throwing.
                    JSONObject js = respParams.optJSONObject("data");
                    if (js != null) {
                        result = js.optString("devkey");
                        logger.i("dev key desc:%s", result);
                    } else {
                        result = "校验设备失败1";
                        iCode = -5;
                    }
                } else {
                    iCode = 16;
                    result = strErrCode + ":" + strErrMsg;
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = "验证设备网络异常";
                logger.e("doSDKSafePost IOException:%s", e.getMessage());
                break;
            } catch (JSONException e) {
                e.printStackTrace();
                result = "验证设备解析结果异常";
                logger.e("doSDKSafePost IOException:%s", e.getMessage());
                break;
            } catch (Exception e) {
                e.printStackTrace();
                result = "验证设备异常";
                logger.e("doSDKSafePost Exception:%s", e.getMessage());
                break;
            }

            break;
        } while (true);

        resp.setResult(iCode);
        resp.setDesc(result);
        logger.i("<<< getDeviceKey X:result:%d, Response:%s", iCode, resp.toString());
        return resp.toString();
    }

    /**
     * Queries a card online through the ETC endpoint. Only the card number comes from the
     * argument: balance, reader number, POS id, user name and card type are the local literals
     * above, not CardSDK values. The plain JSON is encrypted and wrapped as {"data": cipher}. The
     * reply's code and errmsg are always copied into the returned JSON data when it parses. On
     * success, storemoney, adjustmoney and the decoded vlp and username are added as well.
     */
    public String onLineQuery(String fullCardNo) {
        logger.i(">>> onLineQuery E:%s", fullCardNo);
        String result = "";
        int iCode;
        String balance = "0000000000";
        String termID = "071608000027";
        String username = "13000000098";
        String posid = "95174000";
        String cardtype = "01";
        JSONObject out = new JSONObject();

        JSONObject reqParams = BusinessUtis.requestParams(new String[][]{
                {"balance", balance},
                {"cardno", fullCardNo},
                {"cardreaderno", termID},
                {"posid", posid},
                {"username", username},
                {"cardtype", cardtype}
        });

        //数据加密
        String jsonStr = reqParams.toString();
        // Set only after encryption succeeds. If encryption fails, no request is sent, strResp
        // stays "", and parsing "" below throws JSONException, giving -5007.
        boolean encrypted = false;
        try {
            jsonStr = Ciphertext.encryptios(jsonStr);
            reqParams = BusinessUtis.requestParams(new String[][]{
                    {"data", jsonStr},
            });
            jsonStr = reqParams.toString();
            encrypted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String strResp = "";
        if (encrypted) {
            try {
                HttpUtils httpUtils = new HttpUtils(BaseApplication.TIMEOUT);
                // The RequestParams object comes from BaseApplication and is reused across calls.
                // Its content type and body are overwritten here before each send.
                RequestParams mRequestParams = BaseApplication.params;
                mRequestParams.setContentType("application/json");
                mRequestParams.setBodyEntity(new StringEntity(jsonStr, "UTF-8"));
                strResp = httpUtils.sendSync(HttpRequest.HttpMethod.POST, URLUtils.ETCURL + "ios/cardmessage", mRequestParams).readString();

            } catch (Exception exception) {
                // A send failure is only printed. strResp then stays "", so it also ends in the
                // -5007 parse branch.
                exception.printStackTrace();
            }
        }


        try {
            JSONObject respParams = new JSONObject(strResp);
            String strErrCode = respParams.optString("code", "err999");
            out.put("code", strErrCode);
            String strErrMsg = respParams.optString("errmsg", "deault");
            out.put("errmsg", strErrMsg);

            if (strErrCode.equals("000000")) {
                iCode = 0;
                result = "OK";
                JSONObject jodata = respParams.optJSONObject("data");

                out.put("storemoney", jodata.optString("storemoney"));
                out.put("adjustmoney", jodata.optString("adjustmoney"));
                String vlp = jodata.optString("vlp").trim();
                String username1 = jodata.optString("username").trim();
                try {
                    // The two fields are decoded with different charsets, vlp with GBK and
                    // username with UTF-8. Both steps share one try, so if the GBK decode throws,
                    // neither value is added to out.
                    vlp = URLDecoder.decode(vlp, "GBK").trim();
                    out.put("vlp", vlp);

                    username1 = URLDecoder.decode(username1, "UTF-8").trim();
                    out.put("username", username1);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                // A non-success server code gives -5004 here rather than the 16 used elsewhere,
                // while out still carries the server's code and errmsg.
                iCode = -5004;
                result = strErrCode + ":" + strErrMsg;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            iCode = -5007;
            result = "解析查询结果异常";
        }

        Response resp = new Response();
        resp.setResult(iCode);
        resp.setDesc(result);
        resp.setJsonData(out);
        logger.i("<<< onLineQuery X:%s", resp.toString());
        return resp.toString();
    }


    /**
     * Asks the ETC endpoint to start a card load. CardBean values are added to the identity
     * fields, the body is encrypted and wrapped as {"data": cipher}, and the raw reply string is
     * returned unparsed, so the caller must read the code itself.
     */
    public String cardLoadApply(CardBean cb) {
        JSONObject reqParams = baseReqJsonObjBuilder();
        try {
            reqParams.put("wastesn", cb.getAppWasteSN());
            reqParams.put("cardno", cb.getCardNo());
            reqParams.put("storemoney", cb.getLoadAmount());
            reqParams.put("balance", cb.getCardBalance());
            reqParams.put("random", cb.getCardRandom());
            reqParams.put("onlinesn", cb.getonlineSN());
            reqParams.put("mac1", cb.getMAC1());
            reqParams.put("cardtype", cb.getCardType());
        } catch (JSONException e) {
            new MyException("圈存申请参数异常:" + e.getMessage());
        }
        String jsonStr = reqParams.toString();
        //数据加密
        try {
            jsonStr = Ciphertext.encryptios(jsonStr);
            reqParams = BusinessUtis.requestParams(new String[][]{
                    {"data", jsonStr},
            });
            jsonStr = reqParams.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // If encryption throws, the caller receives the plain request JSON instead of any
            // server reply.
            return jsonStr;
        }
        // on a failed request the request body is returned unchanged
        String strResp = jsonStr;
        try {
            HttpUtils httpUtils = new HttpUtils(BaseApplication.TIMEOUT);
            RequestParams mRequestParams = BaseApplication.params;
            mRequestParams.setContentType("application/json");
            mRequestParams.setBodyEntity(new StringEntity(jsonStr, "UTF-8"));
            strResp = httpUtils.sendSync(HttpRequest.HttpMethod.POST, URLUtils.ETCURL + "ios/cardstoreapply", mRequestParams).readString();

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return strResp;
    }


    /**
     * Sends the load confirmation. Status 5000 returns "" at once and posts nothing. Status 0
     * sends flag 0, and any other status sends flag 1; for example, -3 gives flag 1. The body is
     * encrypted with the card tag, and the raw reply is returned without decryption. Every failure
     * is thrown as MyException rather than returned.
     */
    public String cardLoadValidation(int status, CardBean cb) throws MyException {
        String response = "";
        if (status == 5000) {  // 状态5000时不提交圈存确认
            return response;
        }
        // The inner do/while(false) only lets status 0 skip the flag-1 assignment.
        int flag = 0;
        do {
            if (status == 0) {
                flag = 0;// 充值成功
                break;
            }

            flag = 1;  //充值失败

        } while (false);

        // strPost圈存完成
        String strPost = new StringBuffer(CardSDK.instance().getServerUrl()).
                append("ltkbusiness/cardstorevalidation").toString();

        logger.i(">>> cardLoadValidation E:%s", cb.toPrintString());

        do {
            // This runs before the request is built, so an empty key stops the confirmation even
            // though this path encrypts with the card tag rather than the Jni key.
            if (pub_key == null || pub_key.equals("")) {
                throw new MyException("服务器公钥为空，无法 发起圈存，请先获取服务器公钥");
            }


            JSONObject reqParams = baseReqJsonObjBuilder();
            try {
                reqParams.put("wastesn", cb.getAppWasteSN());
                reqParams.put("syswastesn", cb.getSysWasteSN());
                reqParams.put("flag", flag);
                reqParams.put("cardno", cb.getCardNo());
                reqParams.put("storemoney", cb.getLoadAmount());
                String cardBalance = cb.getCardBalance();
                // The balance is omitted rather than sent empty when the bean has none.
                if (!TextUtils.isEmpty(cardBalance)) {
                    reqParams.put("balance", cardBalance);
                }
                reqParams.put("replenishtime", cb.getLoadTime());
                reqParams.put("tac", cb.getTAC());
                reqParams.put("onlinesn", cb.getonlineSN());
                reqParams.put("cardtype", cb.getCardType());


            } catch (JSONException e) {
                e.printStackTrace();
                throw new MyException("圈存确认参数格式异常");
            }

            String reqMsg = "";
            try {
                // BIZ_CARD_LOAD makes buildMsgWithCertEncrypt fetch the current card tag and store
                // it in mTechTag.
                reqMsg = buildMsgWithCertEncrypt(BIZ_CARD_LOAD, reqParams.toString());
            } catch (MyException e) {
                e.printStackTrace();
                throw new MyException("加密圈存确认参数异常:" + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                throw new MyException("加密圈存确认参数异常");
            }

            String strResp = "";
            try {
                strResp = MyHttpClient.instance().doSDKSafePost(strPost, reqMsg);
            } catch (IOException e) {
                e.printStackTrace();
                throw new MyException("圈存确认网络异常");
            } catch (Exception e) {
                e.printStackTrace();
                throw new MyException("圈存确认异常1");
            }

            // The reply is handed back as received; nothing here checks its code.
            response = strResp;
            break;

        } while (true);

        logger.i("<<< cardLoadValidation X:%s", response);
        return response;
    }


    /**
     * Submits a payment order. msg must be JSON text, to which the terminal, user and POS fields
     * are added. PayMoney must parse as an integer of at least 10000. The body is encrypted
     * through Jni, and the reply is decrypted and normalised by parseDecryptRespMsg. The returned
     * map always ends with the partner fields, sign key, notify URL and order id, which stay empty
     * when the order failed.
     */
    public Map<String, Object> submitOrder(String msg) throws MyException {
        logger.setTagName("ORDER");

        logger.i(">>> submitOrder E:%s", msg);
        Map<String, Object> resp = new LinkedHashMap<String, Object>();

        String respUrl = "";
        String orderNo = "";

        String strPost = new StringBuffer(CardSDK.instance().getServerUrl()).
                append("upmporder/getnumber").toString();

        do {
            if (pub_key == null || pub_key.equals("")) {
                // Setting errno -5019 before throwing lets callers that read CardSDK's errno tell
                // a missing key apart from the -5022 encryption failure below.
                MyException e = new MyException("服务器公钥为空，请先获取服务器公钥");
                CardSDK.instance().setErrno(-5019);
                throw e;
            }

            JSONObject reqParams;
            try {
                reqParams = new JSONObject(msg);

                String termID = CardSDK.instance().getTermID();
                String username = CardSDK.instance().getUserName3rd();

                // These checks sit inside the JSON try, so a malformed msg is reported as -5007
                // before the terminal or user is checked.
                if ((termID == null) || (termID.equals(""))) {
                    resp.put("result", -5020);
                    resp.put("desc", "提交订单终端号为空");
                    break;
                }

                if ((username == null) || (username.equals(""))) {
                    resp.put("result", -5021);
                    resp.put("desc", "提交订单用户名为空");
                    break;
                }

                // The terminal ID is passed through Util.parseStr with length 12 and fill "0"
                // before sending. The other order methods do the same, while cardLoadApply and
                // LoadReverse send it as stored.
                reqParams.put("cardreaderno", Util.parseStr(termID, 12, "0", true, true));
                reqParams.put("username", username);
                reqParams.put("posid", CardSDK.instance().getEtcPosId());
            } catch (JSONException e) {
                e.printStackTrace();
                resp.put("result", -5007);
                resp.put("desc", "提交订单参数异常");
                break;
            }

            // optString gives "" for a missing PayMoney, which makes Integer.valueOf throw. For
            // example, "9999" parses but is below 10000, "10000" passes, and "" or "100.5" fail to
            // parse; all failures yield -5032.
            String payMoney = reqParams.optString("PayMoney");
            try {
                int iMoney = Integer.valueOf(payMoney).intValue();
                if (iMoney < 10000) {
                    throw new NumberFormatException("预充值金额不合法");
                }
            } catch (NumberFormatException e) {
                resp.put("result", -5032);
                resp.put("desc", "预充值金额不合法");
                break;
            }

            String reqMsg = "";
            try {
                reqMsg = buildMsgWithCertEncrypt(BIZ_SUBMIT_ORDER, reqParams.toString());
            } catch (MyException e) {
                e.printStackTrace();

                MyException ex = new MyException("加密支付参数异常:" + e.getMessage());
                CardSDK.instance().setErrno(-5022);
                throw ex;
            } catch (Exception e) {
                e.printStackTrace();

                MyException ex = new MyException("加密支付参数异常");
                CardSDK.instance().setErrno(-5022);
                throw ex;
            }

            String strResp = "";
            try {
                strResp = MyHttpClient.instance().doSDKSafePost(strPost, reqMsg);
                // The reply is replaced by the wrapper JSON {code, errmsg, plaindata}. A failed
                // decryption arrives here as MyException and maps to -5026 with its message.
                strResp = parseDecryptRespMsg(BIZ_SUBMIT_ORDER, strResp);
                logger.i("orderPay res:%s", strResp);
                JSONObject resJson = new JSONObject(strResp);
                String strErrCode = resJson.optString("code", "err999");
                String strErrMsg = resJson.optString("errmsg", "deault");

                if (strErrCode.equals("000000")) {
                    resp.put("result", 0);
                    resp.put("desc", "OK");
                    // The order URL and number come from the decrypted plaindata object. If
                    // plaindata is absent, the NullPointerException falls into the generic catch
                    // and the map reports -5026.
                    respUrl = resJson.optJSONObject("plaindata").optString("urlonlypay");
                    orderNo = resJson.optJSONObject("plaindata").optString("orderno");
                } else {
                    resp.put("result", 16);
                    resp.put("desc", strErrCode + ":" + strErrMsg);
                }
            } catch (MyException e) {
                e.printStackTrace();
                resp.put("result", -5026);
                resp.put("desc", e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                resp.put("result", -5001);
                resp.put("desc", "提交订单网络异常");
            } catch (Exception e) {
                e.printStackTrace();
                resp.put("result", -5026);
                resp.put("desc", "提交订单异常");
            }

            break;
        } while (true);

        // Added on every path that returns normally. order_id and offline_notify_url keep ""
        // unless the order succeeded, and partner_id and signKey hold whatever checkUpdate last
        // stored.
        resp.put("log_partner_id", "");
        resp.put("partner_id", mMerchantNo);
        resp.put("partner_name", "");
        resp.put("signKey", mSignKey);
        resp.put("offline_notify_url", respUrl);
        resp.put("order_id", orderNo);
        logger.i("<<< orderPay X:result:%d, Response:%s", resp.get("result"), resp.toString());
        return resp;
    }

    /**
     * Tells the server to recharge after payment. It follows submitOrder's checks, encryption and
     * decryption with BIZ_PRECHARGE but has no amount check, and the map reports only result and
     * desc.
     */
    public Map<String, Object> notifyPayToRecharge(String msg) throws MyException {
        logger.setTagName("ORDER_RECHARGE");

        logger.i(">>> notifyPayToRecharge E:%s", msg);
        Map<String, Object> resp = new LinkedHashMap<String, Object>();

        String strPost = new StringBuffer(CardSDK.instance().getServerUrl()).
                append("selfpos/selposordersub").toString();
        logger.i("recharge url:%s", strPost);

        do {
            if (pub_key == null || pub_key.equals("")) {
                MyException e = new MyException("服务器公钥为空，请先获取服务器公钥");
                CardSDK.instance().setErrno(-5019);
                throw e;
            }

            JSONObject reqParams;
            try {
                reqParams = new JSONObject(msg);

                String termID = CardSDK.instance().getTermID();
                String username = CardSDK.instance().getUserName3rd();

                if ((termID == null) || (termID.equals(""))) {
                    resp.put("result", -5020);
                    resp.put("desc", "预充值终端号为空");
                    break;
                }

                if ((username == null) || (username.equals(""))) {
                    resp.put("result", -5021);
                    resp.put("desc", "预充值用户名为空");
                    break;
                }

                reqParams.put("cardreaderno", Util.parseStr(termID, 12, "0", true, true));
                reqParams.put("username", username);
                reqParams.put("posid", CardSDK.instance().getEtcPosId());
            } catch (JSONException e) {
                e.printStackTrace();
                resp.put("result", -5007);
                resp.put("desc", "预充值参数异常");
                break;
            }

            String reqMsg = "";
            try {
                reqMsg = buildMsgWithCertEncrypt(BIZ_PRECHARGE, reqParams.toString());
            } catch (MyException e) {
                e.printStackTrace();

                MyException ex = new MyException("加密预充值参数异常:" + e.getMessage());
                CardSDK.instance().setErrno(-5022);
                throw ex;
            } catch (Exception e) {
                e.printStackTrace();

                MyException ex = new MyException("加密预充值参数异常");
                CardSDK.instance().setErrno(-5022);
                throw ex;
            }

            String strResp = "";
            try {
                strResp = MyHttpClient.instance().doSDKSafePost(strPost, reqMsg);
                strResp = parseDecryptRespMsg(BIZ_PRECHARGE, strResp);
                logger.i("submitOrderToRecharge res:%s", strResp);
                JSONObject resJson = new JSONObject(strResp);
                String strErrCode = resJson.optString("code", "err999");
                String strErrMsg = resJson.optString("errmsg", "deault");

                if (strErrCode.equals("000000")) {
                    resp.put("result", 0);
                    resp.put("desc", "OK");
                } else {
                    resp.put("result", 16);
                    resp.put("desc", strErrCode + ":" + strErrMsg);
                }
            } catch (MyException e) {
                e.printStackTrace();
                resp.put("result", -5026);
                resp.put("desc", e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                resp.put("result", -5001);
                resp.put("desc", "预充值网络异常");
            } catch (Exception e) {
                e.printStackTrace();
                resp.put("result", -5026);
                resp.put("desc", "预充值异常");
            }

            break;
        } while (true);

        logger.i("<<< notifyPayToRecharge X:result:%d, Response:%s", resp.get("result"), resp.toString());
        return resp;
    }

    /**
     * Checks a recharge order. It adds the same identity fields but, unlike submitOrder, posts the
     * body unencrypted and parses the reply directly without parseDecryptRespMsg. On success the
     * map carries the order number, trade state, card number, reload amount and card balance.
     */
    public Map<String, Object> checkRechargeOrder(String msg) throws MyException {
        logger.setTagName("ORDER_CHECK");

        logger.i(">>> checkRechargeOrder E:%s", msg);
        Map<String, Object> resp = new LinkedHashMap<String, Object>();

        String strPost = new StringBuffer(CardSDK.instance().getServerUrl()).
                append("selfpos/selposorderchk").toString();
        logger.i("check url:%s", strPost);

        String tradestate = "";
        String reloadamt = null;
        String cardbal = null;
        String cardnumber = null;
        String orderNo = "";

        do {
            if (pub_key == null || pub_key.equals("")) {
                MyException e = new MyException("服务器公钥为空，请先获取服务器公钥");
                CardSDK.instance().setErrno(-5019);
                throw e;
            }

            JSONObject reqParams;
            try {
                reqParams = new JSONObject(msg);

                String termID = CardSDK.instance().getTermID();
                String username = CardSDK.instance().getUserName3rd();

                if ((termID == null) || (termID.equals(""))) {
                    resp.put("result", -5020);
                    resp.put("desc", "核实订单终端号为空");
                    break;
                }

                if ((username == null) || (username.equals(""))) {
                    resp.put("result", -5021);
                    resp.put("desc", "核实订单用户名为空");
                    break;
                }

                reqParams.put("cardreaderno", Util.parseStr(termID, 12, "0", true, true));
                reqParams.put("username", username);
                reqParams.put("posid", CardSDK.instance().getEtcPosId());
            } catch (JSONException e) {
                e.printStackTrace();
                resp.put("result", -5007);
                resp.put("desc", "核实预充值订单参数异常");
                break;
            }

            try {
                String strResp = MyHttpClient.instance().doSDKSafePost(strPost, reqParams.toString());
                logger.i("CheckorderPay res:%s", strResp);
                JSONObject resJson = new JSONObject(strResp);
                String strErrCode = resJson.optString("code", "err999");
                String strErrMsg = resJson.optString("errmsg", "deault");

                if (strErrCode.equals("000000")) {
                    resp.put("result", 0);
                    resp.put("desc", "OK");
                    // orderno, like the fields read below, is taken from the top level of the
                    // reply, not from a nested data object.
                    orderNo = resJson.optString("orderno");
                } else {
                    resp.put("result", 16);
                    resp.put("desc", strErrCode + ":" + strErrMsg);
                    // A failure code leaves the loop here, so the trade fields below are never
                    // read.
                    break;
                }

                tradestate = resJson.optString("tradestate");
                cardnumber = resJson.optString("cardnumber");
                reloadamt = resJson.optString("reloadamt");
                cardbal = resJson.optString("cardbal");
            } catch (MyException e) {
                e.printStackTrace();
                resp.put("result", -5026);
                resp.put("desc", e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                resp.put("result", -5001);
                resp.put("desc", "核实订单网络异常");
            } catch (Exception e) {
                e.printStackTrace();
                resp.put("result", -5026);
                resp.put("desc", "核实订单未知异常");
            }

            break;
        } while (true);

        // Always added. On early failures tradestate and order_no are "", while the other three
        // are null values in the map.
        resp.put("tradestate", tradestate);
        resp.put("cardnumber", cardnumber);
        resp.put("reloadamt", reloadamt);
        resp.put("cardbal", cardbal);
        resp.put("order_no", orderNo);
        logger.i("<<< checkRechargeOrder X:result:%d, Response:%s", resp.get("result"), resp.toString());
        return resp;
    }

    /**
     * Queries one order by its third-party serial number. The request carries user name, POS id
     * and serial number, and is sent in plain text. On success, the current merchant number and
     * sign key are added to the reply before it becomes the Response JSON data.
     */
    public String querySingleOrderSync(String wasteSN) {
        logger.i(">>> querySingleOrder E:%s", wasteSN);
        String strPost = new StringBuffer(CardSDK.instance().getServerUrl()).
                append("ltkbusiness/PaySysQry").toString();

        Response resp = new Response();

        String result;
        int iCode = -1;

        do {
            // A null or empty serial number returns -5 without contacting the server.
            if ((wasteSN == null) || wasteSN.equals("")) {
                result = "第三方流水号不合法";
                iCode = -5;
                break;
            }
            JSONObject reqParams = new JSONObject();
            try {
                String username = CardSDK.instance().getUserName3rd();

                if ((username == null) || (username.equals(""))) {
                    result = "第三方用户名为空";
                    iCode = -5021;
                    break;
                }

                reqParams.put("username", username);
                reqParams.put("posid", CardSDK.instance().getEtcPosId());
                reqParams.put("wastesn", wasteSN);

            } catch (JSONException e) {
                e.printStackTrace();
                iCode = -5007;
                result = "build req json obj exception";
                logger.e("build req json obj exception:%s", e.getMessage());
                break;
            }

            try {
                logger.e("订单查询参数:%s", reqParams.toString());
                String strResp = MyHttpClient.instance().doSDKSafePost(strPost, reqParams.toString());
                JSONObject resJson = new JSONObject(strResp);

                String strErrCode = resJson.optString("code", "err999");
                String strErrMsg = resJson.optString("errmsg", "deault");

                if (strErrCode.equals("000000")) {
                    result = "OK";
                    resJson.put("partner_id", mMerchantNo);
                    resJson.put("signKey", mSignKey);
                    resp.setJsonData(resJson);
                    logger.i("querySingleOrder res:%s", strResp);
                    iCode = 0;
                    break;
                } else {
                    result = strErrCode + ":" + strErrMsg;
                    iCode = 16;
                    break;
                }
            } catch (IOException e) {
                e.printStackTrace();
                iCode = -5001;
                result = "网络异常";
                logger.e("doSDKSafePost IOException:%s", e.getMessage());
                break;
            } catch (JSONException e) {
                e.printStackTrace();
                iCode = -5007;
                result = "解析订单查询结果异常";
                logger.e("doSDKSafePost IOException:%s", e.getMessage());
                break;
            } catch (Exception e) {
                // Any other exception keeps iCode at its initial -1.
                e.printStackTrace();
                result = "查询异常";
                logger.e("doSDKSafePost Exception:%s", e.getMessage());
                break;
            }
        } while (true);

        resp.setResult(iCode);
        resp.setDesc(result);
        logger.i("<<< querySingleOrder X:result:%d, Response:%s", iCode, resp.toString());
        return resp.toString();
    }

    /**
     * Requests a load reversal. The card number must be exactly 20 characters, and the balance and
     * online serial exactly 10; each failure has its own code, -5, -6 or -7. An empty user name or
     * terminal ID both give -5021. On success the reply's "cipher" string is returned as the
     * Response description. For example, a 19-character card number stops at -5 before any
     * request.
     */
    public String LoadReverse(String fullCardNo, String fmtBalance, String onlineSn) {

        logger.i(">>> LoadReverse E:fullCardNo=%s, fmtBalance=%s, onlineSn=%s",
                fullCardNo, fmtBalance, onlineSn);
        String strPost = new StringBuffer(CardSDK.instance().getServerUrl()).
                append("ltkbusiness/storeback").toString();

        Response resp = new Response();

        String result;
        int iCode = -1;

        do {
            if (TextUtils.isEmpty(fullCardNo) || fullCardNo.length() != 20) {
                result = "卡号不正确";
                iCode = -5;
                break;
            }
            if (TextUtils.isEmpty(fmtBalance) || fmtBalance.length() != 10) {
                result = "余额不正确";
                iCode = -6;
                break;
            }
            if (TextUtils.isEmpty(onlineSn) || onlineSn.length() != 10) {
                result = "计数器不正确";
                iCode = -7;
                break;
            }


            JSONObject reqParams = new JSONObject();
            try {
                String username = CardSDK.instance().getUserName3rd();

                if (TextUtils.isEmpty(username)) {
                    result = "用户名为空";
                    iCode = -5021;
                    break;
                }
                String termID = CardSDK.instance().getTermID();
                if (TextUtils.isEmpty(termID)) {
                    result = "终端号为空";
                    iCode = -5021;
                    break;
                }

                reqParams.put("cardreaderno", termID);
                reqParams.put("username", username);
                reqParams.put("posid", CardSDK.instance().getEtcPosId());
                reqParams.put("balance", fmtBalance);
                reqParams.put("cardno", fullCardNo);
                reqParams.put("onlinesn", onlineSn);

            } catch (JSONException e) {
                e.printStackTrace();
                iCode = -5007;
                result = "参数异常；";
                logger.e("build req json obj exception:%s", e.getMessage());
                break;
            }

            try {
                logger.e("圈存冲正参数:%s", reqParams.toString());
                String strResp = MyHttpClient.instance().doSDKSafePost(strPost, reqParams.toString());
                JSONObject resJson = new JSONObject(strResp);

                String strErrCode = resJson.optString("code", "err999");
                String strErrMsg = resJson.optString("errmsg", "deault");

                if (strErrCode.equals("000000")) {
                    result = resJson.optString("cipher");
                    logger.i("LoadReverse res:%s", result);
                    iCode = 0;
                    break;
                } else {
                    iCode = 16;
                    result = strErrCode + ":" + strErrMsg;
                    break;
                }
            } catch (IOException e) {
                e.printStackTrace();
                iCode = -5001;
                result = "网络异常";
                logger.e("doSDKSafePost IOException:%s", e.getMessage());
                break;
            } catch (JSONException e) {
                e.printStackTrace();
                iCode = -5007;
                result = "解析冲正结果异常";
                logger.e("doSDKSafePost IOException:%s", e.getMessage());
                break;
            } catch (Exception e) {
                e.printStackTrace();
                result = "冲正异常";
                logger.e("doSDKSafePost Exception:%s", e.getMessage());
                break;
            }
        } while (true);

        resp.setResult(iCode);
        resp.setDesc(result);
        logger.i("<<< LoadReverse X:result:%d, Response:%s", iCode, resp.toString());
        return resp.toString();
    }

    /**
     * Fetches POS parameters for termId, sending the fixed user name "000000" rather than the
     * CardSDK user. On success the whole reply becomes the Response JSON data.
     */
    public String getPosParamSync(String termId) {
        logger.i(">>> getPosParamSync E:%s", termId);
        String strPost = new StringBuffer(CardSDK.instance().getServerUrl()).
                append("selfpos/getparm").toString();

        Response resp = new Response();

        String result;
        int iCode = -1;

        do {
            if (termId == null || termId.equals("")) {
                result = "设备编号不合法";
                iCode = -5;
                break;
            }
            JSONObject reqParams = new JSONObject();
            try {
                reqParams.put("cardreaderno", termId);
                reqParams.put("username", "000000");
                reqParams.put("posid", CardSDK.instance().getEtcPosId());
            } catch (JSONException e) {
                e.printStackTrace();
                iCode = -5007;
                result = "build req json obj exception";
                logger.e("build req json obj exception:%s", e.getMessage());
                break;
            }

            try {
                logger.e("获取POS参数:%s", reqParams.toString());
                String strResp = MyHttpClient.instance().doSDKSafePost(strPost, reqParams.toString());
                JSONObject resJson = new JSONObject(strResp);

                String strErrCode = resJson.optString("code", "err999");
                String strErrMsg = resJson.optString("errmsg", "deault");

                if (strErrCode.equals("000000")) {
                    result = "OK";
                    resp.setJsonData(resJson);
                    logger.i("getPosParamSync res:%s", strResp);
                    iCode = 0;
                    break;
                } else {
                    iCode = 16;
                    result = strErrCode + ":" + strErrMsg;
                    break;
                }
            } catch (IOException e) {
                e.printStackTrace();
                iCode = -5001;
                result = "网络异常";
                logger.e("doSDKSafePost IOException:%s", e.getMessage());
                break;
            } catch (JSONException e) {
                e.printStackTrace();
                iCode = -5007;
                result = "解析POS参数结果异常";
                logger.e("doSDKSafePost IOException:%s", e.getMessage());
                break;
            } catch (Exception e) {
                e.printStackTrace();
                result = "查询异常";
                logger.e("doSDKSafePost Exception:%s", e.getMessage());
                break;
            }
        } while (true);

        resp.setResult(iCode);
        resp.setDesc(result);
        logger.i("<<< getPosParamSync X:result:%d, Response:%s", iCode, resp.toString());
        return resp.toString();

    }

    /**
     * Encrypts a request body according to bizType. Every type except BIZ_CARD_LOAD calls
     * Jni.EncryptNetReq with the string and its char count. BIZ_CARD_LOAD takes CardManager's
     * current tag, keeps it in mTechTag for the later decryption, and encrypts with it. A null or
     * empty result is turned into MyException, so callers never send an empty body.
     */
    private String buildMsgWithCertEncrypt(int bizType, String plainMsg) throws MyException, Exception {
        String reqMsg = "";
        logger.i(">>> http请求JSON:%s", plainMsg);
        logger.i(">>>加密tagid:%d, bizid:%d", CardManager.getTagID(), bizType);
        switch (bizType) {
            case BIZ_ONLINE_QUERY: {
                logger.i("use the default cert...");
                reqMsg = Jni.EncryptNetReq(plainMsg, plainMsg.length());
            }
            break;
            case BIZ_SUBMIT_ORDER: {
                logger.i("use the default cert...");
                reqMsg = Jni.EncryptNetReq(plainMsg, plainMsg.length());
            }
            break;
            case BIZ_PRECHARGE: {
                logger.i("use the default cert...");
                reqMsg = Jni.EncryptNetReq(plainMsg, plainMsg.length());
            }
            break;
            case BIZ_CARD_LOAD: {
                logger.i("use the tech tag cert...");
                mTechTag = CardManager.getTag();
                // mTechTag is overwritten before this check, so a null tag also clears any tag
                // kept from an earlier call.
                if (mTechTag == null) {
                    throw new MyException("加密未设置底层设备Tag");
                }
                reqMsg = mTechTag.enCryptData((byte) 0, plainMsg);
            }
            break;
            default: {
                logger.i("use the default cert(unknow)...");
                reqMsg = Jni.EncryptNetReq(plainMsg, plainMsg.length());
            }
            break;
        }

        if ((reqMsg == null) || reqMsg.equals("")) {
            throw new MyException("加密请求参数失败");
        }

        return reqMsg;
    }

    /**
     * Normalises a reply into {"code", "errmsg", "plaindata"}. Unparseable text gives code
     * "000903". A non-success code or an empty "cipher" passes the server's code and errmsg
     * through with no plaindata. Plaintext that is not JSON gives "000904" with the plaintext in
     * errmsg. An empty decryption result throws MyException instead.
     */
    private String parseDecryptRespMsg(int bizType, String respMsg) throws MyException, Exception {
        JSONObject jsonWrapper = new JSONObject();
        String plainData = "";
        JSONObject plainJson = null;

        String code;
        String cstring;

        do {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(respMsg);
            } catch (JSONException e) {
                e.printStackTrace();
                code = "000903";
                cstring = "解析http返回值JSON异常";
                break;
            }
            logger.i("<<< http Resp");

            code = jsonObj.optString("code");
            cstring = jsonObj.optString("errmsg");

            if (!code.equals("000000")) {
                break;
            }

            String cipherData = jsonObj.optString("cipher");

            // A success reply with no cipher keeps code "000000" but carries no plaindata. Callers
            // reading plaindata must cope with its absence.
            if ((cipherData == null) || cipherData.equals("")) {
                // 无密文时不解密
                break;
            }

            switch (bizType) {
                case BIZ_ONLINE_QUERY: {
                    logger.i("use the default cert...");
                    plainData = Jni.DecryptNetResp(cipherData, cipherData.length());
                }
                break;
                case BIZ_SUBMIT_ORDER: {
                    logger.i("use the default cert...");
                    plainData = Jni.DecryptNetResp(cipherData, cipherData.length());
                }
                break;
                case BIZ_PRECHARGE: {
                    logger.i("use the default cert...");
                    plainData = Jni.DecryptNetResp(cipherData, cipherData.length());
                }
                break;
                case BIZ_CARD_LOAD: {
                    logger.i("use the tech tag cert...");
                    logger.i("<<<解密tagid:%d", CardManager.getTagID());
                    // This relies on an earlier BIZ_CARD_LOAD encryption having set mTechTag. The
                    // check throws a plain Exception, not MyException.
                    if (mTechTag == null) {
                        throw new Exception("解密未设置底层设备Tag");
                    }

                    plainData = mTechTag.deCryptData((byte) 0, cipherData);
                }
                break;
                default: {
                    logger.i("use the default cert(unknown)...");
                    plainData = Jni.DecryptNetResp(cipherData, cipherData.length());
                }
                break;
            }

            if ((plainData == null) || plainData.equals("")) {
                throw new MyException("解密数据失败" + bizType);
            }

            try {
                plainJson = new JSONObject(plainData);
            } catch (JSONException e) {
                e.printStackTrace();
                code = "000904";
                cstring = "解析JSON失败:" + plainData;
                break;
            }
            break;
        } while (true);

        try {
            jsonWrapper.put("code", code);
            jsonWrapper.put("errmsg", cstring);
            // org.json's put with a null value removes the key, so when nothing was decrypted the
            // wrapper has no "plaindata" and optJSONObject on it returns null.
            jsonWrapper.put("plaindata", plainJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonWrapper.toString();
    }

}
