/*
 * Scans a QR code, keeps its first 12 characters if they pass Utils.isNumeric, and connects over
 * BLE to the device whose broadcast MAC matches them. BLE scanning starts in onCreate, so
 * advertisements that arrive before a code is decoded are only collected. Once handleDecode stores
 * scanMac, the scan callback stops scanning and connects to the matching device. On success, the
 * isGetCardInfo intent flag picks one of two paths: write a command that reads card details and
 * open AddCardActivity, or open the recharge screen with the MAC and device type.
 */
package com.welrator.qdtong.activity.scanrecharge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.welrator.bsitblesdk.BleBusiness;
import com.welrator.bsitblesdk.ConnectCallback;
import com.welrator.bsitblesdk.WriteDataCallback;
import com.welrator.bsitblesdk.model.ExpandDevice;
import com.welrator.bsitblesdk.utils.ByteUtil;
import com.welrator.qdtong.activity.eleinvoice.AddCardActivity;
import com.welrator.qdtong.utils.ToastUtils;
import com.welrator.qdtong.utils.Utils;
import com.welrator.qdtong.view.LoadingDialog;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

import zxing.CaptureActivity;

public class ScanActivity extends CaptureActivity {
    /**
     * Holds only the most recently created dialog, so an earlier one must be hidden before
     * showLoadDialog replaces it.
     */
    private LoadingDialog alertDialog;
    /**
     * Set just before connectDevice and cleared in both connect callbacks, so repeated matching
     * advertisements start no second connection while one is pending.
     */
    private boolean isConnecting;
    /**
     * Stays null until handleDecode accepts a code; until then every named advertisement goes into
     * deviceList and none is connected.
     */
    private String scanMac;
    private String resultMac;
    /**
     * Gets a new entry for each named advertisement that is not the target, so a device that
     * advertises repeatedly is added each time.
     */
    private List<ExpandDevice> deviceList = new ArrayList<>();
    private String resultDeviceType;
    /**
     * Read once from the launching intent in onCreate; it decides what happens after connecting
     * and whether onDestroy disconnects.
     */
    private boolean isGetCardInfo = false;
    private String mCardNumStr;
    private String mCardType;
    private String mCardCity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before scanning starts, because a connection can only complete after this flag is
        // known.
        isGetCardInfo = getIntent().getBooleanExtra("isGetCardInfo", false);
        try {
            // Scanning starts before any code is decoded; a failure to start is only logged, and
            // the camera keeps running.
            BleBusiness.getInstance(this).startScanBle(leScanCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a "failed to get card info" toast and closes the screen, so the user has to scan
     * again.
     */
    private void getCardInfoFailed() {
        hideDialog();
        ToastUtils.showToast(this, "获取卡信息失败");
        finish();
    }

    /**
     * Hands the three parsed card fields to AddCardActivity and passes the caller's
     * electronicUserInfo extra through unchanged.
     */
    private void getCardInfoSucc() {
        Intent intent = new Intent(ScanActivity.this, AddCardActivity.class);
        intent.putExtra("cardNo", mCardNumStr);
        intent.putExtra("cardType", mCardType);
        intent.putExtra("cardCity", mCardCity);
        intent.putExtra("electronicUserInfo",
                getIntent().getSerializableExtra("electronicUserInfo"));
        startActivity(intent);
        finish();
    }

    /**
     * 连接失败
     *
     * @param error 错误信息
     */
    private void bleConnectedFailed(final String error) {

        hideDialog();
        // The error toast is posted through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(ScanActivity.this, error);
            }
        });
    }

    /**
     * 连接成功
     */
    private void bleConnectedSuccess() {
        // Card-info mode sends a query command over the open connection; the other mode only hands
        // the connection details to the next screen.
        if (isGetCardInfo) {
            // 查询当前设备卡信息
            //延时0.5秒再发送指令
            try {
                // Blocks the calling thread for 500 ms before the command is written.
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            int len;
            String type;
            String publishType;
            String financialType;

            len = 100;
            publishType = "05";
            // Integer.toHexString(100) gives "64", which is then passed to
            // Utils.appendLengthForMessage with 8.
            String hexLen = Integer.toHexString(len);
            String IcPackhexLen = Utils.appendLengthForMessage(hexLen, 8);
            financialType = "00";

            String cardFunctionFlag = "730002";
            String content = "B7" + "01" + "0A"
                    + IcPackhexLen
                    + "47" + publishType + financialType
                    + cardFunctionFlag;


            // Chooses the type passed to writeComposeData from the advertised name: "207" gives
            // "10", "209" gives "12", and any other name gives null.
            if (resultDeviceType.contains("207")) {
                type = "10";
            } else if (resultDeviceType.contains("209")) {
                type = "12";
            } else {
                type = null;
            }
            try {
                BleBusiness.getInstance(ScanActivity.this).writeComposeData(content, type, new WriteDataCallback() {
                    @Override
                    public void receiveSuccess(String response) {
                        // The response must be at least 60 characters long. The card number is
                        // characters 24–32, followed by the value of characters 32–40 after
                        // Utils.pasInt, sent through ByteUtil.appendLengthForMessage with 8.
                        mCardNumStr = response.substring(24, 32) + ByteUtil.appendLengthForMessage
                                (Utils.pasInt(response.substring(32, 40)) + "", 8);
                        mCardCity = response.substring(4, 8);
                        mCardType = response.substring(56, 60);
                        getCardInfoSucc();
                    }

                    @Override
                    public void receiveFailed(int errorCode, String error) {
                        getCardInfoFailed();
                    }
                });
            } catch (Exception e) {
                getCardInfoFailed();
                e.printStackTrace();
            }
        } else {
            // The dialog is closed here because this branch leaves the screen at once; the
            // card-info branch closes it only on failure.
            hideDialog();
            // 进入页面
            Intent intent = new Intent(ScanActivity.this, ZhangShangChongRechargeActivity.class);
            // Unlike card-info mode, "210" maps to "11" here; a name matching none of the three
            // adds no "type" extra.
            if (resultDeviceType.contains("207")) {
                intent.putExtra("type", "10");
            } else if (resultDeviceType.contains("209")) {
                intent.putExtra("type", "12");
            } else if (resultDeviceType.contains("210")) {
                intent.putExtra("type", "11");
            }
            // Passes scanMac, the value decoded from the QR code, rather than the MAC address that
            // was connected to.
            intent.putExtra("mac", scanMac);
            intent.putExtra("deviceName", resultDeviceType);
            startActivity(intent);
            finish();
        }
    }

    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice bluetoothDevice, final int rssi, final byte[] bytes) {
            Log.e("扫描结果", bluetoothDevice.getName() + bluetoothDevice.getAddress());
            ExpandDevice device = new ExpandDevice(bluetoothDevice, rssi, bytes);
            if (!TextUtils.isEmpty(device.getDeviceName())) {
                // Any advertisement is only collected unless a code has been decoded, its
                // broadcast MAC equals scanMac ignoring case, and no connection is already open.
                if (TextUtils.isEmpty(scanMac) || !scanMac.equalsIgnoreCase(device.getBroadcastMac()) || BleBusiness.getInstance(ScanActivity.this).isConnect()) {
                    deviceList.add(device);
                    return;
                }
                try {
                    BleBusiness.getInstance(ScanActivity.this).stopScanBle(leScanCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The advertised name is kept because both success branches pick the device type
                // by looking for "207", "209" or "210" in it.
                resultDeviceType = device.getDeviceName();

                // The "searching" dialog from handleDecode is hidden first so that the new
                // "connecting" dialog does not leave it on screen.
                hideDialog();

                showLoadDialog("正在连接...");

                // Scanning has already stopped, so a duplicate advertisement that arrives during a
                // pending connection ends here without a second connect.
                if (isConnecting) {
                    return;
                }
                isConnecting = true;

                // 连接
                connectDevice(device.getMacAddress());
            }
        }
    };

    private ConnectCallback connectCallback = new ConnectCallback() {
        @Override
        public void connectFailed(String error) {
            isConnecting = false;
            try {
                // On failure, scanning restarts and scanMac keeps its value, so the next
                // advertisement from the same device starts a new connect attempt.
                BleBusiness.getInstance(ScanActivity.this).startScanBle(leScanCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
            bleConnectedFailed(error);
            // Reopens the camera after 1000 ms so the user can also scan a different code.
            restartPreviewAfterDelay(1000);
        }

        @Override
        public void connectSuccess() {
            isConnecting = false;
            bleConnectedSuccess();
        }
    };

    @Override
    protected void onDestroy() {
        hideDialog();
        try {
            BleBusiness.getInstance(this).stopScanBle(leScanCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The connection is closed only in card-info mode; in recharge mode it is left open for
        // the screen just started.
        if (isGetCardInfo) {
            if (BleBusiness.getInstance(ScanActivity.this).isConnect()) {
                try {
                    BleBusiness.getInstance(ScanActivity.this).disConnectDevice();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void handleDecode(Result result, Bitmap barcode, float scaleFactor) {
        super.handleDecode(result, barcode, scaleFactor);
        String mac = result.getText();
        Log.e("", "扫描结果 : [" + mac + "]");
        hideDialog();

        if (TextUtils.isEmpty(mac)) {
            ToastUtils.showToast(ScanActivity.this, "获取设备mac失败");
            restartPreviewAfterDelay(1000);
            return;
        }

        // Only the first 12 characters are used; for example, "12345678901234" becomes
        // "123456789012".
        if (mac.length() > 12) {
            mac = mac.substring(0, 12);
        }

        if (!Utils.isNumeric(mac)) {
            ToastUtils.showToast(ScanActivity.this, "请扫描屏幕内二维码！");
            restartPreviewAfterDelay(1000);
            return;
        }

        showLoadDialog("正在搜索...");
        // Storing the value is the whole hand-off: the next matching advertisement in
        // leScanCallback starts the connection.
        scanMac = mac;
    }

    private void connectDevice(String macAddress) {
        Log.e("连接", "连接设备");
        try {
            BleBusiness.getInstance(this).connectDevice(macAddress, connectCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ExpandDevice getDevice(String mac) {
        for (ExpandDevice device : deviceList) {
            if (device.getBroadcastMac() == null) {
                return null;
            }
            if (device.getBroadcastMac().equalsIgnoreCase(mac)) {
                return device;
            }
        }
        return null;
    }

    /**
     * 显示加载框
     *
     * @param tips 提示
     */
    public void showLoadDialog(String tips) {
        alertDialog = new LoadingDialog(this, tips);
        alertDialog.show();
    }

    /**
     * 取消加载框
     */
    public void hideDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
