/*
 * Lists payment channels for a WalletPaySelect screen; each row has an icon, a title and an
 * optional subtitle, with a divider under every row except the last. Titles, icons and subtitles
 * come from three parallel lists indexed by position, and the title list alone sets the row count.
 * Rows are recycled through a HolderView tag, so each bind resets the divider and subtitle state.
 */
package com.garvimex.mobile.etcsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvimex.mobile.etcsdk.activity.WalletPaySelect;
import com.garvimex.mobile.sdk.etc.R;

import java.util.ArrayList;

public class PayChannelAdapter extends BaseAdapter {

    private Context thisContext;
    private ArrayList<String> datalistTitle = new ArrayList<String>();
    private ArrayList<String> datablistContent = new ArrayList<String>();
    private ArrayList<Integer> datalistDrawable = new ArrayList<Integer>();
    private static final int VIEW_TYPE_COUNT = 2;
    public static final int INTRODUCEMPOS=10;
    public static final int APPLYMOPS=20;

    /**
     * A null list is ignored and its empty default kept. The screen passed in serves as the
     * context both for inflating rows and for reading the subtitle colour.
     */
    public PayChannelAdapter(ArrayList<String> datalistTitle, ArrayList<Integer> datalistDrawable, ArrayList<String> datablistContent, WalletPaySelect walletPaySelect) {
        if (datalistTitle != null) {
            this.datalistTitle = datalistTitle;
        }
        if (datalistDrawable != null) {
            this.datalistDrawable = datalistDrawable;
        }
        if (datablistContent != null) {
            this.datablistContent = datablistContent;
        }
        this.thisContext = walletPaySelect;

    }

    @Override
    public int getCount() {
        return datalistTitle.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {

            holderView = new HolderView();
            convertView = LayoutInflater.from(thisContext).inflate(R.layout.garvimex_sing_text_leftdrawble, null);
            holderView.imageIco = (ImageView) convertView.findViewById(R.id.image_ico);
            holderView.txt1 = (TextView) convertView.findViewById(R.id.txt_1);

            holderView.viewLine = convertView.findViewById(R.id.view_line);
            holderView.txt2 = (TextView) convertView.findViewById(R.id.txt_2);
            holderView.txtShip = (TextView) convertView.findViewById(R.id.txt_ship);
            convertView.setTag(holderView);

        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Any exception while setting the icon or title is swallowed, for example when the icon
        // list is shorter than the title list. The recycled row then keeps its previous icon and
        // title.
        try {
            holderView.imageIco.setImageResource(datalistDrawable.get(position));
            holderView.txt1.setText(datalistTitle.get(position));
            holderView.txt1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } catch (Exception e) {
        }

        // The divider is reset to visible first because a recycled row may previously have been
        // the last one. With three titles, position 2 hides it while positions 0 and 1 show it.
        holderView.viewLine.setVisibility(View.VISIBLE);
        if (position == datalistTitle.size() - 1) {
            holderView.viewLine.setVisibility(View.INVISIBLE);
        }


        // The subtitle shows only when the content list is non-empty and this row's entry is
        // non-empty; an empty list hides every subtitle. A non-empty content list shorter than the
        // title list throws IndexOutOfBoundsException here, outside the try.
        if (datablistContent.size() > 0 && (datablistContent.get(position).length() > 0)) {
            holderView.txt2.setVisibility(View.VISIBLE);
            holderView.txt2.setTextColor(thisContext.getResources().getColor(R.color.my_color_home_description));
            holderView.txt2.setText(datablistContent.get(position));
        } else {
            holderView.txt2.setVisibility(View.GONE);
        }
        return convertView;
    }

    class HolderView {
        ImageView imageIco;
        TextView txt1, txt2, txt3,txtShip;
        View viewLine;
    }

}
