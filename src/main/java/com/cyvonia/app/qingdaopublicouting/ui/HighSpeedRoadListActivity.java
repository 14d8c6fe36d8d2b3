/*
 * Loads highway closure and tollgate closure records, narrows them to the highways and tollgates
 * the user picked, and lists them with a status icon on each row. onNetRequest posts the road
 * request; onHandleResponsePost, steered by requestFlag, stores that reply in highwayBeans, then
 * posts the tollgate request and, on its reply, appends to highwayBeans and calls refreshAdapter
 * to filter, sort and bind HighSpeedAdapter. refreshAdapter also copies the usable records into
 * highwayBeansTwo, which onActivityResult filters again into list for HighSpeedTwoAdapter when a
 * new selection comes back, with no new request. A "ROAD_QUERY" reply fills nameList for a second
 * list, and myPoiOverlay draws POI markers on an AMap map.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.HighSpeedLiebiaoAdapter;
import com.cyvonia.app.qingdaopublicouting.custom.PullToRefreshView;
import com.cyvonia.app.qingdaopublicouting.domain.GaosEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GaosuBean;
import com.cyvonia.app.qingdaopublicouting.domain.PSHighwayEntity;
import com.cyvonia.app.qingdaopublicouting.domain.PSHighwayListEntity;
import com.cyvonia.app.qingdaopublicouting.domain.PSTollGateInfoListEntity;
import com.cyvonia.app.qingdaopublicouting.utils.AnimateFirstDisplayListener;
import com.cyvonia.app.qingdaopublicouting.utils.DateUtil;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.N;
import com.cyvonia.app.qingdaopublicouting.utils.S;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 高速详情列表展示
 */
public class HighSpeedRoadListActivity extends BaseActivity {

