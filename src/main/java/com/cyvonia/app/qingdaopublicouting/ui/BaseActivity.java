/*
 * Supplies shared infrastructure for the app's screens: onCreate registers each activity with
 * AppManager and installs a custom action bar, and the header setters below depend on the views it
 * finds. Network calls go through executeRequestPost and executeRequestGet, which queue Volley
 * string requests on the shared VolleySingle queue. Replies go to the overridable
 * onHandleResponsePost and onHandleResponse hooks, while the loading dialog and pull-to-refresh
 * state are closed. Map helpers work on the mAMap and latLonPoint fields, which a subclass must
 * assign before calling them. The rest are fixed option lists, popup pickers that write the chosen
 * row into a TextView and record its index in clickPsition, dialog builders, result-returning
 * finish helpers and small view utilities.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.PopupWindowAdapter;
import com.cyvonia.app.qingdaopublicouting.bean.MainInfo;
import com.cyvonia.app.qingdaopublicouting.bean.User;
import com.cyvonia.app.qingdaopublicouting.custom.PullToRefreshView;
import com.cyvonia.app.qingdaopublicouting.dateselection.DPMode;
import com.cyvonia.app.qingdaopublicouting.dateselection.CyvoNiaDatePicker;
import com.cyvonia.app.qingdaopublicouting.fragment.BaseFragment;
import com.cyvonia.app.qingdaopublicouting.utils.AppManager;
import com.cyvonia.app.qingdaopublicouting.utils.CustomDialog;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.N;
import com.cyvonia.app.qingdaopublicouting.utils.S;
import com.cyvonia.app.qingdaopublicouting.utils.Sleep;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.cyvonia.app.qingdaopublicouting.utils.VolleySingle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must supply onClick, onNetRequest and initView, and may override the two response
 * hooks to receive network replies.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	// BaseActivity tag
	public static final String TAG = "BaseActivity";

	public static final String LOCATION = "LOCATION";
	// 请求服务器超时时间
	protected static final int REQUEST_TIMEOUT = 3000;

	@Override
	public abstract void onClick(View view);

	public static final int ONE_THOUSAND = 1000;
	public static final int TWENTY = 20;
	public static final int FIVE = 5;

	/**
	 * The requested permission is CALL_PHONE only.
	 */
	private  static String[] PERMISSIONS_CALL_PHONE = {
			Manifest.permission.CALL_PHONE,
	};
	/**
	 * Request code that the permission result callback receives for the CALL_PHONE request made in
	 * callPhone.
	 */
	private  static final int REQUEST_CALL_PHONE = 1;

	/**
	 * 加载对话框
	 */
	protected Dialog progressDialog;

	/*
	 * 弹出框
	 */
	protected PopupWindow pw;
	public JSONObject jsonObject;
	/**
	 * 定义一个RequestQueue对象
	 */
	protected RequestQueue mQueue;
	/**
	 * Refreshed by getLoginState each time it runs.
	 */
	protected User user;
	public static final int INTERVAL = 5;

	public TextView tv_actionbar_title; // title
	public Button btn_actionbar_right; // right
	public Button btn_actionbar_back; // back
	public Button btn_actionbar_right_caidan_drawable; // right caidan image
	public ImageView btn_actionbar_right_drawable; // right image
	public ImageView btn_actionbar_left_drawable; // left image
	// 自定义Actionbar
	protected ActionBar actionBar;
	private ProgressDialog pd;

	/**
	 * Field initializers run in declaration order at construction, so time holds the construction
	 * day as yyyy-MM-dd and is not updated while the activity lives.
	 */
	public SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	public Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
	public String time = formatter.format(curDate);
	
	private int loginCount;
	/**
	 *登陆判断标志
	 */
	private boolean isLogout = true;
	
	private int states = 3;
	
	/**
	 * 当前点击状态
	 */
	protected int clickPsition = -1;
	
	
	/**
	 * Starts at 0; no code here changes it.
	 */
	protected int currentPage = 0;//当前页
	
	/**
	 * Optional; closeRefresh ignores it while it is null.
	 */
	protected PullToRefreshView mPullToRefreshView;
	
	protected String area_code ="010";
	
	protected String cityName = "0532";
	
	protected String url;
	
	MainInfo mainInfo;
	
	/** 列表数据 */
	protected List<String> siftingsActivity;
	protected List<String> level;
	protected List<String> touTiao;
	protected List<String> airCompany;
	protected List<String> urbanDistrict;
	protected List<String> dot;
	protected List<String> expressCompany;
	
	// 筛选出行活动
	protected ArrayList<String> siftingsActivity(){
		ArrayList<String> mlist = new ArrayList<String>();
		mlist.add("新闻中心");
		mlist.add("实时路况");
		return mlist;
	}

	/** 地图定位参数 */
	//AMapLocationClient为高德地图sdk提供的定位
	protected AMapLocationClient mlocationClient;
	protected AMapLocationClientOption mLocationOption;

	//地图相关设置类  对地图的UI进行设置
	protected UiSettings mUiSettings;
	//需要对单击事件做反馈时，可以通过AMap对象设置地图的单击事件反馈回调。
	protected AMap mAMap;
	protected MapView mapview;
	protected LocationSource.OnLocationChangedListener mListener;
	
	/** 等级 1-4代表不同等级 */
	protected ArrayList<String> getLevel(){
		ArrayList<String> mlist = new ArrayList<String>();
		mlist.add("1");
		mlist.add("2");
		mlist.add("3");
		mlist.add("4");
		return mlist;
	}
	/** 新闻中心头条参数 */
	protected ArrayList<String> getTouTiao(){
		ArrayList<String> mlist = new ArrayList<String>();
		mlist.add("交通新闻");
		mlist.add("路况信息");
		return mlist;
	}
	
	/** 航空公司参数 */
	protected ArrayList<String> getAirCompany(){
		ArrayList<String> mlist = new ArrayList<String>();
		mlist.add("中国南方航空");
		mlist.add("中国东方航空");
		mlist.add("中国国际航空");
		mlist.add("山东航空");
		mlist.add("青岛航空");
		mlist.add("海南航空");
		mlist.add("深圳航空");
		mlist.add("四川航空");
		mlist.add("厦门航空");
		mlist.add("上海航空");
		return mlist;
	}

	/** 船舶站点参数 */
	protected ArrayList<String> getShipStation(){
		ArrayList<String> mlist = new ArrayList<String>();
		mlist.add("黄岛");
		mlist.add("青岛轮渡");
		mlist.add("薛家岛");
		mlist.add("竹岔岛");
		mlist.add("八大峡");
		mlist.add("青岛港");
		return mlist;
	}
	

	/** 市内区域 */
	protected ArrayList<String> getUrbanDistrict(){
		ArrayList<String> mlist = new ArrayList<String>();
		mlist.add("市南区");
		mlist.add("市北区");
		mlist.add("李沧区");
		mlist.add("崂山区");
		mlist.add("黄岛区");
		mlist.add("城阳区");
		mlist.add("胶州市");
		mlist.add("即墨市");
		mlist.add("平度市");
		mlist.add("莱西市");
		return mlist;
	}
	/** 市内区域 市南 市北 李沧 崂山 */
	protected ArrayList<String> getUrbanDistrictOne(){
		ArrayList<String> mlist = new ArrayList<String>();
		mlist.add("市南区");
		mlist.add("市北区");
		mlist.add("李沧区");
		mlist.add("崂山区");
		return mlist;
	}
	
	/** 市内区域 市南 市北 李沧 */
	protected ArrayList<String> getUrbanDistrict2(){
		ArrayList<String> mlist = new ArrayList<String>();
		mlist.add("市南区");
		mlist.add("市北区");
		mlist.add("李沧区");
		return mlist;
	}

	/** 所有区域 */
	protected ArrayList<String> getUrbanDistrict1(){
		ArrayList<String> mlist = new ArrayList<String>();
		mlist.add("市北区");
		mlist.add("李沧区");
		mlist.add("黄岛区");
		mlist.add("崂山区");
		mlist.add("城阳区");
		mlist.add("胶州市");
		mlist.add("即墨市");
		mlist.add("平度市");
		mlist.add("莱西市");
		mlist.add("市南区");
		return mlist;
	}
	
	/** 网点类型 */
	protected ArrayList<String> getDot(){
		ArrayList<String> mlist = new ArrayList<String>();
		mlist.add("琴岛通自助设备");
		mlist.add("顺丰");
		mlist.add("都都宝");
		mlist.add("百森通");
		mlist.add("亿城通");
		mlist.add("中信银行");
		mlist.add("邮政储蓄");
		mlist.add("交通银行");
		mlist.add("光大银行");
		mlist.add("农业银行");
		mlist.add("友客超市");
		mlist.add("益欣超市");
		mlist.add("泰来电信");
		mlist.add("退资网点");
		mlist.add("购卡充值");
		return mlist;
	}
	
	protected PoiSearch poiSearch;// 搜索类
	protected GeocodeSearch geocodeSearch;
	protected Marker detailMarker;
	protected Marker mlastMarker;
	protected Marker geoMarker;
	protected Marker locationMarker;
	protected PoiResult poiResult; // poi返回的结果
	protected PoiSearch.Query query;// Poi查询条件类
	protected String keyWord = ""; // 搜索关键字
	protected LatLonPoint lp = new LatLonPoint(36.067082, 120.382640);// 默认位置
	
	/**
	 * Null-safe and idempotent: nothing happens when no dialog was created or it is already gone.
	 */
	protected void closeProgressDialog(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	
	protected void showProgressDialog(Context context, String message) {
		// A new Dialog is built on every call; the text is always the fixed loading string,
		// whatever message is passed.
		progressDialog = new Dialog(context, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.custom_dialog);
		progressDialog.setCancelable(true);
		progressDialog
				.getWindow()
				.setBackgroundDrawableResource(R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.tv_loading_msg);
		msg.setText("正在加载中...");
		progressDialog.show();
	}
	/** 起点终点坐标 */
	protected LatLonPoint latLonPoint;

	protected AlarmManager alarm = null;
	protected boolean isNo = true;
	
	protected Intent alarmIntent = null;
	protected PendingIntent alarmPi = null;
	protected String addressName;
	protected String location;
	protected String end_place;
	protected String location_information;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将Activity添加到集合
		AppManager.getAppManager().addActivity(this);
		getCustomActionBar();
	}
	
	/**
	 * func: 自定义ActionBar
	 */
	private void getCustomActionBar() {
		// 没有ActionBar时返回null
		actionBar =  getActionBar();  
		if (actionBar != null) {  
            //Set provided view to be the display's custom view
			actionBar.setCustomView(R.layout.main_custom_actionbar);
            
            //Set whether a custom view should be displayed.
            actionBar.setDisplayShowCustomEnabled(true);  
            //Don't use default(android) icon
            actionBar.setDisplayUseLogoEnabled(false);
            // Hiding home, up and title leaves the custom layout as the only header content.
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            // Runs only after setCustomView so findViewById can reach the views inflated from
            // main_custom_actionbar.
            getCustomActionBarItemView();  
		}
	}  
	/**
	 * 右侧有图片
	 * 也是就没有button，只有一个图片
	 */
	protected void getRightDrawable() {
		// Requires the custom header layout to be present; findViewById returns null otherwise and
		// setVisibility would throw.
		btn_actionbar_right_drawable = (ImageView) findViewById(R.id.btn_actionbar_right_drawable);
		btn_actionbar_right_drawable.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 左侧有图片
	 * 也是就没有button，只有一个图片
	 */
	protected void getLeftDrawable() {
		btn_actionbar_left_drawable = (ImageView) findViewById(R.id.btn_actionbar_left_drawable);
		btn_actionbar_left_drawable.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 选项菜单
	 */
	protected void getRightCaidan() {
		btn_actionbar_right_caidan_drawable = (Button) findViewById(R.id.btn_actionbar_right_caidan_drawable);
		btn_actionbar_right_caidan_drawable.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 初始化自定义ActionBar的控件
	 */
	private void getCustomActionBarItemView() {
		btn_actionbar_right = (Button) findViewById(R.id.btn_actionbar_right);
		btn_actionbar_back = (Button) findViewById(R.id.btn_actionbar_back);
		tv_actionbar_title = (TextView) findViewById(R.id.tv_actionbar_title);
	}

	/**
	 * 隐藏自定义ActionBar
	 */
	protected void setActionBarGone() {
		((RelativeLayout) findViewById(R.id.rela_actionbar_layout)).setVisibility(View.GONE);
	}
	/**
	 * 设置ActionBar标题
	 * @param setCustomTitle 标题
	 */
	protected void setCustomTitle(String setCustomTitle) {
		// Needs tv_actionbar_title, which is only found when an action bar exists.
		tv_actionbar_title.setText(setCustomTitle);
	}
	/**
	 * 设置ActionBar按钮文字，为空时不修改
	 * @param setLeftButtonText
	 * @param setrightButtonText
	 */
	protected void setCustomButtonText(String setLeftButtonText, String setrightButtonText) {
		// Null or empty text leaves the current button label in place, so a caller can change one
		// side by passing "" for the other.
		if (!TextUtils.isEmpty(setLeftButtonText)) {
			btn_actionbar_back.setText(setLeftButtonText);
		}
		if (!TextUtils.isEmpty(setrightButtonText)) {
			btn_actionbar_right.setText(setrightButtonText);
		}
	}
	/**
	 * 设置ActionBar按钮的可见性
	 * @param backVisible
	 * @param rightVisible
	 */
	protected void setCustomActionBarButtonVisible(int backVisible, int rightVisible) {
		// Expects View.VISIBLE, View.INVISIBLE or View.GONE for each argument.
		btn_actionbar_back.setVisibility(backVisible);
		btn_actionbar_right.setVisibility(rightVisible);
	}
	/**
	 * 弹出不可取消的进度对话框，调用closeDialog方法可以关闭
	 */
	protected void showDialog(String message) {
		// Non-cancelable: neither back nor an outside tap closes it, so closeDialog must be called
		// on every path, including errors.
		pd = ProgressDialog.show(this, null, message, false, false);
	}

	/**
	 * 用于弹出显示可取消的对话框，调用closeDialog方法可以关闭
	 * 
	 * @param msg
	 */
	protected void showDialogWithCancel(String msg) {
		// The last argument makes this dialog cancelable, so back dismisses it without pd being
		// cleared.
		pd = ProgressDialog.show(this, null, msg, false, true);
	}

	/**
	 * 提示框
	 * 
	 * @param msg
	 */
	protected void showDialog(String msg, boolean flag) {
		pd = ProgressDialog.show(this, null, msg, false, flag);
	}

	/**
	 * 关闭对话框
	 */
	protected void closeDialog() {
		// Clearing pd after dismiss keeps a second call from touching the old dialog; a showDialog
		// call before closeDialog replaces pd, leaving the earlier dialog open.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
	}
	/**
	 * volley请求网络 Post请求
	 * 
	 * @param methodName
	 * @param showDialog
	 */
	protected void executeRequestPost(final String methodName,
			final boolean showDialog, final boolean onRefresh, String url, Context context,
			final String param) {
		// Nothing is queued when N.checkNet returns false; the else branch shows the message
		// instead and no listener runs, so the dialog and refresh state are left untouched.
		if (N.checkNet(context)) {
			if (showDialog) {
				showProgressDialog(context, "正在加载中...");
			}
			//StringRequest是一个最简单的不带parsing的网络请求
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url, requestListenerPost(methodName, showDialog,	onRefresh), errorListenerPost(methodName, showDialog, onRefresh)) {
				/**
				 * 重写getParams()方法
				 */
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Volley calls getParams for POST bodies and form-encodes the map, so the
					// server receives the whole JSON string under the single key PARAMJSON.
					Map<String, String> map = new HashMap<String, String>();
					map.put("PARAMJSON", param);
					return map;
				}
				//设置相应的网络参数	这边使用的是DefaultRetryPolicy默认已实现的RetryPolicy
				//DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier)
				@Override
				public RetryPolicy getRetryPolicy() {
					// With a 3000 ms initial timeout, one retry and multiplier 1.0, Volley waits
					// 3000 ms, then retries once with a timeout of 3000 + 3000 × 1.0 = 6000 ms
					// before calling the error listener.
					return new DefaultRetryPolicy(REQUEST_TIMEOUT, 1, 1.0f);
				}
			};
			VolleySingle.getVolleySingle(context.getApplicationContext()).addToRequestQueue(stringRequest);
		} else {
			T.showShort(this, "请检查网络连接");
		}
	}
	
	/**
	 * volley请求网络 Get请求
	 * @param showDialog
	 * @param url
	 * @param context
	 */
	protected void executeRequestGet(final boolean showDialog, String url,
			Context context) {
		// Unlike the POST variant, there is no else branch, so an offline call returns silently.
		if (N.checkNet(context)) {
			if (showDialog) {
				// The message argument is not shown: showProgressDialog always displays its fixed
				// loading text.
				showProgressDialog(context,""); // 加载load
			}
	        if (mQueue == null) {
	        	mQueue = Volley.newRequestQueue(context);
	        }
			StringRequest stringRequest = new StringRequest(Request.Method.GET,
					url, requestListener(showDialog), errorListener(showDialog)) {

				@Override
				public RetryPolicy getRetryPolicy() {
					return new DefaultRetryPolicy(REQUEST_TIMEOUT, 1, 1.0f);
				}
			};

			// The application context is passed so the shared queue does not hold a reference to
			// this activity.
			VolleySingle.getVolleySingle(context.getApplicationContext())
					.addToRequestQueue(stringRequest);
		}
	}

	/**
	 * http请求Post handler response (请求成功)
	 * 
	 * @param showDialog
	 * @param methodName
	 * @return
	 */
	protected Response.Listener<String> requestListenerPost(final String methodName,
			final boolean showDialog, final boolean onRefresh) {
		return new Response.Listener<String>() {
			/**
			 * response 响应json数据
			 */
			@Override
			public void onResponse(String response) {
				// Runs on the main thread, so the dialog and refresh view can be changed directly.
				L.i(TAG, "执行网络请求成功 POST");
				closeProgressDialog();
				if (onRefresh) {
					closeRefresh();
				}
				//判断错误页面是否回来，网络是否正常
				if(!response.startsWith("<!DOCTYPE html>")){
					onHandleResponsePost(methodName, response);
				}else{
					L.i(TAG, "网太差了，数据错误");
				}
			}
		};
	}
	
	protected void closeRefresh(){
		if(mPullToRefreshView != null){
			// Stops the pull-to-refresh indicator after both success and failure.
			mPullToRefreshView.setRefreshing(false);;
		}
	}

	protected Response.ErrorListener errorListenerPost(String methodName,final boolean showDialog, final boolean onRefresh) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// The dialog is always closed, but the refresh indicator is reset and the failure
				// toast is shown only for refresh-driven requests.
				closeProgressDialog();
				//onRefresh刷新时才提示
				if (onRefresh) {
					closeRefresh();
					// getResources can fail once the activity is finishing; any exception here is
					// swallowed so the error callback cannot crash the screen.
					try {
						T.showShort(BaseActivity.this.getApplicationContext(), getResources().getString(R.string.load_fail));
					} catch (Exception e) {
						e.fillInStackTrace();
					}
				}
			}
		};
	}
	
	/**
	 * http请求handler response
	 * 
	 * @param showDialog
	 * @return
	 */
	protected Response.Listener<String> requestListener(final boolean showDialog) {
		return new Response.Listener<String>() {
			/**
			 * response 响应json数据
			 */
			@Override
			public void onResponse(String response) {
				// Unlike the POST listener, every reply, including HTML error pages, is passed on
				// unchanged.
				closeProgressDialog();
				onHandleResponse(response);
			}
		};
	}

	protected Response.ErrorListener errorListener(final boolean showDialog) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				closeProgressDialog();
				// Every GET failure shows the http_error toast, whatever the showDialog value.
				T.showShort(BaseActivity.this.getApplicationContext(), getString(R.string.http_error));
			}
		};
	}

	// 各个Acitivity根据自身情况重写形参
	protected void onHandleResponse(String response) {
	};

	/**
	 * Empty by default; subclasses switch on methodName to parse the reply for the request that
	 * produced it.
	 */
	protected void onHandleResponsePost(String methodName, String response) {
	};

	/**
	 * 请求网络
	 */
	protected abstract void onNetRequest();

	/**
	 * 初始化布局
	 */
	protected abstract void initView();

	/**
	 * 抖动动画
	 */
	protected <T extends View> T Animation(View views) {
		// The animation starts asynchronously and the method returns at once, so the returned view
		// is usable while it still shakes.
		try {
			//请注意一点，这是一个异步的调用，当你start Animation后程序会立即往下走，并不会等待
			//Animation执行完再继续程序
			views.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
			// Returns the argument itself, cast to the caller's expected type, so a call can be
			// chained or assigned.
			return (T) views;
		} catch (Exception e) {
			L.i(TAG, "颤抖的EditText 错误信息" + e);
			// Any failure, such as a null view, is logged and rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	/**
	 * @param 基本上所有Edittext 重复的Edittext.getText()
	 * @return 简化后 只返回编辑的字符串
	 * 
	 */
	protected String etString(EditText et) {
		// Surrounding whitespace is removed, so input of only spaces returns an empty string.
		return et.getText().toString().trim();
	}
	/**
	 * @param 基本上所有textview 重复的textview.getText()
	 * @return 简化后 只返回编辑的字符串
	 * 
	 */
	protected String tvString(TextView tv) {
		return tv.getText().toString().trim();
	}

	/**
	 * @param id
	 * 获得界面的View 对象并进行强制转换
	 */
	protected <T extends View> T getView(int id) {
		try {
			// Because of erasure the cast is unchecked inside this method, so a wrong type shows
			// up as ClassCastException where the caller assigns the result.
			return (T) findViewById(id);
		} catch (ClassCastException e) {
			throw e;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.i(TAG, "BaseActivity onDestroy");
		// Only a queue created by executeRequestGet is stopped; requests on the VolleySingle queue
		// keep running and may still call back after destruction.
		if (mQueue != null) {
			mQueue.stop();
		}
	}
	
	/**
	 * @param views
	 *            弹出框依附的View
	 * @param views1
	 *            显示所选文本的 View
	 * @param list
	 *            数据源
	 * @param mContext
	 *            上下文
	 */
	protected void popu(View views, final View views1, final List<String> list,
			Context mContext) {
	    // 加载相应的xml
		View contentView = getLayoutInflater().inflate(R.layout.popuwindow, null);
		// Not used for sizing here; width comes from a dimension resource and height is a fixed
		// 400 px.
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// popuwindow 的宽度
		int width = (int) getResources().getDimension(R.dimen.margin_two_hundred_fifty);
		// 弹出的View View的高 true焦点
		pw = new PopupWindow(contentView, width, 400, true);
		// A background drawable lets a focusable PopupWindow close on an outside touch on older
		// platform versions.
		pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_bg));
		pw.setFocusable(true); // 获取焦点
		//popuwindow显示在View下方
		pw.showAsDropDown(views);
		
		final ListView lv = (ListView) contentView.findViewById(R.id.lv_pop);
		PopupWindowAdapter pa = new PopupWindowAdapter(mContext, list);
		lv.setAdapter(pa);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 四个参数：listview，当前的view，点击的位置，id
			@Override
			public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
				((TextView) views1).setText(list.get(position));
				if (clickPsition != position) {
					clickPsition = position;
				}
				pw.dismiss();
			}
		});
	}

	protected void popuWindow(View views, final FrameLayout gen, final List<String> list,
			final Context mContext) {
		 // Fade-in for the dimming mask: alpha from 0.1 to 1 over 600 ms; go1 is the matching 1000
		 // ms fade-out.
		 Animation go = new AlphaAnimation(0.1f, 1f);  
		 go.setDuration(600); 
		 
		 Animation go1 = new AlphaAnimation(1f, 0f);  
		 go1.setDuration(1000); 
		 
		 // 半透明遮罩
		 final Button btn = new Button(mContext);
		 btn.setBackgroundColor(getResources().getColor(R.color.transparent_half));
		 btn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		 btn.startAnimation(go);
		 gen.addView(btn);
		 
		final View contentView = getLayoutInflater().inflate(R.layout.popo, null);
		final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// The popup is screen width divided by 1.3; on a 1080 px wide screen that is 830.77, cast
		// to 830 px, with a fixed height of 700 px.
		final float width = windowManager.getDefaultDisplay().getWidth() / 1.3f;
		
		// 弹出的View View的高 true焦点
		pw = new PopupWindow(contentView, (int) width, 700, true);
		 pw.setFocusable(true); // 获取焦点
		 pw.setAnimationStyle(R.style.popwin_anim_style);
		 pw.showAtLocation(views, Gravity.CENTER, 0, 0);
		 pw.update();
		
		Button ssu = (Button) contentView.findViewById(R.id.btnSsuo);
		ssu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mask is removed here and in the row listener; these are the two paths that
				// take it off gen.
				pw.dismiss();
				btn.startAnimation(go1);
				gen.removeView(btn);
			}
		});
		
		final ListView lv = (ListView) contentView.findViewById(R.id.lv_pop);
		PopupWindowAdapter pa = new PopupWindowAdapter(mContext, list);
		lv.setAdapter(pa);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 四个参数：listview，当前的view，点击的位置，id
			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int position, long id) {
				((TextView) views).setText(list.get(position));
				if (clickPsition != position) {
					clickPsition = position;
				}
				pw.dismiss();
				btn.startAnimation(go1);
				gen.removeView(btn);
			}
		});
	}
	
	/**
	 * 设置EditText是否可获得焦点
	 * @param et
	 * @param isFocusable
	 */
	protected void setEditTexFocusable(EditText et, boolean isFocusable){
		//设置是否获取焦点，若为true，即可以获取焦点，也就是可以输入文本；为false就不可以获取焦点了
		et.setFocusable(isFocusable);
	}
	
	/**
	 * Returns the stored user's username, or an empty string when S.getLoginInfo returns null; the
	 * result also replaces the user field.
	 */
	protected String getLoginState(){
		user = S.getLoginInfo();
		if (user != null) {
			return user.username;
		}
		return "";
	}
	
	protected void closeInput(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if (view != null) {
			// HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly; with nothing
			// focused, no call is made.
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 显示软键盘
	 */
	protected void showInput(EditText et){
		// Focus is requested first so the keyboard toggled on the next line types into this field.
		et.requestFocus();
		InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * @param adapter
	 * @param mList
	 * 清除列表中的数据
	 */
	protected void clearListAndAdapter(BaseAdapter adapter, List mList){
		// Only the list is cleared; a null list is ignored.
		if (mList != null) {
			mList.clear();
		}
	}
	/**
	 * 
	 * 将搜索出来的地址信息传回
	 */
	protected void forResultTwo(ArrayList<RouteSearchActivity.PoiAddressBean> list, int requestCode, int position, String dialogChangeKey, BaseActivity baseActivity){
		// Reads the address, latitude and longitude from the same row; an out-of-range position
		// throws before any result is set.
		String data = list.get(position).getDetailAddress(); 
		Intent intent = new Intent();
		intent.putExtra(dialogChangeKey, data);
		intent.putExtra("wd", list.get(position).getLatitude());
		intent.putExtra("jd", list.get(position).getLongitude());
		// The requestCode argument is sent back as the result code, so the receiving
		// onActivityResult sees it in resultCode.
		setResult(requestCode, intent);
		// Closing the keyboard before the pause lets it slide away before the screen finishes.
		closeInput();
		
		try {
			// Blocks the calling thread for 500 ms; an interrupt is logged and finishing
			// continues.
			Sleep.sleepDurationTime(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} // 休眠一下
		// setResult applied to this activity while finish applies to the baseActivity argument;
		// both are the same only when the caller passes this.
		baseActivity.finish();
		// Called right after finish so the bottom slide animation is used for the closing
		// transition.
		openOrCloseActivityBottom(); // 关闭动画
	}
	
	/**
	 * 将数据传回
	 */
	protected void forResult(List<String> listDialog, int currentDialog, int postion, String dialogChangeKey, BaseActivity baseActivity){
		String data = listDialog.get(postion);
		Intent intent = new Intent();
		intent.putExtra(dialogChangeKey, data);
		// currentDialog is the result code the caller gets, and dialogChangeKey names the extra
		// that holds the chosen string.
		setResult(currentDialog, intent);
		closeInput();
		baseActivity.finish();
		openOrCloseActivityBottom(); // 关闭动画
	}
	
	/**
	 *  初始化content 页面的动画
	 */
	protected void openOrCloseActivity(){
		// Must be called right after startActivity or finish to replace that transition.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right); // 切换动画
	}
	/**
	 *  初始化content 页面的动画
	 */
	protected void openOrCloseActivityBottom(){
		overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
	}

	/**
	 * Button 左边的Image
	 * @param btn
	 * @param resid
	 */
	protected void setBtnLeftImage(Button btn, int resid) {
		//把图像放置在按钮文字的左边
		btn.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
	}
	/**
	 * Button 右边的Image
	 * @param btn
	 * @param resid
	 */
	protected void setBtnRightImage(Button btn, int resid) {
		//把图像放置在按钮文字的右边
		btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, resid, 0);
	}
	
	/** 
	 * 设置Button 的背景
	 * @param btn
	 * @param resid
	 */
	protected void setBtnBackgroundRes(Button btn, int resid) {
		// Replaces the whole background, including any state-list drawable.
		btn.setBackgroundResource(resid);
	}
	/**
	 * 时间选择器
	 */
	private void dateSelection(final EditText et, String editString, Context context){
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		
		CyvoNiaDatePicker cyvoNiaDatePicker = new CyvoNiaDatePicker(context);
		
		// editString must hold at least year and month separated by '-', as in yyyy-MM-dd;
		// otherwise the split or Integer.valueOf throws.
		String[] bb = editString.split("-");
		String year1 = bb[0];
		String month1 = bb[1];
		cyvoNiaDatePicker.setDate(Integer.valueOf(year1), Integer.valueOf(month1));
		cyvoNiaDatePicker.setMode(DPMode.SINGLE);
		cyvoNiaDatePicker.setOnDatePickedListener(new CyvoNiaDatePicker.OnDatePickedListener() {
			
			@Override
			public void onDatePicked(String date) {  
				String[] aa = date.split("-");
				String year = aa[0];
				String month = aa[1];
				String day = aa[2];
				// Pads month and day to two digits: month 3 and day 5 give -03-05, and month 12
				// and day 7 give -12-07. Month 10 takes the first branch, so the <= 10 test only
				// receives months below 10.
				if (Integer.valueOf(month) >= 10) {
					if (Integer.valueOf(day) >= 10) {
						et.setText(year + "-" + month + "-" + day);
					}else{
						et.setText(year + "-" + month + "-0" + day);
					}
				}else if (Integer.valueOf(month) <= 10) {
					if (Integer.valueOf(day) >= 10) {
						et.setText(year + "-0" + month + "-" + day);
					}else {
						et.setText(year + "-0" + month + "-0" + day);
					}
				}
				// The dialog closes only after a date is picked.
				alertDialog.dismiss();
			}
		});
	}
	
/**
 * 
 * @param tel
 * @param dialogTitle 提示内容
 * @param context 上下文
 */
	protected void callPhone(final String tel, String dialogTitle, final Activity context){
		// The call is placed only after the user confirms; cancel closes the dialog without
		// dialing.
		new AlertDialog.Builder(this).setTitle("提示").setMessage(dialogTitle).setPositiveButton("确定", 
        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // 点击"确认"后的操作
            	try {
            		Intent intent = new Intent();
    		    	// ACTION_CALL dials at once and needs CALL_PHONE; without it startActivity
    		    	// throws SecurityException, a RuntimeException caught below.
    		    	intent.setAction("android.intent.action.CALL");
    				intent.setData(Uri.parse("tel:" + tel));
    				startActivity(intent);
    			} catch (RuntimeException e) {
    				// 没有拨号权限时申请权限
    	            ActivityCompat.requestPermissions(context, PERMISSIONS_CALL_PHONE,REQUEST_CALL_PHONE);
    			}
            }
        }).setNegativeButton("取消", 
        new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
              // 点击"取消"后的操作
              dialog.cancel();
            }
        }).show();
	}
	
	/**
	 *  自定义 地理位置的Bitmap
	 * @param lp API 给出的数据
	 * @throws Exception
	 */
	protected void addAmapImageLocation(LatLonPoint lp) throws Exception {
		// Requires mAMap to be set; anchor 0.5, 0.5 centers the icon on the point instead of
		// pinning its bottom edge there.
		mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.location_marker)))
				.position(new LatLng(lp.getLatitude(), lp.getLongitude())));
	}
	
	/**
	 *  自定义 地理位置的View
	 * @param lp API 给出的数据
	 * @throws Exception
	 */
	protected void addAmapImageLocationTwo(LatLonPoint lp, String detailName) throws Exception {
		// The icon is the inflated label layout rendered to a bitmap by getViewBitmap.
		mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(detailName)))
				.position(new LatLng(lp.getLatitude(), lp.getLongitude())));
	}
	
	/**
	 *  将标记布局转换为Bitmap，名称中的括号内容会被去掉
	 * @param detailName 标记名称
	 */
	private Bitmap getViewBitmap(String detailName) {
		View view = getLayoutInflater().inflate(R.layout.activity_poi_bus_mark, null);
		TextView markTitle = (TextView) view.findViewById(R.id.title);
		// The non-greedy pattern drops each parenthesized part separately: A(x)B(y) becomes AB,
		// while a greedy one would also remove the B.
		String startWithString = detailName.replaceAll("\\(.*?\\)", "");
		markTitle.setText(startWithString);
		view.setDrawingCacheEnabled(true);
		// Measuring with UNSPECIFIED lets the view take its natural size, and layout must follow
		// before the drawing cache can hold anything.
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return Bitmap.createBitmap(view.getDrawingCache());
	}
	/**
	 *  定位后的范围
	 * @param area
	 * @throws Exception
	 */
	protected void  addAmapAddCircle(int area) throws Exception {
		// Centers on the latLonPoint field, not the lp default, so latLonPoint must be assigned
		// first; area is the radius in meters.
		mAMap.addCircle(new CircleOptions()  
        .center(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()))  
        .radius(area) // 半径大小
        .strokeColor(getResources().getColor(R.color.blue_main_home)) // 边框color
        .fillColor(getResources().getColor(R.color.transparent)) // 范围color
        .strokeWidth(2)); // 范围线条宽度
	}
	/**
	 *	展示地图的放大程度, 数字越大地图展示的地理范围越小
	 * @param number
	 * @throws Exception
	 */
	protected void amapMoveCamera(int number) throws Exception {
		// Also reads latLonPoint; zoom number is the map zoom level, where larger values show a
		// smaller area.
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLonPoint.getLatitude(), 
				latLonPoint.getLongitude()),number));
	}
	/**
	 * 地图的基本设置
	 */
	protected void setUiSettings() {
		// Needs mAMap to be set, normally from the MapView, before this runs.
		mUiSettings = mAMap.getUiSettings(); //对像初始化
		mUiSettings.setZoomControlsEnabled(true); // 显示缩放按钮   
		mUiSettings.setZoomPosition(1);
		mUiSettings.setCompassEnabled(false);
		mUiSettings.setScaleControlsEnabled(true); //控制比例尺控件是否显示
		mUiSettings.setLogoPosition(2);
	}

	/**
	 *  设置界面EditText Gone
	 */
	protected void editTextViewGone(EditText dialogChangeEditText) {
		dialogChangeEditText.setVisibility(View.GONE);
	}
	
	
	/** 异步设置图片 */
	
	public void loadImageFromUrl(ImageView imageView,String url){
		// RGB_565 stores 2 bytes per pixel instead of 4, so a 100 × 100 image needs 20000 bytes
		// rather than 40000.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_transparent)// 加载时的显示图片。
				.showImageOnFail(R.drawable.bg_transparent)// 加载失败时，显示的图片。
				.cacheInMemory(true)// 内存缓存
				.cacheOnDisk(true)// 硬盘缓存
				.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
				.build();
		// Uses the ImageLoader singleton, which must be configured before the first display call.
		imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(url, imageView, options);
	}
	public ImageLoader imageLoader;
	
	ImageLoadingListener animateFirstListener;

	/**
	 * 显示默认dialog
	 * @param context
	 * @param titleType
	 * @param message
	 * @param confirmDialogListener
	 * @param cancelDialogListener
	 */
	public static void dialogShow(final Context context, String titleType, String message,
			final BaseFragment.ConfirmDialogListener confirmDialogListener,
			final BaseFragment.CancelDialogListener cancelDialogListener) {
		//context 用户必须传进来的context
		CustomDialog.Builder builder  = new CustomDialog.Builder(context);
		// Static so it can be called without an activity; both listeners may be null, and the
		// dialog is dismissed after the callback runs.
		builder.setTitle(titleType).setMessage(message).setPositiveButton("确认更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// 正确的btnOk的点击
				if (confirmDialogListener != null) {
					confirmDialogListener.confirmBtnEvent();
				}
            	dialog.dismiss();
            }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
				if (cancelDialogListener != null) {
					cancelDialogListener.cancleBtnEvent();
				}
				dialog.dismiss();
            }
        });
		builder.create().show();
	}
	
	/**
	 * 显示退出dialog
	 * @param context
	 * @param titleType
	 * @param message
	 * @param confirmDialogListener
	 * @param cancelDialogListener
	 */
	public static void exitDialogShow(final Context context, String titleType, String message,
			final BaseFragment.ConfirmDialogListener confirmDialogListener,
			final BaseFragment.CancelDialogListener cancelDialogListener) {
		//context 用户必须传进来的context
		CustomDialog.Builder builder  = new CustomDialog.Builder(context);
		// Same flow as dialogShow, differing only in the positive button label.
		builder.setTitle(titleType).setMessage(message).setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// 正确的btnOk的点击
				if (confirmDialogListener != null) {
					confirmDialogListener.confirmBtnEvent();
				}
            	dialog.dismiss();
            }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
				if (cancelDialogListener != null) {
					cancelDialogListener.cancleBtnEvent();
				}
				dialog.dismiss();
            }
        });
		builder.create().show();
	}
	
	
	/**
	 * 计算当前时间与给定时间相差的天数，解析失败时返回0
	 * @param time 格式为yyyy-MM-dd HH:mm:ss的时间
	 */
	private long getSystemTime(String time) {
	         // Formatting now and parsing it back drops the milliseconds, so both times are
	         // compared at whole-second precision.
	         SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 定义格式，不显示毫秒
	         String nowTime =  sdformat.format(new Date());
	         long day = 0;
	         SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	         Date nowDate;
	         Date oldDate ;
	         try {
				nowDate = myFormatter.parse(nowTime);
				oldDate = myFormatter.parse(time);  
		        long diff = nowDate.getTime() - oldDate.getTime();  
		         // Integer division truncates: a 36-hour gap is 129600000 ms, and dividing by
		         // 86400000 gives 1. A future time gives a negative count, and a parse failure
		         // leaves the result at 0.
		         day = diff / (24 * 60 * 60 * 1000);  
			} catch (Exception e) {
				e.printStackTrace();
			}
	         return day;  
	}

	
	
}
