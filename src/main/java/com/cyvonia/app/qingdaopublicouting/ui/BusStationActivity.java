/*
 * Lists passenger bus stations with a single notice banner above them. initView sends the station
 * request (params built by toJson), which pull-to-refresh repeats. onHandleResponsePost fills
 * tiEntity and the adapter, then always requests station notices. The notice reply decides whether
 * the banner shows the first notice. Tapping the banner starts getTask, which posts a read-back
 * for that notice, and opens its detail page; tapping a station opens PSPassengerStationActivity
 * with the station name.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.BusStationAdapter;
import com.cyvonia.app.qingdaopublicouting.custom.PullToRefreshView;
import com.cyvonia.app.qingdaopublicouting.domain.BusStationEntity;
import com.cyvonia.app.qingdaopublicouting.domain.BusStationListEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntityData;
import com.cyvonia.app.qingdaopublicouting.map.PSPassengerStationActivity;
import com.cyvonia.app.qingdaopublicouting.utils.AnimateFirstDisplayListener;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.view.AlwaysMarqueeTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BusStationActivity extends BaseActivity{

	private ListView lv_tourist_information;
	private BusStationAdapter adapter;
	//返回按钮
	private Button btnBack;
	//数据条数为0时展示
	private RelativeLayout noData;
	//请求参数
	String params;
	/**
	 * Shared with BusStationAdapter and MyItemClick, so it is refilled in place once the adapter
	 * exists.
	 */
	private ArrayList<BusStationListEntity> tiEntity;
	/**
	 * Only element 0 is ever displayed or opened.
	 */
	private ArrayList<GonggaoEntityData> Gonggaolist;
	private AlwaysMarqueeTextView psgstation_gonggao_text;
	private LinearLayout psgstation_gonggao_linear;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_high_speed);
		setCustomTitle("客运站信息");
		setCustomActionBarButtonVisible(View.VISIBLE,View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page),"");
		initView();
	}
	@Override
	protected void initView() {
		psgstation_gonggao_linear = (LinearLayout)getView(R.id.psgstation_gonggao_linear);
		psgstation_gonggao_linear.setOnClickListener(this);
		psgstation_gonggao_text = (AlwaysMarqueeTextView)getView(R.id.psgstation_gonggao_text);
		lv_tourist_information = (ListView)getView(R.id.lv_tourist_information);
		noData = (RelativeLayout)getView(R.id.no_data_image);
		btnBack=(Button)getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		//请求客运站数据
		onNetRequest();
		//下拉刷新
		mPullToRefreshView = (PullToRefreshView)findViewById(R.id.table_info_pull_refresh);
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				toJson();
				// Refresh rebuilds params and posts the same type, so its reply runs through the
				// same handler as the first load.
				executeRequestPost("MD_BUSST_BASICINFO",false ,true, "http://app.transit.example:9800/appServlet",BusStationActivity.this, params);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			// 拦截返回按钮操作
			finish();
			openOrCloseActivity();
			break;
		case R.id.lv_tourist_information:
			break;
		case R.id.psgstation_gonggao_linear:
			// Uses the first notice, the same one shown in the banner; getTask sends the read-back
			// for its RECID while the detail page opens with its DETAILURL.
			new getTask(this, Gonggaolist.get(0).RECID).execute();
			Intent i=new Intent(this,GonggaoInfoActivity.class);
			i.putExtra("info", Gonggaolist.get(0).DETAILURL);
			startActivity(i);
			openOrCloseActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}
	@Override
	protected void onNetRequest() {
		toJson();
		executeRequestPost("MD_BUSST_BASICINFO",true ,true, "http://app.transit.example:9800/appServlet",this, params);
		L.i("客运站数据", params);
	}
	@Override
	protected void onHandleResponsePost(String type, String response) {
		super.onHandleResponsePost(type, response);
		try{
			if (type.equals("MD_BUSST_BASICINFO")) {
				L.i("BaseActivity", "客运站返回数据："+response);
				BusStationEntity staEntity = JSONObject.parseObject(response,BusStationEntity.class);
				//任务状态为请求成功
				if (staEntity.CODE.equals("1")) {
					//赋值
					if (adapter!=null&&tiEntity!=null) {
						tiEntity.clear();
						if (staEntity.data!=null) {
							tiEntity.addAll(staEntity.data);
						}
						adapter.notifyDataSetChanged();
					} else {
						tiEntity=staEntity.data;
					}
					//刷新
					if (tiEntity!=null&&tiEntity.size()!=0) {
						refreshAdapter();
					}
				}else {
					// On a failed code with no adapter yet and no list, refreshAdapter hides the
					// pull view and shows the no-data layout.
					refreshAdapter();
				}
				//获取客运站公告
				onNetRequestBusStation();
			}
			else if (type.equals("PUBMSG_QUERY")) {
				L.i("BaseActivity", "psgstation公告："+response);
				GonggaoEntity staEntity = JSON.parseObject(response,GonggaoEntity.class);
				//任务状态为请求成功
				if (staEntity.CODE.equals("1")) {
					//赋值
					Gonggaolist=staEntity.data;
					if (Gonggaolist.size()>0) {
						// The banner appears only when the first notice has ISREAD and ISOVERDUE
						// both "FALSE"; its text joins title, source and bill time with two
						// spaces.
						if (Gonggaolist.get(0).ISREAD.equals("FALSE")&&Gonggaolist.get(0).ISOVERDUE.equals("FALSE")) {
							psgstation_gonggao_text.setText(Gonggaolist.get(0).TITLE+"  "+Gonggaolist.get(0).SOURCE+"  "+Gonggaolist.get(0).BILLTIME);
							psgstation_gonggao_linear.setVisibility(View.VISIBLE);
						}else {
							psgstation_gonggao_linear.setVisibility(View.GONE);
						}
					}
					else {
						psgstation_gonggao_linear.setVisibility(View.GONE);
					}
				}
				else {
					psgstation_gonggao_linear.setVisibility(View.GONE);
				}
			}
		}catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	private void refreshAdapter() {
		// The first call with data builds the adapter and item listener; a first call without data
		// swaps in the no-data layout; every later call only notifies the adapter.
		if(adapter==null){
			if (tiEntity!=null) {
				imageLoader = ImageLoader.getInstance();
				animateFirstListener = new AnimateFirstDisplayListener();
				adapter = new BusStationAdapter(tiEntity,this,animateFirstListener,imageLoader);
				lv_tourist_information.setAdapter(adapter);
				lv_tourist_information.setOnItemClickListener(new MyItemClick());
			}else{
				mPullToRefreshView.setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
			}
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void openOrCloseActivity() {
		// Every transition opened or closed here uses the same pair of slide animations.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
	}
	@Override
	protected void onDestroy() {
		if(adapter!=null){
			adapter = null;
		}
		super.onDestroy();
	}
	class MyItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes tiEntity, the list the adapter displays, so the tapped row and the
			// name sent match.
			String name = tiEntity.get(position).STDNAME;
			Intent intent = new Intent();
			intent.setClass(BusStationActivity.this, PSPassengerStationActivity.class);
			intent.putExtra("bus_station_name", name);
			startActivity(intent);
			openOrCloseActivity();
		}
	}
	/**
	 * 请求参数
	 */
	private void toJson(){
		jsonObject=new JSONObject();
		jsonObject.put("TYPE", "MD_BUSST_BASICINFO");
		jsonObject.put("UNITCODE", "001");
		// Sent as a JSON boolean, not a string.
		jsonObject.put("ISPSGSTATION", true);
		params = jsonObject.toJSONString();
		L.i("客运站发送信息：", params);

	}
	/**
	 * 客运站公告
	 */
	protected void onNetRequestBusStation() {
		try{
			//获取手机串号
			TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			// The device id is sent as DEVREGID; any exception while building or sending is
			// caught, so no notice request goes out.
			String  imei = tm.getDeviceId();
			jsonObject=new JSONObject();
			jsonObject.put("TYPE", "PUBMSG_QUERY");
			jsonObject.put("UNITCODE", "001");
			jsonObject.put("FILTERCONDI","");
			jsonObject.put("DEVREGID", imei);
			jsonObject.put("DATATYPE", "PUBMSG_NOTICE_PSGSTATION");
			String params = jsonObject.toJSONString();
			executeRequestPost("PUBMSG_QUERY",false ,false, "http://app.transit.example:9800/appServlet",this, params);
			L.i("BaseActivity", "PSGSTATION公告列表请求数据："+params);
		}
		catch(Exception e){
			e.fillInStackTrace();
		}

	}
	/**
	 * 公告点击请求接口
	 */
	protected void onNetRequestIsRead(String recid) {
		try{
			//获取手机串号
			TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			String  imei = tm.getDeviceId();
			jsonObject=new JSONObject();
			jsonObject.put("TYPE", "PUBMSG_READBACK");
			jsonObject.put("UNITCODE", "001");
			jsonObject.put("FILTERCONDI","");
			jsonObject.put("DEVREGID", imei);
			// Unlike the notice query, the read-back also carries DEVTYPE and the notice RECID.
			jsonObject.put("DEVTYPE", "ANDROID");
			jsonObject.put("RECID", recid);
			String params = jsonObject.toJSONString();
			executeRequestPost("PUBMSG_READBACK",false ,false, "http://app.transit.example:9800/appServlet",this, params);
		}
		catch(Exception e){
			e.fillInStackTrace();
		}

	}


	/**
	 * doInBackground does nothing; onPostExecute runs on the UI thread and sends the read-back for
	 * the recid given to the constructor.
	 */
	class getTask extends AsyncTask<Void, Void, String> {

		public Context mContext;
		private String recid;

		public getTask(Context context,String id) {
			this.mContext = context;
			recid=id;
		}

		@Override
		protected void onPostExecute(String result) {
			onNetRequestIsRead(recid);
		}

		@Override
		protected String doInBackground(Void... params) {
			return null;
		}
	}
}
