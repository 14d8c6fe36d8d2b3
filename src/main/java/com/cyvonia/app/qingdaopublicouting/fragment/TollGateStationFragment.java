/*
 * Lists toll-gate entries held by the HighwayDetailInformationBean singleton and makes no network
 * request of its own. initView reads the list once. When it is null, the ListView is hidden and a
 * no-data image is shown; otherwise the inner HighSpeedDetailAdapter is attached and reads
 * tiEntity directly from the fragment. Each row shows five text fields of one entry and is
 * inflated with the application context taken from MyApp.
 */
package com.cyvonia.app.qingdaopublicouting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.app.MyApp;
import com.cyvonia.app.qingdaopublicouting.domain.HighwayDetailInformationBean;
import com.cyvonia.app.qingdaopublicouting.domain.HighwayDetailInformationListEntity;

import java.util.ArrayList;

/**
 * 收费站
 * 
 */
public class TollGateStationFragment extends BaseFragment {
	private HighSpeedDetailAdapter rout;
	/**
	 * Shared with the adapter; when it is null, no adapter is set and the no-data image is shown.
	 */
	private ArrayList<HighwayDetailInformationListEntity> tiEntity;
	private ImageView noData;
	private ListView listView;
	Context context;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_listview, null);
		// Taken before initView so the adapter has a context when it inflates rows.
		context = MyApp.getInstance().mAppContext;
		initView(view);
		return view;
	}

	@Override
	protected void initView(View view) {
		tiEntity = HighwayDetailInformationBean.shareInstance().getTollGateDataList();
		listView = (ListView) view.findViewById(R.id.lv_fragment);
		if(tiEntity != null){
			rout = new HighSpeedDetailAdapter();
			listView.setAdapter(rout);
		}else{
			listView.setVisibility(View.GONE);
			noData = (ImageView) view.findViewById(R.id.no_data_image);
			noData.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onNetRequest() {
	}

	public class HighSpeedDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list gives zero rows, though initView attaches the adapter only for a
			// non-null list.
			return tiEntity != null ? tiEntity.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return tiEntity.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			TextView adapter_highwaydetail_gsmc;
			TextView adapter_highwaydetail_sfzmc;
			TextView adapter_highwaydetail_sfzbh;
			TextView adapter_highwaydetail_open_time;
			TextView adapter_highwaydetail_reason;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Only a null convertView gets a new ViewHolder; a recycled view's tag is reused as it
			// is.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,R.layout.adapter_high_speed_toll, null);
				holder.adapter_highwaydetail_gsmc = (TextView) convertView.findViewById(R.id.adapter_highwaydetail_gsmc);
				holder.adapter_highwaydetail_sfzmc = (TextView) convertView.findViewById(R.id.adapter_highwaydetail_sfzmc);
				holder.adapter_highwaydetail_sfzbh = (TextView) convertView.findViewById(R.id.adapter_highwaydetail_sfzbh);
				holder.adapter_highwaydetail_open_time = (TextView) convertView.findViewById(R.id.adapter_highwaydetail_sjfbsj);
				holder.adapter_highwaydetail_reason = (TextView) convertView.findViewById(R.id.adapter_highwaydetail_fbyy);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HighwayDetailInformationListEntity itemBean = (HighwayDetailInformationListEntity) getItem(position);
			// A null entry leaves the row's text views as they were.
			if (itemBean != null) {
				String adapter_highwaydetail_gsmc = itemBean.GSMC ;
				// Each field is written only when it is neither "" nor the literal text "null". A
				// skipped field keeps whatever text the recycled view showed for an earlier
				// position, and a real null passes both checks and is set.
				if (!"null".equals(adapter_highwaydetail_gsmc) && !"".equals(adapter_highwaydetail_gsmc)) {
					holder.adapter_highwaydetail_gsmc.setText(adapter_highwaydetail_gsmc);
				}
				String adapter_highwaydetail_sfzmc =itemBean.SFZMC ;
				if (!"null".equals(adapter_highwaydetail_sfzmc) && !"".equals(adapter_highwaydetail_sfzmc)) {
					holder.adapter_highwaydetail_sfzmc.setText(adapter_highwaydetail_sfzmc);
				}
				String adapter_highwaydetail_sfzbh = itemBean.SFZBH ;
				if (!"null".equals(adapter_highwaydetail_sfzbh) && !"".equals(adapter_highwaydetail_sfzbh)) {
					holder.adapter_highwaydetail_sfzbh.setText(adapter_highwaydetail_sfzbh);
				}
				String adapter_highwaydetail_open_time =itemBean.SJFBSJ ;
				if (!"null".equals(adapter_highwaydetail_open_time) && !"".equals(adapter_highwaydetail_open_time)) {
					holder.adapter_highwaydetail_open_time.setText(adapter_highwaydetail_open_time);
				}
				String adapter_highwaydetail_reason = itemBean.FBYY;
				if (!"null".equals(adapter_highwaydetail_reason) && !"".equals(adapter_highwaydetail_reason)) {
					holder.adapter_highwaydetail_reason.setText(adapter_highwaydetail_reason);
				}
			}
			return convertView;
		}
		
	}

}
