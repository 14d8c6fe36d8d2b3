/*
 * Abstract base for the app's fragments that supplies shared helpers, mainly loading dialogs and
 * Volley requests. POST and GET requests are queued on the VolleySingle queue, and their results
 * come back through listener factories into the empty hooks onHandleResponsePost and
 * onHandleResponse, which subclasses override. Those listeners close progressDialog and, when
 * asked, the pull-to-refresh view held in mPullToRefreshView. Map helpers read mAMap and
 * latLonPoint, so a subclass must set both before calling them. Subclasses implement initView and
 * onNetRequest, and may also use the image loading, disk cache, phone call and status bar tint
 * helpers.
 */
package com.cyvonia.app.qingdaopublicouting.fragment;

import android.Manifest;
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
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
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
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.bean.MainInfo;
import com.cyvonia.app.qingdaopublicouting.bean.User;
import com.cyvonia.app.qingdaopublicouting.custom.PullToRefreshView;
import com.jakewharton.disklrucache.DiskLruCache;
import com.cyvonia.app.qingdaopublicouting.ui.FileCache;
import com.cyvonia.app.qingdaopublicouting.utils.CustomDialog;
import com.cyvonia.app.qingdaopublicouting.utils.N;
import com.cyvonia.app.qingdaopublicouting.utils.S;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.cyvonia.app.qingdaopublicouting.utils.VolleySingle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * fragment父类
 */
public abstract class BaseFragment extends Fragment {
	public static final String TAG = "BaseFragment";
	/**
	 * 拨打电话所需权限
	 */
	private static final int REQUEST_CALL_PHONE = 1;
	/**
	 * Passed to ActivityCompat.requestPermissions in callPhone together with REQUEST_CALL_PHONE;
	 * the result is delivered to the host activity, not handled in this class.
	 */
	private static String[] PERMISSIONS_CALL_PHONE = {
		Manifest.permission.CALL_PHONE,
	};
	/**
	 * Timeout in milliseconds for both request methods; with one retry and a backoff multiplier of
	 * 1.0, the retry gets 15000 + 15000 × 1.0 = 30000 ms, so a request can take about 45 s before
	 * failing.
	 */
	protected static final int REQUEST_TIMEOUT = 15000;
	protected ImageLoader imageLoader;
	protected ImageLoadingListener animateFirstListener;
	protected ImageRequest imageRequest;
	/**
	 * Created by showProgressDialog and closed by closeProgressDialog; every response and error
	 * listener closes it, whether or not it was shown. It is separate from pd.
	 */
	public Dialog progressDialog;
	User user;
	MainInfo mainInfo;
	JSONObject jo;
	protected RequestQueue mQueue;
	public Button btn_actionbar_back;					// 返回按钮（左）
	public Button btn_actionbar_right;					// 右侧按钮（无图片）
	public ImageView btn_actionbar_right_drawable;		// 右侧按钮
	/** POI搜索*/
	protected PoiResult poiResult; // poi返回的结果
	protected String addressName; // 返回标示
	protected Marker mlastMarker;
	protected Marker detailMarker;
	protected PoiSearch poiSearch;
	protected PoiSearch.Query query;// Poi查询条件类
	/**
	 * Latitude is the first argument and longitude the second, as LatLonPoint takes them.
	 */
	protected LatLonPoint lp = new LatLonPoint(36.067082, 120.38264);// 默认坐标（青岛）

	protected Intent alarmIntent = null;
	protected PendingIntent alarmPi = null;
	protected AlarmManager alarm = null;
	/**
	 * *************************高德地图 分割线*********************
	 */
	public static final String LOCATION = "LOCATION";
	/**
	 * Read by addAmapAddCircle and amapMoveCamera; if it is still null, they throw a
	 * NullPointerException out through their throws clause.
	 */
	protected LatLonPoint latLonPoint;
	protected AMapLocationClient mlocationClient;
	protected AMapLocationClientOption mLocationOption;
	protected AMap mAMap;
	protected LocationSource.OnLocationChangedListener mListener;
	protected UiSettings mUiSettings;
	protected String location;
	protected String phoneNumber;
	protected String location_information;//定位数据
    /**
     * Set by the showDialog variants and cleared by closeDialog; separate from progressDialog.
     */
    protected ProgressDialog pd;
	protected String end_place;
	public String weizhiyeshu = "2";
	protected String cityName = "0532";
	protected GeocodeSearch geocodeSearch;
	protected String keyWord = "";
	/**
	 * Assigned by a subclass; closeRefresh ignores it while null.
	 */
	protected PullToRefreshView mPullToRefreshView;
	protected int currentPage = 0;
	protected boolean isNo = true;
	public static final int ONE_THOUSAND = 1000;
	public static final int INTERVAL = 5;
	public static final int FIVE = 5;
	public static final int TWENTY = 20;

