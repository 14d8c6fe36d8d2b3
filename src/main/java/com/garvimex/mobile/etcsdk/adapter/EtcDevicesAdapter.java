/*
 * Supplies device rows to an adapter view from three parallel arrays: number text, description
 * text and an icon resource, all indexed by row position. getView inflates the row layout only
 * when no recycled view is offered and keeps the row's children in a HolderView tag. Later calls
 * therefore only rebind the text and image.
 */
package com.garvimex.mobile.etcsdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvimex.mobile.sdk.etc.R;

public class EtcDevicesAdapter extends BaseAdapter {

    private String[] devicesNum = new String[]{};
    private String[] devicesDescript = new String[]{};
    private int[] devicesDrawable = new int[]{};
    private Activity activity;

    /**
     * The arrays replace the empty defaults and are read together by index. devicesNum sets the
     * row count, so devicesDescript and devicesDrawable must be at least as long, or getView
     * throws ArrayIndexOutOfBoundsException. A null devicesNum makes getCount throw
     * NullPointerException.
     */
    public EtcDevicesAdapter(String[] devicesNum, int[] devicesDrawable, Activity activity, String[] devicesDescript) {
        this.devicesNum = devicesNum;
        this.devicesDrawable = devicesDrawable;
        this.devicesDescript = devicesDescript;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return devicesNum.length;
    }

    /**
     * No item objects or ids are exposed, so callers work from the row position alone.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HolderView holderView;
        if (convertView == null) {

            holderView = new HolderView();
            convertView = LayoutInflater.from(activity).inflate(R.layout.garvimex_etcdevices_item, null);
            holderView.imageIco = (ImageView) convertView.findViewById(R.id.image_ico);
            holderView.txt1 = (TextView) convertView.findViewById(R.id.txt_1);


            holderView.txt_2 = (TextView) convertView.findViewById(R.id.txt_2);
            convertView.setTag(holderView);

        } else {
            holderView = (HolderView) convertView.getTag();
        }

        holderView.txt1.setText(devicesNum[position]);
        holderView.txt_2.setText(devicesDescript[position]);
        holderView.imageIco.setImageResource(devicesDrawable[position]);
        return convertView;
    }

    class HolderView {
        ImageView imageIco;
        TextView txt1, txt_2;
    }

}
