/*
 * Collects up to three driving-school search conditions and opens the result list. The school name
 * is typed freely, while the address and area fields cannot take focus. Tapping either one opens
 * DriverSchoolSearchActivity to make a choice, and onActivityResult writes the chosen value back
 * into the matching field. A text watcher on each of those two fields shows a clear button once
 * its text changes. The search button needs at least one non-empty condition before it starts
 * DriverSchoolListActivity with all three.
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
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.utils.T;

public class DriverSchoolFilterActivity extends BaseActivity {
	public static final String AGENT_POINT = "agent_point";
	public static final String ADDRESS = "address";
	public static final String AREA_WHERE = "area_where";

	private Button btnBack;


	private EditText et_driving_school,et_address_driving_school,et_area_where_driving_school;
	private String str_agent_point_driving_school,str_address_driving_school,str_area_where_driving_school;
	private ImageButton btn_address_driving_school,btn_area_where_driving_school;
	private Button btn_search_driving_school;

	private FrameLayout frame_layout_gen_driving_school;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driving_school);
		setCustomTitle("驾校培训");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		initView();
	}

	@Override
	protected void initView() {
		et_driving_school = (EditText)getView(R.id.et_driving_school);
		et_address_driving_school = (EditText)getView(R.id.et_address_driving_school);
		// With focus turned off the keyboard does not open, so a tap goes to onClick and the value
		// can only come from the picker screen.
		et_address_driving_school.setFocusable(false);
		et_address_driving_school.setOnClickListener(this);
		et_area_where_driving_school = (EditText)getView(R.id.et_area_where_driving_school);
		et_area_where_driving_school.setFocusable(false);
		et_area_where_driving_school.setOnClickListener(this);
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btn_search_driving_school = (Button)getView(R.id.btn_search_driving_school);
		btn_search_driving_school.setOnClickListener(this);
		btnBack.setOnClickListener(this);
        frame_layout_gen_driving_school = (FrameLayout)getView(R.id.frame_layout_gen_driving_school);
		btn_address_driving_school = (ImageButton)getView(R.id.btn_address_driving_school);
		btn_area_where_driving_school = (ImageButton)getView(R.id.btn_area_where_driving_school);

		// 为输入框加入监听,内容变化后显示‘一键清除输入框按钮’
		et_address_driving_school.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(final Editable s) {
				btn_address_driving_school.setVisibility(View.VISIBLE);
				btn_address_driving_school.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setTextAndVisible(et_address_driving_school, btn_address_driving_school);
					}
				});
			}
		});

		// 为输入框加入监听,内容变化后显示‘一键清除输入框按钮’
		et_area_where_driving_school.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(final Editable s) {
				btn_area_where_driving_school.setVisibility(View.VISIBLE);
				btn_area_where_driving_school.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setTextAndVisible(et_area_where_driving_school, btn_area_where_driving_school);
					}
				});
			}
		});
	}

	// 点击输入框旁边的一键清除按钮时设置内容为空并且设置为不可见
	private void setTextAndVisible(EditText edit, ImageButton btn) {
		// Clearing the text fires the watcher, which makes the button visible again, so the button
		// must be hidden after clearing; the opposite order would leave it showing.
		edit.setText("");
		btn.setVisibility(View.GONE);
	}

	@Override
	protected void onNetRequest() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 头部返回按钮
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;
			//搜索
			case R.id.btn_search_driving_school:
				// All three fields are read fresh on every tap, so the stored strings match what
				// is on screen when the intent is built.
				str_agent_point_driving_school=etString(et_driving_school);
				str_address_driving_school = etString(et_address_driving_school);
				str_area_where_driving_school = etString(et_area_where_driving_school);
				// The search goes ahead when any one field is filled. Only when all three are
				// empty are the fields animated and a short hint shown.
				if ((TextUtils.isEmpty(str_agent_point_driving_school))
						&& (TextUtils.isEmpty(str_address_driving_school))
						&& (TextUtils.isEmpty(str_area_where_driving_school))) {
					Animation(et_driving_school);
					Animation(et_address_driving_school);
					Animation(et_area_where_driving_school);
					T.showShort(getApplicationContext(), getResources().getString(R.string.selection_condition_at_least_one));
				} else {
					Intent intent = new Intent(getApplicationContext(), DriverSchoolListActivity.class);
					// DriverSchoolListActivity receives the conditions under the keys
					// "agent_point", "address" and "area". Fields left blank are still put into
					// the intent.
					intent.putExtra("agent_point",str_agent_point_driving_school);
					intent.putExtra("address", str_address_driving_school);
					intent.putExtra("area", str_area_where_driving_school);
					startActivity(intent);
					openOrCloseActivity();
				}
                break;
				//地址
			case R.id.et_address_driving_school:
				Intent intentAddress = new Intent(getApplicationContext() , DriverSchoolSearchActivity.class);
				intentAddress.putExtra("flag","address");
				startActivityForResult(intentAddress,1);
				openOrCloseActivityBottom();
				break;
				//所在区域
			case R.id.et_area_where_driving_school:
				Intent intentAreaWhere = new Intent(getApplicationContext() , DriverSchoolSearchActivity.class);
				intentAreaWhere.putExtra("flag","area");
				startActivityForResult(intentAreaWhere,2);
				openOrCloseActivityBottom();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The branch is chosen by resultCode, not requestCode: 1 fills the address and 2 fills the
		// area from the returned "type" extra. Any other code, such as a cancelled pick, changes
		// nothing.
		if (resultCode == 1) {
			String typeLight = data.getStringExtra("type");
			et_address_driving_school.setText(typeLight);
		}
		else if (resultCode == 2) {
			String typeLight = data.getStringExtra("type");
			et_area_where_driving_school.setText(typeLight);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();	
	};

}