	/**
	 * Holds the most recent cache opened by getFileCach.
	 */
	DiskLruCache mDiskLruCache = null;

	/**
	 * Each call builds a new dialog from custom_dialog with a transparent window background and
	 * overwrites progressDialog. The label is always set to the fixed loading text, and
	 * setCancelable(true) lets the back key dismiss it.
	 */
	public void showProgressDialog(Context mContext, String message) {
		progressDialog = new Dialog(mContext, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.custom_dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.tv_loading_msg);
		msg.setText("正在加载中...");
		progressDialog.show();
	}

	/**
	 * 关闭加载框
	 */
	protected void closeProgressDialog() {
		// The null and isShowing checks make the call a no-op if nothing was shown or the dialog
		// is already closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void setUiSettings() {
		// Requires mAMap to be set first. It hides the zoom buttons and the compass and shows the
		// scale bar.
		mUiSettings = mAMap.getUiSettings();
		mUiSettings.setZoomControlsEnabled(false);
		mUiSettings.setCompassEnabled(false);
		mUiSettings.setScaleControlsEnabled(true);
		mUiSettings.setLogoPosition(2);
	}

	/**
	 * 初始化窗口
	 * 
	 * @param mView
	 */
	protected abstract void initView(View mView);

	/**
	 * 网络请求
	 */
	protected abstract void onNetRequest();

	/**
	 * EditView隐藏
	 */
	protected void editTextViewGone(EditText editText) {
		editText.setVisibility(View.GONE);
	}

	/**
	 * 根据id查找控件
	 * 
	 * @param parent
	 * @param id
	 * @return
	 */
	protected <T extends View> T getView(View parent, int id) {
		// Because of erasure the cast is unchecked, so a wrong T fails with ClassCastException at
		// the caller's assignment, not here. The catch rethrows it unchanged.
		try {
			return (T) parent.findViewById(id);
		} catch (ClassCastException ex) {
			throw ex;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void showDialog(String msg) {

		// Neither the back key nor an outside touch can close this dialog; only closeDialog can.
		pd = ProgressDialog.show(getActivity(), null, msg, false, false);
	}

	public void showDialogWithCancel(String msg) {
		pd = ProgressDialog.show(getActivity(), null, msg, false, true);
	}

	public void showDialog(String msg, boolean cancelable) {
		pd = ProgressDialog.show(getActivity(), null, msg, false, cancelable);
	}

	public void closeDialog() {
		// Clearing pd after dismissing makes a second call do nothing.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
	}

	/**
	 * 输入框抖动
	 * 
	 * @param editText
	 * @return
	 */
	public EditText Animation(EditText editText) {
		// Loads R.anim.shake on every call and returns the same EditText so calls can be chained.
		Animation shake = AnimationUtils.loadAnimation(getActivity(),
				R.anim.shake);
		editText.startAnimation(shake);
		return editText;
	}

	/**
	 * 获得输入框里面的文字
	 * 
	 * @param editTextView
	 * @return
	 */
	public String etString(EditText editTextView) {

		// Input of only spaces yields "".
		return editTextView.getText().toString().trim();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops only the queue this fragment created lazily in the request methods.
		if (mQueue != null) {
			mQueue.stop();
		}
	}

	/**
	 * post 请求，参数放在 PARAMJSON 中
	 */
	protected void executeRequestPost(final boolean isPd, final boolean isRefresh, String url,
									  final Context mContext, final String param) {
		// When offline, no request is made, and any dialog or refresh spinner is closed so the
		// screen does not keep waiting.
		boolean isNetConnect = N.checkNet(mContext);
		if (isNetConnect) {
			// isPd decides only whether the dialog opens; the listeners close it either way.
			if (isPd)
				showProgressDialog(mContext, "正在加载中...");
			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(mContext);
			}
			// On success, control goes through requestListenerPost to onHandleResponsePost; on
			// failure, it goes through errorListenerPost.
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
					requestListenerPost(isPd,isRefresh), errorListenerPost(isPd,isRefresh)) {

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {

					Map<String, String> map = new HashMap<String, String>();
					// The whole param string is sent as the single form field PARAMJSON in the
					// URL-encoded POST body.
					map.put("PARAMJSON", param);
					return map;
				}

				@Override
				public RetryPolicy getRetryPolicy() {

					// Timeout of 15000 ms, one retry, backoff 1.0; see REQUEST_TIMEOUT for the
					// resulting times.
					RetryPolicy retryPolicy = new DefaultRetryPolicy(
							REQUEST_TIMEOUT, 1, 1.0f);
					return retryPolicy;
				}

			};
			VolleySingle.getVolleySingle(mContext.getApplicationContext())
					.addToRequestQueue(stringRequest);
		}else{
			closeProgressDialog();
			closeRefresh();
		}
	}

