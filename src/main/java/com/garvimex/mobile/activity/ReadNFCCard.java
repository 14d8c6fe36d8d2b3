/*
 * Reads a card over NFC through CardSDK, looks up its record on the server and hands the result
 * back to the caller. onResume tags the intent with action 1001 and empty params, initialises NFC,
 * enables dispatch and registers this activity as the SDK callback; onPause disables dispatch, and
 * onNewIntent tags each delivered intent the same way before passing it to the SDK. A successful
 * 1001 read triggers GetData.getEtcInfo, whose success returns RESULT_OK with the card details and
 * whose failure shows a toast; both paths finish the activity.
 */
package com.garvimex.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.data.GetData;
import com.garvimex.mobile.interf.State;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.ParentFunction;
import com.soldavan.cardsdk.CardSDK;
import com.soldavan.cardsdk.IActionCallback;
import com.soldavan.cardsdk.config.SysConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadNFCCard extends ParentActivity implements IActionCallback,
		SysConstant {

	private static final String TAG = "garvimex";
	private int joinState;
	private String bankCardId;
	/**
	 * 加盟组织结构id
	 */
	private String joinOrgId;

	private CardSDK mCardSDK;
	private RelativeLayout layoutHead;

	@Override
	protected void onNewIntent(Intent intent) {
		intent.putExtra("ACTION_ID", 1001);
		intent.putExtra("ACTION_PARAMS", "");
		mCardSDK.onNewIntent(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.garvimex_layout_readnfc);
		super.onCreate(savedInstanceState);
		mCardSDK = CardSDK.instance();
		layoutHead = (RelativeLayout) findViewById(R.id.layout_head);
		layoutHead.setVisibility(View.VISIBLE);
		setInitHeadStatus(true, false, true, "读卡",
				R.color.my_color_16, 0, 0, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		final Intent intent = getIntent();
		intent.putExtra("ACTION_ID", 1001);
		intent.putExtra("ACTION_PARAMS", "");
		mCardSDK.onNFCInit(this, intent);
		mCardSDK.enableDispatch(this);
		mCardSDK.registerActionCallBack(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mCardSDK.disableDispatch(this);
	}

	@Override
	public void onFailed(int actionId, String data) {
		// Failures from any action go through analyData, which shows the desc text only when
		// result is non-zero.
		analyData(data);
	}

	@Override
	public void onSuccess(int actionId, String data) {
		// 1001: single card query
		if (actionId == 1001) {
			try {
				JSONObject obj = new JSONObject(data);
				// Both values come from the data object of the SDK reply; optString yields an
				// empty string when a key is absent.
				final String strCardNo = obj.optJSONObject("data").optString("cardfullno");
				final String strVlp = obj.optJSONObject("data").optString("vlp");
				GetData.getInstance().getEtcInfo(this_context,progress_layout,strCardNo, new State() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result).getJSONObject("data");

							// The card number is passed as etcno and the vlp value as cardno, with
							// the user name read from the server's data object.
							Intent intent = new Intent(this_context, CardNoEtcNo.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
									.putExtra("etcno", strCardNo)
									.putExtra("cardno", strVlp)
									.putExtra("name", getJsonString(json, "username"));
							setResult(RESULT_OK, intent);
							finish();
						} catch (JSONException e) {
							Common.printLog(e.toString());
						}
					}
					@Override
					public void onFailed(String result) {
						Common.showToast(this_context,result);
						finish();
					}
				});
			} catch (JSONException e) {
				Common.printLog(e.toString());
			}
		}
	}

	@Override
	public void onTimeout(int actionId, String data) {
		// Timeouts are only logged; no result is set and the activity stays open.
		Log.i(TAG, data);
		System.out.println(data);
	}
	private void analyData(String strData) {
		try {
			JSONObject obj = new JSONObject(strData);
			String resultStr = ParentFunction.myfunction.getString(obj,
					"result");
			// For example, a reply with result 3 shows its desc as a toast, while result 0 returns
			// silently.
			if (Integer.valueOf(resultStr) != 0) {
				Common.showToast(this, ParentFunction.myfunction.getString(obj,
						"desc"));
				return;
			}

		} catch (JSONException e) {
			Common.printLog(e.toString());
		}

	}
}
