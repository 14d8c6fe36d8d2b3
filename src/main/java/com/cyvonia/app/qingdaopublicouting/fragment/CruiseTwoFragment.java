/*
 * Shows the cruise page layout with its route list hidden. initView finds the ListView and sets it
 * GONE, and the network hooks do nothing.
 */
package com.cyvonia.app.qingdaopublicouting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvonia.app.qingdaopublicouting.R;

/**
 * 邮轮页面，列表隐藏
 */
public class CruiseTwoFragment extends BaseFragment {

	public static final String TAG = "CruiseOneFragment";

	private ListView lv_tourist_information;

	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_cruise_two, null);

		initView(rootView);
		return rootView;
	}

	@Override
	protected void initView(View view) {
		lv_tourist_information = (ListView) getView(view, R.id.lv_tourist_information);
		// GONE, unlike INVISIBLE, also takes the list out of layout, so it occupies no space.
		lv_tourist_information.setVisibility(View.GONE);


	}

	@Override
	protected void onNetRequest() {

	}

	@Override
	protected void onHandleResponsePost(String response) {
		super.onHandleResponsePost(response);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