	public Response.Listener<String> requestListenerPost(final boolean isPd, final boolean isRefresh) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {

				// The dialog is closed and, if isRefresh is set, the refresh view too, before the
				// subclass sees the raw response string.
				closeProgressDialog();
				if (isRefresh)
					closeRefresh();
				onHandleResponsePost(arg0);
			}
		};
	}

	protected void onHandleResponsePost(String arg0) {
	}


	public Response.ErrorListener errorListenerPost(boolean isPd, final boolean isRefresh) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				closeProgressDialog();
				// Returns early when the fragment is detached, since getActivity would be null for
				// the toast. Failures are silent unless isRefresh is true.
				if (!isAdded())
					return;
				if (isRefresh) {
					closeRefresh();
					T.showShort(getActivity(), "加载失败");
				}
			}
		};
	}

	/**
	 * 获取服务器图片
	 */
	protected void getImage(final String url, final ImageView mImageView,
			Context mContext) {
		// Width and height limits of 0 leave the bitmap unscaled, and RGB_565 uses 2 bytes per
		// pixel. Each call overwrites the imageRequest field.
		imageRequest = new ImageRequest(url , new Response.Listener<Bitmap>() {

					@Override
					public void onResponse(Bitmap arg0) {

						mImageView.setImageBitmap(arg0);
					}
				}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On any load error the view gets the image_load_failed drawable.
						mImageView
								.setImageResource(R.drawable.image_load_failed);
					}
				});

		VolleySingle.getVolleySingle(mContext.getApplicationContext()).addToRequestQueue(imageRequest);
	}

	protected void closeRefresh() {
		if (mPullToRefreshView != null)
			mPullToRefreshView.setRefreshing(false);
	}

	/**
	 * 获取本地登录状态
	 * 
	 * @return
	 */
	protected String getLoginState() {
		// Returns "" when no saved login exists, otherwise the stored username; user is also
		// cached in the field.
		String state = "";
		user = S.getLoginInfo();
		if (user != null) {
			state = user.username;
		}

		return state;
	}


	/**
	 * 加载图片缓存的类
	 * 
	 * @param mContext
	 * @return
	 */
	protected DiskLruCache getFileCach(Context mContext) {
		try {
			// Cache lives in a "bitmap" subdirectory, which is created if missing.
			File cacheDir = FileCache.getDiskCacheDir(mContext, "bitmap");
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}

			// valueCount 1 means one file per key, and the maximum size is 10 × 1024 × 1024 =
			// 10,485,760 bytes. DiskLruCache discards existing entries when the app version passed
			// here differs from the stored one.
			mDiskLruCache = DiskLruCache.open(cacheDir,
					FileCache.getAppVersion(mContext), 1,
					10 * 1024 * 1024L);
			return mDiskLruCache;
		} catch (IOException e) {
			e.printStackTrace();

			// Callers receive null when opening fails and must check for it.
			return null;
		}
	}

	/**
	 * 将 url 的内容写入输出流，成功返回 true
	 */
	public boolean downloadUrlToStream(String urlString, OutputStream outputStream) {

		HttpURLConnection urlConnection = null;
		BufferedOutputStream out = null;
		BufferedInputStream in = null;

		try {
			final URL url = new URL(urlString);
			// Performs blocking network I/O, so callers must run this off the main thread.
			urlConnection = (HttpURLConnection) url.openConnection();
			in = new BufferedInputStream(urlConnection.getInputStream(),
					8192);
			out = new BufferedOutputStream(outputStream, 8192);

			int b;
			// Copies the body one byte at a time; the 8192-byte buffers on both sides keep this
			// from hitting the socket or the target stream per byte.
			while ((b = in.read()) != -1) {
				out.write(b);
			}
			// true is returned only after the whole body was read; the finally block still runs
			// and closes everything.
			return true;
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			try {
				if (out != null) {
					// Closing out flushes the remaining buffered bytes into outputStream and also
					// closes outputStream, so the caller cannot write to it afterwards.
					out.close();
				}
				if (in != null) {

					in.close();
				}
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * get 请求
	 *  	TAG 请求标识，回传给 onHandleResponse
	 */
	protected void executeRequestGet(final boolean isPd, final boolean isRefresh, String url,
									 final Context mContext, final String TAG) {
		// Unlike the POST version, being offline only shows a toast, and no dialog is opened here
		// even when isPd is true.
		boolean isNetConnect = N.checkNet(mContext);
		if (isNetConnect) {

			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(mContext);
			}
			StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
					requestListener(isPd, isRefresh, TAG), errorListener(isPd, isRefresh, TAG)) {


				@Override
				public RetryPolicy getRetryPolicy() {

					RetryPolicy retryPolicy = new DefaultRetryPolicy(
							REQUEST_TIMEOUT, 1, 1.0f);
					return retryPolicy;
				}
			};

			VolleySingle.getVolleySingle(mContext.getApplicationContext()).addToRequestQueue(stringRequest);
		}else{
			T.showLong(mContext, getString(R.string.http_is_null));
		}
	}

	public Response.Listener<String> requestListener(final boolean isPd, final boolean isRefresh, final String TAG) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {

				closeProgressDialog();
				if (isRefresh)
					closeRefresh();
				// Called after the dialog and, if isRefresh is set, the refresh view are closed.
				onHandleResponse(arg0, TAG);
			}
		};
	}

	public Response.ErrorListener errorListener(boolean isPd, final boolean isRefresh, String TAG) {

		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				closeProgressDialog();
				// Skipped when detached; otherwise the generic http_error toast always shows, and
				// load_fail is added only for refresh requests.
				if (!isAdded())
					return;
				T.showShort(getActivity(), getString(R.string.http_error));

				if (isRefresh) {
					closeRefresh();
					T.showShort(getActivity(), getResources().getString(R.string.load_fail));
				}
			}
		};
	}

	protected void onHandleResponse(String arg0, String TAG) {
	}

	/**
	 * 退出动画效果
	 */
	protected void openOrCloseActivity(){
		// overridePendingTransition only takes effect when called right after startActivity or
		// finish.
		getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
	}

	protected void openOrCloseActivityBottom(){

		getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
	}

	/**
	 * 确认框
	 * @param context
	 * @param title
	 * @param msg
	 * @param confirmDialogListener
	 * @param cancelDialogListener
	 */
	public static void dialogShow(Context context, String title, String msg, final ConfirmDialogListener confirmDialogListener
			, final CancelDialogListener cancelDialogListener) {
		// Static, so it needs no fragment instance. Either listener may be null, and each button
		// dismisses the dialog after running its listener.
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(context);
		customBuilder.setTitle(title)
				.setMessage(msg)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						if (confirmDialogListener!=null){
							confirmDialogListener.confirmBtnEvent();
						}
						dialog.dismiss();
					}
				});
		customBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				if (cancelDialogListener!=null){
					cancelDialogListener.cancleBtnEvent();
				}
				dialog.dismiss();
			}
		});

		customBuilder.create().show();// 这个是显示的方法
	}

	public interface ConfirmDialogListener{
		void confirmBtnEvent();
	}

	public interface CancelDialogListener{
		void cancleBtnEvent();
	}

	/**
	 * 加载图片
	 * @param imageView

	 */
	void loadImageFromUrl(ImageView imageView, String mImageIconUrl) {
		// Options are rebuilt on each call. A transparent background shows while loading and on
		// failure, and results are cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_transparent) //在加载图片时的显示图片
				.showImageOnFail(R.drawable.bg_transparent) //加载失败时显示的图片
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// ImageLoader must already be initialised with a configuration, or displayImage throws.
		imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(mImageIconUrl, imageView, options);
	}

	/**
	 * 打电话
	 * @param phoneNumber
	 */
	protected void callPhone(final String phoneNumber, String msg, final Activity context) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without the CALL_PHONE permission, starting ACTION_CALL throws a
						// SecurityException, which is a RuntimeException. The catch then asks for
						// the permission and does not retry the call, so the user has to tap
						// again.
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + phoneNumber));
							startActivity(intent);
						} catch (RuntimeException e) {
							ActivityCompat.requestPermissions(context,PERMISSIONS_CALL_PHONE, REQUEST_CALL_PHONE);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The cancel button only closes the prompt.
				dialog.cancel();
			}
		}).show();
	}


	/**
	 * 高德地图 定位成功标记图像
	 */
	protected void addAmapImageLocation(LatLonPoint l)throws  Exception{
		// Anchor (0.5, 0.5) centres the icon on the point. The bitmap is decoded again on every
		// call.
		mAMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.location_marker)))
				.position(new LatLng(l.getLatitude(), l.getLongitude())));
	}


	/**
	 * 增加圆圈
	 * @param range 圆圈半径
	 * @throws Exception
     */
	protected void addAmapAddCircle(int range)throws  Exception{
		// Draws a circle around latLonPoint whose radius is in metres, with a 2-pixel
		// blue_main_home outline and a transparent fill.
		mAMap.addCircle(new CircleOptions()
				.center(new LatLng(latLonPoint.getLatitude(),
						latLonPoint.getLongitude())).radius(range)
				.strokeColor(getResources().getColor(R.color.blue_main_home))
				.fillColor(getResources().getColor(R.color.transparent)).strokeWidth(2));
	}

	/**
	 * 让界面移动在所在位置
	 * @throws Exception
     */
	protected void amapMoveCamera(int zoom)throws  Exception{
		// Moves the camera instantly, without animation, to latLonPoint at the given zoom level.
		mAMap.moveCamera(
				CameraUpdateFactory.newLatLngZoom(
						new LatLng(latLonPoint.getLatitude(),
								latLonPoint.getLongitude()), zoom));
	}

	/**
	 *
	 * @param adapter  adapter
	 * @param adapterList  adapter填充数据元素
     */
	protected void clearListAndAdapter(BaseAdapter adapter, List adapterList){
		// The adapter is not touched, so callers must refresh it themselves after the list is
		// emptied. A null list is ignored.
		if (adapterList != null)
			adapterList.clear();
	}

	/**
	 * 生成市南，市北，李沧，崂山数据
	 * @return
     */
	protected ArrayList<String > getUrbanDistrictOne(){
		// A new list on each call, so callers may change it freely.
		ArrayList<String> list2=new ArrayList<>();
		list2.add("市南区");
		list2.add("市北区");
		list2.add("李沧区");
		list2.add("崂山区");
		return list2;
	}

	protected void setEditTexFocusable(EditText editText,boolean isFocusable){
		editText.setFocusable(isFocusable);
	}
	/**
	 * 生成青岛市区和一些所辖市数据
	 * @return
	 */
	protected ArrayList<String> getUrbanDistrict(){
		// Ten entries; the first four match getUrbanDistrictOne in the same order.
		ArrayList<String> list2=new ArrayList<>();
		list2.add("市南区");
		list2.add("市北区");
		list2.add("李沧区");
		list2.add("崂山区");
		list2.add("黄岛区");
		list2.add("城阳区");
		list2.add("胶州市");
		list2.add("即墨市");
		list2.add("平度市");
		list2.add("莱西市");
		return list2;
	}

	protected void closeInput(){
		// Hides the keyboard of whichever view holds focus; does nothing if no view is focused.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Activity.INPUT_METHOD_SERVICE);
		View view =getActivity().getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}


	/**
	 * 沉浸式状态栏
	 * 如果对状态栏做了特殊处理。该方法不适用。
	 */
	protected void setZTL(){
		// Any exception is swallowed, so a failure leaves the status bar as it was without notice.
		try {
			Window window = getActivity().getWindow();
			ViewGroup mContentView = (ViewGroup) getActivity().findViewById(Window.ID_ANDROID_CONTENT);
			//透明状态栏
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			int statusBarHeight = getStatusBarHeight();
			View mChildView = mContentView.getChildAt(0);
			if (mChildView != null) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChildView.getLayoutParams();
				// Shifts the first child down by the bar height unless its margin already reaches
				// it or it is the fake bar. For example, with a 72 px bar and margin 0, the margin
				// becomes 72.
				if (lp != null && lp.topMargin < statusBarHeight && lp.height != statusBarHeight) {
					// 避免 builder 界面弹出的时候过度绘制
					ViewCompat.setFitsSystemWindows(mChildView, false);
					lp.topMargin += statusBarHeight;
					mChildView.setLayoutParams(lp);
				}
			}
			// After an earlier call, child 0 is the inserted bar, so matching its height means it
			// only needs recolouring and nothing is added twice.
			View statusBarView = mContentView.getChildAt(0);
			if (statusBarView != null && statusBarView.getLayoutParams() != null && statusBarView.getLayoutParams().height == statusBarHeight) {
				// 避免重复调用时多次添加 View
				statusBarView.setBackgroundColor(getResources().getColor(R.color.blue_main_home));
				return;
			}
			statusBarView = new View(getActivity());
			// Full width and exactly the status bar height, which is the height the check above
			// looks for.
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
			statusBarView.setBackgroundColor(getResources().getColor(R.color.blue_main_home));
			// 向 ContentView 中添加假 View
			mContentView.addView(statusBarView, 0, lp);
		}catch (Exception e){e.fillInStackTrace();}
	}


	/**
	 * 获取状态栏高度
	 * @return
	 */
	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the framework dimension; if it is not found, the method returns 0 and the bar
		// takes no space.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
}
