/*
 * Shows the bus lines that serve one station, sorted by how many stops away each line's next bus
 * is, and opens real-time tracking for a tapped line. onCreate reads the station name, an optional
 * station id and a string list from the launching Intent, then initView wires the views and sends
 * one of two POST requests: by station id when one was given, otherwise by exact station name.
 * Both replies are parsed into the same entity in onHandleResponsePost, whose RELLINE list
 * replaces EntityArrayList before refreshAdapter sorts it and creates or notifies
 * SearchLineAdapter.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.BusLineDataEntity;
import com.cyvonia.app.qingdaopublicouting.domain.BusLineDateInfoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.BusLineEntity;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BusLineNumberActivity extends BaseActivity {
	//返回按钮
	private Button btnBack;
	/**
	 * 输入编辑框
	 */
	private EditText et_bus_line_number;
	private SearchLineAdapter adapter;

	/**
	 * 搜索出线路ListView显示
	 */
	private ListView lv_bus_line_number;
	private ArrayList<String> arrayList;
	//标题站名称
	private String title_name;

	/**
	 * Rows shown in the list and indexed by tap position; each server reply replaces this
	 * reference with its RELLINE list.
	 */
	private ArrayList<BusLineDateInfoEntity> EntityArrayList = new ArrayList<BusLineDateInfoEntity>();
	private BusLineDataEntity DataEntity = new BusLineDataEntity();
	/**
	 * A non-empty value switches initView to the station-id request and makes the tap handler
	 * shorten the title it passes on.
	 */
	private String siteId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_line_number);
		getTitleName();
		setCustomTitle(title_name);
		setCustomActionBarButtonVisible(View.VISIBLE,View.VISIBLE);
		setCustomButtonText(getResources().getString(R.string.main_page),"");

		initView();
	}


	/**
	 * 获取标题站名称
	 */
	private void getTitleName() {
		try{
			Intent intent=getIntent();
			if(intent!=null){
				title_name=intent.getStringExtra("end_place");
				// When the name contains "(", its last five characters are dropped; e.g.
				// "ABC(DEFG)" (9 chars) becomes "ABCD".
				if (title_name.indexOf("(")!=-1) {
					title_name=title_name.substring(0, title_name.length()-5);
				}
				// Only these three names lose their trailing 站; any other name keeps it.
				if (title_name.equals("华阳路站")) {
					title_name="华阳路";
				}
				if (title_name.equals("中山路站")) {
					title_name="中山路";
				}
				if (title_name.equals("市立医院站")) {
					title_name="市立医院";
				}
				// Runs after the five-character cut, so anything still left from the first "("
				// onward is removed as well.
				if(title_name.indexOf("(")!=-1){
					title_name = title_name.split("\\(")[0];
				}

				siteId = intent.getStringExtra("id");
				arrayList= intent.getStringArrayListExtra("array");
			}
		}catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	@Override
	protected void initView() {
		btnBack=(Button)getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);

		et_bus_line_number = (EditText)getView(R.id.et_bus_line_number);
		// With focus disabled, a tap fires this listener, which opens the search screen instead of
		// editing in place.
		et_bus_line_number.setOnClickListener(this);
		//设置软键盘不会自动弹起
		et_bus_line_number.setFocusable(false);

		lv_bus_line_number = (ListView)getView(R.id.lv_bus_line_number);
		lv_bus_line_number.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),RealTimeBusActivity.class);
				// position indexes EntityArrayList directly, which matches the rows because
				// refreshAdapter sorts that list before display.
				String lineNumber = EntityArrayList.get(position).LINENAME;
				if(lineNumber!=null){
					intent.putExtra("lineNumber", lineNumber);
					if (!siteId.equals("")) {
						// With a station id, the last three characters of the trimmed title are
						// dropped; a 7-character title is sent as its first 4.
						int len=title_name.toString().trim().length();
						intent.putExtra("titleName", title_name.toString().trim().substring(0,len-3));
					}
					else {
						intent.putExtra("titleName", title_name);
					}
					intent.putExtra("qiehuanFlag", "false");
					startActivity(intent);
					openOrCloseActivity();
				}
			}
		});

		// Exactly one lookup is sent: by station id when one was passed, otherwise by the cleaned
		// station name.
		if (!siteId.equals("")) {
			onNetRequestToZhantai();
		}
		else {
			onNetRequest();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			// 拦截返回按钮操作
			finish();
			openOrCloseActivity();
			break;
		case R.id.et_bus_line_number:
			Intent intent = new Intent(getApplicationContext(),
					SearchPointActivity.class);
			intent.putExtra("flag", "lineNumber");
			intent.putExtra("hint", "hint");
			// Request code 20 is not checked on return; onActivityResult reacts only to result
			// code 21.
			startActivityForResult(intent, 20);
			openOrCloseActivity();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The chosen line is shown in the box and becomes the only entry of arrayList, but
		// refreshAdapter redraws from EntityArrayList.
		if (resultCode ==21) {
			String lineNumber = data.getStringExtra("lineNumber");
			et_bus_line_number.setText(lineNumber);
			clearListAndAdapter(adapter,arrayList);
			arrayList.add(lineNumber);
			refreshAdapter();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}
	protected void onNetRequestToZhantai() {
		// jsonObject is a shared field rebuilt by each request method; the type tag passed to
		// executeRequestPost is the one onHandleResponsePost dispatches on.
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "STATIONRELLINE");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("PHONENUMER", "");
		jsonObject.put("RECID", siteId);
		String params = jsonObject.toJSONString();
		executeRequestPost("STATIONRELLINE", true,true,"http://app.transit.example:9800/appServlet",this, params);
		L.i("BaseActivity", "查询公交线路："+params);
	}
	@Override
	protected void onNetRequest() {
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "MD_BR_SITEINFO");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("SITENAME", title_name);
		jsonObject.put("ISEXACT", "true");
		String params = jsonObject.toJSONString();
		executeRequestPost("MD_BR_SITEINFO", true,true,"http://app.transit.example:9800/appServlet",this, params);
		L.i("BaseActivity", "查询公交线路："+params);
	}

	@Override
	protected void onHandleResponsePost(String type, String response) {
		super.onHandleResponsePost(type, response);
		L.i("BaseActivity", response);
		try{
			if (type.equals("MD_BR_SITEINFO")) {
				BusLineEntity entity = JSON.parseObject(response, BusLineEntity.class);
				// Success is a CODE equal to the R.string.One resource; any other code only shows
				// a short no-data toast and keeps the current list.
				if (entity.CODE.equals(getResources().getString(R.string.One))) {
					DataEntity = entity.data;
					EntityArrayList = DataEntity.RELLINE;
					L.i("BaseActivity", "EntityArrayList.s"+EntityArrayList.size());
					refreshAdapter();
				}else {
					T.showShort(getApplicationContext(), getResources().getString(R.string.no_data));
				}
			}
			else if (type.equals("STATIONRELLINE")) {
				BusLineEntity entity = JSON.parseObject(response, BusLineEntity.class);
				if (entity.CODE.equals(getResources().getString(R.string.One))) {
					DataEntity = entity.data;
					EntityArrayList = DataEntity.RELLINE;
					L.i("BaseActivity", "EntityArrayList.s"+EntityArrayList.size());
					refreshAdapter();
				}else {
					T.showShort(getApplicationContext(), getResources().getString(R.string.no_data));
				}
			}
		}catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	private void refreshAdapter() {
		//在适配器设置之前对比原数据大小进行排序  升序
		if(EntityArrayList!=null&&EntityArrayList.size()>0){
			// Sorts ascending by LASTCOUNT, treating the text "null" as 99 so lines with no bus go
			// last; counts "3", "null", "0" end up as 0, 3, null.
			Collections.sort(EntityArrayList, new Comparator<BusLineDateInfoEntity>() {

				@Override
				public int compare(BusLineDateInfoEntity lhs,
						BusLineDateInfoEntity rhs) {
					int first;
					if(!lhs.LASTCOUNT.equals("null")){
						first = Integer.parseInt(lhs.LASTCOUNT);
					}

					else{
						first = 99;
					}
					int second;

					if(!rhs.LASTCOUNT.equals("null")){
						second = Integer.parseInt(rhs.LASTCOUNT);
					}
					else{
						second = 99;
					}
					return first - second;
				}
			});
			//设置适配器
			if(adapter==null){
				adapter = new SearchLineAdapter(EntityArrayList, getApplicationContext());
				lv_bus_line_number.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Each row shows the line name, the next stop and how many stops away the next bus is, read
	 * from the list given to the constructor.
	 */
	class SearchLineAdapter extends BaseAdapter {
		private List<String> list;
		private ArrayList<BusLineDateInfoEntity> adapterList;
		private Context context;
		LayoutInflater inflater;

		public SearchLineAdapter(ArrayList<BusLineDateInfoEntity> adapterList,
				Context context) {
			super();
			this.adapterList = adapterList;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return adapterList.size();

		}

		@Override
		public Object getItem(int position) {
			return adapterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			private TextView tv_line_number;
			private TextView next_bus;
			private TextView next_bus_number;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// A recycled row reuses the TextViews cached in its tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				view = inflater.inflate(R.layout.adapter_bus_line_number_two, null);
				holder = new ViewHolder();
				holder.tv_line_number = (TextView) view.findViewById(R.id.tv_line_number);
				holder.next_bus= (TextView) view.findViewById(R.id.next_bus);
				holder.next_bus_number = (TextView) view.findViewById(R.id.next_bus_number);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			try{
				holder.tv_line_number.setText("" + adapterList.get(position).LINENAME);

				// The server's "null" text marks a missing next stop, shown as "--".
				if(!adapterList.get(position).NEXTSITE.equals("null")){
					holder.next_bus.setText("下一站  " + adapterList.get(position).NEXTSITE);
				}else{

					holder.next_bus.setText("下一站  --");

				}
				if(!adapterList.get(position).LASTCOUNT.equals("null")){
					// A count of "0" shows 即将到达; any other count is spliced into the text, so "4"
					// shows 下一班车4站到达.
					if(!adapterList.get(position).LASTCOUNT.equals("0")){
						holder.next_bus_number.setText("下一班车"+adapterList.get(position).LASTCOUNT+"站到达");
					}
					else{
						holder.next_bus_number.setText("即将到达");
					}
				}else{
					holder.next_bus_number.setText("--");
				}
			}
			catch(Exception e){
				L.i("BaseActivity", "错误信息 :" + e);
			}
			return view;
		}
	}
}
