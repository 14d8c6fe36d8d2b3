/*
 * Builds the home screen: a tile grid chosen from the "y"/"n" values returned by S.getMainInfo and
 * S.getMainInfoOne, a four-image carousel that advances by itself, a one-line notice bar, and
 * fixed entry views. Grid tiles and String-tagged views share one item listener, which checks
 * phone-state and coarse-location permissions and then picks a target screen by the tile's label
 * text. Network replies reach onHandleResponsePost and are told apart only by the shared
 * requestFlag, which each request method sets just before sending. The carousel request goes
 * first, and its reply both builds the carousel and sends the notice query. Opening a notice sends
 * a read-back request through getTask, and the carousel Timer started by the reply is cancelled in
 * onDestroyView.
 */
package com.cyvonia.app.qingdaopublicouting.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.MainGridAdapter;
import com.cyvonia.app.qingdaopublicouting.app.MyApp;
import com.cyvonia.app.qingdaopublicouting.custom.TouchScroll;
import com.cyvonia.app.qingdaopublicouting.domain.CarouseEntityData;
import com.cyvonia.app.qingdaopublicouting.domain.CarouselfigureEntity;
import com.cyvonia.app.qingdaopublicouting.domain.CarouselfigureEntityData;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntityData;
import com.cyvonia.app.qingdaopublicouting.map.PSGasStationActivity;
import com.cyvonia.app.qingdaopublicouting.map.PSMetroActivity;
import com.cyvonia.app.qingdaopublicouting.map.PSParkActivity;
import com.cyvonia.app.qingdaopublicouting.map.WcActivity;
import com.cyvonia.app.qingdaopublicouting.ui.AirTransportActivity;
import com.cyvonia.app.qingdaopublicouting.ui.BusMainActivity;
import com.cyvonia.app.qingdaopublicouting.ui.BusStationActivity;
import com.cyvonia.app.qingdaopublicouting.ui.CarReapirsSearchActivity;
import com.cyvonia.app.qingdaopublicouting.ui.CarRentalActivity;
import com.cyvonia.app.qingdaopublicouting.ui.DriverSchoolSearchActivity;
import com.cyvonia.app.qingdaopublicouting.ui.ExpressActivity;
import com.cyvonia.app.qingdaopublicouting.ui.GaosuEtcActivity;
import com.cyvonia.app.qingdaopublicouting.ui.GonggaoActivity;
import com.cyvonia.app.qingdaopublicouting.ui.GonggaoInfoActivity;
import com.cyvonia.app.qingdaopublicouting.ui.HighSpeedLinesActivity;
import com.cyvonia.app.qingdaopublicouting.ui.HighSpeedLinesTwoActivity;
import com.cyvonia.app.qingdaopublicouting.ui.HighSpeedRoadDetailActivity;
import com.cyvonia.app.qingdaopublicouting.ui.JiChangDaBaActivity;
import com.cyvonia.app.qingdaopublicouting.ui.LocationMapActivity;
import com.cyvonia.app.qingdaopublicouting.ui.LunduActivity;
import com.cyvonia.app.qingdaopublicouting.ui.MailboxListActivity;
import com.cyvonia.app.qingdaopublicouting.ui.MainInfoEditctivity;
import com.cyvonia.app.qingdaopublicouting.ui.PSHighwayDetailActivity;
import com.cyvonia.app.qingdaopublicouting.ui.PSTaxiListActivity;
import com.cyvonia.app.qingdaopublicouting.ui.QingCardMainActivity;
import com.cyvonia.app.qingdaopublicouting.ui.RoutePlanActivity;
import com.cyvonia.app.qingdaopublicouting.ui.SteamerTicketActivity;
import com.cyvonia.app.qingdaopublicouting.ui.SuiShouPaiActivity;
import com.cyvonia.app.qingdaopublicouting.ui.TestActivity;
import com.cyvonia.app.qingdaopublicouting.ui.TicketBusActivity;
import com.cyvonia.app.qingdaopublicouting.ui.TicketBusNewActivity;
import com.cyvonia.app.qingdaopublicouting.ui.TouristActivity;
import com.cyvonia.app.qingdaopublicouting.ui.TrainTicketActivity;
import com.cyvonia.app.qingdaopublicouting.ui.WeatherActivity;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.S;
import com.cyvonia.app.qingdaopublicouting.view.AlwaysMarqueeTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 功能描述:首页Fragment
 */
