/*
 * Shows a single-date calendar picker and returns the picked date, zero-padded as year-month-day,
 * to the caller with a result code chosen by the "flag" extra. initView reads the flag and opens
 * the picker on the year and month taken from the shared time string. The pick listener formats
 * the date and finishes the screen.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.dateselection.DPMode;
import com.cyvonia.app.qingdaopublicouting.dateselection.CyvoNiaDatePicker;

public class DateSelectionActivity extends BaseActivity {
	/**
	 * Because this field is static, the last flag received is shared by every instance of this
	 * screen.
	 */
	private static String flag;
	private String dateCurrent;
	private Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_selection);
		setCustomTitle("选择出发日期");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setBtnLeftImage(btn_actionbar_back, R.drawable.icon_close_activity);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		initView();
	}
	/**
	 * 布局初始化
	 */
	@Override
	protected void initView() {
		Intent intent=getIntent();
		if(intent!=null){
			flag=intent.getStringExtra("flag");
		}
		btnBack=(Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		// time is split on "-", and its first two pieces are read as the year and month of the
		// picker's starting page.
		String[] arr = time.split("-");
		String year = arr[0];
		String month = arr[1];
		CyvoNiaDatePicker mDp = (CyvoNiaDatePicker) findViewById(R.id.main_dp);
		mDp.setDate(Integer.valueOf(year), Integer.valueOf(month));
		mDp.setFestivalDisplay(true);
		mDp.setTodayDisplay(true);
		mDp.setHolidayDisplay(true);
		mDp.setDeferredDisplay(true);
		mDp.setMode(DPMode.SINGLE);
		mDp.setOnDatePickedListener(new CyvoNiaDatePicker.OnDatePickedListener() {
			@Override
			public void onDatePicked(String date) {
				String[] arr1 = date.split("-");
				String year = arr1[0];
				String month = arr1[1];
				String day = arr1[2];
				int MonthI = Integer.valueOf(month);
				int DayI = Integer.valueOf(day);
				// Month and day values below 10 get a leading zero: a pick with month "3" and day
				// "7" ends in "-03-07", and month "12" with day "5" ends in "-12-05".
				if (MonthI >= 10) {
					if (DayI >= 10) {
						dateCurrent = year + "-" + month + "-" + day;
					} else {
						dateCurrent = year + "-" + month + "-" + "0" + day;
					}
				} else if (MonthI <= 10) {
					if (DayI >= 10) {
						dateCurrent = year + "-" + "0" + month + "-" + day;
					} else {
						dateCurrent = year + "-" + "0" + month + "-" + "0" + day;
					}
				}	
				// The result code depends on the flag: "flag" gives 6, "train_date" gives 5 and
				// "flag_ticket_bus" gives 8. Any other flag sets no result, and the screen stays
				// open.
				if(flag.equals("flag")){
					String s=	dateCurrent;
					Intent intent=new Intent();
					intent.putExtra("date", s);
					setResult(6, intent);
					finish();
					openOrCloseActivityBottom();
				}else if(flag.equals("train_date")){
					String s=	dateCurrent;
					Intent intent=new Intent();
					intent.putExtra("date", s);
					setResult(5, intent);
					finish();
					openOrCloseActivityBottom();
				}else if(flag.equals("flag_ticket_bus")){
					String s=dateCurrent;
					Intent intent=new Intent();
					intent.putExtra("date", s);
					setResult(8,intent);
					finish();
					openOrCloseActivityBottom();
				}
			}
		});
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivityBottom();
	}
	/**
	 * Closes with the bottom transition, the same one onBackPressed uses.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivityBottom();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onNetRequest() {
		
	}
}
