/*
 * Builds JSON request bodies: a generic object from key/value pairs, an order-submission body
 * returned as a string, and a nested object holding a rectangle's two corner coordinates. The
 * generic and coordinate builders log any JSONException and return whatever was built so far,
 * while the order builder lets the exception reach its caller.
 */
package com.garvimex.mobile.http;

import com.garvimex.mobile.etcsdk.activity.GSETC;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求参数拼接
 */
public class BusinessUtis {

	/**
	 * 参数拼接
	 */
	public static JSONObject requestParams(String[][] Params) {
		JSONObject object = new JSONObject();
		// Each row needs at least two entries, index 0 as key and index 1 as value; a row like
		// {"page","1"} becomes "page":"1", and a later row with the same key overwrites the
		// earlier value.
		for (int i = 0; i < Params.length; i++) {
			try {
				object.put(Params[i][0], Params[i][1]);
			} catch (JSONException e) {
                Common.printLog(e.toString());
			}
		}
		return object;
	}


	public static String requestSubmitOrder(String userId,String etcCardNo,String totalAmount,String balanceAmount,String rebateAmount,int type,String deviceSn,String licenceNo,String userRedPacketId) throws JSONException{
		JSONObject object = new JSONObject();
		object.put("appKey", GSETC.authParam.getAppKey());
		object.put("userId", userId);
		// The amounts go out under other field names: totalAmount as paidAmount, balanceAmount as
		// payableAmount and rebateAmount as discountAmount.
		object.put("paidAmount", totalAmount);
		object.put("payableAmount", balanceAmount);
		object.put("discountAmount", rebateAmount);
		object.put("itemNum", 1);
		object.put("type", type);
		object.put("etcCode",etcCardNo);
		object.put("deviceSn",deviceSn);
		object.put("plateNum",licenceNo);
		object.put("withRedPacket", 1);
		// userRedPacketId is sent only when non-empty, while withRedPacket is always 1.
		if(!StringUtil.isEmpty(userRedPacketId)){
			object.put("userRedPacketId", userRedPacketId);
		}
		
		return object.toString();
	}
	/**
	 * 提交坐标参数拼接
	 */
	public static JSONObject submitCoordinate(double topLeftX, double topLeftY, double lowerRightX, double lowerRightY) {
		JSONObject object = new JSONObject();
		try {
			JSONObject topLeft = new JSONObject();
			topLeft.put("x", topLeftX);
			topLeft.put("y", topLeftY);
			object.put("topLeft", topLeft);
			
			JSONObject lowerRight = new JSONObject();
			lowerRight.put("x", lowerRightX);
			lowerRight.put("y", lowerRightY);
			object.put("lowerRight", lowerRight);
		} catch (JSONException e) {
            Common.printLog(e.toString());
		}
		return object;
	}
}
