/*
 * Builds the highway ETC screen around the login phone number from getLoginState: when one exists
 * it fills a four-item function grid, then on a background thread initialises the ETC SDK with
 * that number and posts a notice query; otherwise it shows a login prompt. Grid taps and the
 * public methods open the SDK's activities for recharge, NFC balance, card list, orders and card
 * reading. The notice response is parsed into Gonggaolist, and only its first entry drives the
 * marquee banner. Tapping the banner reports that entry as read and opens its detail page.
 * Returning with LoginActivity.COLLECTION repeats the logged-in setup.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.EtcMainGridAdapter;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntityData;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.view.AlwaysMarqueeTextView;
import com.garvimex.mobile.etcsdk.activity.ETCList;
import com.garvimex.mobile.etcsdk.activity.GSETC;
import com.garvimex.mobile.etcsdk.activity.MyListView;
import com.garvimex.mobile.etcsdk.activity.OpenETCCard;
import com.garvimex.mobile.etcsdk.activity.PreChangeEtc;
import com.garvimex.mobile.etcsdk.activity.ReadETCBlueTooth;
import com.garvimex.mobile.etcsdk.activity.ReadEtcNFC;
import com.garvimex.mobile.etcsdk.activity.ReadEtcUSB;
import com.garvimex.mobile.etcsdk.entity.AuthParam;
import com.garvimex.mobile.etcsdk.entity.EtcCardParam;
import com.garvimex.mobile.etcsdk.interfaces.MYRequestCallBack;
import com.garvimex.mobile.etcsdk.utils.ActivityControl;
import com.garvimex.mobile.http.URLUtils;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.widget.CustomDialog;
import com.soldavan.cardsdk.CardSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GaosuEtcActivity extends BaseActivity {
    private TextView txtVersion;
    private TextView txtResult,editText1;
    /**
     * Used as the request code for both the ETC list and the order list; onActivityResult switches
     * on the result code, so it never checks this value.
     */
    private static final int REQUEST_ETC = 1;// 我的ETC
    private static final int REQUEST_RECHARGE = 3;// ETC充值
    private static final int REQUEST_OPENCARD = 4;// 办理ETC
    private Button btnBack,btn_login_etc;
    private GridView etc_main_grid;
    /**
     * Rebuilt on every setData call, so each login refresh replaces the grid's adapter and its
     * click listener.
     */
    private EtcMainGridAdapter grid_adapter;
    private String[] contentDescs;

    private int[] imageResIds;
    // 存储对象
    private List<Map<String, Object>> data_list;
    private LinearLayout etc_linear,etc_gonggao_linear,login_etc_linear;
    private AlwaysMarqueeTextView etc_gonggao_text;
    /**
     * An empty string means logged out; initView and onActivityResult call equals on it, so
     * getLoginState must not return null. The value is also the user part of the SDK's AuthParam.
     */
    private String phone_number;
    /**
     * Stays null until a PUBMSG_QUERY response arrives with CODE "1". The banner click reads
     * element 0, and the response handler only shows the banner when the list is non-empty.
     */
    private ArrayList<GonggaoEntityData> Gonggaolist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gaosu_etc);
        setCustomTitle("高速ETC");
        setCustomActionBarButtonVisible(View.VISIBLE,View.GONE);
        setCustomButtonText(getResources().getString(R.string.main_page),"");
        initView();
    }

    @Override
    protected void initView() {
        btn_actionbar_back = (Button) getView(R.id.btn_actionbar_back);
        btn_actionbar_back.setOnClickListener(this);
        btn_actionbar_right_drawable = (ImageView) getView(R.id.btn_actionbar_right_drawable);
        btn_actionbar_right_drawable.setVisibility(View.VISIBLE);
        btn_actionbar_right_drawable.setImageResource(R.drawable.garvimex_dl_phone_fapiao);
        btn_actionbar_right_drawable.setOnClickListener(this);
        txtVersion = (TextView) getView(R.id.txtVersion);
        txtVersion.setText("2018-11-26");
        txtResult = (TextView) getView(R.id.txtResult);
        editText1 = (TextView) getView(R.id.editText1);
        etc_linear = (LinearLayout) getView(R.id.etc_linear);
        etc_main_grid = (GridView) getView(R.id.etc_main_grid);
        login_etc_linear = (LinearLayout) getView(R.id.login_etc_linear);
        btn_login_etc = (Button) getView(R.id.btn_login_etc);
        btn_login_etc.setOnClickListener(this);
        etc_gonggao_text = (AlwaysMarqueeTextView) getView(R.id.etc_gonggao_text);
        etc_gonggao_linear = (LinearLayout) getView(R.id.etc_gonggao_linear);
        etc_gonggao_linear.setOnClickListener(this);
        phone_number = getLoginState();
        if(!phone_number.equals("")){
            login_etc_linear.setVisibility(View.GONE);
            etc_main_grid.setVisibility(View.VISIBLE);
            setData();
            // SDK initialisation and the notice request run on a new plain thread so they stay off
            // the UI thread.
            new Thread(networkTask).start();
        }else{
            login_etc_linear.setVisibility(View.VISIBLE);
            etc_main_grid.setVisibility(View.GONE);
        }
    }
    /**
     * Builds the grid rows from two parallel arrays, pairing labels and icons by index, so both
     * arrays must keep the same length and order.
     */
    private void setData(){
        // 导航功能图标的图片id装载到数组
        contentDescs = new String[]{"ETC充值", "ETC余额", "我的ETC","我的订单"};
        imageResIds = new int[]{R.drawable.dl_shouye_etc,R.drawable.etc_yue,
                R.drawable.dl_shouye_etcfapiao,
                R.drawable.dl_shouye_zhangdan};

        data_list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < contentDescs.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", imageResIds[i]);
            map.put("text", contentDescs[i]);
            data_list.add(map);
        }
        /**
         * 根据条目数量设置gridview的高度
         */
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Height steps by item count: 1 to 3 items give 100dp, 4 to 6 give 200dp, and 7 or more
        // keep WRAP_CONTENT. With the four labels above, size 4 fails the first test and passes
        // the second, so the grid is 200dp tall.
        if(data_list.size()<4){
            linearParams.height = dip2px(GaosuEtcActivity.this,100);
            etc_main_grid.setLayoutParams(linearParams);
        }else if (data_list.size() < 7) {
            linearParams.height = dip2px(GaosuEtcActivity.this,200);
            etc_main_grid.setLayoutParams(linearParams);
        }
        grid_adapter = new EtcMainGridAdapter(GaosuEtcActivity.this,data_list);
        etc_main_grid.setAdapter(grid_adapter);
        etc_main_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Dispatch goes by label text, not position, so renaming a label in contentDescs
                // needs the same change here. A label with no match does nothing.
                String fuctionText = data_list.get(position).get("text").toString();
                if (fuctionText.equals("ETC充值")) {
                    recharge();
                } else if (fuctionText.equals("ETC余额")) {
                    ndcEtcQc();
                } else if (fuctionText.equals("我的订单")) {
                    myOrder();
                }  else if (fuctionText.equals("我的ETC")) {
                    myETCList();
                }
            }
        });
    }
    /**
     * Wraps initETC so that any Exception it throws on the worker thread is caught here.
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            try {
                initETC();
            }catch (Exception e){
                e.fillInStackTrace();
            }
        }
    };
    // ------------------------------------ETC相关：

    private void initETC() {
        // Both calls go through the same GSETC singleton, and initialisation comes before checkApp
        // in this sequence. The AuthParam pairs a fixed app id with the stored phone number.
        GSETC.getInstance(GaosuEtcActivity.this).iniGSETC(GaosuEtcActivity.this, new AuthParam("YOUR_ETC_APP_ID", phone_number));
        Log.i("BaseActivity","----------------0");
        GSETC.getInstance(GaosuEtcActivity.this).checkApp(GaosuEtcActivity.this, null, new MYRequestCallBack() {
            @Override
            public void onSuccess(String s) {
                L.i("---onSuccess---",s);
                Log.i("BaseActivity","----------------1");
            }
            @Override
            public void onFailed(String s) {
                L.i("---onFailed---",s);
                Log.i("BaseActivity","----------------2");
            }
        });

        // Runs right after checkApp is issued, outside both callbacks, so the notice query is sent
        // whatever the app check returns.
        onNetRequest();
    }

    /**
     * 在线读卡
     */
    public void readCardOnline() {
        // Clears the last result first, and makes no request when editText1 is empty, so an empty
        // field just leaves a blank result.
        txtResult.setText("");
        if (editText1.length() > 0) {
            GSETC.getInstance(GaosuEtcActivity.this).getEtcInfo(GaosuEtcActivity.this, editText1.getText().toString(),
                    new MYRequestCallBack() {
                        @Override
                        public void onSuccess(String s) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // Expects a "data" object in the response; if it is absent, the
                                // JSONException is caught below and txtResult stays blank.
                                txtResult.setText(editText1.getText().toString()+"读卡成功:"+jsonObject.getJSONObject("data").toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailed(String s) {
                            txtResult.setText(s);
                        }
                    });
        }
    }
    public void readCard() {
        // Opens the Bluetooth reader with isRead true and CLEAR_TOP.
        startActivity(new Intent(GaosuEtcActivity.this, ReadETCBlueTooth.class)
                .putExtra("isRead", true)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

    }
    /*
     * 查询ETC余额
     */
    public void ndcEtcQc(){
        // Balance lookup goes through gotoNFC, which first checks whether the device supports NFC
        // and whether it is on.
        gotoNFC();
    }
    /**
     * 我的ETC列表
     */
    public void myETCList() {
        startActivityForResult(new Intent(GaosuEtcActivity.this, ETCList.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), REQUEST_ETC);

    }

    public void mposEtcQc() {
        // Delegates to the SDK's ActivityControl with three fixed flags.
        ActivityControl.getInstance().gotoReadEtc(this, false, true, false);
    }

    /**
     * Takes a View so it can serve as a layout onClick handler; it opens the USB reader with
     * isRead false.
     */
    public void usbEtcQc(View view) {
        startActivity(new Intent(GaosuEtcActivity.this, ReadEtcUSB.class)
                .putExtra("isRead", false)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

    }

    /**
     * 充值
     */
    public void recharge() {
        // The charge page URL is URLUtils.HOST plus a fixed path and query, passed along with the
        // no-card charge flag and position 0.
        startActivity(new Intent(GaosuEtcActivity.this, PreChangeEtc.class)
                .putExtra("noCardCharge", 1)
                .putExtra("position", 0)
                .putExtra("url", URLUtils.HOST
                        + "/sdk/pages/etc/etcCharge.html?ifchongzhi=0")
                .putExtra("packageName", "com.garvimex.mobile.etc")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

    }

    /**
     * 我的发票
     */
    public void invoiceInfo() {
    }

    /**
     * 我的订单
     */
    public void myOrder() {

        // Opens the SDK order list with the extras style 16 and state "pending".
        startActivityForResult(new Intent(GaosuEtcActivity.this, MyListView.class)
                .putExtra("style", 16)
                .putExtra("state", "pending")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), REQUEST_ETC);

    }
    /**
     * 办理ETC
     *
     * @param view
     */
    public void openCard(View view) {
        // Every field of the card request is a literal, so each launch sends the same
        // EtcCardParam.
        Intent intent = new Intent(GaosuEtcActivity.this, OpenETCCard.class);
        EtcCardParam etcCardParam = new EtcCardParam("张三", 1,
                "12345678900123", "http://images.example/dfs/group2//M00//A8//9C//123.png",
                "http://images.example/dfs/group2//M00//A8//9C//121.png",
                "http://images.example/dfs/group2//M00//A8//9C//122.png",
                "http://images.example/dfs/group2//M00//A8//9C//121.png", "",
                "18200000000", "鲁A1234", "0", "0", "想念你想", "11", 10, "1",
                "企业办卡（办卡人身份证）");

        // The param goes in as a Serializable under the key "etcCardParam", which is the key
        // OpenETCCard must read.
        Bundle mBundle = new Bundle();
        // 然后将数据存入结Bundel对象中
        mBundle.putSerializable("etcCardParam", etcCardParam);
        intent.putExtras(mBundle);
        startActivity(intent);

    }

    private void gotoNFC() {
        // Three cases follow: -1 shows a toast, 0 offers to open NFC settings, and any other value
        // goes straight to the NFC reader.
        int num = CardSDK.instance().getNFCStatus(this);
        if (num == -1) {
            Common.showToast(GaosuEtcActivity.this, "对不起，因为您的手机不支持NFC功能，所以不能使用手机写卡功能！");

        } else if (num == 0) {
            // Declared final so that both button listeners below can dismiss the same dialog.
            final CustomDialog dialog;
            dialog = new CustomDialog(this);
            dialog.setDisMiss(false);
            dialog.setlinecolor();
            dialog.setTitle("提示");
            dialog.setContentboolean(true);
            dialog.setDetial("NFC未打开，请先打开NFC功能");
            dialog.setLeftText("确认");
            dialog.setRightText("取消");
            // The left button confirms: it closes the dialog and opens the system NFC settings.
            // Nothing re-checks NFC when the user comes back.
            dialog.setLeftOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent i = new Intent(Settings.ACTION_NFC_SETTINGS);
                    startActivity(i);
                }
            });
            // The right button only closes the dialog.
            dialog.setRightOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });
            dialog.show();
        } else {
            // 通过NFCSDk打开一个查询余额的activity直接就走了，不会出现activityResult
        	startActivity(new Intent(GaosuEtcActivity.this, ReadEtcNFC.class)
            .putExtra("isRead", true)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_actionbar_back:
                // Finishes first, then applies the base class's close transition.
                finish();
                openOrCloseActivity();
                break;
            case R.id.btn_actionbar_right_drawable:
                // Without CALL_PHONE, this tap only requests the permission (request code 23).
                // Only a tap made once the permission is granted reaches callPhone with the number
                // and its prompt.
                if (ContextCompat.checkSelfPermission(GaosuEtcActivity.this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(GaosuEtcActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            23);
                } else {
                    callPhone("95011","是否拨打95011?",GaosuEtcActivity.this);
                }
                break;
            case R.id.btn_login_etc:
                Intent it4 = new Intent(GaosuEtcActivity.this, LoginActivity.class);
                it4.putExtra("flag","收藏");
                // Login is started with request code 16. The refresh depends on LoginActivity
                // returning the COLLECTION result code, which onActivityResult tests.
                startActivityForResult(it4, 16);
                openOrCloseActivityBottom();
                break;
            case R.id.etc_gonggao_linear:
                //获取公告阅读状态
                getTask mGetTask = new getTask(GaosuEtcActivity.this,
                        Gonggaolist.get(0).RECID);
                mGetTask.execute();
                Intent it5 = new Intent(GaosuEtcActivity.this, GonggaoInfoActivity.class);
                it5.putExtra("info", Gonggaolist.get(0).DETAILURL);
                startActivity(it5);
                openOrCloseActivity();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, so any activity that finishes with COLLECTION triggers the
        // refresh. Each refresh rebuilds the grid and starts another networkTask thread.
        switch (resultCode) {
            case LoginActivity.COLLECTION:
                phone_number = getLoginState();
                if (!phone_number.equals("")) {
                    etc_main_grid.setVisibility(View.VISIBLE);
                    login_etc_linear.setVisibility(View.GONE);
                    setData();
                    new Thread(networkTask).start();
                }else{
                    etc_main_grid.setVisibility(View.GONE);
                    login_etc_linear.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Multiplies by screen density and adds 0.5 before truncating, which rounds positive
        // values to the nearest pixel. At density 2.0, 100dp gives 200.5 and so 200px; at density
        // 1.5, 100dp gives 150.5 and so 150px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The base class's transition runs after the default back handling.
        openOrCloseActivity();
    }
    //---------网络请求部分----------
    @Override
    protected void onNetRequest() {
        // Returns without sending when READ_PHONE_STATE is not granted, so the notice banner never
        // updates. The device id is sent as DEVREGID.
        try{
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            String deviceId = tm.getDeviceId();
            // jsonObject is a shared field that is replaced on each request, so this query and the
            // read-back both overwrite it.
            jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("TYPE", "PUBMSG_QUERY");
            jsonObject.put("UNITCODE", "001");
            jsonObject.put("FILTERCONDI", "");
            jsonObject.put("DEVREGID", deviceId);
            jsonObject.put("DATATYPE", "PUBMSG_NOTICE_ETC");
            String postPublicMsgTodayMsg = jsonObject.toJSONString();
            // The first argument, "PUBMSG_QUERY", is the same string that onHandleResponsePost
            // matches on as requestUrl.
            executeRequestPost("PUBMSG_QUERY", false, false, "http://app.transit.example:9800/appServlet", GaosuEtcActivity.this, postPublicMsgTodayMsg);
            L.i("BaseActivity","etc公告列表请求数据："+postPublicMsgTodayMsg);
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Sends the read-back for one notice RECID under the same permission gate. It adds DEVTYPE and
     * RECID and leaves out DATATYPE. Its response goes through onHandleResponsePost, which only
     * handles PUBMSG_QUERY.
     */
    protected void onNetRequestIsRead(String recid) {

        try {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            String deviceId = tm.getDeviceId();
            jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("TYPE", "PUBMSG_READBACK");
            jsonObject.put("UNITCODE", "001");
            jsonObject.put("FILTERCONDI", "");
            jsonObject.put("DEVREGID", deviceId);
            jsonObject.put("DEVTYPE", "ANDROID");
            jsonObject.put("RECID", recid);
            String postPublicMsgReadState = jsonObject.toJSONString();
            executeRequestPost("PUBMSG_READBACK", false, false, "http://app.transit.example:9800/appServlet", GaosuEtcActivity.this, postPublicMsgReadState);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    @Override
    protected void onHandleResponsePost(String requestUrl, String jsonStr) {
        super.onHandleResponsePost(requestUrl, jsonStr);
        try {
            if (requestUrl.equals("PUBMSG_QUERY")) {
                L.i("BaseActivity","etc公告："+jsonStr);
                GonggaoEntity gonggaoEntity = JSON.parseObject(jsonStr,GonggaoEntity.class);
                if(gonggaoEntity.CODE.equals("1")){
                    Gonggaolist = gonggaoEntity.data;
                    if (Gonggaolist.size() > 0) {
                        if(Gonggaolist.get(0).ISOVERDUE.equals("FALSE")){//TRUE 已过期 FALSE 没过期
                            if(Gonggaolist.get(0).ISREAD.equals("FALSE")){//TRUE 已阅读  FALSE 未阅读
                                // The marquee text is the title, source and bill time of the first
                                // notice, separated by two spaces.
                                etc_gonggao_text.setText(Gonggaolist.get(0).TITLE+ "  " +
                                        Gonggaolist.get(0).SOURCE+ "  " +
                                        Gonggaolist.get(0).BILLTIME);
                                etc_gonggao_linear.setVisibility(View.VISIBLE);
                            }else{
                                etc_gonggao_linear.setVisibility(View.GONE);
                            }
                        }else{
                            etc_gonggao_linear.setVisibility(View.GONE);
                        }
                    }else{
                        etc_gonggao_linear.setVisibility(View.GONE);
                    }
                }else{
                    etc_gonggao_linear.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    /**
     * Its doInBackground does no work and returns null. It exists only to call onNetRequestIsRead
     * from onPostExecute with the recid captured in its constructor.
     */
    class getTask extends AsyncTask<Void, Void, String> {
        private String recid;
        public Context mContext;

        public getTask(Context mContext, String recid) {
            this.mContext = mContext;
            this.recid = recid;
        }

        @Override
        protected void onPostExecute(String result) {
            onNetRequestIsRead(recid);
        }

        @Override
        protected String doInBackground(Void... params) {
            return null;
        }

    }
}
