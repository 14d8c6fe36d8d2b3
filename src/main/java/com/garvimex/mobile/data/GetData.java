/*
 * Sends ETC card requests for the signed-in user and reports each outcome through a
 * caller-supplied callback. addETCCard and updatenoteETCCard post BaseApplication.userId plus
 * their arguments to a path under URLUtils.HOST, and forward the response to HttpData.onSuccess
 * through a CallBackParent bound to the given layout. getEtcInfo runs a CardSDK query on a new
 * thread and returns to the UI thread before it touches views or callbacks.
 */
package com.garvimex.mobile.data;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.http.BusinessUtis;
import com.garvimex.mobile.http.HttpsUtils;
import com.garvimex.mobile.http.URLUtils;
import com.garvimex.mobile.interf.CallBackParent;
import com.garvimex.mobile.interf.HttpData;
import com.garvimex.mobile.interf.State;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.ParentFunction;
import com.soldavan.cardsdk.CardSDK;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class GetData {

	public static GetData GetData;
	private static final int TWO = 2;

	public GetData() {

	}

	/**
	 * The second null check inside the lock stops two threads that both passed the first check
	 * from each creating an instance.
	 */
	public static GetData getInstance() {
		if (GetData == null) {
			synchronized (GetData.class) {
				if (GetData == null) {
					GetData = new GetData();
				}
			}
		}
		return GetData;
	}

	public void addETCCard(final Activity context, String note, String etcCode, String plateNum, String name,
			Boolean isDefault, LinearLayout layout, final HttpData state) {
		// isDefault is unboxed here, so it must not be null; true is sent as "1" and false as "0".
		String data = BusinessUtis.requestParams(new String[][] { { "userId", BaseApplication.userId },
				{ "etcCode", etcCode }, { "plateNum", plateNum }, { "note", note }, { "name", name },
				{ "isDefault", isDefault ? "1" : "0" } }).toString();
		// Send failures are only logged, and state then gets no call.
		try {
			HttpsUtils.sendHttpData(context, data, URLUtils.HOST + "/app/etccard/add", new CallBackParent(context,
					layout) {
				@Override
				public void Get_Result(String json) {
					state.onSuccess(json);
				}
			});
		} catch (ClientProtocolException e) {
			Common.printLog(e.toString());
		} catch (IOException e) {
			Common.printLog(e.toString());
		}
	}

	public void updatenoteETCCard(Activity context, String etcCode, String note, LinearLayout layout,
			final HttpData state) {
		String data = BusinessUtis.requestParams(new String[][] { { "userId", BaseApplication.userId },
				{ "note", note }, { "etcCode", etcCode } }).toString();
		try {
			HttpsUtils.sendHttpData(context, data, URLUtils.HOST + "/app/etccard/updatenote", new CallBackParent(
					context, layout) {
				@Override
				public void Get_Result(String json) {
					state.onSuccess(json);
				}
			});
		} catch (ClientProtocolException e) {
			Common.printLog(e.toString());
		} catch (IOException e) {
			Common.printLog(e.toString());
		}
	}

	public void getEtcInfo(final Activity context, final LinearLayout progress_layout, final String etcNum,
			final State callBack) {

		// Views are changed here, so call this on the UI thread; the finally block below hides the
		// progress view again whether or not the response parses.
		progress_layout.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				super.run();
				final String resp = CardSDK.instance().onLineQuery(ParentActivity.custTrim(etcNum));

				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {

							JSONObject object = new JSONObject(resp);
							// A result of 0 passes the whole response string to onSuccess; any
							// other value, e.g. 3, sends the desc field to onFailed.
							int result = Integer.valueOf(ParentFunction.myfunction.getString(object, "result"));
							if (result != 0) {
								callBack.onFailed(ParentFunction.myfunction.getString(object, "desc"));
							} else {
								callBack.onSuccess(resp);
							}
						} catch (JSONException e) {
							Common.printLog(e.toString());
							callBack.onFailed("数据异常");
						} finally {
							progress_layout.setVisibility(View.GONE);
						}
					}
				});
			}
		}.start();
	}
}
