/*
 * Gathers details about the host app and device and passes them, with the caller's appKey, phone
 * and user, to an activity in another package. iniManEtc collects the package name, a Wi-Fi MAC
 * address or a substitute, and MD5 digests of the app's signing certificates. It puts these in
 * Intent extras and starts the explicit component; if that app is missing, the failure is only
 * logged. getSignature uses getRawSignature and getPkgName, so every lookup refers to the calling
 * app's own package.
 */
package com.garvimex.mobile.etcsdk.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.tencent.mm.openapi.MD5;

public class GarvimexUtils {
	/**
	 * Created lazily by getInstance with the same double-checked locking.
	 */
	public static GarvimexUtils GarviMexEtc;

	public static GarvimexUtils getInstance() {

		if (GarviMexEtc == null) {
			synchronized (GarvimexUtils.class) {
				if (GarviMexEtc == null)
					GarviMexEtc = new GarvimexUtils();
			}
		}
		return GarviMexEtc;
	}

	public void iniManEtc(Context act, String appKey, String phone, String user) {

		Intent garvimex = new Intent();
		ComponentName etcHome = new ComponentName(
				"com.android.garvimex.sdk.etc",
				"com.android.garvimex.sdk.etc.EtcTranferHomeActivity");
		String pkg = getPkgName(act);
		String mac = getLocalMacAddressFromWifiInfo(act);
		String sign = getSignature(act);
		garvimex.putExtra("appKey", appKey);
		garvimex.putExtra("user", user);
		garvimex.putExtra("packageName", pkg);
		garvimex.putExtra("phone", phone);
		garvimex.putExtra("unicode", mac);
		garvimex.putExtra("signInfo", sign);
		garvimex.putExtra("position", 0);
		garvimex.setComponent(etcHome);

		Log.i("garvimex", "appKey:"+appKey+" packageName:"+pkg+" signInfo:"+sign);
		// ActivityNotFoundException means the target package or activity is not installed; it is
		// logged, so the caller continues without an error.
		try {
			act.startActivity(garvimex);
		} catch (ActivityNotFoundException e) {
			Log.e("garvimex", "EtcTranferHomeActivity not found", e);
		}
	}

	/**
	 * Appends the MD5 digest string of each signing certificate in order with no separator; no
	 * readable signatures gives an empty string.
	 */
	public String getSignature(Context context) {
		StringBuilder signs = new StringBuilder();
		Signature[] sign = getRawSignature(context, getPkgName(context));
		if (sign == null || sign.length == 0) {
			return "";
		}
		for (Signature s : sign) {

				signs.append(MD5.getMessageDigest((s.toByteArray())));

		}
		Log.i("garvimex", signs.toString());
		return signs.toString();
	}

	/**
	 * Returns null for an unknown package after printing the stack trace, so callers must check
	 * for null as getSignature does.
	 */
	public Signature[] getRawSignature(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) { // 判断包名是否存在
			e.printStackTrace();
		}
		if (packageInfo == null) {
			System.out.println("err");
			return null;
		}
		return packageInfo.signatures; // 得到相应应用的signature
	}

	//getPkg
	public String getPkgName(Context context) {
		return context.getPackageName();

	}
	public  String getLocalMacAddressFromWifiInfo(Context context){
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String macAddress = info.getMacAddress();
			// An empty MAC is replaced by the current time in milliseconds, so it changes per
			// call; a null MAC is returned unchanged.
			if("".equals(macAddress)){
				macAddress = ""+System.currentTimeMillis();
			}
			return macAddress;
		} catch (Exception e) {
			return "1234567890";
		}

	}
}
