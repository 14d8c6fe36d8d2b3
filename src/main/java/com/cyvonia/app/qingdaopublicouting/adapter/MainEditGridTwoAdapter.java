/*
 * Builds grid cells from a list of maps using the main_edit_grid_bottom_adapter_two layout, each
 * cell showing the "image" resource as its icon and the "text" value as its label. An optional
 * list of strings, indexed by the same position as the items, sets the badge background to duihao
 * for "y" and to edit_jiahao for any other value. The badge is made visible in both cases. Rows
 * are recycled through a ViewHolder kept in the view tag.
 */
package com.cyvonia.app.qingdaopublicouting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;

import java.util.List;
import java.util.Map;

public class MainEditGridTwoAdapter extends BaseAdapter {
    public static final String TAG = "MainEditGridAdapter";
    LayoutInflater inflater;
    private Context context;
    private List<Map<String, Object>> listitem;
    private List<String> vOrg;

    public MainEditGridTwoAdapter(Context context, List<Map<String, Object>> listitem,
                               List<String> vOrg) {
        this.context = context;
        this.listitem = listitem;
        inflater = LayoutInflater.from(context);
        this.vOrg = vOrg;
    }

    public int getCount() {
        return listitem.size();
    }

    public Object getItem(int position) {
        return listitem.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MainEditGridTwoAdapter.ViewHolder holder = null;
        // Only a freshly inflated cell pays for the child lookups; reuse reads them back from the
        // tag.
        if(convertView == null) {
            holder = new MainEditGridTwoAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.main_edit_grid_bottom_adapter_two, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.main_grid_image);
            holder.textView = (TextView) convertView.findViewById(R.id.main_grid_text);
            holder.edit_jiahao = (ImageView) convertView.findViewById(R.id.main_grid_jiahao_image);
            convertView.setTag(holder);
        } else {
            holder = (MainEditGridTwoAdapter.ViewHolder) convertView.getTag();
        }

        // A null list leaves badges untouched. Otherwise the list must be at least as long as the
        // items and hold no nulls, or get or equals throws.
        if (vOrg!=null) {
            if(vOrg.get(position).equals("y")){
                holder.edit_jiahao.setVisibility(View.VISIBLE);
                holder.edit_jiahao.setBackgroundResource(R.drawable.duihao);
            }else{
                holder.edit_jiahao.setVisibility(View.VISIBLE);
                holder.edit_jiahao.setBackgroundResource(R.drawable.edit_jiahao);
            }
        }

        Map<String, Object> data = listitem.get(position);
        // The cast requires a non-null Integer under "image".
        holder.imageView.setImageResource((Integer) data.get("image"));
        holder.textView.setText(data.get("text") + "");

        return convertView;
    }

    public static class ViewHolder {
        ImageView imageView;
        TextView textView;
        ImageView edit_jiahao;
    }
}
