/*
 * Shows a list of shuttle bus lines in one of two modes chosen by the "flag" intent extra: "admin"
 * asks the server for the lines the logged-in phone number manages, any other value asks for the
 * passenger line list. onResume sends the request, and onHandleResponsePost parses the reply by
 * its request key into a list and attaches a matching adapter. BancheAdminAdapter renders admin
 * entities with their run times, and BancheAdminAdapterTwo renders passenger entities. Each row's
 * button opens TicketAdminEditActivity, passing either the whole entity or only its line code.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.BanCheAdminEntity;
import com.cyvonia.app.qingdaopublicouting.domain.BanCheChengkeEntity;
import com.cyvonia.app.qingdaopublicouting.domain.BanCheEntity;
import com.cyvonia.app.qingdaopublicouting.domain.BancheAdminDataEntity;
import com.cyvonia.app.qingdaopublicouting.domain.BancheDataEntity;
import com.cyvonia.app.qingdaopublicouting.utils.L;

import java.io.Serializable;
import java.util.ArrayList;

public class TicketBusAdminActivity extends BaseActivity {
	private Button btnBack;
	private Button btnEdit;
	private ListView list_banche_view;
	private BancheAdminAdapter adapter;
	private BancheAdminAdapterTwo adapterTwo;
	/**
	 * Set from the "flag" extra. It picks the request and title in onResume and the button label
	 * in both adapters. onResume dereferences it, so the extra must be present.
	 */
	private String adminFlag;
	/**
	 * Rows for BancheAdminAdapter. Filled from a list reply, or from a single detail reply wrapped
	 * as a one-element list.
	 */
	private ArrayList<BancheAdminDataEntity> data;
	/**
	 * Rows for BancheAdminAdapterTwo, filled from the CUSTBUS_PSGLINELIST reply.
	 */
	private ArrayList<BancheDataEntity> entityData;
	/**
	 * Read in initView and sent as PHONENUMBER in both list requests.
	 */
	private String phone_number;
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_bus_admin);
		// Must run before initView and onResume, which read adminFlag.
		getIntentValue();
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(this.getResources().getString(R.string.Back), "");
		initView();
	}

	@Override
	protected void initView() {
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		btnEdit = (Button) getView(R.id.btn_actionbar_right);
		btnEdit.setOnClickListener(this);
		list_banche_view = (ListView) getView(R.id.list_banche_admin_view);
		list_banche_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});
		// Set here, in onCreate, so it is already available when onResume issues the first
		// request.
		phone_number = getLoginState();
	}
	private void getIntentValue() {
		Intent intent = getIntent();
		if (intent != null) {
			adminFlag = intent.getStringExtra("flag");
			code = intent.getStringExtra("code");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the edit screen re-fetches the list and replaces
		// the adapter.
		if (adminFlag.equals("admin")) {
			setCustomTitle("班车管理");
			onNetRequest();
		} else {
			setCustomTitle("班车列表");
			onNetRequestThree();
		}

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

	@Override
	protected void onNetRequest() {
		// jsonObject is an inherited field and is rebuilt for each request, so a request never
		// carries keys left over from an earlier one.
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "CUSTBUS_MNGLINELIST");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("PHONENUMBER", phone_number);
		jsonObject.put("STDCODE", "");
		// The first argument is the key that onHandleResponsePost later compares to pick a parser,
		// so it must match the TYPE sent and the branch below.
		executeRequestPost("CUSTBUS_MNGLINELIST", true, false, "http://app.transit.example:9800/appServlet", this, jsonObject.toJSONString());

	}
	// 查询班车列表
		protected void onNetRequestThree() {
			// Same body as onNetRequest apart from TYPE. Its reply is routed to the
			// CUSTBUS_PSGLINELIST branch.
			jsonObject = new JSONObject();
			jsonObject.put("TYPE", "CUSTBUS_PSGLINELIST");
			jsonObject.put("UNITCODE", "001");
			jsonObject.put("PHONENUMBER", phone_number);
			jsonObject.put("STDCODE", "");
			String request = jsonObject.toJSONString();
			executeRequestPost("CUSTBUS_PSGLINELIST", true, false, "http://app.transit.example:9800/appServlet", this, request);
			L.i("班车首页请求数据", request);

		}

	@SuppressWarnings("unchecked")
	@Override
	protected void onHandleResponsePost(String code, String data) {
		super.onHandleResponsePost(code, data);
		if (code.equals("CUSTBUS_MNGLINELIST")) {
			L.i("BaseActivity", "管理界面班车线路数据：" + data);
			// The code parameter shadows the code field here, so each comparison in this method
			// uses the response key, not the intent extra.
			BanCheAdminEntity entity = JSON.parseObject(data, BanCheAdminEntity.class);
			// The list is shown only when CODE equals the R.string.One resource and data is
			// non-null. Otherwise the previous adapter, if any, stays on screen.
			if (entity.CODE.equals(this.getResources().getString(R.string.One)) && entity.data != null) {
				this.data = new ArrayList<BancheAdminDataEntity>();
				// This assignment replaces the list created on the line before, so the adapter
				// ends up holding the parsed list itself. An empty list leaves the old adapter in
				// place.
				this.data = entity.data;
				if (this.data.size() > 0) {
					adapter = new BancheAdminAdapter(this.data, TicketBusAdminActivity.this);
					list_banche_view.setAdapter(adapter);
				}
			}
		} else if (code.equals("CUSTBUS_LINEDETAILINFO")) {
			L.i("BaseActivity", "乘客界面班车线路数据：" + data);
			BanCheChengkeEntity entity = JSON.parseObject(data, BanCheChengkeEntity.class);
			if (entity.CODE.equals(this.getResources().getString(R.string.One)) && entity.data != null) {
				this.data = new ArrayList<BancheAdminDataEntity>();
				// This reply carries a single entity, which is wrapped as a one-element list so
				// the same admin adapter can show it.
				this.data.add(entity.data);
				if (this.data.size() > 0) {
					adapter = new BancheAdminAdapter(this.data, TicketBusAdminActivity.this);
					list_banche_view.setAdapter(adapter);
				}
			}
		}else if (code.equals("CUSTBUS_PSGLINELIST")) {
			L.i("BaseActivity", "班车线路数据：" + data);
			BanCheEntity entity = JSON.parseObject(data, BanCheEntity.class);
			if (entity.CODE.equals(this.getResources().getString(R.string.One)) && entity.data != null) {
				this.entityData = new ArrayList<BancheDataEntity>();
				// Same pattern as the admin branch: the parsed list replaces the new one, and an
				// empty reply keeps the current adapter.
				this.entityData = entity.data;
				if (this.entityData.size() > 0) {
					adapterTwo = new BancheAdminAdapterTwo(this.entityData, TicketBusAdminActivity.this);
					list_banche_view.setAdapter(adapterTwo);
				}
			}
		} 
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}

	/**
	 * Binds admin-side line entities to the adapter_banche row layout, using a ViewHolder to reuse
	 * inflated rows.
	 */
	class BancheAdminAdapter extends BaseAdapter {
		private ArrayList<BancheAdminDataEntity> list;
		private Context context;
		LayoutInflater inflater;

		public BancheAdminAdapter(ArrayList<BancheAdminDataEntity> list, Context context) {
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
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// A null convertView means no recycled row is available, so the layout is inflated and
			// its views cached in the tag. Later calls reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.adapter_banche, null);
				holder.text_line_name = (TextView) view.findViewById(R.id.text_line_name);
				holder.text_line_chepaihao = (TextView) view.findViewById(R.id.text_line_chepaihao);
				holder.text_line_danwei = (TextView) view.findViewById(R.id.text_line_danwei);
				holder.text_line_zaobanche_time = (TextView) view.findViewById(R.id.text_line_zaobanche_time);
				holder.text_line_wanbanche_time = (TextView) view.findViewById(R.id.text_line_wanbanche_time);
				holder.text_line_zaobanche = (TextView) view.findViewById(R.id.text_line_zaobanche);
				holder.text_line_wanbanche = (TextView) view.findViewById(R.id.text_line_wanbanche);
				holder.btn_guanli = (Button) view.findViewById(R.id.btn_guanli);
				holder.text_line_memo_value=(TextView) view.findViewById(R.id.text_line_memo_value);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			try {
				holder.text_line_name.setText(list.get(position).LINENAME);
				holder.text_line_chepaihao.setText(list.get(position).VEHICLEPLATE);
				holder.text_line_danwei.setText(list.get(position).BELONGORG);
				// The same button reads "管理" in admin mode and "详情" otherwise. Both labels open
				// the same edit screen.
				if (adminFlag.equals("admin")) {
					holder.btn_guanli.setText("管理");
				} else {
					holder.btn_guanli.setText("详情");
				}
				// Visibility is reset explicitly because a recycled row keeps whatever state it
				// had before.
				holder.text_line_zaobanche_time.setVisibility(View.VISIBLE);
				holder.text_line_wanbanche_time.setVisibility(View.VISIBLE);
				holder.text_line_zaobanche.setVisibility(View.VISIBLE);
				holder.text_line_wanbanche.setVisibility(View.VISIBLE);

				// RUNTIME[0] fills the first time slot and RUNTIME[1] the second, each shown as
				// "LEFTTIME--ARRIVEDTIME". For example, with one entry leaving 07:30 and arriving
				// 08:10, the first slot shows 07:30--08:10 and the second is cleared.
				if (list.get(position).RUNTIME != null && list.get(position).RUNTIME.size() > 0) {
					holder.text_line_zaobanche_time
							.setText(list.get(position).RUNTIME.get(0).LEFTTIME + "--" + list.get(position).RUNTIME.get(0).ARRIVEDTIME);
					if (list.get(position).RUNTIME.size() > 1) {
						holder.text_line_wanbanche_time
								.setText(list.get(position).RUNTIME.get(1).LEFTTIME + "--" + list.get(position).RUNTIME.get(1).ARRIVEDTIME);
					} else {
						// Clearing is needed because a recycled row would otherwise keep the
						// previous line's times.
						holder.text_line_wanbanche_time.setText("");
					}
				} else {
					holder.text_line_zaobanche_time.setText("");
					holder.text_line_wanbanche_time.setText("");
				}

				// A memo that is null, empty, or the literal text "null" is shown as blank.
				if(list.get(position).LINEMEMO != null&&!list.get(position).LINEMEMO.equals("null")&&!list.get(position).LINEMEMO.equals("")){
					holder.text_line_memo_value.setText(list.get(position).LINEMEMO);
					
				} else {
					holder.text_line_memo_value.setText("");
				}
				// A new listener is set on each bind, so the captured position always belongs to
				// the row's current item.
				holder.btn_guanli.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(TicketBusAdminActivity.this, TicketAdminEditActivity.class);
						Bundle bundle = new Bundle();
						// The cast requires the admin entity type to implement Serializable. The
						// receiving screen gets the full entity under "bean".
						bundle.putSerializable("bean", (Serializable) list.get(position));
						intent.putExtras(bundle);
						intent.putExtra("flag", adminFlag);
						startActivity(intent);
						openOrCloseActivity();
					}
				});

			} catch (Exception e) {
				L.i("BaseActivity", "错误信息 :" + e);
			}
			return view;
		}

		class ViewHolder {
			private TextView text_line_name;
			private TextView text_line_chepaihao;
			private TextView text_line_danwei;
			private TextView text_line_zaobanche_time;
			private TextView text_line_wanbanche_time;
			private TextView text_line_zaobanche;
			private TextView text_line_wanbanche;
			private TextView text_line_memo_value;
			private Button btn_guanli;
		}
	}

	/**
	 * Passenger-side counterpart of BancheAdminAdapter. It uses the same row layout but binds only
	 * the name, plate, organisation and memo, leaving the time views unset.
	 */
	class BancheAdminAdapterTwo extends BaseAdapter {
		private ArrayList<BancheDataEntity> list;
		private Context context;
		LayoutInflater inflater;

		public BancheAdminAdapterTwo(ArrayList<BancheDataEntity> list, Context context) {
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
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.adapter_banche, null);
				holder.text_line_name = (TextView) view.findViewById(R.id.text_line_name);
				holder.text_line_chepaihao = (TextView) view.findViewById(R.id.text_line_chepaihao);
				holder.text_line_danwei = (TextView) view.findViewById(R.id.text_line_danwei);
				holder.text_line_zaobanche_time = (TextView) view.findViewById(R.id.text_line_zaobanche_time);
				holder.text_line_wanbanche_time = (TextView) view.findViewById(R.id.text_line_wanbanche_time);
				holder.btn_guanli = (Button) view.findViewById(R.id.btn_guanli);
				holder.text_line_memo_value=(TextView) view.findViewById(R.id.text_line_memo_value);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			try {
				holder.text_line_name.setText(list.get(position).LINENAME);
				holder.text_line_chepaihao.setText(list.get(position).VEHICLEPLATE);
				holder.text_line_danwei.setText(list.get(position).BELONGORG);
				if (adminFlag.equals("admin")) {
					holder.btn_guanli.setText("管理");
				} else {
					holder.btn_guanli.setText("详情");
				}
				// Unlike the admin adapter, the memo is set as-is, with no filtering of null or
				// the text "null".
				holder.text_line_memo_value.setText(list.get(position).LINEMEMO);

				holder.btn_guanli.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(TicketBusAdminActivity.this, TicketAdminEditActivity.class);
						Bundle bundle = new Bundle();
						// "bean" holds an empty string here. The line is identified instead by the
						// "code" extra carrying LINECODE.
						bundle.putSerializable("bean", "");
						intent.putExtras(bundle);
						intent.putExtra("flag", adminFlag);
						intent.putExtra("code", list.get(position).LINECODE);
						startActivity(intent);
						openOrCloseActivity();
					}
				});

			} catch (Exception e) {
				L.i("BaseActivity", "错误信息 :" + e);
			}
			return view;
		}

		class ViewHolder {
			private TextView text_line_name;
			private TextView text_line_chepaihao;
			private TextView text_line_danwei;
			private TextView text_line_zaobanche_time;
			private TextView text_line_wanbanche_time;
			private TextView text_line_memo_value;
			private Button btn_guanli;
		}
	}

}
