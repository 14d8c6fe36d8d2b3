/*
 * Finds a Bluetooth card-reading box, connects to it through one of three device families (JY, ZF,
 * JL), checks the box with the server and then runs the card SDK read task. onCreate loads the
 * saved box MAC and calls initBlooth, which connects at once if a MAC is saved; otherwise a click
 * starts scanLeDevice, whose results fill a picker dialog. Picking or typing a box saves its name
 * and MAC and calls initBlooth again, which leads to connectBluetooth, then a family-specific
 * connect, then getAuth, then mposReadCard, then etcHandler. The flags isConnect and
 * deviceAuthing, and the readCard label, are shared by all these steps. reSetBtn returns
 * everything to idle and disconnects every family.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.recharge.ObuInterface;
import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.etcsdk.utils.AESOperator;
import com.garvimex.mobile.http.HttpsUtils;
import com.garvimex.mobile.http.URLUtils;
import com.garvimex.mobile.lib.exception.HttpException;
import com.garvimex.mobile.lib.http.ResponseInfo;
import com.garvimex.mobile.lib.http.callback.RequestCallBack;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.MobclickAgent;
import com.garvimex.mobile.utils.ParentFunction;
import com.garvimex.mobile.utils.SharePreferenceUtils;
import com.garvimex.mobile.utils.StringUtil;
import com.garvimex.mobile.utils.ToastManager;
import com.garvimex.mobile.widget.CustomDialogToolth;
import com.soldavan.cardsdk.CardManager;
import com.soldavan.cardsdk.CardSDK;
import com.soldavan.cardsdk.CardSDKAsyncResponseHandler;
import com.soldavan.cardsdk.DeviceEtc;
import com.soldavan.cardsdk.Iso7816;
import com.soldavan.cardsdk.JLReaderManager;
import com.taltetra.command.TalteTraCmd;
import com.taltetra.command.TalteTraCmdCallback;

import etc.obu.data.ConnectStatus;
import etc.obu.service.ServiceStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ReadETCBlueTooth extends BaseReadEtc {

    /**
     * One scan takes about two periods in total: 4 s of BLE scanning, then 4 s of classic
     * discovery, before the picker dialog appears.
     */
    private static final long SCAN_PERIOD = 4000;// 每轮扫描4秒
    private BluetoothAdapter readBluetoothAdapter;// 蓝牙适配器
    /** 自定义对话框对象 **/
    CustomDialogReadCard dialog;
    /**
     * The label also holds state: "取消" means a scan, connect or read is running, and "读卡" means
     * idle. The click handler and the scan timer both test this text.
     */
    private TextView readCard;// 状态显示及点击按钮
    /**
     * Return code of OpenReader for the JY family. It is written on the worker thread and read in
     * the UI runnable that thread posts; 0 means the reader opened.
     */
    int result;
    /**
     * Holds the two scan-phase timers. scanLeDevice clears it before posting new timers, and
     * onDestroy clears it as well.
     */
    private Handler mHandler = new Handler();
    /**
     * Has one row per entry in deviceList plus one extra trailing row for entering a device number
     * by hand.
     */
    private DeviceAdapter myAdapter = new DeviceAdapter();
    /**
     * Filled from both the BLE callback and the classic-discovery receiver, with duplicates
     * removed in addDevice. It is cleared at the start of each scan.
     */
    private List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
    /**
     * Copy of the saved "blueToothDeviceMac" setting. An empty value means no box has been chosen,
     * so initBlooth only shows a prompt instead of connecting.
     */
    private String blueToothDeviceMac;// 盒子地址
    private String mDevId = "";
    /**
     * Set by mposReadCard and cleared only by reSetBtn. While it is true, a click on "读卡" starts
     * reading directly with no scan, and cancel is refused.
     */
    private boolean isConnect = false;// 手机连接盒子的状态标记,点击读卡时
    /**
     * True from the start of getAuth until reSetBtn runs; while it is true, cancel is refused.
     */
    private boolean deviceAuthing = false;
    /**
     * Request code of the enable-Bluetooth intent; onActivityResult compares against it.
     */
    private static final int BLUETOOTHPAGE = 1001;

    /**
     * BLE results arrive off the main thread. Posting to the UI thread keeps deviceList and the
     * adapter updated on the same thread as the discovery receiver path.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            runOnUiThread(new Runnable() { // UI线程
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addDevice(device, "mLeScanCallback");

                                }
                            });
                        }
                    });
        }
    };
    /**
     * Guards the ZF connect callbacks. It is cleared before each attempt and set by the error
     * callback, so a success that arrives after an error disconnects instead of authenticating.
     */
    private boolean isZFConnectErr = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.garvimex_read_etc_bluetooth);
        super.onCreate(savedInstanceState);
        // Stores the intent extra in a field kept by the base class; it defaults to false when the
        // extra is absent.
        autoWriteCard = this.getIntent().getBooleanExtra("autoWriteCard", false);
        // 初始化head状态
        setInitHeadStatus(true, false, true, "读卡", R.color.my_color_16, 0, 0, 1);
        readCard = (TextView) this.findViewById(R.id.readCardXinlb);
        // The adapter obtained here is replaced by BluetoothAdapter.getDefaultAdapter() in
        // initBlooth.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        readBluetoothAdapter = bluetoothManager.getAdapter();
        // 初始化盒子地址
        blueToothDeviceMac = SharePreferenceUtils.getInstance(this_context).readConfig("blueToothDeviceMac", "");
        initBlooth();
        readCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In "取消" mode a click cancels, but only while scanning. Cancel resets the button
                // and stops both BLE scanning and classic discovery.
                if ("取消".equals(readCard.getText().toString())) {
                    if (isConnect || deviceAuthing) {
                        Common.showToast(this_context, "当前操作无法取消");
                    } else {
                        reSetBtn();
                        stopBluetooth(1);
                        stopBluetooth(2);
                    }
                } else {
                    // A click on "读卡" does nothing while the progress bar is shown. Otherwise an
                    // existing connection goes straight to reading, and no connection starts a new
                    // scan.
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        readCard.setText("取消");
                        if (isConnect) {
                            mposReadCard();
                        } else {
                            scanLeDevice(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Dialog for typing a device number by hand. The input is upper-cased and turned into a MAC by
     * ParentFunction; an empty MAC counts as invalid. A valid number saves both name and MAC and
     * calls initBlooth again to connect.
     */
    private void showDialog() {
        final CustomDialogToolth dialog = new CustomDialogToolth(this_context);
        // 确定
        dialog.btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String deviceName = dialog.bluetoothNumber.getText().toString().toUpperCase();
                String mac = ParentFunction.myfunction.getBlueThoothMac(deviceName);
                // An empty input is rejected here even though the MAC lookup has already been run
                // on it.
                if (!"".equals(deviceName)) {
                    if (mac.equals("")) {
                        ToastManager.getInstance().showToast(this_context, "请输入合法的设备蓝牙号");
                    } else {
                        SharePreferenceUtils.getInstance(this_context).writeConfig("blueToothDeviceName",
                                deviceName);
                        SharePreferenceUtils.getInstance(this_context).writeConfig("blueToothDeviceMac", mac);
                        blueToothDeviceMac = mac;
                        dialog.dismiss();
                        initBlooth();
                    }
                } else {
                    ToastManager.getInstance().showToast(this_context, "设备蓝牙号不能为空");
                }
            }
        });
        dialog.show();
    }

    /** 开始扫描设备 **/
    private void scanLeDevice(boolean enable) {
        if (enable) {
            if (!deviceList.isEmpty()) {
                deviceList.clear();
            }
            // Removes timers left from any earlier scan, so they cannot stop or show the dialog
            // partway through this one.
            mHandler.removeCallbacksAndMessages(null);
            // BLE扫描一轮后改为经典蓝牙搜索
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopBluetooth(1);
                    doDiscovery();
                    // 经典蓝牙搜索结束后弹框显示搜索结果
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopBluetooth(2);// 停止蓝牙扫描
                            // The picker opens only if the scan was not cancelled meanwhile, since
                            // a cancel puts "读卡" back on the label.
                            if ("取消".equals(readCard.getText().toString())) {
                                reSetBtn();
                                progress_content.setText("");
                                // 加载弹框view设置
                                dialog = new CustomDialogReadCard(this_context);
                                dialog.show();
                            }
                        }
                    }, SCAN_PERIOD);
                }
            }, SCAN_PERIOD);
            // 设置状态
            progressBar.setVisibility(View.VISIBLE);
            progress_content.setText("正在搜索设备");
            readBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            // Type 3 stops both BLE scanning and classic discovery.
            stopBluetooth(3);
        }
    }

    /**
     * The where argument only marks which path reported the device in the log. Devices are kept if
     * isBlueTooth accepts them and they are not already listed; BluetoothDevice.equals compares
     * addresses, so a box found by both BLE and discovery is listed once.
     */
    private void addDevice(BluetoothDevice device, String where) {
        // 检测到的蓝牙设备名称
        Log.i("garvimex", "检测到蓝牙mac " + where + "方法" + device.getName() + device.getAddress());
        if (device != null && isBlueTooth(device) && !deviceList.contains(device)) {
            Log.i("garvimex", "符合蓝牙mac " + device.getName() + device.getAddress());
            deviceList.add(device);
            // 更新数据
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据搜索结果判断是否为ZF、JL或JY设备
     * 
     * @param device
     * @return
     */
    private boolean isBlueTooth(BluetoothDevice device) {
        // A named device is accepted by a JL or JY name prefix, or by a ZF address. An unnamed
        // device is accepted only by a JL or ZF address. Example: a device named "JY01" passes; an
        // unnamed "37:01:00:AA:BB:CC" passes through isJLForMac.
        if (device.getName() != null) {
            if (isJL(device.getName()) || isZF(device.getAddress()) || isJY(device.getName())) {
                return true;
            }
        } else {
            if (isJLForMac(device.getAddress()) || isZF(device.getAddress())) {
                return true;
            }
        }
        return false;
    }

    private boolean isJL(String deviceName) {
        if (deviceName.startsWith("JL")) {
            // JL设备
            return true;
        }
        return false;
    }

    // 通过MAC地址判断是否为JL
    private boolean isJLForMac(String deviceAddress) {
        // Only the first three octets are compared, exactly as written in upper case;
        // "37:01:00:xx:xx:xx" matches and any other length fails.
        String deviceMacs[] = deviceAddress.split(":");
        if (deviceMacs.length == 6 && deviceMacs[0].equals("37") && deviceMacs[1].equals("01")
                && deviceMacs[2].equals("00")) {
            return true;
        }
        return false;
    }

    private boolean isJY(String deviceName) {
        // Besides "JY", the "GV" name prefix is also treated as the JY family.
        return deviceName.startsWith("GV") || deviceName.startsWith("JY");
    }

    // 通过MAC地址判断是否为ZF
    private boolean isZF(String deviceAddress) {
        String deviceMacs[] = deviceAddress.split(":");
        // Only the first two octets are tested. getZFName applies the same test before it builds a
        // name.
        if (deviceMacs.length == 6 && deviceMacs[0].equals("5A") && deviceMacs[1].equals("46")) {
            return true;
        }
        return false;
    }

    /**
     * 蓝牙初始化
     */
    private void initBlooth() {
        // Without an adapter the activity closes, but the receivers below are still registered
        // before the method returns.
        readBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (readBluetoothAdapter == null) {
            // readAdapter为设备的蓝牙适配器对象
            Common.showToast(this_context, "不支持蓝牙");
            finish();
        } else {
            // If Bluetooth is off, the user is asked to turn it on. onActivityResult acts only on
            // refusal and closes the page.
            if (!readBluetoothAdapter.isEnabled()) {
                Intent openBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(openBtIntent, BLUETOOTHPAGE);
            } else if (readBluetoothAdapter.isEnabled()) {
                // With a saved MAC the connection starts at once, and the label shows "取消" to mark
                // the work in progress.
                if (!"".equals(blueToothDeviceMac)) {
                    // 状态显示
                    progressBar.setVisibility(View.VISIBLE);
                    readCard.setText("取消");
                    progress_content.setText("设备连接中，请确保设备已打开");
                    connectBluetooth();
                } else {
                    progress_content.setText("请开启您的设备，点击读卡");
                }
            }
        }
        // The receivers are registered each time this method runs. mReceiver acts only on
        // ACTION_FOUND; state changes and discovery-finished broadcasts reach it but are ignored.
        final IntentFilter stateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, stateFilter);
        // Register for broadcasts when a device is discovered
        final IntentFilter foundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(mReceiver, foundFilter);
        // Register for broadcasts when discovery has finished
        final IntentFilter finishFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, finishFilter);
    }

    private void connectBluetooth() {
        // Name and MAC are read from saved settings rather than from blueToothDeviceMac, so both
        // picker paths must write the settings before calling initBlooth.
        final String blueToothDeviceName = SharePreferenceUtils.getInstance(this_context).readConfig(
                "blueToothDeviceName", "");
        final String address = SharePreferenceUtils.getInstance(this_context).readConfig("blueToothDeviceMac", "");
        // Both the name and the MAC must be saved, except that a JL address may have no name. If
        // either is missing, a scan starts instead of a connection.
        if (("".equals(blueToothDeviceName) && !isJLForMac(address)) || "".equals(address)) {
            scanLeDevice(true);
            return;
        }
        Common.printLog("盒子：" + blueToothDeviceName + " " + address);
        // Branches are tried in this order: JY by saved name, ZF by saved address, JL by saved
        // name or address. Each branch sets its own terminalType before connecting.
        if (isJY(blueToothDeviceName)) {
            // Each branch sets GSETC.terminalType to its own value ("2", "4" or "5").
            GSETC.terminalType = "2";
            // The ObuInterface is created once and kept in BaseApplication, so later connections
            // reuse it.
            if (BaseApplication.mObuInterface == null) {
                // 初始化obu接口
                BaseApplication.mObuInterface = new ObuInterface(this_context);
                BaseApplication.mObuInterface.initialize();
            }
            Common.printLog("JY已经初始化tag ");
            // When already connected, reading starts directly and skips the getAuth server check
            // that a fresh connection goes through.
            if (BaseApplication.mObuInterface.getConnectStatus() == ConnectStatus.SERVICES_DISCOVERED) {
                // 已探相关的obu蓝牙服务，可以执行调用接口了。
                Common.printLog("连接成功" + BaseApplication.mObuInterface.getConnectStatus().toString());
                mposReadCard();
            } else {
                // 连接OBU为阻塞接口，需要在子线程中调用。
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            result = BaseApplication.mObuInterface.OpenReader(blueToothDeviceName);
                            Common.printLog(result + "");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (0 == result) {
                                        Common.printLog("连接成功" + BaseApplication.mObuInterface.getConnectStatus().toString());
                                        // 准备初始化
                                        Log.i("garvimex", "跳到写卡");
                                        // A null device tells getAuth to initialise the card SDK
                                        // from BaseApplication.mObuInterface instead of from a
                                        // BluetoothDevice.
                                        getAuth(null);
                                    } else {
                                        goSelectDevice();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } else if (isZF(address)) {// 中孚蓝牙
            GSETC.terminalType = "4";
            // Built from the saved address and passed on to getAuth once the link is up.
            final BluetoothDevice device = readBluetoothAdapter.getRemoteDevice(address);
            // 获取实例
            BaseApplication.mPosCmd = TalteTraCmd.getInstance(address);
            // 已连接则直接认证，否则先建立连接
            if (TalteTraCmd.GetZFBluetoothConnectState()) {
                getAuth(device);
            } else {
                isZFConnectErr = false;
                BaseApplication.mPosCmd.TalteTraConnectBluetooth(new TalteTraCmdCallback() {

                    @Override
                    public void onTalteTraGetErr(int errCode) {
                        // Resets the UI. A success callback that arrives after this one sees the
                        // flag and disconnects.
                        isZFConnectErr = true;
                        Common.printLog("garvimex " + errCode);
                        Common.showToast(this_context, "连接蓝牙设备失败");
                        reSetBtn();

                    }

                    @Override
                    public void onTalteTraConnectBluetoothSuc() {
                        if (!isZFConnectErr) {
                            getAuth(device);
                        } else {
                            if (BaseApplication.mPosCmd != null & BaseApplication.mPosCmd.GetZFBluetoothConnectState()) {
                                BaseApplication.mPosCmd.TalteTraDisConnectBluetooth();
                            }
                        }
                    }
                });
            }
        } else if (isJL(blueToothDeviceName) || isJLForMac(address)) {
            GSETC.terminalType = "5";
            // JL设备
            BluetoothDevice device = readBluetoothAdapter.getRemoteDevice(address);
            // The manager is stored in BaseApplication; closeJLBlueThooth later checks its status
            // and disconnects it.
            BaseApplication.obuMan = JLReaderManager.getManager();
            // 如果设备连接成功，则无需连接
            if ("00".equals(BaseApplication.obuMan.checkConnectSataus())) {
                getAuth(device);
            } else {
                // 连接OBU，有超时时长，不可以一直连接着
                // 设置超时时间为5s，如果超过5s，则连接失败
                ConnecAddressthread mConnecAddressthread = new ConnecAddressthread(device, 5 * 1000);
                mConnecAddressthread.start();
            }
        }
    }

    /**
     * 连接OBU，有超时时长，不可以一直连接着
     */
    private class ConnecAddressthread extends Thread {

        /**
         * Stays -1 when connectDevice throws or returns null, so every failure takes the reset
         * path; only service code 0 leads on to getAuth.
         */
        private int state = -1;
        private BluetoothDevice mDevice = null;
        /**
         * The default is always replaced by the constructor argument.
         */
        private int time = 5 * 1000;

        public ConnecAddressthread(BluetoothDevice mDevice, int time) {
            this.mDevice = mDevice;
            this.time = time;
        }

        @Override
        public void run() {
            super.run();

            ServiceStatus status = null;
            try {
                status = BaseApplication.obuMan.connectDevice(mDevice, time);
            } catch (Exception e) {
                Common.printLog(e.toString());
            }

            if (status != null) {
                state = status.getServiceCode();
            }
            // The outcome is handled on the UI thread, because both getAuth and reSetBtn change
            // views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (state == 0) {// 连接成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getAuth(mDevice);
                            }
                        });

                    } else {
                        reSetBtn();
                    }
                    // Logs the manager's connect status after either outcome.
                    Common.printLog("state:" + BaseApplication.obuMan.checkConnectSataus());
                }
            });

        }
    }

    /**
     * Clears dev and marks the check as running. On a worker thread it initialises the card SDK
     * device, posts its id to the server, stores the returned values on the CardManager tag, and
     * then starts reading. Every failure path shows a toast and calls reSetBtn.
     */
    private void getAuth(final BluetoothDevice device) {
        dev = null;
        deviceAuthing = true;
        progress_content.setText("设备检测中");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (device == null) {
                        String deviceName = SharePreferenceUtils.getInstance(this_context).readConfig(
                                "blueToothDeviceName", "");
                        if (!"".equals(deviceName)) {
                            if (deviceName.startsWith("SD_BT")) {
                            }
                        }
                        dev = CardSDK.instance().initBluetoothDev(BaseApplication.mObuInterface);
                    } else {
                        dev = CardSDK.instance().initBluetoothDev(device);
                        Common.printLog("已经初始化tag " + device.getName() + " " + device.getAddress() + dev.mDevId);
                    }
                    // A null device or an empty id stops the flow here before any request is sent.
                    if (dev == null) {
                        runOnUiThread(new Runnable() { // UI线程
                                    @Override
                                    public void run() {
                                        Common.showToast(this_context, "设备异常,请检查设备是否正常");
                                        reSetBtn();
                                    }
                                });
                        return;
                    }
                    if ("".equals(dev.mDevId)) {
                        runOnUiThread(new Runnable() { // UI线程
                                    @Override
                                    public void run() {
                                        Common.showToast(this_context, "设备异常,请检查设备是否正常开启");
                                        reSetBtn();
                                    }
                                });
                        return;
                    }
                    // 1.获取设备认证的入参密文
                    String devid = dev.mDevId;
                    // The body is one JSON object, for example {"devid":"<id>","userId":"<user>"}.
                    // It is AES-encrypted as a whole and sent to "/app/etc/dev/auth" under
                    // URLUtils.HOST.
                    JSONObject jso = new JSONObject();
                    jso.put("devid", devid);
                    jso.put("userId", BaseApplication.userId);
                    String encrypt = AESOperator.getInstance().encrypt(jso.toString());
                    String url = URLUtils.HOST + "/app/etc/dev/auth";
                    HttpsUtils.sendHttpData(this_context, encrypt, url, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                String desString = responseInfo.result;
                                // All double quotes are removed from the body before it is
                                // decrypted.
                                String result = AESOperator.getInstance().decrypt(desString.replace("\"", ""));
                                String zcResultStr = result;
                                if (!StringUtil.isEmpty(zcResultStr)) {
                                    // CRLF pairs are removed from the decrypted text before it is
                                    // parsed as JSON.
                                    zcResultStr = zcResultStr.replaceAll("\r\n", "");
                                }
                                JSONObject zcResult = new JSONObject(zcResultStr);
                                JSONObject data = zcResult.getJSONObject("data");
                                // getString throws if "authendata" or "mac" is missing, which
                                // sends the flow to the catch block below.
                                String authendata = data.getString("authendata");
                                String mac = data.getString("mac");
                                // The tag is updated only when both values are non-empty. If
                                // either is empty, reading still starts without them.
                                if (!StringUtil.isEmpty(authendata) && !StringUtil.isEmpty(mac)) {
                                    Iso7816.Tag mTag = CardManager.getTag();
                                    mTag.setDevVerRandom(authendata);
                                    mTag.setDevVerMac(mac);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Common.showToast(this_context, "设备认证失败,请重试");
                                reSetBtn();
                                // Returns so that a failed decrypt or parse does not go on to
                                // start reading.
                                return;
                            }
                            mposReadCard();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Common.showToast(this_context, "设备认证失败,请重试");
                            reSetBtn();
                        }
                    });
                } catch (final Exception ex) {
                    runOnUiThread(new Runnable() { // UI线程
                                @Override
                                public void run() {
                                    Common.showToast(this_context, ex.toString());
                                    reSetBtn();
                                }
                            });
                }
            }
        }).start();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 用户拒绝开启蓝牙时，关闭当前页面。
        if (requestCode == BLUETOOTHPAGE && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    /**
     * Sets isConnect first, so cancel is refused while reading and a later click reads again
     * without a new scan.
     */
    private void mposReadCard() {
        isConnect = true;
        Common.printLog("开始读卡");
        progressBar.setVisibility(View.VISIBLE);
        progress_content.setText("开始读卡，请按图示放卡");
        CardSDK.instance().startICReadTask(0, 0, etcHandler); // 启动读卡操作
    }

    /**
     * Set by getAuth and null while that check runs.
     */
    DeviceEtc dev = null;
    /**
     * Receives the read task's callbacks. queryAfterFailed reuses it when it restarts reading.
     */
    private CardSDKAsyncResponseHandler etcHandler = new CardSDKAsyncResponseHandler() {

        @Override
        public void onStart() {
            progressBar.setVisibility(View.VISIBLE);
            progress_content.setText("正在读卡，请勿拔卡");
        }

        @Override
        public void onSuccess(Object result) {
            Log.i("TEST", "读卡成功:" + result.toString());
            // The read task is stopped before getEtcInfoOnline, which is inherited, receives the
            // card data as a string.
            CardSDK.instance().stopICReadTask();
            // 读卡成功后在线查询卡信息
            getEtcInfoOnline(result.toString());
        }

        @Override
        public void onProgress(int progress, String message) {
            // 0xB0开始读卡
            if (progress == 0xB0) {
                progress_content.setText("开始读卡，请按图示放卡");
            }
        }

        @Override
        public void onFailure(Object error) {
            try {
                // The error's "desc" field is shown when the error is JSON. Otherwise a generic
                // message is shown and the parse error is sent to MobclickAgent.
                JSONObject jsonObject = new JSONObject(error.toString());
                Common.showToast(this_context, "读卡失败:" + getJsonString(jsonObject, "desc"));
            } catch (JSONException e) {
                Common.showToast(this_context, "读卡失败");
                MobclickAgent.reportError(this_context, e);
            }
            reSetBtn();

        }
    };

	@Override
    protected boolean queryAfterSuccess() {
		// Goes back to the idle label and stops the read task, but leaves isConnect set, so the
		// next click reads at once. The return value tells the caller whether this activity is
		// still running.
		if (thisActivityRuning){
			readCard.setText("读卡");
			progressBar.setVisibility(View.INVISIBLE);
			CardSDK.instance().stopICReadTask();
		}
		return thisActivityRuning;
    }

	@Override
    protected void queryAfterFailed(int errCode) {
		if (thisActivityRuning) {
			// Code -5001 restarts the same read task so that a card can still be placed. Any other
			// code resets and disconnects.
			if (errCode == -5001) {
				/**
				 * 无卡情况下开启读卡任务
				 */
				CardSDK.instance().startICReadTask(0, 0, etcHandler);
			} else {
				reSetBtn();
			}
		}
    }

    // 读卡失败重置按钮状态
    private void goSelectDevice() {
        // Called when the JY OpenReader returns non-zero; it only resets and logs.
        reSetBtn();
        Common.printLog("请确认设备打开并且已接入卡片");
    }

    /**
     * 弹框
     */
    private void reportError(String error) {
        // Shows a simple modal with a single button that only dismisses it.
        new AlertDialog.Builder(this_context).setTitle("提示").setMessage(error).setPositiveButton("确定", null).show();
    }

    /**
     * @param type
     * 1停止扫描蓝牙设备;2停止扫描发现设备;3停止扫描蓝牙设备和发现设备
     */
    private void stopBluetooth(int type) {
        // Does nothing when no adapter exists.
        if (readBluetoothAdapter != null) {
            if (type == 1 || type == 3) {
                readBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
            if (type == 2 || type == 3) {
                readBluetoothAdapter.cancelDiscovery();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Stops both scan kinds, then still lets the default back handling run.
            stopBluetooth(3);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops both scan kinds, but timers already posted to mHandler stay queued.
        stopBluetooth(3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending scan-phase timers are removed so that they cannot touch views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the empty catch lets destruction continue.
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
    }

    private class DeviceAdapter extends BaseAdapter {

        /**
         * One holder field is reused; each getView call sets it to the holder for the view it is
         * filling.
         */
        private HolderView myholder = null;

        @Override
        public int getCount() {
            // 加一用于显示自定义蓝牙设备号
            return deviceList.size() + 1;
        }

        @Override
        public Object getItem(int position) {

            // Returns null for every row; click handling reads deviceList directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                myholder = new HolderView();
                convertView = LayoutInflater.from(this_context).inflate(R.layout.garvimex_device_item, null);
                myholder.txtDevicesPosition = (TextView) convertView.findViewById(R.id.txt_devices_position);
                myholder.checkText = (TextView) convertView.findViewById(R.id.check_text);
                myholder.bluetoothMac = (TextView) convertView.findViewById(R.id.bluetoothMac);
                convertView.setTag(myholder);
            } else {
                myholder = (HolderView) convertView.getTag();
            }
            // 设备显示
            if (position == deviceList.size()) {
                // 连接自己输入的合法设备号
                myholder.checkText.setText("使用设备号连接");
                if (deviceList.size() == 0) {
                    myholder.bluetoothMac.setText("未搜索到设备");
                }
                myholder.txtDevicesPosition.setText("");
            } else {
                final BluetoothDevice device = deviceList.get(position);
                myholder.txtDevicesPosition.setText("蓝牙设备" + (position + 1) + ":");
                myholder.bluetoothMac.setText(device.getAddress());
                String name = device.getName();
                String mac = device.getAddress();
                // An unnamed device shows the name built by getZFName. An unnamed device without a
                // ZF address shows an empty name.
                if (name == null) {
                    name = getZFName(mac);
                }
                myholder.checkText.setText(name);

            }


            return convertView;
        }

    }

    /**
     * Picker built over myAdapter. Each click either opens manual entry or saves the chosen device
     * and reconnects through initBlooth.
     */
    class CustomDialogReadCard extends Dialog {

        Context context;
        public ListView list;

        public CustomDialogReadCard(Context context) {

            super(context, R.style.edit_AlertDialog_style);
            setContentView(R.layout.garvimex_select_custom_readcard);
            list = (ListView) findViewById(R.id.mylist);
            list.setAdapter(myAdapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position just past the last device is the manual-entry row that getCount
                    // adds.
                    if (position == deviceList.size()) {
                        showDialog();
                        // Dismisses the outer dialog field, which is this picker instance created
                        // by scanLeDevice.
                        dialog.dismiss();
                    } else {
                        String name = deviceList.get(position).getName();
                        String address = deviceList.get(position).getAddress();
                        // A nameless device that is not ZF is saved with an empty name;
                        // connectBluetooth then connects it only if its address is a JL address.
                        if (name == null) {
                            name = getZFName(address);
                        }
                        SharePreferenceUtils.getInstance(this_context).writeConfig("blueToothDeviceName", name);
                        SharePreferenceUtils.getInstance(this_context).writeConfig("blueToothDeviceMac", address);
                        blueToothDeviceMac = address;
                        // All scanning stops before the new connection attempt begins.
                        stopBluetooth(3);
                        dialog.dismiss();
                        initBlooth();
                    }
                }
            });
        }

    }

    class HolderView {
        /**
         * Caches the row's three text views so that getView skips findViewById on recycled rows.
         */
        TextView txtDevicesPosition;
        TextView checkText;
        TextView bluetoothMac;
    }

    /**
     * 搜索发现其他的设备
     */
    private void doDiscovery() {
        // Request discover from BluetoothAdapter
        readBluetoothAdapter.startDiscovery();
    }

    /**
     * Each classic-discovery result goes through the same addDevice filter as BLE results.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                addDevice(device, "mReceiver");
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

            }
        }
    };

    /**
     * Example: "5A:46:11:22:33:44" becomes "ZF223344". Any address failing the same check as isZF
     * gives "".
     */
    private String getZFName(String mac) {
        Common.printLog("计算蓝牙名字" + mac);
        String macs[] = mac.split(":");
        if (macs.length == 6 && macs[0].equals("5A") && macs[1].equals("46")) {
            return "ZF" + macs[3] + macs[4] + macs[5];
        }
        return "";
    }

    // 重置按钮
    private void reSetBtn() {
        // Returns the screen to idle. It disconnects whichever family is connected, each on a
        // background thread, clears both flags and stops the read task. Every close step swallows
        // its own exceptions, such as when that family's shared object was never created, so one
        // failure does not skip the others.
        readCard.setText("读卡");
        progressBar.setVisibility(View.INVISIBLE);
        progress_content.setText("请开启您的设备，点击读卡");
        // 关闭蓝牙设备
        closeZfBlueThooth();
        closeJLBlueThooth();
        closeJYBlueThooth();
        isConnect = false;
        deviceAuthing = false;
        try {
            CardSDK.instance().stopICReadTask();
        } catch (Exception e) {
        }
    }

    // 断开连接
    private void closeZfBlueThooth() {
        try {
            // Disconnects on a separate thread only when the shared ZF command object reports an
            // active connection.
            if (BaseApplication.mPosCmd != null & BaseApplication.mPosCmd.GetZFBluetoothConnectState()) {
                // 断开连接
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        BaseApplication.mPosCmd.TalteTraDisConnectBluetooth();
                    }
                }.start();

            }
        } catch (Exception e) {
        }
    }

    private void closeJLBlueThooth() {
        try {
            // Uses the same "00" connected status as connectBluetooth, and disconnects off the UI
            // thread.
            if ("00".equals(BaseApplication.obuMan.checkConnectSataus())) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        BaseApplication.obuMan.disconnectDevice();
                    }
                }.start();
            }
        } catch (Exception e) {
        }
    }

    private void closeJYBlueThooth() {
        try {
            // SERVICES_DISCOVERED is treated as connected, matching the check in connectBluetooth.
            if (BaseApplication.mObuInterface.getConnectStatus() == ConnectStatus.SERVICES_DISCOVERED) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        BaseApplication.mObuInterface.disconnectDevice();
                    }
                }.start();
            }
        } catch (Exception e) {
        }
    }
}
