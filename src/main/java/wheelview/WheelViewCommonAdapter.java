/*
 * Turns a list of strings into centred TextViews, drawing one chosen position in black and the
 * rest in gray. setSelectPosition changes that position and notifies observers, so a WheelView
 * holding this adapter rebuilds all its rows in the new colours.
 */
package wheelview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 滚轮的文字适配器，选中项加深显示
 */
public class WheelViewCommonAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> list;
    /**
     * -1 matches no row, so every row starts gray.
     */
    private int selectPosition = -1;

    public WheelViewCommonAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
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
        // Reuses a TextView when one is passed in; WheelView always passes null, so there a new
        // one is built each time.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 12, 0, 12);
        textView.setText(list.get(position));
        textView.setTextColor(position == selectPosition ? Color.BLACK : Color.GRAY);
        return textView;
    }
}
