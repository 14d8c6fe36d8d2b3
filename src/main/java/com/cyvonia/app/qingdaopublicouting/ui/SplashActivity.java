/*
 * Forwards straight to MainHomeActivity without showing a layout of its own.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动页：程序入口（manifest 的 LAUNCHER），直接进入首页 MainHomeActivity。
 * 版本更新服务 VersionService 的下载通知也打开这里。
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainHomeActivity.class));
        // Finishing removes this screen from the back stack, so pressing back on the home screen
        // does not return here.
        finish();
    }
}
