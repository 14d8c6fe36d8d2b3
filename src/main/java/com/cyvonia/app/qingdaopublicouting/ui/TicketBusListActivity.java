/*
 * Lists long-distance coach services between two cities. initView reads start and end from the
 * Intent and, when there is one, sends the MD_PR_BASICINFO request. onHandleResponsePost stores
 * the returned rows in entityDatas. refreshAdapter then binds them to the list or, when no rows
 * came back, swaps the list for the no-data view.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.TicketBusAdapterAdapter;
import com.cyvonia.app.qingdaopublicouting.domain.TicketBusEntity;
import com.cyvonia.app.qingdaopublicouting.domain.TicketBusEntityData;
import com.cyvonia.app.qingdaopublicouting.utils.L;

import java.util.ArrayList;

public class TicketBusListActivity extends BaseActivity {
    private Button btnBack;
    private LinearLayout linear_layout_ticket_bus;
    private RelativeLayout noData;
    private ListView list_tickets_bus;
    private TicketBusAdapterAdapter adapter;
    private ArrayList<TicketBusEntityData> entityDatas;
    /**
     * Sent as STARTCITY and DESCCITY.
     */
    private String start,end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_bus_list);
        setCustomTitle("长途客车");
        setCustomActionBarButtonVisible(View.VISIBLE,View.GONE);//设置actionBar右侧按钮不可见
        setCustomButtonText(getResources().getString(R.string.main_page),"");
        initView();//初始化视图
    }

    @Override
    protected void initView() {
        noData = (RelativeLayout)getView(R.id.bus_no_data_image);
        btnBack = (Button)getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);
        list_tickets_bus = (ListView)getView(R.id.list_tickets_bus);
        linear_layout_ticket_bus = (LinearLayout)getView(R.id.linear_layout_ticket_bus);
        linear_layout_ticket_bus.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent!=null){
            start = intent.getStringExtra("start");
            end = intent.getStringExtra("end");
            onNetRequest();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_actionbar_back:
                finish();
                openOrCloseActivity();
                break;
        }
    }
    @Override
    protected void onNetRequest() {
        String urlString = "http://app.transit.example:9800/appServlet";
        jsonObject = new JSONObject();
        jsonObject.put("TYPE","MD_PR_BASICINFO");
        jsonObject.put("UNITCODE","001");
        jsonObject.put("STARTCITY",start);
        jsonObject.put("DESCCITY",end);
        String jsonString = jsonObject.toJSONString();
        // The reply returns to onHandleResponsePost under the same type tag.
        executeRequestPost("MD_PR_BASICINFO",true,false,urlString,this,jsonString);

    }

    @Override
    protected void onHandleResponsePost(String methodType, String jsonString) {
        super.onHandleResponsePost(methodType, jsonString);
        if(methodType.equals("MD_PR_BASICINFO")){
                TicketBusEntity getCode = JSON.parseObject(jsonString,TicketBusEntity.class);
                // Success needs both CODE to match the R.string.One value and MSG to equal "成功".
                // On any other reply entityDatas stays null, so refreshAdapter shows the no-data
                // view and the layout is hidden.
                if (getCode.CODE.equals(getResources().getString(R.string.One))&&getCode.MSG.equals("成功")){
                    if (getCode.data!=null){
                        entityDatas = getCode.data;
                        if(entityDatas!=null){
                            refreshAdapter();
                        }
                    }else {
                        refreshAdapter();
                        linear_layout_ticket_bus.setVisibility(View.GONE);
                    }
                }else {
                    refreshAdapter();
                    linear_layout_ticket_bus.setVisibility(View.GONE);
                }
            L.i("BaseActivity",jsonString);
        }
    }
    /**
     * The first call decides what is shown. It builds the adapter over entityDatas, or shows
     * noData when that is null. Later calls only tell the existing adapter to redraw.
     */
    private void refreshAdapter(){
        if(adapter==null){
            if (entityDatas!=null){
                adapter = new TicketBusAdapterAdapter(entityDatas,getApplicationContext());
                list_tickets_bus.setAdapter(adapter);
            }else {
                list_tickets_bus.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the adapter and empties the rows before the base class tears the activity down.
        if(adapter!=null){
            adapter =null;
        }
        if (entityDatas!=null){
            entityDatas.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Makes the same call the back button makes after finish().
        openOrCloseActivity();//调用打开关闭方法
    }
}
