/*
 * Lets the user search bus line names and pick one, either to hand the name back to the calling
 * screen or to open real-time info for it. Intent extras choose the mode. With flag "lineNumber",
 * the typed text is sent as a JSON POST query and the reply is handled in onHandleResponsePost.
 * With other flags, a string-array resource is filtered locally. Every result path clears and
 * refills the same list, which PlaceAdapter holds by reference, and item clicks read that list by
 * position, so it must always match the rows on screen.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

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
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.QueryBusLineDataEntity;
import com.cyvonia.app.qingdaopublicouting.domain.QueryBusLineEntity;
import com.cyvonia.app.qingdaopublicouting.utils.AMapUtil;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.S;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * Search screen that also receives map input-tip callbacks; onGetInputtips filters tip names into
 * the same list as the other search paths.
 */
public class SearchPointActivity extends BaseActivity implements Inputtips.InputtipsListener {

	private Button btnBack;

	private EditText et_point_search;
	private ListView lv_point_search;
	private TextView search_bus_line;

	/**
	 * Single backing list for the ListView; PlaceAdapter keeps this reference, so results must be
	 * cleared and added in place rather than assigned a new list.
	 */
	private List<String> list = new ArrayList<String>();

	/**
	 * 输入提示
	 */
	private PlaceAdapter adapter;
	/**
	 * 城市
	 */
	private static String cityName;

	/**
	 * 标志
	 */
	private String flag = "";

	/**
	 * hint
	 */
	private String hint = "";

	/**
	 * 属性
	 */
	public static final String POINT_NAME = "pointName";
	/**
	 * Extra keys read in initView; the FLAG value selects the search mode and what an item click
	 * does.
	 */
	public static final String CITY_NAME = "cityName";
	public static final String FLAG = "flag";
	public static final String STR_NULL = "";

	private String title_name;

	/**
	 * 编辑框中的文本
	 */
	private String et_str;

	/**
	 * 输入框当前内容
	 */
	private String newText;

