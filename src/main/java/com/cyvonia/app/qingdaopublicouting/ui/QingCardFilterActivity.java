/*
 * Collects up to four conditions for finding card outlets (agent point, address, area and type)
 * and hands them to the list screen. Tapping a field opens QingCardSearchActivity with a FLAG that
 * names the field, and the chosen value comes back through onActivityResult, picked by result
 * code. Each field has a text watcher that shows its clear button after any change, and that
 * button empties the field and hides itself. Search reads all four fields, refuses when every one
 * is empty, and otherwise starts QingCardListActivity with the values as extras.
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

import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.utils.L;

public class QingCardFilterActivity extends BaseActivity {
	
	/**
	 * Log tag for the messages written on destroy and on response.
	 */
	public static final String TAG = "QingCardFilterActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_card_info);
		setCustomTitle("琴岛通");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.Back), "");
		initView();
	}
	/**
	 * 后退按钮
	 */
	private Button btnBack;
	/**
	 * 搜索按钮
	 */
	private Button btn_search;
	/**
	 * 代售点
	 */
	private EditText et_agent_point;
	/**
	 * 详细地址
	 */
	private EditText et_address;
	/**
	 * 所在区域
	 */
	private EditText et_area_where;
	/**
	 * 类型 
	 */
	private EditText et_type;
	/**
	 * 一键删除当前输入框
	 */
	private ImageButton btn_image_agent_point,btn_image_address,btn_area_where,btn_type;
	/**
	 * 控件父布局
	 */
	private FrameLayout frame_layout_gen;
	/**
	 * 查询条件
	 */
	private String str_agent_point;
	/**
	 * These condition strings are filled only when search is pressed, read by onNetRequest, and
	 * set to null in onDestroy.
	 */
	private String str_address;
	private String str_area_where;
	private String str_type;
	/**
	 * These keys serve two roles. They are the extra names that QingCardListActivity reads back,
	 * and they are the FLAG values that tell QingCardSearchActivity which field is being filled.
	 */
	public static final String AGENT_POINT = "agent_point"; // 代售点 
	public static final String TYPE = "type"; //类型
	
	public static final String ADDRESS = "address"; // 详细地址
	public static final String AREA_WHERE = "area_where"; // 所在区域
	/**
	 * Extra name under which one of the four keys above is sent to QingCardSearchActivity.
	 */
	public static final String FLAG = "flag";

	@Override
	protected void initView() {
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		btn_search = (Button) getView(R.id.btn_search);
		btn_search.setOnClickListener(this);
		et_agent_point = (EditText) getView(R.id.et_agent_point);  //代售点
		// Agent point and area stay focusable, while address and type are made non-focusable.
		// Those two can't be typed into and are filled only from the search screen's result.
		et_agent_point.setOnClickListener(this);
		et_address = (EditText) getView(R.id.et_address); 	//详细地址
		et_address.setFocusable(false);
		et_address.setOnClickListener(this);
		et_area_where = (EditText) getView(R.id.et_area_where); //所在区域
		et_area_where.setOnClickListener(this);
		et_type = (EditText) getView(R.id.et_type);		//类型
		et_type.setOnClickListener(this);
		et_type.setFocusable(false);
		frame_layout_gen = (FrameLayout) getView(R.id.frame_layout_gen); //控件父布局
		btn_image_agent_point = (ImageButton) getView(R.id.btn_image_agent_point); //一键删除当前输入框
		btn_image_address = (ImageButton) getView(R.id.btn_image_address);	//一键删除当前输入框
		btn_area_where = (ImageButton) getView(R.id.btn_area_where);	//一键删除当前输入框
		btn_type =  (ImageButton) getView(R.id.btn_type);	//一键删除当前输入框
		/**
		 * 代售点输入框内容变化监听事件
		 */
		et_agent_point.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// This runs after every change, clearing included, and each run puts a fresh click
				// listener on the clear button in place of the last one.
				btn_image_agent_point.setVisibility(View.VISIBLE);
				btn_image_agent_point.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						setTextAndVisible(et_agent_point, btn_image_agent_point);
					}

				});
			}
		});
		/**
		 * 详细地址输入框内容变化监听事件
		 */
		et_address.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				btn_image_address.setVisibility(View.VISIBLE);
				btn_image_address.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						setTextAndVisible(et_address, btn_image_address);
					}
				});
			}
		});
		/**
		 * 所在区域 输入框 变化监听事件
		 */
		et_area_where.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				btn_area_where.setVisibility(View.VISIBLE);
				btn_area_where.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						setTextAndVisible(et_area_where, btn_area_where);
					}
				});
			}
		});
		
		/**
		 * 类型 输入框 变化监听事件
		 */
		et_type.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				btn_type.setVisibility(View.VISIBLE);
				btn_type.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						setTextAndVisible(et_type, btn_type);
					}
				});
			}
		});
	}
	/**
	 * 点击时更改EditText和ImageButton
	 * @param et_text	
	 * @param im_btn
	 */
	private void setTextAndVisible(EditText et_text, ImageButton im_btn) {
		// Clearing the text fires the watcher, which makes the button visible again. Hiding the
		// button after that call is what leaves it gone, and swapping the two lines would keep it
		// showing on an empty field.
		et_text.setText("");
		im_btn.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;
			case R.id.btn_search:
			str_agent_point = etString(et_agent_point);
			str_address = etString(et_address);
			str_area_where = etString(et_area_where);
			str_type = etString(et_type);
			// TextUtils.isEmpty is true for both null and "", so search goes ahead as long as any
			// one field has text.
			if (TextUtils.isEmpty(str_agent_point) && TextUtils.isEmpty(str_address)
				&& TextUtils.isEmpty(str_area_where) && TextUtils.isEmpty(str_type)) {
				Animation(et_agent_point);
				Animation(et_type);
				Animation(et_address);
				Animation(et_area_where);
				// The four fields are animated first and this toast then shows; nothing is
				// launched when all fields are empty.
				com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(), getResources().getString(R.string.selection_condition_at_least_one));
				return;
			}else {
				// Fields left empty are still sent, as empty strings, under their keys.
				Intent intent = new Intent(getApplicationContext(), QingCardListActivity.class);
				intent.putExtra(AGENT_POINT, str_agent_point);
				intent.putExtra(ADDRESS, str_address);
				intent.putExtra(AREA_WHERE, str_area_where);
				intent.putExtra(TYPE, str_type);
				startActivity(intent);
				openOrCloseActivity();
			}
			break;
		case R.id.et_agent_point:
			Intent intent1 = new Intent(getApplicationContext(), QingCardSearchActivity.class);
			intent1.putExtra(FLAG, AGENT_POINT);
			// Request codes 1 to 4 follow the field order, but onActivityResult branches on the
			// result code. So the code the search screen returns decides which field receives the
			// name.
			startActivityForResult(intent1, 1);
			openOrCloseActivityBottom();
			break;
		case R.id.et_address:
			Intent intent3 = new Intent(getApplicationContext(), QingCardSearchActivity.class);
			intent3.putExtra(FLAG, ADDRESS);
			startActivityForResult(intent3, 2);
			openOrCloseActivityBottom();
			break;
		case R.id.et_area_where:
			Intent intent4 = new Intent(getApplicationContext(), QingCardSearchActivity.class);
			intent4.putExtra(FLAG, AREA_WHERE);
			startActivityForResult(intent4, 3);
			openOrCloseActivityBottom();
			break;
		case R.id.et_type:
			Intent intent5 = new Intent(getApplicationContext(), QingCardSearchActivity.class);
			intent5.putExtra(FLAG, TYPE);
			startActivityForResult(intent5, 4);
			openOrCloseActivityBottom();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Example: a result code of 3 puts "name" into the area field. RESULT_OK (-1) and
		// RESULT_CANCELED (0) match no branch, so they change nothing.
		if(resultCode == 1){
			String name = data.getStringExtra( "name");
			et_agent_point.setText(name);
		}else if (resultCode == 2) {
			String name = data.getStringExtra( "name");
			et_address.setText(name);
		}else if (resultCode == 3) {
			String name = data.getStringExtra( "name");
			et_area_where.setText(name);
		}else if (resultCode == 4) {
			String name = data.getStringExtra( "name");
			et_type.setText(name);
		}
		// The base class is called after the field update, whatever the result code.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onNetRequest() {
		// Builds the same request body that QingCardListActivity sends, from the condition strings
		// as they were at the last search press. Before any search they are still null.
		jsonObject = new JSONObject();
		
		jsonObject.put("TYPE", "QDTCARD_CSSITE");
		
		jsonObject.put("UNITCODE", "001");
		
		// The agent point goes under STDNAME and the area under REGION, following the server's
		// field names.
		jsonObject.put("STDNAME", str_agent_point);
		jsonObject.put("ADDRESS", str_address);
		jsonObject.put("REGION", str_area_where);
		jsonObject.put("SITETYPE", str_type);
		executeRequestPost("QDTCARD_CSSITE", true,false, "http://" + "app.transit-service.example:9800" + "/qdjwAppServlet", this,
				jsonObject.toJSONString());
	}
	@Override
	protected void onDestroy() {
		// Drops the condition strings and empties the dot and urbanDistrict lists before the base
		// class is destroyed.
		if (str_type != null) {	
			str_type = null;
			L.i(TAG, "str_parking_type is null");
		}
		if (str_area_where != null) {	
			str_area_where = null;
			L.i(TAG, "str_parking_area_where is null");
		}
		if (str_agent_point != null) {	
			str_agent_point = null;
			L.i(TAG, "str_parking_agent_point is null");
		}
		if (str_address != null) {	
			str_address = null;
			L.i(TAG, "str_parking_address is null");
		}
		if (dot != null) {
			dot.clear();
			L.i(TAG, "dot is null");
		}
		if (urbanDistrict != null) {
			urbanDistrict.clear();
			L.i(TAG, "urbanDistrict is null");
		}
		super.onDestroy();
	}
	@Override
	protected void onHandleResponsePost(String UrlId, String result) {
		// After the base handling, the response is only logged here and is not shown.
		super.onHandleResponsePost(UrlId, result);
		L.i(TAG, result);
	}
	@Override
	public void onBackPressed() {
		// System back also runs the same openOrCloseActivity call as the action-bar back button.
		super.onBackPressed();
		openOrCloseActivity();
	}
}
