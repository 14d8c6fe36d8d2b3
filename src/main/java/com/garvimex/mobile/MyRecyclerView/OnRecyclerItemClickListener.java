package com.garvimex.mobile.MyRecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView 条目点击/长按：每个条目视图加入时设置点击与长按
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public OnRecyclerItemClickListener(final RecyclerView recyclerView) {
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(recyclerView.getChildViewHolder(v));
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        OnRecyclerItemClickListener.this.onLongClick(recyclerView.getChildViewHolder(v));
                        return true;
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
                view.setOnLongClickListener(null);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemClick(RecyclerView.ViewHolder holder);

    public abstract void onLongClick(RecyclerView.ViewHolder holder);
}
