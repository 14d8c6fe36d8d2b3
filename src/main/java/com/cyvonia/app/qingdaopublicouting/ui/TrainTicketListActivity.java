/*
 * Lists the trains between two stations. It reads the encoded start, end and type from the
 * launching intent, sends the same station GET, and on success collects the price lists and sorts
 * trains by departure time. refreshUI filters by type into locationListGDC, which backs both the
 * adapter and the item-click handler, so a row position indexes straight into it and a tap opens
 * TrainPriceActivity for that train. When nothing passes the filter, the list is hidden and an
 * empty-data image is shown.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.LocationAdapter;
import com.cyvonia.app.qingdaopublicouting.domain.LocationListEntity;
import com.cyvonia.app.qingdaopublicouting.domain.LocationMainEntity;
import com.cyvonia.app.qingdaopublicouting.domain.LocationPriceEntity;
import com.cyvonia.app.qingdaopublicouting.domain.LocationResultEntity;
import com.cyvonia.app.qingdaopublicouting.utils.Constants;
import com.cyvonia.app.qingdaopublicouting.utils.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 火车票列表查询
 *
 */
public class TrainTicketListActivity extends BaseActivity {

	/**
	 * Same key that the click handler writes literally when it starts TrainPriceActivity.
	 */
	public static final String EXTRA_LOCATION_LIST = "location_list";
	public static final String TAG = "TrainTicketListActivity";
	private LocationAdapter adapter;
	private ListView lv_train_tickets_list;
	private Button btnBack;
	private String start, end;
	private LocationResultEntity entity;
	ArrayList<LocationPriceEntity> priceEntity = new ArrayList<LocationPriceEntity>();
	LocationPriceEntity locPrice = new LocationPriceEntity();
	private ArrayList<LocationListEntity> locationList = new ArrayList<LocationListEntity>();
	/**
	 * The filtered trains that the adapter shows. For type "all" it becomes the same object as
	 * locationList.
	 */
	private ArrayList<LocationListEntity> locationListGDC = new ArrayList<LocationListEntity>();
	private LocationListEntity query = new LocationListEntity();
	private String type;
	private ImageView noData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_query_list);
		setCustomTitle("车票列表");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.Back), "");
		initView();
	}

	@Override
	protected void initView() {
		// 初始化无数据显示
		noData = (ImageView) getView(R.id.no_data_image);
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			// The sender has already URL-encoded start and end, so onNetRequest uses them
			// unchanged.
			start = intent.getStringExtra("start");
			end = intent.getStringExtra("end");
			type = intent.getStringExtra("type");
		}
		lv_train_tickets_list = (ListView) getView(R.id.lv_train_tickets_list);
		lv_train_tickets_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(), TrainPriceActivity.class);
				if (locationListGDC == null) {
					return;
				}
				// The position indexes locationListGDC because that same list was given to the
				// adapter.
				LocationListEntity locateList = locationListGDC.get(position);
				if (locateList == null) {
					return;
				}
				intent.putExtra("location_list", locateList);
				startActivity(intent);
				openOrCloseActivity();
			}
		});

		onNetRequest();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;
		}

	}

	@Override
	protected void onNetRequest() {
		executeRequestGet(true,
				Constants.checkLocation(start, end, "json"), this);
	}

	@Override
	protected void onHandleResponse(String result) {
		super.onHandleResponse(result);
		LocationMainEntity mEntity = JSON.parseObject(result,
				LocationMainEntity.class);
		String reason = mEntity.reason;
		// If the reason is not "查询成功", nothing is shown and the screen keeps its current state.
		if (reason.equals("查询成功")) {
			this.entity = mEntity.result;
			if(entity!=null){
				ArrayList<LocationListEntity> list = this.entity.list;
				for (LocationListEntity locationlist : list) {
					ArrayList<LocationPriceEntity> getlist = locationlist
							.getPrice_list();
					priceEntity.addAll(getlist);
				}
				// Responses are appended to locationList, not replacing earlier ones.
				locationList.addAll(list);
				refreshUI();
			}
		}
	}

	private void refreshUI() {
		// The sort and filter run only on the first refresh. Once the adapter exists, a later
		// refresh only notifies it.
		if (adapter == null) {
			if (locationList != null) {
				// 按发车时间排序
				Collections.sort(locationList, new Comparator<LocationListEntity>() {
					@Override
					public int compare(LocationListEntity lhs,LocationListEntity rhs) {
						// Orders trains by ascending departure time, using DateUtil.stringToDate
						// on each start_time.
						return DateUtil.stringToDate(lhs.start_time).compareTo(DateUtil.stringToDate(rhs.start_time));
					}
						
				});

				// "GDC" keeps trains whose number starts with G, D or C. For example, "G123" is
				// kept and "K45" is dropped.
				if (type.equals("GDC")) {
					for (int i = 0; i < locationList.size(); i++) {
						if (locationList.get(i).train_no.substring(0, 1)
								.equals("G")
								|| locationList.get(i).train_no.substring(0, 1)
										.equals("D")
								|| locationList.get(i).train_no.substring(0, 1)
										.equals("C")) {
							locationListGDC.add(locationList.get(i));
						}
					}
				} else if (type.equals("all")) {
					locationListGDC = locationList;
				} else if (type.equals("other")) {
					// "other" keeps trains whose first letter is none of G, D, C, Z, T or K.
					for (int i = 0; i < locationList.size(); i++) {
						String typeNo = locationList.get(i).train_no.substring(
								0, 1);
						if (!typeNo.equals("G") && !typeNo.equals("D")
								&& !typeNo.equals("C") && !typeNo.equals("Z")
								&& !typeNo.equals("T") && !typeNo.equals("K")) {
							locationListGDC.add(locationList.get(i));
						}
					}
				} else {
					// Any other type is compared with the train number's first character. For
					// example, "K" keeps "K45" and drops "T12".
					for (int i = 0; i < locationList.size(); i++) {
						if (locationList.get(i).train_no.substring(0, 1)
								.equals(type)) {
							locationListGDC.add(locationList.get(i));
						}
					}
				}
				// The adapter is created only when at least one train passed the filter.
				if (locationListGDC.size() > 0) {
					com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(), "查询成功");
					adapter = new LocationAdapter(locationListGDC, getApplicationContext());
					lv_train_tickets_list.setAdapter(adapter);
				} else {
					// 无数据时显示空数据图片，并隐藏列表
					lv_train_tickets_list.setVisibility(View.GONE);
					noData.setVisibility(View.VISIBLE);
				}
			} else {
				// 无数据时显示空数据图片，并隐藏列表
				lv_train_tickets_list.setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
			}
		} else {
			adapter.notifyDataSetChanged();
		}
	}
}
