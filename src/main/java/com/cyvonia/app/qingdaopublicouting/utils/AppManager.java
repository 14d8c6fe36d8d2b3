/*
 * Keeps a single process-wide stack of activities; addActivity first prunes entries that are
 * finishing or destroyed, then pushes the new one.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 管理类：记录打开的 Activity
 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    /** 添加 Activity 到栈，已结束的移出 */
    public void addActivity(Activity activity) {
        // Walking from the top down keeps the indices of entries not yet checked valid while items
        // are removed.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).isFinishing() || activityStack.get(i).isDestroyed()) {
                activityStack.remove(i);
            }
        }
        activityStack.add(activity);
    }
}
