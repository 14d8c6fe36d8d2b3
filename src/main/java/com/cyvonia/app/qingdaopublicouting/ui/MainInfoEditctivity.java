/*
 * Lets the user arrange a set of shortcut entries: a top grid lists the entries whose stored flag
 * is "y", and two catalogue grids below list the transport and service entries on offer. The right
 * action-bar button switches between browse mode, labelled 管理, where a tap opens the matching
 * screen, and edit mode, labelled 完成, where a catalogue tap writes "y" and a top-grid tap writes
 * "n" for that entry. Flags go out through S.setMainInfo and come back through S.getMainInfo and
 * S.getMainInfoOne into the inherited fields user and mainInfo. initEditInfoTop, getGsInfo and
 * getBjInfo then rebuild the adapters from those flags. Taps are matched on the item's label text,
 * so the label arrays, the click chains and the flag writers must use the same strings.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.MainEditGridAdapter;
import com.cyvonia.app.qingdaopublicouting.adapter.MainEditGridFourAdapter;
import com.cyvonia.app.qingdaopublicouting.adapter.MainEditGridOneAdapter;
import com.cyvonia.app.qingdaopublicouting.adapter.MainEditGridThreeAdapter;
import com.cyvonia.app.qingdaopublicouting.adapter.MainEditGridTopAdapter;
import com.cyvonia.app.qingdaopublicouting.adapter.MainEditGridTwoAdapter;
import com.cyvonia.app.qingdaopublicouting.map.PSGasStationActivity;
import com.cyvonia.app.qingdaopublicouting.map.PSMetroActivity;
import com.cyvonia.app.qingdaopublicouting.map.PSParkActivity;
import com.cyvonia.app.qingdaopublicouting.map.WcActivity;
import com.cyvonia.app.qingdaopublicouting.utils.S;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Of the six grid views bound here, onCreate gives adapters only to gviewTop, gviewBottom and
 * gviewBottomThree; the mode checks all read btnEdit's current text rather than a separate
 * boolean.
 */
public class MainInfoEditctivity extends BaseActivity {
    /**
     * Top grid; its rows come from data_list, and its height is recomputed from the item count
     * every time that list changes.
     */
    private GridView gviewTop;
    private GridView gviewBottom;
    private GridView gviewBottomOne;
    private GridView gviewBottomTwo;
    private GridView gviewBottomThree;
    private GridView gviewBottomFour;
    private MainEditGridTopAdapter grid_adapter_top;
    private MainEditGridAdapter grid_adapter_bottom;
    private MainEditGridOneAdapter grid_adapter_bottom_one;
    private MainEditGridTwoAdapter grid_adapter_bottom_two;
    private MainEditGridThreeAdapter grid_adapter_bottom_three;
    private MainEditGridFourAdapter grid_adapter_bottom_four;
    private MainEditGridAdapter grid_adapter_bus;
    private MainEditGridAdapter grid_adapter_taxi;
    private MainEditGridAdapter grid_adapter_metro;
    private MainEditGridAdapter grid_adapter_ship;
    private MainEditGridAdapter grid_adapter_plane;
    private MainEditGridAdapter grid_adapter_train;
    /**
     * Backing list for the top grid; initEditInfoTop replaces it with a new list, and a top-grid
     * tap in edit mode removes one entry from it in place.
     */
    private List<Map<String, Object>> data_list;
    /**
     * Transport catalogue rows for gviewBottom, in the order of contentDescs_one_bottom;
     * getGsInfo's y/n list is matched to these rows by position.
     */
    private List<Map<String, Object>> data_list_bottom;
    private List<Map<String, Object>> data_list_bottom_one;
    private List<Map<String, Object>> data_list_bottom_two;
    /**
     * Service catalogue rows for gviewBottomThree, in the order of contentDescs_one_bj;
     * getBjInfo's y/n list is matched to these rows by position.
     */
    private List<Map<String, Object>> data_list_bottom_three;
    private List<Map<String, Object>> data_list_bottom_four;
    private List<Map<String, Object>> data_list_ship;
    private List<Map<String, Object>> data_list_plane;
    private List<Map<String, Object>> data_list_train;
    private List<Map<String, Object>> data_list_bus;
    private List<Map<String, Object>> data_list_taxi;
    private List<Map<String, Object>> data_list_metro;
    private GridView gridViewTrain;
    private GridView gridViewPlane;
    private GridView gridViewShip;
    private GridView gridViewTaxi;
    private GridView gridViewBus;
    private GridView gridViewMetro;
    private Button btnBack;
    private Button btnEdit;
    /**
     * Parallel arrays for the service entries: the icon at index i belongs to the label at index
     * i, and initEditInfoTop reads them by fixed indices 0 to 11.
     */
    private int[] imageResIds;
    private String[] contentDescs;
    /**
     * Parallel icon array for contentDescs_one; getDataListOne picks fixed indices from both
     * arrays, so reordering one without the other mismatches icons and labels.
     */
    private int[] imageResIds_one;
    private int[] imageResIds_one_cs;
    private int[] imageResIds_one_ct;
    private int[] imageResIds_one_bj;
    private int[] imageResIds_one_bottom;
    private int[] imageResIds_train;
    private int[] imageResIds_plane;
    private int[] imageResIds_ship;
    private int[] imageResIds_taxi;
    private int[] imageResIds_bus;
    private int[] imageResIds_metro;
    private String[] contentDescs_one;
    private String[] contentDescs_one_cs;
    private String[] contentDescs_one_ct;
    private String[] contentDescs_one_bj;
    private String[] contentDescs_one_bottom;
    private String[] contentDescs_plane;
    private String[] contentDescs_train;
    private String[] contentDescs_ship;
    private String[] contentDescs_taxi;
    private String[] contentDescs_bus;
    private String[] contentDescs_metro;
    /**
     * Per-position "y"/"n" marker lists handed to the grid adapters; they are filled by appending,
     * so callers clear them before refilling.
     */
    private List<String> display = new ArrayList<String>();
    private List<String> display_one = new ArrayList<String>();
    private List<String> display_three = new ArrayList<String>();
    private List<String> display_four = new ArrayList<String>();
    private List<String> display_bus = new ArrayList<String>();
    private List<String> display_taxi = new ArrayList<String>();
    private List<String> display_metro = new ArrayList<String>();
    private List<String> display_train = new ArrayList<String>();
    private List<String> display_plane = new ArrayList<String>();
    private List<String> display_ship = new ArrayList<String>();

