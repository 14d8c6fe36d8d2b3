/*
 * Calls the ETC backend endpoints. Each method builds its request body and sends it with
 * HttpsUtils.sendHttpData to a path under URLUtils.HOST, except the lottery query, which uses
 * URLUtils.HOST_SERVER. The reply comes back through a State or HttpData callback. Methods with
 * parameters pack key-value pairs with BusinessUtis.requestParams, except postEtcRecordHis, which
 * builds its JSON by hand; three methods send an empty body. Each reply goes to an anonymous
 * CallBackParent whose Get_Result passes the raw string, or one field of it, to onSuccess. How
 * server and transport failures reach the caller differs from method to method. Exceptions thrown
 * while sending are logged or reported, not rethrown, and the callback is not called from those
 * paths.
 */
package com.garvimex.mobile.etcsdk.data;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.widget.LinearLayout;

import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.etcsdk.entity.ObjEtcRecord;
import com.garvimex.mobile.http.BusinessUtis;
import com.garvimex.mobile.http.HttpsUtils;
import com.garvimex.mobile.http.URLUtils;
import com.garvimex.mobile.interf.CallBackParent;
import com.garvimex.mobile.interf.HttpData;
import com.garvimex.mobile.interf.State;
import com.garvimex.mobile.lib.exception.HttpException;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.MobclickAgent;
import com.garvimex.mobile.utils.ParentFunction;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetData {

    /**
     * Holds the shared instance that getInstance creates lazily. It is public and non-final, so
     * any caller can also assign it.
     */
    public static GetData GetData;

    /**
     * Uses double-checked locking on GetData.class. The outer check skips the lock once the
     * instance exists. The inner check stops two threads that both passed the outer check from
     * each creating an instance.
     */
    public static GetData getInstance() {
        if (GetData == null) {
            synchronized (GetData.class) {
                if (GetData == null) {
                    GetData = new GetData();
                }
            }
        }
        return GetData;
    }

    /**
     * 获取ETC金额
     */
    public void getAmount(final Activity context, LinearLayout myprogress, final State callback) {
        try {
            // Sends an empty body and hands the raw reply string to callback.onSuccess. The empty
            // Get_Result_faile override drops server-reported failures, so the caller gets no
            // callback in that case.
            HttpsUtils.sendHttpData(context, "", URLUtils.HOST+"/etcEXT/etcAmount", new CallBackParent(context, myprogress) {
                @Override
                public void Get_Result(String result) {
                    callback.onSuccess(result);
                }

                @Override
                public void Get_Result_faile(JSONObject jsonaa) {
                }
            });
        } catch (ClientProtocolException e) {
            Common.printLog(e.toString());
        } catch (IOException e) {
            Common.printLog(e.toString());
        }
    }

    /**
     * 判断APP是否一致
     */
    public void checkApp(final Activity context, LinearLayout myprogress, String appKey, String user, String packageName, String phone, String unicode, String signInfo, final HttpData callback) {
        // Sends six pairs. unicode is last in this array although it comes before signInfo in the
        // method signature.
        String[][] params = {{"appKey", appKey}, {"user", user}, {"packageName", packageName}, {"phone", phone}, {"signInfo", signInfo}, {"unicode", unicode}};
        String data = BusinessUtis.requestParams(params).toString();
        try {
            HttpsUtils.sendHttpData(context, data, URLUtils.HOST+"/app/usercenter/platform/auththirdplatform", new CallBackParent(context, myprogress) {
                @Override
                public void Get_Result(String result) {
                    try {
                        // Only the "body" object is passed on. If the reply has no "body", the
                        // JSONException is logged and onSuccess is not called.
                        callback.onSuccess((new JSONObject(result)).getJSONObject("body"));
                    } catch (JSONException e) {
                        Common.printLog(e.toString());
                        Log.e("garvimex", e.getMessage() + ", cause by " + e.getClass());
                    }
                }

                @Override
                public void Get_Result_faile(JSONObject jsonaa) {
                    // Passes the whole error JSON, as text, to onFailed and does not call super,
                    // so the base class's failure handling is skipped.
                    callback.onFailed(jsonaa.toString());
                }
            });
        } catch (ClientProtocolException e) {
            Common.printLog(e.toString());
        } catch (IOException e) {
            Common.printLog(e.toString());
        }
    }

    /**
     * 设置卡内红包优惠
     */
    public void changeRedPackage(final Activity context, String orderSeqNo, String redPacketId, String redPacketPay, LinearLayout myprogress, final State callback) {
        // Applies a red packet to an order: the packet id, the order's seqNo and the amount to pay
        // from the packet are sent as strings.
        String[][] params = {{"redPacketId", redPacketId}, {"orderSeqNo", orderSeqNo}, {"redPacketPay", redPacketPay}};
        String data = BusinessUtis.requestParams(params).toString();
        try {
            HttpsUtils.sendHttpData(context, data, URLUtils.HOST+"/app/redPacket/user/discountRedPacket/pay", new CallBackParent(context, myprogress) {
                @Override
                public void Get_Result(String result) {
                    callback.onSuccess(result);
                }


                // Transport failures run the base handling first and then report an empty string.
                // Server-reported failures use the inherited Get_Result_faile, which has no access
                // to this callback, so they never reach the caller.
                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                    callback.onFailed("");
                }
            });
        } catch (ClientProtocolException e) {
            Common.printLog(e.toString());
        } catch (IOException e) {
            Common.printLog(e.toString());
        }
    }

    /**
     * 获取ETC卡列表
     */
    public void getETCCardList(final Activity context, int pageNum, LinearLayout myprogress, final State callback) {
        // Pages are fixed at 10 items. userId is read at call time from the static
        // BaseApplication.userId, and pageNum is sent as text, so 2 becomes "2".
        String[][] params = {{"userId", BaseApplication.userId}, {"pageNum", String.valueOf(pageNum)}, {"pageSize", "10"}};
        String data = BusinessUtis.requestParams(params).toString();
        try {
            HttpsUtils.sendHttpData(context, data, URLUtils.HOST+"/app/etccard/query", new CallBackParent(context, myprogress) {
                @Override
                public void Get_Result(String result) {
                    callback.onSuccess(result);
                }

                // Failures are shown by the base class, then passed on so the list can stop loading.
                @Override
                public void Get_Result_faile(JSONObject jsonaa) {
                    super.Get_Result_faile(jsonaa);
                    callback.onFailed(jsonaa.toString());
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                    // An empty string marks a transport failure; server failures carry the error
                    // JSON text instead.
                    callback.onFailed("");
                }
            });
        } catch (ClientProtocolException e) {
            Common.printLog(e.toString());
        } catch (IOException e) {
            Common.printLog(e.toString());
        }
    }

    /**
     * 删除ETC卡
     */
    public void deleteETCCard(final Activity context, String etcCode, LinearLayout myprogress, final HttpData callback) {
        // Only Get_Result is overridden. Failures use CallBackParent's own handling and never
        // reach the HttpData callback.
        String[][] params = {{"userId", BaseApplication.userId}, {"etcCode", etcCode}};
        String data = BusinessUtis.requestParams(params).toString();
        try {
            HttpsUtils.sendHttpData(context, data, URLUtils.HOST+"/app/etccard/delete", new CallBackParent(context, myprogress) {
                @Override
                public void Get_Result(String result) {
                    callback.onSuccess(result);
                }
            });
        } catch (ClientProtocolException e) {
            Common.printLog(e.toString());
        } catch (IOException e) {
            Common.printLog(e.toString());
        }
    }

    /**
     * 更新ETC卡
     */
    public void updateETCCard(final Activity context, String etcCode, LinearLayout myprogress, final HttpData callback) {
        // Sends the same userId and etcCode pair as deleteETCCard, but to the updatedefault path.
        // On success the raw reply is passed on.
        String[][] params = {{"userId", BaseApplication.userId}, {"etcCode", etcCode}};
        String data = BusinessUtis.requestParams(params).toString();
        try {
            HttpsUtils.sendHttpData(context, data, URLUtils.HOST+"/app/etccard/updatedefault", new CallBackParent(context, myprogress) {
                @Override
                public void Get_Result(String result) {
                    callback.onSuccess(result);
                }
            });
        } catch (ClientProtocolException e) {
            Common.printLog(e.toString());
        } catch (IOException e) {
            Common.printLog(e.toString());
        }
    }

    /**
     * 向服务器推送充值信息
     */
    public void postEtcRecord(final Activity context, ObjEtcRecord objEtcRecord, LinearLayout myprogress, final HttpData callback) {
        // With a null record the body stays empty and the request is still sent.
        String data = "";
        if (objEtcRecord != null) {
            // Each value is turned into a string by appending "". If a getter returns null, the
            // text "null" is sent. deviceSystem joins the SDK level and the release with "&", so
            // API 29 with release "10" gives "29&10".
            String[][] params = {{"appKey", objEtcRecord.getAppKey()}, {"etcCode", objEtcRecord.getEtcCode()}, {"loadNo", objEtcRecord.getLoadNo()},
                    {"terminalType", objEtcRecord.getTerminalType()}, {"terminalNo", objEtcRecord.getTerminalNo()}, {"userId", objEtcRecord.getUserId()}, {"balance", objEtcRecord.getBalance() + ""},
                    {"balanceBeforeLoad", objEtcRecord.getBalanceBeforeLoad() + ""}, {"loadAmount", objEtcRecord.getLoadAmount() + ""}, {"status", objEtcRecord.getStatus() + ""}, {"failReason", objEtcRecord.getFailReason() + ""}
                    , {"deviceType", Build.MODEL + ""}, {"deviceSystem", Build.VERSION.SDK_INT + "&" + Build.VERSION.RELEASE}, {"orgChildId", "010174"}};
            data = BusinessUtis.requestParams(params).toString();
        }
        try {
            HttpsUtils.sendHttpData(context, data, URLUtils.HOST+"/app/etc/creditForLoad/add", new CallBackParent(context, myprogress) {
                @Override
                public void Get_Result(String result) {
                    callback.onSuccess(result);
                }
            });
        } catch (ClientProtocolException e) {
            Common.printLog(e.toString());
        } catch (IOException e) {
            Common.printLog(e.toString());
        }
    }

    /**
     * 获取ETC服务是否开启
     */
    public void getETCCardError(final Activity context, LinearLayout myprogress, final HttpData callback) {
        try {
            // Passes only the "body" field of the reply to onSuccess, as a string. A reply that is
            // not JSON prints a stack trace and skips onSuccess. The empty Get_Result_faile drops
            // server failures.
            HttpsUtils.sendHttpData(context, "", URLUtils.HOST
                    + "/app/order/service/disable/check", new CallBackParent(context, myprogress) {
                @Override
                public void Get_Result(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String data = ParentFunction.myfunction.getString(jsonObject, "body");
                        callback.onSuccess(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void Get_Result_faile(JSONObject jsonaa) {

                }
            });
        } catch (ClientProtocolException e) {
            Common.printLog(e.toString());
        } catch (IOException e) {
            Common.printLog(e.toString());
        }
    }

    /**
     * 查询支付渠道
     */
    public void getETCCardPay(final Activity context, LinearLayout myprogress, final HttpData callback) {
        try {
            // Sends an empty body and passes the raw reply to onSuccess. Server failures are
            // dropped by the empty handler below.
            HttpsUtils.sendHttpData(context, "", URLUtils.HOST + "/app/order/paychanel/query", new CallBackParent(context, myprogress) {
                @Override
                public void Get_Result(String result) {
                    callback.onSuccess(result);
                }

                @Override
                public void Get_Result_faile(JSONObject jsonaa) {

                }
            });
        } catch (ClientProtocolException e) {
            Common.printLog(e.toString());
        } catch (IOException e) {
            Common.printLog(e.toString());
        }
    }

    /**
     * 获取红包列表
     */
    public void getRedPackageFromOrderDetails(final Activity context, LinearLayout myprogress, String seqNo, final HttpData callback) {
        // Sends only the order's seqNo to the order pay path. The reply goes to the caller
        // unparsed.
        String[][] params = {{"seqNo", seqNo}};
        String data = BusinessUtis.requestParams(params).toString();
        try {
            HttpsUtils.sendHttpData(context, data, URLUtils.HOST + "/app/order/pay", new CallBackParent(context, myprogress) {
                @Override
                public void Get_Result(String result) {
                    callback.onSuccess(result);

                }

                @Override
                public void Get_Result_faile(JSONObject jsonaa) {
                    try {
                        // Reads the message from the "errMeg" key. If the error JSON lacks that
                        // key, getString throws, the stack trace is printed and onFailed is not
                        // called.
                        callback.onFailed(jsonaa.getString("errMeg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (ClientProtocolException e) {
            // Exceptions thrown while sending go to MobclickAgent.reportError rather than
            // Common.printLog.
            MobclickAgent.reportError(context, e);
        } catch (IOException e) {
            MobclickAgent.reportError(context, e);
        }
    }

    /**
     * 向服务器推送充值历史记录
     */
    public void postEtcRecordHis(final Activity context, List<Object> hisList, LinearLayout myprogress, final HttpData callback) {
        // The body is {"list":[...]} built by hand. A null hisList sends "{}".
        JSONObject jsonObject = new JSONObject();
        if (hisList != null) {
            JSONArray jsonArray = new JSONArray();
            // Each element is cast to ObjEtcRecord. An element of another type throws
            // ClassCastException, which the JSONException catch does not handle, so it leaves the
            // method. A record that throws JSONException is skipped, and the rest are still sent.
            for (Object hisL : hisList) {
                try {
                    JSONObject json = new JSONObject();

                    json.put("appKey", ((ObjEtcRecord) hisL).getAppKey());
                    // Removes every "garvimex" occurrence from the card code, so "garvimex123" becomes
                    // "123". A null etcCode throws NullPointerException.
                    json.put("etcCode", ((ObjEtcRecord) hisL).getEtcCode().replace("garvimex", ""));
                    json.put("loadNo", ((ObjEtcRecord) hisL).getLoadNo());
                    // Unlike postEtcRecord, each entry includes loadTime, and numeric values are
                    // stored as JSON values rather than as strings.
                    json.put("loadTime", ((ObjEtcRecord) hisL).getLoadTime());
                    json.put("terminalType", ((ObjEtcRecord) hisL).getTerminalType());
                    json.put("terminalNo", ((ObjEtcRecord) hisL).getTerminalNo());
                    json.put("userId", ((ObjEtcRecord) hisL).getUserId());
                    json.put("balance", ((ObjEtcRecord) hisL).getBalance());
                    json.put("balanceBeforeLoad", ((ObjEtcRecord) hisL).getBalanceBeforeLoad());
                    json.put("loadAmount", ((ObjEtcRecord) hisL).getLoadAmount());
                    json.put("status", ((ObjEtcRecord) hisL).getStatus());
                    json.put("failReason", ((ObjEtcRecord) hisL).getFailReason());
                    json.put("deviceType", Build.MODEL + "");
                    json.put("deviceSystem", Build.VERSION.SDK_INT + "&" + Build.VERSION.RELEASE);
                    json.put("orgChildId", "010174");
                    jsonArray.put(json);

                    // Each built record is also sent to MobclickAgent as an error report, prefixed
                    // with "garvimex".
                    MobclickAgent.reportError(context, "garvimex" + json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                jsonObject.put("list", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            // Posts to the plural creditForLoads path. Only success is passed to the callback;
            // failures use the base handling.
            HttpsUtils.sendHttpData(context, jsonObject.toString(), URLUtils.HOST + "/app/etc/creditForLoads/add", new CallBackParent
                    (context, myprogress) {
                @Override
                public void Get_Result(String result) {
                    callback.onSuccess(result);
                }
            });
        } catch (ClientProtocolException e) {
            MobclickAgent.reportError(context, e);
        } catch (IOException e) {
            MobclickAgent.reportError(context, e);
        }
    }

    //请求中奖信息
    public void getPrepaidLotteryState(final Activity context, LinearLayout myprogress, String orderId, final com.garvimex.mobile.interf.HttpData callback) {
        // Sends to HOST_SERVER rather than HOST, with type fixed at "1", the current userId and
        // the given orderId.
        String[][] params = {{"userId", BaseApplication.userId}, {"type", "1"}, {"orderId", orderId}};
        String data = BusinessUtis.requestParams(params).toString();
        try {
            HttpsUtils.sendHttpData(context, data, URLUtils.HOST_SERVER + "/app/etcpaidactivity/chance", new CallBackParent(context, myprogress) {
                @Override
                public void Get_Result(String result) {
                    callback.onSuccess(result);
                }

                @Override
                public void Get_Result_faile(JSONObject jsonaa) {
                    try {
                        // Reads the message from the "errMsg" key. If that key is missing,
                        // getString throws and onFailed is not called.
                        callback.onFailed(jsonaa.getString("errMsg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (ClientProtocolException e) {
            MobclickAgent.reportError(context, e);
        } catch (IOException e) {
            MobclickAgent.reportError(context, e);
        }
    }

    //获取发票抬头
    public void getTicketCheckList(final Activity context, LinearLayout myprogress, String etcCode, final com.garvimex.mobile.interf.HttpData callback) {
        // Only the card code is sent. The raw reply goes to onSuccess, and the "errMsg" text goes
        // to onFailed.
        String[][] params = {{"etcCode", etcCode}};
        String data = BusinessUtis.requestParams(params).toString();
        try {
            HttpsUtils.sendHttpData(context, data, URLUtils.HOST + "/app/invoice/getheaders", new CallBackParent(context, myprogress) {
                @Override
                public void Get_Result(String result) {
                    callback.onSuccess(result);
                }

                @Override
                public void Get_Result_faile(JSONObject jsonaa) {
                    try {
                        callback.onFailed(jsonaa.getString("errMsg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (ClientProtocolException e) {
            MobclickAgent.reportError(context, e);
        } catch (IOException e) {
            MobclickAgent.reportError(context, e);
        }
    }

    //获取ETC卡绑定信息
    public void getEtcContact(final Activity context, LinearLayout myprogress, String etcCode, final com.garvimex.mobile.interf.HttpData callback) {
        // Sends the current userId with the card code. On failure the message is read from the
        // "errMeg" key.
        String[][] params = {{"userId", BaseApplication.userId}, {"etcCode", etcCode}};
        String data = BusinessUtis.requestParams(params).toString();
        try {
            HttpsUtils.sendHttpData(context, data, URLUtils.HOST + "/app/usercenter/bind/LoginNameCode", new CallBackParent(context, myprogress) {
                @Override
                public void Get_Result(String result) {
                    callback.onSuccess(result);
                }

                @Override
                public void Get_Result_faile(JSONObject jsonaa) {
                    try {
                        callback.onFailed(jsonaa.getString("errMeg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (ClientProtocolException e) {
            MobclickAgent.reportError(context, e);
        } catch (IOException e) {
            MobclickAgent.reportError(context, e);
        }
    }

    //向云端请求消费明细
    public void getRecodeDetails(final Activity context, LinearLayout myprogress, String payCard, int pageNum, final com.garvimex.mobile.interf.HttpData callback) {
        // pageSize is fixed at 10000, where getETCCardList uses 10. pageNum is sent as text, so 1
        // becomes "1".
        String[][] params = {{"payCard", payCard}, {"pageNum", pageNum + ""}, {"pageSize", 10000 + ""}};
        String data = BusinessUtis.requestParams(params).toString();
        try {
            HttpsUtils.sendHttpData(context, data, URLUtils.HOST + "/app/consumedetail/query", new CallBackParent(context, myprogress) {
                @Override
                public void Get_Result(String result) {
                    callback.onSuccess(result);
                }

                @Override
                public void Get_Result_faile(JSONObject jsonaa) {
                    try {
                        callback.onFailed(jsonaa.getString("errMeg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (ClientProtocolException e) {
            MobclickAgent.reportError(context, e);
        } catch (IOException e) {
            MobclickAgent.reportError(context, e);
        }
    }

    /*验证ETC卡与用户信息是否一致*/
    public void toVertifyMessage(final Activity context, LinearLayout myprogress, String payCard, String userName, String certificateNum, final com.garvimex.mobile.interf.HttpData callback) {
        // Sends the card number, user name and certificate number. On failure the message is read
        // from the "errMsg" key, and the raw reply goes to onSuccess.
        String[][] params = {{"payCard", payCard}, {"userName", userName}, {"certificateNum", certificateNum}};
        String data = BusinessUtis.requestParams(params).toString();
        try {
            HttpsUtils.sendHttpData(context, data, URLUtils.HOST + "/app/etccard/verifyUserEtc", new CallBackParent(context, myprogress) {
                @Override
                public void Get_Result(String result) {
                    callback.onSuccess(result);
                }

                @Override
                public void Get_Result_faile(JSONObject jsonaa) {
                    try {
                        callback.onFailed(jsonaa.getString("errMsg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (ClientProtocolException e) {
            MobclickAgent.reportError(context, e);
        } catch (IOException e) {
            MobclickAgent.reportError(context, e);
        }
    }
}
