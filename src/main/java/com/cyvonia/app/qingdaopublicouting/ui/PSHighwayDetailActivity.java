/*
 * Shows highway service-area stations as one list split into two route groups, each headed by its
 * own title row. onCreate reads the intent extra and builds the views, which starts a POST query.
 * The response is parsed into entities and handed to refreshAdapter. That method reorders the
 * shared tiEntity list into the first group followed by the second, and records the first group's
 * size in tiEntityNum. The adapter and both click listeners use that size to tell header rows from
 * station rows and to map a row back to a list index.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.PSHighwayDetailEntity;
import com.cyvonia.app.qingdaopublicouting.domain.PSHighwayDetailListEntity;
import com.cyvonia.app.qingdaopublicouting.map.PSServiceActivity;
import com.cyvonia.app.qingdaopublicouting.utils.AnimateFirstDisplayListener;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 高速服务区站点列表
 */
public class PSHighwayDetailActivity extends BaseActivity  {

	private LinearLayout qingxingaosu;
	private LinearLayout shenhaigaosu;
	
	private ListView lv_tourist_information ;//展现信息的listview的
	private ListView lv_tourist_information_two ;//展现信息的listview的
	private PSHighwayDetailAdapter adapter;
	private Button btnBack;
	private RelativeLayout noData;
	
	private String GSMC ;
	
	String params ;
	
	/**
	 * Holds the parsed response data, then the regrouped list. This same instance is the adapter's
	 * data source, so later changes to it show up after notifyDataSetChanged.
	 */
	private ArrayList<PSHighwayDetailListEntity>tiEntity;
	/**
	 * Scratch lists, one per route group, filled only on the first refresh while the adapter is
	 * still null.
	 */
	private ArrayList<PSHighwayDetailListEntity>tiEntity_one;
	private ArrayList<PSHighwayDetailListEntity>tiEntity_two;
	
