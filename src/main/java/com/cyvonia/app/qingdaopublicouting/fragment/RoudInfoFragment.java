/*
 * Lists road information entries taken from the shared HighwayInformationBean instance. initView
 * reads getRoudDataList once. If the list exists it binds a HighSpeedDetailAdapter to it;
 * otherwise it hides the ListView and shows the no-data image. Each row copies several public
 * fields of the entity into text views, skipping values that are empty or the literal string
 * "null". This fragment makes no network request.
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
import com.cyvonia.app.qingdaopublicouting.domain.HighwayInformationBean;
import com.cyvonia.app.qingdaopublicouting.domain.HighwayInformationListEntity;

import java.util.ArrayList;

public class RoudInfoFragment extends BaseFragment {
	/**
	 * Application context from MyApp; it is set before initView runs and is used to inflate rows.
	 */
	private Context context;
	private ListView listView;
	private HighSpeedDetailAdapter rout;
	/**
	 * The same list object returned by the bean; getCount and getItem read it directly on each
	 * call.
	 */
	private ArrayList<HighwayInformationListEntity> tiEntity;
	private ImageView noData;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_listview, null);
		context = MyApp.getInstance().mAppContext;
		initView(rootView);
		return rootView;
	}

	public class HighSpeedDetailAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return tiEntity.size();
		}

		@Override
		public Object getItem(int position) {
			return tiEntity.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// A row is inflated only when none is recycled; the six TextViews are cached in a
				// ViewHolder.
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.adapter_high_speed_roud, null);
				holder.adapter_highwaydetail_gsmc = (TextView) convertView
						.findViewById(R.id.adapter_highwaydetail_info_gsmc);
				holder.adapter_highwaydetail_qdzh = (TextView) convertView
						.findViewById(R.id.adapter_highwaydetail_info_qdzh);
				holder.adapter_highwaydetail_zdzh = (TextView) convertView
						.findViewById(R.id.adapter_highwaydetail_info_zdzh);
				holder.adapter_highwaydetail_fbyy = (TextView) convertView
						.findViewById(R.id.adapter_highwaydetail_info_fbyy);
				holder.adapter_highwaydetail_ffcd = (TextView) convertView
						.findViewById(R.id.adapter_highwaydetail_info_ffcd);
				holder.adapter_highwaydetail_sjfbsj = (TextView) convertView
						.findViewById(R.id.adapter_highwaydetail_info_sjfbsj);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			HighwayInformationListEntity high = (HighwayInformationListEntity) getItem(position);

			if (high != null) {
				String gsmc = high.GSMC;
				String gsbh = high.GSBH;
				// Each field is written only when it is neither "" nor "null". A skipped field
				// leaves its TextView unchanged. Only GSMC is checked here; GSBH is appended after
				// a run of spaces as it is.
				if (!"null".equals(gsmc) && !"".equals(gsmc)) {
					holder.adapter_highwaydetail_gsmc.setText(gsmc +"            "+ gsbh);
				}
				String fbcd = high.FBCD;
				if (!"null".equals(fbcd) && !"".equals(fbcd)) {
					// The FBCD value goes to the view named ffcd.
					holder.adapter_highwaydetail_ffcd.setText(fbcd);
				}
				String qdzh = high.QDZH;
				if (!"null".equals(qdzh) && !"".equals(qdzh)) {
					holder.adapter_highwaydetail_qdzh.setText(qdzh);
				}
				String zdzh = high.ZDZH;
				if (!"null".equals(zdzh) && !"".equals(zdzh)) {
					holder.adapter_highwaydetail_zdzh.setText(zdzh);
				}
				String sjfbsj = high.SJFBSJ;
				if (!"null".equals(sjfbsj) && !"".equals(sjfbsj)) {
					holder.adapter_highwaydetail_sjfbsj.setText(sjfbsj);
				}
				String fbyy = high.FBYY;
				if (!"null".equals(fbyy) && !"".equals(fbyy)) {
					holder.adapter_highwaydetail_fbyy.setText(fbyy);
				}

			}
			return convertView;
		}

		public class ViewHolder {
			TextView adapter_highwaydetail_gsmc, 
					adapter_highwaydetail_qdzh,
					adapter_highwaydetail_zdzh, 
					adapter_highwaydetail_sjfbsj, 
					adapter_highwaydetail_fbyy, 
					adapter_highwaydetail_ffcd;
		}

	}

	@Override
	protected void initView(View view) {

		// A null list sends control to the no-data branch below, where the adapter is never
		// created.
		tiEntity = HighwayInformationBean.shareInstance().getRoudDataList();
		listView = (ListView) view.findViewById(R.id.lv_fragment);
		if (tiEntity != null) {
			rout = new HighSpeedDetailAdapter();
			listView.setAdapter(rout);
		} else{
			listView.setVisibility(View.GONE);
			noData = (ImageView) view.findViewById(R.id.no_data_image);
			noData.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onNetRequest() {
	}

}
