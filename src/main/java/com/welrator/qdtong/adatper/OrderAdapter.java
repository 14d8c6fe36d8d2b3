/*
 * Binds each recharge order to a row showing its amount converted from hundredths, its date, an
 * optional MAC code, a label for its status and a fixed icon. A tap anywhere on the row goes to
 * the listener, together with the position.
 */
package com.welrator.qdtong.adatper;

import android.content.Context;
import android.text.TextUtils;

import com.welrator.qdtong.R;
import com.welrator.qdtong.base.CommonAdapter;
import com.welrator.qdtong.base.ViewHolder;
import com.welrator.qdtong.model.OrderInfo;
import com.welrator.qdtong.utils.Utils;

import java.util.List;

public class OrderAdapter extends CommonAdapter<OrderInfo> {

    ViewHolder.OnItemClickListener listener;

    public OrderAdapter(Context context, int layoutId, List<OrderInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, int position, OrderInfo orderInfo) {

        if (orderInfo != null) {

            // The amount in hundredths is multiplied by "0.01" through the string-based
            // Utils.multiply.
            holder.setText(R.id.order_sum, "￥" + String.format(Utils.multiply(orderInfo.getAmount() + "", "0.01")));
            // Shows the first 19 characters of the order date, so the date must be at least that
            // long.
            holder.setText(R.id.coband_pay_date, orderInfo.getOrderDate().substring(0, 19));

            String orderType = orderInfo.getOrderType();
            // The MAC code is shown only for order type "2" when the code is non-empty; in every
            // other case the view is hidden, so a recycled row cannot keep an old code.
            if (!TextUtils.isEmpty(orderType) && "2".equals(orderType) && !TextUtils.isEmpty(orderInfo.getMacCode())) {
                holder.setVisible(R.id.mac_code_tv, true);
                holder.setText(R.id.mac_code_tv, orderInfo.getMacCode());
            } else {
                holder.setVisible(R.id.mac_code_tv, false);
            }

            // Status "1" through "6" each set a label; any other status sets no text.
            switch (orderInfo.getStatus()) {
                case "1":
                    holder.setText(R.id.coband_pay_status, "待充值");
                    break;
                case "2":
                    holder.setText(R.id.coband_pay_status, "可疑订单");
                    break;
                case "3":
                    holder.setText(R.id.coband_pay_status, "充值成功");
                    break;
                case "4":
                    holder.setText(R.id.coband_pay_status, "已退款");
                    break;
                case "5":
                    holder.setText(R.id.coband_pay_status, "待确认");
                    break;
                case "6":
                    holder.setText(R.id.coband_pay_status, "申诉处理中");
                    break;
            }

            // Every order gets the same icon, whatever its type or pay type.
            holder.setImageDrawable(R.id.aidu_sum_pay_type, mContext.getResources().getDrawable(R.mipmap.code_trade_icon));

            holder.setOnClickListener(position, R.id.rl_order_item, listener);
        }

    }

    public void setOnClickListen(ViewHolder.OnItemClickListener listen) {
        this.listener = listen;
    }


}
