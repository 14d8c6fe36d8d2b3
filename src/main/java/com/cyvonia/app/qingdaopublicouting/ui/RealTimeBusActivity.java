/*
 * Shows the real-time status of one bus line as a horizontally scrolling row of stops, and lets
 * the user collect the line or a stop, set a reminder, refresh, switch direction and open the map.
 * The launching intent supplies the line name, the station used as the title and the direction
 * flag. onNetRequest posts the basic-info query, and onHandleResponsePost branches on the tag each
 * request carried to fill the header, rebuild the grid through refreshAdapter and setGridView, and
 * track the collection state. getToLeaveInfo turns the arrival and departure JSON of the selected
 * stop and the stops before it into the text shown under the grid. State such as the selected
 * position, direction and refresh flags, and the record ids for collection and reminders lives in
 * fields shared by the click handlers and the response handler.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.BusRealTimeAdapter;
import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;
import com.cyvonia.app.qingdaopublicouting.bean.User;
import com.cyvonia.app.qingdaopublicouting.domain.BusLineCollection;
import com.cyvonia.app.qingdaopublicouting.domain.BusLineCollectionData;
import com.cyvonia.app.qingdaopublicouting.domain.BusLineDataEntity;
import com.cyvonia.app.qingdaopublicouting.domain.BusLineDateInfoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.BusLineEntity;
import com.cyvonia.app.qingdaopublicouting.domain.RealTimeBusDataEntity;
import com.cyvonia.app.qingdaopublicouting.domain.RealTimeBusEntity;
import com.cyvonia.app.qingdaopublicouting.domain.RealTimeBusSiteInfo;
import com.cyvonia.app.qingdaopublicouting.domain.RealTimeBusToleaveInfo;
import com.cyvonia.app.qingdaopublicouting.utils.AnimateFirstDisplayListener;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.S;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 实时公交
 */
public class RealTimeBusActivity extends BaseActivity {

    public static final String TAG = "RealTimeBusActivity";
    private User user = S.getLoginInfo();
    /**
     * Record id of the queried line, taken from RECID in a successful basic-info response; while
     * it is still null, both collection requests stop and show a toast instead.
     */
    private String colobj_recid = null;
    private String line_name = null;
    private String line_type = null;
    private String place = "";//画面跳转时的原始线路数据，以此为参数查询
    private GridView grid;
    private String title_name;
    private TextView et_search_two;
    /**
     * Record id used to remove the collection; it is first filled from COLLECTRECID and can be
     * replaced by a name match in executeRequestCollectionDelete.
     */
    private String collectRecid = "";
    private ArrayList<String> as = new ArrayList<>();
    private ListView lv_real_time_bus;
    private String et_text_change;
    private TextView et_search;
    private Button btnRight;
    private Button btnBack;
    private String phone_number;
    private RadioButton real_time_bus_collection;
    private TextView tv_collection;
    /**
     * Collected lines returned by the COLLECTION_QUERY response; null until a collection has been
     * added in this screen.
     */
    private ArrayList<BusLineCollectionData> entity;
    public static final int LOGIN_FLAG = 0x3301;//登录标志
    private LinearLayout linear_qiehuan_layout;
    private RelativeLayout relativeLayout_early_as_the_end_of_shuttle_Bus;
    private RadioButton real_time_bus_refresh;
    private ImageView icon_zhan_bus_image;
    private RadioButton real_time_bus_switching_direction;
    private RadioButton real_time_bus_qiehuan;
    private TextView tv_site_number_arrive01;
    private BusRealTimeAdapter adapter;
    private RealTimeBusDataEntity realTimeBusDataEntity;
    private RealTimeBusDataEntity realTimeBusDataEntityTwo;
    private ArrayList<RealTimeBusSiteInfo> realTimeBusSiteInfos;
    /**
     * Name of the last stop tapped in the grid; an empty value makes the direction button close
     * the screen instead of opening the line list for that stop.
     */
    private String tongzhan = "";
    /**
     * Direction sent as ISUPTRAVEL and COLOBJBZ, kept as the strings "true" or "false" and flipped
     * by the direction toggle.
     */
    private String qiehuanFlag = "false";
    /**
     * "true" after a manual refresh, which stops setGridView from scrolling back to the matched
     * station; the direction toggle sets it back to "false".
     */
    private String refreshFlag = "false";
    /**
     * Tells the COLLECTION_ADD response whether the request was for the whole line ("line") or a
     * stop ("site"); only "line" updates the collection button.
     */
    private String collectionFlag = "";
    private HorizontalScrollView horizontalScrollView;
    /**
     * Flattened arrival and departure records from every stop, appended on each successful
     * basic-info response.
     */
    ArrayList<RealTimeBusToleaveInfo> TOLEAVEINFO = new ArrayList<>();
    private String qidian = "";
    private String xianlu = "";
    private TextView early_hour_bus_time;
    private  TextView last_bus_time;
    private int xiaxingLastBus=0;
    private TextView bus_line_type;
    private TextView bus_sale_ticket_type;
    private TextView bus_tigong_danwei_text;
    BusLineDataEntity busLineDataEntity = new BusLineDataEntity();
    ArrayList<BusLineDateInfoEntity> busLineDateInfoEntityArrayList = new ArrayList<>();
    private LinearLayout real_time_bus_refresh_linear;
    private LinearLayout real_time_bus_switching_direction_linear;
    private LinearLayout real_time_bus_collection_linear;
    /**
     * "y" until setGridView finds a stop whose name matches title_name; if it stays "y", the first
     * stop's status is shown.
     */
    private String grid_search_flag = "y";
    /**
     * Index of the stop the user picked, or -1 to fall back to the stop matching title_name;
     * passed into the adapter so it can mark the selection.
     */
    private int positionflag = -1;
    //提醒
    private RadioButton real_tixing_bus_refresh;
    private LinearLayout real_bus_tixing_linear;
    /**
     * Stop record id and name last chosen by tap, long press or title match; the reminder screen
     * is opened only once addRecid is non-empty.
     */
    private String addRecid = "";
    private String addName = "";
    private TextView text_time_bus_qiehuan;
    /**
     * Status text built by getToLeaveInfo and extended by the getInfo response; each
     * getToLeaveInfo call clears it first.
     */
    private String arriveMessage="";

