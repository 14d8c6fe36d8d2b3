/*
 * Abstract LinearLayout base that binds a view to an adapter of type T and declares the selection
 * callbacks; subclasses own the adapter and decide when the listener fires.
 */
package wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * 带选中项的适配器视图基类
 */
public abstract class TosAdapterView<T extends Adapter> extends LinearLayout {

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    /**
     * WheelView calls onNothingSelected when setSelection gets a negative position, and
     * onItemSelected for any other position.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }
}
