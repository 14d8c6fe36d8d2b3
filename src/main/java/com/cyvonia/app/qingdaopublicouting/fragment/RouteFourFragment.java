/*
 * Fetches the bad-weather notice list (DATATYPE PUBMSG_NOTICE_BADWEATHER) as soon as the view is
 * built, and shows it as a list or as a single text line. onCreateView inflates the layout and
 * calls initView, which binds the views, installs the click handler and sends the PUBMSG_QUERY
 * request. The reply arrives in onHandleResponsePost, which stores the entries in list and hands
 * them to GonggaoAdapter. A click reads that same list for two things: it sends a PUBMSG_READBACK
 * for the entry's RECID through getTask, and it opens GonggaoInfoActivity. Both requests build
 * their payload in the inherited jo field before posting.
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

public class RouteFourFragment extends BaseFragment{

	public final static String TAG = "RouteOneFragment";

	private ListView listview;
	/**
	 * Set only from a successful reply. The adapter and the click handler both index this same
	 * list, so a row position maps straight to an entry.
	 */
	private ArrayList<GonggaoEntityData> list;
	private GonggaoAdapter adapter;
	View rootView;
	private TextView no_gonggao_info_text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.activity_gonggao_route_one, null);
		// initView must run before the view is returned because it also starts the network
		// request.
		initView(rootView);
		return rootView;
	}

	@Override
	protected void initView(View rootView) {
		no_gonggao_info_text = (TextView) rootView
				.findViewById(R.id.no_gonggao_info_text);
		listview=(ListView) rootView.findViewById(R.id.gonggao_listview_route_one);
		// Rows exist only after an adapter has been built from list, so list is set when this
		// fires. arg2 is the row position: tapping the third row reads list.get(2).
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 回传公告已读状态
				new getTask(getActivity(), list.get(arg2).RECID).execute();
				// The read-back is queued before the detail screen opens. getTask sends the actual
				// post from the main thread after its empty background step.
				Intent intent = new Intent(getActivity(),
						GonggaoInfoActivity.class);
				// The detail screen receives only the entry's DETAILURL, under the key "info".
				intent.putExtra("info", list.get(arg2).DETAILURL);
				startActivity(intent);
				openOrCloseActivity();
			}

		});
		// Runs on every view creation, so a recreated view fetches the list again.
		onNetRequest();

	}

	// 网络请求
	@Override
	protected void onNetRequest() {
		TelephonyManager tm = (TelephonyManager) getActivity()
				.getSystemService(Context.TELEPHONY_SERVICE);

		// The device id goes out as DEVREGID in both the list query and the read-back.
		String DEVREGID = tm.getDeviceId();

		jo = new JSONObject();
		jo.put("TYPE", "PUBMSG_QUERY");
		jo.put("UNITCODE", "001");
		jo.put("FILTERCONDI", "");
		jo.put("DEVREGID", DEVREGID);
		jo.put("DATATYPE", "PUBMSG_NOTICE_BADWEATHER");
		String str = jo.toJSONString();
		// Posted with the first flag true, while the read-back passes false. Both replies come
		// back through onHandleResponsePost.
		executeRequestPost(true, false, "http://app.transit.example:9800/appServlet",
				getActivity(), str);

	}

	@Override
	protected void onHandleResponsePost(String result) {
		super.onHandleResponsePost(result);

		try {
			GonggaoEntity bean = JSON.parseObject(result, GonggaoEntity.class);
			// Only CODE "1" counts as success. Any other code looks the same as an empty result. A
			// missing CODE throws and is caught below, which leaves the views as they were; so does
			// missing data, as in the read-back (PUBMSG_READBACK) reply, which comes here too.
			if (bean.CODE.equals("1")) {
				if (bean.data == null) {
					return;
				}
				// Replaces the stored list, so later clicks index the newest entries.
				list = bean.data;
				if (list.size() > 0) {
					listview.setVisibility(View.VISIBLE);
					adapter = new GonggaoAdapter(list, getActivity());
					listview.setAdapter(adapter);
				} else {
					// 如果列表没有数据，则显示一句话
					listview.setVisibility(View.GONE);
					no_gonggao_info_text.setVisibility(View.VISIBLE);
				}
			} else {
				// Any CODE other than "1", for example "0", hides the list and shows the no-notice
				// text.
				listview.setVisibility(View.GONE);
				no_gonggao_info_text.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	/**
	 * Binds each GonggaoEntityData to an activity_gonggao_item row. Rows are reused through a
	 * ViewHolder kept as the view's tag.
	 */
	class GonggaoAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		private List<GonggaoEntityData> list;
		private Context context;

		public GonggaoAdapter(List<GonggaoEntityData> list, Context context) {
			this.list = list;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A null convertView means a new row: inflate it and look up its four child views
			// once. Recycled rows take their holder back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.activity_gonggao_item,
						null);
				viewHolder.gonggao_title = (TextView) convertView
						.findViewById(R.id.gonggao_title);
				viewHolder.gonggao_laiyuan = (TextView) convertView
						.findViewById(R.id.gonggao_laiyuan);
				viewHolder.gonggao_time = (TextView) convertView
						.findViewById(R.id.gonggao_time);
				viewHolder.gonggao_img = (ImageView) convertView
						.findViewById(R.id.gonggao_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			try {
				viewHolder.gonggao_title.setText(list.get(position).TITLE);
				viewHolder.gonggao_laiyuan.setText(list.get(position).SOURCE);
				viewHolder.gonggao_time.setText(list.get(position).BILLTIME);

				// Only the exact string "FALSE" shows the closed-envelope icon; any other value,
				// such as "TRUE" or "false", shows the open one. A null ISREAD throws here after
				// the three texts are set, and the catch logs it while the icon stays as the
				// reused row had it.
				if (list.get(position).ISREAD.equals("FALSE")) {
					viewHolder.gonggao_img
							.setImageResource(R.drawable.xinfeng_close);

				} else {
					viewHolder.gonggao_img
							.setImageResource(R.drawable.xinfeng_open);
				}

			} catch (Exception e) {
				L.i(TAG, "错误信息 :" + e);
			}

			return convertView;
		}

		class ViewHolder {
			private TextView gonggao_title;
			private TextView gonggao_laiyuan;
			private TextView gonggao_time;
			private ImageView gonggao_img;
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id.
			return position;
		}

	}

	// 是否已读取的网络请求
	protected void onNetRequestIsRead(String RECID) {
		TelephonyManager tm = (TelephonyManager) getActivity()
				.getSystemService(Context.TELEPHONY_SERVICE);

		String DEVREGID = tm.getDeviceId();

		jo = new JSONObject();
		// Read-back payload: the same UNITCODE, FILTERCONDI and DEVREGID as the query, plus
		// DEVTYPE and the entry's RECID, with no DATATYPE.
		jo.put("TYPE", "PUBMSG_READBACK");
		jo.put("UNITCODE", "001");
		jo.put("FILTERCONDI", "");
		jo.put("DEVREGID", DEVREGID);
		jo.put("DEVTYPE", "ANDROID");
		jo.put("RECID", RECID);
		String str = jo.toJSONString();
		executeRequestPost(false, false, "http://app.transit.example:9800/appServlet",
				getActivity(), str);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * doInBackground does nothing. The task only serves to run onNetRequestIsRead from
	 * onPostExecute, which Android calls on the main thread.
	 */
	class getTask extends AsyncTask<Void, Void, String> {
		public Context mContext;
		private String recid;

		public getTask(Context mContext, String recid) {
			this.mContext = mContext;
			this.recid = recid;
		}

		@Override
		protected void onPostExecute(String result) {
			// recid was captured at click time, so the read-back names the clicked entry even if
			// list has been replaced since.
			onNetRequestIsRead(recid);
		}

		@Override
		protected String doInBackground(Void... params) {
			return null;
		}
	}

}
