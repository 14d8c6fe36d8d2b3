/*
 * Shows a popup for one order with its amount, its date and two actions, top-up and refund. Each
 * action dismisses the popup and then passes the same order to the matching listener given to the
 * constructor. The close icon only dismisses it.
 */
package com.welrator.qdtong.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrator.qdtong.R;
import com.welrator.qdtong.model.OrderInfo;
import com.welrator.qdtong.utils.Utils;

public class TopingCheoseView extends PopupWindow {
	private Context mContext;
	private ImageView mClosePopBtn;
	private View view;
	private TextView topDate;
	private TextView topSum;
	private TextView topingTv;
	private TextView refundingTv;
	/**
	 * The order shown in the popup and handed back to whichever action listener is triggered.
	 */
	private OrderInfo order;
	/**
	 * Each instance keeps its own listeners, so a popup's clicks reach the listeners it was
	 * created with.
	 */
	public onRefundSubmitListener refundSubmit;
	public ontopupSubmitListener topupSubmit;

	public TopingCheoseView(Context context, onRefundSubmitListener refundSubmit, ontopupSubmitListener topupSubmit, OrderInfo order) {
		this.mContext = context;
		this.refundSubmit = refundSubmit;
		this.topupSubmit = topupSubmit;
		this.order = order;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.popup_toping_chose, null);
		 topSum = (TextView) view.findViewById(R.id.top_sum_tv);
		 topDate = (TextView) view.findViewById(R.id.top_date_tv);
		 topingTv = (TextView) view.findViewById(R.id.toping_tv);
		refundingTv = (TextView) view.findViewById(R.id.refunding_tv);
		mClosePopBtn = (ImageView) view.findViewById(R.id.close_open_blue_icon);
		// The amount is divided by 100 before formatting, so 12345 is passed to formatFloat as
		// 123.45 and shown after a currency sign.
		topSum.setText("￥ "+Utils.formatFloat(order.getAmount()/100.00));
		if (!TextUtils.isEmpty(order.getOrderDate())) {
			 // Drops the last two characters of a non-empty order date; a null or empty date
			 // leaves the text as the layout defines it.
			 topDate.setText(order.getOrderDate().substring(0, order.getOrderDate().length() - 2));
		}
		mClosePopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		topingTv.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Dismisses first, then hands the order to the top-up listener.
				topupSubmit.topup(order);
			}
		});
		refundingTv.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Dismisses first, then hands the same order to the refund listener.
				refundSubmit.refund(order);
			}
		});

		setContentView(view);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x53000000);
		setBackgroundDrawable(dw);
	}

	public interface onRefundSubmitListener {
		public void refund(OrderInfo order);
	}

	public interface ontopupSubmitListener{
		public void topup(OrderInfo order);
	}
}
