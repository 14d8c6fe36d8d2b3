/*
 * Shows one tourist spot passed in the intent under "extra": name, address, phone, fax, email and
 * a title image. A value that is empty or the text "null" is replaced by 暂无相关信息. The call row
 * dials the shown phone unless it holds that placeholder, and the route row opens
 * PoiSearchActivity with the shown address. Both actions read back the TextViews' text, so what
 * initView writes is the data they act on. Nothing is fetched from the network.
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
import com.cyvonia.app.qingdaopublicouting.custom.RoundedImageView;
import com.cyvonia.app.qingdaopublicouting.domain.TouristInformationDataEntity;
import com.cyvonia.app.qingdaopublicouting.map.PoiSearchActivity;
import com.cyvonia.app.qingdaopublicouting.utils.T;

/**
 * 旅游信息详细页面
 * 
 */
public class TouristDetailsActivity extends BaseActivity {

	public static final String TAG = "TouristDetailsActivity";
	private TextView tourist_information_details_title;// 标题
	private TextView tourist_information_details_address;// 地址
	private TextView tourist_information_details_phone;// 电话
	private TextView tourist_information_details_fax;// 传真
	private TextView tourist_information_details_mail;// 邮箱
	private RoundedImageView tourist_information_details_image;// 图片
	/**
	 * Filled from the phone TextView on each call tap.
	 */
	String phone;// 电话号码
	private Button btnBack;// 返回按钮
	private Button btnRight;// 右侧按钮
	private RelativeLayout call_phone;// 打电话
	private RelativeLayout route_plan;// 地址规划
	private TouristInformationDataEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tourist_information_details);
		setCustomTitle(getResources().getString(R.string.detailed_information));
		setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
		setCustomButtonText(getResources().getString(R.string.Back), "");
		initView();
	}

	@Override
	protected void initView() {
		call_phone = (RelativeLayout) this.getView(R.id.call_phone);
		call_phone.setOnClickListener(this);
		// The action-bar buttons are found with findViewById directly; the other views come
		// through getView.
		btnBack = (Button) findViewById(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		btnRight = (Button) findViewById(R.id.btn_actionbar_right);
		btnRight.setOnClickListener(this);
		tourist_information_details_title = (TextView)this.getView(R.id.tourist_information_details_title);// 标题
		tourist_information_details_address = (TextView)this.getView(R.id.tourist_information_details_address);// 地址
		tourist_information_details_phone = (TextView)this.getView(R.id.tourist_information_details_phone);// 电话
		tourist_information_details_fax = (TextView)this.getView(R.id.tourist_information_details_fax);// 传真
		tourist_information_details_mail = (TextView)this.getView(R.id.tourist_information_details_mail);// 邮箱
		route_plan = (RelativeLayout) this.getView(R.id.route_plan);
		route_plan.setOnClickListener(this);
		tourist_information_details_image = (RoundedImageView) this.getView(R.id.tourist_information_details_image);// 图片
		Intent intent = getIntent();
		// If the extra is missing, every field keeps its layout text. A field whose value is null
		// is likewise left untouched.
		if (intent != null) {
			entity = (TouristInformationDataEntity) intent
					.getSerializableExtra("extra");
			if (entity == null) {
				return;
			}

			// 如果返回的信息为空就显示暂无信息
			if (entity.stdname != null) {
				// The literal string "null" is treated like empty. For example, stdname "null"
				// shows 暂无相关信息.
				if (entity.stdname.equals("null") || entity.stdname.equals("")) {
					tourist_information_details_title.setText("暂无相关信息");
				} else {
					tourist_information_details_title.setText(entity.stdname);
				}
			}
			if (entity.address != null) {
				if (entity.address.equals("null") || entity.address.equals("")) {
					tourist_information_details_address.setText("暂无相关信息");
				} else {
					// Address, phone and fax are wrapped in an anchor with an empty href so
					// Html.fromHtml styles them as links. The visible text is still just the
					// value, which the click handlers read back.
					String address_string = entity.address;
					CharSequence address = Html
							.fromHtml("<a href>" + address_string + "</a>");
					tourist_information_details_address.setText(address);
				}
			}
			if (entity.phone != null) {
				if (entity.phone.equals("null") || entity.phone.equals("")) {
					tourist_information_details_phone.setText("暂无相关信息");
				} else {
					String phone_string = entity.phone;
					CharSequence phone = Html.fromHtml("<a href>"
							+ phone_string + "</a>");
					tourist_information_details_phone.setText(phone);
				}
			}
			if (entity.fax != null) {
				if (entity.fax.equals("null") || entity.fax.equals("")) {
					tourist_information_details_fax.setText("暂无相关信息");
				} else {
					String fax_string = entity.fax;
					CharSequence fax = Html
							.fromHtml("<a href>" + fax_string + "</a>");
					tourist_information_details_fax.setText(fax);
				}
			}
			if (entity.email != null) {
				if (entity.email.equals("null") || entity.email.equals("")) {
					tourist_information_details_mail.setText("暂无相关信息");
				} else {
					// Email is set as plain text, not link-styled.
					tourist_information_details_mail.setText(entity.email);
				}
			}
			// A null or empty image URL skips loading and leaves the layout's image in place.
			if (entity.titleimgurl != null) {
				if (!entity.titleimgurl.equals("")) {
					String imageUrl = entity.titleimgurl;
					loadImageFromUrl(tourist_information_details_image,imageUrl);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;
		case R.id.call_phone:
			// 打电话点击事件
			phone = tourist_information_details_phone.getText().toString().trim();
			// Only the exact placeholder text blocks the call. Any other shown text, including the
			// layout's initial text when entity.phone was null, goes to callPhone with a
			// confirmation prompt.
			if (phone.equals("暂无相关信息")) {
				T.showShort(this.getApplicationContext(),
						"暂无景区电话");
			} else {
				callPhone(phone, "确定要拨打景区电话吗？", this);
			}
			break;
		case R.id.route_plan:
			Intent intent = new Intent(getApplicationContext(), PoiSearchActivity.class);
			// Sends flag "TouristName" with the displayed address text, not stdname, under the key
			// "TouristName".
			intent.putExtra("flag", "TouristName");
			intent.putExtra("TouristName", tourist_information_details_address.getText().toString().trim());
			startActivity(intent);
			openOrCloseActivity();
			break;
		}
	}

	/**
	 * Empty because all data comes from the intent.
	 */
	@Override
	protected void onNetRequest() {
	}
	
	 
	
}
