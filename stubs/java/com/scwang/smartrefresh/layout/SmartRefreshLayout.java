package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Stand-in for SmartRefreshLayout 1.x (not on Maven Central): a vertical container for one list.
 * Loading more starts when the list is scrolled to its end (or, with
 * setEnableLoadMoreWhenContentNotFull, when the list does not fill the screen and is touched);
 * finishLoadMore ends it. The refresh header is not drawn.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private boolean enableLoadMore = true;
    private boolean loadMoreWhenNotFull;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (!recyclerView.canScrollVertically(1) && (dy > 0 || loadMoreWhenNotFull)) {
                        loadMore();
                    }
                }
            });
        }
    }

    /** Starts loading more, as a pull at the end of the list does. */
    public void loadMore() {
        if (enableLoadMore && !loading && onLoadMoreListener != null) {
            loading = true;
            onLoadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /**
     * Ignored here, so pull-to-refresh is never offered, while the library turns it on or off with
     * this call.
     */
    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        loadMoreWhenNotFull = enabled;
        return this;
    }

    /**
     * The rate is ignored here; in the library it sets how far the footer must be pulled, relative
     * to its height, before loading more starts.
     */
    @Override
    public RefreshLayout setFooterTriggerRate(float rate) {
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }
}
