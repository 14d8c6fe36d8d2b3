/*
 * Lists the toll gates of the highway named by the "name" extra, marking closed ones as "受限" and
 * the rest as "正常". Three POST requests run in a chain: road closures, then toll gate closures,
 * then all toll gates. Each later request is sent from onHandleResponsePost once the previous
 * response has been parsed, and requestFlag records which step the next response belongs to. After
 * the third response, refreshAdapter merges highwayBeans and tiEntity into list, which
 * PSTollGateInfoAdapter renders. Tapping a row opens GaosuInfoActivity with that row's fields.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.bean.GaosuLiebiaobean;
import com.cyvonia.app.qingdaopublicouting.domain.GaosEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GaosuBean;
import com.cyvonia.app.qingdaopublicouting.domain.PSTollGateInfoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.PSTollGateInfoListEntity;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.util.ArrayList;

public class GaosuliebiaoTwoActivity extends BaseActivity {
	private Button btnBack;
	private ListView lv_gaosu_shoufeizhan;
	/**
	 * Rows shown by the adapter, in display order; the click handler indexes this list by the
	 * clicked position.
	 */
	private ArrayList<GaosuLiebiaobean> list = new ArrayList<GaosuLiebiaobean>();
	/**
	 * Toll gates from the third response; refreshAdapter removes gates that already appear as
	 * closure rows, so the rest can be listed as normal.
	 */
	private ArrayList<PSTollGateInfoListEntity> tiEntity = new ArrayList<PSTollGateInfoListEntity>();
	private String name = "";
	private Button btnRight;
	private RelativeLayout noData;
	/**
	 * Moves "one" → "two" → "three"; one shared response handler relies on responses arriving in
	 * that order.
	 */
	private String requestFlag = "one";
	/**
	 * Closure records: the first response replaces the list and the second response's records are
	 * appended to it.
	 */
	private ArrayList<GaosuBean> highwayBeans = new ArrayList<GaosuBean>();
	private PSTollGateInfoAdapter adapter;
	/**
	 * JSON request bodies filled by toJson before the first request; toll and params are sent
	 * later from the response handler.
	 */
	String roud;
	String toll;
	String params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View customView = this.getLayoutInflater().inflate(
				R.layout.activity_gaosu_type, null);
		setContentView(customView);
		Intent it = getIntent();
		if (it != null) {
			// Used as the screen title and as the GSMC filter in all three request bodies.
			name = it.getStringExtra("name");
		}
		setCustomTitle(name);
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		// initView ends by calling onNetRequest, so the request chain starts during onCreate.
		initView();
	}

	@Override
	protected void initView() {
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		lv_gaosu_shoufeizhan = (ListView) getView(R.id.lv_gaosu_shoufeizhan);
		lv_gaosu_shoufeizhan.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(GaosuliebiaoTwoActivity.this,
						GaosuInfoActivity.class);
				// ZH carries the row label: the kilometre range text for a road-segment closure,
				// or the gate name otherwise; WD and JD are empty for road-segment rows.
				intent.putExtra("RECID", list.get(position).RECID);
				intent.putExtra("CLOSETYPE", list.get(position).CLOSETYPE);
				intent.putExtra("GSMC", list.get(position).GSMC);
				intent.putExtra("BSDW", list.get(position).BSDW);
				intent.putExtra("ZH", list.get(position).name);
				intent.putExtra("WD", list.get(position).WDZB);
				intent.putExtra("JD", list.get(position).JDZB);
				intent.putExtra("FS", list.get(position).GZFS);
				intent.putExtra("YY", list.get(position).GZYY);
				startActivity(intent);
				openOrCloseActivity();
			}
		});
		onNetRequest();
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
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}

	/**
	 * Builds the three request bodies, which share UNITCODE and GSMC but differ in TYPE; the
	 * inherited jsonObject is replaced before each body, so it ends holding the TOLLGATE_QUERY
	 * one.
	 */
	private void toJson() {
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "MOTORWAY_CLOSENEW");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("GSMC", name);
		jsonObject.put("CLOSETYPE", "ALL");
		// Serialized before jsonObject is replaced, because each body is kept only as this string.
		roud = jsonObject.toJSONString();
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "TOLLGATE_CLOSENEW");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("GSMC", name);
		jsonObject.put("SFZMC", "");
		jsonObject.put("CLOSETYPE", "ALL");
		toll = jsonObject.toJSONString();
		jsonObject = new JSONObject();
		// 收费站表;
		jsonObject.put("TYPE", "TOLLGATE_QUERY");
		jsonObject.put("SFZMC", "");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("GSMC", name);
		params = jsonObject.toJSONString();

	}


	@Override
	protected void onNetRequest() {
		// Must run before sending, since the handler later reads toll and params.
		toJson();
		//调用post请求
		executeRequestPost("MOTORWAY_CLOSENEW", true, true,
				"http://app.transit.example:9800/appServlet", this, roud);
		L.i("请求参数", toll);
	}

	@Override
	protected void onHandleResponsePost(String url, String responseStr) {
		super.onHandleResponsePost(url, responseStr);
		// 三个请求依次执行：路况、收费站封闭、所有收费站
		try {

			// Step one keeps the response's data only when MSG is "成功" and CODE is "1", but it
			// advances to step two either way.
			if (requestFlag.equals("one")) {
				GaosEntity baseEntity = JSONObject.parseObject(responseStr,
						GaosEntity.class);
				if (baseEntity.MSG.equals("成功")
						&& baseEntity.CODE.equals("1")) {
					highwayBeans = baseEntity.data;
				}
				L.i("BaseActivity", "路况返回结果" + responseStr);
				// Set before the next request is sent, so the next response is parsed as step two.
				requestFlag = "two";
				executeRequestPost("TOLLGATE_CLOSE", false, true,
						"http://app.transit.example:9800/appServlet",
						this, toll);
			} else if (requestFlag.equals("two")) {
				GaosEntity baseEntity = JSONObject.parseObject(responseStr,
						GaosEntity.class);
				if (baseEntity.MSG.equals("成功") && baseEntity.CODE.equals("1")) {
					// Toll gate closures follow the road closures in highwayBeans, which keeps
					// that order in the displayed list.
					for (int i = 0; i < baseEntity.data.size(); i++) {
						highwayBeans.add(baseEntity.data.get(i));
					}
				}

				requestFlag = "three";
				L.i("BaseActivity", "收费站返回结果" + responseStr);
				executeRequestPost("TOLLGATE_QUERY", true, true,
						"http://app.transit.example:9800/appServlet",
						this, params);
			} else if (requestFlag.equals("three")) {
				PSTollGateInfoEntity baseEntity = JSONObject.parseObject(responseStr,
						PSTollGateInfoEntity.class);
				if (baseEntity.MSG.equals("成功") && baseEntity.CODE.equals("1")) {
					// Replaced only on success; otherwise tiEntity stays as it was, initially
					// empty.
					tiEntity = baseEntity.data;
				}
				// Runs only after the third response, because it needs both closures and gates.
				refreshAdapter();
				L.i("BaseActivity","返回所有收费站：" + responseStr);
			}

		} catch (Exception e) {
			// Any exception is swallowed. A parsing failure in step one or two happens before the
			// next request is sent, so the chain stops and no rows are built.
			e.fillInStackTrace();
		}
	}

	/**
	 * Turns closure records into "受限" rows, drops gates already covered by a closure row, appends
	 * the remaining gates as "正常" rows, then attaches or refreshes the adapter.
	 */
	private void refreshAdapter() {
		if (highwayBeans != null && highwayBeans.size() > 0) {
			for (int i = 0; i < highwayBeans.size(); i++) {
				GaosuLiebiaobean liebiao = new GaosuLiebiaobean();
				GaosuBean bean = highwayBeans.get(i);
				// A record with no gate name and FBLX "实际管制" is a road segment, labelled by
				// kilometre range: QDZH "12" and ZDZH "20" give "从12公里处,到20公里处", with no
				// coordinates.
				if (bean.SFZMC.equals("") && bean.FBLX.equals("实际管制")) {
					liebiao.name = "从" + bean.QDZH + "公里处,到" + bean.ZDZH
							+ "公里处";
					liebiao.state = "受限";
					liebiao.BSDW = bean.BSDW;
					liebiao.GSMC = bean.GSMC;
					liebiao.CLOSETYPE = bean.FBLX;
					liebiao.RECID = bean.RECID;
					liebiao.GZFS = bean.GZFS;
					liebiao.GZYY = bean.GZYY;
					liebiao.WDZB = "";
					liebiao.JDZB = "";
					this.list.add(liebiao);
				} else if (bean.FBLX.equals("计划管制") || bean.FBLX.equals("实际管制") || bean.GZCD.equals("部分车道封闭解除")) {
					liebiao.name = bean.SFZMC;
					liebiao.state = "受限";
					liebiao.BSDW = bean.BSDW;
					liebiao.GSMC = bean.GSMC;
					liebiao.CLOSETYPE = bean.FBLX;
					liebiao.RECID = bean.RECID;
					liebiao.WDZB = bean.SFZWDZB;
					liebiao.JDZB = bean.SFZJDZB;
					liebiao.GZFS = bean.GZFS;
					liebiao.GZYY = bean.GZYY;
					this.list.add(liebiao);
				}
			}
			if (list.size() > 0) {
				if (tiEntity.size() > 0) {
					// Matching is by exact string equality between a row's name and a gate's
					// SFZMC, so a closed gate is not listed again as normal.
					for (int j = 0; j < list.size(); j++) {
						for (int k = 0; k < tiEntity.size(); k++) {
							if (list.get(j).name
									.equals(tiEntity.get(k).SFZMC)) {
								tiEntity.remove(k);
							}

						}

					}
				}
			} else {
				T.showShort(GaosuliebiaoTwoActivity.this, "暂无封闭信息");
			}
			// Remaining gates take their highway name from SSLXMC and leave every closure field
			// empty.
			if (tiEntity.size() > 0) {
				for (int x = 0; x < tiEntity.size(); x++) {
					GaosuLiebiaobean liebiao = new GaosuLiebiaobean();
					liebiao.name = tiEntity.get(x).SFZMC;
					liebiao.state = "正常";
					liebiao.BSDW = "";
					liebiao.GSMC = tiEntity.get(x).SSLXMC;
					liebiao.CLOSETYPE = "";
					liebiao.RECID = "";
					liebiao.WDZB = tiEntity.get(x).WDZB;
					liebiao.JDZB = tiEntity.get(x).JDZB;
					liebiao.GZFS = "";
					liebiao.GZYY = "";
					this.list.add(liebiao);
				}
			}

			if (list.size() > 0) {
				// The adapter is created and attached once; later calls only notify it, since it
				// reads list directly.
				if (adapter == null) {
					adapter = new PSTollGateInfoAdapter();
					lv_gaosu_shoufeizhan.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}

		} else {
			// With no closure records, the toast is shown and only normal gates are listed.
			T.showShort(GaosuliebiaoTwoActivity.this, "暂无封闭信息");
			if (tiEntity.size() > 0) {
				for (int x = 0; x < tiEntity.size(); x++) {
					GaosuLiebiaobean liebiao = new GaosuLiebiaobean();
					liebiao.name = tiEntity.get(x).SFZMC;
					liebiao.state = "正常";
					liebiao.BSDW = "";
					liebiao.GSMC = tiEntity.get(x).SSLXMC;
					liebiao.CLOSETYPE = "";
					liebiao.RECID = "";
					liebiao.WDZB = tiEntity.get(x).WDZB;
					liebiao.JDZB = tiEntity.get(x).JDZB;
					liebiao.GZFS = "";
					liebiao.GZYY = "";
					this.list.add(liebiao);
				}
			}

			if (list.size() > 0) {
				if (adapter == null) {
					adapter = new PSTollGateInfoAdapter();
					lv_gaosu_shoufeizhan.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		}

	}


		/**
		 * Reads the activity's list field directly instead of holding its own copy.
		 */
		public class PSTollGateInfoAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The row position doubles as its id.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				ViewHolder viewHolder;
				View view;
				// A new row view is inflated only when there is no recycled one; recycled views
				// reuse the ViewHolder stored in their tag.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					view = View.inflate(GaosuliebiaoTwoActivity.this,R.layout.adapter_liebiao_two, null);
					viewHolder.adapter_video_gsmc = (TextView) view.findViewById(R.id.adapter_video_gsmc);
					viewHolder.adapter_video_state = (TextView) view.findViewById(R.id.adapter_video_state);
					view.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
					view = convertView;
				}
				try {
					GaosuLiebiaobean item = (GaosuLiebiaobean) getItem(position);
					if (item != null) {
						String ssmc = item.name;
						if (!ssmc.equals("null") || !ssmc.equals("")) {
							viewHolder.adapter_video_gsmc.setText(ssmc);
						}
					}
					if (item != null) {
						String ms = item.state;
						if (!ms.equals("null") || !ms.equals("")) {
							viewHolder.adapter_video_state.setText(ms);
							// The airport_bus colour is applied only when the displayed state is
							// "受限".
							if (viewHolder.adapter_video_state.getText()
									.toString().equals("受限")) {
								viewHolder.adapter_video_state
										.setTextColor(getResources().getColor(
												R.color.airport_bus));
							}

						}
					}
				} catch (Exception e) {
					e.fillInStackTrace();
				}
				return view;
			}

			/**
			 * Caches a row's two TextViews so recycled views skip findViewById.
			 */
			public class ViewHolder {
				TextView adapter_video_gsmc;
				TextView adapter_video_state;
			}
		}

}
