/*
 * Lists the toll gates of one expressway. onCreate takes gsmc from the Intent for the title and
 * the query, and initView sends a POST whose JSON body carries it. onHandleResponsePost parses the
 * reply with fastjson into PSTollGateInfoEntity. On success, tiEntity is replaced and
 * TollGateAdapter shows each gate's name and whether it is open; otherwise a short toast appears.
 * Parse errors are caught and printed.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.PSTollGateInfoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.PSTollGateInfoListEntity;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.util.ArrayList;

/**
 * 一条高速的收费站列表（extra gsmc 为高速名称），显示每个收费站是否开通
 */
public class PSTollGateInfoActivity extends BaseActivity {

	private Button btnBack;
	private ListView lv_toll_gate;
	/**
	 * Defaults to empty, so the title and the GSMC field are never null when the extra is missing.
	 */
	private String gsmc = "";
	/**
	 * Read by TollGateAdapter. It is only bound to the list after a successful reply, so the list
	 * stays empty until then.
	 */
	private ArrayList<PSTollGateInfoListEntity> tiEntity = new ArrayList<PSTollGateInfoListEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toll_gate_info);
		Intent intent = getIntent();
		if (intent != null && intent.getStringExtra("gsmc") != null) {
			gsmc = intent.getStringExtra("gsmc");
		}
		setCustomTitle(gsmc);
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		initView();
	}

	@Override
	protected void initView() {
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		lv_toll_gate = (ListView) getView(R.id.lv_toll_gate);
		onNetRequest();
	}

	@Override
	protected void onNetRequest() {
		// jsonObject is an inherited field and is rebuilt on every call.
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "TOLLGATE_QUERY");
		jsonObject.put("SFZMC", "");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("GSMC", gsmc);
		// The request code "TOLLGATE_QUERY" is what onHandleResponsePost matches to route the
		// reply back here.
		executeRequestPost("TOLLGATE_QUERY", true, true, "http://app.transit.example:9800/appServlet", this, jsonObject.toJSONString());
	}

	@Override
	protected void onHandleResponsePost(String requestCode, String response) {
		// The base handling runs before this page parses the reply.
		super.onHandleResponsePost(requestCode, response);
		try {
			if (requestCode.equals("TOLLGATE_QUERY")) {
				PSTollGateInfoEntity entity = JSONObject.parseObject(response, PSTollGateInfoEntity.class);
				// All four checks must pass. An empty or missing data list shows the no-data toast
				// and leaves any earlier list in place.
				if (entity.MSG.equals("成功") && entity.CODE.equals("1") && entity.data != null && entity.data.size() > 0) {
					tiEntity = entity.data;
					// A new adapter is set each time, and it reads the tiEntity just assigned.
					lv_toll_gate.setAdapter(new TollGateAdapter());
				} else {
					T.showShort(this, getString(R.string.no_data));
				}
				L.i("BaseActivity", "收费站：" + response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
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

	private class TollGateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tiEntity.size();
		}

		@Override
		public Object getItem(int position) {
			return tiEntity.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when there is no recycled view to reuse.
			if (convertView == null) {
				convertView = View.inflate(PSTollGateInfoActivity.this, R.layout.adapter_liebiao_two, null);
			}
			PSTollGateInfoListEntity item = tiEntity.get(position);
			((TextView) convertView.findViewById(R.id.adapter_video_gsmc)).setText(item.SFZMC);
			TextView state = (TextView) convertView.findViewById(R.id.adapter_video_state);
			// Only the exact string "true" counts as open. Any other value, including null, shows
			// the GZFS text in the airport_bus colour instead.
			if ("true".equals(item.SFKT)) {
				state.setText("正常通行");
				state.setTextColor(getResources().getColor(R.color.blue_main_home));
			} else {
				state.setText(item.GZFS);
				state.setTextColor(getResources().getColor(R.color.airport_bus));
			}
			return convertView;
		}
	}
}
