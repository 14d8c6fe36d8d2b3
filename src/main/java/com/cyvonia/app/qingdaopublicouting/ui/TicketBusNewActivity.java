/*
 * Shows the logged-in user's shuttle bus lines, an action-bar button and a scrolling notice, or a
 * login panel when no login is stored. Data arrives through a chain of three POSTs. Each one is
 * started from the response handler of the one before: the line list (CUSTBUS_PSGLINELIST), then
 * the admin check (CUSTBUS_ISADMIN), then the notice query (PUBMSG_QUERY). onHandleResponsePost
 * tells the responses apart by the tag passed to executeRequestPost. The line list and the notices
 * are kept in fields that the click handlers read later. Every request rebuilds the inherited
 * jsonObject before sending.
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
import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;
import com.cyvonia.app.qingdaopublicouting.domain.BanCheEntity;
import com.cyvonia.app.qingdaopublicouting.domain.BancheDataEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntityData;
import com.cyvonia.app.qingdaopublicouting.utils.ChangeData;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.view.AlwaysMarqueeTextView;

import java.util.ArrayList;

public class TicketBusNewActivity extends BaseActivity {

	private String phone_number;
	private LinearLayout login_banche_linear;
	private Button btn_login_banche;
	private ListView list_banche_view;
	/**
	 * Set from the last line-list response that carried data; the row click and the right
	 * action-bar button both read from it by index.
	 */
	private ArrayList<BancheDataEntity> entityData;
	private BancheAdapter adapter;

	/**
	 * Set to "admin" or "tourist" by the admin-check response and passed on as the "flag" extra;
	 * it stays empty until that response arrives.
	 */
	private String adminFlag = "";

	private Button btnEdit, btnBack;

	private LinearLayout banche_top_view;
	private TextView ticket_line_name_text;
	private LinearLayout banche_gonggao_linear; // 公告栏
	private AlwaysMarqueeTextView banche_gonggao_text; // 公告内容
	/**
	 * Notices from the last successful PUBMSG_QUERY; only element 0 is ever shown or opened.
	 */
	private ArrayList<GonggaoEntityData> Gonggaolist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_bus_new);
		setCustomTitle("班车");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		// initView must run after setContentView so that getView finds the views of this layout.
		initView();
	}

	@Override
	protected void initView() {
		banche_gonggao_linear = (LinearLayout) getView(R.id.banche_gonggao_linear);
		banche_gonggao_linear.setOnClickListener(this);
		banche_gonggao_text = (AlwaysMarqueeTextView) getView(R.id.banche_gonggao_text);

		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		btnEdit = (Button) getView(R.id.btn_actionbar_right);
		btnEdit.setOnClickListener(this);

		login_banche_linear = (LinearLayout) getView(R.id.login_banche_linear);
		btn_login_banche = (Button) getView(R.id.btn_login_banche);
		btn_login_banche.setOnClickListener(this);

		banche_top_view = (LinearLayout) getView(R.id.banche_top_view);

		list_banche_view = (ListView) getView(R.id.list_banche_view);
		ticket_line_name_text = (TextView) getView(R.id.ticket_line_name_text);

		// Opens the route screen for the tapped line, passing VEHICLEPLATE, LINECODE and LINENAME
		// as the "number", "code" and "name" extras.
		list_banche_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TicketBusNewActivity.this, TicketBusLineActivity.class);
				intent.putExtra("number", entityData.get(position).VEHICLEPLATE);
				intent.putExtra("code", entityData.get(position).LINECODE);
				intent.putExtra("name", entityData.get(position).LINENAME);
				startActivity(intent);
				openOrCloseActivity();
			}
		});
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Re-read on every resume so a login or logout made elsewhere takes effect when the user
		// returns; an empty string is treated as logged out.
		phone_number = getLoginState();

		if (!phone_number.equals("")) {
			banche_top_view.setVisibility(View.VISIBLE);
			list_banche_view.setVisibility(View.VISIBLE);
			login_banche_linear.setVisibility(View.GONE);
			// Starts the request chain; the admin and notice requests are sent only from the
			// responses to the requests before them.
			onNetRequest();
		} else {
			banche_top_view.setVisibility(View.GONE);
			list_banche_view.setVisibility(View.GONE);
			login_banche_linear.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.banche_gonggao_linear:
			// getTask does no background work; its onPostExecute sends the read receipt for this
			// notice's RECID on the main thread, while the detail screen opens with DETAILURL
			// under "info".
			new getTask(this, Gonggaolist.get(0).RECID).execute();
			Intent intentGonggao = new Intent(this, GonggaoInfoActivity.class);
			intentGonggao.putExtra("info", Gonggaolist.get(0).DETAILURL);
			startActivity(intentGonggao);
			openOrCloseActivity();
			break;
		case R.id.btn_login_banche:
			Intent loginIntent = new Intent(this, LoginActivity.class);
			loginIntent.putExtra("flag", "收藏");
			// Request code 16; onActivityResult below acts only when the result code is 16.
			startActivityForResult(loginIntent, 16);
			openOrCloseActivityBottom();
			break;
		case R.id.btn_actionbar_right:
			Intent adminIntent = new Intent(this, TicketBusAdminActivity.class);
			adminIntent.putExtra("flag", adminFlag);
			// The line code is added only once a non-empty line list has loaded, so the admin
			// screen can start with no "code" extra.
			if (entityData != null && !entityData.isEmpty()) {
				adminIntent.putExtra("code", entityData.get(0).LINECODE);
			}
			startActivity(adminIntent);
			openOrCloseActivity();
			break;
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNetRequest() {
		// jsonObject is the inherited field and is replaced on each request, so each call sends
		// only the keys put here.
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "CUSTBUS_PSGLINELIST");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("PHONENUMBER", phone_number);
		jsonObject.put("STDCODE", "");
		String str = jsonObject.toJSONString();
		// The tag "CUSTBUS_PSGLINELIST" comes back as the request argument of
		// onHandleResponsePost, which selects the branch below.
		executeRequestPost("CUSTBUS_PSGLINELIST", true, false, "http://app.transit.example:9800/appServlet", this, str);
		L.i("班车首页请求数据", str);
	}

	// 管理员网络请求
	protected void onNetRequestAdmin() {

		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "CUSTBUS_ISADMIN");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("PHONENUMBER", phone_number);
		String str = jsonObject.toJSONString();
		executeRequestPost("CUSTBUS_ISADMIN", false, false, "http://app.transit.example:9800/appServlet", this, str);
	}

	protected void onHandleResponsePost(String request, String result) {

		super.onHandleResponsePost(request, result);
		if (request.equals("CUSTBUS_PSGLINELIST")) {
			L.i("BaseActivity", "班车线路数据：" + result);
			BanCheEntity banCheEntity = JSON.parseObject(result, BanCheEntity.class);
			// Success means CODE equals the R.string.One resource. Any other code shows the
			// not-a-passenger message and ends the chain, so the admin check and the notice query
			// are never requested.
			if (banCheEntity.CODE.equals(getResources().getString(R.string.One))) {

				if (banCheEntity.data != null) {
					entityData = new ArrayList<BancheDataEntity>();
					entityData = banCheEntity.data;
					// An empty data list builds no adapter, which leaves whatever adapter the
					// ListView already had.
					if (entityData.size() > 0) {
						adapter = new BancheAdapter(entityData, this);
						list_banche_view.setAdapter(adapter);
					}
				}
				// Runs on every successful response, whether or not data was present.
				onNetRequestAdmin();
			} else {
				ticket_line_name_text.setText("您未添加到班车乘客中，请联系管理员");
			}

		} else if (request.equals("CUSTBUS_ISADMIN")) {
			L.i("BaseActivity", "管理员权限：" + result);

			PublicOutingBaseBen personal = JSON.parseObject(result, PublicOutingBaseBen.class);
			// Both outcomes show the right button. Only its label ("管理" when CODE matches, "详情"
			// otherwise) and adminFlag differ.
			if (personal.CODE.equals(getResources().getString(R.string.One))) {
				setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
				setCustomButtonText(getResources().getString(R.string.Back), "管理");
				adminFlag = "admin";
			} else {
				setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
				setCustomButtonText(getResources().getString(R.string.Back), "详情");
				adminFlag = "tourist";
			}

			// The notice query follows either admin outcome.
			onNetRequestBanche();
		} else if (request.equals("PUBMSG_QUERY")) {

			GonggaoEntity gonggaoList = JSON.parseObject(result, GonggaoEntity.class);
			// Every path except a shown notice hides the bar: a CODE other than "1", a null or
			// empty list, or a first notice that is read or overdue.
			if (gonggaoList.CODE.equals("1")) {
				Gonggaolist = gonggaoList.data;
				if (Gonggaolist != null && Gonggaolist.size() > 0) {
					// Both fields are compared to the literal "FALSE". The bar text joins TITLE,
					// SOURCE and BILLTIME with two spaces between each.
					if (Gonggaolist.get(0).ISREAD.equals("FALSE") && Gonggaolist.get(0).ISOVERDUE.equals("FALSE")) {
						banche_gonggao_text.setText(Gonggaolist.get(0).TITLE + "  " + Gonggaolist.get(0).SOURCE + "  "
								+ Gonggaolist.get(0).BILLTIME);
						banche_gonggao_linear.setVisibility(View.VISIBLE);
					} else {
						banche_gonggao_linear.setVisibility(View.GONE);
					}
				} else {
					banche_gonggao_linear.setVisibility(View.GONE);
				}
			} else {
				banche_gonggao_linear.setVisibility(View.GONE);
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Compares the result code, not the request code, with 16, then repeats the visibility
		// logic and reload from onResume.
		if (resultCode == 16) {
			phone_number = getLoginState();
			if (!phone_number.equals("")) {
				banche_top_view.setVisibility(View.VISIBLE);
				list_banche_view.setVisibility(View.VISIBLE);
				login_banche_linear.setVisibility(View.GONE);
				onNetRequest();
			} else {
				banche_top_view.setVisibility(View.GONE);
				list_banche_view.setVisibility(View.GONE);
				login_banche_linear.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		openOrCloseActivity();
	}

	// 班车公告列表
	protected void onNetRequestBanche() {
		try {
			// The device ID from TelephonyManager is sent as DEVREGID. An exception before
			// executeRequestPost is caught, no query is sent, and the notice bar keeps its current
			// visibility.
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			jsonObject = new JSONObject();
			jsonObject.put("TYPE", "PUBMSG_QUERY");
			jsonObject.put("UNITCODE", "001");
			jsonObject.put("FILTERCONDI", "");
			jsonObject.put("DEVREGID", imei);
			jsonObject.put("DATATYPE", "PUBMSG_NOTICE_CUSTBUS");
			String str = jsonObject.toJSONString();
			executeRequestPost("PUBMSG_QUERY", false, false, "http://app.transit.example:9800/appServlet", this, str);
			L.i("BaseActivity", "banche公告列表请求数据：" + str);
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	// 公告是否阅读回执
	protected void onNetRequestIsRead(String recId) {
		// Sends the read receipt for recId with DEVTYPE "ANDROID". onHandleResponsePost has no
		// PUBMSG_READBACK branch, so the reply reaches only the base handler.
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			jsonObject = new JSONObject();
			jsonObject.put("TYPE", "PUBMSG_READBACK");
			jsonObject.put("UNITCODE", "001");
			jsonObject.put("FILTERCONDI", "");
			jsonObject.put("DEVREGID", imei);
			jsonObject.put("DEVTYPE", "ANDROID");
			jsonObject.put("RECID", recId);
			String str = jsonObject.toJSONString();
			executeRequestPost("PUBMSG_READBACK", false, false, "http://app.transit.example:9800/appServlet", this, str);
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	/**
	 * Its background step returns null at once; it exists so that onPostExecute calls
	 * onNetRequestIsRead with the stored RECID.
	 */
	class getTask extends AsyncTask<Void, Void, String> {

		public Context mContext;
		private String recid;

		public getTask(Context context, String recId) {
			this.mContext = context;
			recid = recId;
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

	/**
	 * Keeps the list reference it is given without copying it, so the rows show that exact list
	 * object.
	 */
	class BancheAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<BancheDataEntity> list;
		LayoutInflater inflater;

		public BancheAdapter(ArrayList<BancheDataEntity> list, Context context) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A row is inflated only when no recycled view is supplied, and its two TextViews are
			// cached in a ViewHolder tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.adapter_banche_main, null);
				holder.text_line_name = (TextView) convertView.findViewById(R.id.text_line_name);
				holder.text_line_num = (TextView) convertView.findViewById(R.id.text_line_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				holder.text_line_name.setText(list.get(position).LINENAME);
				// The label is "线路", then ChangeData.changeDataTwo of the one-based position, then
				// a colon; position 0 passes "1".
				holder.text_line_num.setText("线路"
						+ ChangeData.changeDataTwo(String.valueOf(position + 1))
						+ "：");

			} catch (Exception e) {
				// A failure while filling a row is logged, and the row is returned as it stands.
				L.i("BaseActivity", "错误信息 :" + e);
			}
			return convertView;
		}

		class ViewHolder {

			private TextView text_line_num;
			private TextView text_line_name;
		}
	}
}
