/*
 * Shows a searchable pick list of cities or docks, with the "flag" intent extra choosing which.
 * setIntentTitleName stores the flag in a static field and picks the title. initView then fills
 * the list for that flag and adds a text watcher that copies substring matches into list_two. A
 * tapped row goes back through forResult with a code (1, 2 or 111–114), the same numbers
 * SteamerTicketActivity's onActivityResult switches on. flag and title_name are static, so every
 * instance reads the value from the latest launch.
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

// 船次信息
public class ShipSearchActivity extends BaseActivity {
	private Button btnBack;
	/**
	 * Read by the click handler, setEditTextHint, initView and the adapter's icon choice, so it
	 * must be set before initView runs.
	 */
	private static String flag;
	private ListView lv_air_search;
	private List<String> list = new ArrayList<String>();
	/**
	 * Matches for the current search text; when it is empty the ship and city click branches pick
	 * from list instead.
	 */
	private List<String> list_two = new ArrayList<String>();
	private AirSearchAdapter adapter;
	private static String title_name;
	private EditText et_ship_search;
	private String et_str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ship_search);
		// Must run before setCustomTitle and initView, since both read the static fields it sets.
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
		// A flag outside these four, such as "company", leaves title_name as an earlier launch
		// left it.
		if (flag.equals("start") || flag.equals("city_start")) {
			title_name = "出发城市";
		} else if (flag.equals("end") || flag.equals("city_end")) {
			title_name = "到达城市";
		} else if (flag.equals("ship_start")) {
			title_name = "出发码头";
		} else if (flag.equals("ship_end")) {
			title_name = "到达码头";
		}

	}

	@Override
	protected void initView() {
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		lv_air_search = (ListView) getView(R.id.lv_air_search);
		lv_air_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The "start" and "end" branches always index into list; the others index into
				// list_two whenever a filter has matches.
				if (flag.equals("start")) {
					forResult(list, 1,
							position, "start", ShipSearchActivity.this);
				} else if (flag.equals("end")) {
					forResult(list, 2, position,
							"end", ShipSearchActivity.this);
				} else if (flag.equals("ship_start")) {
					// Example: typing "港" leaves only matching docks in list_two, so position 0 is
					// the first match, not the first dock in list.
					if (list_two.size() > 0) {
						forResult(list_two,
								111,
								position, "ship_start",
								ShipSearchActivity.this);
					} else {
						forResult(list,
								111,
								position, "ship_start",
								ShipSearchActivity.this);
					}
				} else if (flag.equals("ship_end")) {
					if (list_two.size() > 0) {
						forResult(list_two,
								112,
								position, "ship_end", ShipSearchActivity.this);
					} else {
						forResult(list,
								112,
								position, "ship_end", ShipSearchActivity.this);
					}
				} else if (flag.equals("city_start")) {
					// For city_end, list is ["青岛", "日本"]; typing "日" gives list_two ["日本"], and
					// tapping row 0 returns "日本" with code 114.
					forResult(list_two.size() > 0 ? list_two : list,
							113,
							position, "city_start", ShipSearchActivity.this);
				} else if (flag.equals("city_end")) {
					forResult(list_two.size() > 0 ? list_two : list, 114,
							position, "city_end", ShipSearchActivity.this);
				}
			}
		});
		et_ship_search = (EditText) getView(R.id.et_ship_search);
		et_ship_search.addTextChangedListener(new TextWatcher() {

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
				// Cleared first so each edit rebuilds the matches from the full list rather than
				// narrowing the previous result.
				list_two.clear();
				String str = et_ship_search.getText().toString().trim();
				if (!str.equals("")) {
					for (int i = 0; i < list.size(); i++) {
						// Plain substring test: "岛" matches "青岛" but not "日本".
						if (list.get(i).indexOf(str) != -1) {
							list_two.add(list.get(i));
						}
					}
					// A new adapter is created on each edit, so the adapter field then points at
					// whichever list is on screen.
					adapter = new AirSearchAdapter(list_two,
							ShipSearchActivity.this);

					lv_air_search.setAdapter(adapter);

				} else {
					adapter = new AirSearchAdapter(list, ShipSearchActivity.this);
					lv_air_search.setAdapter(adapter);
				}
			}
		});
		setEditTextHint();
		// Fills list for the flag; adapter is null here unless an earlier edit created one, so the
		// first branch normally runs.
		if (flag.equals("company")) {
			// 机场公司
			list = getAirCompany();
			if (adapter == null) {
				adapter = new AirSearchAdapter(list, getApplicationContext());
				lv_air_search.setAdapter(adapter);
			} else {

				adapter.notifyDataSetChanged();
			}
		} else if (flag.equals("city_start")) {
			// 出发城市
			list.add("青岛");
			if (adapter == null) {
				adapter = new AirSearchAdapter(list, this);
				lv_air_search.setAdapter(adapter);
			} else {

				adapter.notifyDataSetChanged();
			}

		} else if (flag.equals("ship_start")) {
			// 出发码头
			list = getShipStation();
			if (adapter == null) {
				adapter = new AirSearchAdapter(list, this);
				lv_air_search.setAdapter(adapter);
			} else {

				adapter.notifyDataSetChanged();
			}

		} else if (flag.equals("city_end")) {
			// 到达城市
			list.add("青岛");
			list.add("日本");
			if (adapter == null) {
				adapter = new AirSearchAdapter(list, this);
				lv_air_search.setAdapter(adapter);
			} else {

				adapter.notifyDataSetChanged();
			}

		} else if (flag.equals("ship_end")) {
			// 到达码头
			list = getShipStation();
			if (adapter == null) {
				adapter = new AirSearchAdapter(list, this);
				lv_air_search.setAdapter(adapter);
			} else {

				adapter.notifyDataSetChanged();
			}

		}
	}

	private void setEditTextHint() {
		if (flag.equals("start") || flag.equals("city_start")) {
			et_ship_search.setHint("输入出发城市");
		} else if (flag.equals("end") || flag.equals("city_end")) {
			et_ship_search.setHint("输入到达城市");
		} else if (flag.equals("ship_start")) {
			et_ship_search.setHint("输入出发码头");
		} else if (flag.equals("ship_end")) {
			et_ship_search.setHint("输入到达码头");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			// closeInput is skipped only for the "company" flag; finish comes before the
			// transition call.
			if (!flag.equals("company")) {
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
		// Empty text hands adapter and list to clearListAndAdapter and hides the list; otherwise
		// the text is appended to list as a new row.
		et_str = etString(et_ship_search);
		if (et_str.equals("")) {
			clearListAndAdapter(adapter, list);
			lv_air_search.setVisibility(View.GONE);
		} else {
			list.add(et_str);
			lv_air_search.setVisibility(View.VISIBLE);
			if (adapter == null) {
				adapter = new AirSearchAdapter(list, getApplicationContext());
				lv_air_search.setAdapter(adapter);
			} else {

				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy so the list is emptied while the activity still exists.
		clearListAndAdapter(adapter, list);
		super.onDestroy();
	}

	/**
	 * Holds the list reference it is given, so notifyDataSetChanged shows later changes to that
	 * same list.
	 */
	class AirSearchAdapter extends BaseAdapter {

		private List<String> list;
		LayoutInflater inflater;
		private Context context;

		/*** 获取数据 */
		public AirSearchAdapter(List<String> list, Context context) {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates a row only when no recycled view exists; recycled rows reuse the ViewHolder
			// stored in their tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.adapter_air_search,
						null);
				viewHolder.tv_air = (TextView) convertView
						.findViewById(R.id.tv_air);

				viewHolder.air_search_icon = (ImageView) convertView
						.findViewById(R.id.air_search_icon);
				// 为View设置标签
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Any exception while binding is logged through L.i and the row is still returned.
			try {
				viewHolder.tv_air.setText(list.get(position));
				// Only the two dock flags set an icon; city rows keep the image from the layout.
				if (flag.equals("ship_start")) {
					viewHolder.air_search_icon
							.setImageResource(R.drawable.location_start);
				} else if (flag.equals("ship_end")) {
					viewHolder.air_search_icon
							.setImageResource(R.drawable.location_end);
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
}
