/*
 * Shows a list of urban districts and hands the chosen name back to the caller. getData fills the
 * list from getUrbanDistrict and wraps it in SearchLineAdapter. A row tap returns that name under
 * the "city" extra with result code 1 and then closes the screen. The back button and system back
 * just close the screen with the shared transition.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.utils.L;

import java.util.List;

public class CitySelectActivity extends BaseActivity {
	private Button btnBack;
	private ListView lv_city_select;
	private List<String>list;
	private SearchLineAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_select);
		setCustomTitle("市区选择");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		initView();
		
	}
	
	/**
	 * 布局初始化
	 */
	@Override
	protected void initView() {
		btnBack=(Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		lv_city_select=(ListView) getView(R.id.lv_city_select);
		lv_city_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				// The adapter holds this same list object, so position indexes the name shown on
				// the tapped row.
				intent.putExtra("city", list.get(position));
				setResult(1, intent);
				finish();
				openOrCloseActivity();
			}
		});
		getData();
	}
	private void getData(){
		list=getUrbanDistrict();
		adapter=new SearchLineAdapter(list, this);
		lv_city_select.setAdapter(adapter);
	}
	/**
	 * 点击事件
	 */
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
	/**
	 * There is nothing to fetch here; the district list is built locally.
	 */
	@Override
	protected void onNetRequest() {
		
	}
	/**
	 * A plain row adapter over a list of strings, reusing a search row layout with a fixed address
	 * icon.
	 */
	class SearchLineAdapter extends BaseAdapter {
		LayoutInflater inflater;
		private List<String> list;
		private Context context;

		public SearchLineAdapter(List<String> list, Context context) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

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
			return position;
		}

		@SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when there is no recycled view. The ViewHolder kept in the
			// tag saves repeated findViewById calls on reused rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.adapter_driver_school_search, null);
				holder.tv_driving_school = (TextView) convertView.findViewById(R.id.tv_driving_school);
				holder.driving_school_icon = (ImageView) convertView.findViewById(R.id.driving_school_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Binding errors are logged and the row is returned as it is, rather than crashing the
			// list.
			try {
				holder.tv_driving_school.setText(list.get(position));
				holder.driving_school_icon.setImageResource(R.drawable.icon_address);
			} catch (Exception e) {
				L.i("BaseActivity", "异常信息 :" + e);
			}

			return convertView;
		}

		class ViewHolder {
			private TextView tv_driving_school;
			private ImageView driving_school_icon;
		}
	}
}
