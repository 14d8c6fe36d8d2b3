/*
 * Fills train-query result rows from a list of entries, showing train number, start and end
 * stations, start and end times, run time and train type. The list given to the constructor is
 * held by reference and indexed directly by position. Row views are recycled through a ViewHolder
 * stored in the view's tag. Binding errors are printed to standard output, and the row is returned
 * as it was.
 */
package com.cyvonia.app.qingdaopublicouting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.LocationListEntity;

import java.util.ArrayList;

public class LocationAdapter extends BaseAdapter {
    private ArrayList<LocationListEntity> locationList;
    private LayoutInflater inflater;
    private Context context;
    boolean flag = true;

    public LocationAdapter(ArrayList<LocationListEntity> locationList, Context context) {
        this.locationList = locationList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return locationList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.locationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not stay attached to its entry if the list is
        // reordered.
        return position;
    }

    /**
     * Inflating with a null root, which this lint check flags, means the row's root layout
     * parameters from XML are not resolved against a parent.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated only when the list has none to recycle; its lookups are done
        // once and kept in the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_query_booking_location,null);
            holder.StationName = (TextView) convertView.findViewById(R.id.LocationStationName);
            holder.startStation = (TextView) convertView.findViewById(R.id.start_Station);
            holder.endStation = (TextView) convertView.findViewById(R.id.end_Station);
            holder.startTime = (TextView) convertView.findViewById(R.id.start_time);
            holder.endTime = (TextView) convertView.findViewById(R.id.end_time);
            holder.totalTime = (TextView) convertView.findViewById(R.id.totalTime);
            holder.trainType = (TextView) convertView.findViewById(R.id.train_type);
            holder.ll_farming_review = (LinearLayout) convertView.findViewById(R.id.ll_farming_review);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem is inside the try, so an out-of-range position is caught and printed too, and
        // the row keeps whatever a recycled view last showed.
        try {
            LocationListEntity info = (LocationListEntity) this.getItem(position);

            // The view named for the station shows the train number.
            holder.StationName.setText(info.train_no);
            holder.startStation.setText(info.start_station);
            holder.endStation.setText(info.end_station);
            holder.startTime.setText(info.start_time);
            holder.endTime.setText(info.end_time);
            holder.totalTime.setText(info.run_time);
            holder.trainType.setText(info.train_type);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("错误信息");
        }
        return convertView;
    }

    public static class ViewHolder {
        private TextView StationName;
        private TextView startStation;
        private TextView endStation;
        private TextView startTime;
        private TextView endTime;
        private TextView totalTime;
        private TextView trainType;
        LinearLayout ll_farming_review;
    }
}
