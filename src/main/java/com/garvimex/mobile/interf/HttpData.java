/*
 * Result callback whose success value is an untyped Object that receivers must cast.
 */
package com.garvimex.mobile.interf;

/**
 * 网络请求结果回调
 */
public interface HttpData {
	void onSuccess(Object result);

	void onFailed(String result);
}
