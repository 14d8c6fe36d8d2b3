/*
 * Feeds a grid of feature cells from maps keyed "text" and "image". Each cell is a single centred
 * TextView with the image drawn above the text as a compound drawable. Recycled cells are cast
 * back to TextView and refilled.
 */
package com.cyvonia.app.qingdaopublicouting.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 功能宫格适配器：每格为图标（"image"）与名称（"text"）
 */
public class EtcMainGridAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> data_list;

    public EtcMainGridAdapter(Context context, List<Map<String, Object>> data_list) {
        this.context = context;
        this.data_list = data_list;
    }

    @Override
    public int getCount() {
        return data_list.size();
    }

    @Override
    public Object getItem(int position) {
        return data_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No layout is inflated; cells are built in code, and a recycled cell has its gravity,
        // padding, text and icon set again below.
        TextView item = convertView == null ? new TextView(context) : (TextView) convertView;
        item.setGravity(Gravity.CENTER);
        item.setPadding(0, 16, 0, 16);
        item.setText(data_list.get(position).get("text").toString());
        // The "image" value must be an Integer drawable resource id; a missing key fails with
        // NullPointerException when it is unboxed.
        item.setCompoundDrawablesWithIntrinsicBounds(0, (Integer) data_list.get(position).get("image"), 0, 0);
        return item;
    }
}
