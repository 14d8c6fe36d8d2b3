/*
 * Lists the bus route plans of an AMap BusRouteResult, one row per BusPath in result order. The
 * row text comes from AMapUtil's title and description helpers. Row views are recycled through a
 * ViewHolder tag that holds the two TextViews.
 */
package com.cyvonia.app.qingdaopublicouting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.utils.AMapUtil;

import java.util.List;

/**
 * 公交方案列表：每行是一条方案的线路名和时间、距离、步行距离，行号即方案在结果中的位置
 */
public class BusResultListAdapter extends BaseAdapter {
	private Context mContext;
	private List<BusPath> mBusPathList;

	public BusResultListAdapter(Context context, BusRouteResult busRouteResult) {
		mContext = context;
		// Keeps the result's own list, which getCount calls size on directly, so the result must
		// carry a path list.
		mBusPathList = busRouteResult.getPaths();
	}

	@Override
	public int getCount() {
		return mBusPathList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBusPathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so a clicked row's id equals the plan's index in the result.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The two child views are looked up only when a row is first inflated; recycled rows reuse
		// the cached references.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bus_result, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.bus_path_title);
			holder.des = (TextView) convertView.findViewById(R.id.bus_path_des);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BusPath path = mBusPathList.get(position);
		// Both texts are set on every bind, so a recycled row never shows the previous plan.
		holder.title.setText(AMapUtil.getBusPathTitle(path));
		holder.des.setText(AMapUtil.getBusPathDes(path));
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView des;
	}
}
