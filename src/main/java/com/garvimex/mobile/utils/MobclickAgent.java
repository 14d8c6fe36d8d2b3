/*
 * Thin wrappers that forward error reports to Umeng's analytics MobclickAgent, which is named in
 * full because this class shares its simple name.
 */
package com.garvimex.mobile.utils;

import android.content.Context;

/**
 * 错误上报，交给友盟统计
 */
public class MobclickAgent {

	public static void reportError(Context context, Throwable e) {
		com.umeng.analytics.MobclickAgent.reportError(context, e);
	}

	public static void reportError(Context context, String error) {
		com.umeng.analytics.MobclickAgent.reportError(context, error);
	}
}
