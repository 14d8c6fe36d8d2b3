/*
 * Binds each order to a recharge-history row showing the amount converted from hundredths, a
 * status label, a pay-type icon and the order date. Colours are reset on every bind, so recycled
 * rows do not keep the red used for status "6".
 */
package com.welrator.qdtong.adatper;

import android.content.Context;

import com.welrator.qdtong.R;
import com.welrator.qdtong.base.CommonAdapter;
import com.welrator.qdtong.base.ViewHolder;
import com.welrator.qdtong.model.OrderInfo;
import com.welrator.qdtong.utils.Utils;

import java.util.List;

public class WaitRechargeAdapter extends CommonAdapter<OrderInfo> {
    public WaitRechargeAdapter(Context context, int layoutId, List<OrderInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, int position, OrderInfo orderInfo) {
        // Colours are set black before any branch runs, because views are reused between rows.
        holder.setTextColorRes(R.id.recharge_mount_tv, R.color.textBlack);
        // Divides by 100.0 so that the result is a double; an amount of 1234 becomes 12.34 before
        // Utils.formatFloat.
        holder.setText(R.id.recharge_mount_tv, Utils.formatFloat(orderInfo.getAmount() / 100.0));
        holder.setTextColorRes(R.id.recharge_date_tv, R.color.textBlack);
        if (orderInfo.getStatus().equals("3")) {
            holder.setText(R.id.recharge_date_tv, "充值成功");
            holder.setTextColorRes(R.id.recharge_date_tv, R.color.textBlack);
        } else if (orderInfo.getStatus().equals("2")) {
            holder.setText(R.id.recharge_date_tv, "可疑订单申诉");
            holder.setTextColorRes(R.id.recharge_date_tv, R.color.textBlack);
        } else if (orderInfo.getStatus().equals("6")) {
            holder.setText(R.id.recharge_date_tv, "申诉处理中");
            holder.setTextColorRes(R.id.recharge_date_tv, R.color.card_bg_red_color);
        } else if (orderInfo.getStatus().equals("1") || orderInfo.getStatus().equals("5")) {
            holder.setTextColorRes(R.id.recharge_date_tv, R.color.textBlack);
            holder.setText(R.id.recharge_date_tv, "待充值");
        }

        if(orderInfo.getPayType().equals("1")){  //1:支付宝  2：微信  3：现金
            holder.setImageResource(R.id.item_type_icon,R.mipmap.order_item_alipay);
        }else if(orderInfo.getPayType().equals("2")){
            holder.setImageResource(R.id.item_type_icon,R.mipmap.order_item_wechat_pay);
        }else if(orderInfo.getPayType().equals("3")){
            holder.setImageResource(R.id.item_type_icon,R.mipmap.order_item_cash_pay);
        }
        holder.setTextColorRes(R.id.recharge_status_tv, R.color.textBlack);
        // Drops the last two characters of the order date; a 21-character string keeps its first
        // 19.
        holder.setText(R.id.recharge_status_tv, orderInfo.getOrderDate().substring(0, orderInfo.getOrderDate().length() - 2));
    }
}
