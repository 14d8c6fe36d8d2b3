/*
 * Shows a list of highway lines loaded by a POST request and, when a row is tapped, opens the
 * screen picked by the "flag" extra. onCreate reads the extra, then initView wires the views,
 * sends the first request tagged MOTORWAY_CLOSE and registers pull-to-refresh, which sends the
 * same body tagged ROAD_QUERY. Both responses go through onHandleResponsePost, which fills
 * tiEntity. refreshAdapter then builds or refreshes a list adapter over that same list.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.HighSpeedAdapter;
import com.cyvonia.app.qingdaopublicouting.custom.PullToRefreshView;
import com.cyvonia.app.qingdaopublicouting.domain.PSHighwayEntity;
import com.cyvonia.app.qingdaopublicouting.domain.PSHighwayListEntity;
import com.cyvonia.app.qingdaopublicouting.utils.AnimateFirstDisplayListener;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HighSpeedLinesTwoActivity extends BaseActivity {

    public static final String TAG = "HighSpeedLinesActivity";
    public static final String EXTRA ="extra";

    // 控件
    private Button btnBack;
    private ListView lv_tourist_information;
    /**
     * Shared with the adapter by reference, so once the adapter exists the list is refilled in
     * place and never replaced.
     */
    private ArrayList<PSHighwayListEntity> tiEntity;
    String roud;
    String toll;
    /**
     * Chooses the click target: 4 opens the toll gate info screen and 5 opens the video snapshot
     * screen.
     */
    int flag;

    /**
     * Request body string, rebuilt by toJson before every request.
     */
    String params;
    // adapter
    private HighSpeedAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_high_speed_three);


        // 设置标题
        setCustomTitle("高速线路名称");
        // 设置右边按钮
        setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        setCustomButtonText(getResources().getString(R.string.main_page), "");

        getExtra();

        // 初始化视图
        initView();

    }

    private void getExtra()
    {
        Intent intent = getIntent();
        if(intent != null)
        {

            // Stays 0 when the extra is absent, and 0 matches no case in the click switch.
            flag= intent.getIntExtra("flag",0);

        }
    }
    @Override
    protected void initView() {
        btnBack = (Button) getView(R.id.btn_actionbar_back);
        lv_tourist_information = (ListView) getView(R.id.lv_tourist_information);
        btnBack.setOnClickListener(this);

        // The first load runs before the refresh listener is registered, so the list does not
        // depend on a pull gesture.
        onNetRequest();

        // 下拉刷新
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.table_info_pull_refresh);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Rebuilds params first, so a refresh sends the same body as the first load; only
                // the tag differs, and both tags are handled alike.
                toJson();
                executeRequestPost("ROAD_QUERY", false, true, "http://app.transit.example:9800/appServlet", HighSpeedLinesTwoActivity.this, params);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_actionbar_back) {
            finish();
            // The transition runs right after finish so it applies to this screen closing.
            openOrCloseActivity();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openOrCloseActivity();
    }

    /**
     * 构造请求参数并转换成字符串
     */
    private void toJson() {
        // jsonObject is an inherited field, so each call replaces the previous request object.
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "ROAD_QUERY");
        jsonObject.put("LXLX","HIGHWAY");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("LXMC", "");
        params = jsonObject.toJSONString();
    }

    @Override
    protected void onNetRequest() {
        toJson();
        executeRequestPost("MOTORWAY_CLOSE", true, true, "http://app.transit.example:9800/appServlet", HighSpeedLinesTwoActivity.this, params);
    }

    @Override
    protected void onHandleResponsePost(String tag, String json) {
        super.onHandleResponsePost(tag, json);
        // MOTORWAY_CLOSE and ROAD_QUERY responses are handled here; other tags go through super only.
        if(tag.equals("MOTORWAY_CLOSE") || tag.equals("ROAD_QUERY")){
            // Only CODE "1" counts as success; any other code shows the no-data toast and keeps
            // the rows already shown.
            PSHighwayEntity entity = JSONObject.parseObject(json, PSHighwayEntity.class);
            if(entity.CODE.equals("1")){
                // A successful but empty result only logs, so the rows already on screen stay
                // visible.
                if(entity.data != null && entity.data.size() != 0) {
                    // The first result adopts entity.data itself. Later results clear it and add
                    // the new rows, so the adapter, built on this reference, sees them after
                    // notifyDataSetChanged.
                    if (tiEntity == null) {
                        tiEntity = entity.data;
                    } else {
                        tiEntity.clear();
                        tiEntity.addAll(entity.data);
                    }
                    refreshAdapter();
                }else{
                    L.i(TAG, "返回数据为 null 高速路况");
                }
            }else{
                T.showShort(getApplicationContext(),
                        getResources().getString(R.string.no_data));
            }
            L.i(TAG, "返回结果"+json);
        }
    }


    /**
     * Adapter
     */
    private void refreshAdapter() {
        // The adapter is created lazily on the first non-empty result, and the divider and click
        // listener are set only once here.
        if (adapter == null) {
            imageLoader = ImageLoader.getInstance();
            animateFirstListener = new AnimateFirstDisplayListener();
            adapter = new HighSpeedAdapter(tiEntity, HighSpeedLinesTwoActivity.this,
                    animateFirstListener, imageLoader);
            lv_tourist_information.setAdapter(adapter);
            lv_tourist_information.setDividerHeight(0);
            lv_tourist_information.setOnItemClickListener(new MyItemClick());
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 列表项点击事件
     */
    class MyItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 得到当时点击了的信息名称
            String gsmc = ((TextView) view.findViewById(R.id.adapter_text_title_tourisinformation)).getText().toString().trim();
            L.i(TAG, "点击了第：" + position + "高速名称是：" + gsmc );
            Intent intent = new Intent();
            if (intent!=null){
                switch (flag){
                    case 4:
                        intent.setClass(HighSpeedLinesTwoActivity.this, PSTollGateInfoActivity.class);
                        break;
                    case 5:
                        intent.setClass(HighSpeedLinesTwoActivity.this, VideoSnapshotActivity.class);
                        break;
                    default:
                        break;
                }
                // The trimmed title is the only value handed to the next screen.
                intent.putExtra("gsmc",gsmc);
                startActivity(intent);
                openOrCloseActivity();
            }
        }
    }


    @Override
    protected void openOrCloseActivity() {
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清空数据源以及adapter
        clearListAndAdapter( adapter, tiEntity);

    }
}