    /**
     * The intent must be read before setCustomTitle because title_name comes from it, and initView
     * ends by sending the first network request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_time_bus);
        getTitleName();
        setCustomTitle(title_name);
        setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
        setCustomButtonText(getResources().getString(R.string.main_page), "地图");
        initView();
    }
    /**
     * 获取传递进入的公交名称
     */
    private void getTitleName() {
        // Missing extras leave the fields as they are, so qiehuanFlag keeps its "false" default
        // when the caller sends no direction.
        Intent intent = getIntent();
        if (intent != null) {
             place = intent.getStringExtra("lineNumber");
            title_name = intent.getStringExtra("titleName");
            // hasExtra is checked so that an absent extra does not overwrite the default with
            // null, which would break the equals calls made on this flag later.
            qiehuanFlag = intent.hasExtra("qiehuanFlag") ? intent.getStringExtra("qiehuanFlag") : qiehuanFlag;
        }

    }
    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        // Finds the widgets and wires their clicks to onClick, shows the incoming line name, and
        // fires the first query; the query sends the search text, so et_text_change must be read
        // after setText(place).
        linear_qiehuan_layout = (LinearLayout) getView(R.id.linear_qiehuan_layout);
        linear_qiehuan_layout.setOnClickListener(this);
        real_time_bus_refresh_linear = (LinearLayout) getView(R.id.real_time_bus_refresh_linear);
        real_time_bus_refresh_linear.setOnClickListener(this);
        real_time_bus_switching_direction_linear = (LinearLayout) getView(R.id.real_time_bus_switching_direction_linear);
        real_time_bus_switching_direction_linear.setOnClickListener(this);
        real_time_bus_collection_linear = (LinearLayout) getView(R.id.real_time_bus_collection_linear);
        real_time_bus_collection_linear.setOnClickListener(this);
        bus_tigong_danwei_text = (TextView) getView(R.id.bus_tigong_danwei_text);
        //获取手机号码
        phone_number = getLoginState();
        btnBack = (Button) getView(R.id.btn_actionbar_back);
        horizontalScrollView = (HorizontalScrollView) getView(R.id.horizontalScrollView);
        btnBack.setOnClickListener(this);
        lv_real_time_bus = (ListView) getView(R.id.lv_real_time_bus);
        et_search = (TextView) getView(R.id.et_search);
        et_search_two = (TextView) getView(R.id.et_search_two);
        early_hour_bus_time = (TextView) getView(R.id.early_hour_bus_time);
        last_bus_time = (TextView) getView(R.id.last_bus_time);
        bus_line_type = (TextView) getView(R.id.bus_line_type);
        bus_sale_ticket_type = (TextView) getView(R.id.bus_sale_ticket_type);
        btnRight = (Button) getView(R.id.btn_actionbar_right);
        btnRight.setOnClickListener(this);
        real_time_bus_collection = (RadioButton) getView(R.id.real_time_bus_collection);
        real_time_bus_collection.setOnClickListener(this);
        tv_collection = (TextView) getView(R.id.tv_collection);
        relativeLayout_early_as_the_end_of_shuttle_Bus = (RelativeLayout) getView(R.id.relativeLayout_early_as_the_end_of_shuttle_Bus);
        real_time_bus_refresh = (RadioButton) getView(R.id.real_time_bus_refresh);
        real_time_bus_refresh.setOnClickListener(this);
        icon_zhan_bus_image = (ImageView) getView(R.id.icon_zhan_bus_image);
        // The search field only displays the line name here; focus is disabled and its click case
        // in onClick does nothing.
        et_search.setFocusable(false);
        et_search.setOnClickListener(this);
        real_time_bus_switching_direction = (RadioButton) getView(R.id.real_time_bus_switching_direction);
        real_time_bus_switching_direction.setOnClickListener(this);
        real_time_bus_qiehuan = (RadioButton) getView(R.id.real_time_bus_qiehuan);
        real_time_bus_qiehuan.setOnClickListener(this);
        text_time_bus_qiehuan = (TextView) getView(R.id.text_time_bus_qiehuan);
        tv_site_number_arrive01 = (TextView) getView(R.id.tv_site_number_arrive01);
        et_search.setText(place);
        et_search.setClickable(false);

