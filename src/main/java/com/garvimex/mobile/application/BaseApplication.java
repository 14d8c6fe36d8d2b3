/*
 * Holds process-wide state as public static fields rather than instance data, so every activity
 * reads and writes the same login flag, user and partner details, shared phone number, HTTP client
 * and card reader handles. Nothing here initialises the null fields such as mContext, mReader or
 * obuMan; they stay null until other code assigns them.
 */
package com.garvimex.mobile.application;

import android.content.Context;

import com.acs.smartcard.Reader;
import com.android.recharge.ObuInterface;
import com.garvimex.mobile.entiy.MyInfoObj;
import com.garvimex.mobile.entiy.ObjETC;
import com.garvimex.mobile.lib.BitmapUtils;
import com.garvimex.mobile.lib.bitmap.BitmapDisplayConfig;
import com.garvimex.mobile.lib.http.RequestParams;
import com.garvimex.mobile.utils.SharePreferenceUtils;
import com.rabit.util.http.AsyncHttpClient;
import com.taltetra.command.TalteTraCmd;

import etc.obu.service.OBUManager;

public class BaseApplication {
	public static  boolean is_Login = false;
	public static  final boolean HASSHARE = true;
	private  static  final int TIME_OUT_LIMIT = 30000;
	public static int TIMEOUT = 30000;
	private static final String TAG = "garvimex";

	public static  Context mContext;
	public static  int cardNum;

	public static  String signKey = "";
	public static  BitmapUtils bitmapUtils;
	public static  BaseApplication instance;
	public static  BitmapDisplayConfig bitmapDisplayoptions;
	public static  String userHeadPic = "";
	public static  final String APP_TYPE = "3";
	public static final int MSG_SET_ALIAS = 1001; 
	public static  final int MSG_SET_TAGS = 1002; 
	private static final int MSG_SET_FAIL = 6002; 
	
	public static  TalteTraCmd mPosCmd;
	public static Reader mReader;
	public static String newVersionName = "";
	public static int newVersionCode;

	public static int ScreenHeight;
	public static int ScreenWidth;
	
	
	public static String partner_id = "";
	public static String partner_name = "";

	public static String log_partner_id = "";
	public static final boolean HASETC = true;
	
	/**
	 * A single RequestParams and AsyncHttpClient are created when the class loads and shared by
	 * all callers, so changes made to params are seen everywhere.
	 */
	public  static  RequestParams params = new RequestParams();
	public static  AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	/**
	 * MyWebView appends this as a phone parameter when it is non-empty and resets it to empty when
	 * its back key leaves the page.
	 */
	public static String sharePhone = "";
	/**
	 * Both objects exist from class load, so readers never see null unless code reassigns them.
	 */
	public static MyInfoObj myinfoobj = new MyInfoObj();
	public static ObjETC defaultEtc = new ObjETC();
	public static ObuInterface mObuInterface;
	public static OBUManager obuMan;
	public static  SharePreferenceUtils sharePreferenceUtils;
	public static String userId = "";
	public static String userName = "";
	public static final String orgChildId = "010174";
	public static final String updateAppKey= "YOUR_UPDATE_APP_KEY";
}
