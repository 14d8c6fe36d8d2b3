/*
 * Shows a ticket menu whose three radio buttons each open a separate booking screen: rail,
 * intercity bus or air. Its action-bar back button closes the menu. onCreate sets the layout and
 * action bar before initView, because initView looks up views in that layout and makes this
 * activity their click listener. onClick then dispatches on the clicked view's id.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.cyvonia.app.qingdaopublicouting.R;

/**
 * 票务信息
 * 
 */
public class TicketInquiryActivity extends BaseActivity {

	private RadioButton ticket_inquiry_railway_passenger_transport;
	// 铁路订票
	private RadioButton ticket_inquiry_intercity_bus;
	// 城际公交
	private RadioButton btn_air_transport;
	// 航空订票
	private Button btnBack; //返回按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_inquiry);
		setCustomTitle("票务信息");
		// The first action-bar button is shown and labelled with the main-page string. The second
		// is hidden and given empty text.
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		initView();
	}

	@Override
	protected void initView() {
		ticket_inquiry_intercity_bus = (RadioButton) this.getView(R.id.ticket_inquiry_intercity_bus);//城际订票
		ticket_inquiry_railway_passenger_transport = (RadioButton)this.getView(R.id.ticket_inquiry_railway_passenger_transport);//铁路订票
		ticket_inquiry_railway_passenger_transport.setOnClickListener(this);
		ticket_inquiry_intercity_bus.setOnClickListener(this);
		btn_air_transport = (RadioButton)this.getView(R.id.btn_air_transport);//航空订票
		btn_air_transport.setOnClickListener(this);
		btnBack = (Button) this.getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any id not listed falls to default and is ignored.
		switch (v.getId()) {
		case R.id.ticket_inquiry_railway_passenger_transport:
			startActivity(new Intent(getApplicationContext(),TrainTicketActivity.class));//铁路订票
			break;
		case R.id.ticket_inquiry_intercity_bus:
			startActivity(new Intent(getApplicationContext(),TicketBusActivity.class));//城际公交
			break;
		case R.id.btn_air_transport:
			startActivity(new Intent(getApplicationContext(),AirTransportActivity.class));//航空订票
			break;
		case R.id.btn_actionbar_back:
			// Back only finishes this screen. No openOrCloseActivity transition runs here, unlike
			// the tourist screens.
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Left empty because this menu fetches nothing.
	 */
	@Override
	protected void onNetRequest() {
	}
}
