/*
 * Builds the main menu grid by giving each position a fixed label and the icon ID from the data
 * list at that position. The list must be in the same order as the labels.
 */
package com.welrator.qdtong.adatper;

import android.content.Context;

import com.welrator.qdtong.R;
import com.welrator.qdtong.base.CommonAdapter;
import com.welrator.qdtong.base.ViewHolder;

import java.util.List;

public class QdMainAdapter extends CommonAdapter<Integer> {

    public QdMainAdapter(Context context, int layoutId, List<Integer> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, int position, Integer iconId) {

        // Only positions 0 to 5 have labels; a seventh or later item is bound with neither text
        // nor image.
        switch (position) {
            case 0:
                holder.setText(R.id.tv_qd_main, "扫码充值");
                holder.setImageResource(R.id.img_qd_main, iconId);
                break;
            case 1:
                holder.setText(R.id.tv_qd_main, "查询余额");
                holder.setImageResource(R.id.img_qd_main, iconId);
                break;
            case 2:
                holder.setText(R.id.tv_qd_main, "电子发票");
                holder.setImageResource(R.id.img_qd_main, iconId);
                break;
            case 3:
                holder.setText(R.id.tv_qd_main, "ETC充值");
                holder.setImageResource(R.id.img_qd_main, iconId);
                break;
            case 4:
                holder.setText(R.id.tv_qd_main, "NFC查询");
                holder.setImageResource(R.id.img_qd_main, iconId);
                break;
            case 5:
                holder.setText(R.id.tv_qd_main, "充值记录");
                holder.setImageResource(R.id.img_qd_main, iconId);
                break;
        }


    }
}
