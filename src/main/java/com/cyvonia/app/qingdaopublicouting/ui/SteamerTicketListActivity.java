/*
 * Queries the server for ship lines between the cities and docks passed in as extras, then lists
 * the results by time. initView reads the extras and calls onNetRequest only when both cities and
 * at least one dock are set. onNetRequest posts a JSON body tagged PSGSHIPLINE_QUERY.
 * onHandleResponsePost parses the reply into ShipEntity and calls refreshAdapter, which builds the
 * adapter once or shows the no-data view.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.SteamerTicketAdapter;
import com.cyvonia.app.qingdaopublicouting.domain.ShipEntity;
import com.cyvonia.app.qingdaopublicouting.domain.ShipEntityData;
import com.cyvonia.app.qingdaopublicouting.utils.DateUtil;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SteamerTicketListActivity extends BaseActivity {
	public static final String TAG = "SteamerTicketListActivity";

	// 关闭Activity
	private Button btnBack;
	private ListView list_ship;
	SteamerTicketAdapter adapter;
	ArrayList<ShipEntityData> entityDatas;
	// 出发城市&&码头
	private String start;
	private String ship_start = "";
	// 到达城市&&码头
	private String end;
	private String ship_end = "";
	private RelativeLayout noData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ship_flight_list);
		setCustomTitle("查询详情");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.Back), "");
		initView();
	}

	@Override
	protected void onNetRequest() {
		// jsonObject is inherited from BaseActivity; the string passed first to executeRequestPost
		// is the type that onHandleResponsePost checks.
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "PSGSHIPLINE_QUERY");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("STARTCITY", start);
		jsonObject.put("DESCCITY", end);
		jsonObject.put("STARTDOCK", ship_start);
		jsonObject.put("DESCDOCK", ship_end);
		executeRequestPost("PSGSHIPLINE_QUERY", true, false,
				"http://app.transit.example:9800/appServlet", this,
				jsonObject.toJSONString());
	}

	@Override
	protected void initView() {
		this.noData = (RelativeLayout) this.getView(R.id.ship_no_data_image);
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		list_ship = (ListView) getView(R.id.list_ship_flight_info);
		Intent intent = getIntent();
		if (intent != null) {
			start = intent.getStringExtra("start");
			end = intent.getStringExtra("end");
			ship_start = intent.getStringExtra("ship_start");
			ship_end = intent.getStringExtra("ship_end");
			// Example: 青岛 to 日本 with ship_start "" and ship_end 日本下关 still sends a request; with
			// both docks empty only the no_data toast appears.
			if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)
					&& (!TextUtils.isEmpty(ship_start) || !TextUtils
							.isEmpty(ship_end))) {
				onNetRequest();

			} else {
				T.showShort(getApplicationContext(),
						getResources().getString(R.string.no_data));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}

	/** 数据返回 */
	@Override
	protected void onHandleResponsePost(String type, String response) {
		super.onHandleResponsePost(type, response);
		if (type.equals("PSGSHIPLINE_QUERY")) {

			ShipEntity shipEntity = JSON.parseObject(response,
					ShipEntity.class);
			String str = shipEntity.CODE;
			// Success means CODE equals the R.string.One resource; a matching reply with null data
			// changes nothing.
			if (str.equals(this.getResources().getString(R.string.One))) {
				if (shipEntity.data != null) {
					entityDatas = shipEntity.data;
					refreshAdapter();
				}
			} else {
				// Refreshes with entityDatas as it stands; on a first reply that is null, so the
				// no-data view is shown.
				refreshAdapter();
			}
		} else {
			refreshAdapter();
		}
		L.i(TAG, response);
	}

	/**
	 * 
	 * 刷新ListView
	 */
	private void refreshAdapter() {

		// Sorting and adapter creation happen only on the first successful call; later calls only
		// notify the existing adapter.
		if (this.adapter == null) {
			/** 判断结果是否为空 */
			if (entityDatas != null) {
				// Ascending by the date parsed from QDZSBSJ. Equal times compare as 0 and keep
				// their server order.
				Collections.sort(entityDatas, new Comparator<ShipEntityData>() {
					@Override
					public int compare(ShipEntityData arg0, ShipEntityData arg1) {
						return DateUtil.stringToDate(arg0.QDZSBSJ).compareTo(
								DateUtil.stringToDate(arg1.QDZSBSJ));
					}
				});
				this.adapter = new SteamerTicketAdapter(entityDatas, this);
				this.list_ship.setAdapter(this.adapter);

			} else {
				list_ship.setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
			}
		} else {
			this.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Activity 销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy; drops the adapter and empties the result list.
		if (this.adapter != null) {
			this.adapter = null;
		}
		if (this.entityDatas != null) {
			this.entityDatas.clear();

		}
	}
}
