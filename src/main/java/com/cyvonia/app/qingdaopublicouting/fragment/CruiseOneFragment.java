/*
 * Shows a list of cruise routes built from two hardcoded entries. onCreateView inflates the layout
 * and calls initView, which creates the CruiseData items, puts them in the fragment's list and
 * binds that list to a CruiseAdapter on the ListView. The adapter keeps a reference to the same
 * list object the fragment fills. onNetRequest and the response handler are empty, so no data
 * comes from the network.
 */
package com.cyvonia.app.qingdaopublicouting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.CruiseData;
import com.cyvonia.app.qingdaopublicouting.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮轮航线列表
 */
public class CruiseOneFragment extends BaseFragment {

	public static final String TAG = "CruiseOneFragment";

	private ArrayList<CruiseData> list=new ArrayList<CruiseData>();

	private ListView lv_tourist_information;
	private CruiseAdapter cruiseAdapter;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_cruise_one, null);

		initView(rootView);
		return rootView;
	}

	@Override
	protected void initView(View view) {
		lv_tourist_information = (ListView) getView(view, R.id.lv_tourist_information);

		//初始化数据
		CruiseData bean=new CruiseData();
		bean.name="渤海游轮-中华泰山号";
		bean.xingcheng="青岛-福冈-济州-青岛";
		bean.xingchengshijian="4晚5日游";
		bean.chufatime="2016-11-02  周三  下午3点";
		bean.price="¥1568起";


		CruiseData bean1=new CruiseData();
		bean1.name="渤海游轮-中华泰山号";
		bean1.xingcheng="青岛-济州-佐世保-青岛";
		bean1.xingchengshijian="4晚5日游";
		bean1.chufatime="2016-11-07  周一  下午3点";
		bean1.price="¥1568起";

		// The list field outlives the view. Clearing it first keeps exactly two items when
		// initView runs again on the same fragment instance after its view is recreated.
		list.clear();
		list.add(bean);
		list.add(bean1);

		cruiseAdapter = new CruiseAdapter(list, getActivity());
		lv_tourist_information.setAdapter(cruiseAdapter);
	}

	@Override
	protected void onNetRequest() {

	}

	@Override
	protected void onHandleResponsePost(String response) {
		super.onHandleResponsePost(response);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	class CruiseAdapter extends BaseAdapter {
		private Context context;
		private List<CruiseData> list;
		ViewHolder viewHolder;
		LayoutInflater inflater;

		public CruiseAdapter(List<CruiseData> list, Context context) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Returns no item, so code that needs a row's data must index the list directly. getItemId
		 * just reuses the position.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row is reused only if it carries a ViewHolder tag. Otherwise a new row is
			// inflated, its five TextViews are looked up once, and they are stored in the tag so
			// later binds skip findViewById.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(getActivity())
						.inflate(R.layout.adapter_cruise, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_line_number1=(TextView)convertView.findViewById(R.id.cruise_line_number1);
				viewHolder.tv_line_number2=(TextView)convertView.findViewById(R.id.cruise_line_number2);
				viewHolder.tv_line_number3=(TextView)convertView.findViewById(R.id.cruise_line_number3);
				viewHolder.tv_line_number4=(TextView)convertView.findViewById(R.id.cruise_line_number4);
				viewHolder.cruise_price = (TextView)convertView.findViewById(R.id.cruise_price);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Any failure while binding, such as a position beyond the list, is only logged, and
			// the row is returned with the text it already had.
			try{
				viewHolder.tv_line_number1.setText(list.get(position).name);
				viewHolder.tv_line_number2.setText(list.get(position).xingchengshijian);
				viewHolder.tv_line_number3.setText(list.get(position).xingcheng);
				viewHolder.tv_line_number4.setText(list.get(position).chufatime);
				viewHolder.cruise_price.setText(list.get(position).price);
			}catch(Exception e){
				L.i(TAG,"错误信息 :"+e);
			}

			return convertView;
		}


		class ViewHolder {
			private TextView tv_line_number1;//航线名称
			private TextView tv_line_number2;//行程的时间
			private TextView tv_line_number3;//行程
			private TextView tv_line_number4;//出发时间
			private TextView cruise_price;//价格
		}
	}

}
