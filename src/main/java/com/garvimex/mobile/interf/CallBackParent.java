/*
 * Base class for HTTP callbacks tied to an Activity. onStart shows the optional progress layout,
 * and onSuccess or onFailure hides it again. A successful response is parsed as JSON and its
 * "state" field picks the route, so subclasses implement only Get_Result and may override
 * Get_Result_faile. Both failure paths end in a toast through Common.showToast.
 */
package com.garvimex.mobile.interf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.garvimex.mobile.lib.exception.HttpException;
import com.garvimex.mobile.lib.http.ResponseInfo;
import com.garvimex.mobile.lib.http.callback.RequestCallBack;
import com.garvimex.mobile.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求回调的父类：显示/隐藏进度，state 为 success 时交给 Get_Result，否则交给 Get_Result_faile
 */
public abstract class CallBackParent extends RequestCallBack<String> {

	protected Activity context;
	protected LinearLayout myprogress;
	protected String errmsg = "";
	protected String url = "";

	public CallBackParent(Activity context, LinearLayout myprogress) {
		this.context = context;
		this.myprogress = myprogress;
	}

	public CallBackParent(Activity context, LinearLayout myprogress, String url) {
		this(context, myprogress);
		this.url = url;
	}

	public abstract void Get_Result(String result);

	public void Get_Result_faile(JSONObject result) {
		// Stored in errmsg so subclasses can read it; a missing errMsg gives "", for which
		// showToast shows nothing.
		errmsg = result.optString("errMsg", "");
		Common.showToast(context, errmsg);
	}

	@Override
	public void onStart() {
		if (myprogress != null) {
			myprogress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		if (myprogress != null) {
			myprogress.setVisibility(View.GONE);
		}
		JSONObject json;
		try {
			// An unparseable body goes to onFailure, which in this class ignores the passed
			// message and shows the generic network text.
			json = new JSONObject(responseInfo.result);
		} catch (JSONException e) {
			onFailure(new HttpException(e), "数据解析失败");
			return;
		}
		if ("success".equals(json.optString("state"))) {
			// The raw body string is passed on, not the parsed object, so subclasses parse it
			// again.
			Get_Result(responseInfo.result);
		} else {
			Get_Result_faile(json);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		if (myprogress != null) {
			myprogress.setVisibility(View.GONE);
		}
		Common.showToast(context, "网络连接失败，请稍后重试");
	}
}