        grid = (GridView) getView(R.id.grid);
        // This trimmed text is the LINENAME of every basic-info request and the name used to match
        // collections and to label reminders and stops.
        et_text_change = et_search.getText().toString().trim();
        // Both the adapter and the stop list are still null at this point in a fresh activity.
        clearListAndAdapter(adapter, realTimeBusSiteInfos);
        real_bus_tixing_linear = (LinearLayout) getView(R.id.real_bus_tixing_linear);
        real_bus_tixing_linear.setOnClickListener(this);
        real_tixing_bus_refresh = (RadioButton) getView(R.id.real_tixing_bus_refresh);
        real_tixing_bus_refresh.setOnClickListener(this);
        // The label names the direction the toggle will switch to next, so it is the opposite of
        // the current flag; a value other than "true" or "false" leaves the label unset.
        if(qiehuanFlag.equals("true")){
            text_time_bus_qiehuan.setText("切换到下行");
        }else if(qiehuanFlag.equals("false")){
            text_time_bus_qiehuan.setText("切换到上行");
        }
        // Sent only after et_text_change and phone_number are set, since the request body reads
        // both.
        onNetRequest();
    }

    @Override
    public void onClick(View v) {
        // Every action is dispatched on the view id; for most actions the row layout and its inner
        // radio button share one case, so either tap does the same thing.
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                finish();
                openOrCloseActivity();
                break;
            case R.id.real_time_bus_collection_linear:
            case R.id.real_time_bus_collection:
                // The visible label serves as the collection state: the not-collected label adds a
                // collection and the collected label removes it, and any other text does nothing.
                String collectionLabel = tv_collection.getText().toString().trim();
                if (collectionLabel.equals("收藏")) {
                    executeRequestCollection();
                } else if (collectionLabel.equals("已收藏")) {
                    executeRequestCollectionDelete();
                }
                break;

            case R.id.btn_actionbar_right:
                // Passes the line name, start stop and line code saved from the last basic-info
                // response; before any response these are the initial empty strings.
                Intent intent = new Intent(getApplicationContext(), BusLineMapActivity.class);
                intent.putExtra("name", et_text_change);
                intent.putExtra("qidian", qidian);
                intent.putExtra("xianlu", xianlu);
                startActivity(intent);
                openOrCloseActivity();
                break;
            case R.id.real_tixing_bus_refresh:
            case R.id.real_bus_tixing_linear:
                // The login state is read again here because the user may have logged in since
                // initView ran; with no phone number the login screen opens for a result with
                // LOGIN_FLAG.
                phone_number = getLoginState();
                if (phone_number.equals("")) {
                    T.showShort(getApplicationContext(), " 您还没有登录，请登录后再试");
                    Intent intent_login = new Intent(getApplicationContext(), LoginActivity.class);
                    intent_login.putExtra("flag", "收藏");
                    startActivityForResult(intent_login, LOGIN_FLAG);
                    openOrCloseActivityBottom();
                } else {
                    // A reminder needs a chosen stop; addRecid is set by a grid tap, a long press
                    // or the title match in setGridView.
                    if(!addRecid.equals("")){
                        Intent intent_tixing = new Intent(getApplicationContext(), GongjiaoTixingActivity.class);
                        intent_tixing.putExtra("recid", addRecid);
                        intent_tixing.putExtra("name", et_text_change+"-"+addName);
                        startActivity(intent_tixing);
                        openOrCloseActivity();
                    }else{
                        T.showShort(this, "请选择要提醒的公交站点");
                    }
                }
                break;
            case R.id.real_time_bus_refresh:
            case R.id.real_time_bus_refresh_linear:
                // Nulling the adapter makes refreshAdapter build a new grid instead of only
                // notifying, and refreshFlag "true" keeps the scroll position by skipping the
                // auto-scroll.
                refreshFlag = "true";
                et_text_change = et_search.getText().toString().trim();
                adapter = null;
                realTimeBusSiteInfos = null;
                onNetRequest();
                break;
            case R.id.et_search:
                break;
            case R.id.real_time_bus_switching_direction_linear:
            case R.id.real_time_bus_switching_direction:
                // tongzhan holds the name of a tapped stop; with a name set, the list of lines
                // through that stop opens, and while it is still empty the screen just closes.
                if (!tongzhan.equals("title_name") && !tongzhan.equals("")) {//切换站点参数所使用
                    Intent intent_num = new Intent(getApplicationContext(), BusLineNumberActivity.class);
                    intent_num.putExtra("end_place", tongzhan);
                    intent_num.putExtra("id", "");
                    startActivity(intent_num);
                    openOrCloseActivity();
                } else if(tongzhan.equals("")){
                    finish();
                    openOrCloseActivity();
                }
                break;
            case R.id.real_time_bus_qiehuan:
            case R.id.linear_qiehuan_layout:

                // Resetting positionflag to -1 makes the new grid select the stop matching
                // title_name again, and refreshFlag "false" re-enables the scroll to it.
                positionflag = -1;
                refreshFlag = "false";
                if(qiehuanFlag.equals("true")){
                    qiehuanFlag = "false";
                    text_time_bus_qiehuan.setText("切换到上行");
                }else if(qiehuanFlag.equals("false")){
                    qiehuanFlag = "true";
                    text_time_bus_qiehuan.setText("切换到下行");
                }
                // The request that follows uses the flipped qiehuanFlag as ISUPTRAVEL, so the same
                // line is fetched in the other direction.
                et_text_change = et_search.getText().toString().trim();
                adapter = null;
                realTimeBusSiteInfos = null;
                onNetRequest();
                break;
        }


    }

    /**
     * 取消收藏获取相关参数
     */
    private void executeRequestCollectionDelete() {
        // Returns silently when not logged in; unlike the add path, this path does not open the
        // login screen.
        phone_number = getLoginState();
        if (phone_number.equals("")) {//没登陆不发送请求到网络
            return;
        } else {
            L.i(TAG, phone_number);
            String collectionLabel = tv_collection.getText().toString().trim();
            // Looks for a collected line whose name equals the current search text and takes its
            // RECID; when several match, the last one wins, and with no match or no list the
            // COLLECTRECID from the basic-info response is used.
            if (collectionLabel.equals("已收藏") && entity != null) {
                for (int i = 0; i < entity.size(); i++) {
                    L.i(TAG, entity.get(i).COLOBJNAME + "0+0" + et_text_change);
                    if (entity.get(i).COLOBJNAME.equals(et_text_change)) {//查询到相等的信息
                        collectRecid = entity.get(i).RECID;
                    }
                }
            }

            // The COLLECTION_DELETE tag passed below is the one onHandleResponsePost checks to
            // reset the button.
            jsonObject = new JSONObject();
            jsonObject.put("TYPE", "COLLECTION_DELETE");
            jsonObject.put("UNITCODE", "001");
            jsonObject.put("PHONENUMBER", phone_number);
            jsonObject.put("RECID", collectRecid);
            String json = jsonObject.toJSONString();
            executeRequestPost("COLLECTION_DELETE", false, false, "http://app.transit.example:9800/appServlet", getApplicationContext(), json);
            L.i(TAG, "取消收藏发送信息：" + json);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A LoginActivity.COLLECTION result returns the phone number of the user who just logged
        // in; a result code of 1 places a returned line name in the search field.
        if(resultCode==LoginActivity.COLLECTION){
            //设置手机号码
            phone_number = data.getStringExtra("phone");
            L.i(TAG, phone_number);
        }else if (resultCode == 1) {
            String search_line = data.getStringExtra("lineNumber");
            et_search.setText(search_line);
            showProgressDialog(RealTimeBusActivity.this, "");
        }
    }

    /**
     * 发送收藏消息请求
     */
    private void executeRequestCollection() {
        // Collects the whole line, which needs a login and a line already loaded by a successful
        // basic-info response.
        phone_number = getLoginState();
        if (phone_number.equals("")) {//没登陆不发送请求到网络
            T.showShort(getApplicationContext(), " 您还没有登录，请登录后再试");
            Intent intent_login = new Intent(getApplicationContext(), LoginActivity.class);
            intent_login.putExtra("flag", "收藏");
            startActivityForResult(intent_login, LOGIN_FLAG);
            openOrCloseActivityBottom();
        } else {
            L.i(TAG, phone_number);
            if (colobj_recid == null) {
                T.showShort(getApplicationContext(), "您还没有查询相关公交线路");
                return;
            } else {
                L.i(TAG, colobj_recid);
                // Marks the pending add as a line so that the COLLECTION_ADD response switches the
                // button to the collected icon.
                collectionFlag = "line";
                jsonObject = new JSONObject();
                jsonObject.put("TYPE", "COLLECTION_ADD");
                jsonObject.put("UNITCODE", "001");
                jsonObject.put("PHONENUMBER", phone_number);
                jsonObject.put("COLOBJRECID", colobj_recid);
                jsonObject.put("COLOBJNAME", line_name);
                jsonObject.put("COLOBJTYPE", "BUSLINE");
                // The direction flag is stored with the collection, so the same line can be
                // collected separately for each direction.
                jsonObject.put("COLOBJBZ", qiehuanFlag);
                String json = jsonObject.toJSONString();
                executeRequestPost("COLLECTION_ADD", false, false, "http://app.transit.example:9800/appServlet", getApplicationContext(), json);
                L.i("收藏线路请求", json);
            }

        }
    }
    /**
     * 发送收藏站点请求
     */
    private void executeRequestCollectionSite(String recid,String site_name) {
        // Same checks as collecting a line, but the record id and display name come from the
        // long-pressed stop.
        phone_number = getLoginState();
        if (phone_number.equals("")) {//没登陆不发送请求到网络
            T.showShort(getApplicationContext(), " 您还没有登录，请登录后再试");
            Intent intent_login = new Intent(getApplicationContext(), LoginActivity.class);
            intent_login.putExtra("flag", "收藏");
            startActivityForResult(intent_login, LOGIN_FLAG);
            openOrCloseActivityBottom();
        } else {
            L.i(TAG, phone_number);
            // A stop can only be collected after the line has loaded, because colobj_recid is
            // checked even though the stop's own id is what gets sent.
            if (colobj_recid == null) {
                T.showShort(getApplicationContext(), "您还没有查询相关公交线路");
                return;
            } else {
                L.i(TAG, colobj_recid);
                // "site" keeps the COLLECTION_ADD response from changing the line's collection
                // button.
                collectionFlag = "site";
                jsonObject = new JSONObject();
                jsonObject.put("TYPE", "COLLECTION_ADD");
                jsonObject.put("UNITCODE", "001");
                jsonObject.put("PHONENUMBER", phone_number);
                jsonObject.put("COLOBJRECID", recid);
                jsonObject.put("COLOBJNAME", site_name);
                jsonObject.put("COLOBJTYPE", "BUSSITE");
                jsonObject.put("COLOBJBZ", qiehuanFlag);
                String json = jsonObject.toJSONString();
                executeRequestPost("COLLECTION_ADD", false, false, "http://app.transit.example:9800/appServlet", getApplicationContext(), json);
                L.i("收藏站点请求", json);
            }

        }
    }

    /**
     * 查询实时公交信息
     */
    @Override
    protected void onNetRequest() {
        // Exact-name query for the line's basic data together with live positions in the direction
        // given by qiehuanFlag; the response goes to the MD_BR_BASICINFO branch.
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "MD_BR_BASICINFO");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("PHONENUMBER",phone_number);
        jsonObject.put("LINENAME", et_text_change);
        jsonObject.put("ISEXACT", "true");
        jsonObject.put("RECID", "");
        jsonObject.put("ISNEEDREALTIME", "true");
        jsonObject.put("ISUPTRAVEL", qiehuanFlag);//上下行
        String json = jsonObject.toJSONString();
        executeRequestPost("MD_BR_BASICINFO", true, true, "http://app.transit.example:9800/appServlet",this,json);
        L.i(TAG, "查询公交线路：" + json);
    }

    /**
     * Same query but always with ISUPTRAVEL "false" and tagged "getInfo", so its response is read
     * by the getInfo branch, which only adds a stop count to the status text.
     */
    protected void onNetRequest2() {
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "MD_BR_BASICINFO");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("PHONENUMBER",phone_number);
        jsonObject.put("LINENAME", et_text_change);
        jsonObject.put("ISEXACT", "true");
        jsonObject.put("RECID", "");
        jsonObject.put("ISNEEDREALTIME", "true");
        jsonObject.put("ISUPTRAVEL", "false");//上下行
        String json = jsonObject.toJSONString();
        executeRequestPost("getInfo", false, true, "http://app.transit.example:9800/appServlet",this,json);
        L.i(TAG, "查询公交线路：" + json);
    }

    /**
     * 查询同站公交线路
     */
    protected void onNetRequest1(String line_name) {
        // The parameter hides the field of the same name and is sent as SITENAME; the response
        // fills busLineDateInfoEntityArrayList with RELLINE.
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "MD_BR_SITEINFO");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("SITENAME", line_name);
        jsonObject.put("ISEXACT", "true");
        String json = jsonObject.toJSONString();
        executeRequestPost("MD_BR_SITEINFO", true, true, "http://app.transit.example:9800/appServlet",this,json);
        L.i(TAG, "查询同站公交线路：" + json);
    }

    @Override
    protected void onHandleResponsePost(String flag, String jsonString) {
        // Each block matches one request tag; since the tags differ, at most one block runs for a
        // given response.
        super.onHandleResponsePost(flag, jsonString);
        // Finds the last stop, in list order, that has live data, and derives n as the number of
        // stops minus that stop's SITECODE. For example, with 20 stops and SITECODE "15", n is 5,
        // and with xiaxingLastBus 0 the message shows 6 stops.
        if(flag.equals("getInfo")){
            try {
                RealTimeBusEntity realTimeBusEntity = JSON.parseObject(jsonString, RealTimeBusEntity.class);
                if (realTimeBusEntity.CODE.equals(getResources().getString(R.string.One)) || realTimeBusEntity.MSG.equals("获取数据成功")) {
                    realTimeBusDataEntityTwo = realTimeBusEntity.data;
                    int n=0;
                    for(int i=0;i<realTimeBusDataEntityTwo.SITEINFO.size();i++){
            // TOLEAVEINFO uses the literal text "null" for a stop without live data, so the check
            // is a string comparison and not a null check.
            if(!realTimeBusDataEntityTwo.SITEINFO.get(i).TOLEAVEINFO.equals("null")){
                int site_name = Integer.parseInt(realTimeBusDataEntityTwo.SITEINFO.get(i).SITECODE);
                 n = realTimeBusDataEntityTwo.SITEINFO.size()-site_name;
            }
        }
                    L.i(TAG, "n:"+n+"xiaxingLastBus"+xiaxingLastBus);
                    // Appends on a new line when getToLeaveInfo has already written a status, so
                    // both messages show together.
                    if(arriveMessage.equals("")){
                        arriveMessage="下一辆车到达本站还有"+(xiaxingLastBus+n+1)+"站";
                    }else{
                        arriveMessage=arriveMessage+"\n下一辆车到达本站还有"+(xiaxingLastBus+n+1)+"站";
                    }

                    tv_site_number_arrive01.setText(arriveMessage);

                }
            } catch (Exception e) {
                // Any parse failure, including a non-numeric SITECODE, ends up here and leaves the
                // status text unchanged.
                e.fillInStackTrace();
            }
        }
        if (flag.equals("MD_BR_BASICINFO")) {
            L.i(TAG, jsonString);
            try {
                RealTimeBusEntity realTimeBusEntity = JSON.parseObject(jsonString, RealTimeBusEntity.class);
                // A response counts as successful when CODE equals the R.string.One resource or
                // MSG is the success text; a null CODE or MSG throws and is caught below.
                if (realTimeBusEntity.CODE.equals(getResources().getString(R.string.One)) || realTimeBusEntity.MSG.equals("获取数据成功")) {
                    bus_tigong_danwei_text.setVisibility(View.VISIBLE);
                    realTimeBusDataEntity = realTimeBusEntity.data;
                    realTimeBusSiteInfos = realTimeBusDataEntity.SITEINFO;
                    String upStartTime = realTimeBusDataEntity.UPSTARTTIME;
                    String upEndTime = realTimeBusDataEntity.UPENDTIME;
                    String downStartTime = realTimeBusDataEntity.DOWNSTARTTIME;
                    String downEndTime = realTimeBusDataEntity.DOWNENDTIME;
                    // These values feed later actions: RECID gates collecting, STARTSITE and
                    // LINECODE go to the map screen, and COLLECTRECID is the default id for
                    // removing the collection.
                    colobj_recid = realTimeBusDataEntity.RECID;
                    L.i(TAG, colobj_recid+"colobj_recid");
                    line_name = realTimeBusDataEntity.LINENAME;
                    line_type = realTimeBusDataEntity.LINETYPE;
                    //collectRecid 可以找到此数据进行取消收藏
                    collectRecid = realTimeBusDataEntity.COLLECTRECID;
                    L.i(TAG, realTimeBusDataEntity.ISCOLLECTED+"realTimeBusDataEntity.ISCOLLECTED");
                    L.i(TAG, collectRecid+"collectid");

                    qidian = realTimeBusDataEntity.STARTSITE;
                    xianlu = realTimeBusDataEntity.LINECODE;
                    et_search_two.setText(realTimeBusDataEntity.LINETRAVELDIR);
                    bus_tigong_danwei_text.setText("(数据由" + realTimeBusDataEntity.DATASRC + "提供)");
                    // The server's ISCOLLECTED flag decides the button's icon and label, which
                    // onClick later reads to choose between adding and removing.
                    if (realTimeBusDataEntity.ISCOLLECTED) {
                        real_time_bus_collection.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_collection_success));
                        tv_collection.setText("已收藏");
                    } else {
                        real_time_bus_collection.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_collection));
                        tv_collection.setText("收藏");
                    }

                    relativeLayout_early_as_the_end_of_shuttle_Bus.setVisibility(View.VISIBLE);
                    // The progress dialog is closed before the timetable and grid are filled, so a
                    // later failure in this block still leaves the dialog closed.
                    closeProgressDialog();
                    //上下行时间显示
                    //首末班车时间不存在不显示
                    if (!upStartTime.equals("")) {
                        early_hour_bus_time.setText(realTimeBusDataEntity.STARTSITE + " 首 " + upStartTime + " 末 " + upEndTime);
                    }

                    // The second timetable line only applies to lines whose LINETYPE is the
                    // two-direction type; in every other case it is hidden.
                    if(realTimeBusDataEntity.LINETYPE.equals("上下行")){
                        // An empty first-bus time for the return direction hides the row instead
                        // of showing blank times.
                        if (!downStartTime.equals("")) {
                            last_bus_time.setText(realTimeBusDataEntity.ENDSITE + " 首 " + downStartTime + " 末 " + downEndTime);
                        }else{
                            last_bus_time.setVisibility(View.GONE);
                        }
                    }else{
                        last_bus_time.setVisibility(View.GONE);
                    }

                    String SaleTicket = realTimeBusDataEntity.SALETICKETTYPE;
                    // The ticket label is hidden when SALETICKETTYPE is empty.
                    if (!SaleTicket.equals("")) {
                        bus_sale_ticket_type.setText(SaleTicket);
                    } else {
                        bus_sale_ticket_type.setVisibility(View.GONE);
                    }
                    //到离站状态信息： 2 离站   1 到站
                    // JGSJ：间隔时间
                    if(realTimeBusSiteInfos!=null){
                        for (int i = 0; i < realTimeBusSiteInfos.size(); i++) {
                            // Each stop's TOLEAVEINFO is itself a JSON array string parsed with
                            // org.json; malformed text throws a JSONException, which ends this
                            // block through the catch below before the grid is refreshed.
                            if(!realTimeBusSiteInfos.get(i).TOLEAVEINFO.equals("null")){
                                String toleaveInfo = realTimeBusSiteInfos.get(i).TOLEAVEINFO;
                                JSONArray mJsonArray = new JSONArray(toleaveInfo);
                                for (int x = 0; x < mJsonArray.length(); x++) {
                                    RealTimeBusToleaveInfo realTimeBusToleaveInfo = new RealTimeBusToleaveInfo();
                                    realTimeBusToleaveInfo.DLZBZ = mJsonArray.getJSONObject(x).getString("DLZBZ");
                                    realTimeBusToleaveInfo.CLHP = mJsonArray.getJSONObject(x).getString("CLHP");
                                    realTimeBusToleaveInfo.YWSJ = mJsonArray.getJSONObject(x).getString("YWSJ");
                                    realTimeBusToleaveInfo.CZJBH = mJsonArray.getJSONObject(x).getString("CZJBH");
                                    realTimeBusToleaveInfo.JGSJ = mJsonArray.getJSONObject(x).getString("JGSJ");
                                    TOLEAVEINFO.add(realTimeBusToleaveInfo);
                                }
                            }
                        }
                        // Runs only when SITEINFO is non-null; with a null list the header is
                        // filled but the grid keeps its previous content.
                        refreshAdapter();
                    }

                } else {
                    // Non-success responses hide the stop icon and show the no-data message.
                    icon_zhan_bus_image.setVisibility(View.GONE);
                    closeProgressDialog();
                    T.showShort(getApplicationContext(), getResources().getString(R.string.no_data));
                }
            } catch (Exception e) {
                L.i(TAG, "错误信息:" + e);
            }
        }
        if (flag.equals("COLLECTION_DELETE")) {
            PublicOutingBaseBen busLineCollectionBen = JSON.parseObject(jsonString, PublicOutingBaseBen.class);
            // Only a CODE equal to R.string.One counts as removed; the button is then reset to the
            // not-collected state so the next tap adds again.
            if (busLineCollectionBen.CODE.equals(getResources().getString(R.string.One))) {
                T.showShort(getApplicationContext(), "已取消收藏");
                real_time_bus_collection.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_collection));
                tv_collection.setText("收藏");
                L.i(TAG, jsonString);
            } else {
                L.i(TAG, jsonString);
                T.showLong(getApplicationContext(), "取消收藏失败,请稍后再试");
            }
        }
        //取消收藏end


        //收藏线路
        if (flag.equals("COLLECTION_ADD")) {
            // Success needs both the success code and the exact added message; it then queries the
            // collected lines so that entity is current for a later removal by name.
            PublicOutingBaseBen collectionBen = JSON.parseObject(jsonString, PublicOutingBaseBen.class);
            if (collectionBen.CODE.equals(getResources().getString(R.string.One)) && collectionBen.MSG.equals("新增成功")) {
                T.showShort(getApplicationContext(), "收藏成功");
                if(collectionFlag.equals("line")){
                    real_time_bus_collection.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_collection_success));
                    tv_collection.setText("已收藏");
                }
                //查询已经收藏的公交线路
                jsonObject = new JSONObject();
                jsonObject.put("TYPE", "COLLECTION_QUERY");
                jsonObject.put("UNITCODE", "001");
                jsonObject.put("PHONENUMBER", phone_number);
                // The query always asks for collected lines, even after a stop was collected.
                jsonObject.put("COLOBJTYPE", "BUSLINE");
                String json = jsonObject.toJSONString();
                executeRequestPost("COLLECTION_QUERY", false, false, "http://app.transit.example:9800/appServlet", getApplicationContext(), json);
            } else if (collectionBen.MSG.equals("当前数据已经收藏")) {
                T.showShort(getApplicationContext(), "已收藏");
            } else {
                L.i(TAG, jsonString);
                T.showShort(getApplicationContext(), "收藏失败,请稍后再试");
            }
            L.i(TAG, jsonString);
        }
        if (flag.equals("MD_BR_SITEINFO")) {
            L.i(TAG, jsonString);
            BusLineEntity linePositionEntity = JSON.parseObject(jsonString, BusLineEntity.class);
            // Stores the lines through the queried stop; nothing else in this class reads the
            // list.
            if (linePositionEntity.CODE.equals(getResources().getString(R.string.One))) {
                busLineDataEntity = linePositionEntity.data;
                busLineDateInfoEntityArrayList = busLineDataEntity.RELLINE;
                L.i(TAG, "busLineDateInfoEntityArrayList.s" + busLineDateInfoEntityArrayList.size());

            }
        }
        if (flag.equals("COLLECTION_QUERY")) {
            BusLineCollection busLineCollection = JSON.parseObject(jsonString, BusLineCollection.class);
            // entity is replaced only when both CODE and MSG show success; on failure the previous
            // list stays.
            if (busLineCollection.CODE.equals(getResources().getString(R.string.One)) && busLineCollection.MSG.equals("成功")) {
                entity = busLineCollection.data;
            }
        }

    }

    /**
     * 刷新adapter
     */
    private void refreshAdapter() {
        // A null adapter means the list was replaced by a refresh, a direction switch or the first
        // load, so the grid is built again; otherwise the existing adapter is notified.
        if (adapter == null) {
            setGridView();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Lays the stops out as a single row with one column per stop inside the horizontal scroll
     * view, picks the stop to show, and installs the tap and long-press handlers.
     */
    private void setGridView() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        final int mWidth = metrics.widthPixels;
        final int count = realTimeBusSiteInfos.size();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 每个站点占屏幕宽度的五分之一
        int screenWidth = mWidth/5;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth * (count), LinearLayout.LayoutParams.FILL_PARENT);
        grid.setLayoutParams(params);
        grid.setColumnWidth(screenWidth);
        grid.setHorizontalSpacing(0);
        // NO_STRETCH with zero spacing keeps every column exactly screenWidth wide, which the
        // scroll offset below depends on.
        grid.setStretchMode(GridView.NO_STRETCH);
        grid.setNumColumns(count);

        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        imageLoader = ImageLoader.getInstance();
        animateFirstListener = new AnimateFirstDisplayListener();

        // positionflag lets the adapter mark the stop the user picked before the grid was rebuilt,
        // or -1 when none is picked.
        adapter = new BusRealTimeAdapter(realTimeBusSiteInfos, getApplicationContext(), animateFirstListener, imageLoader, title_name, positionflag, this);
        grid.setAdapter(adapter);
        grid_search_flag = "y";
        //跳转到默认位置,每个站点比对
        for (int i = 0; i < realTimeBusSiteInfos.size(); i++) {
            if (title_name.equals(realTimeBusSiteInfos.get(i).SITENAME + "(公交站)") || title_name.equals(realTimeBusSiteInfos.get(i).SITENAME)) {
                grid_search_flag = "n";
                // With no user pick, the matched stop becomes the selection; after a pick, the
                // status and reminder target follow the picked index instead.
                if(positionflag==-1){
                    getToLeaveInfo(i);
                    addRecid = realTimeBusSiteInfos.get(i).SITERECID;
                    addName = realTimeBusSiteInfos.get(i).SITENAME;
                    L.i(TAG, " siteName： "+realTimeBusSiteInfos.get(i).SITENAME);

                }
                else{
                    getToLeaveInfo(positionflag);
                    addRecid = realTimeBusSiteInfos.get(positionflag).SITERECID;
                    addName = realTimeBusSiteInfos.get(positionflag).SITENAME;
                    L.i(TAG, " siteName： "+realTimeBusSiteInfos.get(positionflag).SITENAME);
                }
                if(refreshFlag.equals("false")){
                    // A match at index 0 needs no scroll, and the break also stops the search for
                    // later matches.
                    if (i == 0) {
                        break;
                    }
                    final int currentW = i;
                    // Posted to the main thread with a 5 ms delay so the scroll is applied after
                    // the layout changes above are handled.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // --------跳转之后的操作-----------
                            if (currentW > 0) {
                                // Scrolls so the matched stop is the second column from the left.
                                // For example, index 3 with 216-pixel columns scrolls to 432.
                                horizontalScrollView.scrollTo((currentW - 1) * (mWidth / 5), 0);
                            }
                        }
                    }, 5);
                }

            }
        }
        //未找到与屏幕固定的公交站点显示默认第一个
        if(grid_search_flag.equals("y")){
            // With no matching stop, the first stop's status is shown, but addRecid is not set, so
            // the reminder still asks for a stop.
            getToLeaveInfo(0);
        }

        // A tap selects the stop, shows its status, and builds a new adapter with that position so
        // the highlight moves; tongzhan is set for the direction button.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addRecid = realTimeBusSiteInfos.get(position).SITERECID;
                addName = realTimeBusSiteInfos.get(position).SITENAME;
                positionflag = position;
                getToLeaveInfo(position);
                adapter = null;
                adapter = new BusRealTimeAdapter(realTimeBusSiteInfos, getApplicationContext(), animateFirstListener, imageLoader, title_name, position, RealTimeBusActivity.this);
                grid.setAdapter(adapter);
                tongzhan = realTimeBusSiteInfos.get(position).SITENAME;
            }
        });
        // A long press collects the tapped stop under the name "line-stop". Returning false leaves
        // the press unconsumed, so the ordinary item click may still follow.
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                addRecid = realTimeBusSiteInfos.get(position).SITERECID;
                addName = realTimeBusSiteInfos.get(position).SITENAME;
                L.i(TAG, " addRecid： "+addRecid);
                L.i(TAG, " siteName： "+realTimeBusSiteInfos.get(position).SITENAME);
                positionflag = position;
                String site_id = realTimeBusSiteInfos.get(position).SITERECID;//收藏站点id，站点名称
                executeRequestCollectionSite(site_id,et_text_change+"-"+realTimeBusSiteInfos.get(position).SITENAME);
                return false;
            }
        });
    }

    /**
     * Builds the status text for the stop at position in two parts: the buses reported at this
     * stop, then the number of stops until the nearest earlier bus. It expects
     * realTimeBusSiteInfos to be non-null and position to be within range.
     */
    private void getToLeaveInfo(int position) {
        arriveMessage = "";
        // The text "null" marks a stop without live data; such stops go to the else branch, which
        // only counts stops from earlier buses.
        if (!realTimeBusSiteInfos.get(position).TOLEAVEINFO.equals("null")) {
            String toleaveInfo = realTimeBusSiteInfos.get(position).TOLEAVEINFO;
            try {
                JSONArray mJsonArray = new JSONArray(toleaveInfo);
                for (int x = 0; x < mJsonArray.length(); x++) {
                    String plate_number = mJsonArray.getJSONObject(x).getString("CLHP");
                    // A plate of "null" is dropped, so the message reads only as departed or
                    // arrived.
                    if (!plate_number.equals("null")) {
                        plate_number="车牌号"+plate_number;
                    }else{
                        plate_number="";
                    }
                    // DLZBZ "2" marks a departure and "1" an arrival; records with any other value
                    // add nothing.
                    if (mJsonArray.getJSONObject(x).getString("DLZBZ").equals("2")) {
                        // JGSJ is an elapsed-time text; a day or hour marker means the report is
                        // too old, and the no-data text replaces the label, though arriveMessage
                        // itself keeps what was built so far.
                        if(mJsonArray.getJSONObject(x).getString("JGSJ").indexOf("天")!=-1 || mJsonArray.getJSONObject(x).getString("JGSJ").indexOf("时")!=-1){
                            tv_site_number_arrive01.setText("暂无到离站信息");
                        }else{
                            // With a minute marker, the digits before it are parsed: "5分" gives 5
                            // and is reported, while "15分" gives 15 and shows no data. Text
                            // without any marker is reported as it is.
                            if(mJsonArray.getJSONObject(x).getString("JGSJ").indexOf("分")!=-1){
                                int index = mJsonArray.getJSONObject(x).getString("JGSJ").indexOf("分");
                                String minute = mJsonArray.getJSONObject(x).getString("JGSJ").substring(0,index);
                                // Only reports under 11 minutes, that is 0 to 10, are treated as
                                // current.
                                if(Integer.parseInt(minute)<11){
                                    if(!arriveMessage.equals("")){
                                        arriveMessage=arriveMessage+"，"+plate_number+" 已离站"+ mJsonArray.getJSONObject(x).getString("JGSJ");
                                    }else{
                                        arriveMessage=plate_number+" 已离站"+ mJsonArray.getJSONObject(x).getString("JGSJ");
                                    }
                                    tv_site_number_arrive01.setText(arriveMessage);

                                }else{
                                    tv_site_number_arrive01.setText("暂无到离站信息");
                                }
                            }else{
                                if(!arriveMessage.equals("")){
                                    arriveMessage=arriveMessage+"，"+plate_number+" 已离站"+ mJsonArray.getJSONObject(x).getString("JGSJ");
                                }else{
                                    arriveMessage=plate_number+" 已离站"+ mJsonArray.getJSONObject(x).getString("JGSJ");
                                }
                                tv_site_number_arrive01.setText(arriveMessage);

                            }

                        }
                    } else if (mJsonArray.getJSONObject(x).getString("DLZBZ").equals("1")) {
                        // Arrivals use the same age rules as departures, but the message omits the
                        // elapsed time.
                        if(mJsonArray.getJSONObject(x).getString("JGSJ").indexOf("天")!=-1 || mJsonArray.getJSONObject(x).getString("JGSJ").indexOf("时")!=-1){
                            tv_site_number_arrive01.setText("暂无到离站信息");
                        }else{
                            if(mJsonArray.getJSONObject(x).getString("JGSJ").indexOf("分")!=-1){
                                int index = mJsonArray.getJSONObject(x).getString("JGSJ").indexOf("分");
                                String minute = mJsonArray.getJSONObject(x).getString("JGSJ").substring(0,index);
                                if(Integer.parseInt(minute)<11){
                                    if(!arriveMessage.equals("")){
                                        arriveMessage=arriveMessage+"，"+plate_number+" 已到站";
                                    }else{
                                        arriveMessage=plate_number+" 已到站";
                                    }
                                    tv_site_number_arrive01.setText(arriveMessage);


                                }else{
                                    tv_site_number_arrive01.setText("暂无到离站信息");
                                }
                            }else{
                                if(!arriveMessage.equals("")){
                                    arriveMessage=arriveMessage+"，"+plate_number+" 已到站";
                                }else{
                                    arriveMessage=plate_number+" 已到站";
                                }
                                tv_site_number_arrive01.setText(arriveMessage);

                            }

                        }
                    }

                }
            } catch (Exception e) {
                L.i(TAG, "错误信息:" + e);
            }
            // Scans the stops before position and keeps the SITECODE of the last one with a
            // current record, which is the bus nearest to this stop from behind.
            String siteCode = "";
            if(position > 0){
                for(int i=0;i<position;i++){
                    if (!realTimeBusSiteInfos.get(i).TOLEAVEINFO.equals("null")) {
                        try {
                            JSONArray mJsonArray = new JSONArray(realTimeBusSiteInfos.get(i).TOLEAVEINFO);
                            for (int x = 0; x < mJsonArray.length(); x++) {
                                // Stale records with a day or hour marker are skipped, so they do
                                // not count as the nearest bus.
                                if(mJsonArray.getJSONObject(x).getString("JGSJ").indexOf("天")!=-1 || mJsonArray.getJSONObject(x).getString("JGSJ").indexOf("时")!=-1){

                                }else{
                                    if(mJsonArray.getJSONObject(x).getString("JGSJ").indexOf("分")!=-1){
                                       int index = mJsonArray.getJSONObject(x).getString("JGSJ").indexOf("分");
                                       String minute = mJsonArray.getJSONObject(x).getString("JGSJ").substring(0,index);
                                        if(Integer.parseInt(minute)<11){
                                            siteCode = realTimeBusSiteInfos.get(i).SITECODE;
                                        }
                                    }else{
                                        siteCode = realTimeBusSiteInfos.get(i).SITECODE;
                                    }
                                }

                            }
                        } catch (Exception e) {
                          e.printStackTrace();
                        }
                        }
                }

            }

            // The distance is position minus that SITECODE plus one. For example, position 7 with
            // SITECODE "4" shows 4 stops; a non-numeric code throws a NumberFormatException that
            // is not caught here.
            if(!siteCode.equals("")){
                if(arriveMessage.equals("")){
                    arriveMessage="下一辆车到达本站还有"+(position-Integer.valueOf(siteCode)+1)+"站";
                }else{
                    arriveMessage=arriveMessage+"\n下一辆车到达本站还有"+(position-Integer.valueOf(siteCode)+1)+"站";
                }
                tv_site_number_arrive01.setText(arriveMessage);

            }

        }else {
            // The same backward scan for a stop with no live data of its own.
            String siteCode = "";
            if(position > 0){
              for(int i=0;i<position;i++){
                  if (!realTimeBusSiteInfos.get(i).TOLEAVEINFO.equals("null")) {
                      try {
                          JSONArray mJsonArray = new JSONArray(realTimeBusSiteInfos.get(i).TOLEAVEINFO);
                          for (int x = 0; x < mJsonArray.length(); x++) {
                              if(mJsonArray.getJSONObject(x).getString("JGSJ").indexOf("天")!=-1 || mJsonArray.getJSONObject(x).getString("JGSJ").indexOf("时")!=-1){

                              }else{
                                  if(mJsonArray.getJSONObject(x).getString("JGSJ").indexOf("分")!=-1){
                                      int index = mJsonArray.getJSONObject(x).getString("JGSJ").indexOf("分");
                                      String minute = mJsonArray.getJSONObject(x).getString("JGSJ").substring(0,index);
                                      if(Integer.parseInt(minute)<11){
                                          siteCode = realTimeBusSiteInfos.get(i).SITECODE;
                                      }
                                  }else{
                                      siteCode = realTimeBusSiteInfos.get(i).SITECODE;
                                  }
                              }

                          }
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                  }
              }

            }


            // Without a current bus before this stop, the no-data text is shown.
            if(!siteCode.equals("")){
                tv_site_number_arrive01.setText("下一辆车到达本站还有"+(position-Integer.valueOf(siteCode)+1)+"站");
            }else{
                tv_site_number_arrive01.setText("暂无到离站信息");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the adapter and empties the stop list before the superclass teardown.
        if (adapter != null) {
            adapter = null;
        }
        if (realTimeBusSiteInfos != null) {
            realTimeBusSiteInfos.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Plays the same transition as the back button in the action bar.
        super.onBackPressed();
        openOrCloseActivity();
    }
}
