/*
 * Lists tourist spots fetched by a POST request and lets the user toggle between a list view and a
 * grid view of the same data. Tapping an item opens a detail screen. initView wires the views and
 * triggers onNetRequest. onHandleResponsePost refills the shared tiEntity list that both adapters
 * reference and refreshes whichever view the toggle selects. It then chains the notice request,
 * whose reply shows or hides a scrolling notice bar. Tapping that bar sends a read receipt and
 * opens the notice's page. The toggle state lives only in btnChange's text, so the strings
 * compared in onClick and refreshAdapter must match the ones it sets.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.TouristInformationAdapter;
import com.cyvonia.app.qingdaopublicouting.custom.RoundedImageView;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntityData;
import com.cyvonia.app.qingdaopublicouting.domain.TouristInformationDataEntity;
import com.cyvonia.app.qingdaopublicouting.domain.TouristInformationEntity;
import com.cyvonia.app.qingdaopublicouting.utils.AnimateFirstDisplayListener;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.cyvonia.app.qingdaopublicouting.view.AlwaysMarqueeTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TouristActivity extends BaseActivity {

	public static final String TAG = "TouristActivity";
	private TouristInformationAdapter adapter;
	/**
	 * A single list instance shared by both adapters. It is created once and then cleared and
	 * refilled in place, so adapters built over it see new data after notifyDataSetChanged without
	 * being rebuilt.
	 */
	private ArrayList<TouristInformationDataEntity> tiEntity;
	private EditText et_search_service;// 查找
	private MyAdapter myAdapter;
	private Button btnRight;
	private Button btnBack;// 返回按钮
	private ListView lv_tourist_information;// 数据列表
	private LinearLayout linear_contain_button;// 布局容器
	private Button btnChange;// 切换按钮
	/**
	 * The JSON body built by toJson and sent by both onNetRequest and onNetRequestGridView.
	 */
	String params;
	private GridView grid_view;// 网格布局
	public static final String EXTRA = "extra";
	// 滚动公告
	private LinearLayout tourist_gonggao_linear;
	private AlwaysMarqueeTextView tourist_gonggao_text;
	/**
	 * Notices from the last PUBMSG_QUERY reply. Only element 0 is shown, opened or acknowledged.
	 */
	private ArrayList<GonggaoEntityData> Gonggaolist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tourist_information);
		setCustomTitle("旅游信息");
		setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
		setCustomButtonText(getResources().getString(R.string.main_page),
				getString(R.string.more));
		initView();

	}

	@Override
	protected void initView() {
		tourist_gonggao_linear = (LinearLayout) this.getView(R.id.tourist_gonggao_linear);
		tourist_gonggao_linear.setOnClickListener(this);
		// 滚动公告
		tourist_gonggao_text = (AlwaysMarqueeTextView) this.getView(R.id.tourist_gonggao_text);
		btnBack = (Button) this.getView(R.id.btn_actionbar_back);
		btnChange = (Button) this.getView(R.id.change);
		btnChange.setOnClickListener(this);
		grid_view = (GridView) this.getView(R.id.grid_view);
		btnRight = (Button) this.getView(R.id.btn_actionbar_right);
		btnRight.setOnClickListener(this);
		linear_contain_button = (LinearLayout) this
				.getView(R.id.linear_contain_button);
		// grid_view的条目点击事件
		grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position indexes tiEntity directly, which holds because the adapter is
				// built over that same list. Before the first successful reply creates the list, a
				// tap does nothing.
				if (tiEntity == null) {
					return;
				}
				TouristInformationDataEntity objInfo = tiEntity.get(position);
				if (objInfo == null) {
					return;
				}
				Intent intent = new Intent(TouristActivity.this,
						TouristDetailsActivity.class);
				// The whole entity is passed under EXTRA. TouristDetailsActivity reads it back as
				// a Serializable under the same key, "extra".
				intent.putExtra(EXTRA, objInfo);
				startActivity(intent);
				openOrCloseActivity();
			}
		});
		lv_tourist_information = (ListView) this
				.getView(R.id.lv_tourist_information);
		btnBack.setOnClickListener(this);
		lv_tourist_information
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Same handler as the grid's, repeated for the list view.
						if (tiEntity == null) {
							return;
						}
						TouristInformationDataEntity objInfo = tiEntity
								.get(position);
						if (objInfo == null) {
							return;
						}
						Intent intent = new Intent(TouristActivity.this,
								TouristDetailsActivity.class);
						intent.putExtra(EXTRA, objInfo);
						startActivity(intent);
						openOrCloseActivity();
					}
				});
		// The first request is sent before the search field is looked up. The field is then made
		// non-focusable, so it takes no typing.
		onNetRequest();
		et_search_service = (EditText) this.getView(R.id.et_search_service);
		et_search_service.setFocusable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;
		case R.id.btn_actionbar_right:
			startActivity(new Intent(getApplicationContext(),
					TouristMoreActivity.class));
			openOrCloseActivity();
			break;
		// The button text is the toggle state: 切换 means the list is showing and 返回 means the grid
		// is showing. Each tap flips the text, swaps visibility and re-requests the data. The
		// reply's refreshAdapter then reads the new text to pick which adapter to fill. Any other
		// text does nothing.
		case R.id.change:
			String string = btnChange.getText().toString().trim();
			if (string.equals("切换")) {
				btnChange.setText("返回");
				lv_tourist_information.setVisibility(View.GONE);
				grid_view.setVisibility(View.VISIBLE);
				onNetRequestGridView();
			} else if (string.equals("返回")) {
				btnChange.setText("切换");
				lv_tourist_information.setVisibility(View.VISIBLE);
				grid_view.setVisibility(View.GONE);
				onNetRequest();
			}
			break;
		case R.id.tourist_gonggao_linear:
			// getTask's onPostExecute runs onNetRequestIsRead for the first notice on the UI
			// thread after this handler returns. Meanwhile the notice's DETAILURL opens in
			// GonggaoInfoActivity. Gonggaolist is set only by a PUBMSG_QUERY reply, and the bar is
			// made visible only when that list has an element.
			getTask gg = new getTask(this, Gonggaolist.get(0).RECID);
			gg.execute();
			//点击滚动公告跳转到公告详细
			Intent merchantsIntent = new Intent(TouristActivity.this,
					GonggaoInfoActivity.class);
			merchantsIntent.putExtra("info",Gonggaolist.get(0).DETAILURL);//记录详细信息
			startActivity(merchantsIntent);
			openOrCloseActivity();
			break;
		}
	}

	/**
	 * Sends the same request as onNetRequest. Grid and list differ only in which adapter
	 * refreshAdapter later fills, based on the button text.
	 */
	private void onNetRequestGridView() {
		toJson();
		executeRequestPost("QDJW_MD_TOURSPOT", true, true,
				"http://api.service.example:9800/appServlet", this, params);
	}

	/**
	 * Runs the shared openOrCloseActivity transition after the system back, as the action-bar back
	 * button does.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}

	/**
	 * Replaces the inherited jsonObject on each call. The phone number is sent empty and ISMAIN as
	 * the string "true".
	 */
	private void toJson() {
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "QDJW_MD_TOURSPOT");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("PHONENUMBER", "");
		jsonObject.put("ISMAIN", "true");
		params = jsonObject.toJSONString();
	}

	@Override
	protected void onNetRequest() {
		toJson();
		executeRequestPost("QDJW_MD_TOURSPOT", true, true,
				"http://api.service.example:9800/appServlet", this, params);
	}

	/**
	 * Handles both request types in one method, keyed by the Type tag given to executeRequestPost.
	 * An exception from parsing or from a null field ends handling of that reply, and the user
	 * gets no message.
	 */
	@Override
	protected void onHandleResponsePost(String Type, String response) {
		super.onHandleResponsePost(Type, response);
		try {
			if (Type.equals("QDJW_MD_TOURSPOT")) {
				TouristInformationEntity tiEntity = JSONObject.parseObject(
						response, TouristInformationEntity.class);
				// Success needs MSG equal to 成功 and CODE equal to 1. Otherwise a no-data toast is
				// shown and the old list and views stay as they were.
				if (tiEntity.MSG.equals("成功") && tiEntity.CODE.equals("1")) {
					if (this.tiEntity == null) {
						this.tiEntity = new ArrayList<TouristInformationDataEntity>();
					}
					// Clearing in place rather than assigning a new list keeps the adapters' list
					// reference valid.
					this.tiEntity.clear();
					if (tiEntity.data != null) {
						this.tiEntity.addAll(tiEntity.data);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					if (myAdapter != null) {
						myAdapter.notifyDataSetChanged();
					}
					// An empty or missing data list empties the existing adapters. Only a log
					// line is written.
					if (this.tiEntity == null || this.tiEntity.size() == 0) {
						L.i(TAG, "返回数据为 " + "null" + " 旅游信息");
					} else {
						// Only a non-empty result reaches refreshAdapter, which also reveals the
						// toggle bar. An empty first reply therefore leaves both adapters unbuilt
						// and the toggle bar in its layout state.
						refreshAdapter();
					}
				} else {
					T.showShort(getApplicationContext(),
							getResources().getString(R.string.no_data));
				}
				L.i(TAG, "返回结果" + response);
				// The notice query is chained after each spot reply handled without an exception,
				// successful or not. So every toggle also refreshes the notice bar.
				onNetRequestTourist();
			} else if (Type.equals("PUBMSG_QUERY")) {
				L.i(TAG, "tourist公告：" + response);
				GonggaoEntity mGonggao = JSON.parseObject(response,
						GonggaoEntity.class);
				// The bar shows only when CODE is 1, the list is non-empty, and the first notice
				// has ISOVERDUE and ISREAD both equal to FALSE. For example, ISOVERDUE FALSE with
				// ISREAD TRUE hides it. The shown text joins title, source and bill time with two
				// spaces.
				if (mGonggao.CODE.equals("1")) {
					Gonggaolist = mGonggao.data;
					if(Gonggaolist.size() > 0){
						if (Gonggaolist.get(0).ISOVERDUE.equals("FALSE")) {
							if (Gonggaolist.get(0).ISREAD.equals("FALSE")) {
								tourist_gonggao_text.setText(Gonggaolist.get(0).TITLE
										+ "  " + Gonggaolist.get(0).SOURCE
										+ "  " + Gonggaolist.get(0).BILLTIME);
								tourist_gonggao_linear.setVisibility(View.VISIBLE);
							} else {
								tourist_gonggao_linear.setVisibility(View.GONE);
							}
						} else {
							tourist_gonggao_linear.setVisibility(View.GONE);
						}					
					}else{
						tourist_gonggao_linear.setVisibility(View.GONE);
					}
				} else {
					tourist_gonggao_linear.setVisibility(View.GONE);
				}
				
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	/**
	 * Builds an adapter the first time its mode is displayed with data; after that it only
	 * notifies it. Both adapters share the imageLoader. The PauseOnScrollListener arguments false,
	 * false keep images loading during scrolls and flings.
	 */
	private void refreshAdapter() {
		linear_contain_button.setVisibility(View.VISIBLE);// button按钮显示
		btnChange.setVisibility(View.VISIBLE);
		String string = btnChange.getText().toString().trim();
		if (string.equals("切换")) {
			if (adapter == null) {
				imageLoader = ImageLoader.getInstance();
				animateFirstListener = new AnimateFirstDisplayListener();
				adapter = new TouristInformationAdapter(tiEntity, this,
						animateFirstListener, imageLoader);
				lv_tourist_information
						.setOnScrollListener(new PauseOnScrollListener(
								imageLoader, false, false));
				lv_tourist_information.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else if (string.equals("返回")) {
			if (myAdapter == null) {
				imageLoader = ImageLoader.getInstance();
				animateFirstListener = new AnimateFirstDisplayListener();
				myAdapter = new MyAdapter(tiEntity, this,
						animateFirstListener, imageLoader);
				grid_view.setOnScrollListener(new PauseOnScrollListener(
						imageLoader, false, false));
				grid_view.setAdapter(myAdapter);
			} else {
				myAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			adapter = null;
			L.i(TAG, "adapter is null");
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page tracking: the start and resume calls here pair with the end and pause calls
		// in onPause under the same TAG.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * Grid adapter that reads straight from the list it was given, so its count follows that
	 * list's current size on every call.
	 */
	static class MyAdapter extends BaseAdapter {
		private ArrayList<TouristInformationDataEntity> tdentity;
		private Context context;
		private LayoutInflater inflater;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private ImageLoadingListener animateFirstListener;
		private DisplayImageOptions options;

		public MyAdapter(
				ArrayList<TouristInformationDataEntity> tdentity,
				Context context,
				ImageLoadingListener animateFirstDisplayListener,
				ImageLoader imageLoader) {
			super();
			this.tdentity = tdentity;
			this.context = context;
			this.inflater = LayoutInflater.from(context);// 初始化
			this.imageLoader = imageLoader;
			this.options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.bg_transparent) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.bg_transparent) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.bg_transparent) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.bitmapConfig(Bitmap.Config.RGB_565) // 节省内存的颜色配置
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 图片缩放模式
					.build();
		}

		@Override
		public int getCount() {
			return tdentity.size();
		}

		@Override
		public Object getItem(int position) {
			return tdentity.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			View view;
			// Recycles convertView together with its tagged ViewHolder, so findViewById runs only
			// when a cell is first inflated.
			if (convertView != null) {
				view = convertView;
				mHolder = (ViewHolder) view.getTag();
			} else {
				view = inflater.inflate(R.layout.adapter_tourisinformation_grid,
						null);
				mHolder = new ViewHolder();
				mHolder.image_big_gird = (RoundedImageView) view
						.findViewById(R.id.image_big_gird);
				mHolder.tv_desc_grid = (TextView) view
						.findViewById(R.id.tv_desc_grid);
				view.setTag(mHolder);
			}
			// 把数据显示到界面上
			TouristInformationDataEntity itemData = (TouristInformationDataEntity) getItem(position);
			// Grid cells use titleimgurl2, while the detail screen loads titleimgurl. Any
			// exception here is ignored and the cell is returned as far as it was filled.
			try {
				mHolder.image_big_gird.setVisibility(View.VISIBLE);
				imageLoader.displayImage(itemData.titleimgurl2,
						mHolder.image_big_gird, options, animateFirstListener);
				mHolder.tv_desc_grid.setText(itemData.stdname);
			} catch (Exception e) {

			}
			return view;
		}

		public static class ViewHolder {
			RoundedImageView image_big_gird;
			TextView tv_desc_grid;
		}

	}

	/**
	 * 
	 * 初始化公告栏面
	 * 
	 */
	protected void onNetRequestTourist() {
		// Identifies the device through TelephonyManager.getDeviceId. If that call throws, no
		// request is sent. The PUBMSG_QUERY reply is handled in onHandleResponsePost.
		String deviceId;
		try {
			deviceId = ((TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			jsonObject = new JSONObject();
			jsonObject.put("TYPE", "PUBMSG_QUERY");
			jsonObject.put("UNITCODE", "001");
			jsonObject.put("FILTERCONDI", "");
			jsonObject.put("DEVREGID", deviceId);
			jsonObject.put("DATATYPE", "PUBMSG_NOTICE_TOUR");
			String str = jsonObject.toJSONString();
			executeRequestPost("PUBMSG_QUERY", false, false,
					"http://api.service.example:9800/appServlet", this, str);
			L.i(TAG, "Tourist公告列表请求数据：" + str);
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	/**
	 * 
	 * 公告已读回执
	 * 
	 */
	protected void onNetRequestIsRead(String recid) {
		// Read receipt for one notice, keyed by RECID and device id. Its PUBMSG_READBACK reply has
		// no branch in onHandleResponsePost, so nothing on screen changes.
		String deviceId;
		try {
			deviceId = ((TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			jsonObject = new JSONObject();
			jsonObject.put("TYPE", "PUBMSG_READBACK");
			jsonObject.put("UNITCODE", "001");
			jsonObject.put("FILTERCONDI", "");
			jsonObject.put("DEVREGID", deviceId);
			jsonObject.put("DEVTYPE", "ANDROID");
			jsonObject.put("RECID", recid);
			executeRequestPost("PUBMSG_READBACK", false, false,
					"http://api.service.example:9800/appServlet", this,
					jsonObject.toJSONString());
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	/**
	 * doInBackground does no work and returns null. execute only defers onNetRequestIsRead to
	 * onPostExecute, which runs on the UI thread.
	 */
	class getTask extends AsyncTask<Void, Void, String> {
		public Context mContext;
		private String recid;

		public getTask(Context context, String recid) {
			mContext = context;
			this.recid = recid;

		}

		@Override
		protected void onPostExecute(String result) {
			onNetRequestIsRead(recid);
		}

		@Override
		protected String doInBackground(Void... params) {
			return null;
		}

	}
}
