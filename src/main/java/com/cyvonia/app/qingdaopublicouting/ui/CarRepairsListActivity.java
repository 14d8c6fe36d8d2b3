/*
 * Loads the repair stations that match the criteria from the filter screen and lists them, with a
 * local text search and pull-to-refresh. initView reads the criteria from the intent and calls
 * onNetRequest, which posts a JSON body tagged "REPAIR_COMPANY". The reply arrives in
 * onHandleResponsePost, which parses a CarRepairsEntity, checks its CODE and MSG, stores its data
 * list and calls refreshAdapter. The search box copies entries whose address or name contains the
 * typed text into entity1. While entity1 is non-empty, refreshes and item clicks use it in place
 * of the full list.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.CarRepairsAdapter;
import com.cyvonia.app.qingdaopublicouting.custom.PullToRefreshView;
import com.cyvonia.app.qingdaopublicouting.domain.CarRepairsEntity;
import com.cyvonia.app.qingdaopublicouting.domain.CarRepairsListEntity;
import com.cyvonia.app.qingdaopublicouting.utils.AnimateFirstDisplayListener;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CarRepairsListActivity extends BaseActivity {

	public static final String TAG = "CarRepairsListActivity";
	private Button btnBack;// 返回按钮
	private String str_agent_point_car_repairs;// 经办点
	private String str_address_car_repairs;// 地址
	private String str_area_where_car_repairs;// 所属区域
	private String str_star_level_car_repairs;// 星级等级
	/**
	 * entity holds the full list from the last successful reply. entity1 holds the current search
	 * matches, and whether it is empty decides which list clicks and refreshes use.
	 */
	private ArrayList<CarRepairsListEntity> entity;
	private ArrayList<CarRepairsListEntity> entity1;
	private EditText et_search_service;
	private CarRepairsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cars_repairs_list);

		setCustomTitle("维修点分布");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.Back), "");

		initView();
	}

	@Override
	protected void onNetRequest() {

		// The body holds fixed TYPE, UNITCODE and SITETYPE values plus three criteria. fastjson
		// omits null map values by default, so a criterion missing from the intent leaves its key
		// out of the sent JSON.
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "REPAIR_COMPANY");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("STDNAME", str_agent_point_car_repairs);
		jsonObject.put("ADDRESS", str_address_car_repairs);
		jsonObject.put("REGION", str_area_where_car_repairs);
		jsonObject.put("SITETYPE", "STARLEVEL");
		String repairshop_str = jsonObject.toJSONString();
		// The "REPAIR_COMPANY" tag comes back as tableName in onHandleResponsePost, which uses it
		// to pick the handling branch; pull-to-refresh reposts the same body.
		executeRequestPost("REPAIR_COMPANY", false, true, "http://service.example:9800/dataServlet",
				getApplicationContext(), repairshop_str);
		L.i("汽修站发送数据", repairshop_str);
	}

	@Override
	protected void onHandleResponsePost(String tableName, String jsonString) {
		super.onHandleResponsePost(tableName, jsonString);
		L.i("汽修站返回数据：", jsonString);
		if (tableName.equals("REPAIR_COMPANY")) {
			CarRepairsEntity enti = JSON.parseObject(jsonString,
					CarRepairsEntity.class);
			// Success requires both CODE to equal the One resource string and MSG to equal the
			// Success string; if either differs, the dialog is closed and a no-data toast is
			// shown.
			if (!enti.CODE.equals(getResources().getString(R.string.One))
					|| !enti.MSG.equals(getResources().getString(R.string.Success))) {
				closeDialog();
				T.showShort(getApplicationContext(), getResources()
						.getString(R.string.no_data));
			} else {
				this.entity = enti.data;
				// Only a non-null, non-empty list refreshes the view and closes the dialog here.
				if (this.entity != null && entity.size() > 0) {
					refreshAdapter();
					closeDialog();
				}
			}
		}
	}

	// 刷新Adapter
	private void refreshAdapter() {
		// The first successful reply creates the adapter and the image loader it needs. Later
		// replies set a new adapter over the new list, unless the search shows its matches.
		if (adapter == null) {
			imageLoader = ImageLoader.getInstance();
			animateFirstListener = new AnimateFirstDisplayListener();
			adapter = new CarRepairsAdapter(getApplicationContext(), entity,
					imageLoader, animateFirstListener);
			lv_car_repairs.setAdapter(adapter);
		} else if (entity1.size() > 0) {
			// The adapter bound at this point is the one the search watcher built over entity1,
			// which only that watcher rebuilds, so the list keeps showing the current matches.
			adapter.notifyDataSetChanged();
		} else {
			adapter = new CarRepairsAdapter(getApplicationContext(), entity,
					imageLoader, animateFirstListener);
			lv_car_repairs.setAdapter(adapter);
		}

	}

	private ListView lv_car_repairs;

	@Override
	protected void initView() {

		entity1 = new ArrayList<CarRepairsListEntity>();
		et_search_service = (EditText) getView(R.id.et_search_service);
		et_search_service.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Matching is a case-sensitive substring test on ADDRESS or STDNAME. For example,
				// "Road" matches an entry named "A Road Shop" and one at "D Road", but not "road
				// works". Empty text clears entity1 and rebinds the full list, so clicks index
				// entity again.
				String s1 = etString(et_search_service).trim();
				if (!s1.equals("")) {
					entity1.clear();
					// The null check in the loop condition lets a search typed before the first
					// reply produce zero matches instead of iterating a missing list.
					for (int i = 0; entity != null && i < entity.size(); i++) {
						if (entity.get(i).ADDRESS.indexOf(s1) != -1
								|| entity.get(i).STDNAME.indexOf(s1) != -1) {
							entity1.add(entity.get(i));
						}
					}
					imageLoader = ImageLoader.getInstance();
					animateFirstListener = new AnimateFirstDisplayListener();
					if (entity1.size() > 0) {
					} else {
						T.showShort(getApplicationContext(),
								getResources().getString(R.string.no_data));
					}
					// The adapter is rebuilt even for zero matches, so the list shows empty
					// alongside the toast.
					adapter = new CarRepairsAdapter(CarRepairsListActivity.this,
							entity1, imageLoader, animateFirstListener);
					lv_car_repairs.setAdapter(adapter);
				} else if (entity != null) {
					entity1.clear();
					imageLoader = ImageLoader.getInstance();
					animateFirstListener = new AnimateFirstDisplayListener();
					adapter = new CarRepairsAdapter(CarRepairsListActivity.this,
							entity, imageLoader, animateFirstListener);
					lv_car_repairs.setAdapter(adapter);
				}
			}
		});
		Intent intent = getIntent();
		if (intent != null) {

			str_agent_point_car_repairs = intent
					.getStringExtra(CarRepairsFilterActivity.AGENT_POINT);

			str_address_car_repairs = intent
					.getStringExtra(CarRepairsFilterActivity.ADDRESS);

			str_area_where_car_repairs = intent
					.getStringExtra(CarRepairsFilterActivity.AREA_WHERE);

			onNetRequest();
		} else {
			T.showShort(getApplicationContext(), getResources()
					.getString(R.string.no_data));
		}

		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);

		lv_car_repairs = (ListView) getView(R.id.lv_car_repairs);
		lv_car_repairs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes whichever list is bound: entity1 while it holds matches,
				// otherwise the full entity list.
				if (entity1.size() > 0) {
					CarRepairsListEntity entity = entity1.get(position);
					if (entity != null) {
						Intent intent = new Intent(getApplicationContext(),
								CarRepairsDetailsActivity.class);
						intent.putExtra("entity", entity);
						startActivity(intent);
						openOrCloseActivity();
					} else {
						T.showShort(getApplicationContext(), getResources()
										.getString(R.string.no_data));
					}
				} else {
					if (CarRepairsListActivity.this.entity != null) {
						CarRepairsListEntity entity = CarRepairsListActivity.this.entity
								.get(position);
						if (entity != null) {
							Intent intent = new Intent(getApplicationContext(),
									CarRepairsDetailsActivity.class);
							intent.putExtra("entity", entity);
							startActivity(intent);
							openOrCloseActivity();
						} else {
							T.showShort(getApplicationContext(), getResources()
											.getString(R.string.no_data));
						}
					}
				}
			}
		});
		// Pull-to-refresh repeats onNetRequest with the same criteria, and the reply goes through
		// the same success check and refreshAdapter.
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.table_info_pull_refresh);
		mPullToRefreshView
				.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						onNetRequest();
					}
				});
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

	@Override
	protected void onDestroy() {
		if(adapter!=null){
			adapter=null;
		}
		// Destroying the screen empties the full list and drops the adapter and criteria; entity1
		// is not cleared here.
		if(entity!=null){
			entity.clear();
		}
		if(str_address_car_repairs!=null){
			str_address_car_repairs=null;
		}
		if(str_agent_point_car_repairs!=null){
			str_agent_point_car_repairs=null;
		}
		if(str_area_where_car_repairs!=null){
			str_area_where_car_repairs=null;
		}
		if(str_star_level_car_repairs!=null){
			str_star_level_car_repairs=null;
		}
		super.onDestroy();
	}
	
	
}
