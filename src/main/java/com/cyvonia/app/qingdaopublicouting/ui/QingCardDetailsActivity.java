/*
 * Shows the details of one card outlet that the list screen passes in as a serializable
 * QingDaoCardListEntity. initView first looks up the views and then fills the opening hours,
 * address, area, type and title from that entity. Tapping the address row opens PoiSearchActivity
 * with the shown address and the flag "QingDaoCard". The back button and the system back key both
 * close the screen and call openOrCloseActivity.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.QingDaoCardListEntity;
import com.cyvonia.app.qingdaopublicouting.map.PoiSearchActivity;

public class QingCardDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qingdao_card_detials);
		setCustomTitle("详情");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.Back), "");
		// initView is called last so the content view is already set when it looks up the views.
		initView();
	}
	private Button btnBack;
	/**
	 * Holds the opening-hours parts after splitting. It stays null when the text has neither known
	 * prefix, and then the raw text is shown.
	 */
	String[] str_01 ; 
	private TextView qingdao_card_open_time,qingdao_card_address,qingdao_card_area_where,
					 qingdao_card_type,qingdao_card_details_title;
	private RelativeLayout qingcard_details_address;
	private QingDaoCardListEntity entity;

	@Override
	protected void initView() {
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		qingdao_card_open_time = (TextView) getView(R.id.qingdao_card_open_time);
		qingdao_card_address = (TextView) getView(R.id.qingdao_card_address);
		qingdao_card_area_where = (TextView) getView(R.id.qingdao_card_area_where);
		qingdao_card_type = (TextView) getView(R.id.qingdao_card_type);
		qingdao_card_details_title = (TextView) getView(R.id.qingdao_card_details_title);
		qingcard_details_address = (RelativeLayout) getView(R.id.qingcard_details_address);
		qingcard_details_address.setOnClickListener(this);
		//信息展示
		Intent intent = getIntent();
		if(intent != null){
			entity = (QingDaoCardListEntity) intent.getSerializableExtra(QingCardListActivity.EXTRA_QINGDAO_CARD);
			if(entity != null){
				String str_time = entity.OPENTIME;
				// OPENTIME starting with "平日" is split on the full-width semicolon, and
				// "周一" on the full-width comma. Any other prefix, or shorter text, leaves
				// str_01 unset.
				String string_time = str_time.length() < 2 ? str_time : str_time.substring(0, 2);
				if (string_time.equals("平日")){
					str_01 = str_time.split("；");
				}else if (string_time.equals("周一")) {
					str_01 = str_time.split("，");
				}
				// With at least two parts after the split, only the first two are shown, one per
				// line. Otherwise the text is shown as it is.
				if (str_01 != null && str_01.length >= 2) {
					// Example: "平日8:00-17:00；周六9:00-12:00；周日休息" splits into three parts, and
					// "周日休息" is not shown.
					qingdao_card_open_time.setText(str_01[0]+"\n"+str_01[1]);
				} else {
					qingdao_card_open_time.setText(str_time);
				}
				//设置地址TextView样式
				qingdao_card_address.setText(Html.fromHtml("<a href>" + entity.ADDRESS+ "</a>"));
				// STDNAME fills both the area field and the title, so both show the same text.
				qingdao_card_area_where.setText(entity.STDNAME);
				qingdao_card_type.setText(entity.SITETYPE);
				qingdao_card_details_title.setText(entity.STDNAME);
			}
		}
	}
	@Override
	protected void onNetRequest() {
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;
		case R.id.qingcard_details_address:
			Intent intent = new Intent(getApplicationContext(), PoiSearchActivity.class);
			intent.putExtra("flag", "QingDaoCard");
			// Html.fromHtml renders only the address text, so toString returns the plain address
			// without the anchor markup.
			intent.putExtra("QingDaoCard", qingdao_card_address.getText().toString().trim());
			startActivity(intent);
			openOrCloseActivity();
			break;
		}	
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}

}
