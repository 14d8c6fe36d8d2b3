/*
 * Generic base adapter for list and grid views in which every row uses one layout. getView
 * inflates a row only when no recycled view is offered and attaches a ViewHolder as the view's
 * tag. It then passes that holder, the position and the item to the subclass's convert. The
 * ViewHolder caches child views by id, so each findViewById runs once per row view.
 */
package com.cyvonia.app.qingdaopublicouting.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView/GridView通用适配器：每行用同一个布局，子类在convert里绑定数据。
 */
public abstract class AlxListViewCommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public AlxListViewCommonAdapter(Context context, int itemLayoutId, List<T> datas) {
        this.mContext = context;
        this.mItemLayoutId = itemLayoutId;
        this.mDatas = datas;
    }

    /**
     * Replaces the list reference rather than copying it and redraws; later edits to the same list
     * need their own notifyDataSetChanged.
     */
    public void setmDatas(List<T> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before its data arrives.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse; inflating with attachToRoot false
        // keeps the parent's layout params without adding the view to it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Rows built by this method always carry the holder set above.
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, position, getItem(position));
        return convertView;
    }

    /**
     * Runs on every bind, including recycled rows, so it must set every view state rather than
     * only the changed ones; child views are reached through helper.getView.
     */
    public abstract void convert(ViewHolder helper, int position, T item);

    /**
     * 一行的控件缓存，按id查找一次
     */
    public static class ViewHolder {
        private final SparseArray<View> mViews = new SparseArray<View>();
        private final View mConvertView;

        public ViewHolder(View convertView) {
            this.mConvertView = convertView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int viewId) {
            View view = mViews.get(viewId);
            // On a cache miss the row is searched and the result stored; a null result is searched
            // again next time, because get returns null for it too.
            if (view == null) {
                view = mConvertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            // The unchecked cast takes the caller's expected type; a wrong type fails with
            // ClassCastException where the result is used.
            return (V) view;
        }
    }
}
