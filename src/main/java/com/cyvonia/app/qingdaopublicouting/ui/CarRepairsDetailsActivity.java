/*
 * Shows the details of one repair station, taken as a CarRepairsListEntity from the launching
 * intent's "entity" extra. initView binds the views, fills them from that entity, and registers
 * this activity as click listener for the back button, the company intro row and the address row.
 * onClick then either closes the screen, opens WeixiuzhanInfoActivity with the entity's SUMMARY,
 * or opens PoiSearchActivity with the displayed address. Each navigation is followed by
 * openOrCloseActivity.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.CarRepairsListEntity;
import com.cyvonia.app.qingdaopublicouting.map.PoiSearchActivity;

public class CarRepairsDetailsActivity extends BaseActivity{

	private Button btnBack;//返回按钮
	private TextView car_repairs_level;
	private TextView car_repairs_address_real;
	private TextView car_repairs_area_where;
	private TextView car_repairs_title;
	private ImageView qingdao_card_details_image;
	private CarRepairsListEntity entity;
	private TextView tv_faren;
	private TextView tv_farendianhua;
	private RelativeLayout relativeLayout_car_repairs_details_address;
	private TextView dianji_qiyejianjie;
	private LinearLayout linear_qiyejianjie;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_repairs_detials);
		
		setCustomTitle("详细信息");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.Back), "");
		
		initView();
	}

	@Override
	protected void onNetRequest() {
		
	}

	@Override
	protected void initView() {

		btnBack=(Button)getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		
		dianji_qiyejianjie=(TextView)getView(R.id.dianji_qiyejianjie);
		// The text is wrapped in an anchor with no target, so it is only styled as a link; the tap
		// is handled by the surrounding linear_qiyejianjie row.
		dianji_qiyejianjie.setText(Html.fromHtml("<a href>点击查看企业简介</a>"));

		tv_faren=(TextView)getView(R.id.tv_faren);
		
		linear_qiyejianjie=(LinearLayout)getView(R.id.linear_qiyejianjie);
		linear_qiyejianjie.setOnClickListener(this);

		tv_farendianhua=(TextView)getView(R.id.tv_farendianhua);
		
		//4,维修站等级
		car_repairs_level=(TextView)getView(R.id.car_repairs_level);
		
		//5,维修站详细地址
		car_repairs_address_real=(TextView)getView(R.id.car_repairs_address_real);
		
		//所属区域
		car_repairs_area_where=(TextView)getView(R.id.car_repairs_area_where);
		
		//维修站名称
		car_repairs_title=(TextView)getView(R.id.car_repairs_title);
		
		//维修站地址
		relativeLayout_car_repairs_details_address=(RelativeLayout)getView(R.id.relativeLayout_car_repairs_details_address);
		relativeLayout_car_repairs_details_address.setOnClickListener(this);

		qingdao_card_details_image=(ImageView)getView(R.id.qingdao_card_details_image);
		
		Intent intent=getIntent();
		if(intent!=null){
			// The entity is kept in a field because onClick later reads its SUMMARY; if the extra
			// is absent the field stays null and no view is filled.
			entity=(CarRepairsListEntity)intent.getSerializableExtra("entity");
			if(entity!=null){
				car_repairs_level.setText(entity.MAINTRANGE);
				// The address is shown with link styling, and onClick reads this TextView's
				// rendered text back, trimmed, as the map search query.
				car_repairs_address_real.setText(Html.fromHtml("<a href>"+entity.ADDRESS+"</a>"));;
				car_repairs_area_where.setText(entity.REGION);
				car_repairs_title.setText(entity.STDNAME);
				// The literal string "null" marks a missing image, and the image view is hidden
				// rather than left empty.
				if(!entity.TITLEIMGURL.equals("null")){
					loadImageFromUrl(qingdao_card_details_image,entity.TITLEIMGURL);
				}else{
					qingdao_card_details_image.setVisibility(View.GONE);
				}
				tv_faren.setText(entity.LEGALPERSON);
				// The same "null" string convention marks a missing phone number, which is
				// replaced by a fixed placeholder text.
				if(!entity.PHONENUMBER.equals("null")){
					tv_farendianhua.setText(entity.PHONENUMBER);
				}else{
					tv_farendianhua.setText("暂无");
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes the activity first, then the shared close transition runs.
		openOrCloseActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;
		case R.id.linear_qiyejianjie:
			Intent intent=new Intent(getApplicationContext(),WeixiuzhanInfoActivity.class);
			// The company summary travels under the "info" key to the intro screen.
			intent.putExtra("info", entity.SUMMARY);
			startActivity(intent);
			openOrCloseActivity();
			break;
		case R.id.relativeLayout_car_repairs_details_address:
			Intent in=new Intent(getApplicationContext(),PoiSearchActivity.class);
			// The flag value names the extra key under which the address is sent, "CarRepairs" in
			// both.
			in.putExtra("flag", "CarRepairs");
			in.putExtra("CarRepairs", car_repairs_address_real.getText().toString().trim());
			startActivity(in);
			openOrCloseActivity();
			break;
		default:
			break;
		}
	}

}
