/*
 * Turns touches on a RecyclerView into item click and long-press callbacks through a gesture
 * detector that only watches events. It also listens for clicks on each attached item view. The
 * shared lastTapTime decides whether an item view's own click repeats a gesture just reported.
 * Taps stamp the time, a long press holds it at Long.MAX_VALUE until the finger lifts, and view
 * clicks within SAME_TAP milliseconds of the stamp are dropped.
 */
package com.garvimex.mobile.MyRecyclerView;

import android.os.SystemClock;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView 条目点击/长按：触摸手势（条目中的输入框也能响应），以及条目视图自身的点击
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private static final long SAME_TAP = 500;
    private final GestureDetectorCompat mGestureDetector;
    private final RecyclerView recyclerView;
    /**
     * Starts one interval in the past, so the first view click is never dropped.
     */
    private long lastTapTime = -SAME_TAP;

    public OnRecyclerItemClickListener(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                RecyclerView.ViewHolder holder = holderAt(e);
                if (holder != null) {
                    lastTapTime = SystemClock.uptimeMillis();
                    onItemClick(holder);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                RecyclerView.ViewHolder holder = holderAt(e);
                if (holder != null) {
                    // MAX_VALUE makes the current time minus lastTapTime negative, which blocks
                    // every view click until the gesture ends.
                    lastTapTime = Long.MAX_VALUE;
                    onLongClick(holder);
                }
            }
        });
        // A click of the item view that no tap or long press just handled (a click made without touch).
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap at 1000 ms stamps 1000, so the touch-driven click at 1020 ms is
                        // dropped, while a keyboard click at 1600 ms reaches onItemClick.
                        if (SystemClock.uptimeMillis() - lastTapTime >= SAME_TAP) {
                            onItemClick(recyclerView.getChildViewHolder(v));
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // A detached view loses the click listener, and the next attach sets it again.
                view.setOnClickListener(null);
            }
        });
    }

    private RecyclerView.ViewHolder holderAt(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        return child == null ? null : recyclerView.getChildViewHolder(child);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        int action = e.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && lastTapTime == Long.MAX_VALUE) {
            // Stamping the release time also drops the click the item view fires right after a
            // long press ends.
            lastTapTime = SystemClock.uptimeMillis();
        }
        // Never intercepting lets child views, input fields included, keep getting the touch
        // stream.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemClick(RecyclerView.ViewHolder holder);

    public abstract void onLongClick(RecyclerView.ViewHolder holder);
}
