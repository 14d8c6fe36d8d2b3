/*
 * Collects a departure city, an arrival city and a date for long-distance bus tickets, then opens
 * a result list. The three text fields cannot take focus, so tapping one opens a picker screen
 * through startActivityForResult: AirSearchActivity for either city, DateSelectionActivity for the
 * date. onActivityResult writes the returned strings back into the fields. The query button checks
 * both cities and then calls onNetRequest, which passes only the captured start and end values to
 * TicketBusListActivity; the date is not passed on.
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

public class TicketBusActivity extends BaseActivity {
	private EditText et_tickets_bus_start;
	private EditText et_tickets_bus_end;
	/**
	 * START and END serve two roles: the "flag" extra sent to the city picker and the extra key
	 * read back in onActivityResult.
	 */
	public static final String START = "start";
	public static final String END = "end";
	private Button btnBack;
	private ImageView image_change_place;
	private EditText et_time;
	private Button btn_query_ticket_bus;
	/**
	 * et_start and et_end are filled by the query-button branch just before onNetRequest reads
	 * them, so that call must follow the capture.
	 */
	private String et_start;
	private String et_end;
	private String start;
	private String end;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_bus);
		setCustomTitle("长途客车");
		// 设置自定义ActionBar按钮的可见或不可见
		// 参数1：标志leftButon是否可见
		// 参数2：标志isRightButton是否可见
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(this.getResources().getString(R.string.Back), "");
		initView();
	}

	@Override
	protected void initView() {
		et_tickets_bus_start = (EditText) getView(R.id.et_tickets_bus_start);
		et_tickets_bus_end = (EditText) getView(R.id.et_tickets_bus_end);
		btn_query_ticket_bus = (Button) getView(R.id.btn_query_ticket_bus);
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		btn_query_ticket_bus.setOnClickListener(this);
		image_change_place = (ImageView) getView(R.id.image_change_place);
		image_change_place.setOnClickListener(this);
		et_time = (EditText) getView(R.id.et_time);
		et_time.setOnClickListener(this);
		// With focus off, a tap never opens the keyboard and goes to onClick, which opens a picker
		// instead of editing text.
		et_time.setFocusable(false);
		et_tickets_bus_start.setFocusable(false);
		et_tickets_bus_end.setFocusable(false);
		et_tickets_bus_start.setOnClickListener(this);
		et_tickets_bus_end.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;
		case R.id.btn_query_ticket_bus:
			et_start = etString(et_tickets_bus_start);
			et_end = etString(et_tickets_bus_end);
			// Start is checked before end, so when both are empty only the start field gets the
			// animation and the prompt.
			if (TextUtils.isEmpty(et_start)) {
				Animation(et_tickets_bus_start);
				T.showShort(getApplicationContext(), "请输入出发城市");
			} else if (TextUtils.isEmpty(et_end)) {
				Animation(et_tickets_bus_end);
				T.showShort(getApplicationContext(), "请输入到达城市");
			} else {
				onNetRequest();
			}

			break;
		case R.id.image_change_place:
			start = etString(et_tickets_bus_start);
			end = etString(et_tickets_bus_end);
			// The swap runs only when neither field still holds its label text. When both do, the
			// start message wins. Example: start "青岛" and end "济南" become start "济南" and end "青岛".
			if (start.equals("出发城市") || end.equals("到达城市")) {
				if (start.equals("出发城市")) {
					T.showShort(getApplicationContext(), "请输入出发城市后再试");
				} else {
					if (end.equals("到达城市")) {
						T.showShort(getApplicationContext(), "请输入到达城市后再试");
					}
				}
			} else {
				et_tickets_bus_start.setText(end);
				et_tickets_bus_end.setText(start);
			}
			break;
		case R.id.et_tickets_bus_start:
			intent = new Intent(getApplicationContext(), AirSearchActivity.class);
			intent.putExtra("flag", START);
			startActivityForResult(intent, 1);
			openOrCloseActivityBottom();
			break;
		case R.id.et_tickets_bus_end:
			intent = new Intent(getApplicationContext(), AirSearchActivity.class);
			intent.putExtra("flag", END);
			startActivityForResult(intent, 2);
			openOrCloseActivityBottom();
			break;
		case R.id.et_time:
			intent = new Intent(getApplicationContext(), DateSelectionActivity.class);
			intent.putExtra("flag", "flag_ticket_bus");
			startActivityForResult(intent, 8);
			openOrCloseActivityBottom();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The branch depends on resultCode, not requestCode, so the pickers must return 1, 2 or 8
		// as their result code for a value to land.
		if (resultCode == 1) {// 出发地
			String start = data.getStringExtra(START);
			et_tickets_bus_start.setText(start);
		} else if (resultCode == 2) {// 目的地
			String end = data.getStringExtra(END);
			et_tickets_bus_end.setText(end);
		} else if (resultCode == 8) {
			String date = data.getStringExtra("date");
			et_time.setText(date);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNetRequest() {
		// The extra keys "start" and "end" match the values of START and END, but the literals are
		// written out here.
		Intent bus = new Intent(getApplicationContext(), TicketBusListActivity.class);
		bus.putExtra("start", et_start);
		bus.putExtra("end", et_end);
		startActivity(bus);
		openOrCloseActivity();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}
}
