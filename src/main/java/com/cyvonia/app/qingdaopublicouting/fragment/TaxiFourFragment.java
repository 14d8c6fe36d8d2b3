/*
 * Shows highway road closures and toll-gate closures in one pull-to-refresh list. Loading is a
 * two-step chain driven by requestFlag: onNetRequest builds both payloads and posts the road one.
 * onHandleResponsePost parses that reply, stores non-empty data in HighwayInformationBean, flips
 * the flag to two and posts the toll-gate payload. The second reply is parsed, stored in
 * HighwayDetailInformationBean and handed to refreshAdapter, which fills the lists behind
 * HighSpeedAdapter. Pull-to-refresh and onDestroyView clear those lists and reset the flag, so the
 * chain restarts from the road request.
 */
package com.cyvonia.app.qingdaopublicouting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.custom.PullToRefreshView;
import com.cyvonia.app.qingdaopublicouting.domain.HighwayDetailInformationBean;
import com.cyvonia.app.qingdaopublicouting.domain.HighwayDetailInformationEntity;
import com.cyvonia.app.qingdaopublicouting.domain.HighwayDetailInformationListEntity;
import com.cyvonia.app.qingdaopublicouting.domain.HighwayInformationBean;
import com.cyvonia.app.qingdaopublicouting.domain.HighwayInformationEntity;
import com.cyvonia.app.qingdaopublicouting.domain.HighwayInformationListEntity;
import com.cyvonia.app.qingdaopublicouting.utils.L;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TaxiFourFragment extends BaseFragment{
	View rootView;
	public static final String TAG = "TaxiFourFragment";
	
	private String dateString;
	private ListView lv_tourist_information;
	private HighSpeedAdapter adapter;
	/**
	 * The latest parsed reply lists; each is replaced only on a successful reply, so after a
	 * failed one the previous list is kept.
	 */
	private ArrayList<HighwayInformationListEntity> tiEntity = new ArrayList<>();
	/**
	 * The filtered lists the adapter reads. refreshAdapter only appends to them, so they must be
	 * cleared before each new chain or rows would repeat.
	 */
	private ArrayList<HighwayInformationListEntity> tiEntity_one = new ArrayList<>();
	private ArrayList<HighwayDetailInformationListEntity> tiDetailEntity = new ArrayList<>();
	private ArrayList<HighwayDetailInformationListEntity> tiDetailEntity_one = new ArrayList<>();
	/**
	 * Only ever one or two; onHandleResponsePost uses it to tell which of the two replies has
	 * arrived.
	 */
	private String requestFlag = "one";							//判断当前请求的接口是一还是二


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_taxi_four, null);
		initView(rootView);
		return rootView;
	}

	@Override
	protected void initView(View v) {
		lv_tourist_information = (ListView)v.findViewById(R.id.lv_tourist_information_two);
		mPullToRefreshView = (PullToRefreshView)v.findViewById(R.id.table_info_pull_refresh_two);
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				//刷新
				requestFlag = "one";
				tiEntity_one.clear();
				tiDetailEntity_one.clear();
				onNetRequest();
			}
		});
		// The flag is one on first creation and after onDestroyView, so each new view starts the
		// chain once.
		if (requestFlag.equals("one")){
			onNetRequest();
		}
	}
	public void getStringDate(){
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		String year = sdf.format(dt);
		dateString = year + "-01-01";
	}
	/**
	 * Payloads for the road and toll-gate requests, rebuilt by toJson on every onNetRequest.
	 */
	String roud,toll;
	@Override
	protected void onNetRequest() {
		// Both payloads must be built here, because the second step sends toll from
		// onHandleResponsePost without calling toJson again.
		toJson();
		executeRequestPost(false,true, "http://app.transit.example:9800/appServlet", getActivity(), roud);
	}

	@Override
	protected void onHandleResponsePost(String response) {
		super.onHandleResponsePost(response);
		if (requestFlag.equals("one")){
			HighwayInformationEntity hie = JSONObject.parseObject(response, HighwayInformationEntity.class);
			// Both MSG and CODE must match. Otherwise this step only logs, but the chain still
			// moves on to the toll-gate request.
			if (hie.MSG.equals("成功") && hie.CODE.equals("1")){
				tiEntity = hie.data != null ? hie.data : new ArrayList<HighwayInformationListEntity>();
				if (tiEntity != null &&tiEntity.size() > 0){
						HighwayInformationBean.shareInstance().setRoudDataList(tiEntity);
				}else {
					L.i(TAG, "返回数据为 null 高速路况");
				}
			}else{
				L.i(TAG, "返回数据为 null 高速路况");
			}
			L.i(TAG, "路况返回结果"+response);
			// The flag flips before the second post, so its reply is parsed as toll-gate data.
			requestFlag = "two";
			executeRequestPost(false,true, "http://app.transit.example:9800/appServlet", getActivity(), toll);
		}else if (requestFlag.equals("two")){
			HighwayDetailInformationEntity hiedl = JSONObject.parseObject(response, HighwayDetailInformationEntity.class);
			if (hiedl.MSG.equals("成功") && hiedl.CODE.equals("1")){
				tiDetailEntity = hiedl.data != null ? hiedl.data : new ArrayList<HighwayDetailInformationListEntity>();
				if (tiDetailEntity != null &&tiDetailEntity.size() > 0){
					HighwayDetailInformationBean.shareInstance().setTollGateDataList(tiDetailEntity);
				}else {
					L.i(TAG, "返回数据为 null 高速路况");
				}
			}else{
				L.i(TAG, "返回数据为 null 高速路况");
			}
			// Runs only after the toll-gate reply, so the list is built from both replies
			// together.
			refreshAdapter();
			L.i(TAG, "收费站返回结果"+response);
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the adapter makes refreshAdapter attach a new one to the next view's ListView,
		// rather than notifying one bound to the destroyed view.
		adapter = null;
		requestFlag = "one";
		tiEntity_one.clear();
		tiDetailEntity_one.clear();
	}
	
	/**
	 * Keeps an entry only when both times are present (neither empty nor the text null) and JHFBSJ
	 * is strictly later than SJFBSJ. For example, a gap of one hour gives 3,600,000 ms and the
	 * entry is kept; equal times give 0 and it is dropped.
	 */
	private void refreshAdapter(){
		for (int k = 0;k<tiDetailEntity.size() ;k++){
			String JHFBSJ = tiDetailEntity.get(k).JHFBSJ;
			String SJFBSJ = tiDetailEntity.get(k).SJFBSJ;
			if (JHFBSJ.equals("") || JHFBSJ.equals("null") || SJFBSJ.equals("")||SJFBSJ.equals("null")){

			}else {
				long timeCha = getTimeCha(JHFBSJ, SJFBSJ);
				if (timeCha >0){
					tiDetailEntity_one.add(tiDetailEntity.get(k));
				}
			}
		}
		for (int m = 0; m<tiEntity.size() ; m++){
			String JHFBSJ = tiEntity.get(m).JHFBSJ;
			String SJFBSJ = tiEntity.get(m).SJFBSJ;
			if (JHFBSJ.equals("")||JHFBSJ.equals("null")||SJFBSJ.equals("") ||SJFBSJ.equals("null")){

			}else {
				long timeCha = getTimeCha(JHFBSJ, SJFBSJ);
				if(timeCha>0){
					tiEntity_one.add(tiEntity.get(m));
				}
			}
		}
		// When both filtered lists are empty, the ListView is hidden but the pull view stays
		// visible, so the user can still pull to refresh.
		if (tiEntity_one.size() > 0 || tiDetailEntity_one.size()>0){
			lv_tourist_information.setVisibility(View.VISIBLE);
			mPullToRefreshView.setVisibility(View.VISIBLE);
			if (adapter == null){
				adapter = new HighSpeedAdapter();
				lv_tourist_information.setAdapter(adapter);
			}else {
				adapter.notifyDataSetChanged();
			}
		}else {
			lv_tourist_information.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.VISIBLE);
			return;
		}
	}
	private void clearList(){
		HighwayInformationBean.shareInstance().clear();
		HighwayDetailInformationBean.shareInstance().clear();
	}

	public class HighSpeedAdapter extends BaseAdapter{

		public int getCount() {
			// Rows are the road list followed by the toll-gate list; for example, 3 road and 2
			// toll-gate entries give 5 rows.
			return tiEntity_one.size()+tiDetailEntity_one.size();
		}
		@Override
		public Object getItem(int position) {
			// Positions below the road-list size map directly and later ones are offset by it, so
			// with 3 road entries position 4 maps to toll-gate index 1.
			if (position <= tiEntity_one.size()-1){
				return tiEntity_one.get(position);
			}else{
				int i = position-tiEntity_one.size();
				return tiDetailEntity_one.get(i);
			}

		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses the recycled row and its holder when the ListView passes one back, so
			// findViewById runs only for new rows.
			if (convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.adapter_high_speed_firstlayout, null);
				holder.high_speed_firstlayout_gsmc = (TextView)convertView.findViewById(R.id.high_speed_firstlayout_gsmc);
				holder.high_speed_firstlayout_zh = (TextView)convertView.findViewById(R.id.high_speed_firstlayout_zh);
				holder.high_speed_firstlayout_yy = (TextView)convertView.findViewById(R.id.high_speed_firstlayout_yy);
				holder.high_speed_firstlayout_sj = (TextView)convertView.findViewById(R.id.high_speed_firstlayout_sj);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// The same split as getItem decides which entity type to cast to and which text
			// pattern to use; both kinds share one row layout.
			if (position  <= tiEntity_one.size()-1){
				HighwayInformationListEntity item = (HighwayInformationListEntity) getItem(position);
				if (item != null){
					// The text null sent by the server is shown as an empty string.
					String GSMC = item.GSMC.equals("null")?"":item.GSMC;
					String QDZH = item.QDZH.equals("null")?"":item.QDZH;
					String ZDZH = item.ZDZH.equals("null")?"":item.ZDZH;
					String FBYY = item.FBYY.equals("null")?"":item.FBYY;
					String FBCD = item.FBCD.equals("null")?"":item.FBCD;
					String SJFBSJ = item.SJFBSJ.equals("null")?"":item.SJFBSJ;

					holder.high_speed_firstlayout_gsmc.setText(GSMC);
					holder.high_speed_firstlayout_zh.setText("从"+QDZH+"公里处,到"+ZDZH+"公里处");
					holder.high_speed_firstlayout_sj.setText("于"+SJFBSJ);
					holder.high_speed_firstlayout_yy.setText("由于"+FBYY+"，导致"+FBCD);
				}
			}else{
				HighwayDetailInformationListEntity item1 = (HighwayDetailInformationListEntity) getItem(position);
				if (item1 != null){
					String GSMC1 = item1.GSMC.equals("null")?"":item1.GSMC;
					String SFZMC = item1.SFZMC.equals("null")?"":item1.SFZMC;
					String SFZBH = item1.SFZBH.equals("null")?"":item1.SFZBH;
					String FBYY = item1.FBYY.equals("null")?"":item1.FBYY;
					String SJFBSJ = item1.SJFBSJ.equals("null")?"":item1.SJFBSJ;

					holder.high_speed_firstlayout_gsmc.setText(GSMC1);
					holder.high_speed_firstlayout_zh.setText(SFZMC+"编号"+SFZBH);
					holder.high_speed_firstlayout_sj.setText("于"+SJFBSJ+"计划封闭");
					holder.high_speed_firstlayout_yy.setText("封闭原因"+FBYY);

				}
			}
			return convertView;
		}
		public class ViewHolder{
			TextView high_speed_firstlayout_gsmc;
			TextView high_speed_firstlayout_zh;
			TextView high_speed_firstlayout_yy;
			TextView high_speed_firstlayout_sj;
		}
	}
	/**
	 * The two payloads differ only in TYPE; GSMC is sent empty in both.
	 */
	private void toJson(){
		jo = new JSONObject();
		jo.put("TYPE","MOTORWAY_CLOSE");
		jo.put("UNITCODE","001");
		jo.put("GSMC","");
		roud = jo.toJSONString();

		jo = new JSONObject();
		jo.put("TYPE","TOLLGATE_CLOSE");
		jo.put("UNITCODE","001");
		jo.put("GSMC","");
		toll = jo.toJSONString();
	}
	/**
	 * Returns the first time minus the second in milliseconds; a parse failure returns 0, so
	 * refreshAdapter drops that entry.
	 */
	private long getTimeCha(String str1,String str2){
		try {
			SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date ts1 = mFormat.parse(str1);
			Date ts2 = mFormat.parse(str2);
			return ts1.getTime()-ts2.getTime();
		} catch (Exception e) {
			return 0;
		}
	}
	
}
