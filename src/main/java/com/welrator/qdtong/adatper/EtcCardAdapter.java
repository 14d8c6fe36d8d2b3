/*
 * Binds each bound card to a row that shows its number and its balance converted from hundredths,
 * and attaches a single listener to the row's three buttons.
 */
package com.welrator.qdtong.adatper;

import android.content.Context;
import android.text.TextUtils;

import com.welrator.qdtong.R;
import com.welrator.qdtong.base.CommonAdapter;
import com.welrator.qdtong.base.ViewHolder;
import com.welrator.qdtong.model.EtcBindedCardInfo;
import com.welrator.qdtong.utils.Utils;

import java.util.List;

public class EtcCardAdapter extends CommonAdapter<EtcBindedCardInfo> {

    ViewHolder.OnItemClickListener listener;

    public EtcCardAdapter(Context context, int layoutId, List<EtcBindedCardInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, int position, EtcBindedCardInfo cardInfo) {
        holder.setText(R.id.tv_etc_card_no, "卡号：" + cardInfo.getCardNo());
        // The balance string is parsed as an integer of hundredths; "1234" becomes 12.34 before
        // Utils.formatFloat. An empty value shows "- - -", and non-numeric text throws
        // NumberFormatException.
        holder.setText(R.id.tv_etc_card_balance, "余额：" + (TextUtils.isEmpty(cardInfo.getBalance()) ? "- - -" : Utils.formatFloat(Integer.parseInt(cardInfo.getBalance()) * 0.01)));

        // With no listener set, the three buttons get no click handlers at all.
        if (listener != null) {
            holder.setOnClickListener(position, R.id.tv_etc_card_get_balance, listener);
            holder.setOnClickListener(position, R.id.tv_etc_card_recharge, listener);
            holder.setOnClickListener(position, R.id.tv_etc_card_unbind, listener);
        }
    }

    public void setOnClickListen(ViewHolder.OnItemClickListener listen) {
        this.listener = listen;
    }
}