	/**
	 * Number of stations in the first group. Row 0 is the first header and row tiEntityNum + 1 is
	 * the second header.
	 */
	private int tiEntityNum = 0 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_high_speed_four);
	    setCustomTitle("服务区站点");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        setCustomButtonText(getResources().getString(R.string.main_page), "");
        
        // Must run before initView, because initView sends the network request at once.
        getParams_2();
		
	    initView();
	}
	 
	/**
	 * 获取参数
	 */
	private void getParams_2() {
		Intent intent = getIntent() ;
		if(intent != null){
			GSMC = intent.getStringExtra("gsmc") ;
		}
	}

	
	@Override
	protected void initView() {
		qingxingaosu = (LinearLayout)getView(R.id.qingxingaosu);
		shenhaigaosu = (LinearLayout)getView(R.id.shenhaigaosu);
		lv_tourist_information = (ListView)getView(R.id.lv_tourist_information);
		lv_tourist_information_two = (ListView)getView(R.id.lv_tourist_information_two);
		btnBack = (Button)getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		
		// Sends the request as soon as the views exist; the reply arrives later in
		// onHandleResponsePost.
		onNetRequest();
	}
	
	@SuppressWarnings("static-access")
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//返回按钮
 		case  R.id.btn_actionbar_back: 
 		    // The transition override comes right after finish so the closing animation replaces
 		    // the default one.
 		    this.finish();
 			openOrCloseActivity();
 			break ;
		}
	}
	
	@SuppressWarnings("static-access")
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}
	
	@Override
	protected void onNetRequest() {
		toJson();
		// The body is built by toJson just before this call, so params is never stale or null when
		// it is sent.
		executeRequestPost("SERVICEAREA_QUERY", true, true, "http://app.transit.example:9800/appServlet", this,  params) ;
	}
	
	@Override
	protected void onHandleResponsePost(final String requestCode, String content) {
		super.onHandleResponsePost(requestCode, content);
		
		try {
			if(requestCode.equals("SERVICEAREA_QUERY")){  
				// A malformed body or a missing MSG or CODE throws here or on the next line, and
				// the catch below only logs it.
				PSHighwayDetailEntity  entity = JSONObject.parseObject(content, PSHighwayDetailEntity.class);
				if(entity.MSG.equals("成功")&&entity.CODE.equals("1")){
					tiEntity = entity.data;
					// An empty but successful result leaves the list untouched; only a log line is
					// written.
					if(tiEntity != null && tiEntity.size() != 0 ){
						refreshAdapter();
					}else{
						L.i("BaseActivity", "返回数据为 null 高速路况") ;
					}
				}else {
					// On a failed reply tiEntity keeps its earlier value, which may still be null.
					// refreshAdapter handles both cases.
					refreshAdapter();
					L.i("BaseActivity", "返回数据为 null 高速路况") ;
				}
				L.i("BaseActivity", "返回结果"+content) ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the adapter only once. Any later call just refreshes the rows already bound to the
	 * adapter.
	 */
	private void refreshAdapter() {
		
		if(adapter == null){
			if(tiEntity != null){
				tiEntity_one = new ArrayList<PSHighwayDetailListEntity>();
				tiEntity_two = new ArrayList<PSHighwayDetailListEntity>();
				// Sorts each station into a group by exact route name. Stations on any other route
				// land in neither group and drop out of the list below.
				for(int i=0;i<tiEntity.size();i++){
					if(tiEntity.get(i).SSLXMC.equals("青新高速")){
						tiEntity_one.add(tiEntity.get(i));
					}else if(tiEntity.get(i).SSLXMC.equals("沈海高速")){
						tiEntity_two.add(tiEntity.get(i));
					}
				}
				
				// Taken before the list is rebuilt, because the header positions depend on it.
				// Example: 3 first-group and 2 second-group stations give tiEntityNum = 3, so the
				// second header sits at row 4.
				tiEntityNum = tiEntity_one.size();
				
				// Cleared and refilled in place rather than replaced, so the order is every
				// first-group station, then every second-group station.
				tiEntity.clear();
				for(int i=0;i<tiEntity_one.size();i++){
					tiEntity.add(tiEntity_one.get(i));
				}
				
				
				for(int j=0;j<tiEntity_two.size();j++){
					tiEntity.add(tiEntity_two.get(j));
				}
				
				// With no matching stations no adapter is set, so the list stays empty and has no
				// item listener.
				if(tiEntity.size() > 0){
					adapter = new PSHighwayDetailAdapter(tiEntity);
					lv_tourist_information.setAdapter(adapter);
					
					lv_tourist_information.setOnItemClickListener(new MyItemClick());
				}
				
				
			}else{
				mPullToRefreshView.setVisibility(View.GONE);
			}
		}else{
			// Reuses the current tiEntity instance. The regrouping above does not run again, so
			// tiEntityNum keeps its first value.
			adapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * 页面切换动画
	 */
	@Override
	protected void openOrCloseActivity() {
		
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
	}
	
	@Override
	protected void onDestroy() {
		// Drops the reference before the base class tears down.
		if ( adapter != null) {
			adapter = null;
		}
		
		super.onDestroy();
	}
	/**
	 * json 参数
	 */
	private void toJson() {
		// jsonObject is an inherited field and is recreated for each request.
		jsonObject = new  JSONObject();
		jsonObject.put("TYPE", "SERVICEAREA_QUERY");
		// The name filters are sent empty, so the query is not narrowed by station or highway
		// name.
		jsonObject.put("FWQMC", "");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("GSMC", "");
		
		// Serialized once; onNetRequest sends this string as the POST body.
		params = jsonObject.toJSONString();
	}
	
	/**
	 * 内部类
	 * 功能：适配器
	 */
	public class PSHighwayDetailAdapter extends BaseAdapter {
		
		/**
		 * The same list object as the activity's tiEntity.
		 */
		private ArrayList<PSHighwayDetailListEntity> list;
		ImageLoader imageLoader = ImageLoader.getInstance();
		ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		
		/**
		 * White placeholders cover loading, empty URLs and failures. Images are cached in memory
		 * and on disk.
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.color.white) // 在加载的时候的显示的图片
		.showImageForEmptyUri(R.color.white) // 对于空链接显示的图片
		.showImageOnFail(R.color.white) // 加载失败的显示的图片
		.cacheInMemory(true) // 在内存中缓存
		.cacheOnDisk(true) // 在硬盘中缓存
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置显示比例类型
		.displayer(new RoundedBitmapDisplayer(20)) // 设置圆角弧度
				.displayer(new FadeInBitmapDisplayer(100)).build(); // 显示
		
		
	
		/**
		 * 构造方法——将数据源绑定到此适配器
		 * @param list
		 */
		public PSHighwayDetailAdapter(ArrayList<PSHighwayDetailListEntity> list) {
			super();
			this.list = list;
		}
		
		@Override
		public int getCount() {
			// 额外两行为两个分组标题
			return  list.size()+2;
		}

		@Override
		public Object getItem(int position) {
			
			// Expects an index into the data list, not a row position; getView subtracts the
			// header rows before calling it.
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder and a freshly inflated row are made each call, so convertView is
			// never reused.
			ViewHolder holder  = new  ViewHolder();
			PSHighwayDetailListEntity entity = null ;
			// Row 0 is always the first group header and the second header follows the first
			// group. Header rows return early, without a holder or click listener.
			if(position == 0 ){	
				convertView = View.inflate(PSHighwayDetailActivity.this, R.layout.activity_adapter_one, null);
				
				return convertView;
			}else if(position == tiEntityNum + 1){
				convertView = View.inflate(PSHighwayDetailActivity.this, R.layout.activity_adapter_two, null);
				return convertView;
			
			}else{
				// Only station rows reach the code below; both header rows returned above.
				convertView =  getLayoutInflater().inflate(R.layout.adapter_fuwuqu_second, parent, false); 
			}
			
			
			
			holder.adapter_video_image = (ImageView)convertView.findViewById(R.id.adapter_video_image);
			holder.adapter_fuwuqu_detail_fwqmc = (TextView)convertView.findViewById(R.id.adapter_fuwuqu_detail_fwqmc);
			holder.adapter_fuwuqu_detail_gsmc= (TextView)convertView.findViewById(R.id.adapter_fuwuqu_detail_gsmc);
			holder.adapter_fuwuqu_detail_fwqzh = (TextView)convertView.findViewById(R.id.adapter_fuwuqu_detail_fwqzh);
			holder.adapter_fuwuqu_detail_info = (TextView)convertView.findViewById(R.id.adapter_fuwuqu_detail_info);
			holder.ivRest = (ImageView)convertView.findViewById(R.id.adapter_fuwuqu_detail_iv_rest);
			holder.ivRestaurant = (ImageView)convertView.findViewById(R.id.adapter_fuwuqu_detail_iv_restaurant);
			holder.ivWC = (ImageView)convertView.findViewById(R.id.adapter_fuwuqu_detail_iv_wc);
			holder.ivSupermarket = (ImageView)convertView.findViewById(R.id.adapter_fuwuqu_detail_iv_supermarket);
			holder.ivParking = (ImageView)convertView.findViewById(R.id.adapter_fuwuqu_detail_iv_parking);
			holder.ivGas = (ImageView)convertView.findViewById(R.id.adapter_fuwuqu_detail_iv_gas);
			holder.ivFix = (ImageView)convertView.findViewById(R.id.adapter_fuwuqu_detail_iv_carfix);
			
			
			holder.adapter_fuwuqu_detail_fwqzt= (TextView)convertView.findViewById(R.id.adapter_fuwuqu_detail_fwqzt);
			
			// The tag is set only on station rows.
			convertView.setTag(holder);
			
				// 跳过两个分组标题
				if (position>tiEntityNum + 1) {
					// Rows after the second header skip both headers. With tiEntityNum = 3, row 5
					// maps to index 3.
					entity = (PSHighwayDetailListEntity)getItem(position-2);
				}else if (position<tiEntityNum + 1&&position>0) {
					// Rows between the headers skip only row 0. Row 1 maps to index 0 and row 3
					// maps to index 2.
					entity = (PSHighwayDetailListEntity)getItem(position-1);
				}
			//设置视图
			if(entity != null){

				String fwqmc = entity.FWQMC;
				// The literal text "null" and the empty string both leave the layout's default
				// text in place.
				if(!fwqmc.equals("null") && !fwqmc.equals("")){
					holder.adapter_fuwuqu_detail_fwqmc.setText(fwqmc);
				}
				String fwqzt = entity.FWQZT;
				if(!fwqzt.equals("null") && !fwqzt.equals("")){
					holder.adapter_fuwuqu_detail_fwqzt.setText(fwqzt);
				}
				String sslxmc = entity.SSLXMC;
				String sslxdm = entity.SSLXDM;
				if(!sslxmc.equals("null") && !sslxmc.equals("")){
					holder.adapter_fuwuqu_detail_gsmc.setText(sslxmc+"    "+sslxdm);
				}
				String fwqzh =entity.FWQZH;
				if(!fwqzh.equals("null") && !fwqzh.equals("")){
					holder.adapter_fuwuqu_detail_fwqzh.setText(fwqzh);
				}
				String fwqjj =entity.FWQJJ;
				if(!fwqjj.equals("null") && !fwqjj.equals("")){
					holder.adapter_fuwuqu_detail_info.setText("内容简介：\n"+fwqjj);
				}
				// Facility icons are chosen by keywords in the introduction. They are only ever
				// made visible here; the starting visibility comes from the layout.
				if(fwqjj.contains("休息区")){
					holder.ivRest.setVisibility(View.VISIBLE);
				}
				if(fwqjj.contains("超市")){
					holder.ivSupermarket.setVisibility(View.VISIBLE);
				}
				if(fwqjj.contains("公厕")){
					holder.ivWC.setVisibility(View.VISIBLE);
				}
				if(fwqjj.contains("停车场")){
					holder.ivParking.setVisibility(View.VISIBLE);
				}
				if(fwqjj.contains("餐厅")){
					holder.ivRestaurant.setVisibility(View.VISIBLE);
				}
				if(fwqjj.contains("加油站")){
					holder.ivGas.setVisibility(View.VISIBLE);
				}
				if(fwqjj.contains("汽修")){
					holder.ivFix.setVisibility(View.VISIBLE);
				}
				
				String titleImgUrl = entity.TITLEIMGURL ;
				// The image loader loads the picture asynchronously and applies the display
				// options above.
				imageLoader.displayImage(titleImgUrl, holder.adapter_video_image, options, animateFirstListener);
			}
			  holder.adapter_fuwuqu_detail_open = (RelativeLayout)convertView.findViewById(R.id.adapter_fuwuqu_detail_open);
			  // Each row gets its own listener holding the row position, used to find the row's
			  // view when it is tapped.
			  holder.adapter_fuwuqu_detail_open.setOnClickListener(new MyClick(position));
			
			return convertView;
		}

		//定义holder
		public class ViewHolder {
			ImageView ivRest, ivRestaurant, ivGas, ivParking, ivSupermarket, ivWC, ivFix;
			ImageView adapter_video_image;//图片
			TextView adapter_fuwuqu_detail_fwqmc;//服务区名称
			TextView adapter_fuwuqu_detail_fwqzt;//服务区状态
			TextView adapter_fuwuqu_detail_gsmc;//所属路线
			TextView adapter_fuwuqu_detail_fwqzh;
			TextView adapter_fuwuqu_detail_info;//info
			RelativeLayout adapter_fuwuqu_detail_open;//展开
		}
		/**
		 * 点击事件
		 *
		 */
		private class MyClick implements View.OnClickListener  {
			/**
			 * Adapter row position, headers included, of the row this listener belongs to.
			 */
			private int  mPostion;
			public MyClick(int postion) {
				super();
				this.mPostion = postion;
			}

			@Override
			public void onClick(View v) {
				// Converts the adapter position into a child index among the visible rows, then
				// finds the row's intro text and arrow icon.
				View view = lv_tourist_information.getChildAt(mPostion-lv_tourist_information.getFirstVisiblePosition());
				TextView info  = (TextView)view.findViewById(R.id.adapter_fuwuqu_detail_info);
				ImageView iv = (ImageView)view.findViewById(R.id.iv_show_hide);
				//展开listview的内容
				if (isOpen) {
					isOpen = false ;
					info.setVisibility(View.GONE);
					iv.setImageResource(R.drawable.down);
				}else{
					isOpen = true ;
					info.setVisibility(View.VISIBLE);
					iv.setImageResource(R.drawable.up);
				}
				
			}
		}
		/**
		 * One flag on the adapter, shared by every row. Each tap flips it and shows or hides the
		 * tapped row's intro to match.
		 */
		boolean isOpen = false;
		
	}//类结束
	
	class MyItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				                long id) {
			
			// Skips both header rows, the same test getView uses.
			if(position != 0&&position!=tiEntityNum + 1){
				TextView mTextView = (TextView) view.findViewById(R.id.adapter_fuwuqu_detail_fwqmc);
				// The next screen receives the name as shown on the row, not the entity itself.
				String fuWuQuDetailName = mTextView.getText().toString().trim();
				
				Intent intent = new Intent();
				intent.setClass(PSHighwayDetailActivity.this, PSServiceActivity.class);
				intent.putExtra("fwqmc", fuWuQuDetailName);
				startActivity(intent);
				openOrCloseActivity();
			}
			
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//页面请求量统计
		MobclickAgent.onPageStart("PSHighwayDetailActivity");
		MobclickAgent.onResume(this);	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//页面请求量统计
		MobclickAgent.onPageEnd("PSHighwayDetailActivity");
		MobclickAgent.onPause(this);	
	}
	
}