	/**
	 * 查询到的公交线路数据
	 */
	private List<QueryBusLineDataEntity> realTimeBusDataEntity = new ArrayList<QueryBusLineDataEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_search);

		setCustomTitle("搜索");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");

		initView();
	}

	/**
	 * Reads the extras before wiring views, because the hint logic at the end depends on both flag
	 * and hint.
	 */
	@Override
	protected void initView() {
		/** 获取Intent中的Extras数据 */
		Intent intent = getIntent();
		if (intent != null) {
			cityName = intent.getStringExtra(CITY_NAME);
			// A missing or empty city extra falls back to "青岛"; cityName is static, so the value
			// is shared by every instance of this screen.
			if (cityName == null || cityName.equals(STR_NULL)) {
				cityName = "青岛";
			}
			flag = intent.getStringExtra(FLAG);
			hint = intent.getStringExtra("hint");
		}

		/** 获取控件 */
		btnBack = (Button) getView(R.id.btn_actionbar_back);

		/** 设置监听器 */
		btnBack.setOnClickListener(this);

		lv_point_search = (ListView) getView(R.id.lv_point_search);
		search_bus_line = (TextView) getView(R.id.search_bus_line);
		search_bus_line.setOnClickListener(this);

		// position indexes list directly, so the list must hold exactly the rows the adapter is
		// showing.
		lv_point_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (list != null) {
					closeInput();

					// Flags "lineNumber1" to "lineNumber9" mean the caller wants a line back: the
					// chosen name is returned under "lineNumber" with a result code equal to the
					// digit (for example "lineNumber3" gives result code 3), and the screen
					// finishes.
					if (flag.equals("lineNumber1")) {

						String busNameOne = list.get(position);
						Intent intent = new Intent();
						intent.putExtra("lineNumber", busNameOne);
						setResult(1, intent);
						finish();
						openOrCloseActivityBottom();
					} else if (flag.equals("lineNumber2")) {

						String busNameTwo = list.get(position);
						Intent intent = new Intent();
						intent.putExtra("lineNumber", busNameTwo);
						setResult(2, intent);
						finish();
						openOrCloseActivityBottom();
					} else if (flag.equals("lineNumber3")) {

						String busNameThree = list.get(position);
						Intent intent = new Intent();
						intent.putExtra("lineNumber", busNameThree);
						setResult(3, intent);
						finish();
						openOrCloseActivityBottom();
					} else if (flag.equals("lineNumber4")) {

						String busNameFour = list.get(position);
						Intent intent = new Intent();
						intent.putExtra("lineNumber", busNameFour);
						setResult(4, intent);
						finish();
						openOrCloseActivityBottom();
					} else if (flag.equals("lineNumber5")) {

						String busNameFive = list.get(position);
						Intent intent = new Intent();
						intent.putExtra("lineNumber", busNameFive);
						setResult(5, intent);
						finish();
						openOrCloseActivityBottom();
					} else if (flag.equals("lineNumber6")) {

						String busNameSix = list.get(position);
						Intent intent = new Intent();
						intent.putExtra("lineNumber", busNameSix);
						setResult(6, intent);
						finish();
						openOrCloseActivityBottom();
					} else if (flag.equals("lineNumber7")) {

						String busNameSeven = list.get(position);
						Intent intent = new Intent();
						intent.putExtra("lineNumber", busNameSeven);
						setResult(7, intent);
						finish();
						openOrCloseActivityBottom();
					} else if (flag.equals("lineNumber8")) {

						String busNameEight = list.get(position);
						Intent intent = new Intent();
						intent.putExtra("lineNumber", busNameEight);
						setResult(8, intent);
						finish();
						openOrCloseActivityBottom();
					} else if (flag.equals("lineNumber9")) {

						String busNameNine = list.get(position);
						Intent intent = new Intent();
						intent.putExtra("lineNumber", busNameNine);
						setResult(9, intent);
						finish();
						openOrCloseActivityBottom();
					} else {

						// Any other flag, including "lineNumber", records the chosen line among
						// recent lines and opens RealTimeBusActivity for it.
						Intent intent = new Intent(getApplicationContext(), RealTimeBusActivity.class);

						String bus = list.get(position);
						if (bus != null) {
							try {
								// Keeps three recent-line slots with the newest in slot one.
								// Example: slots ("1路", null, null), selecting "5路" gives ("5路",
								// "1路", null). A name equal to any filled slot leaves all slots
								// unchanged, and when all three are full the value in slot three
								// is dropped.
								if (S.getBusNameOne() == null) {
									S.setBusNameOne(bus);
								} else if (!S.getBusNameOne().equals(bus)) {
									// 首先判断是哪一条路已经添加
									if (S.getBusNameTwo() == null) { // 第二次添加
										S.setBusNameTwo(S.getBusNameOne());
										S.setBusNameOne(bus);
									} else if (!S.getBusNameTwo().equals(bus)) { // 第三次添加
										if (S.getBusNameThree() == null) {
											S.setBusNameThree(S.getBusNameTwo());
											S.setBusNameTwo(S.getBusNameOne());
											S.setBusNameOne(bus);
										} else if (!S.getBusNameThree().equals(bus)) {
											S.setBusNameThree(S.getBusNameTwo());
											S.setBusNameTwo(S.getBusNameOne());
											S.setBusNameOne(bus);
										}
									}
								}

							} catch (Exception e) {

								e.fillInStackTrace();
							}

							// "qiehuanFlag" is passed as the string "false", not as a boolean
							// extra.
							intent.putExtra("lineNumber", bus);
							intent.putExtra("titleName", bus);
							intent.putExtra("qiehuanFlag", "false");
							startActivity(intent);
							openOrCloseActivity();
						}
					}
				}

			}
		});

		et_point_search = (EditText) getView(R.id.et_point_search);

		et_point_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence newText, int arg1, int arg2, int arg3) {

				// Trimmed text is kept for onNetRequest and the response filter; et_str is read
				// separately through etString.
				SearchPointActivity.this.newText = newText.toString().trim();
				et_str = etString(et_point_search);
				// An emptied field hides the list and leaves it empty.
				if (et_str.equals("")) {
					clearListAndAdapter(adapter, list);
					lv_point_search.setVisibility(View.GONE);
				}
				// The list is cleared before each request because the local branch of onNetRequest
				// only appends.
				if (!AMapUtil.IsEmptyOrNullString(SearchPointActivity.this.newText)) {
					clearListAndAdapter(adapter, list);
					lv_point_search.setVisibility(View.GONE);
					onNetRequest();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		// Without a "hint" extra, the layout's own hint stays.
		if (hint == null) {
			L.i("BaseActivity", "hint is null");
		} else {
			if (hint.equals("hint")) {
				et_point_search.setHint("请输入要搜索的线路(0代表黄岛区线路)");
			}

			// This runs after the Huangdao check, so hint "hint" shows the Huangdao prompt only
			// when flag is "lineNumber"; any other flag replaces it with the plain prompt.
			if (!flag.equals("lineNumber")) {
				et_point_search.setHint("请输入要搜索的线路");
			}
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_actionbar_back: // 返回按钮
			closeInput();
			finish();
			openOrCloseActivity();
			break;
		// Repeats the text-change search with the last trimmed text; if no text was entered, a
		// toast is shown instead.
		case R.id.search_bus_line:	// 搜索
			
			if(!AMapUtil.IsEmptyOrNullString(newText)){
				clearListAndAdapter(adapter, list);
				lv_point_search.setVisibility(View.GONE);
				onNetRequest();
			}else{
				T.showShort(getApplicationContext(), "请输入线路");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}

	@Override
	protected void onNetRequest() {

		// Only "lineNumber" mode queries the server; every other flag filters the local array.
		if (flag.equals("lineNumber")) {

			et_str = etString(et_point_search);
			if (et_str.equals("")) {
				// 输入为空时不查询
			} else {
				jsonObject = new JSONObject();
				jsonObject.put("TYPE", "MD_BR_BASICINFO");
				jsonObject.put("UNITCODE", "001");
				// A leading zero marks a Huangdao line. A lone "0" queries LINENAME "黄岛". "012"
				// keeps newText as typed but queries "黄岛", and the response is then filtered
				// by "12".
				if (newText.equals("0")) {
					// A lone "0" also rewrites newText to "黄岛", so the response filter then keeps
					// names containing "黄岛".
					newText = "黄岛";
					jsonObject.put("LINENAME", newText);
				} else if (newText.substring(0, 1).equals("0")) {
					jsonObject.put("LINENAME", "黄岛");
				} else {
					jsonObject.put("LINENAME", newText);
				}
				jsonObject.put("ISEXACT", "false");
				jsonObject.put("RECID", "");
				jsonObject.put("ISNEEDREALTIME", "false");

				String requestBody = jsonObject.toJSONString();
				String log = requestBody;
				// The first argument "MD_BR_BASICINFO" comes back as url in onHandleResponsePost,
				// which dispatches on it.
				executeRequestPost("MD_BR_BASICINFO", false, true, "http://app.transit.example:9800/appServlet", this,
						requestBody);
				L.i("BaseActivity", "查询公交线路：" + log);
			}
		} else {
			// Substring match against every entry of the busline array; results are appended,
			// relying on the caller having cleared the list.
			String[] array = getResources().getStringArray(R.array.busline);
			for (int i = 0; i < array.length; i++) {
				if (array[i].indexOf(newText) != -1) {
					list.add(array[i]);
				}
			}

			lv_point_search.setVisibility(View.VISIBLE);

			// The adapter is created and bound once; after that it already holds this list
			// instance, so notifyDataSetChanged refreshes it.
			if (adapter == null) {
				adapter = new PlaceAdapter(list, getApplicationContext());
				lv_point_search.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	protected void onHandleResponsePost(String url, String result) {
		super.onHandleResponsePost(url, result);
		// Only replies tagged MD_BR_BASICINFO are handled here; others reach only the superclass
		// handler.
		if (url.equals("MD_BR_BASICINFO")) {
			L.i("BaseActivity", "检索公交线路：" + result);
			QueryBusLineEntity queryBusLineEntity = JSON.parseObject(result, QueryBusLineEntity.class);

			// Success means CODE equals the "One" string resource; otherwise the list stays
			// cleared and hidden, as the caller left it, and a toast is shown.
			if (queryBusLineEntity.CODE.equals(getResources().getString(R.string.One))) {

				// The entity list is replaced by the server data, while the displayed names are
				// copied into list below.
				realTimeBusDataEntity = queryBusLineEntity.data;
				clearListAndAdapter(adapter, list);

				for (int i = 0; i < realTimeBusDataEntity.size(); i++) {
					// Only server results whose LINENAME contains the typed text are listed.
					// Because newText may have leading zeros, the filter uses the text with them
					// stripped.
					if (realTimeBusDataEntity.get(i).LINENAME.indexOf(newText.replaceFirst("^0*", "")) != -1) {
						list.add(realTimeBusDataEntity.get(i).LINENAME);
					}
				}

				lv_point_search.setVisibility(View.VISIBLE);

				if (adapter == null) {
					adapter = new PlaceAdapter(list, getApplicationContext());
					lv_point_search.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else {
				T.showShort(getApplicationContext(), "没有此线路");
			}
		}
	}

	/**
	 * 输入提示结果的回调
	 */
	@Override
	public void onGetInputtips(List<Tip> tipList, int rCode) {
		if (rCode == 1000) {// 正确返回
			clearListAndAdapter(adapter, list);
			// Keeps tips whose name contains "路", is at most six characters long, and contains the
			// current field text; for input "12", "12路" is kept and "青岛站" is dropped.
			for (int k = 0; k < tipList.size(); k++) {
				if ((tipList.get(k).getName().indexOf("路") != -1) && (tipList.get(k).getName().length() < 7)
						&& (tipList.get(k).getName().indexOf(etString(et_point_search).toString()) != -1)) {
					list.add(tipList.get(k).getName());
				}
			}

			lv_point_search.setVisibility(View.VISIBLE);

			if (adapter == null) {
				adapter = new PlaceAdapter(list, getApplicationContext());
				lv_point_search.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			T.showShort(getApplicationContext(), rCode);
		}
	}

	/**
	 * Inner class, so getView can read the activity's flag.
	 */
	class PlaceAdapter extends BaseAdapter {
		private List<String> list;
		private Context context;
		LayoutInflater inflater;

		/**
		 * Stores the activity's list reference, not a copy, so clears and adds made by the
		 * activity appear after notifyDataSetChanged.
		 */
		public PlaceAdapter(List<String> list, Context context) {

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

			// Row ids are just positions, which matches how the click listener indexes list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Row views are inflated only when no recycled view is given; the ViewHolder stored in
			// the tag saves repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.adapter_search_point, null);
				holder.tv_search_point = (TextView) convertView.findViewById(R.id.tv_search_point);
				holder.image_search_point_icon = (ImageView) convertView.findViewById(R.id.image_search_point_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				holder.tv_search_point.setText(list.get(position));

				// The icon is set only when flag is "flag"; otherwise the row keeps the layout's
				// image.
				if (flag.equals("flag")) {
					holder.image_search_point_icon.setImageResource(R.drawable.location_place);
				}
			} catch (Exception e) {

			}

			return convertView;
		}

		class ViewHolder {
			private TextView tv_search_point;
			private ImageView image_search_point_icon;
		}
	}
}
