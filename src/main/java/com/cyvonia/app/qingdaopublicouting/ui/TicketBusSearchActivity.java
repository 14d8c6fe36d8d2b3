/*
 * Lets the user pick a departure city, an arrival city or an airline, chosen by the "flag" extra:
 * "start", "end" or "company". The flag sets the title, the search hint, the row icon and the
 * values passed to forResult. In the two city modes, each text change rebuilds the list around the
 * typed text. In company mode the list comes from getAirCompany. flag and title_name are static,
 * so every instance shares them and they hold the last value set.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.utils.L;

import java.util.ArrayList;
import java.util.List;

public class TicketBusSearchActivity extends BaseActivity {

	private static String title_name;

	private String et_str;
	private Button btnBack;

	private ListView lv_ticket_bus_search;
	private EditText et_ticket_bus_search;
	private AirSearchAdapter adapter;
	/**
	 * Used by both the adapter and onNetRequest. The adapter shows whichever list object it was
	 * built with, so reassigning this field afterwards does not change the rows.
	 */
	private List<String> list = new ArrayList<String>();

	private static String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_bus_search);
		setIntentTitleName();
		setCustomTitle(title_name);
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setBtnLeftImage(btn_actionbar_back, R.drawable.icon_close_activity);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		initView();
	}

	private void setIntentTitleName() {
		Intent intent = getIntent();
		if (intent != null) {
			flag = intent.getStringExtra("flag");
		}
		// A flag other than the three known values leaves title_name unchanged, since it is
		// static.
		if (flag.equals("start")) {
			title_name = "出发城市";
		} else if (flag.equals("end")) {
			title_name = "到达城市";
		} else if (flag.equals("company")) {
			title_name = "航空公司";
		}
	}

	@Override
	protected void initView() {
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		lv_ticket_bus_search = (ListView) getView(R.id.lv_ticket_bus_search);
		lv_ticket_bus_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the list, the tapped position, a code of 1, 2 or 3, and the matching mode
				// key to forResult.
				if (flag.equals("start")) {
					forResult(list, 1, position, "start", TicketBusSearchActivity.this);
				} else if (flag.equals("end")) {
					forResult(list, 2, position, "end", TicketBusSearchActivity.this);
				} else if (flag.equals("company")) {
					forResult(list, 3, position, "company", TicketBusSearchActivity.this);
				}
			}
		});
		et_ticket_bus_search = (EditText) getView(R.id.et_ticket_bus_search);
		et_ticket_bus_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit runs clearListAndAdapter on the list and adapter, then onNetRequest.
				// onNetRequest adds the whole current text as one row instead of filtering a
				// stored list.
				clearListAndAdapter(adapter, list);
				onNetRequest();
			}
		});
		setEditTextHint();
		// getAirCompany replaces the list field before the adapter is built, so in this mode the
		// adapter and the field hold the same list.
		if (flag.equals("company")) {
			list = getAirCompany();
			if (adapter == null) {
				adapter = new AirSearchAdapter(list, getApplicationContext());
				lv_ticket_bus_search.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void setEditTextHint() {
		if (flag.equals("start")) {
			et_ticket_bus_search.setHint("输入出发城市");
		} else if (flag.equals("end")) {
			et_ticket_bus_search.setHint("输入到达城市");
		} else if (flag.equals("company")) {
			// setEditTexFocusable is called with false only in this mode, and the back button
			// skips closeInput for this mode.
			setEditTexFocusable(et_ticket_bus_search, false);
			et_ticket_bus_search.setHint("请选择航空公司");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			// closeInput is skipped only in company mode, the mode whose field was set
			// non-focusable.
			if (flag.equals("company")) {
			} else {
				closeInput();
			}
			finish();
			openOrCloseActivityBottom();
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivityBottom();
	}

	@Override
	protected void onNetRequest() {
		et_str = etString(et_ticket_bus_search);
		// Empty text hides the list. Otherwise the text is appended, and the adapter is created on
		// first use or notified after that.
		if (et_str.equals("")) {
			clearListAndAdapter(adapter, list);
			lv_ticket_bus_search.setVisibility(View.GONE);
		} else {
			list.add(et_str);
			lv_ticket_bus_search.setVisibility(View.VISIBLE);
			if (adapter == null) {
				adapter = new AirSearchAdapter(list, getApplicationContext());
				lv_ticket_bus_search.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Keeps the list reference it is given; the icon comes from the static flag, so every row
	 * shares the same icon.
	 */
	class AirSearchAdapter extends BaseAdapter {
		private Context context;
		private List<String> list;
		LayoutInflater inflater;

		public AirSearchAdapter(List<String> list, Context context) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.adapter_air_search, null);
				holder.tv_air = (TextView) convertView.findViewById(R.id.tv_air);
				holder.air_search_icon = (ImageView) convertView.findViewById(R.id.air_search_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				holder.tv_air.setText(list.get(position));
				
				if (flag.equals("start")) {
					holder.air_search_icon.setImageResource(R.drawable.location_start);
				} else if (flag.equals("end")) {
					holder.air_search_icon.setImageResource(R.drawable.location_end);
				} else if (flag.equals("company")) {
					holder.air_search_icon.setImageResource(R.drawable.location_place);
				}
			} catch (Exception e) {
				L.i("BaseActivity", "错误信息 :" + e);
			}
			return convertView;
		}

		class ViewHolder {

			private TextView tv_air;
			private ImageView air_search_icon;
		}
	}

	@Override
	protected void onDestroy() {

		// Runs the same helper the text watcher uses, and does so before the base teardown.
		clearListAndAdapter(adapter, list);
		super.onDestroy();
	}
}
