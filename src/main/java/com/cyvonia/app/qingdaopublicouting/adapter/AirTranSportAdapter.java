/*
 * Backs a flight list in which each AirTransportEntityData item becomes one row inflated from the
 * air-transport layout. getCount and getItem read the caller's list directly, so changes to that
 * list show only after notifyDataSetChanged. getView reuses rows through a ViewHolder stored as
 * the view tag. It then copies the entity's string fields into the row's text views, and the gate
 * field gets special handling.
 */
package com.cyvonia.app.qingdaopublicouting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.AirTransportEntityData;

import java.util.ArrayList;

/**
 * 机场航班适配器
 *
 */
public class AirTranSportAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Held by reference as passed in and read again on every adapter call.
     */
    ArrayList<AirTransportEntityData> identity;

    public AirTranSportAdapter(ArrayList<AirTransportEntityData> identity,
                               Context context) {
        this.identity = identity;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return identity.size();
    }

    @Override
    public Object getItem(int position) {
        return identity.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    public static class ViewHolder {
        // 航空公司名称
        TextView tv_air_company;
        // 航班号
        TextView tv_air_model;
        // 起飞时间
        TextView tv_start_time;
        // 起飞地点
        TextView tv_start_place;
        // 飞行时间
        TextView tv_flight_time;
        // 到达地点
        TextView tv_end_place;
        // 预计到达时间
        TextView tv_end_time;
        // 登机口信息
        TextView tv_djk;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // First use of this row: inflate it and look up each text view once, caching them in the
        // holder so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null root the inflater ignores the layout's own layout_* parameters on the
            // row's top view.
            convertView = inflater.inflate(R.layout.adapter_air_transport,
                    null);
            holder.tv_air_company = (TextView) convertView
                    .findViewById(R.id.tv_air_company);
            holder.tv_air_model = (TextView) convertView
                    .findViewById(R.id.tv_air_model);
            holder.tv_start_time = (TextView) convertView
                    .findViewById(R.id.tv_start_time);
            holder.tv_start_place = (TextView) convertView
                    .findViewById(R.id.tv_start_place);
            holder.tv_flight_time = (TextView) convertView
                    .findViewById(R.id.tv_flight_time);
            holder.tv_end_place = (TextView) convertView
                    .findViewById(R.id.tv_end_place);
            holder.tv_end_time = (TextView) convertView
                    .findViewById(R.id.tv_end_time);
            holder.tv_djk = (TextView) convertView.findViewById(R.id.tv_djk);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AirTransportEntityData entity = (AirTransportEntityData) getItem(position);
        // Any exception, for instance a null field, stops the remaining setText calls, and those
        // views keep the text of the item this row last showed.
        try {
            holder.tv_air_company.setText(entity.HKGS);
            holder.tv_air_model.setText("航班号:" + entity.HBH);

            // A literal "null" string marks a missing gate, e.g. DJK "null" shows 登机口:暂无数据 while
            // DJK "B12" shows 登机口:B12.
            if (entity.DJK.equals("null")) {
                holder.tv_djk.setText("登机口:暂无数据");
            }else {
                holder.tv_djk.setText("登机口:" + entity.DJK);
            }
            holder.tv_start_time.setText(entity.QFSJ);
            holder.tv_start_place.setText(entity.CFCS);
            holder.tv_flight_time.setText(entity.QFJC);
            holder.tv_end_place.setText(entity.DDCS);
            holder.tv_end_time.setText(entity.DDSJ);
        } catch (Exception e) {
        }
        return convertView;
    }

}
