/*
 * Defines what a wheel view asks of its data source: an item count, a view for each index, a view
 * for an empty slot, and registration of change observers.
 */
package com.cyvonia.app.qingdaopublicouting.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);
    void unregisterDataSetObserver(DataSetObserver observer);
}
