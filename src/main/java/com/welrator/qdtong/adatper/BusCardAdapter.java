/*
 * Binds each ElectronicCardInfo to a card row, filling the background, two buttons and the unbind
 * button with the card's colour, and showing the formatted number, the bind date and the name. All
 * three buttons report to one shared listener, together with the row position.
 */
package com.welrator.qdtong.adatper;

import android.content.Context;
import android.text.TextUtils;

import com.welrator.qdtong.R;
import com.welrator.qdtong.base.CommonAdapter;
import com.welrator.qdtong.base.ViewHolder;
import com.welrator.qdtong.model.ElectronicCardInfo;
import com.welrator.qdtong.utils.Utils;

import java.util.List;

public class BusCardAdapter extends CommonAdapter<ElectronicCardInfo> {

    /**
     * Set through setOnClickListen and read when a row is bound, so it has to be set before the
     * list is shown; it is passed on even when null.
     */
    ViewHolder.OnItemClickListener listener;

    public BusCardAdapter(Context context, int layoutId, List<ElectronicCardInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, int position, ElectronicCardInfo cardInfo) {
        holder.setBackgroundColor(R.id.ll_card_color, cardInfo.getCardColor());
        holder.setBackgroundColor(R.id.btn_card_check, cardInfo.getCardColor());
        holder.setBackgroundColor(R.id.btn_card_drawer, cardInfo.getCardColor());
        holder.setBackgroundColor(R.id.btn_card_unbind, cardInfo.getCardColor());
        // Drops the first four characters of the card id before Utils.getCardNo formats the rest,
        // so an id shorter than four characters throws.
        holder.setText(R.id.tv_card_id, "卡号：" + Utils.getCardNo(cardInfo.getCardid().substring(4)));
        // Shows only the text before the first space of the create time.
        holder.setText(R.id.tv_card_bind_time, cardInfo.getCreateTime().split(" ")[0]);
        holder.setText(R.id.tv_card_name, "名称：" + (TextUtils.isEmpty(cardInfo.getCardName()) ? "" : cardInfo.getCardName()));
        holder.setOnClickListener(position, R.id.btn_card_check, listener);
        holder.setOnClickListener(position, R.id.btn_card_drawer, listener);
        holder.setOnClickListener(position, R.id.btn_card_unbind, listener);
    }

    public void setOnClickListen(ViewHolder.OnItemClickListener listen) {
        this.listener = listen;
    }
}
