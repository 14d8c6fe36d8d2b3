/*
 * Shows each invoice history item's total amount, generation time and code, exactly as they are
 * stored.
 */
package com.welrator.qdtong.adatper;

import android.content.Context;

import com.welrator.qdtong.R;
import com.welrator.qdtong.base.CommonAdapter;
import com.welrator.qdtong.base.ViewHolder;
import com.welrator.qdtong.model.TicketHistoryItemInfo;

import java.util.List;

/**
 *  发票历史记录显示  列表适配器
 *
 */
public class TicketHistoryAdapter extends CommonAdapter<TicketHistoryItemInfo> {
    public TicketHistoryAdapter(Context context, int layoutId, List<TicketHistoryItemInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, int position, TicketHistoryItemInfo mTickeHistoryItemInfo) {

        // Values are set exactly as returned by the model, with no formatting of amount or time.
        holder.setText(R.id.tv_item_ticket_history_amount,mTickeHistoryItemInfo.getTotalAmount());
        holder.setText(R.id.tv_item_ticket_history_time,mTickeHistoryItemInfo.getGenerateTime());
        holder.setText(R.id.tv_item_ticket_history_code, mTickeHistoryItemInfo.getCode());

    }
}
