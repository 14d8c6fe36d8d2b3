/*
 * Base screen for every route-detail page. onCreate sets the layout and action bar, then calls the
 * subclass's initView. initView is expected to end with showRoute, passing a title, a mode name, a
 * summary line and the step texts. summary turns duration and distance into one line through
 * AMapUtil. showRoute puts them into the title, the summary text and a plain list, and it also
 * wires the back button.
 */
package com.cyvonia.app.qingdaopublicouting.map;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.ui.BaseActivity;
import com.cyvonia.app.qingdaopublicouting.utils.AMapUtil;

import java.util.List;

/**
 * 路线详情（公交、驾车、步行、骑行共用）：方案名、全程时间、距离和每一步的说明；
 * 子类在 initView 里从 Intent 取出路径，交给 showRoute
 */
public abstract class RouteDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_detail);
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		// initView runs last so that getView can find the views that showRoute fills.
		initView();
	}

	/** 全程时间 | 距离 */
	protected String summary(long duration, float distance) {
		// Both values are cast to int before formatting, so fractions are dropped; for example, a
		// distance of 1234.7 is passed on as 1234.
		return AMapUtil.getFriendlyTime((int) duration) + " | " + AMapUtil.getFriendlyLength((int) distance);
	}

	/**
	 * The back-button listener is set here, not in onCreate, so a subclass that never calls
	 * showRoute leaves the button unwired. Each string in steps becomes one list row, in order,
	 * using route_search_item.
	 */
	protected void showRoute(String title, String name, String summary, List<String> steps) {
		setCustomTitle(title);
		((Button) getView(R.id.btn_actionbar_back)).setOnClickListener(this);
		((TextView) getView(R.id.route_detail_title)).setText(name);
		((TextView) getView(R.id.route_detail_summary)).setText(summary);
		((ListView) getView(R.id.route_detail_list)).setAdapter(new ArrayAdapter<String>(this, R.layout.route_search_item, steps));
	}

	@Override
	protected void onNetRequest() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_actionbar_back) {
			// Called after finish, matching the back path of the other screens.
			finish();
			openOrCloseActivity();
		}
	}
}
