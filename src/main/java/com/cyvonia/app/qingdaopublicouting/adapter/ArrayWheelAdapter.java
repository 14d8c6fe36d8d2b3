/*
 * Adapts an array to a wheel view, showing each element's toString in a centred TextView.
 * Out-of-range indexes give a blank row, and convertView is reused only when it is already a
 * TextView. Observers are kept in a DataSetObservable.
 */
package com.cyvonia.app.qingdaopublicouting.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组滚轮适配器：每一项显示为一行文字
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private Context context;
	private T[] items;
	private DataSetObservable observable = new DataSetObservable();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Indexes outside 0..length-1 return a blank row instead of throwing; with 3 items, both
		// -1 and 3 go to getEmptyItem.
		if (index < 0 || index >= items.length) {
			return getEmptyItem(convertView, parent);
		}
		TextView text = textView(convertView);
		// A null element shows as empty text.
		text.setText(items[index] == null ? "" : items[index].toString());
		return text;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView text = textView(convertView);
		text.setText("");
		return text;
	}

	private TextView textView(View convertView) {
		// Any view that is not a TextView is dropped and a new one is built; the padding is in
		// pixels and the text size in sp.
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(16);
		text.setPadding(0, 12, 0, 12);
		return text;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
