/*
 * Collects up to four search criteria for repair stations and passes them to
 * CarRepairsListActivity. The agent point is typed freely. Address, area and level are read-only
 * fields whose taps open CarReapirsSearchActivity with a flag, and the picked value comes back in
 * onActivityResult as the "type" extra. A TextWatcher on each of these three fields shows its
 * clear button after any change, and the button empties the field and hides itself. Search goes
 * ahead only if at least one field is non-empty.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.utils.T;

public class CarRepairsFilterActivity extends BaseActivity {

	/**
	 * These four keys name the intent extras that CarRepairsListActivity reads back. ADDRESS,
	 * AREA_WHERE and LEVEL also serve as the "flag" value telling the picker which list to offer.
	 */
	public static final String AGENT_POINT = "agent_point";
	public static final String AREA_WHERE = "area";
	public static final String ADDRESS = "address";
	public static final String LEVEL = "level";
	private Button btnBack;// 返回按钮
	private EditText et_agent_point_car_repairs;
	private EditText et_address_car_repairs;
	private EditText et_area_where_car_repairs;
	private EditText et_star_level_car_repairs;
	private Button btn_search_car_repairs;
	private ImageButton btn_address_car_repairs;// 清除按钮
	private ImageButton btn_area_where_car_repairs;// 清除按钮
	private ImageButton btn_star_level_car_repairs;// 清除按钮
	private String str_agent_point_car_repairs;
	private String str_address_car_repairs;
	private String str_area_where_car_repairs;
	private String str_star_level_car_repairs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_repairs);

		setCustomTitle("汽车维修点");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");

		initView();
	}

	@Override
	protected void onNetRequest() {

	}

	@Override
	protected void initView() {

		// 经办点
		et_agent_point_car_repairs = (EditText) getView(R.id.et_agent_point_car_repairs);

		// 维修点地址
		et_address_car_repairs = (EditText) getView(R.id.et_address_car_repairs);
		et_address_car_repairs.setOnClickListener(this);

		// 所属区域
		et_area_where_car_repairs = (EditText) getView(R.id.et_area_where_car_repairs);

		// 星级等级
		et_star_level_car_repairs = (EditText) getView(R.id.et_star_level_car_repairs);

		// With focus disabled, the first tap reaches the click listener instead of opening the
		// keyboard, so these three fields are filled only through the picker or cleared by their
		// buttons.
		et_address_car_repairs.setFocusable(false);
		et_star_level_car_repairs.setFocusable(false);
		et_star_level_car_repairs.setOnClickListener(this);
		et_area_where_car_repairs.setOnClickListener(this);
		et_area_where_car_repairs.setFocusable(false);

		// 返回与搜索
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btn_search_car_repairs = (Button) getView(R.id.btn_search_car_repairs);
		btn_search_car_repairs.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		
		btn_address_car_repairs = (ImageButton) getView(R.id.btn_address_car_repairs);
		btn_area_where_car_repairs = (ImageButton) getView(R.id.btn_area_where_car_repairs);
		btn_star_level_car_repairs = (ImageButton) getView(R.id.btn_star_level_car_repairs);
		
		// afterTextChanged runs on every change, whether picked or cleared, so the clear button's
		// visibility and listener are reset each time; the listener set is identical on every
		// call.
		et_address_car_repairs.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				btn_address_car_repairs.setVisibility(View.VISIBLE);
				btn_address_car_repairs.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						setTextAndVisible(et_address_car_repairs,btn_address_car_repairs);
					}
				});
			}
		});
		
		
		et_area_where_car_repairs.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				btn_area_where_car_repairs.setVisibility(View.VISIBLE);
				btn_area_where_car_repairs.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						setTextAndVisible(et_area_where_car_repairs,btn_area_where_car_repairs);
					}
				});
			}
		});
		
		
		et_star_level_car_repairs.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				btn_star_level_car_repairs.setVisibility(View.VISIBLE);
				btn_star_level_car_repairs.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						setTextAndVisible(et_star_level_car_repairs,btn_star_level_car_repairs);
					}
				});
			}
		});
	}
	
	private void setTextAndVisible(EditText edit,ImageButton btn){
		// setText("") fires the watcher synchronously, which makes the button visible; hiding it
		// on the next line overrides that, so the button ends hidden.
		edit.setText("");
		btn.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;
		case R.id.btn_search_car_repairs:
			// All four values are re-read at search time, so the fields' current text, not earlier
			// picks, decides the criteria.
			str_agent_point_car_repairs = etString(et_agent_point_car_repairs);
			str_address_car_repairs = etString(et_address_car_repairs);
			str_area_where_car_repairs = etString(et_area_where_car_repairs);
			str_star_level_car_repairs = etString(et_star_level_car_repairs);
			// One non-empty criterion is enough; empty ones are still put into the intent, so the
			// list screen receives all four keys.
			if (!TextUtils.isEmpty(str_agent_point_car_repairs)// 经办点
					|| !TextUtils.isEmpty(str_address_car_repairs)// 地址
					|| !TextUtils.isEmpty(str_area_where_car_repairs)// 所属区域
					|| !TextUtils.isEmpty(str_star_level_car_repairs)// 星级等级
			) {
				Intent intent = new Intent(getApplicationContext(),
						CarRepairsListActivity.class);
				intent.putExtra(AGENT_POINT, str_agent_point_car_repairs);
				intent.putExtra(ADDRESS, str_address_car_repairs);
				intent.putExtra(AREA_WHERE, str_area_where_car_repairs);
				intent.putExtra(LEVEL, str_star_level_car_repairs);
				startActivity(intent);
				openOrCloseActivity();
			} else {
				// With no criteria, nothing is launched; Animation runs on all four fields and a
				// short toast asks for at least one condition.
				Animation(et_agent_point_car_repairs);
				Animation(et_address_car_repairs);
				Animation(et_area_where_car_repairs);
				Animation(et_star_level_car_repairs);
				T.showShort(getApplicationContext(), getResources()
						.getString(R.string.selection_condition_at_least_one));

			}
			break;
		case R.id.et_address_car_repairs:
			Intent intent_Address = new Intent(getApplicationContext(),
					CarReapirsSearchActivity.class);
			intent_Address.putExtra("flag", ADDRESS);
			// Request codes 1, 2 and 3 match address, area and level. onActivityResult branches on
			// the result code instead, so the picker must return that same number as its result
			// code for the value to land in the right field.
			startActivityForResult(intent_Address, 1);
			openOrCloseActivityBottom();
			break;
		case R.id.et_area_where_car_repairs:
			Intent intent_Areas = new Intent(getApplicationContext(),
					CarReapirsSearchActivity.class);
			intent_Areas.putExtra("flag", AREA_WHERE);
			startActivityForResult(intent_Areas, 2);
			openOrCloseActivityBottom();
			break;
		case R.id.et_star_level_car_repairs:
			Intent intent_Level = new Intent(getApplicationContext(),
					CarReapirsSearchActivity.class);
			intent_Level.putExtra("flag", LEVEL);
			startActivityForResult(intent_Level, 3);
			openOrCloseActivityBottom();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result codes 1 to 3 write a field. RESULT_OK (-1) and RESULT_CANCELED (0) match no
		// branch, so a cancelled pick leaves the field unchanged and data is not read.
		if (resultCode == 1) {
			String result = data.getStringExtra("type");
			et_address_car_repairs.setText(result);
		} else if (resultCode == 2) {
			String result = data.getStringExtra("type");
			et_area_where_car_repairs.setText(result);
		} else if (resultCode == 3) {
			String result = data.getStringExtra("type");
			et_star_level_car_repairs.setText(result);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back press finishes first, then the shared close transition runs.
		openOrCloseActivity();
	}
}
