/*
 * Base Activity for this module's screens. onCreate calls super and then the three hooks in a
 * fixed order, so a subclass sets its layout in setContentView before initView looks up views and
 * initData fills them. It also keeps one loading dialog, created on first use, and runs runtime
 * permission requests with a single pending listener at a time.
 */
package com.welrator.qdtong.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.welrator.qdtong.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 琴岛通模块页面基类：onCreate 依次调用 setContentView()、initView()、initData()，
 * 提供加载框和运行时权限申请。
 */
public class BaseQdtongActivity extends Activity {

    /**
     * Created on the first showDialog call and reused afterwards.
     */
    private LoadingDialog loadingDialog;
    /**
     * Only the latest request is remembered; a second request made before the first result arrives
     * replaces this code and the listener, so the earlier result is ignored.
     */
    private int permissionRequestCode;
    private PermissionsResultListener permissionsResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        initView();
        initData();
    }

    protected void setContentView() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    public void showDialog() {
        // Skipped while the activity is finishing, so no dialog window is attached to an activity
        // that is going away.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "加载中...");
        }
        // Repeated calls do not stack dialogs.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 申请权限：已全部授予时直接回调 onPermissionGranted，否则向系统申请，结果在 onRequestPermissionsResult 里回调
     */
    protected void performRequestPermissions(String desc, String[] permissions, int requestCode, PermissionsResultListener listener) {
        permissionRequestCode = requestCode;
        permissionsResultListener = listener;
        List<String> denied = new ArrayList<>();
        // Only permissions not yet granted are sent to the system; checkSelfPermission needs API
        // level 23 or higher.
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // Called within this call when nothing is missing, which includes an empty permissions
            // array.
            listener.onPermissionGranted();
        } else {
            requestPermissions(denied.toArray(new String[denied.size()]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or arriving when no listener is set, are ignored.
        if (requestCode != permissionRequestCode || permissionsResultListener == null) {
            return;
        }
        // The first denied entry reports onPermissionDenied and stops.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionsResultListener.onPermissionDenied();
                return;
            }
        }
        permissionsResultListener.onPermissionGranted();
    }

    public interface PermissionsResultListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }
}
