/*
 * Holds a static stack of live activities that ParentActivity adds to and removes from, and can
 * finish all of them except one.
 */
package com.garvimex.mobile.application;

import android.app.Activity;

import java.util.Stack;

/**
 * ETC 模块的页面栈
 */
public class AppManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance = new AppManager();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 结束除 except 外的全部页面
	 */
	public void finishAllActivity(Activity except) {
		// Loops over a copy, so changes to activityStack during the loop cannot disturb it.
		for (Activity activity : new Stack<Activity>() {{ addAll(activityStack); }}) {
			if (activity != except) {
				activity.finish();
			}
		}
		// Afterwards the stack holds only except, or nothing when except is null.
		activityStack.clear();
		if (except != null) {
			activityStack.add(except);
		}
	}
}
