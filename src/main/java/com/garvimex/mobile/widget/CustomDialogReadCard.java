/*
 * Shows a list of Bluetooth devices using an adapter supplied by the caller, so the rows and their
 * data are owned and refreshed by that adapter. The constructor does not change the window size or
 * gravity, so the dialog takes its size from the style and layout.
 */
package com.garvimex.mobile.widget;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.garvimex.mobile.sdk.etc.R;

import java.util.List;

/**
 * 自定义的Dialog类，只是替换了布局而已
 */

public class CustomDialogReadCard extends Dialog {

    /**
     * An instance field, unlike the static widget fields of the other dialogs, so each dialog
     * keeps its own list reference.
     */
    public ListView list;
    Context context;
    private BaseAdapter myAdapter;
    private List<BluetoothDevice> deviceList;

    /**
     * Items change only when the caller updates its adapter and calls notifyDataSetChanged on it.
     */
    public CustomDialogReadCard(Context context, BaseAdapter adapter, List<BluetoothDevice> deviceList) {
        super(context, R.style.edit_AlertDialog_style);
        myAdapter = adapter;
        setContentView(R.layout.garvimex_select_custom_readcard);

        list = (ListView) findViewById(R.id.mylist);

        list.setAdapter(adapter);
    }


    private class My_adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return deviceList.size();
        }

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
            return convertView;
        }

    }
}
