/*
 * Shows the list of public announcements for the category given by the launching intent's "flag"
 * extra. initView reads that extra, then onNetRequest sends a PUBMSG_QUERY carrying it.
 * onHandleResponsePost drops two internal categories from the reply and binds what is left to
 * GonggaoAdapter. Tapping a row marks it read locally and reports that to the server through
 * getTask. The row's title then decides which screen opens next. The activity and the adapter
 * share one list object, so changes made on click appear when rows are redrawn.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntityData;
import com.cyvonia.app.qingdaopublicouting.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告列表
 * 
 */
public class GonggaoActivity extends BaseActivity {

	/**
	 * Request code passed to startActivityForResult when the survey entry needs the user to log in
	 * first.
	 */
	public static final int LOGIN_FLAG = 0x3314; // 登陆标志

	private Button btnBack;
	private ListView gonggao_listview;
	private TextView no_gonggao_info_text;// 暂无公告信息
	/**
	 * Filtered result of the last query; the adapter holds this same object, so ISREAD changes
	 * made in the click handler show when a row is rebound.
	 */
	private ArrayList<GonggaoEntityData> list;
	private GonggaoAdapter adapter;
	private String phone_number;
	/**
	 * Sent as DATATYPE in the query and used to pick the title: "PUBMSG_NOTICE_BUS" or
	 * "PUBMSG_NOTICE_MOTORWAY"; any other value keeps the default title.
	 */
	public String flag = ""; // 公告类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gonggao);

		setCustomTitle("公告列表");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");

