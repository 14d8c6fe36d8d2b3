/*
 * Flight query form. Departure, arrival, optional airline and date are filled by picker activities
 * started for a result, then checked and passed to AirTransportListActivity. Results are matched
 * on result code (1 start, 2 end, 3 airline, 6 date), not on request code. On creation it posts a
 * notice query with the device id. The response shows the first notice in a marquee only if it is
 * neither overdue nor read. Tapping the marquee opens the notice and posts a read-back for it. On
 * every resume, up to three saved routes from S.getAirAll appear as shortcut rows that refill both
 * city fields.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.bean.AirInfo;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntityData;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.S;
import com.cyvonia.app.qingdaopublicouting.view.AlwaysMarqueeTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * [航空]
 */
public class AirTransportActivity extends BaseActivity{
	public static final String START = "start";
	public static final String END = "end";
	
	private EditText et_air_transport_start;
	private EditText et_air_transport_end;
	private EditText et_time;
	
	//公告控件
	private ArrayList<GonggaoEntityData> Gonggaolist;
	private LinearLayout air_gonggao_linear;
	private AlwaysMarqueeTextView air_gonggao_text;
	
	//航空公司
	public static final String AIR_COMPANY = "air_company";
	
	private EditText choose_air_company;
	
	//收藏的航班
	private TextView air_text_one;
	private TextView air_text_two;
	private TextView air_text_three;
	
	private Button btn_air_transport_search;
	
	private Button empty_button;//清除航空公司
	
	/**
	 * Snapshots of the text fields, taken when the swap or search button is clicked.
	 */
	private String start,end,air_company;
	
	private Button btnBack;
	private Button btnRight;
	
	private View view;
	
	private final int DATE_DIALOG = 1;
	
	private AirInfo airInfo;
	
