/*
 * Lists taxi companies and offers to dial a company's phone on tap. initView sets the tap handler
 * and posts a TAXICOMP_QUERY request. onHandleResponsePost checks the CODE/MSG envelope, takes the
 * CZGS list from the parsed data and wraps it in the inner TaxiAdapter, which shows phone, name
 * and address per row. The tap handler and the adapter read the same list. onDestroyView drops
 * both, so a recreated view builds a new adapter.
 */
package com.cyvonia.app.qingdaopublicouting.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;
import com.cyvonia.app.qingdaopublicouting.domain.GetTaxiCZGSInfoData;
import com.cyvonia.app.qingdaopublicouting.domain.GetTaxiInfoData;
import com.cyvonia.app.qingdaopublicouting.domain.GetTaxilInfo;
import com.cyvonia.app.qingdaopublicouting.utils.L;

import java.util.List;

/**
 * <ul>
 * <li>Description:出租车公司</li>
 * </ul>
 * 
 */
public class TaxiTwoFragment extends BaseFragment {

	public final static String TAG = "TaxiTwoFragment";
	private ListView taxi_listview;
	View rootView;
	TaxiAdapter adapter;
	GetTaxiInfoData taxiInfoData;
	/**
	 * Company rows of the last successful reply; null before one arrives and after onDestroyView.
	 */
	List<GetTaxiCZGSInfoData> taxiCZGSInfoData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_taxi_two, null);
		initView(rootView);
		return rootView;
	}

	@Override
	protected void initView(View view) {
		taxi_listview = (ListView) view.findViewById(R.id.taxi_listview);
		taxi_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Without CALL_PHONE, a tap only asks for the permission with request code 22, and
				// the user must tap again once it is granted.
				if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.CALL_PHONE }, 22);
				} else {
					// An empty phone field makes the tap do nothing. If the field holds a
					// full-width comma, it is split there and the second piece is dialled, so
					// "A，B" calls B; otherwise the whole field goes to callPhone with the
					// confirmation prompt.
					if (!taxiCZGSInfoData.get(position).CZGSLXDH.equals("")) {
						if (taxiCZGSInfoData.get(position).CZGSLXDH.indexOf("，") != -1) {
							String[] strs = taxiCZGSInfoData.get(position).CZGSLXDH.split("，");
							callPhone(strs[1], "是否拨打联系电话?", getActivity());
						} else {
							callPhone(taxiCZGSInfoData.get(position).CZGSLXDH, "是否拨打联系电话?", getActivity());
						}
					}
				}
			}
		});
		onNetRequest();
	}

	@Override
	protected void onNetRequest() {
		jo = new JSONObject();
		jo.put("TYPE", "TAXICOMP_QUERY");
		jo.put("UNITCODE", "001");// 写死001
		String requestBodyJson = jo.toJSONString();
		executeRequestPost(false, false, "http://app.transit.example:9800/transitAppServlet", getActivity(), requestBodyJson);
		L.i(TAG, "执行网络访问");
	}

	@Override
	protected void onHandleResponsePost(String response) {
		super.onHandleResponsePost(response);
		if (response != null) {
			try {
				PublicOutingBaseBen mPublicOutingBaseBen = JSON.parseObject(response, PublicOutingBaseBen.class);
				if (mPublicOutingBaseBen.CODE.equals("1") && mPublicOutingBaseBen.MSG.equals("成功")) {
					GetTaxilInfo mGetTaxilInfo = JSON.parseObject(response, GetTaxilInfo.class);
					taxiInfoData = mGetTaxilInfo.data;
					taxiCZGSInfoData = taxiInfoData.CZGS;
					if (taxiCZGSInfoData != null) {
						// The adapter is built only on the first successful reply for this view. A
						// later reply replaces taxiCZGSInfoData, but the existing adapter keeps
						// the list it was built with.
						if (adapter == null) {
							adapter = new TaxiAdapter(taxiCZGSInfoData, getContext());
							taxi_listview.setAdapter(adapter);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so that the next onCreateView, which has a new ListView, builds and sets an
		// adapter instead of skipping creation.
		adapter = null;
		taxiCZGSInfoData = null;
	}

	class TaxiAdapter extends BaseAdapter {
		private List<GetTaxiCZGSInfoData> list;// 数据集
		private Context context;
		LayoutInflater inflater;
		private String str1 = "", str2 = "", str3 = "", str4 = "";

		public TaxiAdapter(List<GetTaxiCZGSInfoData> list, Context context) {
			super();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled view without a ViewHolder tag is inflated anew rather than cast.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.adapter_taxi, null);
				holder = new ViewHolder();
				holder.tv_line_number2 = (TextView) convertView.findViewById(R.id.tv_line_number2);
				holder.tv_line_number3 = (TextView) convertView.findViewById(R.id.tv_line_number3);
				holder.tv_line_number4 = (TextView) convertView.findViewById(R.id.tv_line_number4);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// Texts are cleared first, so if binding below throws, the row shows blanks
				// instead of an earlier company.
				reset(holder);
			}
			try {
				// An empty phone shows 无, and a null phone throws here and is logged by the catch.
				// The "" + prefix turns a null name or address into the text "null".
				if (!list.get(position).CZGSLXDH.equals("")) {
					holder.tv_line_number2.setText("" + list.get(position).CZGSLXDH);
				} else {
					holder.tv_line_number2.setText("无");
				}
				holder.tv_line_number3.setText("" + list.get(position).CZGSMC);
				holder.tv_line_number4.setText("" + list.get(position).CZGSBGDZ);
			} catch (Exception e) {
				L.i(TAG, "错误信息 :" + e);
			}
			return convertView;
		}

		public void reset(ViewHolder holder) {
			holder.tv_line_number2.setText(null);
			holder.tv_line_number3.setText(null);
			holder.tv_line_number4.setText(null);
		}

		class ViewHolder {
			private TextView tv_line_number2;
			private TextView tv_line_number3;
			private TextView tv_line_number4;

		}
	}
}