public class MainHomeFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener, TouchScroll.OnScrollListener {
    private TouchScroll main_scroll_view;
    private RelativeLayout relaTitle;
    private TextView tv_desc;
    private EditText et_main_home_search;
    private RelativeLayout main_home_road_plan, main_home_tourist_information, main_home_real_time_bus,
            main_home_sub_way, main_home_train, main_home_air, main_home_coach, main_home_ship, main_home_qbcard, main_home_road_condition, high_speed_road_condition;
    private RelativeLayout relativeLayout_onecard_main_home;
    private RelativeLayout relativeLayout_weather_main_home;
    private RelativeLayout relativeLayout_jiaxiao;
    private RelativeLayout relativeLayout_qixiu;
    private RelativeLayout relativeLayout_express;
    private RelativeLayout service_area, gas_station, toll_Gate, video_snapshot, taxi, parking, ars;
    private RelativeLayout passenger_station;
    /**
     * Carousel pager. It gets a MyAdapter only after a successful carousel reply, so until then it
     * has no adapter and no timer drives it.
     */
    private ViewPager viewPager;
    /**
     * The four carousel image views, one per entry of carouseEntityData. They are created in
     * initData and reused by MyAdapter for every page whose number maps onto them modulo the list
     * size.
     */
    private ArrayList<ImageView> imageViewList;
    private LinearLayout ll_point_container;
    /**
     * Index, 0 to 3, of the dot currently enabled in ll_point_container. onPageSelected disables
     * this dot before enabling the new one, so the value has to match the dot that is actually
     * lit; initAdapter resets both together.
     */
    private int previousSelectedPosition = 0;//上一个被选中的点的位置
    private GridView gview;
    private MainGridAdapter grid_adapter;
    /**
     * Tiles in grid order, as maps with key "image" (a drawable id) and key "text" (the label).
     * The click listener reads "text" back by position, so the adapter's order and this list's
     * order must be the same.
     */
    private List<Map<String, Object>> data_list;
    /**
     * First-set tiles that are switched on. getDataListOne fills this list, and intoMainInfo then
     * copies it to the head of data_list.
     */
    private List<Map<String, Object>> data_list_one;
    Context context;
    View view;
    boolean isRunning = false;
    ArrayList<CarouselfigureEntityData> list = new ArrayList<CarouselfigureEntityData>();
    /**
     * Scratch reference for the carousel reply loop; each pass assigns a new object before adding
     * it, so entries are not shared.
     */
    CarouseEntityData carouseEntity;
    /**
     * Carousel entries in display order. After a successful reply it holds exactly four, and
     * initData, initAdapter and onPageSelected index into it without a size check.
     */
    ArrayList<CarouseEntityData> carouseEntityData = new ArrayList<CarouseEntityData>();
    ImageView imageView;
    private String phone_number;
    /**
     * Drives the carousel's auto-advance. It stays null until the carousel reply starts it, and
     * onDestroyView cancels and clears it.
     */
    private Timer timer;
    /**
     * Tag of the most recent request sent. All requests share this one field, and the reply
     * handler picks its branch from it rather than from the reply, so a later request overwrites
     * the tag of one still pending.
     */
    private String requestFlag = "";
    /**
     * Only element 0 of this list is shown in the notice bar or opened from it.
     */
    private ArrayList<GonggaoEntityData> Gonggaolist;
    private LinearLayout main_gonggao_linear;
    private AlwaysMarqueeTextView main_gonggao_text;
    int position;
    public static final int LOGIN_FLAG = 13075;
    /**
     * contentDescs and imageResIds are parallel arrays: index i in each gives the label and the
     * icon of the same tile. Both must keep the same length and order (13 entries, the last being
     * the 全部 tile, which is always added).
     */
    private String[] contentDescs;
    private int[] imageResIds;
    /**
     * Same pairing for the first tile set: 19 entries each, read by getDataListOne at fixed
     * indices 0 to 18.
     */
    private String[] contentDescs_one;
    private int[] imageResIds_one;