	private ImageView image_change_place;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_transport);
		
		setCustomTitle("航班动态");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		
		setCustomButtonText(
				getResources().getString(R.string.Back),
				"购票");
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//手动设置SDK的统计Statistics Activity页面开始
		MobclickAgent.onPageStart("AirTransportActivity");
		//SDK在统计Activity时，原有的方法可以不调用
		MobclickAgent.onResume(this);
		// Read again on every resume, so a route saved by S.setAirOne during a search appears when
		// the user comes back. Each slot is shown only when its start value is non-null, and this
		// code never hides a row again.
		airInfo = S.getAirAll();
		if (airInfo.air_one_s != null) {
			air_text_one.setVisibility(View.VISIBLE);
			air_text_one.setText(airInfo.air_one_s + "->" + airInfo.air_one_e);
		}
		if (airInfo.air_two_s != null) {
			air_text_two.setVisibility(View.VISIBLE);
			air_text_two.setText(airInfo.air_two_s + "->" + airInfo.air_two_e);
		}
		if (airInfo.air_three_s != null) {
			air_text_three.setVisibility(View.VISIBLE);
			air_text_three.setText(airInfo.air_three_s + "->"
					+ airInfo.air_three_e);
		}
	}
	
	@Override
	protected void initView() {
		air_gonggao_text = (AlwaysMarqueeTextView) getView(R.id.air_gonggao_text);
		air_gonggao_linear = (LinearLayout) getView(R.id.air_gonggao_linear);
		air_gonggao_linear.setOnClickListener(this);
		
		air_text_one = (TextView) getView(R.id.air_text_one);
		air_text_one.setOnClickListener(this);
		air_text_two = (TextView) getView(R.id.air_text_two);
		air_text_two.setOnClickListener(this);
		air_text_three = (TextView) getView(R.id.air_text_three);
		air_text_three.setOnClickListener(this);
		
		empty_button = (Button) getView(R.id.empty_button);
		empty_button.setOnClickListener(this);
		
		et_air_transport_start = (EditText) getView(R.id.et_air_transport_start);
		et_air_transport_start.setOnClickListener(this);
		
		et_air_transport_end = (EditText) getView(R.id.et_air_transport_end);
		et_air_transport_end.setOnClickListener(this);
		
		choose_air_company = (EditText) getView(R.id.choose_air_company);
		choose_air_company.setOnClickListener(this);
		
		
		btn_air_transport_search = (Button) getView(R.id.btn_air_transport_search);
		
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		btnRight = (Button) getView(R.id.btn_actionbar_right);
		btnRight.setOnClickListener(this);
		
		btn_air_transport_search.setOnClickListener(this);
		
		choose_air_company.setOnClickListener(this);
		
		view = getView(R.id.air_transport_line);
		
		// The three fields are non-focusable, so a tap reaches onClick and opens a picker instead
		// of the keyboard.
		et_air_transport_start.setFocusable(false);;
		et_air_transport_end.setFocusable(false);
		choose_air_company.setFocusable(false);
		
		image_change_place = (ImageView) getView(R.id.image_change_place);
		image_change_place.setOnClickListener(this);
		
		// Departure defaults to 青岛, since a search is refused unless one end is 青岛.
		et_air_transport_start.setText("青岛");
		
		et_time = (EditText) getView(R.id.et_time);
		et_time.setOnClickListener(this);
		
		// The notice query is sent once per creation, not on every resume.
		onNetRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_time:
			// The date picker is started with request code 6 and its answer comes back as result
			// code 6.
			Intent intent1 = new Intent(getApplicationContext(),DateSelectionActivity.class);
			intent1.putExtra("flag", "flag");
			startActivityForResult(intent1, 6);
			openOrCloseActivityBottom();
			break;
		case R.id.air_gonggao_linear:
			// The task does no background work; its onPostExecute sends the read-back for this
			// notice's RECID on the UI thread. The detail URL of the first notice then goes to
			// GonggaoInfoActivity as "info".
			new getTask(AirTransportActivity.this, Gonggaolist.get(0).RECID).execute();
			Intent airintent = new Intent(AirTransportActivity.this,
					GonggaoInfoActivity.class);
			airintent.putExtra("info", Gonggaolist.get(0).DETAILURL);
			startActivity(airintent);
			openOrCloseActivity();
			break;
		case R.id.image_change_place:  //换站按钮
			start = etString(et_air_transport_start);
			end = etString(et_air_transport_end);
			// The fields are swapped only when neither holds its placeholder text. Otherwise a
			// toast names the field to fill first, checking the start field before the end field.
			if(!start.equals("起点站") && !end.equals("终点站")){
				et_air_transport_start.setText(end);
				et_air_transport_end.setText(start);
			}else if(start.equals("起点站")){
				com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(), "请输入起点站后再试");
				return;
			}else if(end.equals("终点站")){
				com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(), "请输入终点站后再试");
				return;
			}
			break;
		case R.id.empty_button:
			choose_air_company.setText("");
			empty_button.setVisibility(View.GONE);
			break;
		case R.id.air_text_one:
			// These rows are made visible only once their saved start value is non-null.
			et_air_transport_start.setText(airInfo.air_one_s.toString());
			et_air_transport_end.setText(airInfo.air_one_e.toString());
			break;
		case R.id.air_text_two:
			et_air_transport_start.setText(airInfo.air_two_s.toString());
			et_air_transport_end.setText(airInfo.air_two_e.toString());
			break;
		case R.id.air_text_three:
			et_air_transport_start.setText(airInfo.air_three_s.toString());
			et_air_transport_end.setText(airInfo.air_three_e.toString());
			break;
		case R.id.et_air_transport_start:
			Intent intent = new Intent(getApplicationContext(),AirSearchActivity.class);
			intent.putExtra("flag", START);
			startActivityForResult(intent, 1);
			openOrCloseActivityBottom();
			break;
		case R.id.et_air_transport_end:
			Intent intent2 = new Intent(getApplicationContext(),AirSearchActivity.class);
			intent2.putExtra("flag", END);
			startActivityForResult(intent2, 2);
			openOrCloseActivityBottom();
			break;
		case R.id.choose_air_company:
			Intent intent3 = new Intent(getApplicationContext(),AirlineCompanyActivity.class);
			intent3.putExtra("flag", "company");
			startActivityForResult(intent3, 3);
			openOrCloseActivityBottom();
			break;
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;
		case R.id.btn_actionbar_right:
			String url = "http://m.ctrip.com/html5/flight";
			Uri uri = Uri.parse(url);
			Intent intent4 = new Intent(Intent.ACTION_VIEW,uri);
			startActivity(intent4);
			openOrCloseActivity();
			break;
		case R.id.btn_air_transport_search://查询
			start = etString(et_air_transport_start);
			end = etString(et_air_transport_end);
			air_company = etString(choose_air_company);
			// Checks run in order: departure missing or placeholder, arrival missing or
			// placeholder, same city, then neither side being 青岛. For example, 北京→上海 passes the
			// first three checks but stops at the toast that only 青岛 flights are offered.
			if(TextUtils.isEmpty(start) || start.equals("起点站")){
				Animation(et_air_transport_start);
				com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(), "请输入出发城市");
			}else if(TextUtils.isEmpty(end) || end.equals("终点站")){
				Animation(et_air_transport_end);
				com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(), "请输入到达城市");
			}else if(start.equals(end)){
				com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(), "起点和终点不能一致");
			}else{
				if(!start.equals("青岛") && !end.equals("青岛")){
					com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(), "只提供青岛航班");
					return;
				}
				// The route is saved before the list opens. The airline may be empty, and the date
				// is passed trimmed.
				S.setAirOne(start, end);
				Intent intent5 = new Intent(getApplicationContext(),AirTransportListActivity.class);
				intent5.putExtra("start", start);
				intent5.putExtra("end", end);
				intent5.putExtra("air_company", air_company);
				intent5.putExtra("date", et_time.getText().toString().trim());
				startActivity(intent5);
				openOrCloseActivity();
			}
			break;
		default:
			break;
		}
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pickers signal which field they filled through the result code. A cancelled picker
		// returns RESULT_CANCELED (0), which matches no branch, so nothing changes.
		if(resultCode == 1){
			String start = data.getStringExtra("start");
			et_air_transport_start.setText(start);
		}else if(resultCode == 2){
			String end = data.getStringExtra("end");
			et_air_transport_end.setText(end);
		}else if(resultCode == 3){
			String company = data.getStringExtra("company");
			choose_air_company.setText(company);
			// The clear button appears only for a non-blank airline. Its own click empties the
			// field and hides the button again.
			if (!choose_air_company.getText().toString().trim().equals("")
					&& choose_air_company.getText().toString().trim().length() > 0) {
				empty_button.setVisibility(View.VISIBLE);
			}
		}else if(resultCode == 6){
			String date = data.getStringExtra("date");
			et_time.setText(date);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onNetRequest() {
		try {
			// The device id from TelephonyManager identifies the client in both notice requests.
			TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			String devRegId = manager.getDeviceId();
			jsonObject = new JSONObject();
			// Asks for airline-flight notices. The operation tag "PUBMSG_QUERY" passed below is
			// what onHandleResponsePost matches on.
			jsonObject.put("TYPE", "PUBMSG_QUERY");
			jsonObject.put("UNITCODE", "001");
			jsonObject.put("FILTERCONDI", "");
			jsonObject.put("DEVREGID", devRegId);
			jsonObject.put("DATATYPE", "PUBMSG_NOTICE_AIRFLIGHT");
			String jsonmsg = jsonObject.toJSONString();
			executeRequestPost("PUBMSG_QUERY", false, false,
					"http://app.transit.example:9800/appServlet", AirTransportActivity.this, jsonmsg);
			L.i("BaseActivity", "AIR公告列表请求数据：" + jsonmsg);
		} catch (Exception e) {
			// Any failure while building or sending the request ends here, and no notice is shown
			// from this attempt.
			e.fillInStackTrace();
		}
	}
	
	/**
	 * Same envelope as the query, plus the device type and the RECID of the notice being marked
	 * read. onHandleResponsePost has no branch of its own for the PUBMSG_READBACK operation.
	 */
	protected void onNetRequestIsRead(String recId) {
		try {
			TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			String devRegId = manager.getDeviceId();
			jsonObject = new JSONObject();
			jsonObject.put("TYPE", "PUBMSG_READBACK");
			jsonObject.put("UNITCODE", "001");
			jsonObject.put("FILTERCONDI", "");
			jsonObject.put("DEVREGID", devRegId);
			jsonObject.put("DEVTYPE", "ANDROID");
			jsonObject.put("RECID", recId);
			String jsonmsg = jsonObject.toJSONString();
			executeRequestPost("PUBMSG_READBACK", false, false,
					"http://app.transit.example:9800/appServlet", AirTransportActivity.this, jsonmsg);
		} catch (Exception e) {
			e.fillInStackTrace();		}
	}
	
	@Override
	protected void onHandleResponsePost(String operation, String result) {
		// The base class handles the response first; this override then acts only on the notice
		// query.
		super.onHandleResponsePost(operation, result);
		try {
			if (operation.equals("PUBMSG_QUERY")) {
				L.i("BaseActivity", "air公告：" + result);
				GonggaoEntity info = JSON
						.parseObject(result, GonggaoEntity.class);
				// Only the first notice is considered. For example, CODE "1" with ISOVERDUE
				// "FALSE" and ISREAD "TRUE" hides the banner; ISREAD "FALSE" shows title, source
				// and bill time. Any other CODE, an empty list or an overdue notice also hides it.
				if (info.CODE.equals("1")) {
					Gonggaolist = info.data;
					if (Gonggaolist.size() > 0) {// 服务器有数据
						if (Gonggaolist.get(0).ISOVERDUE.equals("FALSE")) {// 是否过期
																			// false表示未过期，true表示过期
							if (Gonggaolist.get(0).ISREAD.equals("FALSE")) {// 是否已读
																			// false表示未读，true表示已读
								air_gonggao_text.setText(Gonggaolist.get(0).TITLE
										+ "  " + Gonggaolist.get(0).SOURCE
										+ "  " + Gonggaolist.get(0).BILLTIME);
								air_gonggao_linear.setVisibility(View.VISIBLE);
							} else {
								air_gonggao_linear.setVisibility(View.GONE);
							}
						} else {
							air_gonggao_linear.setVisibility(View.GONE);
						}
					} else {// 服务器没有数据
						air_gonggao_linear.setVisibility(View.GONE);
					}
				} else {
					air_gonggao_linear.setVisibility(View.GONE);
				}

			}
		} catch (Exception e) {
			// Parse or field errors end here, leaving the banner as it was.
			e.fillInStackTrace(); 
		}
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}
	@Override
	protected void onPause() {
		// Closes the analytics page started in onResume under the same page name, so each visit is
		// recorded as a start/end pair.
		super.onPause();
		//手动设置SDK的统计Statistics Activity页面结束
		MobclickAgent.onPageEnd("AirTransportActivity");
		// SDK在统计Activity时，原有的方法可以不调用
		MobclickAgent.onPause(this);
	}
	
	/**
	 * The only work is in onPostExecute, which calls onNetRequestIsRead with the RECID captured at
	 * construction.
	 */
	class getTask extends AsyncTask<Void, Void, String> {
	    public Context mContext;
	    private String recid;

	    public getTask(Context context,String recid) {
	    	 super();  
	    	this.mContext = context;
	    	this.recid=recid;
	    }

	    @Override
	    protected String doInBackground(Void... params) {

	        return null;
	    }

	    @Override
	    protected void onPostExecute(String result) {
	       onNetRequestIsRead(recid);
	    }
	}
	
	
}
