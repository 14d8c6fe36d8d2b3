/*
 * Static helpers for logging, toasts and order-state display. The three state methods share the
 * same lowercase state keys: orderState gives the label, orderStateColor a color resource id, and
 * stateOrderContent an HTML sentence. stateOrderContent falls back to orderState for states it
 * does not handle itself.
 */
package com.garvimex.mobile.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.garvimex.mobile.sdk.etc.R;

/**
 * 公共方法：日志、提示、订单状态的文字与颜色
 */
public class Common {

	private static final String TAG = "garvimex";

	public static void printLog(String msg) {
		// Concatenation turns a null msg into the text "null".
		Log.i(TAG, "" + msg);
	}

	public static void showToast(Context context, String msg) {
		// Null or empty text is dropped silently, so a failure with no errMsg shows nothing.
		if (context == null || msg == null || "".equals(msg)) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 订单状态文字
	 */
	public static String orderState(String state) {
		if ("pending".equals(state)) {
			return "待支付";
		} else if ("payed".equals(state)) {
			return "已支付";
		} else if ("canceled".equals(state)) {
			return "已取消";
		} else if ("paying".equals(state)) {
			return "支付中";
		} else if ("success".equals(state)) {
			return "交易成功";
		} else if ("drawback".equals(state)) {
			return "已退款";
		} else if ("failed".equals(state)) {
			return "交易失败";
		} else if ("closed".equals(state)) {
			return "已关闭";
		} else if ("payfail".equals(state)) {
			return "支付失败";
		}
		return "";
	}

	/**
	 * 订单状态颜色（颜色资源id）
	 */
	public static int orderStateColor(String state) {
		if ("pending".equals(state) || "paying".equals(state)) {
			return R.color.holo_orange_light;
		} else if ("payed".equals(state) || "success".equals(state)) {
			return R.color.holo_green_light;
		} else if ("drawback".equals(state)) {
			return R.color.holo_blue_light;
		} else if ("failed".equals(state) || "payfail".equals(state)) {
			return R.color.holo_red_light;
		}
		// States not listed above, including "canceled" and "closed", get this default.
		return R.color.my_color_home_description;
	}

	/**
	 * 订单详情中的状态说明（html）
	 */
	public static String stateOrderContent(String state, String writeText) {
		if ("pending".equals(state)) {
			return "订单<font color='#ff8800'>待支付</font>，请尽快完成支付";
		} else if ("payed".equals(state)) {
			// writeText goes into the HTML as is, so any markup it contains is rendered.
			return "订单已支付，<font color='#ff8800'>" + writeText + "</font>";
		} else if ("success".equals(state)) {
			return "订单已完成，" + writeText;
		} else if ("canceled".equals(state)) {
			return "订单已取消";
		}
		// For example, "failed" gives the plain label from orderState, and an unknown state gives
		// "".
		return orderState(state);
	}
}
