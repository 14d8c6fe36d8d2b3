/*
 * Collects departure and arrival city and dock for a ship schedule query, then opens
 * SteamerTicketListActivity with them. The four fields can't take focus, so a tap opens
 * ShipSearchActivity with a flag and request code instead of a keyboard. The picked value comes
 * back through onActivityResult, which switches on resultCode. The search button checks all four
 * fields and forwards them as extras; the swap icon exchanges start and end values.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.utils.T;

public class SteamerTicketActivity extends BaseActivity {
	private EditText et_ship_start;
	private EditText et_ship_end;
	private EditText et_city_start;
	private EditText et_city_end;
	private Button btn_air_transport_search;
	private View view;
	// 关闭Activity
	private Button btnBack;
	// 码头
	public static final String SHIP_START = "ship_start";
	public static final String SHIP_END = "ship_end";
	// 城市
	public static final String START = "start";
	public static final String END = "end";

	private ImageView image_change_place;

	private String start;
	private String end;
	private String ship_start;
	private String ship_end;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_steamer_ticket);
		setCustomTitle("船期查询");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.Back), "");
		initView();
	}

	@Override
	protected void onNetRequest() {

	}

	@Override
	protected void initView() {
		et_ship_start = (EditText) getView(R.id.et_ship_start);
		et_ship_start.setOnClickListener(this);
		et_ship_end = (EditText) getView(R.id.et_ship_end);
		et_ship_end.setOnClickListener(this);
		et_city_start = (EditText) getView(R.id.et_city_start);
		// 设置出发城市
		et_city_start.setText("青岛");
		// 设置出发码头
		et_ship_start.setText("青岛港");
		et_city_start.setOnClickListener(this);
		et_city_end = (EditText) getView(R.id.et_city_end);
		et_city_end.setOnClickListener(this);
		// 设置到达城市
		et_city_end.setText("日本");
		// 设置到达码头
		et_ship_end.setText("日本下关");
		btn_air_transport_search = (Button) getView(R.id.btn_air_transport_search);
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		btn_air_transport_search.setOnClickListener(this);
		view = (View) getView(R.id.air_transport_line);
		// Not focusable, so a tap fires onClick to open the picker instead of showing the
		// keyboard.
		et_ship_start.setFocusable(false);
		et_ship_end.setFocusable(false);
		et_city_start.setFocusable(false);
		et_city_end.setFocusable(false);
		image_change_place = (ImageView) getView(R.id.image_change_place);
		image_change_place.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;
		case R.id.et_ship_start:
			// The departure dock picker opens only while the departure city reads exactly "青岛";
			// otherwise the tap does nothing.
			if (et_city_start.getText().toString().equals("青岛")) {
				Intent ship_one_intent = new Intent(getApplicationContext(),
						ShipSearchActivity.class);
				ship_one_intent.putExtra("flag", "ship_start");
				startActivityForResult(ship_one_intent, 111);
				openOrCloseActivityBottom();
			}
			break;
		case R.id.et_ship_end:
			// Same rule for the arrival dock: with the default arrival city "日本" no picker opens.
			if (et_city_end.getText().toString().equals("青岛")) {
				Intent ship_two_intent = new Intent(getApplicationContext(),
						ShipSearchActivity.class);
				ship_two_intent.putExtra("flag", "ship_end");
				startActivityForResult(ship_two_intent, 112);
				openOrCloseActivityBottom();
			}
			break;
		case R.id.et_city_start:
			Intent city_one_intent = new Intent(getApplicationContext(),
					ShipSearchActivity.class);
			city_one_intent.putExtra("flag", "city_start");
			startActivityForResult(city_one_intent, 113);
			openOrCloseActivityBottom();
			break;
		case R.id.et_city_end:
			Intent city_two_intent = new Intent(getApplicationContext(),
					ShipSearchActivity.class);
			city_two_intent.putExtra("flag", "city_end");
			startActivityForResult(city_two_intent, 114);
			openOrCloseActivityBottom();
			break;
		case R.id.btn_air_transport_search:
			start = etString(et_city_start);
			end = etString(et_city_end);
			ship_start = etString(et_ship_start);
			ship_end = etString(et_ship_end);
			// Checked in this order; the first empty field gets the Animation and a toast, and the
			// method returns without opening the list.
			if (TextUtils.isEmpty(start)) {
				Animation(et_city_start);
				T.showShort(getApplicationContext(), "请输入出发城市");
				return;
			}
			if (TextUtils.isEmpty(end)) {
				Animation(et_city_end);
				T.showShort(getApplicationContext(), "请输入到达城市");
				return;
			}
			if (TextUtils.isEmpty(ship_start)) {
				Animation(et_ship_start);
				T.showShort(getApplicationContext(), "请输入出发码头");
				return;
			}
			if (TextUtils.isEmpty(ship_end)) {
				Animation(et_ship_end);
				T.showShort(getApplicationContext(), "请输入到达码头");
				return;
			}
			// 跳转界面
			Intent intent = new Intent(getApplicationContext(),
					SteamerTicketListActivity.class);
			// These keys are the ones SteamerTicketListActivity.initView reads back.
			intent.putExtra("start", start);
			intent.putExtra("end", end);
			intent.putExtra("ship_start", ship_start);
			intent.putExtra("ship_end", ship_end);
			startActivity(intent);
			openOrCloseActivity();
			break;
		case R.id.image_change_place:
			start = etString(et_city_start);
			end = etString(et_city_end);
			ship_start = etString(et_ship_start);
			ship_end = etString(et_ship_end);
			// Cities and docks are swapped separately. Example: 青岛 → 日本 becomes 日本 → 青岛, and
			// 青岛港/日本下关 swap likewise; equal values are left as they are.
			if (!start.equals(end)) {
				et_city_start.setText(end);
				et_city_end.setText(start);
			}
			if (!ship_start.equals(ship_end)) {
				et_ship_start.setText(ship_end);
				et_ship_end.setText(ship_start);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode. A cancelled picker gives RESULT_CANCELED (0),
		// which falls to default, so data is not read.
		switch (resultCode) {
		// Codes 1 and 2 write into the dock fields, not the city fields.
		case 1:
			String str_city_start = data.getStringExtra("start");
			et_ship_start.setText(str_city_start);
			break;
		case 2:
			String str_city_end = data.getStringExtra("end");
			et_ship_end.setText(str_city_end);
			break;
		case 111:
			String str_ship_start = data.getStringExtra("ship_start");
			et_ship_start.setText(str_ship_start);
			break;
		case 112:
			String str_ship_end = data.getStringExtra("ship_end");
			et_ship_end.setText(str_ship_end);
			break;
		case 113:
			String str_stringer_start = data.getStringExtra("city_start");
			et_city_start.setText(str_stringer_start);
			break;
		case 114:
			String str_stringer_end = data.getStringExtra("city_end");
			et_city_end.setText(str_stringer_end);
			// Choosing "日本" fixes the arrival dock to 日本下关 and disables the field; any other city
			// clears it and enables it again.
			if (str_stringer_end.equals("日本")) {
				et_ship_end.setText("日本下关");
				et_ship_end.setEnabled(false);
			} else {
				// 清空输入框
				et_ship_end.setText("");
				et_ship_end.setEnabled(true);
			}
			break;

		default:
			break;
		}
		// Called after the fields are updated, whatever the code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}

}
