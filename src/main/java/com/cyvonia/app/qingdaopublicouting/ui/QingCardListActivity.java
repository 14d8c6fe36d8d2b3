/*
 * Lists card outlets that match the conditions passed in by QingCardFilterActivity. initView reads
 * those conditions, and toJson turns them into the request body param, which is posted once at
 * start and again on each pull-to-refresh. onHandleResponsePost checks the response's CODE and
 * MSG, keeps its data list in entityArryList and shows it through fillData. Typing in the search
 * box filters that loaded list by address or name and rebuilds the adapter. Tapping a row sends
 * its entity to QingCardDetailsActivity.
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
import com.cyvonia.app.qingdaopublicouting.adapter.QingDaoCardAdapter;
import com.cyvonia.app.qingdaopublicouting.custom.PullToRefreshView;
import com.cyvonia.app.qingdaopublicouting.domain.QingDaoCardEntity;
import com.cyvonia.app.qingdaopublicouting.domain.QingDaoCardListEntity;
import com.cyvonia.app.qingdaopublicouting.utils.AnimateFirstDisplayListener;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class QingCardListActivity extends BaseActivity {

	/**
	 * Extra key for the tapped entity, which QingCardDetailsActivity reads back with
	 * getSerializableExtra.
	 */
	public static final String EXTRA_QINGDAO_CARD = "EXTRA_QINGDAO_CARD";
	public static final String TAG = "QingCardListActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qingdao_card_list);
		setCustomTitle("琴岛通分布点");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.Back), "");
		initView();
	}
	/**
	 * 返回上一步
	 */
	private Button btnBack;
	private EditText et_search_service;
	/** 地址 */
	String str_address;
	/** 代售点 */
	String str_agent_point;
	/** 类型 */
	String str_type;
	/** 接口传值 地址，代售点， 区域， 类型 */
	private String param; // json传值
	private ListView lv;
	private QingDaoCardAdapter adapter;
	/**
	 * adapter加载的数组
	 */
	private ArrayList<QingDaoCardListEntity> entityArryList;
	/**
	 * 模糊搜索的数组
	 */
	private ArrayList<QingDaoCardListEntity> entityArryList1;
	String str_area_where;

	@Override
	protected void initView() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra leaves its string null, and toJson puts it into the request as it
			// is.
			str_address = intent.getStringExtra(QingCardFilterActivity.ADDRESS);
			str_agent_point = intent.getStringExtra(QingCardFilterActivity.AGENT_POINT);
			str_type = intent.getStringExtra(QingCardFilterActivity.TYPE);
			str_area_where = intent.getStringExtra(QingCardFilterActivity.AREA_WHERE);
		}

		btnBack = (Button) getView(R.id.btn_actionbar_back);
		et_search_service = (EditText) getView(R.id.et_search_service);
		/**
		 * 模糊搜索
		 */
		et_search_service.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 数据尚未加载
				if (entityArryList == null) {
					return;
				}
				// The text is trimmed, so spaces alone count as empty and bring back the full
				// list.
				String str = etString(et_search_service).trim();
				if (!str.equals("")) {
					entityArryList1 = new ArrayList<QingDaoCardListEntity>();
					for (int i = 0; i < entityArryList.size(); i++) {
						// A plain substring match on ADDRESS or STDNAME. For example, the search
						// text "路" keeps every entry whose address or name contains "路".
						if ((entityArryList.get(i).ADDRESS.indexOf(str) != -1)
								|| (entityArryList.get(i).STDNAME
										.indexOf(str) != -1)) {
							entityArryList1.add(entityArryList.get(i));
						}
					}
					imageLoader = ImageLoader.getInstance();
					animateFirstListener = new AnimateFirstDisplayListener();
					// With no matches a toast is shown, but an adapter over the empty list is
					// still set, so the list goes blank.
					if (entityArryList1.size() <= 0) {
						com.cyvonia.app.qingdaopublicouting.utils.T
								.showShort(getApplicationContext(), "暂无信息");
					}
					// The adapter also receives the current search text, taken again without
					// trimming.
					adapter = new QingDaoCardAdapter(
								QingCardListActivity.this, entityArryList1,
								imageLoader, animateFirstListener,
								etString(et_search_service));
						lv.setAdapter(adapter);
					// Setting the field to null does not empty the list, because the adapter keeps
					// its own reference to it.
					entityArryList1 = null;
				} else {
					imageLoader = ImageLoader.getInstance();
					animateFirstListener = new AnimateFirstDisplayListener();
					adapter = new QingDaoCardAdapter(
							QingCardListActivity.this, entityArryList,
							imageLoader, animateFirstListener,
							etString(et_search_service));
					lv.setAdapter(adapter);
				}
			}
		});

		btnBack.setOnClickListener(this);
		lv = (ListView) getView(R.id.lv_qingdao_card);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards taps that come before any response has been accepted.
				if (entityArryList == null) {
					com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(),
							getResources().getString(R.string.no_detailed_information));
					return;
				}
				QingDaoCardListEntity entity = (QingDaoCardListEntity) parent.getItemAtPosition(position);
				if (entity == null) {
					com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(),
							getResources().getString(R.string.no_detailed_information));
					return;
				}
				Intent intent = new Intent(getApplicationContext(),
						QingCardDetailsActivity.class);
				intent.putExtra(EXTRA_QINGDAO_CARD, entity);
				startActivity(intent);
				openOrCloseActivity();
			}
		});

		// First load as the screen opens. The refresh listener below repeats the same request with
		// different flags.
		onNetRequest();

		/**
		 * 刷新
		 */
		this.mPullToRefreshView = (PullToRefreshView) this
				.findViewById(R.id.table_info_pull_refresh);
		this.mPullToRefreshView
				.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// param is rebuilt before posting, though the condition strings do not
						// change while the screen is open.
						toJson();
						executeRequestPost("QDTCARD_CSSITE", false, true,
								"http://app.transit-service.example:9800/qdjwAppServlet",
								QingCardListActivity.this, param);
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_actionbar_back) {
			finish();
			openOrCloseActivity();
		}
	}

	@Override
	protected void onNetRequest() {
		toJson();
		executeRequestPost("QDTCARD_CSSITE", true, false,
				"http://app.transit-service.example:9800/qdjwAppServlet", this, param);
	}

	/**
	 * Puts the type QDTCARD_CSSITE, unit code "001" and the four conditions into the request, then
	 * stores the JSON text in param.
	 */
	protected void toJson() {
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "QDTCARD_CSSITE");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("STDNAME", str_agent_point);
		jsonObject.put("ADDRESS", str_address);
		jsonObject.put("REGION", str_area_where);
		jsonObject.put("SITETYPE", str_type);
		param = jsonObject.toJSONString();
	}

	@Override
	protected void onHandleResponsePost(String UrlId, String result) {
		super.onHandleResponsePost(UrlId, result);
		// Only the QDTCARD_CSSITE request is handled; any other id is left to the base class
		// alone.
		if (UrlId.equals("QDTCARD_CSSITE")) {
			QingDaoCardEntity ParkingEntity = JSON.parseObject(result,
					QingDaoCardEntity.class);
			// A response counts only when CODE equals the One string and MSG equals the Success
			// string. Any other pair shows the no-data toast and leaves the list untouched.
			if (!ParkingEntity.CODE.equals(getResources().getString(R.string.One)) 
					|| !ParkingEntity.MSG.equals(getResources().getString(R.string.Success))) {
				com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(),
						getResources().getString(R.string.no_data));
				return;
			}
			// The stored list is replaced even when it is empty. Example: a refresh that returns
			// no rows leaves the old adapter showing its rows, while the search box then filters
			// the empty list.
			entityArryList = ParkingEntity.data;
			if (entityArryList != null && entityArryList.size() > 0) {
				fillData();
			}
			L.i(TAG, "琴岛通 返回结果" + result);
		}
	}

	private void fillData() {
		// The first non-empty response creates the adapter with an empty search string. Later
		// responses set a new adapter over the newly loaded list.
		if (adapter == null) {
			imageLoader = ImageLoader.getInstance();
			animateFirstListener = new AnimateFirstDisplayListener();
			adapter = new QingDaoCardAdapter(QingCardListActivity.this,
					entityArryList, imageLoader, animateFirstListener, "");
			lv.setAdapter(adapter);
		} else {
			adapter = new QingDaoCardAdapter(QingCardListActivity.this,
					entityArryList, imageLoader, animateFirstListener, "");
			lv.setAdapter(adapter);
		}
	}

	@Override
	protected void onDestroy() {
		// Empties the loaded list and drops the adapter and condition strings before the base
		// class is destroyed.
		if (adapter != null) {
			adapter = null;
			L.i(TAG, "琴岛通 adapter is null");
		}
		if (entityArryList != null) {
			entityArryList.clear();
			L.i(TAG, "琴岛通 ArrayListEntity is null");
		}
		if (str_agent_point != null) {
			str_agent_point = null;
		}
		if (str_address != null) {
			str_address = null;
		}
		if (str_area_where != null) {
			str_area_where = null;
		}
		if (str_type != null) {
			str_type = null;
		}
		super.onDestroy();
	}
}
