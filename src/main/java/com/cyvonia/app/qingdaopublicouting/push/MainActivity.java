/*
 * Push-message log page. On create it builds a TextView in code and registers itself with MyApp,
 * and on destroy it unregisters. MyApp can therefore call refreshLogInfo while the page exists,
 * and each call appends one timestamped line.
 */
package com.cyvonia.app.qingdaopublicouting.push;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.app.MyApp;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 推送消息页面：显示时 MyApp 收到推送后调用 refreshLogInfo 刷新
 */
public class MainActivity extends Activity {

    private TextView tvLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvLog = new TextView(this);
        setContentView(tvLog);
        // Registration comes only after tvLog exists.
        MyApp.setMainActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy, so MyApp no longer holds the finished activity.
        MyApp.setMainActivity(null);
        super.onDestroy();
    }

    /** 记录收到推送的时间 */
    public void refreshLogInfo() {
        // HH gives 24-hour time, so a line reads, for example, "14:05:09 收到推送".
        tvLog.append(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " 收到推送\n");
    }
}
