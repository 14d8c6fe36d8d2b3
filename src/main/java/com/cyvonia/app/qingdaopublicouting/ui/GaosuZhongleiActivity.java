/*
 * Fetches the list of toll gates with a POST request, shows the gates as checkbox rows under an
 * extra "所有" (all) row, and returns the chosen gate names to the caller. onNetRequest builds the
 * JSON body in toJson and posts it. onHandleResponsePost parses the reply, inserts the "all" row
 * at index 0 and resets the selection map. The item click listener enforces either "all" alone or
 * at most three gates. The confirm button then packs the chosen names into three extras and
 * finishes with result code 999.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.PSTollGateInfoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.PSTollGateInfoListEntity;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GaosuZhongleiActivity extends BaseActivity {

	private Button btnBack;
	private Button btnRight;

	private ListView lv_gaosu_shoufeizhan;
	String params;
	private PSTollGateInfoAdapter adapter;
	private ArrayList<PSTollGateInfoListEntity> tiEntity;
	/**
	 * Maps list position to checked state and is what every row's checkbox is bound from; being
	 * static, it is shared by all instances of this activity.
	 */
	static private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	List<String> mList = new ArrayList<String>();
	/**
	 * Counts checked individual gates only, never the "all" row, and the click listener caps it at
	 * 3.
	 */
	private int checkNum = 0;
	/**
	 * Set when the "all" row is tapped and cleared as soon as any specific gate is tapped.
	 */
	private boolean allFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View localView = getLayoutInflater().inflate(R.layout.activity_gaosu_type, null);
		setContentView(localView);
		setCustomTitle("选择收费站名称");
		setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
		setCustomButtonText(getResources().getString(R.string.main_page), "确定");
		initView();
	}

	@Override
	protected void initView() {
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		btnRight = (Button) getView(R.id.btn_actionbar_right);
		btnRight.setOnClickListener(this);
		lv_gaosu_shoufeizhan = (ListView) getView(R.id.lv_gaosu_shoufeizhan);
		lv_gaosu_shoufeizhan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/* 在点击时就把这一项获取并取出 */
				PSTollGateInfoAdapter.ViewHolder vHollder = (PSTollGateInfoAdapter.ViewHolder) view.getTag();
				// Position 0 is the "所有" row inserted after the response arrives; picking it
				// unchecks every row and resets the count.
				if (position == 0) {
					checkNum = 0;
					for (int i = 0; i < tiEntity.size(); i++) {
						isSelected.put(i, false);// 全部取消选中
					}
					// A fresh adapter rebinds every visible row from the cleared map, so no stale
					// checkmarks remain on screen.
					adapter = new PSTollGateInfoAdapter();
					lv_gaosu_shoufeizhan.setAdapter(adapter);// 刷新布局
					vHollder.checkBox.toggle();// 改变checkbox的值
					isSelected.put(position, vHollder.checkBox.isChecked());
					allFlag = true;
				} else {
					// Tapping a specific gate while "all" is active first drops the "all" choice
					// and rebinds the rows.
					if (allFlag) {
						allFlag = false;
						isSelected.put(0, false);
						adapter = new PSTollGateInfoAdapter();
						lv_gaosu_shoufeizhan.setAdapter(adapter);// 刷新布局
					}
					// For example, with checkNum at 3, tapping a checked row unchecks it and drops
					// the count to 2, while tapping an unchecked row only shows the limit toast.
					if (checkNum < 3) {// 选择到了三个的情况下，就只能取消了
						vHollder.checkBox.toggle();
						isSelected.put(position, vHollder.checkBox.isChecked());
						if (vHollder.checkBox.isChecked()) {
							checkNum++;
						} else {
							checkNum--;
						}
					} else {
						if (vHollder.checkBox.isChecked()) {
							vHollder.checkBox.toggle();
							isSelected.put(position, vHollder.checkBox.isChecked());
							checkNum--;
						} else {
							T.showShort(GaosuZhongleiActivity.this, "最多选择3个收费站");
						}
					}
				}

			}
		});
		onNetRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			this.finish();
			openOrCloseActivity();
			break;
		case R.id.btn_actionbar_right:
			mList.clear();
			// 选择接口
			if (checkNum == 0 && !allFlag) {
				T.showShort(this, "请选择");
			} else {
				if (tiEntity.size() > 0) {
					for (int i = 0; i < tiEntity.size(); i++) {
						// The value is unboxed, so this relies on every index having an entry,
						// which the response handler writes for each row.
						if (isSelected.get(i)) {
							mList.add(tiEntity.get(i).SFZMC);
						}
					}
					Intent intent = new Intent();
					// Names go into shoufeizhan1 to shoufeizhan3 in list order, and empty strings
					// fill the unused slots; choosing "all" yields one name, "所有", in
					// shoufeizhan1.
					if (mList.size() == 3) {
						intent.putExtra("shoufeizhan1", mList.get(0));
						intent.putExtra("shoufeizhan2", mList.get(1));
						intent.putExtra("shoufeizhan3", mList.get(2));
					} else if (mList.size() == 2) {
						intent.putExtra("shoufeizhan1", mList.get(0));
						intent.putExtra("shoufeizhan2", mList.get(1));
						intent.putExtra("shoufeizhan3", "");
					} else if (mList.size() == 1) {
						intent.putExtra("shoufeizhan1", mList.get(0));
						intent.putExtra("shoufeizhan2", "");
						intent.putExtra("shoufeizhan3", "");
					}
					setResult(999, intent);
					this.finish();
					openOrCloseActivity();
				}
			}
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

	// 拼接字符成json字符串
	private void toJson() {
		// Builds the TOLLGATE_QUERY body with empty name filters; params keeps the serialized
		// string that onNetRequest posts.
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "TOLLGATE_QUERY"); // 接口类型
		jsonObject.put("SFZMC", "");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("GSMC", "");
		params = jsonObject.toJSONString();
	}

	@Override
	protected void onNetRequest() {
		// 拼成字符串
		toJson();
		// json字符串传递进行访问
		executeRequestPost("TOLLGATE_QUERY", true, true, "http://app.example:9800/appServlet", this, params);

	}

	@Override
	protected void onHandleResponsePost(String requestTag, String response) {
		super.onHandleResponsePost(requestTag, response);
		if (requestTag.equals("TOLLGATE_QUERY")) {
			// The reply counts as success only when MSG is "成功" and CODE is "1".
			PSTollGateInfoEntity zhongleiEntity = JSONObject.parseObject(response, PSTollGateInfoEntity.class);
			if (zhongleiEntity.MSG.equals("成功") && zhongleiEntity.CODE.equals("1")) {
				tiEntity = zhongleiEntity.data;
				if (tiEntity != null && tiEntity.size() != 0) {
					PSTollGateInfoListEntity pt = new PSTollGateInfoListEntity();
					pt.SFZMC = "所有";
					// The placeholder shifts the real gates down by one, so list positions line up
					// with the isSelected keys.
					tiEntity.add(0, pt);
					for (int i = 0; i < tiEntity.size(); i++) {
						isSelected.put(i, false);
					}
					refreshAdapter();// 填充好数据之后都需要刷新一下
				} else {
					L.i("BaseActivity", "返回数据为 null 高速路况");
				}
			} else {
				// 没有数据的情况下
				refreshAdapter();
				L.i("BaseActivity", "返回数据为 null 高速路况");
			}
			L.i("BaseActivity", "返回结果" + response);
		}
	}

	/**
	 * 刷新界面
	 */
	private void refreshAdapter() {
		// The adapter is created once, on the first data; later calls only notify it, since it
		// reads tiEntity directly.
		if (adapter == null) {
			if (tiEntity != null) {
				adapter = new PSTollGateInfoAdapter();
				lv_gaosu_shoufeizhan.setAdapter(adapter);
			}
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 收费站列表的适配器
	 */
	public class PSTollGateInfoAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return tiEntity.size();
		}

		@Override
		public Object getItem(int position) {

			return tiEntity.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(GaosuZhongleiActivity.this, R.layout.adapter_shoufeizhan, null);
				viewHolder.adapter_video_gsmc = (TextView) convertView.findViewById(R.id.adapter_video_gsmc);
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cb);
				viewHolder.adapter_shoufeizhan_linear = (LinearLayout) convertView.findViewById(R.id.adapter_shoufeizhan_linear);
				// The holder stored as the tag is also what the item click listener reads to
				// toggle the checkbox.
				convertView.setTag(viewHolder);// 重用布局
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			PSTollGateInfoListEntity dataModel = (PSTollGateInfoListEntity) getItem(position);

			if (dataModel != null) {
				String staeName = dataModel.SFZMC;
				if (!staeName.equals("null") || !staeName.equals("")) {
					viewHolder.adapter_video_gsmc.setText(staeName);
				}
			}
			// The state is always read from isSelected, so a recycled row never keeps another
			// row's checkmark.
			viewHolder.checkBox.setChecked(isSelected.get(position));
			return convertView;
		}

		public class ViewHolder {

			TextView adapter_video_gsmc;
			LinearLayout adapter_shoufeizhan_linear;
			CheckBox checkBox;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

	}

}
