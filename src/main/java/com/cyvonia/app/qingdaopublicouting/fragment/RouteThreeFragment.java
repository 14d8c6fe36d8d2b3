/*
 * Shows accident notices (data type PUBMSG_NOTICE_CONSTRUCTION is sent in a PUBMSG_QUERY keyed by
 * the device ID) as a list, and reports a notice as read when it is tapped. onCreateView inflates
 * the layout and calls initView, which wires the row click and starts the query. The reply reaches
 * onHandleResponsePost, which stores the rows in list and binds them through GonggaoAdapter. A tap
 * runs getTask, whose onPostExecute posts PUBMSG_READBACK for the row's RECID, then opens
 * GonggaoInfoActivity. Both requests rebuild the inherited jo field and feed the same response
 * handler.
 */
package com.cyvonia.app.qingdaopublicouting.fragment;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntityData;
import com.cyvonia.app.qingdaopublicouting.ui.GonggaoInfoActivity;
import com.cyvonia.app.qingdaopublicouting.utils.L;

import java.util.ArrayList;
import java.util.List;

public class RouteThreeFragment extends BaseFragment {
	private ListView listview;
	/**
	 * Rows from the last reply that carried data, replaced whole each time; the click listener
	 * indexes it by position, which matches the rows because the adapter is built on this same
	 * list.
	 */
	private ArrayList<GonggaoEntityData> list;
	private GonggaoAdapter adapter;
	public static final String TAG = "RouteOneFragment";
	private TextView no_gonggao_info_text;
	View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view tree must exist before initView runs, since initView looks up its widgets in
		// it.
		rootView = inflater.inflate(R.layout.activity_gonggao_route_one, null);
		initView(rootView);
		return rootView;
	}
	@Override
	protected void initView(View rootView) {
		no_gonggao_info_text = (TextView)rootView.findViewById(R.id.no_gonggao_info_text);
		listview = (ListView)rootView.findViewById(R.id.gonggao_listview_route_one);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				// 回传公告已读状态
				new getTask(getActivity(), list.get(position).RECID).execute();
				// The detail screen receives only the row's DETAILURL, under the "info" extra.
				Intent i = new Intent(getActivity(), GonggaoInfoActivity.class);
				i.putExtra("info", list.get(position).DETAILURL);
				startActivity(i);
				openOrCloseActivity();
			}
		});
		// The query starts as soon as the views are wired; rows, and so clicks, only appear after
		// a reply has set list.
		onNetRequest();
	}
	@Override
	protected void onNetRequest() {
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		
		// jo is a field shared with onNetRequestIsRead; each request replaces it with a new object
		// before serializing, so the two never mix keys.
		jo = new JSONObject();
		jo.put("TYPE", "PUBMSG_QUERY");
		jo.put("UNITCODE", "001");
		jo.put("FILTERCONDI","");
		jo.put("DEVREGID",imei);
		jo.put("DATATYPE","PUBMSG_NOTICE_CONSTRUCTION");
		String json = jo.toJSONString();
		// The first flag is true here and false for the read-back; both post JSON to the same
		// servlet.
		executeRequestPost(true, false, "http://app.transit.example:9800/appServlet", getActivity(),
				json);
	}

	@Override
	protected void onHandleResponsePost(String result) {
		super.onHandleResponsePost(result);
		try {
			GonggaoEntity entity = JSON.parseObject(result, GonggaoEntity.class);
			// Example: CODE "1" with three rows shows three rows; CODE "1" with an empty array, or
			// any other CODE, hides the list and shows the no-notice text. A null CODE or an
			// unparsable reply throws into the catch below.
			if (entity.CODE.equals("1")) {
				// The read-back (PUBMSG_READBACK) reply comes here too, without a list: the shown one stays.
				if (entity.data == null) {
					return;
				}
				list = entity.data;
				// When rows exist, the no-notice text's visibility is left as it was.
				if(list.size() > 0){
					listview.setVisibility(View.VISIBLE);
					adapter = new GonggaoAdapter(list, getActivity());
					listview.setAdapter(adapter);
					
				}else{
					listview.setVisibility(View.GONE);
					no_gonggao_info_text.setVisibility(View.VISIBLE);
				}
			} else {
				listview.setVisibility(View.GONE);
				no_gonggao_info_text.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// Any exception ends handling without changing the screen.
			e.fillInStackTrace();
		}
	}
	/**
	 * Sends the read-back for one RECID. It is reached from getTask.onPostExecute, which runs on
	 * the main thread.
	 */
	protected void onNetRequestIsRead(String reqid) {
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		
		jo = new JSONObject();
		jo.put("TYPE", "PUBMSG_READBACK");
		jo.put("UNITCODE", "001");
		jo.put("FILTERCONDI","");
		jo.put("DEVREGID",imei);
		jo.put("DEVTYPE","ANDROID");
		jo.put("RECID",reqid);
		String json = jo.toJSONString();
		executeRequestPost(false, false, "http://app.transit.example:9800/appServlet", getActivity(),
				json);
	}
	/**
	 * Binds GonggaoEntityData rows to activity_gonggao_item views, reading from the list reference
	 * it was given.
	 */
	class GonggaoAdapter extends BaseAdapter{
		LayoutInflater inflater;
		private List<GonggaoEntityData> list;
		private Context context;
		
		public GonggaoAdapter(List<GonggaoEntityData> list2, Context context) {
			super();
			this.list = list2;
			this.context = context;
			inflater = LayoutInflater.from(context);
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
			// The id is the position itself, not a value from the row.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = null;
			// A new row view caches its four widgets in a ViewHolder tag, and recycled views reuse
			// that tag instead of searching again.
			if(convertView == null){
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.activity_gonggao_item, null);
				holder.gonggao_title = (TextView)view.findViewById(R.id.gonggao_title);
				holder.gonggao_laiyuan = (TextView)view.findViewById(R.id.gonggao_laiyuan);
				holder.gonggao_time = (TextView)view.findViewById(R.id.gonggao_time);
				holder.gonggao_img = (ImageView)view.findViewById(R.id.gonggao_img);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			// The texts are set before ISREAD is read. If ISREAD is null, the exception is logged
			// and the image keeps whatever the recycled view showed.
			try {
				holder.gonggao_title.setText(list.get(position).TITLE);
				holder.gonggao_laiyuan.setText(list.get(position).SOURCE);
				holder.gonggao_time.setText(list.get(position).BILLTIME);
				// The comparison is case-sensitive: "FALSE" gives xinfeng_close, while "TRUE",
				// "false" or any other string gives xinfeng_open.
				if(list.get(position).ISREAD.equals("FALSE")){
					holder.gonggao_img.setImageResource(R.drawable.xinfeng_close);
				}else{
					holder.gonggao_img.setImageResource(R.drawable.xinfeng_open);
				}
			} catch (Exception e) {
				L.i(TAG, "错误信息 :"+e);
			}
			return view;
		}
		class ViewHolder{
			private TextView gonggao_time;
			private TextView gonggao_laiyuan;
			private TextView gonggao_title;
			private ImageView gonggao_img;
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	/**
	 * doInBackground does no work. Its only effect is that onNetRequestIsRead runs later on the
	 * main thread, in onPostExecute.
	 */
	class getTask extends AsyncTask<Void, Void, String>{
		public Context mContext;
		private String recid;
		public getTask(Context context,String recid){
			mContext  = context;
			this.recid = recid;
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
