/*
 * Shows a list of historical motorway closure records for a chosen time window and opens
 * GaosuInfoActivity for a tapped record. Two posts run in a chain tied by requestFlag:
 * onNetRequest sends the road request with flag "one", the response handler then sends the
 * toll-gate request with flag "two", and only the second response refreshes the list. Road results
 * replace highwayBeans, toll results are appended, and refreshAdapter sorts them newest first and
 * copies dated records into list, which HighSpeedAdapter displays. The window buttons change
 * HISTORYDATE and restart the chain, while the type, degree and cause buttons toggle selection
 * fields and their backgrounds.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.GaosEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GaosuBean;
import com.cyvonia.app.qingdaopublicouting.utils.DateUtil;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

public class GaosuSelectActivity extends BaseActivity {
	private ListView lv_gaosu_select;
	private HighSpeedAdapter adapter;
	private Button btnBack, btnRight;
	private TextView one_day_text, three_day_text, seven_day_text,
			all_day_text, daolu_type, shoufeiz_type, danxiang_text,
			shuangxiang_text, bufen_text, tianqi_text, guanzhi_text,
			shigong_text, shigu_text;

	/**
	 * Hold the JSON request bodies built by toJson; both are rebuilt before every road request, so
	 * the toll request sent from the response handler carries the same HISTORYDATE.
	 */
	String roud, toll;

	/**
	 * time is "one", "three", "seven" or "all"; type, chengdu and yuanyin hold the chosen option
	 * of their group, or "" when none is chosen, so a second tap on the same option can clear it.
	 */
	private String time = "", type = "", chengdu = "", yuanyin = "";

	/**
	 * Set when the activity object is constructed, so the default window is the day before
	 * construction, in yyyy-MM-dd form; the all button replaces it with "ALL".
	 */
	private String HISTORYDATE = getTime(1);
	/**
	 * "one" routes the next response to the road branch, "two" to the toll branch.
	 */
	private String requestFlag = "one";

	/**
	 * highwayBeans gathers both responses, while list holds only the dated rows the adapter shows;
	 * item clicks index into list, so list must stay in step with the adapter.
	 */
	private ArrayList<GaosuBean> highwayBeans = new ArrayList<GaosuBean>();
	private ArrayList<GaosuBean> list = new ArrayList<GaosuBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		View contentView = this.getLayoutInflater().inflate(
				R.layout.activity_gaosu_select, null);
		setContentView(contentView);
		setCustomTitle("历史查询");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		initView();

	}

	@Override
	protected void onNetRequest() {
		// Resetting the flag makes each chain start with the road step, whatever state an earlier
		// chain left behind.
		requestFlag = "one";
		// Callers in onClick clear list first, so notifying here empties the visible rows while
		// the new requests run.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// toJson must run before the post because it fills roud, which is sent here, and toll,
		// which the response handler sends next.
		toJson();// 拼接json串
		executeRequestPost("MOTORWAY_CLOSENEW", true, true,
				"http://app.traffic.example:9800/appServlet", this, roud);

	}

	/**
	 * 拼接json串
	 */
	private void toJson() {
		/* 高速数据位置查询 */
		jsonObject = new JSONObject();
		// Both bodies ask for history records for the same HISTORYDATE and differ only in TYPE and
		// the extra SFZMC key of the toll body.
		jsonObject.put("TYPE", "MOTORWAY_CLOSENEW");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("GSMC", "");
		jsonObject.put("CLOSETYPE", "HISTORY");
		jsonObject.put("HISTORYDATE", HISTORYDATE);
		roud = jsonObject.toJSONString();

		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "TOLLGATE_CLOSENEW");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("GSMC", "");
		jsonObject.put("SFZMC", "");
		jsonObject.put("CLOSETYPE", "HISTORY");
		jsonObject.put("HISTORYDATE", HISTORYDATE);
		toll = jsonObject.toJSONString();

	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void initView() {

		/* 高速公司ListView */
		lv_gaosu_select = (ListView) getView(R.id.lv_gaosu_select);
		// arg2 is a position in list, the same list the adapter shows, so it picks the tapped
		// record.
		lv_gaosu_select.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(GaosuSelectActivity.this,
						GaosuInfoActivity.class);
				intent.putExtra("RECID", list.get(arg2).RECID);// 数据唯一标识
				intent.putExtra("CLOSETYPE", list.get(arg2).FBLX);
				intent.putExtra("GSMC", list.get(arg2).GSMC);
				intent.putExtra("BSDW", list.get(arg2).BSDW);
				intent.putExtra("WD", list.get(arg2).SFZWDZB);// 纬度
				intent.putExtra("JD", list.get(arg2).SFZJDZB);
				intent.putExtra("FS", list.get(arg2).GZFS);
				intent.putExtra("YY", list.get(arg2).GZYY);

				// Records whose station name is empty or the text "null" describe a stretch of
				// road, so ZH becomes a kilometre range; QDZH "12" and ZDZH "15" give
				// "从12公里处,到15公里处". Otherwise ZH is the station name and number.
				if (list.get(arg2).SFZMC.equals("")
						|| list.get(arg2).SFZMC.equals("null")) {
					intent.putExtra("ZH", "从" + list.get(arg2).QDZH + "公里处,到"
							+ list.get(arg2).ZDZH + "公里处");
				} else {
					intent.putExtra("ZH", list.get(arg2).SFZMC + "  编号"
							+ list.get(arg2).SFZBH);
				}

				startActivity(intent);
				openOrCloseActivity();
			}
		});

		/* 返回上一级 */
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);

		btnRight = (Button) getView(R.id.btn_actionbar_right);
		btnRight.setOnClickListener(this);

		/* 一日查询 */
		one_day_text = (TextView) getView(R.id.one_day_text);
		one_day_text.setOnClickListener(this);

		/* 三日查询 */
		three_day_text = (TextView) getView(R.id.three_day_text);
		three_day_text.setOnClickListener(this);

		/* 一周内查询 */
		seven_day_text = (TextView) getView(R.id.seven_day_text);
		seven_day_text.setOnClickListener(this);

		/* 全部查询 */
		all_day_text = (TextView) getView(R.id.all_day_text);
		all_day_text.setOnClickListener(this);

		/* 道路 */
		daolu_type = (TextView) getView(R.id.daolu_type);
		daolu_type.setOnClickListener(this);

		/* 收费站 */
		shoufeiz_type = (TextView) getView(R.id.shoufeiz_type);
		shoufeiz_type.setOnClickListener(this);

		/* 单向 */
		danxiang_text = (TextView) getView(R.id.danxiang_text);
		danxiang_text.setOnClickListener(this);

		/* 双向 */
		shuangxiang_text = (TextView) getView(R.id.shuangxiang_text);
		shuangxiang_text.setOnClickListener(this);

		/* 部分 */
		bufen_text = (TextView) getView(R.id.bufen_text);
		bufen_text.setOnClickListener(this);

		/* 天气 */
		tianqi_text = (TextView) getView(R.id.tianqi_text);
		tianqi_text.setOnClickListener(this);

		/* 事故 */
		shigu_text = (TextView) getView(R.id.shigu_text);
		shigu_text.setOnClickListener(this);

		/* 管制 */
		guanzhi_text = (TextView) getView(R.id.guanzhi_text);
		guanzhi_text.setOnClickListener(this);

		/* 施工 */
		shigong_text = (TextView) getView(R.id.shigong_text);
		shigong_text.setOnClickListener(this);

		/* 默认选中一日 */
		time = "one";
		// gaosu_shape marks the selected button and gaosu_shape_blue the unselected ones, the
		// convention every background helper follows. The one-day default matches HISTORYDATE's
		// initial value, so the first request and the highlighted button agree.
		setTextBackground(R.drawable.gaosu_shape, R.drawable.gaosu_shape_blue,
				R.drawable.gaosu_shape_blue, R.drawable.gaosu_shape_blue);

		/* 默认为第一天 */
		onNetRequest();

	}

	/**
	 * 获取若干天前的日期
	 * */
	private String getTime(int info) {
		Date date = new Date();
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		// Subtracting from DAY_OF_MONTH lets GregorianCalendar roll back across month and year
		// boundaries; three days before the 2nd of a month lands on a day of the previous month.
		gc.add(Calendar.DAY_OF_MONTH, -info);
		Date d2 = gc.getTime();
		// Only the date part is formatted, so the request carries a day without a time.
		SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
		String time = dateFormater.format(d2);
		L.i("BaseActivity", "时间：" + time);
		return time;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			this.finish();
			openOrCloseActivity();
			break;
		case R.id.one_day_text:

			// 点击的按钮已经是这个时间就不做改变
			if (time.equals("one")) {
				return;
			}
			// Both lists are emptied before the request so the new window's records are not added
			// to the old ones; the early return above avoids a repeat request for the window
			// already selected.
			highwayBeans.clear();
			list.clear();
			HISTORYDATE = getTime(1);
			onNetRequest();
			time = "one";
			setTextBackground(R.drawable.gaosu_shape, R.drawable.gaosu_shape_blue,
					R.drawable.gaosu_shape_blue, R.drawable.gaosu_shape_blue);
			break;
		case R.id.three_day_text:
			// 点击的按钮已经是这个时间就不做改变
			if (time.equals("three")) {
				return;
			}
			highwayBeans.clear();
			list.clear();
			HISTORYDATE = getTime(3);
			onNetRequest();
			time = "three";
			setTextBackground(R.drawable.gaosu_shape_blue, R.drawable.gaosu_shape,
					R.drawable.gaosu_shape_blue, R.drawable.gaosu_shape_blue);
			break;
		case R.id.seven_day_text:
			if (time.equals("seven")) {
				return;
			}
			highwayBeans.clear();
			list.clear();
			HISTORYDATE = getTime(7);
			onNetRequest();
			time = "seven";
			setTextBackground(R.drawable.gaosu_shape_blue, R.drawable.gaosu_shape_blue,
					R.drawable.gaosu_shape, R.drawable.gaosu_shape_blue);
			break;
		case R.id.all_day_text:
			if (time.equals("all")) {
				return;
			}
			highwayBeans.clear();
			list.clear();
			// The all window sends the literal "ALL" in HISTORYDATE instead of a formatted date.
			HISTORYDATE = "ALL";
			onNetRequest();
			time = "all";
			setTextBackground(R.drawable.gaosu_shape_blue, R.drawable.gaosu_shape_blue,
					R.drawable.gaosu_shape_blue, R.drawable.gaosu_shape);
			break;
		case R.id.daolu_type:

			// Tapping the selected type again clears type and resets only its own background;
			// choosing a type sets both type backgrounds through setTextBackgroundTwo.
			if (type.equals("daolu")) {
				type = "";
				daolu_type.setBackgroundResource(R.drawable.gaosu_shape_blue);
				return;
			}
			type = "daolu";
			setTextBackgroundTwo(R.drawable.gaosu_shape, R.drawable.gaosu_shape_blue);

			break;
		case R.id.shoufeiz_type:
			if (type.equals("shoufeiz")) {
				type = "";
				shoufeiz_type.setBackgroundResource(R.drawable.gaosu_shape_blue);
				return;
			}
			type = "shoufeiz";
			setTextBackgroundTwo(R.drawable.gaosu_shape_blue, R.drawable.gaosu_shape);
			// Choosing toll stations also clears the closure degree and resets its three buttons,
			// because the degree buttons refuse selection while type is "shoufeiz".
			chengdu = "";
			danxiang_text.setBackgroundResource(R.drawable.gaosu_shape_blue);
			shuangxiang_text.setBackgroundResource(R.drawable.gaosu_shape_blue);
			bufen_text.setBackgroundResource(R.drawable.gaosu_shape_blue);

			break;
		case R.id.danxiang_text:
			// Each degree button shows a toast and changes nothing while toll stations are
			// selected; otherwise it toggles like the type buttons.
			if (type.equals("shoufeiz")) {
				T.showShort(GaosuSelectActivity.this, "收费站没有封闭程度");
				return;
			}
			if (chengdu.equals("danxiang")) {
				chengdu = "";
				danxiang_text.setBackgroundResource(R.drawable.gaosu_shape_blue);
				return;
			}
			chengdu = "danxiang";
			setTextBackgroundThree(R.drawable.gaosu_shape, R.drawable.gaosu_shape_blue,
					R.drawable.gaosu_shape_blue);

			break;
		case R.id.shuangxiang_text:
			if (type.equals("shoufeiz")) {
				T.showShort(GaosuSelectActivity.this, "收费站没有封闭程度");
				return;
			}
			if (chengdu.equals("shuangxiang")) {
				chengdu = "";
				shuangxiang_text.setBackgroundResource(R.drawable.gaosu_shape_blue);
				return;
			}
			chengdu = "shuangxiang";
			setTextBackgroundThree(R.drawable.gaosu_shape_blue, R.drawable.gaosu_shape,
					R.drawable.gaosu_shape_blue);

			break;
		case R.id.bufen_text:
			if (type.equals("shoufeiz")) {
				T.showShort(GaosuSelectActivity.this, "收费站没有封闭程度");
				return;
			}
			if (chengdu.equals("bufen")) {
				chengdu = "";
				bufen_text.setBackgroundResource(R.drawable.gaosu_shape_blue);
				return;
			}
			chengdu = "bufen";
			setTextBackgroundThree(R.drawable.gaosu_shape_blue, R.drawable.gaosu_shape_blue,
					R.drawable.gaosu_shape);

			break;
		case R.id.tianqi_text:
			// Causes form a single-choice group that may also be empty: the same tap clears the
			// choice, and a different tap moves the highlight through setTextBackgroundFour.
			if (yuanyin.equals("tianqi")) {
				yuanyin = "";
				tianqi_text.setBackgroundResource(R.drawable.gaosu_shape_blue);
				return;
			}
			yuanyin = "tianqi";
			setTextBackgroundFour(R.drawable.gaosu_shape, R.drawable.gaosu_shape_blue,
					R.drawable.gaosu_shape_blue, R.drawable.gaosu_shape_blue);

			break;
		case R.id.shigu_text:
			if (yuanyin.equals("shigu")) {
				yuanyin = "";
				shigu_text.setBackgroundResource(R.drawable.gaosu_shape_blue);
				return;
			}
			yuanyin = "shigu";
			setTextBackgroundFour(R.drawable.gaosu_shape_blue, R.drawable.gaosu_shape,
					R.drawable.gaosu_shape_blue, R.drawable.gaosu_shape_blue);

			break;
		case R.id.guanzhi_text:
			if (yuanyin.equals("guanzhi")) {
				yuanyin = "";
				guanzhi_text.setBackgroundResource(R.drawable.gaosu_shape_blue);
				return;
			}
			yuanyin = "guanzhi";
			setTextBackgroundFour(R.drawable.gaosu_shape_blue, R.drawable.gaosu_shape_blue,
					R.drawable.gaosu_shape, R.drawable.gaosu_shape_blue);

			break;
		case R.id.shigong_text:
			if (yuanyin.equals("shigong")) {
				yuanyin = "";
				shigong_text.setBackgroundResource(R.drawable.gaosu_shape_blue);
				return;
			}
			yuanyin = "shigong";
			setTextBackgroundFour(R.drawable.gaosu_shape_blue, R.drawable.gaosu_shape_blue,
					R.drawable.gaosu_shape_blue, R.drawable.gaosu_shape);

			break;
		default:
			break;

		}
	}

	/**
	 * 设置今天三天近七天全部的背景颜色
	 * */
	private void setTextBackground(final int one, final int three,
			final int seven, final int all) {
		// Arguments follow the button order one day, three days, seven days, all.
		one_day_text.setBackgroundResource(one);
		three_day_text.setBackgroundResource(three);
		seven_day_text.setBackgroundResource(seven);
		all_day_text.setBackgroundResource(all);
	}

	/**
	 * 设置道路收费站颜色
	 * */
	private void setTextBackgroundTwo(final int one, final int tow) {
		daolu_type.setBackgroundResource(one);
		shoufeiz_type.setBackgroundResource(tow);
	}

	/**
	 * 设置单向双向部分颜色
	 * */
	private void setTextBackgroundThree(final int one, final int tow,
			final int three) {
		danxiang_text.setBackgroundResource(one);
		shuangxiang_text.setBackgroundResource(tow);
		bufen_text.setBackgroundResource(three);
	}

	/**
	 * 设置天气事故管制施工颜色
	 * */
	private void setTextBackgroundFour(final int one, final int tow,
			final int three, final int four) {
		// Argument order is weather, accident, control, construction, which differs from the case
		// order in onClick.
		tianqi_text.setBackgroundResource(one);
		shigu_text.setBackgroundResource(tow);
		guanzhi_text.setBackgroundResource(three);
		shigong_text.setBackgroundResource(four);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs the same close step as the action bar back button after the default back handling.
		openOrCloseActivity();

	}

	@Override
	protected void onHandleResponsePost(String url, String response) {
		super.onHandleResponsePost(url, response);
		try {
			// The flag tells which of the two chained posts this response answers.
			if (requestFlag.equals("one")) {

				GaosEntity entity = JSONObject.parseObject(response,
						GaosEntity.class);
				// Success needs both MSG "成功" and CODE "1"; on failure highwayBeans keeps its
				// earlier contents, which callers have already cleared, and the chain still goes
				// on to the toll request.
				if (entity.MSG.equals("成功") && entity.CODE.equals("1")) {
					// Replacing instead of appending makes the road records the base that the toll
					// records are added to.
					highwayBeans = entity.data != null ? entity.data : new ArrayList<GaosuBean>();
					if (highwayBeans == null || highwayBeans.size() <= 0) {
						L.i("BaseActivity", "返回数据为 null 高速路况");
					}
				} else {
					L.i("BaseActivity", "返回数据为 null 高速路况");
				}

				L.i("BaseActivity", "路况返回结果" + response);
				// The flag is switched before posting so the toll response goes to the second
				// branch.
				requestFlag = "two";
				// 路况结果处理后再请求收费站数据
				executeRequestPost("TOLLGATE_CLOSE", false, true,
						"http://app.traffic.example:9800/appServlet", this, toll);

			} else if (requestFlag.equals("two")) {
				GaosEntity entity = JSONObject.parseObject(response,
						GaosEntity.class);
				if (entity.MSG.equals("成功") && entity.CODE.equals("1")) {
					// If data is null here, the loop throws, the catch below prints the trace, and
					// refreshAdapter is not called for this chain.
					for (int i = 0; i < entity.data.size(); i++) {
						highwayBeans.add(entity.data.get(i));
					}
					if (highwayBeans == null || highwayBeans.size() <= 0) {
						L.i("BaseActivity", "返回数据为 null 高速路况");
					}
				} else {
					L.i("BaseActivity", "返回数据为 null 高速路况");
				}

				L.i("BaseActivity", "收费站返回结果" + response);
				// Only the second response refreshes the list, so road and toll records appear
				// together.
				refreshAdapter();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新数据
	 * */
	private void refreshAdapter() {
		if (highwayBeans.size() > 0) {
			Collections.sort(highwayBeans, new Comparator<GaosuBean>() {
				@Override
				public int compare(GaosuBean lhs, GaosuBean rhs) {// desc
					// A GZFSSJ holding the text "null" counts as no date; other values are parsed
					// with DateUtil.stringToDateTwo.
					Date lhsDate = lhs.GZFSSJ.equals("null") ? null
							: DateUtil.stringToDateTwo(lhs.GZFSSJ);

					Date rhsDate = rhs.GZFSSJ.equals("null") ? null
							: DateUtil.stringToDateTwo(rhs.GZFSSJ);

					if (lhsDate == null || rhsDate == null) {
						// Records without a date sort after dated ones: comparing a dated lhs with
						// an undated rhs returns -1, which puts lhs first, and two undated records
						// compare equal.
						return lhsDate == rhsDate ? 0 : (lhsDate == null ? 1 : -1);
					}
					// Comparing rhs to lhs reverses the natural order, so the newest record comes
					// first.
					return rhsDate.compareTo(lhsDate);

				}
			});
		}

		if (highwayBeans.size() > 0) {
			for (int i = 0; i < highwayBeans.size(); i++) {
				// Only records whose GZFSSJ is not "null" are copied into list, so undated records
				// are never shown.
				if (!highwayBeans.get(i).GZFSSJ.equals("null")) {
					list.add(highwayBeans.get(i));

				}
			}
			// The adapter is created once and reads list directly, so later refreshes only need to
			// notify it.
			if (adapter == null) {
				adapter = new HighSpeedAdapter();
				lv_gaosu_select.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			lv_gaosu_select.setVisibility(View.VISIBLE);
		} else {// 如果返回数据为空隐藏列表显示提示文字
			// This branch is taken only when both responses yielded no records; if highwayBeans
			// has records but none has a date, the branch above runs with an empty list.
			T.showShort(GaosuSelectActivity.this, "暂无封闭信息");
			lv_gaosu_select.setVisibility(View.GONE);
		}

	}

	/**
	 * 高速路况适配器
	 * */
	public class HighSpeedAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counting list rather than highwayBeans keeps the rows in step with the positions
			// used by item clicks.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// A recycled row reuses the ViewHolder stored in its tag instead of looking up its
			// child views again.
			if (convertView == null) {

				view = View.inflate(GaosuSelectActivity.this,
						R.layout.adapter_high_speed_firstlayout, null);
				holder = new ViewHolder();

				holder.high_speed_firstlayout_gsmc = (TextView) view
						.findViewById(R.id.high_speed_firstlayout_gsmc);
				holder.high_speed_firstlayout_zh = (TextView) view
						.findViewById(R.id.high_speed_firstlayout_zh);
				holder.high_speed_firstlayout_yy = (TextView) view
						.findViewById(R.id.high_speed_firstlayout_yy);
				holder.high_speed_firstlayout_sj = (TextView) view
						.findViewById(R.id.high_speed_firstlayout_sj);

				holder.gaosu_laba = (ImageView) view
						.findViewById(R.id.gaosu_laba);

				view.setTag(holder);

			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			try {

				final GaosuBean entity = (GaosuBean) getItem(position);
				if (entity != null) {
					// Name, cause and time turn the text "null" into ""; the other fields are used
					// as received.
					String gsmc = entity.GSMC.equals("null") ? "" : entity.GSMC;
					String qdzh = entity.QDZH;
					String zdzh = entity.ZDZH;
					String yy = entity.GZYY.equals("null") ? "" : entity.GZYY;
					String sj = entity.GZFSSJ.equals("null") ? ""
							: entity.GZFSSJ;
					String sfzmc = entity.SFZMC;
					String sfzbh = entity.SFZBH;
					String fs = entity.GZFS;
					String cd = entity.GZCD;

					String fblx = entity.FBLX;// 类型
					// FBLX picks the icon. For "管制解除" or "正常" it is huang_deng when GZFS is
					// "车辆限制通行" and lv_deng otherwise. For "实际管制" it is shigong_deng for "道路施工",
					// huang_deng for restricted traffic and red_deng otherwise. For "拥堵" it is
					// huang_deng.
					if (fblx.equals("管制解除") || fblx.equals("正常")) {
						if (fs.equals("车辆限制通行")) {
							Drawable drawable = getResources().getDrawable(
									R.drawable.huang_deng);
							holder.gaosu_laba.setBackgroundDrawable(drawable);
						} else {
							Drawable drawable = getResources().getDrawable(
									R.drawable.lv_deng);
							holder.gaosu_laba.setBackgroundDrawable(drawable);
						}

					} else if (fblx.equals("实际管制")) {

						if (yy.equals("道路施工")) {
							Drawable drawable = getResources().getDrawable(
									R.drawable.shigong_deng);
							holder.gaosu_laba.setBackgroundDrawable(drawable);
						} else if (fs.equals("车辆限制通行")) {
							Drawable drawable = getResources().getDrawable(
									R.drawable.huang_deng);
							holder.gaosu_laba.setBackgroundDrawable(drawable);
						} else {
							Drawable drawable = getResources().getDrawable(
									R.drawable.red_deng);
							holder.gaosu_laba.setBackgroundDrawable(drawable);
						}

					} else if (fblx.equals("拥堵")) {
						Drawable drawable = getResources().getDrawable(
								R.drawable.huang_deng);
						holder.gaosu_laba.setBackgroundDrawable(drawable);

					}

					holder.high_speed_firstlayout_gsmc.setText(gsmc);// 高速名称

					// An empty QDZH marks a toll-station row, shown by station name and number;
					// any other row shows its kilometre range the same way the click handler
					// builds ZH.
					if (entity.QDZH.equals("")) {
						holder.high_speed_firstlayout_zh.setText(sfzmc + "    编号"
								+ sfzbh);// 收费站
						holder.high_speed_firstlayout_sj.setText("于" + sj);// 时间
						holder.high_speed_firstlayout_yy.setText(yy + "，" + fs);// 事件原因
					} else {
						holder.high_speed_firstlayout_zh.setText("从" + qdzh
								+ "公里处,到" + zdzh + "公里处");// 距离
						holder.high_speed_firstlayout_sj.setText("于" + sj);// 时间
						holder.high_speed_firstlayout_yy.setText(yy + "，" + fs);// 事件原因
					}

				}

			} catch (Exception e) {
				// An exception while binding leaves the row as it was inflated or recycled and is
				// only printed.
				e.printStackTrace();
			}
			return view;
		}

		/**
		 * Holds the five child views of a row, found once when the row is inflated and kept in its
		 * tag.
		 */
		public class ViewHolder {
			TextView high_speed_firstlayout_gsmc, high_speed_firstlayout_zh,
					high_speed_firstlayout_yy, high_speed_firstlayout_sj;
			ImageView gaosu_laba;

		}

	}

}
