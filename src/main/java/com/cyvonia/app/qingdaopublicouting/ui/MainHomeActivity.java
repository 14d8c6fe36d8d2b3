/*
 * Runs the app's main screen: a three-tab FragmentTabHost, a version check on startup, and
 * forwarding to a bus-line or highway screen chosen from the launching intent's "name" extra. The
 * version check starts from an AsyncTask whose onPostExecute posts a CHECK_UPDATE request. The
 * reply lands in onHandleResponsePost, which either offers the update (confirming starts
 * VersionService with the download URL) or, when no update is flagged, prompts to enable GPS if it
 * is off. A download thread writes an APK to external storage and reports progress and completion
 * to mHandler on the main thread, which drives the ProgressDialog and launches the installer.
 * mHandler uses the dialog field, so showDialog must have run before downFile reports back.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.app.MyApp;
import com.cyvonia.app.qingdaopublicouting.domain.VersionupdateEntity;
import com.cyvonia.app.qingdaopublicouting.domain.VersionupdateEntityData;
import com.cyvonia.app.qingdaopublicouting.fragment.BaseFragment;
import com.cyvonia.app.qingdaopublicouting.fragment.MainHomeFragment;
import com.cyvonia.app.qingdaopublicouting.fragment.RoutePlanFragment;
import com.cyvonia.app.qingdaopublicouting.fragment.SettingFragment;
import com.cyvonia.app.qingdaopublicouting.utils.CustomDialog;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.S;
import com.cyvonia.app.qingdaopublicouting.utils.VersionService;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * MainActivity,集成Fragment
 */
public class MainHomeActivity extends BaseActivity {

    /**
     * Request code sent with the first-launch permission batch; the update path requests storage
     * again with code 8.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Location, phone-state and storage permissions requested together in one call on first entry.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String TAG = "MainHomeActivity";
    /**
     * Built by showDialog and dismissed or advanced by mHandler, so it is null until showDialog
     * runs.
     */
    ProgressDialog dialog;
    /**
     * Parallel to mTextViewArray and mImageViewArray by tab position; initView loops over this
     * array's length, so the other two need at least as many entries.
     */
    private Class[] fragmentArray = new Class[]{MainHomeFragment.class, RoutePlanFragment.class, SettingFragment.class};
    private String mVersionName;

    /**
     * what code for the download-finished message; progress updates use 2.
     */
    public static final int MSG_CODE_LOOP_NEW_DISTRI_BUTION = 1;

    private FragmentTabHost mTabHost;

    private String[] mTextViewArray = {"首页", "出行规划", "我的"};
    private int[] mImageViewArray = {R.drawable.table_home_selector, R.drawable.table_information_selector,
            R.drawable.table_setting_selector};

    /**
     * 是否退出
     **/
    private boolean mIsExit;
    private long exitTimeMillis = 0L;

    /**
     * Filled from a successful update reply: APP_MEG is the dialog text and APP_URL is handed to
     * VersionService.
     */
    private String APP_UPDATE;
    private String APP_URL;
    private String APP_MEG;
    private String APP_VERSION;

    public FragmentTabHost getTabHost() {
        return mTabHost;
    }
    /**
     * Created only when the current thread has a Looper, and it passes each message to
     * handleMainMessage.
     */
    private MainHandler handler;
    private String title;

    private static class MainHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while messages are still queued; after
         * that get() returns null and the message is dropped.
         */
        public final WeakReference<MainHomeActivity> wr;

