/*
 * Shows every adapter item as a child of a vertical LinearLayout, rebuilding all children whenever
 * the adapter reports a change, and turns a tap on a child into a selection. The selection is only
 * an index. setSelection stores it and reports it to the listener, getSelectedItem reads it back
 * through the adapter, and fill pulls it back inside the list when the list shrinks.
 */
package wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * 滚轮选择：竖排显示适配器的各项，点中一项即选中它并回调 OnItemSelectedListener
 */
public class WheelView extends TosAdapterView<BaseAdapter> {

    private BaseAdapter adapter;
    /**
     * -1 means nothing is selected; getSelectedItem returns null for any negative value.
     */
    private int selectedPosition = -1;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * Registered only on the current adapter, so its notifyDataSetChanged rebuilds the children;
     * setAdapter moves it from the old adapter to the new one.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    private void fill() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // Keeps the index inside the new list: with 5 items, position 7 becomes 4; with 0 items it
        // becomes -1, meaning nothing selected.
        if (selectedPosition >= adapter.getCount()) {
            selectedPosition = adapter.getCount() - 1;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // Every item view is built fresh, because the convertView passed is always null.
            View item = adapter.getView(i, null, this);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelection(position);
                }
            });
            addView(item);
        }
    }

    public void setSelection(int position) {
        selectedPosition = position;
        if (onItemSelectedListener != null) {
            if (position < 0) {
                onItemSelectedListener.onNothingSelected(this);
            } else {
                // The child index is also passed as the id, since children are added in adapter
                // order.
                onItemSelectedListener.onItemSelected(this, getChildAt(position), position, position);
            }
        }
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public Object getSelectedItem() {
        return adapter == null || selectedPosition < 0 ? null : adapter.getItem(selectedPosition);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }
}
