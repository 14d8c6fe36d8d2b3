/*
 * Supplies grid cells from a list of maps holding an "image" drawable resource id and a "text"
 * value, inflating main_info_edit_grid_adapter and recycling rows through a ViewHolder tag. A
 * single string given to the constructor switches the edit_jianhao badge on every cell at once.
 * "v" shows the badge, and any other value hides it with GONE so it takes no space.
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

public class MainEditGridTopAdapter extends BaseAdapter {
	public static final String TAG = "MainEditGridTopAdapter";
	LayoutInflater inflater;
	private Context context;
	private List<Map<String, Object>> listitem;

	private String vOrg;

	public MainEditGridTopAdapter(Context context, List<Map<String, Object>> listitem,
			String vOrg) {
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
			convertView = inflater.inflate(R.layout.main_info_edit_grid_adapter, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.main_grid_image);
			holder.textView = (TextView) convertView.findViewById(R.id.main_grid_text);
			holder.edit_jianhao = (ImageView) convertView.findViewById(R.id.main_grid_jianhao_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// vOrg must not be null, since equals is called on it for each cell. Setting visibility in
		// both branches keeps recycled cells from showing a stale state.
		if(vOrg.equals("v")){
			holder.edit_jianhao.setVisibility(View.VISIBLE);
		}else{
			holder.edit_jianhao.setVisibility(View.GONE);
		}
		
		Map<String, Object> data = listitem.get(position);
		// The "image" value must be a non-null Integer, or the unboxing cast throws.
		holder.imageView.setImageResource((Integer) data.get("image"));
		holder.textView.setText(data.get("text") + "");

		return convertView;
	}
	
	public static class ViewHolder {
		ImageView imageView;
		TextView textView;
		ImageView edit_jianhao;
	}
}
