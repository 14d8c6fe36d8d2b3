/*
 * Fetches airport bus line records, shows each distinct line name as a numbered row, and on a tap
 * forwards every record with that name to JiChangContextActivity. Responses arrive in
 * onHandleResponsePost and are routed by request tag. Handling the line response then sends the
 * notice query, so the two requests always run in that order. The first notice returned fills a
 * marquee banner. Tapping the banner opens its detail page and, through getTask, sends a read-back
 * request with its RECID. entityData, list and Gonggaolist are filled only by responses, and the
 * click handlers read them, so the handlers expect those responses to have arrived already.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntityData;
import com.cyvonia.app.qingdaopublicouting.domain.JichangDabaEntity;
import com.cyvonia.app.qingdaopublicouting.domain.JichangEntity;
import com.cyvonia.app.qingdaopublicouting.utils.ChangeData;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.view.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class JiChangDaBaActivity extends BaseActivity {
	// 返回
	private Button btnBack;
	private ListView list_jichang_view;
	/**
	 * Distinct LINENAME values in first-seen order; adapter rows and click positions index this
	 * list.
	 */
	private ArrayList<String> list;
	private JichangAdapter adapter;
	/**
	 * Every record from the last successful line query; several records can share one LINENAME.
	 */
	private ArrayList<JichangEntity> entityData;
	/**
	 * Buffer reused on every tap and refilled with the tapped line's records before being put into
	 * the intent.
	 */
	private ArrayList<JichangEntity> intentEntityData = new ArrayList<JichangEntity>(); 
	private AlwaysMarqueeTextView daba_gonggao_text;
	private LinearLayout daba_gonggao_linear;
	/**
	 * Notices from the last PUBMSG_QUERY response whose CODE was "1"; only element 0 is ever read.
	 */
	private ArrayList<GonggaoEntityData> Gonggaolist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jichang_select);
		setCustomTitle("机场大巴");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		initView();
	}

	@Override
	protected void initView() {
		daba_gonggao_linear=(LinearLayout) getView(R.id.daba_gonggao_linear);
		daba_gonggao_linear.setOnClickListener(this);
		daba_gonggao_text = (AlwaysMarqueeTextView) getView(R.id.daba_gonggao_text);
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		list_jichang_view = (ListView) getView(R.id.list_jichang_view);
		list_jichang_view.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cleared first so records from an earlier tap do not pile up with the new ones.
				intentEntityData.clear();
				// Example: entityData names [A, B, A] give list [A, B]; tapping position 0
				// collects both A records.
				String nameString=list.get(position);
				for (int i = 0; i < entityData.size(); i++) {
					if (nameString.equals(entityData.get(i).LINENAME)) {
						intentEntityData.add(entityData.get(i));
					}
				}
				Intent intent = new Intent(JiChangDaBaActivity.this,JiChangContextActivity.class);
				// 传数据
				intent.putExtra("list",intentEntityData);
				startActivity(intent);
				openOrCloseActivity();
			}
			
		});
		onNetRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;
			
		case R.id.daba_gonggao_linear:
			// Element 0 exists whenever the banner is visible, because the banner is shown only
			// when Gonggaolist is non-empty. getTask does no background work, and its
			// onPostExecute sends the read-back request on the UI thread.
			new getTask(JiChangDaBaActivity.this, Gonggaolist.get(0).RECID).execute();
		    Intent gonggaointent=new Intent(JiChangDaBaActivity.this,GonggaoInfoActivity.class);
		    gonggaointent.putExtra("info", Gonggaolist.get(0).DETAILURL);
		    startActivity(gonggaointent);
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
		// 调用父类请求数据方法
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "AIRPORTBUS_QUERY");
		jsonObject.put("UNITCODE", "001");
		// The tag "AIRPORTBUS_QUERY" is what onHandleResponsePost matches to route this response.
		executeRequestPost("AIRPORTBUS_QUERY", true, false, "http://app.transit.example:9800/busAppServlet", this,jsonObject.toJSONString());
	}

	@Override
	protected void onHandleResponsePost(String requestTag, String info) {
		super.onHandleResponsePost(requestTag, info);
		try {
			if (requestTag.equals("AIRPORTBUS_QUERY")) {
				L.i("BaseActivity", "大巴线路数据：" + info);
				if (info != null) {
					JichangDabaEntity entity = JSON.parseObject(info, JichangDabaEntity.class);
					// The success check compares against the string resource One, while the notice
					// branch below compares against the literal "1".
					if (entity.CODE.equals(getResources().getString(R.string.One))) {
						if (entity.data != null) {
							entityData = entity.data;
							if (entityData.size()>0) {
								list = new ArrayList<String>();
								L.i("BaseActivity", "大巴线路数据NUMBER："+ entityData.size());
								for (int i = 0; i < entityData.size(); i++) {
									list.add(entityData.get(i).LINENAME);
								}
								// The result is discarded because removeDuplicate rewrites list in
								// place.
								removeDuplicate(list);

								adapter = new JichangAdapter(list,this);
								list_jichang_view.setAdapter(adapter);
							}
						}
					}
				}
				// The notice query is chained here, so it also runs when CODE does not match or
				// data is empty. It is skipped only if an exception was thrown above.
				onNetRequestDaba();
			}else if (requestTag.equals("PUBMSG_QUERY")) {
				L.i("BaseActivity", "daba公告："+info);
				GonggaoEntity entity=JSON.parseObject(info, GonggaoEntity.class);
				if(entity.CODE.equals("1")){
					Gonggaolist=entity.data;
					if(Gonggaolist.size()>0){
						// The banner shows only if ISREAD and ISOVERDUE are both exactly "FALSE";
						// any other value hides it.
						if (Gonggaolist.get(0).ISREAD.equals("FALSE")&&Gonggaolist.get(0).ISOVERDUE.equals("FALSE")) {
							daba_gonggao_text.setText(Gonggaolist.get(0).TITLE+"  "+Gonggaolist.get(0).SOURCE+"  "+Gonggaolist.get(0).BILLTIME);
							daba_gonggao_linear.setVisibility(View.VISIBLE);
						}else {
							daba_gonggao_linear.setVisibility(View.GONE);
						}
					}else {
						daba_gonggao_linear.setVisibility(View.GONE);
					}
				}else {
					daba_gonggao_linear.setVisibility(View.GONE);
				}
			}

		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	/**
	 * 去除list中的重复元素
	 */
	public static List<String> removeDuplicate(List<String> list) {
		// LinkedHashSet keeps first occurrences in order, so [A, B, A, C] becomes [A, B, C] in the
		// same list object that is returned.
		Set<String> set = new LinkedHashSet<String>();
		set.addAll(list);
		list.clear();
		list.addAll(set);
		return list;
	}

	/**
	 * Row adapter over the de-duplicated names; it holds the same list instance the activity
	 * keeps.
	 */
	class JichangAdapter extends BaseAdapter {
		private List<String> list;
		private Context context;
		LayoutInflater inflater;

		public JichangAdapter(List<String> list, Context context) {
			super();
			this.list = list;
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The position doubles as the row id, so the click listener's position and id agree.
			return arg0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder holder = null;
			// New rows are inflated once and get a ViewHolder tag; recycled rows reuse the holder
			// to skip findViewById.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.adapter_jichang, null);
				holder.text_line_name = (TextView) view.findViewById(R.id.text_line_name);
				holder.text_line_num = (TextView) view.findViewById(R.id.text_line_num);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			try {
				String str = list.get(position);
				holder.text_line_name.setText(str);
				// The row label counts from 1, and position + 1 is passed as a string through
				// ChangeData.changeDataTwo.
				holder.text_line_num.setText("线路" + ChangeData.changeDataTwo(String.valueOf(position + 1)) + "：");
			} catch (Exception e) {
				L.i("BaseActivity", "错误信息 :" + e);
			}
			return view;
		}

		class ViewHolder {
			private TextView text_line_name;
			private TextView text_line_num;
		}
	}

	@Override
	protected void onDestroy() {
		// Adapter and records are handed to clearListAndAdapter before the superclass teardown.
		clearListAndAdapter(adapter, entityData);
		super.onDestroy();
	}
	
	/**
	 * Builds the notice query with the device id from TelephonyManager. Any exception is
	 * swallowed, which leaves no notice request and the banner never updated.
	 */
	protected void onNetRequestDaba() {
		try {
			// 获取手机的唯一标识
			TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			String DEVICE_ID = tm.getDeviceId();
			jsonObject = new JSONObject();
			jsonObject.put("TYPE", "PUBMSG_QUERY");
			jsonObject.put("UNITCODE", "001");
			jsonObject.put("FILTERCONDI", "");
			jsonObject.put("DEVREGID", DEVICE_ID);
			jsonObject.put("DATATYPE", "PUBMSG_NOTICE_AIRPORTBUS");
			// urljson is only logged; the request builds its own string from jsonObject.
			String urljson = jsonObject.toJSONString();
			executeRequestPost("PUBMSG_QUERY", false, false, "http://app.transit.example:9800/busAppServlet", this,jsonObject.toJSONString());
			L.i("BaseActivity", "daba公告列表请求数据："+urljson);

		}catch (Exception e) {
			e.fillInStackTrace();
		}

	}
	/**
	 * Sends the read-back for one notice. onHandleResponsePost here has no branch for
	 * PUBMSG_READBACK, so only the superclass handler sees its response.
	 */
	protected void onNetRequestIsRead(String recid) {
		try {
			// 获取手机的唯一标识
			TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			String DEVICE_ID = tm.getDeviceId();
			jsonObject = new JSONObject();
			jsonObject.put("TYPE", "PUBMSG_READBACK");
			jsonObject.put("UNITCODE", "001");
			jsonObject.put("FILTERCONDI", "");
			jsonObject.put("DEVREGID", DEVICE_ID);
			jsonObject.put("DEVTYPE", "ANDROID");
			jsonObject.put("RECID", recid);
			executeRequestPost("PUBMSG_READBACK", false, false, "http://app.transit.example:9800/busAppServlet", this,jsonObject.toJSONString());

		}catch (Exception e) {
			e.fillInStackTrace();
		}

	}
	/**
	 * The task does nothing in the background; it exists only to call onNetRequestIsRead from
	 * onPostExecute.
	 */
	class getTask extends AsyncTask<Void, Void, String>{
		 public Context mContext;
		 private String recid;
		  public getTask(Context context,String recid){
		    mContext=context;
		    this.recid=recid;
		  }
		@Override
		protected String doInBackground(Void... params) {
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			//请求已读未读接口
			onNetRequestIsRead(recid);
		 }
	}
}
