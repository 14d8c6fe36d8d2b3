/*
 * Shows one list row per DataWeatherEntity, with the weekday, the date and separate day and night
 * weather lines. getView recycles rows through a ViewHolder kept in the view tag, takes the row's
 * entity and its info object, and fills each field from the info's day and night string arrays by
 * fixed index. Index 1 feeds the description, index 2 feeds the temperature with a "℃" suffix, and
 * indexes 3 and 4 are joined into the wind text; index 0 is not read. A blank entry shows a
 * placeholder and is logged through L.
 */
package com.cyvonia.app.qingdaopublicouting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.DataWeatherEntity;
import com.cyvonia.app.qingdaopublicouting.domain.DataWeatherInfoEntity;
import com.cyvonia.app.qingdaopublicouting.utils.L;

import java.util.ArrayList;

public class WeatherAdapter extends BaseAdapter {
    public static final String TAG = "WeatherAdapter";
    private Context context;
    /**
     * Starts as the constructor argument, but getView overwrites it with each bound row's info, so
     * after binding it holds the info of whichever row was bound last.
     */
    private DataWeatherInfoEntity data_weather_info;
    private LayoutInflater inflater;
    /**
     * Held by reference: its size is the row count, and getItem indexes it directly.
     */
    private ArrayList<DataWeatherEntity> al_data_weather;

    public WeatherAdapter(DataWeatherInfoEntity data_weather_info, Context context,
                          ArrayList<DataWeatherEntity> al_data_weather) {
        super();
        this.context = context;
        this.data_weather_info = data_weather_info;
        inflater = LayoutInflater.from(context);
        this.al_data_weather = al_data_weather;

    }

    @Override
    public int getCount() {
        return al_data_weather.size();
    }

    @Override
    public Object getItem(int position) {
        return al_data_weather.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is reused as the id, so ids are not stable when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.weather_adapter, null);
            holder.weather_adapter_week = (TextView) convertView
                    .findViewById(R.id.weather_adapter_week);
            holder.weather_adapter_date = (TextView) convertView
                    .findViewById(R.id.weather_adapter_date);
            holder.weather_adapter_sun_desc = (TextView) convertView
                    .findViewById(R.id.weather_adapter_sun_desc);
            holder.weather_adapter_desc_sun_wind = (TextView) convertView
                    .findViewById(R.id.weather_adapter_desc_sun_wind);
            holder.weather_adapter_sun_desc_temperature = (TextView) convertView
                    .findViewById(R.id.weather_adapter_sun_desc_temperature);
            holder.weather_adapter_night_desc = (TextView) convertView
                    .findViewById(R.id.weather_adapter_night_desc);
            holder.weather_adapter_night_desc_wind = (TextView) convertView
                    .findViewById(R.id.weather_adapter_night_desc_wind);
            holder.weather_adapter_night_desc_temperature = (TextView) convertView
                    .findViewById(R.id.weather_adapter_night_desc_temperature);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cast holds because getItem returns an element of al_data_weather. A null info is
        // first dereferenced inside the try below, so that case is caught there.
        DataWeatherEntity mDataWeatherBean = (DataWeatherEntity) getItem(position);
        data_weather_info = mDataWeatherBean.info;
        // A blank field is shown as "暂无数据" and logged, and binding goes on with the next field.
        // The catch only logs, and the row is still returned. A day or night array shorter than 5
        // entries lands in the catch.
        try {
            // week gets the "周" prefix, so a week of "一" shows "周一"; date is shown as given.
            holder.weather_adapter_week.setText("周" + mDataWeatherBean.week);
            holder.weather_adapter_date.setText(mDataWeatherBean.date);
            String[] day;
            day = data_weather_info.day;

            // The checks run in the order description, wind, temperature.
            if (day[1] == null || day[1].equals("")) {
                holder.weather_adapter_sun_desc.setText("暂无数据");
                L.i(TAG, "sun weather info desc null");
            } else {
                holder.weather_adapter_sun_desc.setText(day[1]);
            }
            // Wind needs both parts: day[3] "北风" and day[4] "3级" give "北风3级", and a blank in
            // either part shows the placeholder instead of half the text.
            if (day[3] == null || day[3].equals("") || day[4] == null || day[4].equals("")) {
                holder.weather_adapter_desc_sun_wind.setText("暂无数据");
                // Only the day wind check logs the row position along with its message.
                L.i(TAG, "当前位置--->" + position);
                L.i(TAG, "sun weather info wind null");
            } else {
                String parameters = day[3] + day[4];
                holder.weather_adapter_desc_sun_wind.setText(parameters);
            }

            if (day[2] == null || day[2].equals("")) {
                holder.weather_adapter_sun_desc_temperature.setText("暂无数据");
                L.i(TAG, "sun weather info temperature null");
            } else {
                // day[2] "25" shows "25℃". The suffix is added only to non-blank values, so the
                // placeholder never carries it.
                holder.weather_adapter_sun_desc_temperature.setText(day[2] + "℃");
            }

            // Night uses the same index layout as day.
            String[] night = data_weather_info.night;

            if (night[1] == null || night[1].equals("")) {
                holder.weather_adapter_night_desc.setText("暂无数据");
                L.i(TAG, " night weather info desc null");

            } else {
                holder.weather_adapter_night_desc.setText(night[1]);
            }

            if (night[3] == null || night[3].equals("") || night[4] == null || night[4].equals("")) {
                holder.weather_adapter_night_desc_wind.setText("暂无数据");
                L.i(TAG, " night weather info wind null");
            } else {
                String parameters = night[3] + night[4];
                holder.weather_adapter_night_desc_wind.setText(parameters);
            }

            if (night[2] == null || night[2].equals("")) {
                holder.weather_adapter_night_desc_temperature.setText("暂无数据");
                L.i(TAG, " night weather info temperature null");
            } else {
                holder.weather_adapter_night_desc_temperature.setText(night[2] + "℃");
            }

        } catch (Exception e) {
            // Logging is the only handling: views filled before the failure keep their new text,
            // and the rest keep what the recycled row showed before.
            L.i(TAG, "Weather Exception-->" + e);
        }
        return convertView;
    }

    /**
     * Eight TextViews found once when a row is inflated and reused on every later bind of that
     * row.
     */
    public static class ViewHolder {

        TextView weather_adapter_week;
        TextView weather_adapter_date;

        TextView weather_adapter_sun_desc;
        TextView weather_adapter_desc_sun_wind;
        TextView weather_adapter_sun_desc_temperature;

        TextView weather_adapter_night_desc;
        TextView weather_adapter_night_desc_wind;
        TextView weather_adapter_night_desc_temperature;
    }
}
