/*
 * Lists a train's fares by seat class, one row per LocationPriceEntity showing the class name and
 * the price after a yuan sign. Rows come from adapter_train_price and cache their two TextViews in
 * a ViewHolder tag.
 */
package com.cyvonia.app.qingdaopublicouting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.LocationPriceEntity;

import java.util.ArrayList;

/**
 * @类名：TrainLocationAdapter
 * @描述：  列车各席别票价
 */
public class TrainLocationAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<LocationPriceEntity> items;

    public TrainLocationAdapter(Context context, ArrayList<LocationPriceEntity> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating without a parent drops the root layout params from the XML.
            convertView = inflater.inflate(R.layout.adapter_train_price, null);
            holder.tv_price_type = (TextView) convertView.findViewById(R.id.tv_price_type);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LocationPriceEntity entity = items.get(position);
        holder.tv_price_type.setText(entity.price_type);
        // The price is concatenated after the currency sign, so a price of 120 shows as ￥120.
        holder.tv_price.setText("￥" + entity.price);
        return convertView;
    }

    class ViewHolder {
        TextView tv_price_type;
        TextView tv_price;
    }
}
