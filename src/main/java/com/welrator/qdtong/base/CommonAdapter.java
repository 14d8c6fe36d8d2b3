/*
 * Generic RecyclerView adapter that inflates one layout for every row, wraps it in ViewHolder, and
 * hands the row's item to the subclass's convert. An optional item-click listener is attached to
 * each row as it is bound.
 */
package com.welrator.qdtong.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView 通用适配器：一个布局，子类在 convert 里绑定每一项。
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;
    private ViewHolder.OnItemClickListener onItemClickListener;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself, while the parent's
        // layout parameters still apply.
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new ViewHolder(mContext, itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // convert runs before the adapter's listener is attached, so a whole-row click set inside
        // convert is replaced whenever an adapter listener exists.
        convert(holder, position, mDatas.get(position));
        if (onItemClickListener != null) {
            // The listener is attached at bind time, so calling setOnItemClickListen after rows
            // are shown affects only rows bound later.
            holder.setOnClickListener(position, onItemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    public abstract void convert(ViewHolder holder, int position, T t);

    public void setOnItemClickListen(ViewHolder.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
