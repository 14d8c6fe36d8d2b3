/*
 * Bus line search tab that sends a line lookup to the transit servlet each time the text in its
 * search box changes. The text watcher copies the box into et_text_change and then calls
 * onNetRequest. onNetRequest builds the JSON body from that field and the logged-in user's phone
 * number. The reply reaches onHandleResponsePost, which only passes it on to the base class.
 */
package com.cyvonia.app.qingdaopublicouting.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.bean.User;
import com.cyvonia.app.qingdaopublicouting.utils.S;

/**
 * @ClassName: LineSearchFragment
 * @Description: 公交线路搜索
 */
public class LineSearchFragment extends BaseFragment {
	public static final String TAG = "LineSearchFragment";
	private EditText home_bus_line_search;
	/**
	 * Set by the text watcher just before each request and sent as LINENAME.
	 */
	protected String et_text_change;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_line_search, null);
		initView(view);
		return view;
	}

	@Override
	public void onNetRequest() {
		// 取登录用户的手机号
		User loginInfo = S.getLoginInfo();
		// With no logged-in user, an empty phone number is sent instead of keeping whatever value
		// the field held before.
		if (loginInfo != null) {
			phoneNumber = loginInfo.username;
		} else {
			phoneNumber = "";
		}
		// A new JSONObject is built for each request, so no keys carry over from one keystroke to
		// the next.
		jo = new JSONObject();
		jo.put("TYPE", "MD_BR_BASICINFO");
		jo.put("UNITCODE", "001");
		jo.put("PHONENUMBER", phoneNumber);
		jo.put("LINENAME", et_text_change);
		jo.put("ISEXACT", "true");
		jo.put("RECID", "");
		jo.put("ISNEEDREALTIME", "true");
		String requestJson = jo.toJSONString();
		executeRequestPost(false, true, "http://app.transit.example:9800/qdjwAppServlet", getActivity(), requestJson);
	}

	@Override
	protected void onHandleResponsePost(String responseStatusCode) {
		super.onHandleResponsePost(responseStatusCode);
	}

	/** 初始化控件 */
	@Override
	public void initView(View view) {
		home_bus_line_search = (EditText) view.findViewById(R.id.home_bus_line_search);
		home_bus_line_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The field must be updated before onNetRequest runs, since the request reads
				// et_text_change rather than s. Typing three characters one by one fires three
				// requests, one for each prefix.
				et_text_change = etString(home_bus_line_search);
				onNetRequest();
			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
