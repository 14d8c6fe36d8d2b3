/*
 * Renders a bus line's stops as list rows, one RealTimeBusSiteInfo per row, with the stop name
 * stacked one character per line. For each stop it parses the TOLEAVEINFO JSON array of
 * approaching buses and turns on one of two bus icons when a bus is close. A subway icon appears
 * for stops with a nearby station, and tapping it opens PSMetroActivity. One row is drawn in red
 * with a location marker, picked either by matching bus_name against the stop name or by
 * highlightPosition. Recycled rows are first restored to the defaults captured at inflation, so
 * icons, colors and the click listener of another stop don't carry over.
 */
package com.cyvonia.app.qingdaopublicouting.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.RealTimeBusSiteInfo;
import com.cyvonia.app.qingdaopublicouting.map.PSMetroActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 实时公交界面ListView适配器
 * 
 * 
 */
public class BusRealTimeAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	final String bus_name;
	private DisplayImageOptions options;
	/**
	 * Replaced by the loader passed to the constructor.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener;
	/**
	 * -1 means no explicit selection, which lets the bus_name match pick the highlighted stop; any
	 * other value highlights the row at that position.
	 */
	int highlightPosition;
	Activity activity;
	// 声明ArrayList《地铁实时公交一级实时公交站对象
	ArrayList<RealTimeBusSiteInfo> identity;
	public static final String TAG = "BusRealTimeAdapter";

	public BusRealTimeAdapter(ArrayList<RealTimeBusSiteInfo> identity,
			Context context, ImageLoadingListener animateFirstListener,
			ImageLoader imageLoader, String bus_name, int highlightPosition,
			Activity activity) {
		this.identity = identity;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.bus_name = bus_name;
		this.highlightPosition = highlightPosition;
		this.activity = activity;
		options = new DisplayImageOptions.Builder().showImageOnLoading(
				R.drawable.image_load_failed)
				.showImageForEmptyUri(R.drawable.image_load_failed)
				.showImageOnFail(R.drawable.image_load_failed).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(20))// 设置加载的图片为圆角图片
				.displayer(new FadeInBitmapDisplayer(100))// 加载图片时，实现淡入效果，其中的数字超过后，无效果
				.build();
	}

	@Override
	public int getCount() {
		return identity.size();
	}

	@Override
	public Object getItem(int position) {
		return identity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		// 整个线路的背景LinearLayout
		LinearLayout bus_line_adapter_linear;
		// 显示公交站序号
		TextView bus_number_station;
		// 公交车标志
		ImageView image_bus_zhan_view;
		// 第二趟公交车标志
		ImageView image_bus_zhan_view_two;
		// 公交站名字
		TextView bus_number_name;
		// 定位标识
		ImageView bus_line_dingwei;
		// 地铁线标志
		ImageView bus_subway;
		// 布局中的初始状态
		ColorStateList default_name_color;
		/**
		 * Together with the fields below, captured once at inflation so getView can restore the
		 * row before applying a new stop.
		 */
		ColorStateList default_station_color;
		int default_bus_visibility;
		int default_bus_two_visibility;
		int default_dingwei_visibility;
		int default_subway_visibility;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		final RealTimeBusSiteInfo entity;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_bus, null);
			holder.bus_line_adapter_linear = (LinearLayout) convertView
					.findViewById(R.id.bus_line_adapter_linear);
			holder.bus_number_station = (TextView) convertView
					.findViewById(R.id.bus_number_station);
			holder.image_bus_zhan_view = (ImageView) convertView
					.findViewById(R.id.image_bus_zhan_view);
			holder.image_bus_zhan_view_two = (ImageView) convertView
					.findViewById(R.id.image_bus_zhan_view_two);
			holder.bus_number_name = (TextView) convertView
					.findViewById(R.id.bus_number_name);
			holder.bus_line_dingwei = (ImageView) convertView
					.findViewById(R.id.bus_line_dingwei);
			holder.bus_subway = (ImageView) convertView
					.findViewById(R.id.bus_subway);
			// Record the layout's initial colors and visibilities before any stop changes them;
			// these become the reset values each time this row is reused.
			holder.default_name_color = holder.bus_number_name.getTextColors();
			holder.default_station_color = holder.bus_number_station.getTextColors();
			holder.default_bus_visibility = holder.image_bus_zhan_view.getVisibility();
			holder.default_bus_two_visibility = holder.image_bus_zhan_view_two.getVisibility();
			holder.default_dingwei_visibility = holder.bus_line_dingwei.getVisibility();
			holder.default_subway_visibility = holder.bus_subway.getVisibility();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		entity = (RealTimeBusSiteInfo) getItem(position);
		// Restore the defaults first, because the code below only turns icons on and colors red
		// and never back, so a reused row would otherwise keep another stop's markers.
		holder.bus_number_name.setTextColor(holder.default_name_color);
		holder.bus_number_station.setTextColor(holder.default_station_color);
		holder.image_bus_zhan_view.setVisibility(holder.default_bus_visibility);
		holder.image_bus_zhan_view_two.setVisibility(holder.default_bus_two_visibility);
		holder.bus_line_dingwei.setVisibility(holder.default_dingwei_visibility);
		holder.bus_subway.setVisibility(holder.default_subway_visibility);
		// Drop any handler from a previous stop; it is added again only when this stop has a
		// nearby subway.
		holder.bus_subway.setOnClickListener(null);
		//显示每一个实时公交站数据
		try {
			 // 公交站序号
			holder.bus_number_station.setText(entity.SITECODE);
			// 得到公交站的状态信息,是否需要有车站的图标显示
			if (!entity.TOLEAVEINFO.toString().equals("null")) {
				// 得到公交站内所有的公交车的信息
				final String leaveInfo = entity.TOLEAVEINFO;
				// Each element is one approaching bus: DLZBZ "2" drives the first bus icon, "1"
				// drives the second, and JGSJ holds the arrival time as text.
				final JSONArray array = new JSONArray(leaveInfo);
				for (int j = 0; j < array.length(); j++) {
					// 判断该公交车里面第一个公交车是否在,在的话就直接显示，否则隐藏
					if (array.getJSONObject(j).getString("DLZBZ")
							.equals("2")) {
						// Times containing 天 or 时 (days or hours) are too far. A minutes value
						// shows the icon only when under 11, e.g. "8分" parses 8 and shows it while
						// "15分" does not. A time with none of these units shows it at once.
						if (array.getJSONObject(j).getString("JGSJ")
								.indexOf("天") == -1
								&& array.getJSONObject(j).getString("JGSJ")
										.indexOf("时") == -1) {
							if (array.getJSONObject(j).getString("JGSJ")
									.indexOf("分") != -1) {
								int minuteIndex = array.getJSONObject(j)
										.getString("JGSJ").indexOf("分");
								// The text before 分 must be a plain integer; otherwise parseInt
								// throws, the catch below swallows it, and the rest of this row is
								// left unbound.
								if (Integer.parseInt(array.getJSONObject(j)
										.getString("JGSJ").substring(0,
												minuteIndex)) < 11) {
									holder.image_bus_zhan_view
											.setVisibility(View.VISIBLE);
								}
							} else {
								holder.image_bus_zhan_view
										.setVisibility(View.VISIBLE);
							}
						}
					} else if (array.getJSONObject(j)
							.getString("DLZBZ").equals("1")) {
						// Same distance test as above, applied to the second bus icon.
						if ((array.getJSONObject(j).getString("JGSJ")
								.indexOf("天") == -1)) {
							if ((array.getJSONObject(j).getString("JGSJ")
									.indexOf("时") == -1)) {
								if (array.getJSONObject(j).getString("JGSJ")
										.indexOf("分") != -1) {
									int minuteIndex = array.getJSONObject(j)
											.getString("JGSJ").indexOf("分");
									if (Integer.parseInt(array
											.getJSONObject(j)
											.getString("JGSJ")
											.substring(0, minuteIndex)) < 11) {
										holder.image_bus_zhan_view_two
												.setVisibility(View.VISIBLE);
									}
								} else {
									holder.image_bus_zhan_view_two
											.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}
			}
			// 将汉字竖着显示
			final String siteName = entity.SITENAME;
			// Join characters with newlines so the name reads top to bottom, e.g. "台东" becomes
			// "台\n东"; an empty name makes charAt(-1) throw, which skips the rest of the row.
			StringBuffer sbu = new StringBuffer();
			for (int m = 0; m < siteName.length() - 1; m++) {
				char str = siteName.charAt(m);
				sbu.append(str + "\n");
			}
			sbu.append(siteName.charAt(siteName.length() - 1));
			holder.bus_number_name.setText(sbu.toString());
			// The literal string "null" means no nearby subway station.
			if (!entity.FJDTZD.equals("null")) {
				holder.bus_subway.setVisibility(View.VISIBLE);
				holder.bus_subway
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(
										context,
										PSMetroActivity.class);
								// Only the first station before a semicolon is passed, e.g. "A;B"
								// sends "A(地铁站)" as the flag extra.
								if (entity.FJDTZD
										.indexOf(";") != -1) {
									int end = entity.FJDTZD
											.indexOf(";");
									intent.putExtra(
											"flag",
											entity.FJDTZD
													.substring(
															0,
															end)
													+ "(地铁站)");
								} else {
									intent.putExtra(
											"flag",
											entity.FJDTZD
													+ "(地铁站)");
								}
								// Needed because starting an activity from a context that is not
								// an Activity requires a new task.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
								// The slide transition goes through the separate activity
								// reference, since context is only used to start the intent.
								activity.overridePendingTransition(
										R.anim.slide_in_left,
										R.anim.slide_in_right);
							}
						});
			}

			// 判断该显示那个公交站显示定位图标
			if (((bus_name.equals(entity.SITENAME + "(公交站)") || bus_name
					.equals(entity.SITENAME))) && highlightPosition == -1) {
				holder.bus_number_name.setTextColor(context.getResources()
						.getColor(R.color.red));
				holder.bus_number_station.setTextColor(context.getResources()
						.getColor(R.color.red));
				holder.bus_line_dingwei.setVisibility(View.VISIBLE);
			}
			// 判断是否点击的哪一个实时公交的位置
			if (highlightPosition == position) {
				holder.bus_number_name.setTextColor(context.getResources()
						.getColor(R.color.red));
				holder.bus_number_station.setTextColor(context.getResources()
						.getColor(R.color.red));
				holder.bus_line_dingwei.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
		return convertView;
	}

}
