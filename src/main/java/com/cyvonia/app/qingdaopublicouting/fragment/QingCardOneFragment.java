/*
 * Search screen for bus-card points, driven by a "flag" extra in the host activity's intent. The
 * flag picks the starting list contents and the icon shown on each row. initView wires the list,
 * the search field and a "find more" footer. In AREA_WHERE mode it loads district names from
 * getUrbanDistrictOne. Tapping a row opens QingCardListActivity with that row's text as the area.
 * Tapping the search text opens it with the typed text as the address. onNetRequest and
 * onGetInputtips also refill the same list. flag is static, so every instance and the inner
 * adapter read the same value.
 */
package com.cyvonia.app.qingdaopublicouting.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.ui.OneCardActivity;
import com.cyvonia.app.qingdaopublicouting.ui.QingCardListActivity;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索公交卡点
 * <p>
 * 
 */
public class QingCardOneFragment extends BaseFragment implements
		View.OnClickListener, Inputtips.InputtipsListener {
	/**
	 * Root view inflated in onCreateView.
	 */
	private View view;;
	private TextView tv_qing_card_search;
	private Button btnBack;
	private Button btnEdit;
	/**
	 * Intent extra key that sets the mode; its value is compared with AGENT_POINT, AREA_WHERE,
	 * ADDRESS and TYPE.
	 */
	public static final String FLAG = "flag";
	/** 网点 */
	public static final String AGENT_POINT = "agent_point";
	/** 住址 */
	public static final String ADDRESS = "address";
	/** 区域 */
	public static final String AREA_WHERE = "area_where";
	/** 按类型查 */
	public static final String TYPE = "type";
	/** 名称 */
	public static final String NAME = "name";
	/** 空字符串 */
	public static final String STR_NULL = "";

	private EditText et_qing_card_search;
	private ListView lv_qing_card_search;
	/** 区域数据 */
	private List<String> list = new ArrayList<String>();
	/** 搜索栏适配器 */
	private SearchLineAdapter adapter;

	/** 名字 */
	private static String title_name;

	/**
	 * Static, so it is shared across instances and read by SearchLineAdapter.getView; it is set in
	 * initView from the host intent.
	 */
	private static String flag;

	/**
	 * Last search text read in onNetRequest.
	 */
	private String et_str;
	/** 青岛 */
	private String cityName = "青岛";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_qing_card_search, null);
		initView(view);
		return view;
	}
	@Override
	protected void onNetRequest() {
			// 获取用户输入ET中的字符串
			et_str = etString(et_qing_card_search);
			if (et_str.equals(STR_NULL)) { 
				clearListAndAdapter(adapter, list);
				lv_qing_card_search.setVisibility(View.GONE);
			} else {
				list.add(et_str);
				lv_qing_card_search.setVisibility(View.VISIBLE);
				if (adapter == null) {
					adapter = new SearchLineAdapter(list, getActivity());
					lv_qing_card_search.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("QingCardOneFragment"); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("QingCardOneFragment");
		
	}
	@Override
	protected void initView(View view) {
		/** TextView 显示搜索点 */
		tv_qing_card_search = (TextView) view
				.findViewById(R.id.tv_qing_card_search);
		tv_qing_card_search.setOnClickListener(this);
		/** 搜索内容列表 */
		lv_qing_card_search = (ListView) view
				.findViewById(R.id.lv_qing_card_search);
		// The clicked position indexes the list directly. Only the area key gets a value; the
		// agent-point, address and type keys are sent as empty strings.
		lv_qing_card_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int number_where, long id) {
				Intent intent = new Intent(getActivity(),
						QingCardListActivity.class);
				/** 公交企业点 */
				intent.putExtra(AGENT_POINT, STR_NULL);
				intent.putExtra(ADDRESS, STR_NULL);
				/** 区域 */
				intent.putExtra(AREA_WHERE, list.get(number_where).toString());
				intent.putExtra(TYPE, STR_NULL);
				startActivity(intent);
				openOrCloseActivity();
			}
		});
		// EditText 搜索框
		et_qing_card_search = (EditText) view
				.findViewById(R.id.et_qing_card_search);
		// All three callbacks are empty, so typing alone does not change the list.
		et_qing_card_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// AGENT_POINT binds the list as it is, with no rows at this point. AREA_WHERE first
		// replaces the list with getUrbanDistrictOne. This happens before any adapter exists, so
		// refreshAdapter binds the new list. Other flag values leave the ListView with no adapter.
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			flag = intent.getStringExtra(FLAG);
			if (flag.equals(AGENT_POINT)) {
				refreshAdapter();
			} else if (flag.equals(AREA_WHERE)) {
				list = getUrbanDistrictOne();
				setEditTexFocusable(et_qing_card_search, true);// 设置EditText输入框是否可获得焦点
				refreshAdapter();
			}
		}

		// Clicking the footer adds six more entries, indexes 4 to 9 of getUrbanDistrict. This
		// needs at least ten entries and an adapter that already exists. The footer is then
		// removed, so this can run only once.
		View footView = View.inflate(getActivity(),
				R.layout.main_home_listview_footer, null);
		LinearLayout ll_find_more = (LinearLayout) footView.findViewById(R.id.ll_find_more);
		ll_find_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> UrbanDistrict = getUrbanDistrict();
				list.add(UrbanDistrict.get(4));
				list.add(UrbanDistrict.get(5));
				list.add(UrbanDistrict.get(6));
				list.add(UrbanDistrict.get(7));
				list.add(UrbanDistrict.get(8));
				list.add(UrbanDistrict.get(9));
				adapter.notifyDataSetChanged();
				lv_qing_card_search.removeFooterView(footView);
			}
		});
		lv_qing_card_search.addFooterView(footView);
	}

	/**
	 * 刷新ADAPTER适配器
	 */
	private void refreshAdapter() {
		lv_qing_card_search.setVisibility(View.VISIBLE);
		if (adapter == null) {
			adapter = new SearchLineAdapter(list, getActivity());
			lv_qing_card_search.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		// 搜索
		case R.id.tv_qing_card_search:
			// The search needs non-empty text. The typed text is sent under ADDRESS, and the other
			// three keys are sent as empty strings.
			if (!etString(et_qing_card_search).equals(STR_NULL)) {
				closeInput();
				intent = new Intent(getActivity(), QingCardListActivity.class);
				intent.putExtra(AGENT_POINT, STR_NULL);
				intent.putExtra(ADDRESS, etString(et_qing_card_search));
				intent.putExtra(AREA_WHERE, STR_NULL);
				intent.putExtra(TYPE, STR_NULL);
				startActivity(intent);
				openOrCloseActivity();
			} else {
				T.showShort(getActivity(), "不能为空");
			}
			break;
		// 返回
		case R.id.btn_actionbar_back:
			// The input is closed only in ADDRESS or TYPE mode, before the activity finishes.
			if (flag.equals(ADDRESS) || flag.equals(TYPE)) {
				closeInput();
			}
			getActivity().finish();
			openOrCloseActivity();
			break;
		case R.id.btn_actionbar_right:
			intent = new Intent(getActivity(), OneCardActivity.class);
			startActivity(intent);
			openOrCloseActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetInputtips(List<Tip> tips, int code) {
		// Tips are used only in AREA_WHERE mode. Code 1000 replaces the whole list with the tip
		// names, and any other code is passed to T.showShort.
		if (flag.equals(AREA_WHERE)) {
			if (code == 1000) {
				clearListAndAdapter(adapter, list);
				for (int i = 0; i < tips.size(); i++) {
					list.add(tips.get(i).getName());
				}
				lv_qing_card_search.setVisibility(View.VISIBLE);
				if (adapter == null) {
					adapter = new SearchLineAdapter(list, getActivity());
					lv_qing_card_search.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else {
				T.showShort(getActivity(), code);
			}
		}
	}

	/**
	 * 自定义搜索栏Adapter
	 * <p>
	 * 
	 */
	class SearchLineAdapter extends BaseAdapter {
		private List<String> list;
		private Context context;
		LayoutInflater inflater;

		public SearchLineAdapter(List<String> list, Context context) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when none is recycled; its views are cached in a
			// ViewHolder on the row's tag.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.adapter_qing_card_search,
						null);
				/** 显示细节文字 */
				holder.tv_details = (TextView) view
						.findViewById(R.id.tv_details);
				/** 显示图标 */
				holder.search_icon = (ImageView) view
						.findViewById(R.id.search_icon);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Any exception while filling the row is caught and logged, and the row is still
			// returned.
			try {
				holder.tv_details.setText(list.get(position));
				// The icon depends on the static flag; if no case matches, a recycled row keeps
				// its previous icon.
				if (flag.equals(ADDRESS)) {
					holder.search_icon.setImageResource(R.drawable.icon_address);
				} else if (flag.equals(AREA_WHERE)) {
					holder.search_icon.setImageResource(R.drawable.icon_area);
				} else if (flag.equals(TYPE)) {
					holder.search_icon
							.setImageResource(R.drawable.icon_type_bus_card);
				} else if (flag.equals(AGENT_POINT)) {
					holder.search_icon
							.setImageResource(R.drawable.icon_agent_point);
				}
			} catch (Exception e) {
				L.i("BaseFragment", "错误信息 :" + e);
			}
			return view;
		}

		/**
		 * ListView 缓存
		 * 
		 */
		class ViewHolder {
			/** 前面的图片 */
			private ImageView search_icon;
			/** 细节 */
			private TextView tv_details;
		}
	}
}
