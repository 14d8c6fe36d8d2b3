/*
 * Shows the third taxi page as a fixed layout. onCreateView inflates fragment_taxi_three, while
 * view setup, click handling, the request and the reply hooks are all empty, so nothing is fetched
 * or bound.
 */
package com.cyvonia.app.qingdaopublicouting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvonia.app.qingdaopublicouting.R;

public class TaxiThreeFragment extends BaseFragment implements View.OnClickListener {

	public final static String TAG = "TaxiThreeFragment";
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_taxi_three, null);
		initView(rootView); // 初始化视图
		return rootView;
	}

	@Override
	protected void initView(View view) {

	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected void onNetRequest() {

	}

	@Override
	protected void onHandleResponsePost(String response) {
		// Only the BaseFragment handling runs; this page adds nothing to the reply.
		super.onHandleResponsePost(response);
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