    /**
     * Entry point that builds the screen in browse mode, with the right button labelled 管理, so the
     * first top-grid build passes the "g" flag to its adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_info_editctivity);
        setCustomTitle("全部应用");
        setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
        setCustomButtonText("", "管理");
        // Must run before the three grid builders, because they read btnEdit and the label and
        // icon arrays that initView assigns.
        initView();
        initEditInfoTop();
        initEditInfoBottom();
        // The service catalogue is built last, after the transport catalogue; neither depends on
        // the other, but both depend on initView.
        initBianjiefuwu();
    }

    /**
     * Builds the service catalogue grid; in edit mode a tap adds the entry to the top grid, and in
     * browse mode it opens the entry's screen.
     */
    private void initBianjiefuwu() {
        contentDescs_one_bj = new String[]{"加油站", "琴岛通", "汽修站", "停车场", "驾校", "旅游信息", "快递查询",
                "天气", "公共厕所", "随手拍", "公告", "汽车租赁", "12328"};
        imageResIds_one_bj = new int[]{R.drawable.icon_jyz_home, R.drawable.icon_home_qdt,
                R.drawable.icon_main_home_qixiu,R.drawable.icon_main_home_tingche,
                R.drawable.icon_main_home_jiaxiao,R.drawable.icon_home_tourism,
                R.drawable.icon_main_home_kuaidi,R.drawable.icon_main_home_weather,
                R.drawable.icon_home_wc,R.drawable.icon_suishoupai, R.drawable.icon_gonggao,
                R.drawable.icon_zuliu,R.drawable.icon_youxiang};
        data_list_bottom_three = new ArrayList<Map<String, Object>>();
        // Only the first 11 labels, 加油站 through 公告, are always shown; indices 11 and 12 are added
        // below under a login check.
        for(int i = 0; i < 11; i++) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds_one_bj[i]);
            grid_item.put("text", contentDescs_one_bj[i]);
            data_list_bottom_three.add(grid_item);

        }

        /*仅指定账号显示汽车租赁和12328*/
        String flag_gtk_num = getLoginState();
        // The rental and 12328 entries are appended only when getLoginState returns one fixed
        // account value; an empty result skips the comparison entirely.
        if(!flag_gtk_num.equals("")) {
            if(flag_gtk_num.equals("13900000000")){
                Map<String, Object> grid_item_gt = new HashMap<String, Object>();
                grid_item_gt.put("image", imageResIds_one_bj[11]);
                grid_item_gt.put("text", contentDescs_one_bj[11]);
                data_list_bottom_three.add(grid_item_gt);
                
                Map<String, Object> grid_item_email = new HashMap<String, Object>();
                grid_item_email.put("image", imageResIds_one_bj[12]);
                grid_item_email.put("text", contentDescs_one_bj[12]);
                data_list_bottom_three.add(grid_item_email);
            }
        }

        LinearLayout.LayoutParams para;
        para = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // A fixed height of 207 dp, which is three 69 dp rows; unlike the top grid, this height
        // does not depend on the item count.
        para.height = dip2px(this, 207);
        gviewBottomThree.setLayoutParams(para);
        // A null marker list is passed so that the catalogue draws without y/n marks; getBjInfo
        // later swaps in a real list when edit mode starts.
        grid_adapter_bottom_three = new MainEditGridThreeAdapter(this, data_list_bottom_three, null);
        gviewBottomThree.setAdapter(grid_adapter_bottom_three);
        gviewBottomThree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label text, not the position, decides the action, because the list can hold
                // 11 or 13 rows depending on the account.
                String descs = data_list_bottom_three.get(position).get("text").toString();
                // Edit mode: record the entry as chosen, then refresh both the markers on this
                // grid and the top grid so that the change shows at once.
                if (btnEdit.getText().toString().equals("完成")) {
                    if(descs.equals("加油站")) {
                        S.setMainInfo("main_jy", "y");
                    }else if(descs.equals("琴岛通")) {
                        S.setMainInfo("main_a_flag", "y");
                    }else if(descs.equals("汽修站")) {
                        S.setMainInfo("main_b_flag", "y");
                    }else if(descs.equals("停车场")) {
                        S.setMainInfo("main_c_flag", "y");
                    }else if(descs.equals("驾校")) {
                        S.setMainInfo("main_d_flag", "y");
                    }else if(descs.equals("旅游信息")) {
                        S.setMainInfo("main_e_flag", "y");
                    }else if(descs.equals("快递查询")) {
                        S.setMainInfo("main_f_flag", "y");
                    }else if(descs.equals("天气")) {
                        S.setMainInfo("main_g_flag", "y");
                    }else if(descs.equals("公共厕所")) {
                        S.setMainInfo("main_h_flag", "y");
                    }else if(descs.equals("随手拍")) {
                        S.setMainInfo("main_i_flag", "y");
                    }else if(descs.equals("公告")) {
                        S.setMainInfo("main_j_flag", "y");
                    }else if(descs.equals("汽车租赁")) {
                        S.setMainInfo("main_zulin_flag", "y");
                    }else if(descs.equals("12328")) {
                        S.setMainInfo("main_youxiang_flag", "y");
                    }

                    // getBjInfo appends 13 entries per call, so the list is emptied first to keep
                    // exactly one marker per row.
                    display_four.clear();
                    getBjInfo();

                    LinearLayout.LayoutParams para;
                    para = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );

                    // The height is reapplied after getBjInfo installs a new adapter; it stays at
                    // 207 dp.
                    para.height = dip2px(MainInfoEditctivity.this, 207);
                    gviewBottomThree.setLayoutParams(para);

                    // Rebuilding the top grid re-reads the flags, so the entry just marked "y"
                    // appears there, and the "v" adapter flag is kept because the button still
                    // reads 完成.
                    initEditInfoTop();

                }else if(btnEdit.getText().toString().equals("管理")) {
                    Intent intent = null;
                    // The notice screen opens only when READ_PHONE_STATE is already granted;
                    // otherwise this tap only raises the permission request.
                    if(descs.equals("公告")){
                        int permission = ContextCompat.checkSelfPermission(MainInfoEditctivity.this, Manifest.permission.READ_PHONE_STATE);
                        if(permission != PackageManager.PERMISSION_GRANTED) {
                            // The request code is 10; this listener does not launch anything after
                            // the request, so the screen opens on a later tap once permission is
                            // granted.
                            ActivityCompat.requestPermissions(MainInfoEditctivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 10);
                        }else {
                            intent = new Intent(MainInfoEditctivity.this, GonggaoActivity.class);
                            intent.putExtra("flag", "");
                            startActivity(intent);
                            openOrCloseActivity();
                        }
                    }else {
                        // Maps each label to its target screen; some targets also get a "flag"
                        // extra, a string such as "area" here or an int in the top grid.
                        if(descs.equals("加油站")) {
                            intent = new Intent(MainInfoEditctivity.this, PSGasStationActivity.class);
                        }else if(descs.equals("琴岛通")) {
                            intent = new Intent(MainInfoEditctivity.this, QingCardMainActivity.class);
                            intent.putExtra("flag", "area_where");
                        }else if(descs.equals("汽修站")) {
                            intent = new Intent(MainInfoEditctivity.this, CarReapirsSearchActivity.class);
                            intent.putExtra("flag", "area");
                        }else if(descs.equals("停车场")) {
                            intent = new Intent(MainInfoEditctivity.this, PSParkActivity.class);
                        }else if(descs.equals("驾校")) {
                            intent = new Intent(MainInfoEditctivity.this, DriverSchoolSearchActivity.class);
                            intent.putExtra("flag", "area");
                        }else if(descs.equals("旅游信息")) {
                            intent = new Intent(MainInfoEditctivity.this, TouristActivity.class);
                        }else if(descs.equals("快递查询")) {
                            intent = new Intent(MainInfoEditctivity.this, ExpressActivity.class);
                        }else if(descs.equals("天气")) {
                            intent = new Intent(MainInfoEditctivity.this, WeatherActivity.class);
                        }else if(descs.equals("公共厕所")) {
                            intent = new Intent(MainInfoEditctivity.this, WcActivity.class);
                        }else if(descs.equals("随手拍")) {
                            intent = new Intent(MainInfoEditctivity.this, SuiShouPaiActivity.class);
                        }else if(descs.equals("汽车租赁")) {
                            intent = new Intent(MainInfoEditctivity.this, CarRentalActivity.class);
                        }else if(descs.equals("12328")) {
                            intent = new Intent(MainInfoEditctivity.this, MailboxListActivity.class);
                        }

                        // openOrCloseActivity is called right after every launch and finish in
                        // this class.
                        startActivity(intent);
                        openOrCloseActivity();
                    }
                }
            }
        });

    }

    /**
     * Rebuilds the top grid from the current flags: transport entries from mainInfo come first,
     * through getDataListOne, and then service entries from user in a fixed order, after which the
     * height and the click handler are set.
     */
    private void initEditInfoTop() {
        // Both flag holders are re-read here, so a change written through S.setMainInfo just
        // before this call is picked up.
        user = S.getMainInfo();
        mainInfo = S.getMainInfoOne();
        data_list = new ArrayList<Map<String, Object>>();
        // getDataListOne appends to data_list, so data_list must be the fresh empty list created
        // on the line above.
        getDataListOne();

        // Each service flag that equals "y" adds one row; the index into imageResIds and
        // contentDescs is fixed per flag, for example main_a gives index 0, 琴岛通.
        if (user.main_a.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds[0]);
            grid_item.put("text", contentDescs[0]);
            data_list.add(grid_item);
        }

        if (user.main_b.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds[1]);
            grid_item.put("text", contentDescs[1]);
            data_list.add(grid_item);
        }

        if (user.main_c.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds[2]);
            grid_item.put("text", contentDescs[2]);
            data_list.add(grid_item);
        }

        if (user.main_d.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds[3]);
            grid_item.put("text", contentDescs[3]);
            data_list.add(grid_item);
        }

        if (user.main_e.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds[4]);
            grid_item.put("text", contentDescs[4]);
            data_list.add(grid_item);
        }

        if (user.main_f.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds[5]);
            grid_item.put("text", contentDescs[5]);
            data_list.add(grid_item);
        }

        if (user.main_g.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds[6]);
            grid_item.put("text", contentDescs[6]);
            data_list.add(grid_item);
        }

        if (user.main_h.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds[7]);
            grid_item.put("text", contentDescs[7]);
            data_list.add(grid_item);
        }

        if (user.main_i.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds[8]);
            grid_item.put("text", contentDescs[8]);
            data_list.add(grid_item);
        }

        if (user.main_j.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds[9]);
            grid_item.put("text", contentDescs[9]);
            data_list.add(grid_item);
        }

        if (user.main_zulin.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds[10]);
            grid_item.put("text", contentDescs[10]);
            data_list.add(grid_item);
        }

        if (user.main_youxiang.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds[11]);
            grid_item.put("text", contentDescs[11]);
            data_list.add(grid_item);
        }

        // The adapter receives "v" while the button reads 完成, that is in edit mode, and "g" in
        // browse mode.
        String flag = "g";
        if (btnEdit.getText().toString().equals("完成")) {
            flag = "v";
        }

        LinearLayout.LayoutParams para;
        para = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // Thresholds step by four items, adding 69 dp per band; for example 7 items fall under the
        // "< 9" branch and get 138 dp, which is about 276 px at a density of 2.0.
        if (data_list.size() < 5) {
            para.height = dip2px(this, 69);
            gviewTop.setLayoutParams(para);
        } else if (data_list.size() < 9) {
            para.height = dip2px(this, 138);
            gviewTop.setLayoutParams(para);
        } else if (data_list.size() < 13) {
            para.height = dip2px(this, 207);
            gviewTop.setLayoutParams(para);
        } else if (data_list.size() < 17) {
            para.height = dip2px(this, 276);
            gviewTop.setLayoutParams(para);
        } else if (data_list.size() < 21) {
            para.height = dip2px(this, 345);
            gviewTop.setLayoutParams(para);
        } else if (data_list.size() < 25) {
            para.height = dip2px(this, 414);
            gviewTop.setLayoutParams(para);
        } else if (data_list.size() < 29) {
            para.height = dip2px(this, 483);
            gviewTop.setLayoutParams(para);
        }

        // An empty list would otherwise keep the 69 dp from the first branch, so the height is
        // forced to 0 here; at 29 or more items no branch runs and the earlier layout params stay
        // in place.
        if(data_list.size() == 0) {
            para.height = dip2px(this, 0);
            gviewTop.setLayoutParams(para);
        }

        grid_adapter_top = new MainEditGridTopAdapter(this, data_list, flag);
        gviewTop.setAdapter(grid_adapter_top);

        // The listener reads the data_list field at tap time, so it sees the list that was
        // installed most recently, not the one that existed when it was attached.
        gviewTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data_list directly, so the list must still match what the
                // adapter shows; the removal below keeps both in step by rebuilding the adapter.
                String descs = data_list.get(position).get("text").toString();
                if (btnEdit.getText().toString().equals("完成")) {
                    if(descs.equals("琴岛通")) {
                        S.setMainInfo("main_a_flag", "n");
                    }else if(descs.equals("汽修站")) {
                        S.setMainInfo("main_b_flag", "n");
                    }else if(descs.equals("停车场")) {
                        S.setMainInfo("main_c_flag", "n");
                    }else if(descs.equals("驾校")) {
                        S.setMainInfo("main_d_flag", "n");
                    }else if(descs.equals("旅游信息")) {
                        S.setMainInfo("main_e_flag", "n");
                    }else if(descs.equals("快递查询")) {
                        S.setMainInfo("main_f_flag", "n");
                    }else if(descs.equals("天气")) {
                        S.setMainInfo("main_g_flag", "n");
                    }else if(descs.equals("公共厕所")) {
                        S.setMainInfo("main_h_flag", "n");
                    }else if(descs.equals("随手拍")) {
                        S.setMainInfo("main_i_flag", "n");
                    }else if(descs.equals("公告")) {
                        S.setMainInfo("main_j_flag", "n");
                    }else if(descs.equals("高速路况")) {
                        S.setMainInfo("main_gs", "n");
                    }else if(descs.equals("服务区")) {
                        S.setMainInfo("main_fw", "n");
                    }else if(descs.equals("加油站")) {
                        S.setMainInfo("main_jy", "n");
                    }else if(descs.equals("收费站")) {
                        S.setMainInfo("main_sf", "n");
                    }else if(descs.equals("视频快照")) {
                        S.setMainInfo("main_sp", "n");
                    }else if(descs.equals("市区路况")) {
                        S.setMainInfo("main_sq", "n");
                    }else if(descs.equals("公交查询")) {
                        S.setMainInfo("main_gj", "n");
                    }else if(descs.equals("附近出租")) {
                        S.setMainInfo("main_cz", "n");
                    }else if(descs.equals("地铁站点")) {
                        S.setMainInfo("main_dt", "n");
                    }else if(descs.equals("出行规划")) {
                        S.setMainInfo("main_cx", "n");
                    }else if(descs.equals("客运站")) {
                        S.setMainInfo("main_kyz", "n");
                    }else if(descs.equals("火车时刻")) {
                        S.setMainInfo("main_hc", "n");
                    }else if(descs.equals("长途客车")) {
                        S.setMainInfo("main_kybc", "n");
                    }else if(descs.equals("航班动态")) {
                        S.setMainInfo("main_hb", "n");
                    }else if(descs.equals("船期查询")) {
                        S.setMainInfo("main_cq", "n");
                    }else if(descs.equals("轮渡")) {
                        S.setMainInfo("main_ld", "n");
                    }else if(descs.equals("机场大巴")) {
                        S.setMainInfo("main_jc", "n");
                    }else if(descs.equals("班车")) {
                        S.setMainInfo("main_bz", "n");
                    }else if(descs.equals("高速ETC")) {
                        S.setMainInfo("main_etc", "n");
                    }else if(descs.equals("汽车租赁")) {
                        S.setMainInfo("main_zulin_flag", "n");
                    }else if(descs.equals("12328")) {
                        S.setMainInfo("main_youxiang_flag", "n");
                    }else if(descs.equals("更多")) {
                    }

                    // The row is dropped locally instead of rebuilding from flags, so the grid
                    // shrinks at once without re-reading S.
                    data_list.remove(position);

                    LinearLayout.LayoutParams para;
                    para = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );

                    // Same four-items-per-69 dp rule as in initEditInfoTop; for example, going
                    // from 5 items to 4 moves the grid from 138 dp to 69 dp.
                    if (data_list.size() < 5) {
                        para.height = dip2px(MainInfoEditctivity.this, 69);
                        gviewTop.setLayoutParams(para);
                    } else if (data_list.size() < 9) {
                        para.height = dip2px(MainInfoEditctivity.this, 138);
                        gviewTop.setLayoutParams(para);
                    } else if (data_list.size() < 13) {
                        para.height = dip2px(MainInfoEditctivity.this, 207);
                        gviewTop.setLayoutParams(para);
                    } else if (data_list.size() < 17) {
                        para.height = dip2px(MainInfoEditctivity.this, 276);
                        gviewTop.setLayoutParams(para);
                    } else if (data_list.size() < 21) {
                        para.height = dip2px(MainInfoEditctivity.this, 345);
                        gviewTop.setLayoutParams(para);
                    } else if (data_list.size() < 25) {
                        para.height = dip2px(MainInfoEditctivity.this, 414);
                        gviewTop.setLayoutParams(para);
                    } else if (data_list.size() < 29) {
                        para.height = dip2px(MainInfoEditctivity.this, 483);
                        gviewTop.setLayoutParams(para);
                    }

                    if(data_list.size() == 0) {
                        para.height = dip2px(MainInfoEditctivity.this, 0);
                        gviewTop.setLayoutParams(para);
                    }

                    // init grid adapter
                    grid_adapter_top = new MainEditGridTopAdapter(MainInfoEditctivity.this, data_list, "v");
                    // The "v" flag is passed directly because this branch runs only in edit mode.
                    gviewTop.setAdapter(grid_adapter_top);
                    // All four marker lists are emptied because getGsInfo and getBjInfo append;
                    // without the clears, display_three would grow from 16 to 32 entries and the
                    // markers would no longer match the rows.
                    display_one.clear();
                    display.clear();
                    display_three.clear();
                    display_four.clear();
                    // Refreshing both catalogues lets the removed entry show as unchosen in
                    // whichever catalogue lists it.
                    getGsInfo();
                    getBjInfo();

                }else if(btnEdit.getText().toString().equals("管理")) {
                    Intent intent = null;
                    if(descs.equals("公告")){
                        int permission = ContextCompat.checkSelfPermission(MainInfoEditctivity.this, Manifest.permission.READ_PHONE_STATE);
                        if(permission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(MainInfoEditctivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 10);
                        }else {
                            intent = new Intent(MainInfoEditctivity.this, GonggaoActivity.class);
                            intent.putExtra("flag", "");
                            startActivity(intent);
                            openOrCloseActivity();
                        }
                    }else {
                        // This chain covers both transport and service labels, since the top grid
                        // mixes the two groups.
                        if(descs.equals("琴岛通")) {
                            intent = new Intent(MainInfoEditctivity.this, QingCardMainActivity.class);
                            intent.putExtra("flag", "area_where");
                        }else if(descs.equals("汽修站")) {
                            intent = new Intent(MainInfoEditctivity.this, CarReapirsSearchActivity.class);
                            intent.putExtra("flag", "area");
                        }else if(descs.equals("停车场")) {
                            intent = new Intent(MainInfoEditctivity.this, PSParkActivity.class);
                        }else if(descs.equals("驾校")) {
                            intent = new Intent(MainInfoEditctivity.this, DriverSchoolSearchActivity.class);
                            intent.putExtra("flag", "area");
                        }else if(descs.equals("旅游信息")) {
                            intent = new Intent(MainInfoEditctivity.this, TouristActivity.class);
                        }else if(descs.equals("快递查询")) {
                            intent = new Intent(MainInfoEditctivity.this, ExpressActivity.class);
                        }else if(descs.equals("天气")) {
                            intent = new Intent(MainInfoEditctivity.this, WeatherActivity.class);
                        }else if(descs.equals("公共厕所")) {
                            intent = new Intent(MainInfoEditctivity.this, WcActivity.class);
                        }else if(descs.equals("随手拍")) {
                            intent = new Intent(MainInfoEditctivity.this, SuiShouPaiActivity.class);
                        }else if(descs.equals("高速路况")) {
                            intent = new Intent(MainInfoEditctivity.this, HighSpeedRoadDetailActivity.class);
                            intent.putExtra("flag", 1);
                        }else if(descs.equals("服务区")) {
                            intent = new Intent(MainInfoEditctivity.this, PSHighwayDetailActivity.class);
                        }else if(descs.equals("加油站")) {
                            intent = new Intent(MainInfoEditctivity.this, PSGasStationActivity.class);
                        }else if(descs.equals("收费站")) {
                            intent = new Intent(MainInfoEditctivity.this, HighSpeedLinesActivity.class);
                            intent.putExtra("flag", 4);
                        }else if(descs.equals("视频快照")) {
                            intent = new Intent(MainInfoEditctivity.this, HighSpeedLinesTwoActivity.class);
                            intent.putExtra("flag", 5);
                        }else if(descs.equals("市区路况")) {
                            intent = new Intent(MainInfoEditctivity.this, LocationMapActivity.class);
                        }else if(descs.equals("公交查询")) {
                            intent = new Intent(MainInfoEditctivity.this, BusMainActivity.class);
                        }else if(descs.equals("附近出租")) {
                            intent = new Intent(MainInfoEditctivity.this, PSTaxiListActivity.class);
                        }else if(descs.equals("地铁站点")) {
                            intent = new Intent(MainInfoEditctivity.this, PSMetroActivity.class);
                            intent.putExtra("flag", "");
                        }else if(descs.equals("出行规划")) {
                            intent = new Intent(MainInfoEditctivity.this, RoutePlanActivity.class);
                        }else if(descs.equals("客运站")) {
                            intent = new Intent(MainInfoEditctivity.this, BusStationActivity.class);
                        }else if(descs.equals("火车时刻")) {
                            intent = new Intent(MainInfoEditctivity.this, TrainTicketActivity.class);
                        }else if(descs.equals("长途客车")) {
                            intent = new Intent(MainInfoEditctivity.this, TicketBusActivity.class);
                        }else if(descs.equals("航班动态")) {
                            intent = new Intent(MainInfoEditctivity.this, AirTransportActivity.class);
                        }else if(descs.equals("船期查询")) {
                            intent = new Intent(MainInfoEditctivity.this, SteamerTicketActivity.class);
                        }else if(descs.equals("轮渡")) {
                            intent = new Intent(MainInfoEditctivity.this, LunduActivity.class);
                        }else if(descs.equals("机场大巴")) {
                            intent = new Intent(MainInfoEditctivity.this, JiChangDaBaActivity.class);
                        }else if(descs.equals("班车")) {
                            intent = new Intent(MainInfoEditctivity.this, TicketBusNewActivity.class);
                        }else if(descs.equals("高速ETC")) {
                            intent = new Intent(MainInfoEditctivity.this, GaosuEtcActivity.class);
                        }else if(descs.equals("汽车租赁")) {
                            intent = new Intent(MainInfoEditctivity.this, CarRentalActivity.class);
                        }else if(descs.equals("12328")) {
                            intent = new Intent(MainInfoEditctivity.this, MailboxListActivity.class);
                        }

                        // If no label matches, intent is still null when it reaches startActivity.
                        startActivity(intent);
                        openOrCloseActivity();
                    }
                }
            }
        });
    }

    /**
     * Builds the transport catalogue grid; in edit mode a tap marks the entry "y" and rebuilds the
     * top grid, and in browse mode it opens the entry's screen.
     */
    private void initEditInfoBottom() {

        mainInfo = S.getMainInfoOne();
        contentDescs_one_bottom = new String[]{"高速路况", "公交查询", "附近出租", "地铁站点", "出行规划", "服务区",
                "收费站", "火车时刻", "航班动态", "机场大巴", "船期查询", "轮渡", "客运站", "班车", "高速ETC", "长途客车"};
        imageResIds_one_bottom = new int[]{R.drawable.icon_gslk_home, R.drawable.icon_gjc_home,
                R.drawable.icon_czc_home,R.drawable.icon_dt_home,
                R.drawable.icon_cxgh_home_two, R.drawable.icon_fwq_home,
                R.drawable.icon_sfz_home,R.drawable.icon_skb_home,
                R.drawable.icon_hb_home, R.drawable.icon_home_jcdd,
                R.drawable.icon_cq_home,R.drawable.icon_ld_home,
                R.drawable.icon_kyz_home, R.drawable.icon_bz_one_home,
                R.drawable.dl_shouye_etc, R.drawable.icon_bc_home};

        data_list_bottom = new ArrayList<Map<String, Object>>();
        // The first 15 labels are always listed; index 15, 长途客车, is added below only for the fixed
        // account.
        for(int i = 0; i < 15; i++) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds_one_bottom[i]);
            grid_item.put("text", contentDescs_one_bottom[i]);
            data_list_bottom.add(grid_item);
        }

        /*仅指定账号显示长途客车*/
        String flag_gtk_num = getLoginState();
        // The same account check as in the service catalogue; an empty login state leaves the list
        // at 15 rows.
        if(!flag_gtk_num.equals("")) {
            if(flag_gtk_num.equals("13900000000")){
                Map<String, Object> grid_item_gt = new HashMap<String, Object>();
                grid_item_gt.put("image", imageResIds_one_bottom[15]);
                grid_item_gt.put("text", contentDescs_one_bottom[15]);
                data_list_bottom.add(grid_item_gt);
            }
        }


        LinearLayout.LayoutParams para;
        para = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // 276 dp is four 69 dp rows, enough for 16 items at four per row; the value is fixed
        // whichever row count applies.
        para.height = dip2px(this, 276);
        gviewBottom.setLayoutParams(para);

        // A null marker list means no y/n marks until getGsInfo supplies one in edit mode.
        grid_adapter_bottom = new MainEditGridAdapter(this, data_list_bottom, null);
        gviewBottom.setAdapter(grid_adapter_bottom);
        gviewBottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label text is used here too, because the row count is 15 or 16.
                String descs = data_list_bottom.get(position).get("text").toString();
                if (btnEdit.getText().toString().equals("完成")) {
                    if(descs.equals("高速路况")) {
                        S.setMainInfo("main_gs", "y");
                    }else if(descs.equals("市区路况")) {
                        S.setMainInfo("main_sq", "y");
                    }else if(descs.equals("出行规划")) {
                        S.setMainInfo("main_cx", "y");
                    }else if(descs.equals("公交查询")) {
                        S.setMainInfo("main_gj", "y");
                    }else if(descs.equals("附近出租")) {
                        S.setMainInfo("main_cz", "y");
                    }else if(descs.equals("地铁站点")) {
                        S.setMainInfo("main_dt", "y");
                    }else if(descs.equals("服务区")) {
                        S.setMainInfo("main_fw", "y");
                    }else if(descs.equals("收费站")) {
                        S.setMainInfo("main_sf", "y");
                    }else if(descs.equals("客运站")) {
                        S.setMainInfo("main_kyz", "y");
                    }else if(descs.equals("火车时刻")) {
                        S.setMainInfo("main_hc", "y");
                    }else if(descs.equals("船期查询")) {
                        S.setMainInfo("main_cq", "y");
                    }else if(descs.equals("轮渡")) {
                        S.setMainInfo("main_ld", "y");
                    }else if(descs.equals("航班动态")) {
                        S.setMainInfo("main_hb", "y");
                    }else if(descs.equals("机场大巴")) {
                        S.setMainInfo("main_jc", "y");
                    }else if(descs.equals("班车")) {
                        S.setMainInfo("main_bz", "y");
                    }else if(descs.equals("高速ETC")) {
                        S.setMainInfo("main_etc", "y");
                    }else if(descs.equals("长途客车")) {
                        S.setMainInfo("main_kybc", "y");
                    }
                    // Clearing before getGsInfo keeps display_three at 16 entries, one per
                    // possible row.
                    display_three.clear();
                    getGsInfo();

                    // The top grid is rebuilt from flags so that the newly chosen entry appears at
                    // its fixed place in the order.
                    initEditInfoTop();

                }else if(btnEdit.getText().toString().equals("管理")) {
                    Intent intent = null;
                    // 市区路况 has a branch here, although contentDescs_one_bottom has no such label.
                    if(descs.equals("高速路况")) {
                        intent = new Intent(MainInfoEditctivity.this, HighSpeedRoadDetailActivity.class);
                        intent.putExtra("flag", 1);
                    }else if(descs.equals("服务区")) {
                        intent = new Intent(MainInfoEditctivity.this, PSHighwayDetailActivity.class);
                    }else if(descs.equals("收费站")) {
                        intent = new Intent(MainInfoEditctivity.this, HighSpeedLinesActivity.class);
                        intent.putExtra("flag", 4);
                    }else if(descs.equals("市区路况")) {
                        intent = new Intent(MainInfoEditctivity.this, LocationMapActivity.class);
                    }else if(descs.equals("公交查询")) {
                        intent = new Intent(MainInfoEditctivity.this, BusMainActivity.class);
                    }else if(descs.equals("附近出租")) {
                        intent = new Intent(MainInfoEditctivity.this, PSTaxiListActivity.class);
                    }else if(descs.equals("地铁站点")) {
                        intent = new Intent(MainInfoEditctivity.this, PSMetroActivity.class);
                        intent.putExtra("flag", "");
                    }else if(descs.equals("出行规划")) {
                        intent = new Intent(MainInfoEditctivity.this, RoutePlanActivity.class);
                    }else if(descs.equals("客运站")) {
                        intent = new Intent(MainInfoEditctivity.this, BusStationActivity.class);
                    }else if(descs.equals("火车时刻")) {
                        intent = new Intent(MainInfoEditctivity.this, TrainTicketActivity.class);
                    }else if(descs.equals("长途客车")) {
                        intent = new Intent(MainInfoEditctivity.this, TicketBusActivity.class);
                    }else if(descs.equals("班车")) {
                        intent = new Intent(MainInfoEditctivity.this, TicketBusNewActivity.class);
                    }else if(descs.equals("高速ETC")) {
                        intent = new Intent(MainInfoEditctivity.this, GaosuEtcActivity.class);
                    }else if(descs.equals("航班动态")) {
                        intent = new Intent(MainInfoEditctivity.this, AirTransportActivity.class);
                    }else if(descs.equals("船期查询")) {
                        intent = new Intent(MainInfoEditctivity.this, SteamerTicketActivity.class);
                    }else if(descs.equals("轮渡")) {
                        intent = new Intent(MainInfoEditctivity.this, LunduActivity.class);
                    }else if(descs.equals("机场大巴")) {
                        intent = new Intent(MainInfoEditctivity.this, JiChangDaBaActivity.class);
                    }

                    // Launch and transition happen for each browse-mode tap, with no permission
                    // gate in this grid.
                    startActivity(intent);
                    openOrCloseActivity();
                }
            }
        });

    }

    /**
     * Binds the views and fills the two label and icon array pairs that the top-grid builders
     * read; the click listener for both buttons is this activity's onClick.
     */
    @Override
    protected void initView() {
        gridViewTrain = (GridView) getView(R.id.main_info_edit_grid_bottom_train);
        gridViewPlane = (GridView) getView(R.id.main_info_edit_grid_bottom_plane);
        gridViewShip = (GridView) getView(R.id.main_info_edit_grid_bottom_ship);
        gridViewTaxi = (GridView) getView(R.id.main_info_edit_grid_taxi);       // 出租
        gridViewBus = (GridView) getView(R.id.main_info_edit_grid_bus);         // 公交
        gridViewMetro = (GridView) getView(R.id.main_info_edit_grid_metro);     // 地铁
        gviewTop = (GridView) getView(R.id.main_info_edit_grid);
        gviewBottom = (GridView) getView(R.id.main_info_edit_grid_bottom);
        gviewBottomOne = (GridView) getView(R.id.main_info_edit_grid_bottom_one);
        gviewBottomTwo = (GridView) getView(R.id.main_info_edit_grid_bottom_two);
        gviewBottomThree = (GridView) getView(R.id.main_info_edit_grid_bottom_three);
        gviewBottomFour = (GridView) getView(R.id.main_info_edit_grid_bottom_four);
        btnEdit = (Button) getView(R.id.btn_actionbar_right);
        btnEdit.setOnClickListener(this);
        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);
        // Transport labels in a different order from contentDescs_one_bottom; getDataListOne reads
        // them by explicit index, so the order here only has to match imageResIds_one.
        contentDescs_one = new String[]{"市区路况", "公交查询", "附近出租", "地铁站点", "出行规划",
                "高速路况", "服务区", "加油站", "收费站", "视频快照",
                "客运站", "火车时刻", "长途客车", "航班动态", "船期查询", "轮渡", "机场大巴", "班车", "高速ETC"};
        imageResIds_one = new int[]{R.drawable.icon_sqlk_home, R.drawable.icon_gjc_home,
                R.drawable.icon_czc_home,R.drawable.icon_dt_home,
                R.drawable.icon_cxgh_home_two, R.drawable.icon_gslk_home,
                R.drawable.icon_fwq_home, R.drawable.icon_jyz_home, R.drawable.icon_sfz_home,R.drawable.icon_spkz_home,
                R.drawable.icon_kyz_home,R.drawable.icon_skb_home,R.drawable.icon_bc_home,
                R.drawable.icon_hb_home,R.drawable.icon_cq_home,R.drawable.icon_ld_home,
                R.drawable.icon_home_jcdd,R.drawable.icon_bz_one_home, R.drawable.dl_shouye_etc};

        // 琴岛通等等
        contentDescs = new String[]{"琴岛通", "汽修站", "停车场", "驾校", "旅游信息", "快递查询",
                "天气", "公共厕所", "随手拍", "公告", "汽车租赁", "12328"};
        // Index i here must stay paired with contentDescs[i], since initEditInfoTop reads both
        // arrays at the same fixed index.
        imageResIds = new int[]{R.drawable.icon_home_qdt, R.drawable.icon_main_home_qixiu,
                R.drawable.icon_main_home_tingche,R.drawable.icon_main_home_jiaxiao,
                R.drawable.icon_home_tourism,R.drawable.icon_main_home_kuaidi,
                R.drawable.icon_main_home_weather,R.drawable.icon_home_wc,
                R.drawable.icon_suishoupai, R.drawable.icon_gonggao, R.drawable.icon_zuliu,
                R.drawable.icon_youxiang};
    }

    /**
     * Handles the action-bar buttons: back closes the screen, and the right button toggles the
     * mode by its own label.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                finish();
                openOrCloseActivity();
                break;
            case R.id.btn_actionbar_right:
                // Entering edit mode: the top grid switches to the "v" adapter flag, and both
                // catalogues receive y/n marker lists from getGsInfo and getBjInfo.
                if (btnEdit.getText().toString().equals("管理")) {
                    grid_adapter_top = new MainEditGridTopAdapter(MainInfoEditctivity.this, data_list, "v");
                    gviewTop.setAdapter(grid_adapter_top);
                    setCustomButtonText("", "完成");
                    getGsInfo();
                    getBjInfo();
                } else {
                    grid_adapter_top = new MainEditGridTopAdapter(MainInfoEditctivity.this, data_list, "g");
                    gviewTop.setAdapter(grid_adapter_top);
                    setCustomButtonText("", "管理");
                    grid_adapter_bottom = new MainEditGridAdapter(this, data_list_bottom, null);
                    gviewBottom.setAdapter(grid_adapter_bottom);
                    grid_adapter_bottom_three = new MainEditGridThreeAdapter(this, data_list_bottom_three, null);
                    gviewBottomThree.setAdapter(grid_adapter_bottom_three);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The same transition call as the back button follows the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openOrCloseActivity();
    }

    /**
     * Drops the grid adapters, row lists and label arrays after the base teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        grid_adapter_top = null;
        grid_adapter_bottom = null;
        data_list = null;

        data_list_bottom = null;
        data_list_bottom_one = null;
        data_list_bottom_two = null;
        grid_adapter_bottom_one = null;
        grid_adapter_bottom_two = null;
        data_list_bottom_three = null;
        grid_adapter_bottom_three = null;

        imageResIds = null;
        contentDescs = null;
        imageResIds_one = null;
        contentDescs_one = null;
        imageResIds_one_bottom = null;
        contentDescs_one_bottom = null;
        imageResIds_one_cs = null;
        contentDescs_one_cs = null;
        imageResIds_one_ct = null;
        contentDescs_one_ct = null;
        imageResIds_one_bj = null;
        contentDescs_one_bj = null;

        grid_adapter_bus = null;     //公交
        grid_adapter_taxi = null;    //出租
        grid_adapter_metro = null;   //地铁
        grid_adapter_ship = null;
        grid_adapter_plane = null;
        grid_adapter_train = null;
        data_list_ship = null;
        data_list_plane = null;
        data_list_train = null;
        data_list_bus = null;
        data_list_taxi = null;
        data_list_metro = null;
    }

    /**
     * Required override; this screen makes no network request.
     */
    @Override
    protected void onNetRequest() {

    }

    /**
     * Appends the transport entries whose mainInfo flag is "y" to data_list, in a fixed order that
     * differs from the array order; data_list must already exist, because this method does not
     * create it.
     */
    public void getDataListOne() {
        // Each flag selects fixed indices into contentDescs_one and imageResIds_one; for example,
        // main_gs uses index 5, 高速路况, which is why it comes first although it is not first in the
        // array.
        if (mainInfo.main_gs.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds_one[5]);
            grid_item.put("text", contentDescs_one[5]);
            data_list.add(grid_item);
        }
        if (mainInfo.main_gj.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds_one[1]);
            grid_item.put("text", contentDescs_one[1]);
            data_list.add(grid_item);
        }
        if (mainInfo.main_cz.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds_one[2]);
            grid_item.put("text", contentDescs_one[2]);
            data_list.add(grid_item);
        }
        if (mainInfo.main_dt.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds_one[3]);
            grid_item.put("text", contentDescs_one[3]);
            data_list.add(grid_item);
        }
        if (mainInfo.main_cx.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds_one[4]);
            grid_item.put("text", contentDescs_one[4]);
            data_list.add(grid_item);
        }
        if (mainInfo.main_fw.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds_one[6]);
            grid_item.put("text", contentDescs_one[6]);
            data_list.add(grid_item);
        }
        if (mainInfo.main_jy.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds_one[7]);
            grid_item.put("text", contentDescs_one[7]);
            data_list.add(grid_item);
        }
        if (mainInfo.main_sf.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds_one[8]);
            grid_item.put("text", contentDescs_one[8]);
            data_list.add(grid_item);
        }
        if (mainInfo.main_sp.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds_one[9]);
            grid_item.put("text", contentDescs_one[9]);
            data_list.add(grid_item);
        }
        if (mainInfo.main_hc.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds_one[11]);
            grid_item.put("text", contentDescs_one[11]);
            data_list.add(grid_item);
        }
        if (mainInfo.main_hb.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds_one[13]);
            grid_item.put("text", contentDescs_one[13]);
            data_list.add(grid_item);
        }
        if (mainInfo.main_jc.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds_one[16]);
            grid_item.put("text", contentDescs_one[16]);
            data_list.add(grid_item);
        }
        if (mainInfo.main_cq.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds_one[14]);
            grid_item.put("text", contentDescs_one[14]);
            data_list.add(grid_item);
        }
        if (mainInfo.main_ld.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds_one[15]);
            grid_item.put("text", contentDescs_one[15]);
            data_list.add(grid_item);
        }
        if (mainInfo.main_kyz.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds_one[10]);
            grid_item.put("text", contentDescs_one[10]);
            data_list.add(grid_item);
        }
        if (mainInfo.main_bz.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds_one[17]);
            grid_item.put("text", contentDescs_one[17]);
            data_list.add(grid_item);
        }
        if (mainInfo.main_etc.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds_one[18]);
            grid_item.put("text", contentDescs_one[18]);
            data_list.add(grid_item);
        }
        if (mainInfo.main_kybc.equals("y")) {
            Map<String, Object> grid_item = new HashMap<String, Object>();
            grid_item.put("image", imageResIds_one[12]);
            grid_item.put("text", contentDescs_one[12]);
            data_list.add(grid_item);
        }
    }

    /**
     * Re-reads mainInfo and appends one "y" or "n" per transport flag, in the order of
     * contentDescs_one_bottom, so entry k marks catalogue row k; it then installs a new adapter on
     * gviewBottom.
     */
    private void getGsInfo() {
        mainInfo = S.getMainInfoOne();
        if (mainInfo.main_gs.equals("y")) {
            display_three.add("y");
        }else {
            display_three.add("n");
        }
        if (mainInfo.main_gj.equals("y")) {
            display_three.add("y");
        }else {
            display_three.add("n");
        }
        if (mainInfo.main_cz.equals("y")) {
            display_three.add("y");
        }else {
            display_three.add("n");
        }
        if (mainInfo.main_dt.equals("y")) {
            display_three.add("y");
        }else {
            display_three.add("n");
        }
        if (mainInfo.main_cx.equals("y")) {
            display_three.add("y");
        }else {
            display_three.add("n");
        }
        if (mainInfo.main_fw.equals("y")) {
            display_three.add("y");
        }else {
            display_three.add("n");
        }
        if (mainInfo.main_sf.equals("y")) {
            display_three.add("y");
        }else {
            display_three.add("n");
        }
        if (mainInfo.main_hc.equals("y")) {
            display_three.add("y");
        }else {
            display_three.add("n");
        }
        if (mainInfo.main_hb.equals("y")) {
            display_three.add("y");
        }else {
            display_three.add("n");
        }
        if (mainInfo.main_jc.equals("y")) {
            display_three.add("y");
        }else {
            display_three.add("n");
        }
        if (mainInfo.main_cq.equals("y")) {
            display_three.add("y");
        }else {
            display_three.add("n");
        }
        if (mainInfo.main_ld.equals("y")) {
            display_three.add("y");
        }else {
            display_three.add("n");
        }
        if (mainInfo.main_kyz.equals("y")) {
            display_three.add("y");
        }else {
            display_three.add("n");
        }
        if (mainInfo.main_bz.equals("y")) {
            display_three.add("y");
        }else {
            display_three.add("n");
        }
        if (mainInfo.main_etc.equals("y")) {
            display_three.add("y");
        }else {
            display_three.add("n");
        }
        if (mainInfo.main_kybc.equals("y")) {
            display_three.add("y");
        }else {
            display_three.add("n");
        }
        // The adapter receives 16 markers even when only 15 rows are shown; matching is by
        // position, so the extra last entry belongs to the optional 长途客车 row.
        grid_adapter_bottom = new MainEditGridAdapter(this, data_list_bottom, display_three);
        gviewBottom.setAdapter(grid_adapter_bottom);
    }

    /**
     * Appends five transport markers to display and installs an adapter on gviewBottomOne built
     * from data_list_bottom_one.
     */
    private void getCsInfo() {
        mainInfo = S.getMainInfoOne();
        if (mainInfo.main_sq.equals("y")) {
            display.add("y");
        }else {
            display.add("n");
        }
        if (mainInfo.main_cx.equals("y")) {
            display.add("y");
        }else {
            display.add("n");
        }
        if (mainInfo.main_gj.equals("y")) {
            display.add("y");
        }else {
            display.add("n");
        }
        if (mainInfo.main_cz.equals("y")) {
            display.add("y");
        }else {
            display.add("n");
        }
        if (mainInfo.main_dt.equals("y")) {
            display.add("y");
        }else {
            display.add("n");
        }
        grid_adapter_bottom_one = new MainEditGridOneAdapter(this, data_list_bottom_one, display);
        gviewBottomOne.setAdapter(grid_adapter_bottom_one);
    }

    /**
     * Appends six transport markers to display_one and installs an adapter on gviewBottomTwo built
     * from data_list_bottom_two.
     */
    private void getCtInfo() {
        mainInfo = S.getMainInfoOne();
        if (mainInfo.main_hc.equals("y")) {
            display_one.add("y");
        }else {
            display_one.add("n");
        }
        if (mainInfo.main_hb.equals("y")) {
            display_one.add("y");
        }else {
            display_one.add("n");
        }
        if (mainInfo.main_jc.equals("y")) {
            display_one.add("y");
        }else {
            display_one.add("n");
        }
        if (mainInfo.main_cq.equals("y")) {
            display_one.add("y");
        }else {
            display_one.add("n");
        }
        if (mainInfo.main_ld.equals("y")) {
            display_one.add("y");
        }else {
            display_one.add("n");
        }
        if (mainInfo.main_kyz.equals("y")) {
            display_one.add("y");
        }else {
            display_one.add("n");
        }
        grid_adapter_bottom_two = new MainEditGridTwoAdapter(this, data_list_bottom_two, display_one);
        gviewBottomTwo.setAdapter(grid_adapter_bottom_two);
    }

    /**
     * Re-reads both flag holders and appends 13 markers, main_jy first and then the service flags,
     * matching the order of contentDescs_one_bj row by row; it then installs a new adapter on
     * gviewBottomThree.
     */
    private void getBjInfo() {
        user = S.getMainInfo();
        mainInfo = S.getMainInfoOne();
        if (mainInfo.main_jy.equals("y")) {
            display_four.add("y");
        }else {
            display_four.add("n");
        }
        if (user.main_a.equals("y")) {
            display_four.add("y");
        }else {
            display_four.add("n");
        }
        if (user.main_b.equals("y")) {
            display_four.add("y");
        }else {
            display_four.add("n");
        }
        if (user.main_c.equals("y")) {
            display_four.add("y");
        }else {
            display_four.add("n");
        }
        if (user.main_d.equals("y")) {
            display_four.add("y");
        }else {
            display_four.add("n");
        }
        if (user.main_e.equals("y")) {
            display_four.add("y");
        }else {
            display_four.add("n");
        }
        if (user.main_f.equals("y")) {
            display_four.add("y");
        }else {
            display_four.add("n");
        }
        if (user.main_g.equals("y")) {
            display_four.add("y");
        }else {
            display_four.add("n");
        }
        if (user.main_h.equals("y")) {
            display_four.add("y");
        }else {
            display_four.add("n");
        }
        if (user.main_i.equals("y")) {
            display_four.add("y");
        }else {
            display_four.add("n");
        }
        if (user.main_j.equals("y")) {
            display_four.add("y");
        }else {
            display_four.add("n");
        }
        if (user.main_zulin.equals("y")) {
            display_four.add("y");
        }else {
            display_four.add("n");
        }
        if (user.main_youxiang.equals("y")) {
            display_four.add("y");
        }else {
            display_four.add("n");
        }
        // When the fixed account is absent the grid has 11 rows, and only the first 11 of the 13
        // markers line up with shown rows.
        grid_adapter_bottom_three = new MainEditGridThreeAdapter(this, data_list_bottom_three, display_four);
        gviewBottomThree.setAdapter(grid_adapter_bottom_three);
    }

    /**
     * Converts density-independent pixels to whole pixels using the display density of the given
     * context.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 69 dp at a
        // density of 1.5 gives 103.5 + 0.5 = 104 px instead of 103.
        return (int) (dpValue * scale + 0.5f);
    }

}
