/*
 * Builds the outgoing JSON reply with the keys result, desc and data. The setters fill instance
 * state that starts as result -1, an empty desc and no data. buildJsonRespString() and toString()
 * serialize that state the same way, while the three-argument overload ignores it and uses only
 * its arguments.
 */
package com.soldavan.cardsdk.biz;

import org.json.JSONException;
import org.json.JSONObject;

public class Response {
	private int mResult = -1;
	private String mDesc = "";
	private JSONObject mDataJsonObj = null;
	private static final String JK_RESP_RESULT = "result";
	private static final String JK_RESP_DESC = "desc";
	private static final String JK_RESP_DATA = "data";
	
	
	public void setResult(int ret) {
		mResult = ret;
	}
	
	public void setDesc(String desc) {
		mDesc = desc;
	}
	
	public void setJsonData(JSONObject obj) {
		mDataJsonObj = obj;
	}
	
	public void setJsonData(String _json_str) throws JSONException {
		// Parses before assigning, so malformed text throws JSONException and leaves any earlier
		// data in place.
		mDataJsonObj = new JSONObject(_json_str);
	}
	
	// 根据设置的信息，生成对外的Json格式数据
	public String buildJsonRespString() {
		JSONObject _json = new JSONObject();
		try {
			_json.put(JK_RESP_RESULT, mResult);
			_json.put(JK_RESP_DESC, mDesc);
			// JSONObject.put with a null value stores no data key, so with nothing set the output
			// holds only result -1 and an empty desc.
			_json.put(JK_RESP_DATA, mDataJsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _json.toString();
	}
	
	public String buildJsonRespString(int ret, String desc, JSONObject obj) {
		JSONObject _json = new JSONObject();
		try {
			_json.put(JK_RESP_RESULT, ret);
			_json.put(JK_RESP_DESC, desc);
			_json.put(JK_RESP_DATA, obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return _json.toString();
	}
	
	@Override
	public String toString() {
		JSONObject _json = new JSONObject();
		try {
			_json.put(JK_RESP_RESULT, mResult);
			_json.put(JK_RESP_DESC, mDesc);
			_json.put(JK_RESP_DATA, mDataJsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _json.toString();
	}
}
