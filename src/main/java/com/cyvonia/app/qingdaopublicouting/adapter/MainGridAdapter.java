/*
 * Binds a list of maps to home grid cells, each inflated from main_grid_adapter with an image and
 * a label. The "image" entry is a drawable resource id, and the "text" entry is shown through
 * string concatenation. A ViewHolder tag caches the two child views.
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

/**
 * 首页功能格子：每格一个图标（"image"）和名称（"text"）
 */
public class MainGridAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private List<Map<String, Object>> listitem;

	public MainGridAdapter(Context context, List<Map<String, Object>> listitem) {
		this.listitem = listitem;
		inflater = LayoutInflater.from(context);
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
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent drops the root layout params from the XML, so the
			// grid's defaults apply.
			convertView = inflater.inflate(R.layout.main_grid_adapter, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.main_grid_image);
			holder.textView = (TextView) convertView.findViewById(R.id.main_grid_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> data = listitem.get(position);
		// A missing or non-Integer "image" entry throws here.
		holder.imageView.setImageResource((Integer) data.get("image"));
		// Concatenating with an empty string turns a missing "text" into the word null instead of
		// throwing.
		holder.textView.setText(data.get("text") + "");
		return convertView;
	}

	public static class ViewHolder {
		ImageView imageView;
		TextView textView;
	}
}
