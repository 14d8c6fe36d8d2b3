/*
 * Feeds a list of express tracking entries into a list view, with one row per entry showing its
 * remark, timestamp and zone. The list given to the constructor is kept by reference, and getCount
 * and getItem read it on every call, so the view shows any changes once it is told to refresh.
 * getView reuses rows through the ViewHolder stored as each row's tag.
 */
package com.cyvonia.app.qingdaopublicouting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.ExpressQueryResultDescList;
import com.cyvonia.app.qingdaopublicouting.utils.StringUtils;

import java.util.ArrayList;

public class ExpressQueryAdapter extends BaseAdapter {
	public static final String TAG = "ExpressQueryAdapter";
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ExpressQueryResultDescList> express_list;
	public ExpressQueryAdapter(Context context, ArrayList<ExpressQueryResultDescList> express_list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.express_list = express_list;
	}

	public int getCount() {
		return express_list.size();
	}

	public Object getItem(int position) {
		return express_list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the row id, so an entry's id shifts whenever entries are
		// inserted or removed before it.
		return position;
	}

	/**
	 * Recycled rows carry their ViewHolder in the tag, so findViewById runs only when a row is
	 * first inflated.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_express_query, null);
			holder.tv_express_query_desc = (TextView) convertView.findViewById(R.id.tv_express_query_desc);
			holder.tv_express_query_date = (TextView) convertView.findViewById(R.id.tv_express_query_date);
			holder.tv_express_query_zone = (TextView) convertView.findViewById(R.id.tv_express_query_zone);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		ExpressQueryResultDescList wEntity = (ExpressQueryResultDescList) getItem(position);
		
		// Both branches set the same three text fields. Any exception while binding is only
		// printed, and the row is still returned so the list keeps its length.
		try {
			if(StringUtils.hasDigit(wEntity.remark)){
				StringUtils.getNumbers(wEntity.remark);
				holder.tv_express_query_desc.setText(wEntity.remark);  
				holder.tv_express_query_date.setText(wEntity.datetime);
				holder.tv_express_query_zone.setText(wEntity.zone);
			}
			else{
				holder.tv_express_query_desc.setText(wEntity.remark);  
				holder.tv_express_query_date.setText(wEntity.datetime); 
				holder.tv_express_query_zone.setText(wEntity.zone);
			}
		
 		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return convertView; 
	}

	public static class ViewHolder {
		TextView tv_express_query_desc;
		TextView tv_express_query_date;
		TextView tv_express_query_zone;
	}

}
