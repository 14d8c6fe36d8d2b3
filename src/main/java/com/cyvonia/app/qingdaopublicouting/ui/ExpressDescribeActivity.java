/*
 * Shows the tracking history for one courier number. initView reads the company code, name and
 * number from the intent, shows a progress dialog and starts a thread that calls onNetRequest to
 * send a GET built by Constants.getExpressQueryResult. onHandleResponse parses the JSON reply.
 * When the result code is "200" and the list is non-empty, it swaps in the new entries, refreshes
 * the inner adapter, which shows each entry's remark and datetime, and pushes the name:number pair
 * into the three-slot history that ExpressActivity displays.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.ExpressQueryResultDescEntity;
import com.cyvonia.app.qingdaopublicouting.domain.ExpressQueryResultDescList;
import com.cyvonia.app.qingdaopublicouting.domain.ExpressQueryResultEntity;
import com.cyvonia.app.qingdaopublicouting.utils.Constants;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.S;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.util.ArrayList;

public class ExpressDescribeActivity extends BaseActivity {

	// 顶部返回按钮
	private Button btnBack;
	// 右侧打电话按钮
	private Button btnRight;
	// 快递查询结果集
	private ArrayList<ExpressQueryResultDescList> express_list;
	// adapter
	private ExpressQueryAdapter adapter;
	// 快递查询返回bean类
	private ExpressQueryResultDescEntity express_query_result_desc;
	// 快递公司名称
	protected String name, name_num ;
	// 快递单号
	protected String number;
	private ListView lv;
	//快递公司名称
	private TextView express_query_company_name_com,express_query_number;
	/**
	 * Message codes for mHandler. Each one closes the progress dialog, then either refreshes the
	 * list or shows the no-data toast.
	 */
	private final int UPDATEEDIT = 1, NODATE = 2, ERROR = 3;
	private ArrayList<String> timeList, stationList; // 时间list 站点内容list
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case UPDATEEDIT: // 查询数据正常并布局
					closeProgressDialog(); // 关闭dialog
					fillAdapter();
					break;
				case NODATE: // 数据为空
					closeProgressDialog();
					T.showShort(ExpressDescribeActivity.this,"没有快递信息");
					break;
				case ERROR: // 请求出错
					closeProgressDialog();
					T.showShort(ExpressDescribeActivity.this,"没有快递信息");
					break;
			}
		}
	};

	/**
	 * Data source for the adapter, which reads this field on every call rather than keeping a
	 * copy. Replacing it and then calling fillAdapter shows the new entries.
	 */
	private ArrayList<ExpressQueryResultDescList> list = new ArrayList<ExpressQueryResultDescList>();
	String phoneNumber;//打电话所需号码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express_query_desc);
		// 设置标题
		setCustomTitle("查询详情");
		// 右侧按钮
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        //设置右侧按钮图片
        setBtnBackgroundRes(btn_actionbar_right, R.drawable.icon_phone);
		// 设置按钮文字
		 setCustomButtonText("", "");
		// 控件标识
		initView();

	}

	// 控件标识
	@Override
	protected void initView() {
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		lv = (ListView) getView(R.id.lv_express_query_desc);
		express_query_company_name_com = (TextView) getView(R.id.express_query_company_name_com);//快递公司名称
		express_query_number= (TextView) getView(R.id.express_query_number);//快递单号
		//------------------------Intent------------------------
		// 获取快递公司名称
		Intent intent = getIntent();
		if (intent != null) {
			// May be null when ExpressActivity matched no company code; it is passed into the
			// request URL unchanged.
			name_num = intent.getStringExtra(ExpressActivity.EXPRESS_COMPANY_NUM);
			name = intent.getStringExtra(ExpressActivity.EXPRESS_COMPANY);;
			express_query_company_name_com.setText(name);
			number = intent.getStringExtra(ExpressActivity.EXPRESS_NUMBER);;//快递单号
			express_query_number.setText("货运单号：" + number);
			// 开启网络请求获取数据
			showProgressDialog(this, "");
			// The request is started off the main thread. The dialog shown just before is closed
			// in onHandleResponse or by mHandler.
			new Thread() {
				@Override
				public void run() {
					super.run();
					onNetRequest();
				}
			}.start();
		}
		//------------------------Intent------------------------
		btnRight = (Button) getView(R.id.btn_actionbar_right);
		btnRight.setOnClickListener(this);
		// 为listview设置滚动监听
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 当不滚动时
						int lastVisiblePosition = lv.getLastVisiblePosition();
						int count = lv.getCount();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						break;
					default:
						break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_actionbar_back:// 返回按钮
				finish();
				// 页面切换动画
				openOrCloseActivity();
				break;
            case R.id.btn_actionbar_right://打电话按钮
                callPhone(phoneNumber,"确定要拨打快递员电话吗？",this);
                break;

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}

	// 返回的json数据
	@Override
	protected void onHandleResponse(String response) {
		super.onHandleResponse(response);
		L.i("BaseActivity","快递信息返回数据：" + response);
		try{
		closeProgressDialog();// 关闭dialog
		ExpressQueryResultEntity express_result_entity = JSON.parseObject(response,ExpressQueryResultEntity.class);
		// resultcode is compared as the string "200". Any other code shows the toast, and an
		// exception thrown while parsing or reading fields lands in the catch below, where nothing
		// is shown.
		if (express_result_entity.resultcode.equals("200")) { // 返回状态
			list = express_result_entity.result.list;//详情集合
			// 数据不为空
			if (list.size() > 0) {
				// 若成功，加载adapter
				fillAdapter();
				//====================保存搜索历史=======================
				String history=name+":"+number;
                // Newest entry goes to slot one and older ones shift down. Example: slots A,B,C
                // plus a search for D gives D,A,B, and C is dropped. A search equal to slot one or
                // slot two leaves the order unchanged.
                if(S.getExpressOne()==null){
					S.setExpressOne(history);
				}else if(!S.getExpressOne().equals(history)){
					if(S.getExpressTwo()==null){
						S.setExpressTwo(S.getExpressOne());
						S.setExpressOne(history);
					}else if(!S.getExpressTwo().equals(history)){
						if(S.getExpressThree()==null){
							S.setExpressThree(S.getExpressTwo());
							S.setExpressTwo(S.getExpressOne());
							S.setExpressOne(history);
						}else if(!S.getExpressThree().equals(history)){
							S.setExpressThree(S.getExpressTwo());
							S.setExpressTwo(S.getExpressOne());
							S.setExpressOne(history);
						}
					}
				}
				//====================保存搜索历史=======================
			}else {
                T.showShort(this,"没有快递信息");
            }
		} else {
			T.showShort(this,"没有快递信息");
		}

		}catch (Exception e){
			e.fillInStackTrace();
		}
	}
	//开始请求
	@Override
	protected void onNetRequest() {
		try {

			url = Constants.getExpressQueryResult(name_num,number);
			L.i("快递信息：",Constants.getExpressQueryResult(name_num,number));
			executeRequestGet(false, url,this);
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	//adapter 更新方法
	private void fillAdapter() {
		// The first call creates and attaches the adapter. Later calls only notify it, because it
		// already reads the current list.
		if (adapter == null) {
			adapter = new ExpressQueryAdapter(this);
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	// 界面销毁
	@Override
	protected void onDestroy() {
		// 释放列表适配器
		if (adapter != null) {
			// Drops the adapter reference and empties express_list, if set, before the base
			// teardown.
			adapter = null;
		}
		if (express_list != null) {
			express_list.clear();
		}
		super.onDestroy();
	}
	// 自定义适配器
	class ExpressQueryAdapter extends BaseAdapter {
		public static final String TAG = "ExpressQueryAdapter";
		// 列表设置器，负责将adapter_express_query.xml文件转换成相应的View对象
		private LayoutInflater inflater;

		// 构造方法，创建自定义适配器对象时被调用
		public ExpressQueryAdapter(Context context) {
			inflater = LayoutInflater.from(context); // 设置列表设置器
		}

		@Override
		// 获得需显示的数据条数
		public int getCount() {
			// Both the count and the items come from the outer list field, so they follow whatever
			// onHandleResponse last assigned.
			return list.size(); // 返回集合元素数量，即列表条数
		}

		@Override
		// 获得指定索引位置处的数据
		public Object getItem(int position) {
			return list.get(position); // 返回集合中的指定元素
		}

		@Override
		// 获得指定索引位置处数据的标识（可以理解为ID）
		public long getItemId(int position) {
			return position; // 返回元素索引号
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			// Reuses a recycled row and its stored holder when one is passed in, and only inflates
			// a new row otherwise.
			if (convertView == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.adapter_express_query, null); // 转换adapter_express_query.xml对应的View对象
				holder.tv_express_query_desc = (TextView) view
						.findViewById(R.id.tv_express_query_desc);
				holder.tv_express_query_date = (TextView) view
						.findViewById(R.id.tv_express_query_date);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			try {
				// An exception while filling a row is logged, and the row is still returned with
				// whatever text it had.
				holder.tv_express_query_desc.setText(list.get(position).remark);
				holder.tv_express_query_date.setText(list.get(position).datetime);
			} catch (Exception e) {
				e.printStackTrace();
				L.i(TAG, "快递查询错误信息:" + e);
			}
			return view;
		}

		public class ViewHolder {
			TextView tv_express_query_desc;// 内容
			TextView tv_express_query_date;// 时间
		}

	}
}
