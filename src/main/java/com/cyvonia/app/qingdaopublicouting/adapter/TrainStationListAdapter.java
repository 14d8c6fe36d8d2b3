/*
 * Binds a list of QueryTrainNumberStationList entries to list rows, one row per entry in list
 * order. getView inflates adapter_query_train_station_list only when no recycled view is passed
 * in, keeps its five TextViews in a ViewHolder stored as the view tag, then fills them from the
 * entry at that position. A "-" in the stay or arrival field blanks the matching text, and equal
 * arrival and leave times show only the arrival line.
 */
package com.cyvonia.app.qingdaopublicouting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.QueryTrainNumberStationList;

import java.util.ArrayList;

/**
 * @类名：TrainStationListAdapter
 * @描述：  车次列表站内展示
 */

public class TrainStationListAdapter extends BaseAdapter {


    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied: getCount and getItem read the caller's list directly.
     */
    private ArrayList<QueryTrainNumberStationList> infos;

    public TrainStationListAdapter(Context context, ArrayList<QueryTrainNumberStationList> infos) {
        this.context = context;
        this.infos = infos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than staying tied to one
        // entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_query_train_station_list, null);
            holder.train_station_list_id = (TextView) convertView.findViewById(R.id.train_station_list_id);
            holder.train_station_list_type = (TextView) convertView.findViewById(R.id.train_station_list_type);
            holder.train_station_list_start_time = (TextView) convertView.findViewById(R.id.train_station_list_start_time);
            holder.train_station_list_leve_time = (TextView) convertView.findViewById(R.id.train_station_list_leve_time);
            holder.train_station_list_stay = (TextView) convertView.findViewById(R.id.train_station_list_stay);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // Any exception while filling, such as one from a null field in the entry, is printed, and
        // the row is still returned with whatever text its views already held.
        try {
            QueryTrainNumberStationList entity = (QueryTrainNumberStationList) getItem(position);
            holder.train_station_list_id.setText(entity.train_id + ":");
            holder.train_station_list_type.setText(entity.station_name);

            // A stay of "5" gives "停留5分钟", while "-" clears the text so that a recycled row does
            // not keep an earlier value.
            if (entity.stay.equals("-")) {
                holder.train_station_list_stay.setText("");

            } else {
                holder.train_station_list_stay.setText("停留" + entity.stay + "分钟");
            }
            if (entity.arrived_time.equals("-")) {
                holder.train_station_list_start_time.setText("");
                holder.train_station_list_leve_time.setText("发车时间:" + entity.leave_time);
            } else if (entity.arrived_time.equals(entity.leave_time)) {
                holder.train_station_list_start_time.setText("到站时间:" + entity.arrived_time);
                holder.train_station_list_leve_time.setText("");
            } else {
                holder.train_station_list_start_time.setText("到站时间:" + entity.arrived_time);
                holder.train_station_list_leve_time.setText("发车时间:" + entity.leave_time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public static class ViewHolder {
        private TextView train_station_list_id;
        private TextView train_station_list_type;
        private TextView train_station_list_start_time;
        private TextView train_station_list_leve_time;
        private TextView train_station_list_stay;


    }
}