        public MainHandler(MainHomeActivity activity) {
            wr = new WeakReference<MainHomeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainHomeActivity activity = wr.get();
            if (activity != null) {
                activity.handleMainMessage(msg);
            }
        }
    }

    /* 请求定位、电话状态和存储权限 */
    public static void verifyStoragePermissions(Activity activity) {
        // Returns at once; the result comes back later through the activity's permission callback
        // under request code 1.
        ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this activity as the app-wide context on the MyApp singleton, so code that reads
        // mAppContext gets this instance.
        MyApp.getInstance().mAppContext = this;
        //设置布局文件
        setContentView(R.layout.main_activitty);
        if (Looper.myLooper() != null) {
            handler = new MainHandler(this);
        }

        //初始化控件
        initView();
        // Must follow initView, because it reads mTabHost's current tab tag.
        getTablStyle();
        //首次进入时请求权限
        if (S.isFirstMainpage()) {

            verifyStoragePermissions(MainHomeActivity.this);
            S.setFirstMainpage(false);
        }
        //获取版本更新请求
        getTask task = new getTask(this);
        // getTask does no background work; it sends the update request from onPostExecute on the
        // main thread.
        task.execute();

        intentActivity();

    }

    private void intentActivity() {
        try {
            Intent intent = getIntent();
            // Routing example: "青银高速" matches the highway list and opens GaosuliebiaoTwoActivity;
            // "12" opens RealTimeBusActivity with lineNumber "12"; "公告" or a missing extra, which
            // is turned into "", opens nothing.
            if (intent != null) {
                title = intent.getStringExtra("name");
                if (title == null) {
                    title = "";
                }
                if (!title.equals("")) {
                    if (!title.equals("沈海高速") && !title.equals("荣乌高速") && !title.equals("青银高速")
                            && !title.equals("青新高速") && !title.equals("青兰高速") && !title.equals("青龙高速")
                            && !title.equals("威青高速") && !title.equals("青岛前湾港2号疏港高速")
                            && !title.equals("胶州湾大桥") && !title.equals("新潍高速")
                            && !title.equals("机场高速") && !title.equals("青岛前湾港1号疏港高速")
                            && !title.equals("青岛前湾港3号疏港高速")
                            ) {


                        if (!title.equals("公告")) {
                            Intent intent1 = new Intent(MainHomeActivity.this, RealTimeBusActivity.class);
                            intent1.putExtra("lineNumber", title);
                            intent1.putExtra("titleName", title);
                            // NEW_TASK replaces any other intent flags, since setFlags overwrites
                            // them.
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent1);
                        }


                    } else {
                        Intent intent1 = new Intent(MainHomeActivity.this, GaosuliebiaoTwoActivity.class);
                        intent1.putExtra("name",title);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    }
                }
            }
        } catch (Exception ex) {
            // Only records the stack trace; the exception is otherwise swallowed, so a routing
            // failure leaves the user on the tabs.
            ex.fillInStackTrace();
        }
    }


    @Override
    protected void initView() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must come before addTab and names R.id.realtabcontent as the container the tab
        // fragments are placed in.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(android.R.color.white);
        for (int i = 0; i < fragmentArray.length; i++) {
            // The tab tag is the label text, so getTablStyle's lookup by current tab tag finds the
            // fragment stored under that label.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextViewArray[i]).setIndicator(getTabItemView(i));
            // Passes a null argument bundle; the tab host creates the fragment from its class.
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
        }

    }

    private View getTabItemView(int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_main_tab_items, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_tab_items);
        Drawable drawable = getResources().getDrawable(mImageViewArray[index]);
        int size = getResources().getDimensionPixelSize(R.dimen.margin_twenty);     //设置图标的原始图标大小
        // setCompoundDrawables draws with the drawable's own bounds, so they are set explicitly
        // here to a square of the margin_twenty dimension.
        drawable.setBounds(0, 0, size, size);
        textView.setCompoundDrawables(null, drawable, null, null);
        textView.setText(mTextViewArray[index]);        //设置图标下面的文字
        return view;
    }

    protected void getTablStyle() {
        // Right after the tabs are added the fragment may not be attached yet, so this can be
        // null; instanceof is false for null and then no branch runs.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
        if (fragment instanceof SettingFragment) {
            SettingFragment settingFragment = (SettingFragment) fragment;
        } else if (fragment instanceof MainHomeFragment) {
            MainHomeFragment mainHomeFragment = (MainHomeFragment) fragment;
        } else if (fragment instanceof RoutePlanFragment) {
            RoutePlanFragment routePlanFragment = (RoutePlanFragment) fragment;
        }
    }


    @Override
    protected void onNetRequest() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * No cases are handled, so every message MainHandler delivers is ignored.
     */
    public void handleMainMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of 0 ignores the auto-repeat events sent while Back is held down.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mIsExit) {
                finish();

            } else {
                Toast.makeText(MainHomeActivity.this, "再按一次退出青岛交通", Toast.LENGTH_SHORT).show();
                mIsExit = true;
                // Clears the flag after 2000 ms. For example, a press at 0 s shows the toast, a
                // press at 1.5 s finishes, and a press at 2.5 s shows the toast again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsExit = false;
                    }
                }, 2000);
            }
            // Returning true consumes Back, so the default finish does not run on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检查服务版本更新去
     */
    private void onNetRequestUpdate() {
        // Payload carries TYPE, UNITCODE and the installed version name, which is "" if the
        // package lookup fails.
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "CHECK_UPDATE");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("VERSION", getCurrentVersionData());
        String receiveMes = jsonObject.toJSONString();
        // The "CHECK_UPDATE" tag comes back as the type argument of onHandleResponsePost, which is
        // how the reply is matched to this request.
        executeRequestPost("CHECK_UPDATE", false, false,
                "http://app.example:9800/appServlet", this, receiveMes);
        L.i(TAG, "版本更新发送数据：" + receiveMes);
    }

    /**
     * 后台发送版本更新请求
     */
    class getTask extends AsyncTask<Void, Void, String> {

        public Context mContext;

        public getTask(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Nothing runs off the main thread; null simply flows into onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(String jsonString2) {
            // On the main thread: without network the request shows a toast.
            onNetRequestUpdate();
        }
    }

    @Override
    protected void onHandleResponsePost(String type, String returnJson) {
        // The base handling runs first, then the update reply is parsed.
        super.onHandleResponsePost(type, returnJson);
        L.i(TAG, "版本更新返回数据：" + returnJson);
        try {
            if (type.equals("CHECK_UPDATE")) {
                //new 版本更新
                VersionupdateEntity VersionupdateEntityInfo = JSON.parseObject(returnJson, VersionupdateEntity.class);
                // Acts only when CODE equals the R.string.One resource text; any other code leaves
                // the reply ignored.
                if (VersionupdateEntityInfo.CODE.equals(getResources().getString(R.string.One))) {
                    versionupdateEntityDatas = VersionupdateEntityInfo.data;
                    APP_MEG = VersionupdateEntityInfo.MSG;
                    APP_UPDATE = versionupdateEntityDatas.APP_UPDATE;
                    APP_URL = versionupdateEntityDatas.APP_URL;
                    APP_VERSION = versionupdateEntityDatas.APP_VERSION;
                    // Compared as text: any value other than "true" falls through to the GPS
                    // check, and a null throws and is swallowed by the catch below.
                    if (APP_UPDATE.equals("true")) {
                        //升级版本
                        if (ContextCompat.checkSelfPermission(MainHomeActivity.this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {
                            // When storage write permission is missing, only the permission
                            // request is made and the update dialog is not shown in this call.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    8);
                        } else {
                            updateDialogShow();

                        }

                    } else {
                        // The GPS prompt is reached only when the reply flags no update.
                        if (!checkLoc()) {
                            ShowGPSDialog();
                        }


                    }


                }
            }

        } catch (Exception e) {

            // Parsing or field errors end handling silently, and no dialog is shown.
            e.fillInStackTrace();

        }


    }

    /**
     * 获取当前版本的数据
     */
    private String getCurrentVersionData() {

        // Also caches the name in mVersionName.
        mVersionName = getCurrentVersionName(this);
        L.i(TAG, "版本号：" + mVersionName);
        return mVersionName;
    }


    /**
     * 获取app当前版本名称
     *
     * @param context 上下文
     * @return "" 获取失败时
     */
    public static String getCurrentVersionName(Context context) {
        PackageInfo packageInfo;
        String versionName = "";
        try {
            // Looks up the fixed package name instead of context.getPackageName(); if that name
            // isn't installed, versionName stays "".
            packageInfo = context.getPackageManager().getPackageInfo(
                    "com.cyvonia.app.qingdaopublicouting", 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * 升级信息的dialog展示
     */
    private void updateDialogShow() {
        dialogShow(this, "更新提示：", APP_MEG,
                new BaseFragment.ConfirmDialogListener() {

                    @Override
                    public void confirmBtnEvent() {

                        L.i(TAG, "启动服务前传递的 url:" + APP_URL);

                        //启动服务
                        Intent intent = new Intent(MainHomeActivity.this, VersionService.class);
                        intent.putExtra("url", APP_URL);
                        startService(intent);
                    }

                },
                new BaseFragment.CancelDialogListener() {

                    @Override
                    public void cancleBtnEvent() {

                        L.i(TAG, "取消更新");
                    }
                });
    }

    /*
* 更新显示进度条
* */
    public void showDialog() {

        // Creates the dialog but never shows it; the maximum of 100 matches the percent scale used
        // by downFile.
        dialog = new ProgressDialog(this);
        dialog.setMessage("下载进度：");
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.incrementProgressBy(0);
        dialog.setIndeterminate(false);

    }

    /**
     * GPS未开启时提示跳转到定位设置
     */

    private void ShowGPSDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("定位功能未开启").setMessage("现在开启？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system location settings without waiting for a result; GPS is
                        // checked again only on the next update reply.
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        builder.create().show();
    }

    /**
     * @return true 如果 GPS 定位开启了
     */
    private boolean checkLoc() {
        // Only the GPS provider counts, so a device with just network location enabled still gets
        // the prompt.
        LocationManager mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }


    /**
     * A default instance, replaced by the reply's data object on a successful update check.
     */
    VersionupdateEntityData versionupdateEntityDatas = new VersionupdateEntityData();
    /**
     * The no-arg Handler binds to the Looper of the constructing thread, the main thread here, so
     * messages sent from the download thread are handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_LOOP_NEW_DISTRI_BUTION:


                    // Assumes showDialog already created the dialog.
                    dialog.dismiss();
                    //重置下载进度
                    mDownloadPrecent = 0;
                    Instanll(mTempFile, getApplicationContext());//安装

                    break;
                // Progress messages use code 2; obj carries the percent captured when the message
                // was sent.
                case 2:
                    dialog.incrementProgressBy(mDownloadPrecent);
                    break;
                default:
                    break;
            }
        }
    };


    private File mTempFile = null;
    /**
     * Checked after each read; when true the loop stops and the partial file is deleted.
     */
    private boolean mCancelUpdate = false;
    /**
     * Written by the download thread and read by mHandler on the main thread.
     */
    private int mDownloadPrecent = 0;

    /*
    * 开启线程下载
    * */
    private void downFile(final String url) {

        // Network and file I/O run on a new thread to keep them off the main thread.
        new Thread() {

            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url)
                            .openConnection();
                    //获取下载文件的InputStream 和总计读取值
                    InputStream is = conn.getInputStream();
                    // getContentLength returns -1 when the server sends no length; then the
                    // computed percent is negative and no progress messages go out.
                    long total = conn.getContentLength();

                    if (is != null) {
                        File dir = new File(Environment
                                .getExternalStorageDirectory(),
                                "/qingdaojiaotong/apks");//文件目录
                        // mkdirs creates the nested qingdaojiaotong/apks path in one call.
                        if (!dir.exists() && !dir.isDirectory()) {
                            dir.mkdirs();
                        }
                        // Names the file after the URL's last path segment, e.g.
                        // ".../files/app.apk" gives "app.apk".
                        mTempFile = new File(Environment
                                .getExternalStorageDirectory(),
                                "/qingdaojiaotong/apks/"
                                        + url.substring(url.lastIndexOf("/") + 1));
                        //判断文件是否存在
                        if (mTempFile.exists()) {
                            // An old file of the same name is removed so the write starts from an
                            // empty file.
                            mTempFile.delete();//删除物理文件
                        }
                        mTempFile.createNewFile();
                        BufferedInputStream bis = new BufferedInputStream(is);

                        FileOutputStream fos = new FileOutputStream(mTempFile);
                        BufferedOutputStream bos = new BufferedOutputStream(fos);
                        long rec = 0l;
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = bis.read(buffer)) != -1) {
                            if (mCancelUpdate) {
                                break;
                            }
                            bos.write(buffer, 0, len);
                            rec += len;
                            //每增加1%通知更新一次
                            double per = ((double) rec / total) * 100;
                            //进度
                            int progress = (int) ((per));
                            // Sends at most one message per step of one point or more; a jump of
                            // several points sends a single message carrying the new value.
                            if ((progress - mDownloadPrecent) >= 1) {
                                mDownloadPrecent = progress;

                                Message msg = mHandler.obtainMessage(2, progress);

                                L.i("------*", "" + mDownloadPrecent);
                                mHandler.sendMessage(msg);

                            }

                        }
                        // Closing the buffered stream also flushes into the file stream beneath
                        // it.
                        bos.flush();
                        bos.close();
                        fos.flush();
                        fos.close();
                        is.close();
                        bis.close();
                    }


                    L.i("------", "88888888888888888888");
                    // Completion is reported only if the download wasn't cancelled. Any exception
                    // above skips both branches, so no completion message is sent and the partial
                    // file stays.
                    if (!mCancelUpdate) {
                        L.i("------", "999999999999999999");
                        mHandler.sendEmptyMessage(MSG_CODE_LOOP_NEW_DISTRI_BUTION);
                    } else {
                        mTempFile.delete();//取消
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }


    /**
     * 安装下载的apk，android 7.0及以上通过FileProvider提供文件
     *
     * @param file 要安装的apk文件
     */
    private void Instanll(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri mUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The read grant lets the package installer open the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mUri = FileProvider.getUriForFile(context, "com.example.fileprovider", file);
            intent.setDataAndType(mUri, "application/vnd.android.package-archive");
        } else {
            mUri = Uri.fromFile(file);
            intent.setDataAndType(mUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
