/*
 * Shows the details of one train: its start and end stations and times, its fare list and the
 * stations along its route. initView reads a LocationListEntity passed in the intent, fills the
 * header text views, binds its price_list through fillData and then requests the station list for
 * the entity's train number. onHandleResponse parses the reply and binds its station_list through
 * refreshUIStationList, or shows a failure message when the result is missing. If the intent
 * carries no entity, nothing is shown and no request is made.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.TrainLocationAdapter;
import com.cyvonia.app.qingdaopublicouting.adapter.TrainStationListAdapter;
import com.cyvonia.app.qingdaopublicouting.domain.LocationListEntity;
import com.cyvonia.app.qingdaopublicouting.domain.LocationPriceEntity;
import com.cyvonia.app.qingdaopublicouting.domain.QueryTrainNumberList;
import com.cyvonia.app.qingdaopublicouting.domain.QueryTrainNumberResult;
import com.cyvonia.app.qingdaopublicouting.domain.QueryTrainNumberStationList;
import com.cyvonia.app.qingdaopublicouting.utils.Constants;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.cyvonia.app.qingdaopublicouting.view.ListViewForScrollView;

import java.util.ArrayList;

/**
 * 列车价格
 * 
 * 进入此Activity的条件：进入查询列车的信息 
 * 
 * 
 */
public class TrainPriceActivity extends BaseActivity{
	
	
	/** 返回按钮*/
	private Button btnBack;

	private ListViewForScrollView lv;
	private TextView    location_start_station,
	                    location_start_time,
	                    location_train_type,
	                    location_run_time,
	                    location_end_station,
	                    location_end_time;
	
	private ListViewForScrollView lv_station_list;
	
	private String train_number;
	
	//票价列表
	private TrainLocationAdapter adapter;
	/**
	 * Holds the same list object as entity.price_list, so changes to one are seen through the
	 * other.
	 */
	ArrayList<LocationPriceEntity> items ;
	
	LocationListEntity entity;
	
	//沿途站点
	QueryTrainNumberResult resultInfos;
	
	/**
	 * Stations along the route, taken from the parsed response's result.
	 */
	ArrayList<QueryTrainNumberStationList> station_list;
	
	private TrainStationListAdapter trainAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_location_price);
		setCustomTitle("详情");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.Back), "");
		initView();
	}

	@Override
	protected void initView() 
	{
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		
		location_start_station = (TextView) getView(R.id.location_start_station);
		location_start_time = (TextView) getView(R.id.location_start_time);
		location_train_type = (TextView) getView(R.id.location_train_type);
		location_run_time = (TextView) getView(R.id.location_run_time);
		location_end_station = (TextView) getView(R.id.location_end_station);
		location_end_time = (TextView) getView(R.id.location_end_time);
		
		lv_station_list = (ListViewForScrollView) getView(R.id.lv_station_list);
		
		lv = (ListViewForScrollView) getView(R.id.lv_location_price);
		
		// The entity arrives as a Serializable extra under "location_list". Without it, the
		// header, the fare list and the network request are all skipped.
		Intent intent = getIntent();
		if(intent!=null){
			 entity = (LocationListEntity) intent.getSerializableExtra("location_list");
			
		}
		if(entity!=null){
			location_start_station.setText(entity.start_station);
			location_start_time.setText(entity.start_time);
			location_end_time.setText(entity.end_time);
			// The train type field shows the train number.
			location_train_type.setText(entity.train_no);
			location_run_time.setText(entity.run_time);
			location_start_station.setText(entity.start_station);
			location_end_station.setText(entity.end_station);
			items = entity.price_list;
			// Kept so that onNetRequest can build the station-list query.
			train_number = entity.train_no;
			fillData();
			
			onNetRequest();
		}
	
	}
	
	/**
	 * Creates and binds the adapter on the first call. Later calls only notify the existing
	 * adapter, which relies on items being the same list object.
	 */
	private void fillData() 
	{
	
		if (adapter == null) 
		{
			adapter = new TrainLocationAdapter(this,items);
			lv.setAdapter(adapter);
			
		}
		else 
		{
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{

		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		openOrCloseActivity();
	}
	
		@Override
		protected void onNetRequest()
		{
				// Sends a GET to the URL that Constants builds from the train number. The reply
				// comes back through onHandleResponse.
				executeRequestGet(true, Constants.checkTrainNumberList(train_number), this);

		}
		@Override
		protected void onHandleResponse(String response)
		{
			super.onHandleResponse(response);
			
			QueryTrainNumberList trainNumber = JSON.parseObject(response, QueryTrainNumberList.class);
			// A null parse result or a missing result object both end in the failure message
			// below.
			resultInfos = trainNumber != null ? trainNumber.result : null;
			
		if(resultInfos!=null){
			station_list = resultInfos.station_list;
			refreshUIStationList();
			return;
		}
		T.showShort(getApplicationContext(), "沿途站信息查询失败");
			
		}
		private void refreshUIStationList()
		{
			// The first successful response creates the station adapter and binds it to the
			// station ListView.
			if(trainAdapter == null)
			{
				trainAdapter   = new TrainStationListAdapter(this,station_list);
				lv_station_list.setAdapter(trainAdapter);
			}
			else 
			{
				adapter.notifyDataSetChanged();
			}
		}
	
	/**
	 * Drops the adapter and entity references and empties both lists before the base teardown.
	 */
	@Override
	protected void onDestroy() 
	{
	
		if(adapter != null){
			adapter = null;
		}
		if(trainAdapter != null)
		{
			trainAdapter = null;
		}
		if(entity != null)
		{
			entity = null;
		}
		if(station_list != null)
		{
			station_list.clear();
		}
		// Because items is the entity's price_list, clearing it also empties the list inside the
		// entity.
		if(items != null){
			items.clear();
		}
		super.onDestroy();
		
	}
}