    /**
     * Passed as the tag argument to the L.i calls in the response handler; its text is not this
     * class name.
     */
    public static final String TAG = "TouristActivity";
    private Button btnBack, btnRight;
    /**
     * lv_tourist_information shows closure rows through HighSpeedAdapter or HighSpeedTwoAdapter,
     * whichever was attached last; lv_tourist_information_right shows route names from nameList.
     */
    private ListView lv_tourist_information, lv_tourist_information_right;
    /**
     * Root view inflated in onCreate; initView finds the left list and the hint text through it,
     * so it must be set before initView runs.
     */
    View view;
    /**
     * adapter reads highwayBeans and twoAdapter reads list. refreshAdapter sets twoAdapter back to
     * null when it reattaches adapter, so a non-null twoAdapter means the filtered view from
     * onActivityResult is on screen.
     */
    private HighSpeedAdapter adapter = null;
    private HighSpeedTwoAdapter twoAdapter = null;
    private HighSpeedLiebiaoAdapter adapterLiebiao = null;
    /**
     * Records picked from highwayBeansTwo by the last selection result. The left-list click
     * handler reads list first whenever it is non-empty, which matches the times
     * HighSpeedTwoAdapter is attached.
     */
    private ArrayList<GaosuBean> list = new ArrayList<GaosuBean>();
    private TextView gaosu_text_tishi;
    /**
     * "one" means the next non-"ROAD_QUERY" reply is the road closure reply; "two" means it is the
     * tollgate reply. The handler sets "two" before posting the tollgate request and sets "one"
     * again after refreshAdapter.
     */
    private String requestFlag = "one";
    /**
     * Working list: the road reply replaces it, the tollgate reply appends to it, and
     * refreshAdapter clears it and refills it with the filtered, sorted records that
     * HighSpeedAdapter shows.
     */
    private ArrayList<GaosuBean> highwayBeans = new ArrayList<GaosuBean>();
    /**
     * Grows in refreshAdapter with every record that has a time and is not "计划管制".
     * onActivityResult filters from it, and pull-to-refresh clears it so a reload does not append
     * the same records twice.
     */
    private ArrayList<GaosuBean> highwayBeansTwo = new ArrayList<GaosuBean>();
    private PopupWindow pop;
    private View popView;
    private Button btn_actionbar_right_caidan_drawable;
    /**
     * Selected highway names (name, name1, name2) and tollgate names (shoufeizhan1..3). "" means
     * no pick. "所有" in name or shoufeizhan1 selects every highway or every tollgate, which decides
     * which branch builds mList.
     */
    private String name = "";
    private String name1 = "";
    private String name2 = "";
    private String shoufeizhan1 = "";
    private String shoufeizhan2 = "";
    private String shoufeizhan3 = "";
    private String typeFlag = "left";
    /**
     * roud and toll are the JSON request bodies that toJson builds for the road and tollgate
     * requests.
     */
    String roud, toll,liebiao;
    private String gaosu_text_tishi_state = "0";
    /**
     * Route names (LXMC) gathered from "ROAD_QUERY" replies and deduplicated in place.
     * HighSpeedLiebiaoAdapter gets this same list object, so changes made in place reach it on the
     * next notifyDataSetChanged.
     */
    private ArrayList<String> nameList=new ArrayList<String>();
    /**
     * Data of the last successful "ROAD_QUERY" reply; it is passed to HighSpeedLiebiaoAdapter when
     * that adapter is first created.
     */
    private ArrayList<PSHighwayListEntity> tiEntity;
    private ArrayList<PSTollGateInfoListEntity> tiEntityTollgate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getLayoutInflater().inflate(R.layout.gaosu_list, null);
        setContentView(view);
        initView();
        initPopupWindow();
    }

    /**
     * 友盟监听
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the literal passed to onPageEnd in onPause, or the two calls
        // will not pair up.
        MobclickAgent.onPageStart("HighSpeedRoadDetailActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    /***
     * 初始化popup
     */
    private void initPopupWindow() {
        //*****************列表查询弹出窗*********
        popView = getLayoutInflater().inflate(R.layout.pop_top_right_gaosu,
                null);
        // The popup sizes itself to its content in both directions and is shown below the menu
        // button in onClick.
        pop = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);//设置PopupWindow可获得焦点  
        pop.setOutsideTouchable(true);
        // A non-null background is what makes the outside-touch and back-key dismissal work on
        // older platform versions. The empty BitmapDrawable is there only for that.
        pop.setBackgroundDrawable(new BitmapDrawable());//设置PopupWindow的背景  
    }

    @Override
    protected void initView() {
        btnBack = (Button) getView(R.id.btn_actionbar_back_gaosu);
        btnBack.setOnClickListener(this);
        btn_actionbar_right_caidan_drawable = (Button) getView(R.id.btn_actionbar_right_caidan_drawable_gaosu);
        btn_actionbar_right_caidan_drawable.setOnClickListener(this);
        lv_tourist_information_right= (ListView) getView(R.id.lv_tourist_information_right);
        // Opens GaosuliebiaoTwoActivity for the tapped route. The position is used as a direct
        // index into nameList, the same list object given to HighSpeedLiebiaoAdapter.
        lv_tourist_information_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent1=new Intent(HighSpeedRoadListActivity.this,GaosuliebiaoTwoActivity.class);
                intent1.putExtra("name",nameList.get(position));
                startActivity(intent1);
                openOrCloseActivity();
            }
        });
        lv_tourist_information = (ListView) view
                .findViewById(R.id.lv_tourist_information);
        // Opens GaosuInfoActivity for the tapped closure. list is read first when non-empty
        // because it is the source of HighSpeedTwoAdapter; otherwise highwayBeans, the source of
        // HighSpeedAdapter. When both are empty the tap does nothing.
        lv_tourist_information.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (list.size() > 0) {
                    Intent intent = new Intent(HighSpeedRoadListActivity.this,
                            GaosuInfoActivity.class);
                    // Extras for the detail screen: record id, closure type (FBLX), highway name,
                    // reporting unit, latitude and longitude, traffic mode (GZFS) and reason
                    // (GZYY).
                    intent.putExtra("RECID", list.get(position).RECID);
                    intent.putExtra("CLOSETYPE", list.get(position).FBLX);
                    intent.putExtra("GSMC", list.get(position).GSMC);
                    intent.putExtra("BSDW", list.get(position).BSDW);
                    intent.putExtra("WD", list.get(position).SFZWDZB);
                    intent.putExtra("JD", list.get(position).SFZJDZB);
                    intent.putExtra("FS", list.get(position).GZFS);//通行方式
                    intent.putExtra("YY", list.get(position).GZYY);//原因
                    // The literal text "null" is treated the same as empty. A record with no
                    // tollgate name gets a stake range, e.g. QDZH "12" and ZDZH "30" give
                    // "从12公里处,到30公里处". A tollgate record gets its name, a newline and GSBH.
                    if (list.get(position).SFZMC.equals("")
                            || list.get(position).SFZMC.equals("null")) {
                        intent.putExtra("ZH", "从" + list.get(position).QDZH
                                + "公里处," + "到" + list.get(position).ZDZH
                                + "公里处");
                    } else {
                        intent.putExtra("ZH", list.get(position).SFZMC + "\n"
                                + list.get(position).GSBH);
                    }
                    startActivity(intent);
                    openOrCloseActivity();
                } else if (highwayBeans.size() > 0) {
                    Intent intent = new Intent(HighSpeedRoadListActivity.this,
                            GaosuInfoActivity.class);
                    intent.putExtra("RECID", highwayBeans.get(position).RECID);
                    intent.putExtra("CLOSETYPE", highwayBeans.get(position).FBLX);//计划管制、管制解除、实际管制
                    intent.putExtra("GSMC", highwayBeans.get(position).GSMC);//高速名称
                    intent.putExtra("BSDW", highwayBeans.get(position).BSDW);//报送单位
                    intent.putExtra("WD", highwayBeans.get(position).SFZWDZB);//纬度
                    intent.putExtra("JD", highwayBeans.get(position).SFZJDZB);//经度
                    intent.putExtra("FS", highwayBeans.get(position).GZFS);//通行方式
                    intent.putExtra("YY", highwayBeans.get(position).GZYY);//原因
                    if (highwayBeans.get(position).SFZMC.equals("")
                            || highwayBeans.get(position).SFZMC.equals("null")) {
                        intent.putExtra("ZH",
                                "从" + highwayBeans.get(position).QDZH + "公里处,"
                                        + "到" + highwayBeans.get(position).ZDZH
                                        + "公里处");
                    } else {
                        intent.putExtra("ZH", highwayBeans.get(position).SFZMC + "\n"
                                + highwayBeans.get(position).GSBH);
                    }
                    startActivity(intent);
                    openOrCloseActivity();
                }
            }
        });
        gaosu_text_tishi = (TextView) view.findViewById(R.id.gaosu_text_tishi);
        // Reads the stored selection through S and turns null or the literal "null" into "", so
        // the .equals calls on these fields in refreshAdapter do not hit null. An exception stops
        // the block, and later fields keep their "" defaults.
        try {
            name = S.getGaosuName();
            name1 = S.getGaosuNameOne();
            name2 = S.getGaosuNameTwo();

            shoufeizhan1 = S.getShoufeiName();
            shoufeizhan2 = S.getShoufeiNameOne();
            shoufeizhan3 = S.getShoufeiNameTwo();
            if (name == null || name.equals("null")) {
                name = "";
            }
            if (name1 == null || name1.equals("null")) {
                name1 = "";
            }
            if (name2 == null || name2.equals("null")) {
                name2 = "";
            }
            if (shoufeizhan1 == null || shoufeizhan1.equals("null")) {
                shoufeizhan1 = "";
            }
            if (shoufeizhan2 == null || shoufeizhan2.equals("null")) {
                shoufeizhan2 = "";
            }
            if (shoufeizhan3 == null || shoufeizhan3.equals("null")) {
                shoufeizhan3 = "";
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // requestFlag starts as "one", so the first load begins here with the road request.
        if (requestFlag.equals("one")) {
            onNetRequest();
        }
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.bus_main_info_pull_refresh);
        // Pull-to-refresh clears both lists and notifies the adapter so no row is drawn from
        // cleared data. It then resets requestFlag so the reply chain starts again at the road
        // stage.
        mPullToRefreshView
                .setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        highwayBeans.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // highwayBeansTwo is only ever appended to in refreshAdapter, so it must
                        // be emptied here or every refresh would add the same records again.
                        highwayBeansTwo.clear();
                        requestFlag = "one";
                        onNetRequest();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back_gaosu:
                finish();
                openOrCloseActivity();
                break;
            case R.id.btn_actionbar_right_caidan_drawable_gaosu:
                // A second tap on the menu button while the popup is open closes it instead of
                // opening it again.
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    pop.showAsDropDown(v);
                    LinearLayout gaosu_dingzhi = (LinearLayout) popView
                            .findViewById(R.id.gaosu_dingzhi);
                    // The customise row opens GaosuDingZhiActivity for a result. onActivityResult
                    // acts on a resultCode of 1 coming back from it.
                    gaosu_dingzhi.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            pop.dismiss();
                            Intent intent = new Intent(
                                    HighSpeedRoadListActivity.this,
                                    GaosuDingZhiActivity.class);
                            // Request code 1 is sent, but onActivityResult checks resultCode and
                            // not requestCode.
                            startActivityForResult(intent, 1);
                            openOrCloseActivity();
                        }
                    });
                    LinearLayout gaosu_lishi = (LinearLayout) popView
                            .findViewById(R.id.gaosu_lishi);
                    // The history row opens GaosuSelectActivity without asking for a result.
                    gaosu_lishi.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            pop.dismiss();
                            Intent intent = new Intent(
                                    HighSpeedRoadListActivity.this,
                                    GaosuSelectActivity.class);
                            startActivity(intent);
                            openOrCloseActivity();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeInput();
        openOrCloseActivity();
    }

    @Override
    protected void onNetRequest() {
        toJson();
        if (N.checkNet(this)) {
            executeRequestPost("MOTORWAY_CLOSENEW", true,
                    true, "http://app.highway-service.example:9800/AppServlet", this, roud);

        } else {
            com.cyvonia.app.qingdaopublicouting.utils.T.showLong(this, getString(R.string.http_is_null));
        }
    }

    /**
     * 去除ArrayList中重复字符串的方法
     *
     * @param list
     */
    public static List<String> removeDuplicate(ArrayList<String> list) {
        Set set = new LinkedHashSet<String>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    @Override
    protected void onHandleResponsePost(String servletFlag, String str) {
        super.onHandleResponsePost(servletFlag, str);
        try {
            // A success CODE of "1" appends every LXMC to nameList, which is not cleared first.
            // The list is then deduplicated so repeated replies do not show a name twice, and the
            // right list is refreshed.
            if (servletFlag.equals("ROAD_QUERY")) {
                PSHighwayEntity psHighwayEntity = JSONObject.parseObject(str, PSHighwayEntity.class);
                if (psHighwayEntity.CODE.equals("1")) {
                    L.i(TAG, "路况列表返回结果" + str);
                    tiEntity=psHighwayEntity.data;
                    if (tiEntity != null && tiEntity.size() > 0) {
                        for (int i=0;i<tiEntity.size();i++){
                            nameList.add(tiEntity.get(i).LXMC);
                        }
                        removeDuplicate(nameList);
                        refreshAdapterLiebiao();
                    }
                }
            }else if (requestFlag.equals("one")) {
                // Road stage. The reply replaces highwayBeans, and a null data gives an empty list
                // so the tollgate stage can append. If MSG or CODE do not match, highwayBeans
                // keeps what it had and the tollgate request is still sent.
                GaosEntity gaosEntity = JSONObject.parseObject(str,
                        GaosEntity.class);
                if (gaosEntity.MSG.equals("成功") && gaosEntity.CODE.equals("1")) {

                    highwayBeans = gaosEntity.data != null ? gaosEntity.data : new ArrayList<GaosuBean>();
                    if (highwayBeans == null || highwayBeans.size() <= 0) {
                        L.i(TAG, "返回数据为 null 高速路况");
                    }
                } else {
                    L.i(TAG, "返回数据为 null 高速路况");
                }
                L.i(TAG, "路况返回结果" + str);

                // The flag changes before the post so that the tollgate reply is routed to the
                // "two" branch.
                requestFlag = "two";
                executeRequestPost("TOLLGATE_CLOSE", false,
                        true, "http://app.highway-service.example:9800/AppServlet", this, toll);

            } else if (requestFlag.equals("two")) {
                // Tollgate stage: appends the reply's records to highwayBeans. A null data field
                // throws here; the catch then skips refreshAdapter and requestFlag stays "two".
                GaosEntity gaosEntity = JSONObject.parseObject(str,
                        GaosEntity.class);
                if (gaosEntity.MSG.equals("成功") && gaosEntity.CODE.equals("1")) {
                    for (int i = 0; i < gaosEntity.data.size(); i++) {
                        highwayBeans.add(gaosEntity.data.get(i));
                    }
                    if (highwayBeans == null || highwayBeans.size() <= 0) {
                        L.i(TAG, "返回数据为 null 高速路况");
                    }
                } else {
                    L.i(TAG, "返回数据为 null 高速路况");
                }
                L.i("highwayBeans.size: ", highwayBeans.size() + "");
                L.i(TAG, "收费站返回结果" + str);
                // Filtering and display run only after both replies are in. The reset to "one"
                // lets the next onNetRequest start the chain again.
                refreshAdapter();
                requestFlag = "one";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void refreshAdapterLiebiao() {
        // The first call creates the adapter over nameList and tiEntity and binds the right list;
        // later calls only notify, relying on nameList being changed in place.
        if (adapterLiebiao == null) {
            imageLoader = ImageLoader.getInstance();
            animateFirstListener = new AnimateFirstDisplayListener();
            //此处显示数据
            adapterLiebiao = new HighSpeedLiebiaoAdapter(nameList,HighSpeedRoadListActivity.this,tiEntity);
            //为列表添加适配器
            lv_tourist_information_right.setAdapter(adapterLiebiao);
        } else {
            adapterLiebiao.notifyDataSetChanged();
        }
    }
    /**
     * Pipeline: drop records with no time and sort them newest first; copy the non-"计划管制" records
     * into highwayBeansTwo; rebuild highwayBeans from those by the current selection; sort
     * closures ahead of lifted or normal records; bind HighSpeedAdapter or show the hint. If
     * highwayBeans is empty on entry, only the hint and a short T message follow.
     */
    private void refreshAdapter() {
        if (highwayBeans.size() > 0) {
            for (int i = 0; i < highwayBeans.size(); i++) {
                // After a removal the index steps back, so the element that moved into slot i is
                // checked too. Example: [a(null), b(null), c] removes a, checks b at index 0
                // again, removes it, then keeps c.
                if (highwayBeans.get(i).GZFSSJ.equals("null")) {
                    highwayBeans.remove(i);
                    i--;
                }
            }
            // date2.compareTo(date1) puts the later GZFSSJ first. The times are parsed by
            // DateUtil.stringToDateTwo.
            Collections.sort(highwayBeans, new Comparator<GaosuBean>() {
                @Override
                public int compare(GaosuBean lhs, GaosuBean rhs) {
                    Date date1 = DateUtil
                            .stringToDateTwo(lhs.GZFSSJ);
                    Date date2 = DateUtil
                            .stringToDateTwo(rhs.GZFSSJ);
                    // 按时间降序
                    return date2.compareTo(date1);
                }
            });
        }
        if (highwayBeans.size() > 0) {
            for (int i = 0; i < highwayBeans.size(); i++) {
                // Records of type "计划管制" go no further than this point, so neither this path nor
                // onActivityResult ever shows them.
                if (!highwayBeans.get(i).GZFSSJ.equals("null")
                        && !highwayBeans.get(i).FBLX.equals("计划管制")) {
                    highwayBeansTwo.add(highwayBeans.get(i));
                }
            }
            // highwayBeans is emptied here so the selection filters below can rebuild it from
            // highwayBeansTwo.
            highwayBeans.clear();
            // mList holds the names to match. With name "所有" it holds the tollgate picks; with
            // shoufeizhan1 "所有" the highway picks; with neither it holds both; with both it stays
            // empty. Example: name "G1", name1 and name2 "", shoufeizhan1 "所有" gives ["G1"].
            List<String> mList = new ArrayList<String>();
            mList.clear();
            if (name.equals("所有") && !shoufeizhan1.equals("所有")) {
                if (!shoufeizhan1.equals("")) {
                    mList.add(shoufeizhan1);
                }
                if (!shoufeizhan2.equals("")) {
                    mList.add(shoufeizhan2);
                }
                if (!shoufeizhan3.equals("")) {
                    mList.add(shoufeizhan3);
                }
            } else if (!name.equals("所有") && shoufeizhan1.equals("所有")) {
                if (!name.equals("")) {
                    mList.add(name);
                }
                if (!name1.equals("")) {
                    mList.add(name1);
                }
                if (!name2.equals("")) {
                    mList.add(name2);
                }
            } else if (!name.equals("所有") && !shoufeizhan1.equals("所有")) {

                if (!name.equals("")) {
                    mList.add(name);
                }
                if (!name1.equals("")) {
                    mList.add(name1);
                }
                if (!name2.equals("")) {
                    mList.add(name2);
                }
                if (!shoufeizhan1.equals("")) {
                    mList.add(shoufeizhan1);
                }
                if (!shoufeizhan2.equals("")) {
                    mList.add(shoufeizhan2);
                }
                if (!shoufeizhan3.equals("")) {
                    mList.add(shoufeizhan3);
                }
            }
            // With every highway selected, all records in highwayBeansTwo are shown and the
            // tollgate picks play no part.
            if (name.equals("所有")) {
                for (int i = 0; i < highwayBeansTwo.size(); i++) {
                    highwayBeans.add(highwayBeansTwo.get(i));
                }
            } else {
                // With every tollgate selected, all tollgate records (non-empty SFZMC) come first,
                // then the road-section records (empty SFZMC) of the chosen highways. Example:
                // mList ["G1"]; A{G1, ""}, B{G2, "X"}, C{G2, ""} gives [B, A], and C is left out.
                if (shoufeizhan1.equals("所有") && mList.size() > 0) {
                    if (shoufeizhan1.equals("所有")) {
                        for (int i = 0; i < highwayBeansTwo.size(); i++) {
                            if (!highwayBeansTwo.get(i).SFZMC.equals("")) {
                                highwayBeans.add(highwayBeansTwo.get(i));
                            }
                        }
                    }
                    for (int i = 0; i < mList.size(); i++) {
                        for (int j = 0; j < highwayBeansTwo.size(); j++) {
                            if (highwayBeansTwo.get(j).GSMC.equals(mList
                                    .get(i))
                                    && highwayBeansTwo.get(j).SFZMC.equals("")) {
                                highwayBeans.add(highwayBeansTwo.get(j));
                            }
                        }
                    }

                } else if (mList.size() > 0) {
                    for (int i = 0; i < mList.size(); i++) {
                        for (int j = 0; j < highwayBeansTwo.size(); j++) {
                            if (highwayBeansTwo.get(j).GSMC.equals(mList
                                    .get(i))) {
                                highwayBeans.add(highwayBeansTwo.get(j));
                            }
                            if (highwayBeansTwo.get(j).SFZMC.equals(mList
                                    .get(i))
                                    && !highwayBeansTwo.get(j).SFZMC.equals("")) {
                                // "y" means no record with this tollgate name has been added yet;
                                // the scan over highwayBeans sets it to "n" on the first match.
                                String string = "y";
                                if (highwayBeans.size() > 0) {
                                    for (int k = 0; k < highwayBeans.size(); k++) {
                                        if (!highwayBeans.get(k).SFZMC.equals("")) {
                                            if (highwayBeans.get(k).SFZMC
                                                    .equals(mList.get(i))) {
                                                string = "n";
                                            }
                                        }
                                    }
                                }
                                if (string.equals("y")) {
                                    highwayBeans.add(highwayBeansTwo.get(j));
                                }
                            }
                        }
                    }
                    // The nested loops group records by the order of mList, so the newest-first
                    // order is restored here.
                    if (highwayBeans.size() > 0) {
                        Collections.sort(highwayBeans, new Comparator<GaosuBean>() {
                            @Override
                            public int compare(GaosuBean lhs, GaosuBean rhs) {
                                Date date1 = DateUtil
                                        .stringToDateTwo(lhs.GZFSSJ);
                                Date date2 = DateUtil
                                        .stringToDateTwo(rhs.GZFSSJ);
                                // 按时间降序
                                return date2.compareTo(date1);
                            }
                        });
                    }
                } else {
                    for (int i = 0; i < highwayBeansTwo.size(); i++) {
                        highwayBeans.add(highwayBeansTwo.get(i));
                    }
                }
            }
            // This last sort compares the FBLX of both sides; entries whose FBLX is "管制解除" or "正常"
            // go after the others. Lifted or normal entries are pushed below active closures.
            if (highwayBeans.size() > 0) {
                // Collections.sort is stable, so records of the same rank keep the newest-first
                // order from the earlier time sorts.
                Collections.sort(highwayBeans, new Comparator<GaosuBean>() {
                    @Override
                    public int compare(GaosuBean lhs, GaosuBean rhs) {

                        String str1 = lhs.FBLX;
                        String str2 = rhs.FBLX;
                        int rank1 = (str1.equals("管制解除") || str1.equals("正常")) ? 1 : 0;
                        int rank2 = (str2.equals("管制解除") || str2.equals("正常")) ? 1 : 0;
                        return rank1 - rank2;
                    }
                });
                // The adapter is reattached when none exists yet or the filtered view is showing.
                // list is cleared so the click handler falls back to highwayBeans. Otherwise the
                // bound adapter only needs a notify.
                if (adapter == null || twoAdapter != null) {
                    if (adapter == null) {
                        adapter = new HighSpeedAdapter();
                    }
                    twoAdapter = null;
                    list.clear();
                    lv_tourist_information.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                gaosu_text_tishi.setVisibility(View.GONE);
            } else {
                // Filtering left nothing, so the hint replaces the list and says no closures exist
                // for the custom highways.
                gaosu_text_tishi.setVisibility(View.VISIBLE);
                gaosu_text_tishi.setText("定制高速暂无封闭信息。");
            }
        } else {
            // On empty input the hint text is only set when a specific highway is chosen;
            // otherwise the hint keeps whatever text it already had.
            if (!name.equals("") && !name.equals("所有")) {
                gaosu_text_tishi.setText("定制高速暂无封闭信息。");
            }
            gaosu_text_tishi.setVisibility(View.VISIBLE);
            com.cyvonia.app.qingdaopublicouting.utils.T.showShort(HighSpeedRoadListActivity.this, "暂无封闭信息");
        }
    }

    /**
     * Builds both request bodies with the same UNITCODE and CLOSETYPE "ALL", and with GSMC (and
     * SFZMC) empty. Narrowing to the user's picks is done afterwards in refreshAdapter and
     * onActivityResult.
     */
    private void toJson() {
        //新路况
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "MOTORWAY_CLOSENEW");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("GSMC", "");
        jsonObject.put("CLOSETYPE", "ALL");
        roud = jsonObject.toJSONString();
        L.i("MOTORWAY_CLOSENEW", roud);
        //新收费站
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "TOLLGATE_CLOSENEW");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("GSMC", "");
        jsonObject.put("SFZMC", "");
        jsonObject.put("CLOSETYPE", "ALL");
        toll = jsonObject.toJSONString();
        L.i("TOLLGATE_CLOSENEW", toll);
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            typeFlag = "left";
            // The left list and the pull view are made visible again, because an earlier empty
            // result may have hidden them.
            mPullToRefreshView.setVisibility(View.VISIBLE);
            lv_tourist_information.setVisibility(View.VISIBLE);
            lv_tourist_information_right.setVisibility(View.GONE);
            try {
                // list is rebuilt from scratch on every result, so an earlier selection leaves
                // nothing behind.
                list.clear();
                name = data.getStringExtra("name");// 高速
                name1 = data.getStringExtra("name1");// 高速1
                name2 = data.getStringExtra("name2");// 高速2
                shoufeizhan1 = data.getStringExtra("shoufeizhan1");
                shoufeizhan2 = data.getStringExtra("shoufeizhan2");
                shoufeizhan3 = data.getStringExtra("shoufeizhan3");

                List<String> mList = new ArrayList<String>();
                mList.clear();
                if (name.equals("所有") && !shoufeizhan1.equals("所有")) {
                    if (!shoufeizhan1.equals("")) {
                        mList.add(shoufeizhan1);
                    }
                    if (!shoufeizhan2.equals("")) {
                        mList.add(shoufeizhan2);
                    }
                    if (!shoufeizhan3.equals("")) {
                        mList.add(shoufeizhan3);
                    }
                } else if (!name.equals("所有") && shoufeizhan1.equals("所有")) {
                    if (!name.equals("")) {
                        mList.add(name);
                    }
                    if (!name1.equals("")) {
                        mList.add(name1);
                    }
                    if (!name2.equals("")) {
                        mList.add(name2);
                    }
                } else if (!name.equals("所有") && !shoufeizhan1.equals("所有")) {

                    if (!name.equals("")) {
                        mList.add(name);
                    }
                    if (!name1.equals("")) {
                        mList.add(name1);
                    }
                    if (!name2.equals("")) {
                        mList.add(name2);
                    }
                    if (!shoufeizhan1.equals("")) {
                        mList.add(shoufeizhan1);
                    }
                    if (!shoufeizhan2.equals("")) {
                        mList.add(shoufeizhan2);
                    }
                    if (!shoufeizhan3.equals("")) {
                        mList.add(shoufeizhan3);
                    }
                }
                L.i("----------mList.size", mList.size() + "---");
                S.setGaosuName(name, name1, name2);
                S.setShoufeiName(shoufeizhan1, shoufeizhan2,
                        shoufeizhan3);
                // highwayBeansTwo is filled only by refreshAdapter, so before the first full load
                // there is nothing to filter and the empty-state branch below runs.
                if (highwayBeansTwo.size() > 0) {
                    if (name.equals("所有")) {
                        for (int i = 0; i < highwayBeansTwo.size(); i++) {
                            list.add(highwayBeansTwo.get(i));
                        }
                    } else {
                        // Same three selection cases as in refreshAdapter, writing into list:
                        // every tollgate plus the chosen highways' road sections, specific picks
                        // with one record per tollgate name, or everything when mList is empty.
                        if (shoufeizhan1.equals("所有") && mList.size() > 0) {
                            if (shoufeizhan1.equals("所有")) {
                                for (int i = 0; i < highwayBeansTwo.size(); i++) {
                                    if (!highwayBeansTwo.get(i).SFZMC.equals("")) {
                                        list.add(highwayBeansTwo.get(i));
                                    }
                                }
                            }
                            for (int i = 0; i < mList.size(); i++) {
                                for (int j = 0; j < highwayBeansTwo.size(); j++) {
                                    if (highwayBeansTwo.get(j).GSMC
                                            .equals(mList.get(i))
                                            && highwayBeansTwo.get(j).SFZMC
                                            .equals("")) {
                                        list.add(highwayBeansTwo.get(j));
                                    }
                                }
                            }

                        } else if (mList.size() > 0) {
                            for (int i = 0; i < mList.size(); i++) {
                                for (int j = 0; j < highwayBeansTwo.size(); j++) {
                                    if (highwayBeansTwo.get(j).GSMC.equals(mList
                                            .get(i))) {
                                        list.add(highwayBeansTwo.get(j));
                                    }
                                    if (highwayBeansTwo.get(j).SFZMC.equals(mList
                                            .get(i))
                                            && !highwayBeansTwo.get(j).SFZMC
                                            .equals("")) {
                                        String string = "y";
                                        if (list.size() > 0) {
                                            for (int k = 0; k < list.size(); k++) {
                                                if (!list.get(k).SFZMC
                                                        .equals("")) {
                                                    if (list.get(k).SFZMC
                                                            .equals(mList.get(i))) {
                                                        string = "n";
                                                    }
                                                }
                                            }
                                        }
                                        if (string.equals("y")) {
                                            list.add(highwayBeansTwo.get(j));
                                        }
                                    }
                                }
                            }
                            // The nested loops group records by mList order, so newest first is
                            // restored here.
                            if (list.size() > 0) {
                                Collections.sort(list, new Comparator<GaosuBean>() {
                                    @Override
                                    public int compare(GaosuBean lhs, GaosuBean rhs) {
                                        Date date1 = DateUtil
                                                .stringToDateTwo(lhs.GZFSSJ);
                                        Date date2 = DateUtil
                                                .stringToDateTwo(rhs.GZFSSJ);
                                        // 按时间降序
                                        return date2.compareTo(date1);
                                    }
                                });
                            }
                        } else {
                            for (int i = 0; i < highwayBeansTwo.size(); i++) {
                                list.add(highwayBeansTwo.get(i));
                            }
                        }
                    }
                    if (list.size() > 0) {
                        // Stable sort: active closures go ahead of "管制解除" and "正常" records, and
                        // within each group the time order is kept.
                        Collections.sort(list, new Comparator<GaosuBean>() {
                            @Override
                            public int compare(GaosuBean lhs, GaosuBean rhs) {
                                String str1 = lhs.FBLX;
                                String str2 = rhs.FBLX;
                                int rank1 = (str1.equals("管制解除") || str1.equals("正常")) ? 1 : 0;
                                int rank2 = (str2.equals("管制解除") || str2.equals("正常")) ? 1 : 0;
                                return rank1 - rank2;
                            }
                        });
                        // The first time, HighSpeedAdapter is detached and a new
                        // HighSpeedTwoAdapter is bound. After refreshAdapter has set twoAdapter to
                        // null, the next result creates a new one.
                        if (twoAdapter == null) {
                            lv_tourist_information.setAdapter(null);
                            twoAdapter = new HighSpeedTwoAdapter();
                            lv_tourist_information.setAdapter(twoAdapter);
                        } else {
                            twoAdapter.notifyDataSetChanged();
                        }
                        gaosu_text_tishi_state = "0";
                        gaosu_text_tishi.setVisibility(View.GONE);
                        lv_tourist_information.setVisibility(View.VISIBLE);
                        mPullToRefreshView.setVisibility(view.VISIBLE);
                    } else {
                        // Nothing matched, so the list and pull view are hidden until the next
                        // result. The hint names the city highways when no highway or "所有" is
                        // chosen, and the custom highways otherwise.
                        lv_tourist_information.setVisibility(View.GONE);
                        mPullToRefreshView.setVisibility(View.GONE);
                        gaosu_text_tishi.setVisibility(View.VISIBLE);
                        if (name.equals("") || name.equals("所有")) {
                            gaosu_text_tishi.setText("青岛市区高速暂无封闭信息。");
                        } else {
                            gaosu_text_tishi.setText("定制高速暂无封闭信息。");
                        }
                    }
                } else {
                    // No data has loaded yet: the hint and a short T message are shown, and the
                    // list and pull view are hidden.
                    gaosu_text_tishi.setVisibility(View.VISIBLE);
                    lv_tourist_information.setVisibility(View.GONE);
                    mPullToRefreshView.setVisibility(View.GONE);
                    com.cyvonia.app.qingdaopublicouting.utils.T.showShort(HighSpeedRoadListActivity.this, "无封闭信息");
                    if (name.equals("") || name.equals("所有")) {
                        gaosu_text_tishi.setText("青岛市区高速暂无封闭信息。");
                    } else {
                        gaosu_text_tishi.setText("定制高速暂无封闭信息。");
                    }
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same page name.
        MobclickAgent.onPageEnd("HighSpeedRoadDetailActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Reads highwayBeans directly on every call, so after refreshAdapter changes that list a
     * notify or a new setAdapter is needed before rows can match it.
     */
    public class HighSpeedAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return highwayBeans.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return highwayBeans.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Standard holder pattern: a row is inflated and its views are looked up once, then
            // the holder kept in the tag is reused for recycled rows.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(HighSpeedRoadListActivity.this,
                        R.layout.adapter_high_speed_firstlayout, null);
                viewHolder.high_speed_firstlayout_gsmc = (TextView) convertView
                        .findViewById(R.id.high_speed_firstlayout_gsmc);
                viewHolder.high_speed_firstlayout_zh = (TextView) convertView
                        .findViewById(R.id.high_speed_firstlayout_zh);
                viewHolder.high_speed_firstlayout_yy = (TextView) convertView
                        .findViewById(R.id.high_speed_firstlayout_yy);
                viewHolder.high_speed_firstlayout_sj = (TextView) convertView
                        .findViewById(R.id.high_speed_firstlayout_sj);
                viewHolder.gaosu_laba = (ImageView) convertView
                        .findViewById(R.id.gaosu_laba);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Any exception while filling a row is caught, and a recycled row then keeps the text
            // and icon it last showed.
            try {
                GaosuBean gaosuBean = (GaosuBean) getItem(position);
                if (gaosuBean != null) {
                    String gaosu = "";
                    // The literal "null" in GSMC, GZYY, GZFSSJ or GZFS is shown as an empty
                    // string.
                    if (gaosuBean.GSMC.equals("null")) {
                        gaosu = "";
                    } else {
                        gaosu = gaosuBean.GSMC;
                    }

                    String qishil = gaosuBean.QDZH;
                    String zhongdian = gaosuBean.ZDZH;
                    String yuanyin = "";
                    if (gaosuBean.GZYY.equals("null")) {
                        yuanyin = "";
                    } else {
                        yuanyin = gaosuBean.GZYY;
                    }
                    String zhiliupian = "";
                    if (gaosuBean.GZFSSJ.equals("null")) {
                        zhiliupian = "";
                    } else {
                        zhiliupian = gaosuBean.GZFSSJ;
                    }
                    String sfzlx = gaosuBean.SFZMC;
                    String gzcd = gaosuBean.GZCD;
                    String gspd = gaosuBean.FBLX;
                    String yuanyin_ = gaosuBean.GZFS;
                    if (yuanyin_.equals("null")) {
                        yuanyin_ = "";
                    }
                    // Icon and status text come from FBLX. "管制解除" or "正常" give the yellow icon and
                    // "限行" when GZFS is "车辆限制通行", else the green icon and "开通". For any FBLX not
                    // handled below, neither is set, so a recycled row keeps its old values.
                    if (gspd.equals("管制解除") || gspd.equals("正常")) {
                        if (yuanyin_.equals("车辆限制通行")) {
                            Drawable drawable = getResources().getDrawable(R.drawable.huang_deng);
                            viewHolder.gaosu_laba.setBackgroundDrawable(drawable);
                            viewHolder.high_speed_firstlayout_yy.setText(zhiliupian + "限行");
                        } else {
                            Drawable drawable = getResources().getDrawable(R.drawable.lv_deng);
                            viewHolder.gaosu_laba.setBackgroundDrawable(drawable);
                            viewHolder.high_speed_firstlayout_yy.setText(zhiliupian + "开通");
                        }
                    } else if (gspd.equals("实际管制") || gspd.equals("计划管制")) {
                        if (yuanyin.equals("道路施工")) {
                            Drawable drawable = getResources().getDrawable(R.drawable.shigong_deng);
                            viewHolder.gaosu_laba.setBackgroundDrawable(drawable);
                            viewHolder.high_speed_firstlayout_yy.setText(zhiliupian + "封闭");
                        } else {
                            if (yuanyin_.equals("车辆限制通行")) {
                                Drawable drawable = getResources().getDrawable(R.drawable.huang_deng);
                                viewHolder.gaosu_laba.setBackgroundDrawable(drawable);
                                viewHolder.high_speed_firstlayout_yy.setText(zhiliupian + "限行");
                            } else {
                                Drawable drawable = getResources().getDrawable(R.drawable.red_deng);
                                viewHolder.gaosu_laba.setBackgroundDrawable(drawable);
                                viewHolder.high_speed_firstlayout_yy.setText(zhiliupian + "封闭");
                            }
                        }


                    } else if (gspd.equals("拥堵")) {
                        Drawable drawable = getResources().getDrawable(R.drawable.huang_deng);
                        viewHolder.gaosu_laba.setBackgroundDrawable(drawable);
                        viewHolder.high_speed_firstlayout_yy.setText(zhiliupian + "拥堵");
                    }
                    // The three port highway names lose their leading "青岛", e.g. "青岛前湾港1号疏港高速"
                    // becomes "前湾港1号疏港高速".
                    if (gaosu
                            .equals("青岛前湾港1号疏港高速")) {
                        gaosu = "前湾港1号疏港高速";
                    } else if (gaosu
                            .equals("青岛前湾港2号疏港高速")) {
                        gaosu = "前湾港2号疏港高速";
                    } else if (gaosu.equals("青岛前湾港3号疏港高速")) {
                        gaosu = "前湾港3号疏港高速";
                    }
                    // A tollgate record (empty QDZH, non-empty SFZMC) shows the highway and
                    // tollgate name. Any other record shows a stake range, e.g. "G1    12到30公里处".
                    if (gaosuBean.QDZH.equals("") && !gaosuBean.SFZMC.equals("")) {
                        viewHolder.high_speed_firstlayout_gsmc.setText(gaosu
                                + "    " + sfzlx);
                    } else {
                        viewHolder.high_speed_firstlayout_gsmc.setText(gaosu
                                + "    " + qishil + "到" + zhongdian + "公里处");
                    }
                    // The zh line is hidden. The sj line joins reason and traffic mode, e.g. GZYY
                    // "道路施工" and an empty GZFS give "道路施工，".
                    viewHolder.high_speed_firstlayout_zh.setVisibility(View.GONE);
                    viewHolder.high_speed_firstlayout_sj.setText(yuanyin + "，"
                            + yuanyin_);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        public class ViewHolder {
            TextView high_speed_firstlayout_gsmc;
            TextView high_speed_firstlayout_zh;
            TextView high_speed_firstlayout_sj, high_speed_firstlayout_yy;
            ImageView gaosu_laba;

        }

    }

    /**
     * Renders list, the selection-filtered records, with the same row layout and rules as
     * HighSpeedAdapter. It differs in two ways: only "实际管制" takes the closure branch, and
     * congestion text starts with "于". Records of type "计划管制" never reach list, because
     * highwayBeansTwo leaves them out.
     */
    public class HighSpeedTwoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Same holder reuse as HighSpeedAdapter: views are looked up once per inflated row and
            // then read from the tag.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(HighSpeedRoadListActivity.this,
                        R.layout.adapter_high_speed_firstlayout, null);
                viewHolder.high_speed_firstlayout_gsmc = (TextView) convertView
                        .findViewById(R.id.high_speed_firstlayout_gsmc);
                viewHolder.high_speed_firstlayout_zh = (TextView) convertView
                        .findViewById(R.id.high_speed_firstlayout_zh);
                viewHolder.high_speed_firstlayout_yy = (TextView) convertView
                        .findViewById(R.id.high_speed_firstlayout_yy);
                viewHolder.high_speed_firstlayout_sj = (TextView) convertView
                        .findViewById(R.id.high_speed_firstlayout_sj);
                viewHolder.gaosu_laba = (ImageView) convertView
                        .findViewById(R.id.gaosu_laba);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                GaosuBean gaosuBean = (GaosuBean) getItem(position);
                if (gaosuBean != null) {
                    String gaosu = "";
                    if (gaosuBean.GSMC.equals("null")) {
                        gaosu = "";
                    } else {
                        gaosu = gaosuBean.GSMC;
                    }

                    String qishil = gaosuBean.QDZH;
                    String zhongdian = gaosuBean.ZDZH;
                    String yuanyin = "";
                    if (gaosuBean.GZYY.equals("null")) {
                        yuanyin = "";
                    } else {
                        yuanyin = gaosuBean.GZYY;
                    }
                    String zhiliupian = "";
                    if (gaosuBean.GZFSSJ.equals("null")) {
                        zhiliupian = "";
                    } else {
                        zhiliupian = gaosuBean.GZFSSJ;
                    }
                    String sfzlx = gaosuBean.SFZMC;
                    String sfzbh = gaosuBean.SFZBH;
                    String gzcd = gaosuBean.GZCD;
                    String gspd = gaosuBean.FBLX;
                    String yuanyin_ = gaosuBean.GZFS;
                    if (yuanyin_.equals("null")) {
                        yuanyin_ = "";
                    }
                    // Same icon rules as HighSpeedAdapter. An FBLX not handled here sets neither
                    // icon nor status text, so a recycled row shows its previous state.
                    if (gspd.equals("管制解除") || gspd.equals("正常")) {
                        if (yuanyin_.equals("车辆限制通行")) {
                            Drawable drawable = getResources().getDrawable(R.drawable.huang_deng);
                            viewHolder.gaosu_laba.setBackgroundDrawable(drawable);
                            viewHolder.high_speed_firstlayout_yy.setText(zhiliupian + "限行");
                        } else {
                            Drawable drawable = getResources().getDrawable(R.drawable.lv_deng);
                            viewHolder.gaosu_laba.setBackgroundDrawable(drawable);
                            viewHolder.high_speed_firstlayout_yy.setText(zhiliupian + "开通");
                        }
                    } else if (gspd.equals("实际管制")) {
                        if (yuanyin.equals("道路施工")) {
                            Drawable drawable = getResources().getDrawable(R.drawable.shigong_deng);
                            viewHolder.gaosu_laba.setBackgroundDrawable(drawable);
                            viewHolder.high_speed_firstlayout_yy.setText(zhiliupian + "封闭");
                        } else {
                            if (yuanyin_.equals("车辆限制通行")) {
                                Drawable drawable = getResources().getDrawable(R.drawable.huang_deng);
                                viewHolder.gaosu_laba.setBackgroundDrawable(drawable);
                                viewHolder.high_speed_firstlayout_yy.setText(zhiliupian + "限行");
                            } else {
                                Drawable drawable = getResources().getDrawable(R.drawable.red_deng);
                                viewHolder.gaosu_laba.setBackgroundDrawable(drawable);
                                viewHolder.high_speed_firstlayout_yy.setText(zhiliupian + "封闭");
                            }
                        }

                    } else if (gspd.equals("拥堵")) {
                        Drawable drawable = getResources().getDrawable(R.drawable.huang_deng);
                        viewHolder.gaosu_laba.setBackgroundDrawable(drawable);
                        viewHolder.high_speed_firstlayout_yy.setText("于" + zhiliupian + "拥堵");
                    }
                    if (gaosu
                            .equals("青岛前湾港1号疏港高速")) {
                        gaosu = "前湾港1号疏港高速";
                    } else if (gaosu
                            .equals("青岛前湾港2号疏港高速")) {
                        gaosu = "前湾港2号疏港高速";
                    } else if (gaosu.equals("青岛前湾港3号疏港高速")) {
                        gaosu = "前湾港3号疏港高速";
                    }
                    // The same title rule applies: tollgate records show the tollgate name, and
                    // road sections show "起到止公里处" built from QDZH and ZDZH.
                    if (gaosuBean.QDZH.equals("") && !gaosuBean.SFZMC.equals("")) {
                        viewHolder.high_speed_firstlayout_gsmc.setText(gaosu + "    "
                                + sfzlx);
                    } else {
                        viewHolder.high_speed_firstlayout_gsmc.setText(gaosu + "    "
                                + qishil + "到" + zhongdian + "公里处");
                    }
                    viewHolder.high_speed_firstlayout_zh.setVisibility(View.GONE);
                    viewHolder.high_speed_firstlayout_sj.setText(yuanyin + "，"
                            + yuanyin_);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        public class ViewHolder {
            TextView high_speed_firstlayout_gsmc;
            TextView high_speed_firstlayout_zh;
            TextView high_speed_firstlayout_sj, high_speed_firstlayout_yy;
            ImageView gaosu_laba;

        }

    }

    @Override
    protected void onDestroy() {
        // The data lists are released after the base teardown.
        super.onDestroy();
        highwayBeans = null;
        highwayBeansTwo = null;
        list = null;
        tiEntity=null;
        openOrCloseActivity();
    }

    /**
     * 用于显示poi搜索结果
     *
     */
    private class myPoiOverlay {
        private AMap mamap;
        private List<PoiItem> mPois;
        private ArrayList<Marker> mPoiMarks = new ArrayList<Marker>();

        public myPoiOverlay(AMap amap, List<PoiItem> pois) {
            mamap = amap;
            mPois = pois;
        }

        /**
         * 添加Marker到地图中。
         */
        public void addToMap() {
            for (int i = 0; i < mPois.size(); i++) {
                // The PoiItem is attached to its marker, so a click on the marker can get the item
                // back without an index lookup.
                Marker marker = mamap.addMarker(getMarkerOptions(i));
                PoiItem item = mPois.get(i);
                marker.setObject(item);
                mPoiMarks.add(marker);
            }
        }

        /**
         * 去掉PoiOverlay上所有的Marker。
         */
        public void removeFromMap() {
            for (Marker mark : mPoiMarks) {
                mark.remove();
            }
        }

        /**
         * 移动镜头到当前的视角。
         */
        public void zoomToSpan() {
            // Does nothing when there are no POIs or no map, because a bounds builder with no
            // points cannot be built.
            if (mPois != null && mPois.size() > 0) {
                if (mamap == null) {
                    return;
                }
                LatLngBounds bounds = getLatLngBounds();
                // The camera fits the bounds of every POI, with 100 pixels of padding around them.
                mamap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
            }
        }

        /**
         * Every POI's coordinates go into the builder, so the result is the smallest box holding
         * all of them. zoomToSpan makes sure mPois is non-empty before calling this.
         */
        private LatLngBounds getLatLngBounds() {
            LatLngBounds.Builder b = LatLngBounds.builder();
            for (int i = 0; i < mPois.size(); i++) {
                b.include(new LatLng(mPois.get(i).getLatLonPoint().getLatitude(),
                        mPois.get(i).getLatLonPoint().getLongitude()));
            }
            return b.build();
        }

        private MarkerOptions getMarkerOptions(int index) {
            return new MarkerOptions()
                    .position(
                            new LatLng(mPois.get(index).getLatLonPoint()
                                    .getLatitude(), mPois.get(index)
                                    .getLatLonPoint().getLongitude()))
                    .title(getTitle(index)).snippet(getSnippet(index))
                    .icon(getBitmapDescriptor(index));
        }

        protected String getTitle(int index) {
            return mPois.get(index).getTitle();
        }

        protected String getSnippet(int index) {
            return mPois.get(index).getSnippet();
        }

        /**
         * 从marker中得到poi在list的位置。
         *
         * @param marker 一个标记的对象。
         * @return 返回该marker对应的poi在list的位置。
         */
        public int getPoiIndex(Marker marker) {
            // Linear search with Marker.equals. -1 means the marker was not added by this overlay.
            for (int i = 0; i < mPoiMarks.size(); i++) {
                if (mPoiMarks.get(i).equals(marker)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * 返回第index的poi的信息。
         *
         * @param index 第几个poi。
         * @return poi的信息。
         */
        public PoiItem getPoiItem(int index) {
            // An out-of-range index gives null instead of an exception, and getBitmapDescriptor
            // then returns a null icon.
            if (index < 0 || index >= mPois.size()) {
                return null;
            }
            return mPois.get(index);
        }

        protected BitmapDescriptor getBitmapDescriptor(int index) {
            if (getPoiItem(index) != null) {
                // The last two characters of the trimmed snippet decide the icon: a snippet ending
                // in "受限" gets the red tollgate icon, any other the plain one. A trimmed snippet
                // shorter than two characters makes substring throw.
                int len = getPoiItem(index).getSnippet().toString().trim()
                        .length();
                if (getPoiItem(index).getSnippet().toString().trim()
                        .substring(len - 2, len).equals("受限")) {
                    return BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(
                                    getResources(),
                                    R.drawable.map_red_shoufeizhan_icon));
                } else {
                    return BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(
                                    getResources(),
                                    R.drawable.map_shoufeizhan_icon));
                }
            } else {
                return null;
            }
        }
    }
}
