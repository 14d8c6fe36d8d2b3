/*
 * Home tab that inflates the table_home grid, looks up its tiles and text links once in initView,
 * and routes every tap through the single onClick switch to start the matching screen. No network
 * work runs here, so onNetRequest is empty. The fragment holds only view references, and they are
 * rebuilt each time onCreateView runs. A tile does something only when it is both looked up and
 * registered in initView and given a case in onClick.
 */
package com.cyvonia.app.qingdaopublicouting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.map.RoutePlanActivity;
import com.cyvonia.app.qingdaopublicouting.ui.ExpressActivity;
import com.cyvonia.app.qingdaopublicouting.ui.LocationMapActivity;
import com.cyvonia.app.qingdaopublicouting.ui.RealTimeBusActivity;
import com.cyvonia.app.qingdaopublicouting.ui.TicketInquiryActivity;
import com.cyvonia.app.qingdaopublicouting.ui.TouristActivity;
import com.cyvonia.app.qingdaopublicouting.ui.TrainTicketActivity;
import com.cyvonia.app.qingdaopublicouting.ui.TripPlanningActivity;
import com.cyvonia.app.qingdaopublicouting.ui.WeatherActivity;
import com.cyvonia.app.qingdaopublicouting.utils.L;

/** 首页 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * These views are kept as fields only so initView can attach this fragment as their click
	 * listener; onClick tells taps apart by view id, not by these references.
	 */
	private RelativeLayout relativeLayout_road_condition, relativeLayout_bus_airport, relativeLayout_express_query,
			relativeLayout_bus, relativeLayout_news, relativeLayout_weather, relativeLayout_tickets,
			relativeLayout_travel, relativeLayout_trip_planning, wrap_content_btn;
	private TextView majorDisaster, up_load_more;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the layout params on the root of table_home are not resolved against
		// container; the returned view becomes the fragment's view.
		View view = inflater.inflate(R.layout.table_home, null);
		// initView must run on this freshly inflated view before it is returned, because every
		// lookup below searches only inside it.
		initView(view);
		return view;
	}
	@Override
	public void onNetRequest() {
	}

	/** 初始化控件 */
	@Override
	public void initView(View view) {
		// If an id is absent from table_home, findViewById returns null and the matching
		// setOnClickListener call below throws a NullPointerException.
		relativeLayout_road_condition = (RelativeLayout) view.findViewById(R.id.relativeLayout_road_condition);
		relativeLayout_bus_airport = (RelativeLayout) view.findViewById(R.id.relativeLayout_bus_airport);
		relativeLayout_express_query = (RelativeLayout) view.findViewById(R.id.relativeLayout_express_query);
		relativeLayout_bus = (RelativeLayout) view.findViewById(R.id.relativeLayout_bus);
		relativeLayout_news = (RelativeLayout) view.findViewById(R.id.relativeLayout_news);
		relativeLayout_weather = (RelativeLayout) view.findViewById(R.id.relativeLayout_weather);
		relativeLayout_tickets = (RelativeLayout) view.findViewById(R.id.relativeLayout_tickets);
		relativeLayout_travel = (RelativeLayout) view.findViewById(R.id.relativeLayout_travel);
		relativeLayout_trip_planning = (RelativeLayout) view.findViewById(R.id.relativeLayout_trip_planning);

		// Every tile shares this fragment as its listener, so onClick can tell them apart only
		// through v.getId().
		relativeLayout_road_condition.setOnClickListener(this);
		relativeLayout_bus_airport.setOnClickListener(this);
		relativeLayout_express_query.setOnClickListener(this);
		relativeLayout_bus.setOnClickListener(this);
		relativeLayout_news.setOnClickListener(this);
		relativeLayout_weather.setOnClickListener(this);
		relativeLayout_tickets.setOnClickListener(this);
		relativeLayout_travel.setOnClickListener(this);
		relativeLayout_trip_planning.setOnClickListener(this);

		wrap_content_btn = (RelativeLayout) view.findViewById(R.id.wrap_content_btn);
		wrap_content_btn.setOnClickListener(this);

		majorDisaster = (TextView) view.findViewById(R.id.majorDisaster);
		majorDisaster.setOnClickListener(this);

		up_load_more = (TextView) view.findViewById(R.id.up_load_more);
		up_load_more.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// A view that is registered in initView but has no case here falls through to default, and
		// the tap does nothing.
		switch (v.getId()) {
		case R.id.relativeLayout_road_condition: // 实时路况
			intent = new Intent(getActivity(), LocationMapActivity.class);
			startActivity(intent);
			break;
		case R.id.relativeLayout_bus_airport: // 机场巴士
			intent = new Intent(getActivity(), TrainTicketActivity.class);
			startActivity(intent);
			break;
		case R.id.relativeLayout_express_query: // 快递查询
			intent = new Intent(getActivity(), ExpressActivity.class);
			startActivity(intent);
			break;
		case R.id.relativeLayout_bus: // 实时公交查询
			intent = new Intent(getActivity(), RealTimeBusActivity.class);
			startActivity(intent);
			break;
		case R.id.relativeLayout_weather: // 天气预报
			intent = new Intent(getActivity(), WeatherActivity.class);
			startActivity(intent);
			break;
		case R.id.relativeLayout_tickets: // 汽车票查询
			intent = new Intent(getActivity(), TicketInquiryActivity.class);
			startActivity(intent);
			break;
		case R.id.relativeLayout_travel: // 旅游
			intent = new Intent(getActivity(), TouristActivity.class);
			startActivity(intent);
			break;
		case R.id.relativeLayout_trip_planning: // 出行规划
			intent = new Intent(getActivity(), RoutePlanActivity.class);
			startActivity(intent);
			break;
		// Both the up_load_more text and wrap_content_btn open TripPlanningActivity. Unlike the
		// other cases, they set activity_open as the enter animation and pass 0 for the exit
		// animation.
		case R.id.up_load_more:
			intent = new Intent(getActivity(), TripPlanningActivity.class);
			startActivity(intent);
			// The override is made on the host activity right after startActivity, which is when
			// it takes effect for this transition.
			getActivity().overridePendingTransition(R.anim.activity_open, 0);
			break;
		case R.id.wrap_content_btn:
			intent = new Intent(getActivity(), TripPlanningActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_open, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		L.i("BaseFragment", "HomeFragment onDestroyView ");
		super.onDestroyView();
	}
}
