/*
 * Feeds traffic records to a sticky-header list. Each row is a TextView showing entry and exit
 * place, time and amount. Each header shows the date and day total of the record at its position.
 * Records meant to share a header must sit next to each other.
 */
package com.garvimex.mobile.etcsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvimex.mobile.etcsdk.entity.RecordResult;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 通行记录：按日期分组，表头为日期与当日合计，条目为入口/出口与金额
 */
public class RecordDetailAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context context;
    private ArrayList<RecordResult> list;
    /**
     * Runs parallel to list, with entry i as the group key of record i, so it must be at least as
     * long as list.
     */
    private String[] groups;

    public RecordDetailAdapter(Context context, ArrayList<RecordResult> list, String[] groups) {
        this.context = context;
        this.list = list;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast to TextView, so it must be one this adapter made.
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        RecordResult item = list.get(position);
        view.setPadding(20, 10, 20, 10);
        view.setText(item.getInputAdd() + " " + item.getInputTime() + "\n" + item.getExitAddr() + " "
                + item.getExTime() + "  " + item.getLastMoney() + "元");
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        RecordResult item = list.get(position);
        view.setPadding(20, 6, 20, 6);
        view.setBackgroundColor(0xFFEEEEEE);
        view.setText(item.getExDate() + "  合计" + item.getSumMoney() + "元");
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        // Only the key's first character counts, so neighbouring rows whose keys start with the
        // same character fall under one header.
        return groups[position].charAt(0);
    }
}
