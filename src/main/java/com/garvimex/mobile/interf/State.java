/*
 * Result callback reporting success or failure as a string.
 */
package com.garvimex.mobile.interf;

/**
 * 请求状态回调
 */
public interface State {
	void onSuccess(String result);

	void onFailed(String result);
}
