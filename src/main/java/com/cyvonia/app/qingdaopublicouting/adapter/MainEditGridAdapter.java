/*
 * Supplies grid cells from a list of maps, each holding an "image" drawable resource id and a
 * "text" value, plus an optional list of markers matched to the items by position. When the marker
 * list is present, every cell's badge is made visible, with duihao as its background for "y" and
 * edit_jiahao for anything else. When the marker list is null, the badge is left as the layout or
 * a recycled cell set it. Cells are recycled through a ViewHolder tag.
 */
package com.cyvonia.app.qingdaopublicouting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;

import java.util.List;
import java.util.Map;

public class MainEditGridAdapter extends BaseAdapter {
	public static final String TAG = "MainEditGridAdapter";
	LayoutInflater inflater;
	private Context context;
	private List<Map<String, Object>> listitem;
	private List<String> vOrg;
	
	public MainEditGridAdapter(Context context, List<Map<String, Object>> listitem,
			List<String> vOrg) {
		this.context = context;
		this.listitem = listitem;
		inflater = LayoutInflater.from(context);
		this.vOrg = vOrg;
	}
	
	public int getCount() {
		return listitem.size();
	}
	
	public Object getItem(int position) {
		return listitem.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.main_edit_grid_bottom_adapter, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.main_grid_image);
			holder.textView = (TextView) convertView.findViewById(R.id.main_grid_text);
			holder.edit_jiahao = (ImageView) convertView.findViewById(R.id.main_grid_jiahao_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (vOrg!=null) {
			// The marker list must be at least as long as the item list and hold no null entries,
			// or get or equals throws here.
			if(vOrg.get(position).equals("y")){
				holder.edit_jiahao.setVisibility(View.VISIBLE);
				holder.edit_jiahao.setBackgroundResource(R.drawable.duihao);
			}else{
				holder.edit_jiahao.setVisibility(View.VISIBLE);
				holder.edit_jiahao.setBackgroundResource(R.drawable.edit_jiahao);
			}
		}
		
		Map<String, Object> data = listitem.get(position);
		// A missing "image" key fails when null is unboxed, and a non-Integer value fails the
		// cast. "text" is concatenated with an empty string, so null shows as the word null.
		holder.imageView.setImageResource((Integer) data.get("image"));
		holder.textView.setText(data.get("text") + "");

		return convertView;
	}
	
	public static class ViewHolder {
		ImageView imageView;
		TextView textView;
		ImageView edit_jiahao;
	}
}
