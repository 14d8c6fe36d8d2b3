/*
 * Row holder that looks up each child view by id once and caches it in a SparseArray. Its setters
 * return this, so a binding can be chained, as in holder.setText(...).setVisible(...). The click
 * helpers capture the position given to them and forward clicks to OnItemClickListener.
 */
package com.welrator.qdtong.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用 ViewHolder：按 id 缓存子 View，并提供常用的设置方法。
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * A child view cache keyed by view id; an id missing from the layout caches null and is looked
     * up again on the next call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final Context mContext;
    private final View mConvertView;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so a wrong target type, such as setText on an ImageView id, fails
        // with ClassCastException at the caller's assignment.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public ViewHolder setText(int viewId, String text) {
        // An id missing from the row layout gives null here, and setText then throws
        // NullPointerException.
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /** 颜色值不带 #，如 "3F8CFF" */
    public ViewHolder setBackgroundColor(int viewId, String color) {
        // Color.parseColor takes RRGGBB or AARRGGBB after the '#', so "3F8CFF" is opaque; any
        // other text throws IllegalArgumentException.
        getView(viewId).setBackgroundColor(Color.parseColor("#" + color));
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView tv = getView(viewId);
        // The resource id is resolved to a color value through the holder's context resources.
        tv.setTextColor(mContext.getResources().getColor(colorRes));
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // Hidden views use GONE, so they take no layout space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setChecked(int viewId, boolean checked) {
        CompoundButton view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    /** 整项点击 */
    public ViewHolder setOnClickListener(final int position, final OnItemClickListener listener) {
        // Replaces any earlier whole-row listener and reports the row view and the captured
        // position.
        mConvertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });
        return this;
    }

    /** 子 View 点击，回调里的 View 是被点的子 View */
    public ViewHolder setOnClickListener(final int position, int viewId, final OnItemClickListener listener) {
        getView(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the child click do nothing.
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
