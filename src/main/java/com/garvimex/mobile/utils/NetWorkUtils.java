/*
 * Classifies the device's mobile data connection as 2G, 3G or 4G, and turns the SIM operator code
 * into a small integer. Callers get the shared instance through getInstance. getNetworkClass reads
 * the subtype of the mobile NetworkInfo and maps it through a switch, and showNetInfoShip uses
 * that class to decide whether to warn the user with a toast. getOperatorName is separate and asks
 * TelephonyManager directly. The lazily created instance is the only state.
 */
package com.garvimex.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络工具类
 */
public class NetWorkUtils {

	/**
	 * Network class codes returned by getNetworkClass; 1 is the fallback for any subtype the
	 * switch does not list.
	 */
	private static final int NETWORK_CLASS_2_G = 2;

	private static final int NETWORK_CLASS_3_G = 3;

	private static final int NETWORK_CLASS_4_G = 4;

	/**
	 * Operator codes returned by getOperatorName; 0 means the SIM operator string matched none of
	 * the listed codes.
	 */
	private static final int CTCC = 1;

	private static final int CUCC = 2;

	private static final int CMCC = 3;

	public static NetWorkUtils netWorkUtils;

	private NetWorkUtils() {
	}

	/**
	 * Creates the shared instance on the first call, checking for null before and after taking the
	 * lock so that later calls skip locking.
	 */
	public static NetWorkUtils getInstance() {
		if (netWorkUtils == null) {
			synchronized (ToastManager.class) {
				if (netWorkUtils == null) {
					netWorkUtils = new NetWorkUtils();
				}
			}
		}
		return netWorkUtils;
	}

	/**
	 * Returns the NetworkInfo for the mobile type, which may be null; getNetworkClass handles that
	 * case.
	 */
	private NetworkInfo getNetWorkInfo(Context c) {
		ConnectivityManager connMgr = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * Only a 2G class shows the toast; 3G, 4G and the unknown value 1 show nothing.
	 */
	public void showNetInfoShip(Activity activity, String no) {

		int type = getNetworkClass(activity);
		if (type == NETWORK_CLASS_2_G) {
			Common.showToast(activity,
					"您正在使用2G网络，存在充值/写卡失败的风险。请更换3G/4G/WIFI网络环境进行充值/写卡");

		}
	}

	public int getNetworkClass(Context c) {
		// A device without a mobile NetworkInfo is treated as an unknown subtype.
		NetworkInfo mobNetInfo = getNetWorkInfo(c);
		// 未知网络类型
		int netType = 1;
		int subType = mobNetInfo != null ? mobNetInfo.getSubtype()
				: TelephonyManager.NETWORK_TYPE_UNKNOWN;
		// Example: an LTE subtype gives 4, HSPA gives 3, EDGE gives 2; any subtype not listed,
		// including NETWORK_TYPE_UNKNOWN, leaves netType at 1.
		switch (subType) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			netType = NETWORK_CLASS_2_G;
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			netType = NETWORK_CLASS_2_G;
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			netType = NETWORK_CLASS_2_G;
			break;

		case TelephonyManager.NETWORK_TYPE_EHRPD:
			netType = NETWORK_CLASS_3_G;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			netType = NETWORK_CLASS_3_G;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			netType = NETWORK_CLASS_3_G;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			netType = NETWORK_CLASS_3_G;
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			netType = NETWORK_CLASS_2_G;
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			netType = NETWORK_CLASS_3_G;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			netType = NETWORK_CLASS_3_G;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			netType = NETWORK_CLASS_3_G;
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			netType = NETWORK_CLASS_3_G;
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			netType = NETWORK_CLASS_2_G;
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			netType = NETWORK_CLASS_4_G;
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			netType = NETWORK_CLASS_3_G;
			break;
		}

		return netType;
	}

	public int getOperatorName(Context c) {
		TelephonyManager telephonyManager = (TelephonyManager) c
				.getSystemService(c.TELEPHONY_SERVICE);

		// Each listed operator string maps to one constant, and two different strings map to the
		// same constant; for example "46001" returns 2.
		String simOpe = telephonyManager.getSimOperator();
		if (simOpe != null) {
			if (simOpe.equals("46000") || simOpe.equals("46002")) {
				return CMCC;// "中国移动";
			} else if (simOpe.equals("46001")) {
				return CUCC;// "中国联通";
			} else if (simOpe.equals("46003")) {
				return CTCC;// "中国电信";
			}
		}
		// Reached when the operator string is null or matches none of the four listed codes.
		return 0;// "未知";
	}

}
