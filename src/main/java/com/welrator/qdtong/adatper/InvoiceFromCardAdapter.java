/*
 * Binds each transaction that can be invoiced to a row with its formatted time, its type and
 * amount, and a checkbox that mirrors the item's checked flag.
 */
package com.welrator.qdtong.adatper;

import android.content.Context;

import com.welrator.qdtong.R;
import com.welrator.qdtong.base.CommonAdapter;
import com.welrator.qdtong.base.ViewHolder;
import com.welrator.qdtong.model.CanInvoiceItemInfo;

import java.util.List;

/**
 * 可开票交易列表适配器
 */
public class InvoiceFromCardAdapter extends CommonAdapter<CanInvoiceItemInfo> {

    ViewHolder.OnItemClickListener listener;

    public InvoiceFromCardAdapter(Context mContext, int layoutId, List<CanInvoiceItemInfo> mDatas) {
        super(mContext, layoutId, mDatas);
    }

    @Override
    public void convert(ViewHolder holder, int position, CanInvoiceItemInfo cardbean) {

        // txnTime needs at least 14 characters, which are split into a date and a time;
        // "12345678901234" is shown as "1234-56-78 90:12:34".
        holder.setText(R.id.tv_time, cardbean.getTxnTime().substring(0, 4) + "-" + cardbean.getTxnTime().substring(4, 6) + "-" + cardbean.getTxnTime().substring(6, 8) + " " + cardbean.getTxnTime().substring(8, 10) + ":" + cardbean.getTxnTime().substring(10, 12) + ":" + cardbean.getTxnTime().substring(12, 14));
        // Type and amount are joined with no separator.
        holder.setText(R.id.tv_pay_type_money_num, cardbean.getTxnType() + cardbean.getTxnAmt());

        // The checkbox is set from the model each time, so its state follows isChecked rather than
        // the recycled view.
        holder.setChecked(R.id.checkbox_invoice_money_select, cardbean.isChecked());
        if (listener != null) {
            holder.setOnClickListener(position, R.id.checkbox_invoice_money_select, listener);
        }

    }

    public void setOnClickListen(ViewHolder.OnItemClickListener listen) {
        this.listener = listen;
    }
}
