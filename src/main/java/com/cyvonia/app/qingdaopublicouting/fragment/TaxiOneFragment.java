/*
 * Shows the taxi fare standard. initView binds six text views and then posts a TAXICOMP_QUERY
 * request through the BaseFragment helper, and the reply comes back in onHandleResponsePost. The
 * reply is parsed first as the shared CODE/MSG envelope. Only when that reports success is it
 * parsed as GetTaxilInfo: its TYSFBZ text is cut into four labelled pieces, and its CZCQT and
 * TYTSDH fields fill the last two views.
 */
package com.cyvonia.app.qingdaopublicouting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;
import com.cyvonia.app.qingdaopublicouting.domain.GetTaxiInfoData;
import com.cyvonia.app.qingdaopublicouting.domain.GetTaxilInfo;
import com.cyvonia.app.qingdaopublicouting.utils.L;

/**
 * <ul>
 * <li>Description: 出租车收费标准</li>
 * </ul>
 * 
 */
public class TaxiOneFragment extends BaseFragment {

	public final static String TAG = "TaxiOneFragment";
	private TextView qibujia_text, qibugonglishu_text, danjia_text, qita_text, zhu_text, tousu_text;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_taxi_one, null);
		initView(rootView);
		return rootView;
	}

	/**
	 * Data block of the last successful reply; it stays null until one arrives.
	 */
	GetTaxiInfoData taxiInfoData1;

	@Override
	protected void initView(View view) {
		qibujia_text = (TextView) view.findViewById(R.id.qibujia_text);
		qibugonglishu_text = (TextView) view.findViewById(R.id.qibugonglishu_text);
		danjia_text = (TextView) view.findViewById(R.id.danjia_text);
		qita_text = (TextView) view.findViewById(R.id.qita_text);
		zhu_text = (TextView) view.findViewById(R.id.zhu_text);
		tousu_text = (TextView) view.findViewById(R.id.tousu_text);
		// The request is sent after every view is found, because the reply handler writes straight
		// into these fields.
		onNetRequest();
	}

	@Override
	protected void onNetRequest() {
		jo = new JSONObject();
		jo.put("TYPE", "TAXICOMP_QUERY");
		jo.put("UNITCODE", "001");// 写死001
		String requestBodyJson = jo.toJSONString();
		executeRequestPost(false, false, "http://app.transit.example:9800/transitAppServlet", getActivity(), requestBodyJson);
		L.i(TAG, "执行网络访问");
	}

	@Override
	protected void onHandleResponsePost(String response) {
		super.onHandleResponsePost(response);
		if (response != null) {
			try {
				PublicOutingBaseBen mPublicOutingBaseBen = JSON.parseObject(response, PublicOutingBaseBen.class);
				if (mPublicOutingBaseBen.CODE.equals("1") && mPublicOutingBaseBen.MSG.equals("成功")) {
					GetTaxilInfo mGetTaxilInfo = JSON.parseObject(response, GetTaxilInfo.class);
					taxiInfoData1 = mGetTaxilInfo.data;

					// TYSFBZ holds the markers 起步公里数, 单价 and 其他费用 in that order. Each split keeps
					// the text before one marker for one view, passes the rest on, and adds the
					// marker back because split drops it. For example, "X起步公里数Y单价Z其他费用W" gives X,
					// 起步公里数Y, 单价Z and 其他费用W. If a marker is absent, index 1 is out of range and
					// the catch stops the later views from being filled.
					String tysfbz = taxiInfoData1.TYSFBZ;
					String[] strs1 = tysfbz.split("起步公里数");
					qibujia_text.setText(strs1[0]);

					String[] strs2 = strs1[1].split("单价");
					qibugonglishu_text.setText("起步公里数" + strs2[0]);

					String[] strs3 = strs2[1].split("其他费用");
					danjia_text.setText("单价" + strs3[0]);

					String qita = strs3[1];
					qita_text.setText("其他费用" + qita);

					zhu_text.setText(taxiInfoData1.CZCQT);
					tousu_text.setText(taxiInfoData1.TYTSDH);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
