/*
 * Shows a searchable list of tourist spots: it posts a fixed JSON request, keeps the parsed list
 * and opens a detail screen for a tapped row. onNetRequest and the pull-to-refresh listener both
 * build the request body with toJson and post it, and onHandleResponsePost stores the result in
 * tiEntity and binds it through refreshAdapter. Typing in the search box fills tiEntity1 with
 * matching entries and rebinds the list to it. Row clicks read from tiEntity1 when a search is
 * active and from tiEntity otherwise, so the tapped position always indexes the list currently
 * shown.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.TouristMoreInformationAdapter;
import com.cyvonia.app.qingdaopublicouting.custom.PullToRefreshView;
import com.cyvonia.app.qingdaopublicouting.domain.TouristInformationDataEntity;
import com.cyvonia.app.qingdaopublicouting.domain.TouristInformationEntity;
import com.cyvonia.app.qingdaopublicouting.utils.AnimateFirstDisplayListener;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TouristMoreActivity extends BaseActivity

{
	public static final String TAG = "TouristActivity";
	
	public static final String EXTRA = "extra";
	
	private Button btnBack;
	
	private ListView lv_tourist_information;
	
	private EditText    et_search_service;
	
	private TouristMoreInformationAdapter adapter;
	
	/**
	 * Full list from the last successful response; stays null until one arrives, so the filter and
	 * click handlers check it first.
	 */
	private ArrayList<TouristInformationDataEntity> tiEntity;
	
	/**
	 * Search results taken from tiEntity; null means no search is active, and the click handler
	 * and refreshAdapter both branch on that.
	 */
	private ArrayList<TouristInformationDataEntity> tiEntity1;
	
	/**
	 * Request body produced by toJson and reused unchanged by the initial request and every
	 * refresh.
	 */
	String params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)

	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_tourist_information_more);
		
		setCustomTitle("旅游景点");
		
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		
		setCustomButtonText(getResources().getString(R.string.main_page), "");

		initView();
		
	}


	@Override
	protected void initView()

	{
		btnBack    = (Button) getView(R.id.btn_actionbar_back);
		lv_tourist_information = (ListView) getView(R.id.lv_tourist_information);

		btnBack.setOnClickListener(this);
		
		lv_tourist_information.setOnItemClickListener(new AdapterView.OnItemClickListener()

		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)

			{
				TouristInformationDataEntity touristInfo = null;
				
				// A non-null tiEntity1 means the adapter is bound to the filtered list, so arg2
				// must index it rather than the full list.
				if(tiEntity1!=null){
					touristInfo = tiEntity1.get(arg2);
					if(touristInfo==null)
					{
						return ;
					}
					Intent intent = new Intent(TouristMoreActivity.this,TouristDetailsActivity.class);
				     intent.putExtra(EXTRA, touristInfo);
					startActivity(intent);
					// 跳转成功之后的动画
					openOrCloseActivity();
				}
				else{
					if(tiEntity==null){
						return;
					}
					touristInfo = tiEntity.get(arg2);
					if(touristInfo==null)
					{
						return ;
					}
				 Intent intent = new Intent(TouristMoreActivity.this,TouristDetailsActivity.class);
			    intent.putExtra(EXTRA, touristInfo);

				startActivity(intent);
				// 跳转成功之后的动画
				openOrCloseActivity();
				}
			}

		});

		onNetRequest();
		
		// 下拉刷新相关资源
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.table_info_pull_refresh);
		// A refresh first empties the search box, which runs afterTextChanged with blank text and
		// rebinds the full list before the new request is posted.
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener()

		{

			@Override
			public void onRefresh()

			{
				// 网络请求...
				toJson();
				
				et_search_service.setText("");
				
				// Same call as onNetRequest except that the second argument is false.
				executeRequestPost("QDJW_MD_TOURSPOT",false,true, "http://app.transit.example:9800/appServlet", TouristMoreActivity.this,
						params);
			}

		});
		
		et_search_service = (EditText) getView(R.id.et_search_service);
		
		et_search_service.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable arg0) {
				
				String str = etString(et_search_service).trim();
				// Keeps entries whose address or stdname contains the trimmed text. For example,
				// with three loaded spots of which two have the text in their address, tiEntity1
				// holds those two and tapping row 1 opens the second match.
				if(!str.equals("")){
				tiEntity1 = new ArrayList<TouristInformationDataEntity>();
				// 数据尚未加载时不筛选
				if(null != tiEntity){
					for(int i=0;i<tiEntity.size();i++){
						if((tiEntity.get(i).address!=null&&tiEntity.get(i).address.indexOf(str)!=-1)||(tiEntity.get(i).stdname!=null&&tiEntity.get(i).stdname.indexOf(str)!=-1)){
							tiEntity1.add(tiEntity.get(i));
							}
					}
				}
				
				imageLoader = ImageLoader.getInstance();
				animateFirstListener = new AnimateFirstDisplayListener();
				adapter = new TouristMoreInformationAdapter(tiEntity1, TouristMoreActivity.this, animateFirstListener, imageLoader);
				lv_tourist_information.setAdapter(adapter);
				}
				else{
					// Blank text ends the search, so the full list is bound again and clicks index
					// tiEntity.
					tiEntity1 = null;
					imageLoader = ImageLoader.getInstance();
					animateFirstListener = new AnimateFirstDisplayListener();
					adapter = new TouristMoreInformationAdapter(tiEntity, TouristMoreActivity.this, animateFirstListener, imageLoader);
					lv_tourist_information.setAdapter(adapter);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			
				
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			
				
			}
			
		});
	}


	@Override
	public void onClick(View v)

	{
		switch (v.getId())

		{
		case R.id.btn_actionbar_back:

			// 结束当前Activity
			finish();

			// 结束或者跳转Activity之后的动画
			
			openOrCloseActivity();

			break;

		}

	}


	@Override
	public void onBackPressed()

	{
		// 此处可以按返回键触发的事件

		super.onBackPressed();

		// 点击返回键之后的的动画

		openOrCloseActivity();
	}
	
	/**
	 * Builds a fresh JSONObject each time and stores its string form in params, which the post
	 * calls read afterwards.
	 */
	private void toJson() 
	{
		
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "QDJW_MD_TOURSPOT");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("PHONENUMBER", "");
		params = jsonObject.toJSONString();
		
   }  
	
	 @Override
		protected void onNetRequest()

		{
		toJson();
			executeRequestPost("QDJW_MD_TOURSPOT", true,true, "http://app.transit.example:9800/appServlet", this, params);

		}
		@Override
		protected void onHandleResponsePost(String action,String response)
		{
			super.onHandleResponsePost(action,response);
			
			// Only responses tagged with this action are parsed. All other actions are left to the
			// base handler.
			if(action.equals("QDJW_MD_TOURSPOT"))
			{
				
				TouristInformationEntity  touristInfoResult = JSONObject.parseObject(response, TouristInformationEntity.class);
				// Both MSG and CODE must match before the data is accepted. Otherwise a short
				// no-data message is shown, while the raw response is logged in either case.
				if(touristInfoResult.MSG.equals("成功")&&touristInfoResult.CODE.equals("1")){
					
					tiEntity = touristInfoResult.data;

				// An empty or missing data list is only logged, and whatever the ListView already
				// shows is left as it is.
				if(tiEntity!=null&&tiEntity.size()!=0){
					refreshAdapter();
				}
				else{
					L.i(TAG, "返回数据为 null 旅游信息");
				}
			}else{
				T.showShort(getApplicationContext(), getResources().getString(R.string.no_data));
			}
				
				L.i(TAG, "返回结果" + response);
			}
		}
		
		/**

		 * 刷新数据

		 */

		private void refreshAdapter()
		{
			// A successful response creates and binds an adapter over the loaded list unless a search is active.
			if (adapter == null || tiEntity1 == null)

			{
				imageLoader = ImageLoader.getInstance();
				animateFirstListener = new AnimateFirstDisplayListener();
				adapter = new TouristMoreInformationAdapter(tiEntity, this, animateFirstListener, imageLoader);
				lv_tourist_information.setAdapter(adapter);

			}
			else

			{
				adapter.notifyDataSetChanged();

			}
		}
		@Override
		protected void onDestroy()

		{
			// Drops the adapter reference before the base teardown runs.
			if (adapter != null)

			{
				adapter = null;
				L.i(TAG, "adapter is null");
			}
			super.onDestroy();
		}
		

}
