/*
 * Shows the details of one ship route as a fixed list of seven label/value rows. The constructor
 * converts the first ShipEntityData in the list into seven display strings, pairing start and end
 * values with " / " and replacing any literal "null" text with "暂无数据". getCount and getItem are
 * driven by the sign label array, and getView binds sign[i] next to the i-th converted string.
 * Both sequences have seven entries in the same order, so each label lines up with its value.
 */
package com.cyvonia.app.qingdaopublicouting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.ShipEntityData;

import java.util.ArrayList;

public class SteamerTicketAdapter extends BaseAdapter {
	/**
	 * The seven value strings, in the same order as sign; filled only by changeToList.
	 */
	ArrayList<String> identity;
	Context context;
	LayoutInflater inflater;
	/**
	 * Row labels; the array's length sets the row count, and index i labels identity.get(i).
	 */
	String sign[] = { "起点站首/末班时间：", "终点站首/末班时间：", "全程票价/票制类型：", "航线名称：", "航线分类：", "航线等级：", "发船间隔：" };

	public SteamerTicketAdapter(ArrayList<ShipEntityData> shipList, Context context) {
		// Runs before the inflater exists; it only builds strings, so the order does not matter
		// here.
		changeToList(shipList);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	private void changeToList(ArrayList<ShipEntityData> shipList) {
		// Only the first route is used; an empty list makes get(0) throw IndexOutOfBoundsException
		// from the constructor.
		ShipEntityData data = shipList.get(0);
		identity = new ArrayList<String>();
		String time = null;
		String time1 = null;
		String time2 = null;
		String startPoint = data.QDZSBSJ;
		// The source marks a missing value with the text "null", so a literal comparison is used;
		// a field that is an actual Java null would throw NullPointerException here instead.
		if (startPoint.equals("null")) {
			startPoint = "暂无数据";
		}
		String startPointLast = data.QDZMBSJ;
		if (startPointLast.equals("null")) {
			startPointLast = "暂无数据";
		}
		// Example: QDZSBSJ "06:30" and QDZMBSJ "null" give "06:30  /  暂无数据".
		time = startPoint + "  /  " + startPointLast;

		String endPoint = data.ZDDSBSJ;
		if (endPoint.equals("null")) {
			endPoint = "暂无数据";
		}
		String endPointLast = data.ZDDMBSJ;
		if (endPointLast.equals("null")) {
			endPointLast = "暂无数据";
		}
		time1 = endPoint + "  /  " + endPointLast;

		String price = data.QCPJ;
		if (price.equals("null")) {
			price = "暂无数据";
		}
		String priceTicket = data.PZLX;
		if (priceTicket.equals("null")) {
			priceTicket = "暂无数据";
		}
		time2 = price + "  /  " + priceTicket;

		String flightName = data.HXMC;
		if (flightName.equals("null")) {
			flightName = "暂无数据";
		}

		String flightType = data.HXFL;
		if (flightType.equals("null")) {
			flightType = "暂无数据";
		}

		String flightLevel = data.HXDJ;
		if (flightLevel.equals("null")) {
			flightLevel = "暂无数据";
		}

		String flightTiem = data.FCJG;
		if (flightTiem.equals("null")) {
			flightTiem = "暂无数据";
		}

		// Add order must match sign: start times, end times, price/ticket type, then HXMC, HXFL,
		// HXDJ and FCJG.
		identity.add(time);
		identity.add(time1);
		identity.add(time2);
		identity.add(flightName);
		identity.add(flightType);
		identity.add(flightLevel);
		identity.add(flightTiem);
	}

	@Override
	public int getCount() {
		// Always seven rows, whatever the route, because the count comes from the label array.
		return sign.length;
	}

	@Override
	public Object getItem(int position) {
		return sign[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflate the two-text row only when there is nothing to recycle, and store its views in
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_ship_flight_info, null);
			holder.adapter_ship_sign = (TextView) convertView.findViewById(R.id.adapter_ship_sign);
			holder.adapter_ship_info = (TextView) convertView.findViewById(R.id.adapter_ship_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position is below sign.length, and identity has the same seven entries, so both lookups
		// stay in range; any exception is printed and the row is still returned.
		try {
			holder.adapter_ship_sign.setText(sign[position]);
			holder.adapter_ship_info.setText(identity.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public static class ViewHolder {
		TextView adapter_ship_sign;
		TextView adapter_ship_info;
	}

}