		initView();
	}

	@Override
	protected void initView() {
		no_gonggao_info_text = (TextView) getView(R.id.no_gonggao_info_text);
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		gonggao_listview = (ListView) getView(R.id.gonggao_listview);
		gonggao_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tag is the ViewHolder stored in getView, so the envelope icon can be
				// switched at once without rebinding the row.
				GonggaoAdapter.ViewHolder holder = (GonggaoAdapter.ViewHolder)view.getTag();
				// Only entries whose ISREAD is exactly "FALSE" are marked and reported; tapping a
				// read entry goes straight to navigation.
				if(list.get(position).ISREAD.equals("FALSE")){
					holder.gonggao_img.setImageResource(R.drawable.xinfeng_open);
					GonggaoEntityData entity = new GonggaoEntityData();
					entity = list.get(position);
					// This changes the entry shared with the adapter, so a recycled row later
					// shows the open envelope too.
					entity.ISREAD = "TRUE";
					list.set(position, entity);
					// getTask does no background work; its onPostExecute runs on the UI thread and
					// calls onNetRequestIsRead with this RECID.
					getTask getTask=new getTask(GonggaoActivity.this,list.get(position).RECID);
					getTask.execute();
				}
				// The target screen is chosen by exact title text: one fixed survey title opens
				// TestActivity, another opens MinYiDiaoChaKaActivity only after a login check, and
				// every other title opens GonggaoInfoActivity with DETAILURL.
				if(list.get(position).TITLE.equals("胶州湾大桥李村河互通立交A、B、F匝道建设工程收费方案市民意见调查")){
					Intent intent = new Intent(GonggaoActivity.this, TestActivity.class);
					startActivity(intent);
					openOrCloseActivity();
				}else if(list.get(position).TITLE.equals("青岛市公交线路优化调整意见征集")){
					// An empty string means no logged-in user; the return below stops navigation,
					// so the survey screen opens only when a phone number is present.
					phone_number = getLoginState();
					if(phone_number.equals("")){
						Intent intent = new Intent(GonggaoActivity.this, LoginActivity.class);
						intent.putExtra("flag", "收藏");
						startActivityForResult(intent, LOGIN_FLAG);
						openOrCloseActivityBottom();
						return;
					}
					Intent intent = new Intent(GonggaoActivity.this, MinYiDiaoChaKaActivity.class);
					intent.putExtra("info", list.get(position).DETAILURL);
					startActivity(intent);
					openOrCloseActivity();
				}else{
					Intent intent = new Intent(GonggaoActivity.this, GonggaoInfoActivity.class);
					intent.putExtra("info", list.get(position).DETAILURL);
					startActivity(intent);
					openOrCloseActivity();
				}
			}
		});
		
		// The flag must be read before onNetRequest at the end of this method, because the query
		// sends it as DATATYPE.
		Intent intent = getIntent();
		if (intent != null) {       
			flag = intent.getStringExtra("flag");
			if(flag.equals("PUBMSG_NOTICE_BUS")){
				setCustomTitle("公交公告");
			}else if(flag.equals("PUBMSG_NOTICE_MOTORWAY")){
				setCustomTitle("高速公告");
			}
		}
		
		onNetRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;
		}
	}

	// 获取公告信息
	@Override
	protected void onNetRequest() {
		// 获取IMEI码
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The device ID returned here is sent as DEVREGID in the query.
		String imei = tm.getDeviceId();

		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "PUBMSG_QUERY");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("FILTERCONDI", "");
		jsonObject.put("DEVREGID", imei);
		jsonObject.put("DATATYPE", flag);
		String params = jsonObject.toJSONString();
		// The type string "PUBMSG_QUERY" is what onHandleResponsePost matches to route the reply.
		executeRequestPost("PUBMSG_QUERY", true, false, "http://app.transit.example:9800/appServlet", this,
				params);
		L.i("公告请求：", params);
	}

	// 修改公告信息是否已读
	protected void onNetRequestIsRead(String recid) {
		// 获取IMEI码
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();

		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "PUBMSG_READBACK");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("FILTERCONDI", "");
		jsonObject.put("DEVREGID", imei);
		jsonObject.put("DEVTYPE", "ANDROID");
		jsonObject.put("RECID", recid);
		String params = jsonObject.toJSONString();
		// onHandleResponsePost only handles "PUBMSG_QUERY", so the reply to this read-back is
		// passed to the superclass and nothing else.
		executeRequestPost("PUBMSG_READBACK", false, false, "http://app.transit.example:9800/appServlet", this,
				params);
	}

	@Override
	protected void onHandleResponsePost(String requestType, String response) {
		super.onHandleResponsePost(requestType, response);
		// Closes the progress dialog for this response.
		closeProgressDialog();
		try {
			if (requestType.equals("PUBMSG_QUERY")) {
				L.i("公告返回：", response);
				GonggaoEntity entity = JSON.parseObject(response,
						GonggaoEntity.class);
				// CODE "1" is treated as success; any other code shows the "no announcements"
				// text.
				if (entity.CODE.equals("1")) {
					list = entity.data;
					if(list.size() > 0){
						// Stepping i back after each removal rechecks the element that shifted
						// into slot i. For example, with entries [internal, internal, other]: at
						// i=0 the first is removed and i becomes -1, then 0 again; the second is
						// removed, leaving [other].
						for(int i = 0; i < list.size(); i++){
							if(list.get(i).PUBMSGTYPE.equals("内部公告")
									|| list.get(i).PUBMSGTYPE.equals("法律法规")){
								list.remove(i);
								i--;
							}
						}
						gonggao_listview.setVisibility(View.VISIBLE);
						// A new adapter is built on every query reply, bound to the freshly
						// filtered list.
						adapter = new GonggaoAdapter(list, this);
						gonggao_listview.setAdapter(adapter);
					}else{
						gonggao_listview.setVisibility(View.GONE);
						no_gonggao_info_text.setVisibility(View.VISIBLE);
					}
				} else {
						gonggao_listview.setVisibility(View.GONE);
						no_gonggao_info_text.setVisibility(View.VISIBLE);
						
				}
			} 
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	// 加载公告信息适配器
	class GonggaoAdapter extends BaseAdapter {
		LayoutInflater inflater;
		private Context context;
		private List<GonggaoEntityData> list;

		/**
		 * Stores the caller's list reference without copying, so edits the activity makes to
		 * entries appear on the next getView.
		 */
		public GonggaoAdapter(List<GonggaoEntityData> list, Context context) {
			this.list = list;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id; entries have no separate numeric key here.
			return position;
		}

		class ViewHolder {
			private TextView gonggao_title;// 公告标题
			private TextView gonggao_laiyuan;// 公告来源
			private TextView gonggao_time;// 发布时间
			private ImageView gonggao_img;// 是否已读图标
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches child views only for new rows; recycled rows reuse the
			// ViewHolder kept in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.activity_gonggao_item,
						null);
				holder.gonggao_title = (TextView) convertView.findViewById(R.id.gonggao_title);
				holder.gonggao_laiyuan = (TextView) convertView.findViewById(R.id.gonggao_laiyuan);
				holder.gonggao_time = (TextView) convertView.findViewById(R.id.gonggao_time);
				holder.gonggao_img = (ImageView) convertView.findViewById(R.id.gonggao_img);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				holder.gonggao_title.setText(list.get(position).TITLE);
				holder.gonggao_laiyuan.setText(list.get(position).SOURCE);
				holder.gonggao_time.setText(list.get(position).BILLTIME);
				// ISREAD "FALSE" shows a closed envelope; any other value shows it open.
				if(list.get(position).ISREAD.equals("FALSE")){
					holder.gonggao_img.setImageResource(R.drawable.xinfeng_close);
				}else{
					holder.gonggao_img.setImageResource(R.drawable.xinfeng_open);
				}
			} catch (Exception e) {
				L.i("BaseActivity", "错误信息 :" + e);
			}
			return convertView;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}
	
	/**
	 * doInBackground returns null, so the only effect is the read-back request made in
	 * onPostExecute on the UI thread.
	 */
	class getTask  extends AsyncTask<Void, Void, String> {
		public Context mContext;
		private String recid;

		public getTask(Context context, String recid) {
			this.mContext=context;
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