    /**
     * Empty public constructor, which the framework needs in order to recreate the fragment.
     */
    public MainHomeFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_home, container, false);
        context = MyApp.getInstance()
                .mAppContext;
        initView(view);

        // Asks for external-storage write permission on each view creation while it is missing.
        // The request is made on the host activity, so the answer for request code 23 goes to that
        // activity rather than to this fragment.
        try {
            int haveWritePerm = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (haveWritePerm != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat
                        .requestPermissions(
                                getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                23);
            }
        } catch (Exception e) {
            // fillInStackTrace only resets the recorded trace and prints nothing, so a failure in
            // the permission check leaves no log output.
            e.fillInStackTrace();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainHomeFragment");
        // Runs on every resume, not only at view creation, so the grid is rebuilt from whatever
        // S.getMainInfo and S.getMainInfoOne return at that moment.
        intoMainInfo();
    }

    /**
     * Advances the carousel one page every 5 seconds after a first 5-second delay. Call it only
     * after the pager has its adapter; onDestroyView cancels the timer so that no task touches the
     * view after it is gone.
     */
    private void startPageRunning() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // java.util.Timer runs its tasks on its own background thread, and the ViewPager
                // may only be changed on the UI thread, so the page change is posted there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stepping to current+1 leaves about 2.1 billion pages of room from the
                        // start page 5000000, because getCount is Integer.MAX_VALUE. MyAdapter and
                        // onPageSelected map the new page number back to an image modulo 4.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                });
            }
        }, 5000, 5000);
    }

    /**
     * Binds the layout's views and registers this fragment as the click listener for the fixed
     * entries, the notice text and the search box; onClick then routes each click by tag or by id.
     * Ends by sending the carousel request.
     */
    @Override
    public void initView(View view) {
        main_gonggao_linear = (LinearLayout) view.findViewById(R.id.main_gonggao_linear);
        main_gonggao_text = (AlwaysMarqueeTextView) view.findViewById(R.id.main_gonggao_text);
        main_gonggao_text.setOnClickListener(this);
        main_scroll_view = (TouchScroll) view.findViewById(R.id.main_scroll_view);
        main_scroll_view.setOnScrollListener(this);
        gview = (GridView) view.findViewById(R.id.main_info_grid);
        // A transparent selector hides the grid's default highlight when a tile is pressed.
        gview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Dot and title updates come from onPageSelected through this listener.
        viewPager.setOnPageChangeListener(this);
        ll_point_container = (LinearLayout) view.findViewById(R.id.ll_point_container);
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);


        main_home_road_plan = (RelativeLayout) view.findViewById(R.id.main_home_road_plan);                //出行规划
        main_home_tourist_information = (RelativeLayout) view.findViewById(R.id.main_home_tourist_information);        //旅游信息
        main_home_real_time_bus = (RelativeLayout) view.findViewById(R.id.main_home_real_time_bus);    //公交查询
        main_home_sub_way = (RelativeLayout) view.findViewById(R.id.main_home_sub_way);                //地铁站点
        main_home_train = (RelativeLayout) view.findViewById(R.id.main_home_train);                    //火车时刻
        main_home_train.setBackgroundColor(getResources().getColor(R.color.blue_main_home));
        main_home_air = (RelativeLayout) view.findViewById(R.id.main_home_air);                        //航班动态
        main_home_air.setBackgroundColor(getResources().getColor(R.color.blue_main_home));
        main_home_coach = (RelativeLayout) view.findViewById(R.id.main_home_coach);                    //长途客运
        main_home_coach.setBackgroundColor(getResources().getColor(R.color.blue_main_home));
        main_home_ship = (RelativeLayout) view.findViewById(R.id.main_home_ship);                       //船期查询
        main_home_qbcard = (RelativeLayout) view.findViewById(R.id.main_home_qbcard);                   //轮渡
        main_home_road_condition = (RelativeLayout) view.findViewById(R.id.main_home_road_condition);   //市区路况

        relativeLayout_express = (RelativeLayout) view.findViewById(R.id.relativeLayout_express);   //快递查询
        relativeLayout_express.setOnClickListener(this);
        relativeLayout_weather_main_home = (RelativeLayout) view.findViewById(R.id.relativeLayout_weather_main_home);            //天气
        relativeLayout_weather_main_home.setOnClickListener(this);
        relativeLayout_onecard_main_home = (RelativeLayout) view.findViewById(R.id.relativeLayout_onecard_main_home);    //琴岛通
        relativeLayout_onecard_main_home.setOnClickListener(this);
        relativeLayout_jiaxiao = (RelativeLayout) view.findViewById(R.id.relativeLayout_jiaxiao);    //驾校
        relativeLayout_jiaxiao.setOnClickListener(this);
        relativeLayout_qixiu = (RelativeLayout) view.findViewById(R.id.relativeLayout_qixiu);    //汽修站
        relativeLayout_qixiu.setOnClickListener(this);
        passenger_station = (RelativeLayout) view.findViewById(R.id.passenger_station);         //客运站
        passenger_station.setOnClickListener(this);

        main_home_road_plan.setOnClickListener(this);
        main_home_tourist_information.setOnClickListener(this);
        main_home_real_time_bus.setOnClickListener(this);
        main_home_sub_way.setOnClickListener(this);
        main_home_train.setOnClickListener(this);
        main_home_coach.setOnClickListener(this);
        main_home_air.setOnClickListener(this);
        main_home_ship.setOnClickListener(this);
        main_home_qbcard.setOnClickListener(this);
        main_home_road_condition.setOnClickListener(this);
        et_main_home_search = (EditText) view.findViewById(R.id.et_main_home_search);
        // Not focusable, so tapping it neither takes focus nor opens the keyboard; the click is
        // handled in onClick, which opens MainHomeSearchActivity.
        et_main_home_search.setFocusable(false);
        et_main_home_search.setOnClickListener(this);
        high_speed_road_condition = (RelativeLayout) view.findViewById(R.id.high_speed_road_condition);//高速路况
        high_speed_road_condition.setOnClickListener(this);

        service_area = (RelativeLayout) view.findViewById(R.id.service_area);                   //服务区
        service_area.setOnClickListener(this);
        gas_station = (RelativeLayout) view.findViewById(R.id.gas_station);         //加油站
        gas_station.setOnClickListener(this);
        toll_Gate = (RelativeLayout) view.findViewById(R.id.toll_Gate);                      //收费站
        toll_Gate.setOnClickListener(this);
        video_snapshot = (RelativeLayout) view.findViewById(R.id.video_snapshot);            //视频快照
        video_snapshot.setOnClickListener(this);
        taxi = (RelativeLayout) view.findViewById(R.id.taxi);                               //附近出租
        taxi.setOnClickListener(this);
        parking = (RelativeLayout) view.findViewById(R.id.parking);                         //停车场
        parking.setOnClickListener(this);
        ars = (RelativeLayout) view.findViewById(R.id.parking);
        ars.setOnClickListener(this);
        isRunning = true;
        try {
            // The carousel request goes out once per view creation; its reply then sends the
            // notice request, which goes out only when phone-state permission is already granted.
            onNetRequestCarousel();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Builds the grid contents and layout. It first calls S's setters for any value that is still
     * null, then lists the first-set tiles through getDataListOne, appends the chosen second-set
     * tiles, always appends 全部 last, sizes the grid by tile count, and installs a new adapter and
     * item listener.
     */
    private void intoMainInfo() {
        try {
            user = S.getMainInfo();
            // When main_a is null, setMainInfo is called once with twelve values. The single-value
            // setters below then cover fields such as main_h, main_i and main_j one at a time when
            // they are still null.
            if (user.main_a == null) {
                S.setMainInfo("y", "n", "n",
                        "n", "y", "n", "y", "n", "n",
                        "n", "n", "n");
            }
            mainInfo = S.getMainInfoOne();
            // Same for the first set: a null main_hc triggers the 19-value overload, the same
            // count as contentDescs_one.
            if (mainInfo.main_hc == null) {
                S.setMainInfo("n", "y", "y",
                        "y", "y", "y", "y", "n",
                        "n", "n", "n", "n", "y",
                        "n", "y", "n", "n", "n", "n");
            }
            if (user.main_h == null) {
                S.setMainInfo("n");
            }
            if (mainInfo.main_jc == null) {
                S.setMainJc("n");
            }
            if (mainInfo.main_ld == null) {
                S.setMainLD("n");
            }
            if (mainInfo.main_bz == null) {
                S.setMainBZ("n");
            }
            if (mainInfo.main_etc == null) {
                S.setMainETC("y");
            }
            if (user.main_i == null) {
                S.setMainI("n");
            }
            if (user.main_j == null) {
                S.setMainJ("n");
            }
            if (user.main_zulin == null) {
                S.setMainZulin("n");
            }
            if (user.main_youxiang == null) {
                S.setMainYouxiang("n");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        contentDescs_one = new String[]{
                "市区路况", "公交查询", "附近出租", "地铁站点", "出行规划",
                "高速路况", "高速ETC", "服务区", "收费站", "加油站",
                "视频快照", "客运站", "火车时刻", "长途客车", "航班动态",
                "船期查询", "轮渡", "机场大巴", "班车"
        };
        imageResIds_one = new int[]{
                R.drawable.icon_sqlk_home, R.drawable.icon_gjc_home, R.drawable.icon_czc_home, R.drawable.icon_dt_home,
                R.drawable.icon_cxgh_home_two, R.drawable.icon_gslk_home, R.drawable.dl_shouye_etc, R.drawable.icon_fwq_home, R.drawable.icon_sfz_home, R.drawable.icon_jyz_home, R.drawable.icon_spkz_home,
                R.drawable.icon_kyz_home, R.drawable.icon_skb_home, R.drawable.icon_bc_home, R.drawable.icon_hb_home, R.drawable.icon_cq_home, R.drawable.icon_ld_home, R.drawable.icon_home_jcdd
                , R.drawable.icon_bz_one_home
        };

        // A fresh list on each rebuild, so tiles from an earlier resume never pile up.
        data_list_one = new ArrayList<Map<String, Object>>();
        getDataListOne();


        contentDescs = new String[]{
                "琴岛通", "汽修站", "停车场", "驾校", "旅游信息", "快递查询", "天气", "公共厕所", "随手拍", "公告"
                , "汽车租赁", "12328", "全部"
        };
        imageResIds = new int[]{
                R.drawable.icon_home_qdt, R.drawable.icon_main_home_qixiu, R.drawable.icon_main_home_tingche, R.drawable.icon_main_home_jiaxiao,
                R.drawable.icon_home_tourism, R.drawable.icon_main_home_kuaidi, R.drawable.icon_main_home_weather, R.drawable.icon_home_wc
                , R.drawable.icon_suishoupai, R.drawable.icon_gonggao, R.drawable.icon_zuliu, R.drawable.icon_youxiang, R.drawable.icon_all_home_four
        };

        data_list = new ArrayList<Map<String, Object>>();
        // First-set tiles come first, in the index order in which getDataListOne checks them.
        if(data_list_one!=null&&data_list_one.size()>0){
            for(int i = 0;i<data_list_one.size();i++){
                data_list.add(data_list_one.get(i));
            }
        }
        // Each second-set tile is appended only when its value is exactly "y"; "n" or any other
        // string leaves it out. A null value would throw NullPointerException here, which is why
        // the null checks above run first.
        if (user.main_a.equals("y")) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", imageResIds[0]);
            map.put("text", contentDescs[0]);
            data_list.add(map);
        }
        if (user.main_b.equals("y")) {
            Map<String, Object> map2 = new HashMap<String, Object>();
            map2.put("image", imageResIds[1]);
            map2.put("text", contentDescs[1]);
            data_list.add(map2);
        }
        if (user.main_c.equals("y")) {
            Map<String, Object> map3 = new HashMap<String, Object>();
            map3.put("image", imageResIds[2]);
            map3.put("text", contentDescs[2]);
            data_list.add(map3);
        }
        if (user.main_d.equals("y")) {
            Map<String, Object> map4 = new HashMap<String, Object>();
            map4.put("image", imageResIds[3]);
            map4.put("text", contentDescs[3]);
            data_list.add(map4);
        }
        if (user.main_e.equals("y")) {
            Map<String, Object> map5 = new HashMap<String, Object>();
            map5.put("image", imageResIds[4]);
            map5.put("text", contentDescs[4]);
            data_list.add(map5);
        }
        if (user.main_f.equals("y")) {
            Map<String, Object> map7 = new HashMap<String, Object>();
            map7.put("image", imageResIds[5]);
            map7.put("text", contentDescs[5]);
            data_list.add(map7);
        }
        if (user.main_g.equals("y")) {
            Map<String, Object> map8 = new HashMap<String, Object>();
            map8.put("image", imageResIds[6]);
            map8.put("text", contentDescs[6]);
            data_list.add(map8);
        }
        if (user.main_h.equals("y")) {
            Map<String, Object> map6 = new HashMap<String, Object>();
            map6.put("image", imageResIds[7]);
            map6.put("text", contentDescs[7]);
            data_list.add(map6);
        }
        if (user.main_i.equals("y")) {
            Map<String, Object> map9 = new HashMap<String, Object>();
            map9.put("image", imageResIds[8]);
            map9.put("text", contentDescs[8]);
            data_list.add(map9);
        }
        if (user.main_j.equals("y")) {
            Map<String, Object> map10 = new HashMap<String, Object>();
            map10.put("image", imageResIds[9]);
            map10.put("text", contentDescs[9]);
            data_list.add(map10);
        }
        if (user.main_zulin.equals("y")) {
            Map<String, Object> map11 = new HashMap<String, Object>();
            map11.put("image", imageResIds[10]);
            map11.put("text", contentDescs[10]);
            data_list.add(map11);
        }
        if (user.main_youxiang.equals("y")) {
            Map<String, Object> map12 = new HashMap<String, Object>();
            map12.put("image", imageResIds[11]);
            map12.put("text", contentDescs[11]);
            data_list.add(map12);
        }
        // Added without a condition and last, so data_list ends with the 全部 tile and has at least
        // one entry.
        Map<String, Object> map13 = new HashMap<String, Object>();
        map13.put("image", imageResIds[12]);
        map13.put("text", contentDescs[12]);
        data_list.add(map13);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Height is 70dp for each started group of four tiles. For example, 10 tiles fall in the
        // <13 branch and get 210dp, which dip2px turns into 420 pixels at density 2.0. The largest
        // possible count is 19 + 13 = 32, which still meets the <33 branch.
        if (data_list.size() < 5) {
            lp.height = dip2px(getActivity(), 70);
            gview.setLayoutParams(lp);
        } else if (data_list.size() < 9) {
            lp.height = dip2px(getActivity(), 140);
            gview.setLayoutParams(lp);
        } else if (data_list.size() < 13) {
            lp.height = dip2px(getActivity(), 210);
            gview.setLayoutParams(lp);
        } else if (data_list.size() < 17) {
            lp.height = dip2px(getActivity(), 280);
            gview.setLayoutParams(lp);
        } else if (data_list.size() < 21) {
            lp.height = dip2px(getActivity(), 350);
            gview.setLayoutParams(lp);
        } else if (data_list.size() < 25) {
            lp.height = dip2px(getActivity(), 420);
            gview.setLayoutParams(lp);
        } else if (data_list.size() < 29) {
            lp.height = dip2px(getActivity(), 490);
            gview.setLayoutParams(lp);
        } else if (data_list.size() < 33) {
            lp.height = dip2px(getActivity(), 560);
            gview.setLayoutParams(lp);
        }
        // A new adapter on each rebuild, bound to the data_list just built.
        grid_adapter = new MainGridAdapter(getActivity(), data_list);
        gview.setAdapter(grid_adapter);
        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Tiles are dispatched by their label text (a fixed tile passes position -1 and its
                // label as tag). Every label in contentDescs and contentDescs_one needs a branch
                // below with exactly the same string, because intent stays null when none matches.
                Object text = position < 0 ? view.getTag() : data_list.get(position).get("text");
                // Both permissions must be granted before any screen opens. A tap that triggers a
                // request ends there, and the user has to tap again once the permission is
                // granted. Phone state is asked first with code 20, then coarse location with code
                // 8.
                Intent intent = null;
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat
                            .requestPermissions(
                                    getActivity(),
                                    new String[]{Manifest.permission.READ_PHONE_STATE},
                                    20);
                } else if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat
                            .requestPermissions(
                                    getActivity(),
                                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                    8);
                } else {
                    if (text.equals("公告")) {
                        intent = new Intent(getActivity(), GonggaoActivity.class);
                        intent.putExtra("flag", "");
                    } else if (text.equals("琴岛通")) {
                        intent = new Intent(getActivity(), QingCardMainActivity.class);
                        intent.putExtra("flag", "area_where");
                    } else if (text.equals("汽修站")) {
                        intent = new Intent(getActivity(), CarReapirsSearchActivity.class);
                        intent.putExtra("flag", "area");
                    } else if (text.equals("停车场")) {
                        intent = new Intent(getActivity(), PSParkActivity.class);
                    } else if (text.equals("驾校")) {
                        intent = new Intent(getActivity(), DriverSchoolSearchActivity.class);
                        intent.putExtra("flag", "area");
                    } else if (text.equals("旅游信息")) {
                        intent = new Intent(getActivity(), TouristActivity.class);

                    } else if (text.equals("快递查询")) {
                        intent = new Intent(getActivity(), ExpressActivity.class);
                    } else if (text.equals("天气")) {
                        intent = new Intent(getActivity(), WeatherActivity.class);
                    } else if (text.equals("公共厕所")) {
                        intent = new Intent(getActivity(), WcActivity.class);
                    } else if (text.equals("随手拍")) {
                        intent = new Intent(getActivity(), SuiShouPaiActivity.class);
                    } else if (text.equals("公告")) {
                        intent = new Intent(getActivity(), GonggaoActivity.class);
                        intent.putExtra("flag", "");
                    } else if (text.equals("高速路况")) {
                        intent = new Intent(getActivity(), HighSpeedRoadDetailActivity.class);
                        // The "flag" extra is an int for this entry and for 收费站 and 视频快照 (1, 4,
                        // 5), but a String for entries such as 琴岛通, 汽修站, 驾校 and 地铁站点.
                        intent.putExtra("flag", 1);
                    } else if (text.equals("服务区")) {
                        intent = new Intent(getActivity(), PSHighwayDetailActivity.class);
                    } else if (text.equals("加油站")) {
                        intent = new Intent(getActivity(), PSGasStationActivity.class);
                    } else if (text.equals("收费站")) {
                        intent = new Intent(getActivity(), HighSpeedLinesActivity.class);
                        intent.putExtra("flag", 4);
                    } else if (text.equals("视频快照")) {
                        intent = new Intent(getActivity(), HighSpeedLinesTwoActivity.class);
                        intent.putExtra("flag", 5);
                    } else if (text.equals("市区路况")) {
                        intent = new Intent(getActivity(), LocationMapActivity.class);
                    } else if (text.equals("公交查询")) {
                        intent = new Intent(getActivity(), BusMainActivity.class);
                    } else if (text.equals("附近出租")) {
                        intent = new Intent(getActivity(), PSTaxiListActivity.class);
                    } else if (text.equals("地铁站点")) {
                        intent = new Intent(getActivity(), PSMetroActivity.class);
                        intent.putExtra("flag", "");
                    } else if (text.equals("出行规划")) {
                        intent = new Intent(getActivity(), RoutePlanActivity.class);
                    } else if (text.equals("客运站")) {
                        intent = new Intent(getActivity(), BusStationActivity.class);
                    } else if (text.equals("火车时刻")) {
                        intent = new Intent(getActivity(), TrainTicketActivity.class);
                    } else if (text.equals("航班动态")) {
                        intent = new Intent(getActivity(), AirTransportActivity.class);
                    } else if (text.equals("船期查询")) {
                        intent = new Intent(getActivity(), SteamerTicketActivity.class);
                    } else if (text.equals("轮渡")) {
                        intent = new Intent(getActivity(), LunduActivity.class);
                    } else if (text.equals("机场大巴")) {
                        intent = new Intent(getActivity(), JiChangDaBaActivity.class);
                    } else if (text.equals("班车")) {
                        intent = new Intent(getActivity(), TicketBusNewActivity.class);
                    } else if (text.equals("高速ETC")) {
                        intent = new Intent(getActivity(), GaosuEtcActivity.class);
                    } else if (text.equals("长途客车")) {
                        intent = new Intent(getActivity(), TicketBusActivity.class);
                    } else if (text.equals("汽车租赁")) {
                        intent = new Intent(getActivity(), CarRentalActivity.class);
                    } else if (text.equals("12328")) {
                        intent = new Intent(getActivity(), MailboxListActivity.class);
                    } else if (text.equals("全部")) {
                        intent = new Intent(getActivity(), MainInfoEditctivity.class);
                    }
                    startActivity(intent);
                    openOrCloseActivity();
                }
            }
        });
    }

    /**
     * Converts dp to pixels using the display density, adding 0.5 before the int cast so that
     * positive values round to the nearest pixel. For example, 70dp at density 1.5 gives 105.5,
     * cast to 105; at 3.0 it gives 210.5, cast to 210.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Creates the four carousel image views and their four indicator dots. It reads
     * carouseEntityData entries 0 to 3, so it must run only after the reply loop has filled four
     * entries. Dots start disabled and are added to ll_point_container without clearing it first.
     */
    private void initData(View view) {
        imageViewList = new ArrayList<ImageView>();
        for (int i = 0; i < 4; i++) {
            imageView = new ImageView(getActivity());
            String imgurl = carouseEntityData.get(i).TITLEIMGURL;
            loadImageFromUrl(imageView, imgurl);
            imageViewList.add(imageView);
            View pointView = new View(getActivity());
            pointView.setBackgroundResource(R.drawable.selector_bg_point);
            // Dot size and gap are raw pixels (10 by 10, with a 15-pixel left margin on every dot
            // but the first), so they look smaller on dense screens.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);
            if (i != 0) {
                layoutParams.leftMargin = 15;
            }
            pointView.setEnabled(false);
            ll_point_container.addView(pointView, layoutParams);
        }
    }

    /**
     * Enables dot 0 and shows entry 0's title, then jumps to page 5000000. Since 5000000 % 4 = 0,
     * the first page shown is image 0, which matches the dot and the title, and millions of pages
     * remain for swiping back.
     */
    private void initAdapter(View view) {
        ll_point_container.getChildAt(0).setEnabled(true);
        tv_desc.setText(carouseEntityData.get(0).TITLE);
        previousSelectedPosition = 0;
        viewPager.setCurrentItem(5000000);
    }

    //以下是关于滚动部分的实现
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Folds the page number onto the four images. For example, page 5000001 % 4 = 1, so entry
        // 1's title shows, the dot at previousSelectedPosition goes off and dot 1 comes on.
        int newPosition = position % imageViewList.size();
        if (newPosition < 0) {
            newPosition = newPosition + imageViewList.size();
        }
        tv_desc.setText(carouseEntityData.get(newPosition).TITLE);
        ll_point_container.getChildAt(previousSelectedPosition).setEnabled(false);
        ll_point_container.getChildAt(newPosition).setEnabled(true);
        previousSelectedPosition = newPosition;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof String) {
            // 固定入口：按 tag 上的名称与格子一样打开
            gview.getOnItemClickListener().onItemClick(gview, v, -1, -1);
        } else if (v.getId() == R.id.main_gonggao_text) {
            // One exact title opens TestActivity instead of
            // the notice page, and both paths first mark notice 0 as read. Gonggaolist is filled
            // only by a PUBMSG_QUERY reply.
            if(Gonggaolist.get(0).TITLE.equals("胶州湾大桥李村河互通立交A、B、F匝道建设工程收费方案市民意见调查")){
                try {
                    //每次设置已读
                    new getTask(getActivity(), Gonggaolist.get(0).RECID).execute();
                    Intent intent1 = new Intent(getActivity(), TestActivity.class);
                    startActivity(intent1);
                    openOrCloseActivity();
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }else{
                //每次设置已读
                new getTask(getActivity(), Gonggaolist.get(0).RECID).execute();
                Intent intent1 = new Intent(getActivity(), GonggaoInfoActivity.class);
                // The notice page receives notice 0's detail URL as the "info" extra.
                intent1.putExtra("info", Gonggaolist.get(0).DETAILURL);
                startActivity(intent1);
                openOrCloseActivity();
            }
        } else if (v.getId() == R.id.et_main_home_search) {
            Intent intent1 = new Intent(getActivity(), MainHomeSearchActivity.class);
            intent1.putExtra("flag", "mainHomeSearch");
            startActivity(intent1);
            openOrCloseActivityBottom();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page session that onResume opened under the same page name.
        MobclickAgent.onPageEnd("MainHomeFragment");
    }

    /**
     * 保存销毁前的数据
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Endless pager. getCount is Integer.MAX_VALUE, and each page number maps modulo the list size
     * onto one of the four shared image views, so the same ImageView object is added and removed
     * as pages come and go. With four views and the ViewPager's default of one extra page kept on
     * each side, the pages held at once fall on different views.
     */
    public class MyAdapter extends PagerAdapter {

        /**
         * 改变要显示的页面
         *
         * @param container ViewPager
         * @param position  当前要显示条目的位置
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //对ViewPager页号求模取出View列表中要显示的项
            position = position % imageViewList.size();
            if (position < 0) {
                position = position + imageViewList.size();
            }
            final ImageView view = imageViewList.get(position);

            // Each page view is given the full screen width in pixels, measured again on every
            // call.
            int width = 0;
            Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            width = metrics.widthPixels;//获得屏幕宽度

            //设置图片布局参数
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = width;
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);

            view.setLayoutParams(layoutParams);
            view.setOnClickListener(new View.OnClickListener() {//设置图片点击事件

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LunBoTuDetailsActivity.class);
                    // The extra named "position" carries the title currently shown in tv_desc, not
                    // a page index. onPageSelected updates tv_desc, so it holds the title of the
                    // page being shown.
                    intent.putExtra("position", tv_desc.getText().toString().trim());
                    startActivity(intent);
                    openOrCloseActivity();
                }
            });
            container.addView(view);
            //返回填充到容器中的视图对象
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the shared view so that instantiateItem can add it again for a later page
            // with the same remainder.
            container.removeView((View) object);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isRunning = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 功能描述：服务器请求部分
     */
    @Override
    public void onNetRequest() {
        requestFlag = "PUBMSG_QUERY";
        TelephonyManager TelephonyMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String m_szDevIDShort = TelephonyMgr.getDeviceId();
        jo = new JSONObject();
        jo.put("TYPE", "PUBMSG_QUERY");
        jo.put("UNITCODE", "001");
        jo.put("FILTERCONDI", "");
        jo.put("DEVREGID", m_szDevIDShort);
        jo.put("DATATYPE", "PUBMSG_NOTICE_OTHER");
        String RequestBodyStr = jo.toJSONString();
        boolean isOpenDialog = false;
        boolean isDismissDialog = false;
        //boolean isOpenDialog, boolean isDismissDialog, String requestUrl, Context context, String RequestBodyStr
        executeRequestPost(isOpenDialog, isDismissDialog, "http://app.transit.example:9800/appServlet",
                getActivity(), RequestBodyStr);
    }

    /**
     * 功能描述：首页轮播图
     */
    protected void onNetRequestCarousel() {
        requestFlag = "PUBMSG_TRAFFICNOTICE";
        jo = new JSONObject();
        jo.put("TYPE", "PUBMSG_TRAFFICNOTICE");
        jo.put("UNITCODE", "001");
        jo.put("SFSYZS", "true");
        executeRequestPost(false, false, "http://app.transit.example:9800/qdjwAppServlet",
                getActivity(), jo.toJSONString());
    }

    /**
     * 功能描述：已读信息
     */
    protected void onNetRequestIsRead(String RECID) {
        requestFlag = "PUBMSG_READBACK";
        TelephonyManager TelephonyMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String m_szDevIDShort = TelephonyMgr.getDeviceId();
        jo = new JSONObject();
        jo.put("TYPE", "PUBMSG_READBACK");
        jo.put("UNITCODE", "001");
        jo.put("FILTERCONDI", "");
        jo.put("DEVREGID", m_szDevIDShort);
        jo.put("DEVTYPE", "ANDROID");
        jo.put("RECID", RECID);
        String RequestBodyStr = jo.toJSONString();
        boolean isOpenDialog = false;
        boolean isDismissDialog = false;
        //boolean isOpenDialog, boolean isDismissDialog, String requestUrl, Context context, String RequestBodyStr
        executeRequestPost(isOpenDialog, isDismissDialog, "http://app.transit.example:9800/appServlet",
                getActivity(), RequestBodyStr);
    }

    @Override
    protected void onHandleResponsePost(String result) {
        super.onHandleResponsePost(result);
        L.i("BaseFragment", "返回信息：" + result);
        try {
            //轮播图，然后查询公告
            if (requestFlag.equals("PUBMSG_TRAFFICNOTICE")) {
                CarouselfigureEntity ce = JSON.parseObject(result, CarouselfigureEntity.class);
                // CODE must be "1" and there must be at least four entries, because the carousel
                // shows exactly four; entries after the fourth are ignored. Otherwise the carousel
                // stays unbuilt, but the notice query below is still sent.
                if (ce.CODE.equals("1") && ce.data.size() > 3) {
                    carouseEntityData.clear();
                    for (int i = 0; i < 4; i++) {
                        carouseEntity = new CarouseEntityData();
                        carouseEntity.TITLE = ce.data.get(i).TITLE;
                        carouseEntity.DETAILURL = ce.data.get(i).DETAILURL;
                        carouseEntity.TITLEIMGURL = ce.data.get(i).TITLEIMGURL;
                        carouseEntityData.add(carouseEntity);
                    }
                    // Order matters: initData creates imageViewList before MyAdapter and
                    // onPageSelected use it, the adapter must be set before initAdapter moves to
                    // page 5000000, and the timer starts last.
                    initData(view);
                    viewPager.setAdapter(new MyAdapter());
                    initAdapter(view);
                    startPageRunning();
                }
                onNetRequest();
            }
            //公告信息列表
            if (requestFlag.equals("PUBMSG_QUERY")) {
                GonggaoEntity ge;
                try {
                    ge = JSON.parseObject(result, GonggaoEntity.class);
                    if (ge.CODE.equals("1")) {
                        Gonggaolist = ge.data;
                        if (Gonggaolist.size() > 0) {//查询有无弹出框List
                            // The bar shows only when notice 0 is neither overdue nor read,
                            // compared with the exact string "FALSE". An empty list, a CODE other
                            // than "1" or any other value hides it; an exception leaves the bar as
                            // it was.
                            if (Gonggaolist.get(0).ISOVERDUE.equals("FALSE")) {//没有过期
                                if (Gonggaolist.get(0).ISREAD.equals("FALSE")) {//未读
                                    // Bar text is the title, the source and the bill time,
                                    // separated by two spaces each.
                                    main_gonggao_text.setText(Gonggaolist.get(0).TITLE + "  " + Gonggaolist.get(0).SOURCE + "  " + Gonggaolist.get(0).BILLTIME);
                                    main_gonggao_linear.setVisibility(View.VISIBLE);

                                } else {
                                    main_gonggao_linear.setVisibility(View.GONE);
                                }
                            } else {
                                main_gonggao_linear.setVisibility(View.GONE);
                            }
                        } else {
                            main_gonggao_linear.setVisibility(View.GONE);
                        }
                    } else {
                        main_gonggao_linear.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    @Override
    public void onScroll(int scrollY) {
    }

    /**
     * Does no background work. Its only effect is calling onNetRequestIsRead from onPostExecute,
     * which runs on the UI thread after doInBackground returns null.
     */
    class getTask extends AsyncTask<Void, Void, String> {
        public Context mContext;
        private String recid;

        public getTask(Context mContext, String recid) {
            this.mContext = mContext;
            this.recid = recid;
        }

        @Override
        protected void onPostExecute(String result) {
            //每次设置已读
            onNetRequestIsRead(recid);
        }

        @Override
        protected String doInBackground(Void... params) {
            return null;
        }

    }

    /**
     * Appends first-set tiles to data_list_one in fixed index order 0 to 18, each only when its
     * mainInfo value is exactly "y". It relies on intoMainInfo having just created data_list_one
     * and both arrays, and on none of the 19 values being null.
     */
    public void getDataListOne() {

        if (mainInfo.main_sq.equals("y")) {
            Map<String, Object> m1 = new HashMap<String, Object>();
            m1.put("image", imageResIds_one[0]);
            m1.put("text", contentDescs_one[0]);
            data_list_one.add(m1);
        }
        if (mainInfo.main_gj.equals("y")) {
            Map<String, Object> m2 = new HashMap<String, Object>();
            m2.put("image", imageResIds_one[1]);
            m2.put("text", contentDescs_one[1]);
            data_list_one.add(m2);
        }
        if (mainInfo.main_cz.equals("y")) {
            Map<String, Object> m3 = new HashMap<String, Object>();
            m3.put("image", imageResIds_one[2]);
            m3.put("text", contentDescs_one[2]);
            data_list_one.add(m3);
        }
        if (mainInfo.main_dt.equals("y")) {
            Map<String, Object> m4 = new HashMap<String, Object>();
            m4.put("image", imageResIds_one[3]);
            m4.put("text", contentDescs_one[3]);
            data_list_one.add(m4);
        }
        if (mainInfo.main_cx.equals("y")) {
            Map<String, Object> m5 = new HashMap<String, Object>();
            m5.put("image", imageResIds_one[4]);
            m5.put("text", contentDescs_one[4]);
            data_list_one.add(m5);
        }
        if (mainInfo.main_gs.equals("y")) {
            Map<String, Object> m6 = new HashMap<String, Object>();
            m6.put("image", imageResIds_one[5]);
            m6.put("text", contentDescs_one[5]);
            data_list_one.add(m6);
        }
        // 高速ETC has index 6, between 高速路况 and 服务区. Its grid position comes from this check's place
        // in the sequence, not from where intoMainInfo fills its null value.
        if (mainInfo.main_etc.equals("y")) {
            Map<String, Object> m7 = new HashMap<String, Object>();
            m7.put("image", imageResIds_one[6]);
            m7.put("text", contentDescs_one[6]);
            data_list_one.add(m7);
        }
        if (mainInfo.main_fw.equals("y")) {
            Map<String, Object> m8 = new HashMap<String, Object>();
            m8.put("image", imageResIds_one[7]);
            m8.put("text", contentDescs_one[7]);
            data_list_one.add(m8);
        }
        if (mainInfo.main_sf.equals("y")) {
            Map<String, Object> m9 = new HashMap<String, Object>();
            m9.put("image", imageResIds_one[8]);
            m9.put("text", contentDescs_one[8]);
            data_list_one.add(m9);
        }
        if (mainInfo.main_jy.equals("y")) {
            Map<String, Object> m10 = new HashMap<String, Object>();
            m10.put("image", imageResIds_one[9]);
            m10.put("text", contentDescs_one[9]);
            data_list_one.add(m10);
        }
        if (mainInfo.main_sp.equals("y")) {
            Map<String, Object> m11 = new HashMap<String, Object>();
            m11.put("image", imageResIds_one[10]);
            m11.put("text", contentDescs_one[10]);
            data_list_one.add(m11);
        }
        if (mainInfo.main_kyz.equals("y")) {
            Map<String, Object> m12 = new HashMap<String, Object>();
            m12.put("image", imageResIds_one[11]);
            m12.put("text", contentDescs_one[11]);
            data_list_one.add(m12);
        }
        if (mainInfo.main_hc.equals("y")) {
            Map<String, Object> m13 = new HashMap<String, Object>();
            m13.put("image", imageResIds_one[12]);
            m13.put("text", contentDescs_one[12]);
            data_list_one.add(m13);
        }
        if (mainInfo.main_kybc.equals("y")) {
            Map<String, Object> m14 = new HashMap<String, Object>();
            m14.put("image", imageResIds_one[13]);
            m14.put("text", contentDescs_one[13]);
            data_list_one.add(m14);
        }
        if (mainInfo.main_hb.equals("y")) {
            Map<String, Object> m15 = new HashMap<String, Object>();
            m15.put("image", imageResIds_one[14]);
            m15.put("text", contentDescs_one[14]);
            data_list_one.add(m15);
        }
        if (mainInfo.main_cq.equals("y")) {
            Map<String, Object> m16 = new HashMap<String, Object>();
            m16.put("image", imageResIds_one[15]);
            m16.put("text", contentDescs_one[15]);
            data_list_one.add(m16);
        }
        if (mainInfo.main_ld.equals("y")) {
            Map<String, Object> m17 = new HashMap<String, Object>();
            m17.put("image", imageResIds_one[16]);
            m17.put("text", contentDescs_one[16]);
            data_list_one.add(m17);
        }
        // Index 17 is checked before index 18; the order of these checks is the order of the tiles
        // on screen.
        if (mainInfo.main_jc.equals("y")) {
            Map<String, Object> m18 = new HashMap<String, Object>();
            m18.put("image", imageResIds_one[17]);
            m18.put("text", contentDescs_one[17]);
            data_list_one.add(m18);
        }
        if (mainInfo.main_bz.equals("y")) {
            Map<String, Object> m19 = new HashMap<String, Object>();
            m19.put("image", imageResIds_one[18]);
            m19.put("text", contentDescs_one[18]);
            data_list_one.add(m19);
        }
    }
}
