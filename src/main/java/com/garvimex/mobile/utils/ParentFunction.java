/*
 * Shared helpers reached through the static myfunction instance: JSON field readers that tolerate
 * missing keys, date, amount and string formatters, device and network queries, a call dialog, XML
 * point parsing and card lookups through CardSDK. The three lookup methods (getCarno, getEtcInfo,
 * checkEtcNo) follow one pattern. Each shows the progress layout, runs
 * CardSDK.instance().onLineQuery on a new background thread, then parses the JSON reply on the UI
 * thread through runOnUiThread, reports to the callback and hides the progress layout in a finally
 * block. Replies are read with the getString helper below, so "null" values become empty strings.
 * iniEtcSdk sets the server URL, checks the certificate using getDeviceInfo's identifier and
 * passes the context to the SDK, all on one background thread.
 */
package com.garvimex.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.entiy.ObjETC;
import com.garvimex.mobile.http.URLUtils;
import com.garvimex.mobile.interf.HttpData;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.widget.CustomCallDialog;
import com.soldavan.cardsdk.CardSDK;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ParentFunction {

    /**
     * Shared instance; the lookup runnables call the JSON helpers through it.
     */
    public static ParentFunction myfunction = new ParentFunction();
    private static final String TAG = "garvimex";

    /**
     * 设置TextView的值
     *
     * @param obj
     * @param option    字段判断
     * @param mTextView 要设置值的TextView
     * @return 无
     */
    public void setTextView(JSONObject obj, String option, TextView mTextView) {
        // A missing key and a literal "null" value both give empty text. For the key "sexual", "0"
        // shows 男, "1" shows 女 and any other value shows empty text. If getString throws, the
        // error is logged and the view keeps its previous text.
        if (obj.has(option)) {
            try {
                String text = obj.getString(option);
                if ("sexual".equals(option)) {
                    if ("0".equals(text)) {
                        mTextView.setText("男");
                    } else if ("1".equals(text)) {
                        mTextView.setText("女");
                    } else {
                        mTextView.setText("");
                    }
                } else {
                    mTextView.setText("null"
                            .equals(text) ? "" : text);
                }
            } catch (JSONException e) {
                Common.printLog(e.toString());
            }
        } else {
            mTextView.setText("");
        }
    }

    /**
     * Returns "" when the key is missing, when the value reads as the text "null" (a JSON null
     * also reads that way through org.json getString), or when getString throws, after logging.
     */
    public String getString(JSONObject obj, String option) {
        if (obj.has(option)) {
            try {
                if ("null".equals(obj.getString(option))) {
                    return "";
                } else {
                    return obj.getString(option);
                }
            } catch (JSONException e) {
                Common.printLog(e.toString());
                Common.printLog(e.toString());
            }
        } else {
            return "";
        }
        return "";
    }

    /**
     * A missing key or "null" gives 0; a value that cannot be coerced, such as "abc", makes getInt
     * throw and also gives 0 after logging. Example: "12" returns 12.
     */
    public int getInt(JSONObject obj, String option) {
        if (obj.has(option)) {
            try {
                if ("null".equals(obj.getString(option))) {
                    return 0;
                } else {
                    return obj.getInt(option);
                }
            } catch (JSONException e) {
                Common.printLog(e.toString());
            }
        } else {
            return 0;
        }
        return 0;
    }

    /**
     * Returns the number stored under the key, or 0 when the key is missing or getDouble throws,
     * after logging.
     */
    public double getDouble(JSONObject obj, String option) {
        if (obj.has(option)) {
            try {
                if ("null".equals(obj.getDouble(option))) {
                    return 0;
                } else {
                    return obj.getDouble(option);
                }
            } catch (JSONException e) {
                Common.printLog(e.toString());
            }
        } else {
            return 0;
        }
        return 0;
    }

    /**
     * A missing key or "null" gives false; org.json getBoolean also accepts the strings "true" and
     * "false", and any other value throws and gives false after logging.
     */
    public boolean getBoolean(JSONObject obj, String option) {
        if (obj.has(option)) {
            try {
                if ("null".equals(obj.getString(option))) {
                    return false;
                } else {
                    return obj.getBoolean(option);
                }
            } catch (JSONException e) {
                Common.printLog(e.toString());
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Returns the nested object, or null when the key is missing or the value is not an object
     * (getJSONObject throws and the error is logged), so callers must handle null.
     */
    public JSONObject getJsonObject(JSONObject obj, String option) {
        if (obj.has(option)) {
            try {
                if ("null".equals(obj.getJSONObject(option))) {
                    return null;
                } else {
                    return obj.getJSONObject(option);
                }
            } catch (JSONException e) {
                Common.printLog(e.toString());
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * @param context
     * @return 获取当前连接wifi的mac地址，为空字符串时返回当前毫秒数
     */

    public String getLocalMacAddressFromWifiInfo(Context context) {

        // Only an empty MAC string is replaced by the current time in milliseconds; a null MAC is
        // returned unchanged.
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();

        String mac = info.getMacAddress();

        if ("".equals(mac)) {
            mac = "" + System.currentTimeMillis();
        }

        return mac;
    }

    /**
     * Reads this app's installed package info; the package manager's checked exception is passed
     * to the caller.
     */
    public int getVersionCode(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * 获取版本名
     *
     * @return 当前应用的版本名
     */
    public String getVersionName(Context context) throws Exception {

        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

    }

    /**
     * Queries card number no and passes the plate number ("vlp" inside "data") to onSuccess.
     * Result 0 means success, -5019 gives a fixed service-upgrade message, and any other code
     * gives "errmsg" from "data". A missing or non-numeric "result" reads as text that
     * Integer.valueOf rejects with NumberFormatException, which is caught here and reported as
     * 数据异常.
     */
    public void getCarno(final Activity context, final LinearLayout progress_layout,
                         final com.garvimex.mobile.interf.State checkEtcNO, final String no) {
        progress_layout.setVisibility(View.VISIBLE);

        // The SDK query runs off the UI thread; only the callbacks and view changes run on the UI
        // thread.
        new Thread() {
            public void run() {
                super.run();

                final String resault = CardSDK.instance().onLineQuery(ParentActivity.custTrim(no));
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        Log.i(TAG, resault);

                        try {
                            JSONObject obj = new JSONObject(resault);

                            int resultcode = Integer.valueOf(myfunction.getString(obj, "result"));
                            if (resultcode == 0) {
                                JSONObject data = obj.getJSONObject("data");
                                String vlp = myfunction.getString(data, "vlp");//车牌号
                                checkEtcNO.onSuccess(vlp);

                            } else if (resultcode == -5019) {
                                checkEtcNO.onFailed("交通厅业务升级，暂时无法充值/写卡，请稍后重试");
                            } else {
                                JSONObject data = obj.getJSONObject("data");
                                String errmsg = myfunction.getString(data, "errmsg");//错误信息

                                checkEtcNO.onFailed(errmsg);
                            }

                        } catch (JSONException | NumberFormatException e) {
                            checkEtcNO.onFailed("数据异常");
                        } finally {
                            // The finally block hides the progress layout on every outcome,
                            // including caught parse errors.
                            progress_layout.setVisibility(View.GONE);
                        }

                    }
                });
            }

            ;
        }.start();
    }

    /**
     * 输入卡号，查询信息
     *
     * @param context
     * @param progress_layout 查询期间显示的进度布局
     * @param checkEtcNO
     * @param no              卡号
     */
    public void getEtcInfo(final Activity context, final LinearLayout progress_layout, final HttpData checkEtcNO,
                           final String no) {
        // Same flow as getCarno, but onSuccess receives an ObjETC built from no and the reply's
        // vlp, username and note, with false as the last argument.
        progress_layout.setVisibility(View.VISIBLE);

        new Thread() {
            public void run() {
                super.run();

                final String resault = CardSDK.instance().onLineQuery(ParentActivity.custTrim(no));
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        Log.i(TAG, resault);
                        try {
                            JSONObject obj = new JSONObject(resault);

                            int resultcode = Integer.valueOf(myfunction.getString(obj, "result"));

                            if (resultcode == 0) {
                                JSONObject data = obj.getJSONObject("data");
                                String vlp = myfunction.getString(data, "vlp");//车牌号
                                String username = myfunction.getString(data, "username");//手机号
                                String note = myfunction.getString(data, "note");//车主姓名

                                checkEtcNO.onSuccess(new ObjETC(no, vlp, username, note, false));

                            } else if (resultcode == -5019) {
                                checkEtcNO.onFailed("交通厅业务升级，暂时无法充值/写卡，请稍后重试");
                            } else {
                                JSONObject data = obj.getJSONObject("data");
                                String errmsg = myfunction.getString(data, "errmsg");//错误信息

                                checkEtcNO.onFailed(errmsg);
                            }

                        } catch (JSONException e) {

                            checkEtcNO.onFailed("数据异常");
                        } finally {
                            progress_layout.setVisibility(View.GONE);
                        }
                    }
                });
            }

            ;
        }.start();
    }

    // 校验卡号对应的车牌号是否与输入的车牌号一致
    public void checkEtcNo(final Activity context, final LinearLayout progress_layout,
                           final com.garvimex.mobile.interf.State checkEtcNO, final String no, final String carno) {
        // Success needs result 0 and an exact, case-sensitive match between carno and vlp;
        // onSuccess then receives an empty string. Unlike getCarno, any nonzero result, -5019
        // included, reports the top-level "desc" field rather than data.errmsg.
        progress_layout.setVisibility(View.VISIBLE);

        new Thread() {
            public void run() {
                super.run();

                final String resault = CardSDK.instance().onLineQuery(ParentActivity.custTrim(no));
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        System.out.println(resault);

                        try {
                            JSONObject obj = new JSONObject(resault);

                            int resultcode = Integer.valueOf(myfunction.getString(obj, "result"));

                            if (resultcode == 0) {
                                JSONObject data = obj.getJSONObject("data");
                                String vlp = myfunction.getString(data, "vlp");//车牌号

                                if (carno.equals(vlp)) {
                                    checkEtcNO.onSuccess("");
                                } else {
                                    checkEtcNO.onFailed("车牌号与鲁通卡号不匹配");
                                }

                            } else {
                                String errmsg = myfunction.getString(obj, "desc");//错误信息

                                checkEtcNO.onFailed(errmsg);
                            }

                        } catch (JSONException e) {

                            checkEtcNO.onFailed("数据异常");
                        } finally {
                            progress_layout.setVisibility(View.GONE);
                        }
                    }
                });
            }

            ;
        }.start();
    }

    /**
     * 解析xml数据，用来读取xml文件
     *
     * @param sumXMLFile
     * @param cityname
     * @return
     * @throws Exception
     */
    public List<HashMap<String, String>> parse(InputStream sumXMLFile, String cityname) throws Exception {

        // Builds one map per point element found at any depth under the root, taking the text of
        // its direct children name, lng and lat. A district_text child adds the cityname argument
        // under "city" rather than its own text. A point with none of these children still adds an
        // empty map, and a matching child with no text makes getFirstChild return null, so
        // getNodeValue throws NullPointerException.
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(); // 得到dom解析器工厂
        // 禁止DOCTYPE声明，防止外部实体注入；解析器不支持该特性时忽略
        try {
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            Common.printLog(e.toString());
        }
        DocumentBuilder db = dbf.newDocumentBuilder(); // 得到一个dom解析器

        Document doc = db.parse(sumXMLFile);
        Element rootElement = doc.getDocumentElement(); // 得到根元素

        NodeList pers = rootElement.getElementsByTagName("point");

        for (int i = 0; i < pers.getLength(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();

            NodeList attrs = pers.item(i).getChildNodes();

            for (int j = 0; j < attrs.getLength(); j++) {

                Node attr = attrs.item(j);
                if (attr.getNodeName().equals("name")) {
                    map.put("name", attr.getFirstChild().getNodeValue());
                } else if (attr.getNodeName().equals("lng")) {
                    map.put("lng", attr.getFirstChild().getNodeValue());
                } else if (attr.getNodeName().equals("lat")) {
                    map.put("lat", attr.getFirstChild().getNodeValue());
                } else if (attr.getNodeName().equals("district_text")) {
                    map.put("city", cityname);
                }
            }
            list.add(map);
        }
        return list;
    }

    /**
     * Runs on a new thread, so the method returns before the SDK is configured. Inside, the order
     * is: server URL, then the certificate check with the device identifier and the saved username
     * (default ""), then initContext.
     */
    public void iniEtcSdk(final Activity context) {
        new Thread() {
            public void run() {
                super.run();

                CardSDK.instance().setServerUrl(URLUtils.ETCURL);
                CardSDK.instance().XLCheckCertSync("" + myfunction.getDeviceInfo(context),
                        SharePreferenceUtils.getInstance(context).readConfig("username", ""), null);
                CardSDK.instance().initContext(context);

            }

        }.start();

    }

    /**
     * textview的部分字体设置
     *
     * @param mtextview
     * @param size
     * @param start
     * @param end
     * @param cu
     */
    public void setTextViewSpan(TextView mtextview, int size, int start, int end, int cu) {

        // Applies a size in dip (true as the second AbsoluteSizeSpan argument) and the color cu to
        // the characters from start up to but not including end. A range outside the text makes
        // setSpan throw. Example: text "¥100" with start 1 and end 4 styles "100".
        SpannableString ss = new SpannableString(mtextview.getText());
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(size, true);
        ss.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan color = new ForegroundColorSpan(cu);
        ss.setSpan(color, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mtextview.setText(ss);

    }

    /**
     * 打电话给客服
     *
     * @param context
     */
    public void Call_kefu(final Activity context, final String phone_num) {

        // An empty or null phone_num falls back to 95011 for both the dialog title and the dial
        // intent.
        final CustomCallDialog dialog = new CustomCallDialog(context);

        if (!"".equals(phone_num) && phone_num != null) {
            dialog.setTitle(phone_num);
        } else {
            dialog.setTitle("95011");
        }

        dialog.setLeftText("取消");
        dialog.setRightText("呼叫");
        dialog.setCancelBg(R.drawable.garvimex_button_channel_dia);
        dialog.setEnsureBg(R.drawable.garvimex_button_login_dia);
        dialog.setCancelTextColor(Color.rgb(186, 186, 186));
        dialog.setEnsureTextColor(context.getResources().getColor(R.color.my_color_white));

        dialog.setLeftOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setRightOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (!"".equals(phone_num) && phone_num != null) {
                        // ACTION_DIAL opens the dialer with the number filled in, so no call
                        // permission is needed; the dialog closes only if startActivity returns
                        // normally.
                        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone_num)));
                    } else {
                        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "95011")));
                    }
                    dialog.dismiss();
                } catch (Exception e) {
                    Common.printLog(e.toString());
                }

            }
        });
        dialog.show();
    }

    /**
     * 格式化时间
     *
     * @param time
     * @return
     */
    public String formatDate(long time) {
        Log.i("garvimex", time + "");
        // Formats epoch milliseconds in the device's default time zone, with two-digit month and
        // day; a new formatter is built on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        return format.format(time);
    }

    public String formatDateTime(long time) {
        Log.i("garvimex", time + "");
        // Same as formatDate but uses 24-hour HH, so afternoon hours show as 13 to 23.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(time);
    }

    /**
     * 转换日期
     *
     * @param date
     * @return
     */
    public String convertDate(String date) {
        // Expects at least ten characters whose first ten split on '-' into three parts; for
        // example, YYYY-MM-DD followed by a time becomes YYYY年MM月DD日. Shorter input or fewer parts
        // throws, the error is logged, and "" is returned.
        String newDate = "";
        try {
            String[] todates = date.substring(0, 10).split("-");
            if (todates.length > 0) {
                newDate = todates[0] + "年" + todates[1] + "月" + todates[2] + "日";
            }
        } catch (Exception e) {
            Common.printLog(e.toString());
        }
        return newDate;
    }

    /**
     * 元转换成分
     *
     * @param num
     * @return
     */
    public String changeY2F(Double num) {
        // Multiplies the yuan amount by 100 exactly with BigDecimal. setScale(0) has no rounding
        // mode, so it throws ArithmeticException when a fraction of a fen remains. Example: 12.34
        // gives "1234", 0.5 gives "50", and 0.125 throws.
        BigDecimal bd = BigDecimal.valueOf(num);
        BigDecimal bdlacuni = new BigDecimal(100);
        return bd.multiply(bdlacuni).setScale(0).toString();
    }

    /**
     * 判断当前网络是否连接
     *
     * @param context
     * @return true or false
     */
    public boolean isNetworkConnected(Context context) {
        // Uses the active network of any type, whereas NetWorkUtils looks only at the mobile
        // network; a null context or no active network gives false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 过滤字符串
     *
     * @param str
     * @return
     * @throws PatternSyntaxException
     */
    public String StringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        Common.printLog(str);
        // Removes every ASCII and full-width punctuation character in the class, plus the NUL
        // character, then trims. ASCII '-', '_' and '"' are not in the class and are kept.
        // Example: "a!b（c）" gives "abc".
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\0]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        String strnew = m.replaceAll("").trim();
        Common.printLog(strnew);
        return strnew;
    }

    /**
     * 获取当前设备的唯一标识：
     * 优先设备id，其次wifi mac地址、ANDROID_ID，都为空时使用随机UUID
     *
     * @param context
     * @return
     */
    public String getDeviceInfo(Context context) {
        String deviceid = null;
        String mac;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // If reading the device id throws, the other sources are tried.
            deviceid = tm.getDeviceId();
        } catch (Exception e) {
            Common.printLog(e.toString());
        }

        // If reading the Wi-Fi MAC throws, the device id from the first step is returned directly,
        // even when null or empty, and the ANDROID_ID and UUID steps are skipped.
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            mac = wm.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            Common.printLog(e.toString());
            return deviceid;
        }

        // Fallback order is device id, then Wi-Fi MAC, then ANDROID_ID, then a random UUID with
        // its hyphens removed (32 hex characters); a value from the UUID step differs on every
        // call.
        if (TextUtils.isEmpty(deviceid))
            deviceid = mac;

        try {
            if (TextUtils.isEmpty(deviceid))
                deviceid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceid)) {
                UUID uuid = UUID.randomUUID();
                deviceid = uuid.toString();
                deviceid = deviceid.replace("-", "");
            }
        } catch (Exception e) {
            Common.printLog(e.toString());
        }

        return deviceid;
    }

    /**
     * 字符串采用utf-8格式URL编码
     */
    public String getUTF8XMLString(String xml) {
        // Percent-encodes the text as UTF-8 for use in a URL, with spaces becoming '+'. The new
        // String(bytes) step decodes with the platform default charset, which is UTF-8 on Android.
        // Returns "" if the encoding is rejected. Example: "a b&c" gives "a+b%26c".
        StringBuffer sb = new StringBuffer();
        sb.append(xml);
        String xmString = "";
        String xmlUTF8 = "";
        try {
            xmString = new String(sb.toString().getBytes("UTF-8"));
            xmlUTF8 = URLEncoder.encode(xmString, "UTF-8");
            System.out.println("utf-8 编码：" + xmlUTF8);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, String.valueOf(e));
        }
        return xmlUTF8;
    }

    /**
     * 去掉字符串中的空格
     *
     * @return
     */
    public String formatStringNoSpace(String str) {
        // Removes only ASCII spaces; null gives "".
        if (str != null) {
            return str.replace(" ", "");
        } else {
            return "";
        }

    }

    // 每4位之间加一个空格
    public String formatStringAddSpace(String str) {
        // Splits the string into groups of four from the left, with the remainder last. Example:
        // "123456789" gives len 2 and builds "1234 5678 9 ", which trims to "1234 5678 9". For a
        // length that is a multiple of four, the last pass appends "" plus a space, which trim
        // removes, so "12345678" gives "1234 5678".
        int len = str.length() / 4;

        String result = "";

        for (int i = 0; i <= len; i++) {
            if (i == len) {
                result += str.substring(i * 4);
            } else {
                result += str.substring(i * 4, (i + 1) * 4);
            }
            result += " ";
        }

        return result.trim();
    }

    private String getAppName(String url) {
        String[] str = url.split("/");
        // "a/b/c.apk" gives "/sdcard/garvimex/c.apk".
        return "/sdcard/garvimex/" + str[str.length - 1];

    }

    private void createFile() {
        // Creates the directory that getAppName's paths point into, along with any missing parent
        // folders.
        File file = new File("/sdcard/garvimex/");
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 保留两位小数(四舍五入)
     *
     * @param ama
     * @return
     */
    public String formatTwoAmount(String ama) {
        // Builds the value from the string, so no binary double error enters, then rounds half up
        // to two decimals: "1.005" gives "1.01" and "2" gives "2.00". A non-numeric string throws
        // NumberFormatException.
        return "" + (new BigDecimal(ama).setScale(2, BigDecimal.ROUND_HALF_UP));

    }

    /**
     * 根据卡号获取蓝牙mac
     *
     * @param cno
     * @return
     */
    public String getBlueThoothMac(String cno) {
        // Accepts only 8-character input whose last six characters are digits; the two-letter
        // prefix is matched case-insensitively. ZF copies the six digits into the last three MAC
        // octets, so "zf123456" gives 5A:46:2D:12:34:56. JL reads the six digits as a decimal
        // number and writes it as six uppercase hex digits, so "JL000255" gives 37:01:00:00:00:FF.
        // Any other prefix returns "".
        String mac = "";
        if (cno == null || cno.length() != 8) {
            return "";
        }

        String tempcno = cno.substring(2);
        if (!isNum(tempcno)) {
            return "";
        }
        cno = cno.toUpperCase();

        if (cno.startsWith("ZF")) {

            mac = "5A:46:2D:" + cno.substring(2, 4) + ":" + cno.substring(4, 6) + ":" + cno.substring(6, 8);
        }

        if (cno.startsWith("JL")) {

            try {
                String sixno = cno.substring(2);
                mac = convertDecimalToHex(Integer.valueOf(sixno));

                mac = String.format("%6s", mac);

                mac = mac.replace(" ", "0").toUpperCase();

                mac = "37:01:00:" + mac.substring(0, 2) + ":" + mac.substring(2, 4) + ":" + mac.substring(4, 6);

            } catch (Exception e) {
                System.out.println(e.toString());
            }

        }

        // AA:BB:CC:DD:EE:FF
        return mac;

    }

    /**
     * 判断是否以数字组成
     *
     * @param argStr
     * @return
     */
    private boolean isNum(String argStr) {
        // Needs at least one ASCII digit and nothing else, so an empty string fails.
        return argStr.matches("^\\d+$");
    }

    /**
     * 10进制转为16进制字符串
     *
     * @param n
     * @return
     */
    public static String convertDecimalToHex(int n) {

        // Gives lowercase hex without padding; a negative n gives its 32-bit two's complement, so
        // -1 gives "ffffffff".
        String s = Integer.toHexString(n);
        return s;
    }

    /**
     * 格式化车牌号
     *
     * @param platNo 长度大于3且不含•时，在前两位之后插入•
     * @return
     */
    public String formatPlatNum(String platNo) {
        // Example: "AB12345" becomes "AB•12345"; a null platNo throws NullPointerException.
        if (platNo.length() > 3)
            if (!platNo.contains("•")) {
                platNo = platNo.substring(0, 2) + "•" + platNo.substring(2);
            }

        return platNo;
    }

    /**
     * 格式化车牌号, 去掉所有•
     *
     * @param platNo
     * @return
     */
    public String formatNoPoint(String platNo) {
        // Reverses formatPlatNum by removing every •, so "AB•12345" returns to "AB12345".
        return platNo.replace("•", "");
    }

}
