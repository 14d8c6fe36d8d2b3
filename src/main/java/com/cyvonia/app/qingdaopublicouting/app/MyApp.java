/*
 * Sets up process-wide services when the application starts. onCreate stores the instance in the
 * static myApp, configures the global ImageLoader, registers MiPush only in the main process,
 * routes push SDK logging to Log.d and creates one shared DemoHandler. Callers reach this state
 * through static getters, so getInstance and getHandler return null until onCreate has run, and a
 * MainActivity passed to setMainActivity is refreshed whenever the handler gets a message.
 */
package com.cyvonia.app.qingdaopublicouting.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyvonia.app.qingdaopublicouting.push.MainActivity;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MyApp extends Application {

	public Context mAppContext = null;

	public static final String TAG = "com.cyvonia.app";
	private static MainActivity sMainActivity;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}


	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before init so getInstance already works for anything called during startup.
		myApp = this;
		init();
		// Android runs onCreate in every process of the app, so push registration is limited to
		// the main one.
		if (shouldInit()) {
			MiPushClient.registerPush(this, APP_ID, APP_KEY);
			Log.e("====", "初始化push推送服务成功了");
		}
		LoggerInterface midemo = new LoggerInterface() {

			@Override
			public void log(String content, Throwable t) {
				Log.d(TAG, content, t);
			}

			@Override
			public void log(String content) {
				Log.d(TAG, content);
			}

			@Override
			public void setTag(String tag) {
				// ignore
			}
		};
		Logger.setLogger(this, midemo);
		// Static, so the handler is built once per process; new Handler() binds to the current
		// thread's looper, here the main thread.
		if (sHandler == null) {
			sHandler = new DemoHandler(getApplicationContext());
		}
	}


	private static DemoHandler sHandler = null;
	/** 小米push应用ID */
	private static final String APP_ID = "YOUR_MIPUSH_APP_ID";
	/** 小米push应用key */
	private static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

	private void init() {
		L.isDebug = true;
		initImageLoader(this);
	}

	/** 全局图片加载器（通缓存） */
	public static void initImageLoader(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheExtraOptions(dm.widthPixels, dm.heightPixels * 2 / 3)
				.denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	/** 获取应用实例 */
	public static MyApp getInstance() {
		return myApp;
	}

	/**
	 * Returns true only when a running-process entry has this process's pid and a name equal to
	 * the package name, the default name of the main process.
	 */
	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	public static class DemoHandler extends Handler {

		private Context context;

		public DemoHandler(Context context) {
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a String or null, or this cast throws ClassCastException; null or
			// empty text skips the toast but the activity is still refreshed.
			String s = (String) msg.obj;
			if (MyApp.sMainActivity != null) {
				// 判断当前页面如果是MainActivity就调用refreshLogInfo方法刷新数据
				MyApp.sMainActivity.refreshLogInfo();
			}
			if (!TextUtils.isEmpty(s)) {
				Toast.makeText(context, s, Toast.LENGTH_LONG).show();
			}
		}
	}

	public static DemoHandler getHandler() {
		return sHandler;
	}

	public static MyApp myApp;

	/**
	 * Passing null clears the reference so the handler stops refreshing.
	 */
	public static void setMainActivity(MainActivity activity) {
		sMainActivity = activity;
	}

}
