/*
 * Base list adapter over an untyped list. Count, item and id come from the list, and subclasses
 * supply the row views.
 */
package com.garvimex.mobile.etcsdk.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器父类：数据为 List<Object>，子类实现 getView
 */
public abstract class ParentAdapter extends BaseAdapter {

    protected List<Object> list;

    public ParentAdapter(List<Object> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
