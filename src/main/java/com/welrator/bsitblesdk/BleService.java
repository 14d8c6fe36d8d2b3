/*
 * Manages one BLE GATT link for bound clients: connectDeveice resolves a MAC address and connects
 * on a worker thread, then waits on mLock while mGattCallback moves connectState through
 * connected, service discovery and notifications enabled. Writes go to one characteristic, and
 * replies come back as notifications that onCharacteristicChanged puts together into the hex
 * string reciveDate. A writer waiting on mBackLock then turns the sentinel strings "-1" to "-4"
 * into exceptions. Caller threads, the connect worker and the GATT callback thread share plain
 * fields guarded by these two monitors. Results are also sent as broadcast Intents.
 */
package com.welrator.bsitblesdk;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.welrator.bsitblesdk.constant.BleError;
import com.welrator.bsitblesdk.utils.ByteUtil;

import java.lang.reflect.Method;
import java.util.UUID;

public class BleService extends Service {
    /**
     * Returned from onBind so that clients in the same process can call the service's public
     * methods directly.
     */
    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    /**
     * Service looked up in the cache that discovery fills; both characteristic UUIDs below are
     * fetched from it.
     */
    private UUID SERVICE_UUID = UUID.fromString("00000a60-0000-1000-8000-00805f9b34fb");
    /**
     * Standard Client Characteristic Configuration descriptor; writing it switches notifications,
     * and onDescriptorWrite only reacts to writes on this UUID.
     */
    private static final UUID CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private UUID WRITE_CHARACTER = UUID.fromString("00000a66-0000-1000-8000-00805f9b34fb");
    private UUID NOTIFY_CHARACTER = UUID.fromString("00000a67-0000-1000-8000-00805f9b34fb");
    private String TAG = "BleService";
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGattService mBluetoothService;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notityCharacteristic;
    /**
     * Set from the written descriptor value in onDescriptorWrite and cleared on a clean
     * disconnect; the connect flow fails when it is still false after the enable request.
     */
    private boolean mNotificationsEnabled;

    /**
     * Last status from a GATT callback, or a BleError code. The wait loops keep waiting only while
     * it equals GATT_SUCCESS, so the code resets it to success before starting a new wait.
     */
    private int mErrorState = -1;
    /**
     * Holds a BleError state code and is written from both the callback thread and the connect
     * worker. Every wait condition and write check reads it.
     */
    private int connectState = BleError.STATE_DISCONNECT.getErrorCode();
    /**
     * Monitor for the connect and notification waits; every overridden callback except
     * onCharacteristicChanged calls notifyAll on it.
     */
    private final Object mLock = new Object();

    private BluetoothDevice device = null;

    /**
     * True only in STATE_CONNECTED_AND_READY, which needs notifications enabled; a link that is
     * connected but not yet ready returns false.
     */
    public boolean isConnect() {
        Log.e("000000", "isConnect =====" + connectState);
        return connectState == BleError.STATE_CONNECTED_AND_READY.getErrorCode();
    }

    /**
     * 发送蓝牙连接状态改变的广播
     */
    private void sendConnectChangeBroadcast() {
        // Carries no extras and is sent only from a successful STATE_DISCONNECTED callback, before
        // connectState changes.
        sendBroadcast(new Intent("action.ble.connect.change"));
    }

    /**
     * 发送蓝牙通信及数据收发广播
     */
    private void sendReciveDataBroadcast(String action, int code, String msg, String data) {
        // Receivers read code, msg and data; failure broadcasts pass null data.
        Intent intent = new Intent(action);
        intent.putExtra("code", code);
        intent.putExtra("msg", msg);
        intent.putExtra("data", data);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new BleService.LocalBinder();
    }


    @Override
    public boolean onUnbind(Intent intent) {
        // disconnect() is asynchronous, so a worker calls it every 500 ms until connectState reads
        // STATE_DISCONNECT. Only a successful disconnect callback sets that state, so the loop
        // ends only after that callback.
        new Thread() {
            @Override
            public void run() {
                super.run();
                while (!disconnect()) {
                    try {
                        Log.e(TAG, "继续断开设备");
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

        return super.onUnbind(intent);
    }

    /**
     * The synchronized modifier covers only starting the thread. All checks, waits and
     * ConnectCallback calls run on the new worker thread. Its steps are: check the adapter,
     * resolve the device, replace any previous BluetoothGatt, connect, wait for discovery, look up
     * the service and its two characteristics, enable notifications, then mark the link ready.
     */
    public synchronized void connectDeveice(final String macAddress, ConnectCallback connectCallback) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                // Must run before getRemoteDevice because it also sets bluetoothAdapter. Every
                // non-zero code (101, 102, 103) is reported with the same message.
                if (checkBlueToothEnable() != 0) {
                    connectCallback.connectFailed("蓝牙未开启");
                    return;
                }

                if (TextUtils.isEmpty(macAddress)) {
                    connectCallback.connectFailed("MAC地址为空");
                    return;
                }

                try {
                    // A malformed address makes getRemoteDevice throw; the exception is only
                    // logged.
                    device = bluetoothAdapter.getRemoteDevice(macAddress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (device == null) {
                    connectCallback.connectFailed("设备匹配失败");
                    return;
                }

                Log.e(TAG, "进入链接  ");
                // Closes the previous client so that only one BluetoothGatt is held before a new
                // one is opened.
                if (gatt != null) {
                    gatt.close();
                }

                // autoConnect is false, so this is a direct connection attempt. Its progress comes
                // back through mGattCallback.
                gatt = device.connectGatt(BleService.this, false, mGattCallback);

                try {
                    synchronized (mLock) {
                        // Waits at least once, then waits again while the state is still
                        // CONNECTING or CONNECTED and no error has been recorded. For example, a
                        // successful connect sets CONNECTED and the loop keeps waiting;
                        // onServicesDiscovered then sets SERVICE_DISCOVERY and the loop exits. An
                        // error status or a failed discoverServices call also exits it.
                        do {
                            mLock.wait();
                        } while ((connectState == BleError.STATE_CONNECTING.getErrorCode() || connectState == BleError.STATE_CONNECTED.getErrorCode()) && mErrorState == BluetoothGatt.GATT_SUCCESS);
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "Sleeping interrupted", e);
                }
                Log.e(TAG, "连接步骤已经完成");

                // connectGatt can return null, and then nothing is waited on beyond the first
                // wake-up.
                if (gatt == null) {
                    connectCallback.connectFailed("蓝牙协议异常");
                    return;
                }

                // Only positive values count as failure here. A GATT error status or a BleError
                // code such as SERVICE_DISCOVERY_NOT_STARTED ends the attempt.
                if (mErrorState > BluetoothGatt.GATT_SUCCESS) {
                    connectCallback.connectFailed("蓝牙连接异常 错误码：" + mErrorState);
                    terminateConnection(mErrorState);
                    return;
                }

                Log.e(TAG, "开始获取设备服务");
                mBluetoothService = gatt.getService(SERVICE_UUID);
                if (mBluetoothService == null) {
                    terminateConnection(BleError.SERVICE_NOT_FOUND.getErrorCode());
                    connectCallback.connectFailed("蓝牙服务为空");
                    return;
                }

                Log.e(TAG, "获取了设备服务");

                writeCharacteristic = mBluetoothService.getCharacteristic(WRITE_CHARACTER);
                notityCharacteristic = mBluetoothService.getCharacteristic(NOTIFY_CHARACTER);


                if (writeCharacteristic != null && notityCharacteristic != null) {
                    // Blocks until onDescriptorWrite reports back, so the check below sees the
                    // mErrorState and mNotificationsEnabled set by that callback.
                    setCharacteristicNotification(gatt, notityCharacteristic, true);
                    if (mErrorState != BluetoothGatt.GATT_SUCCESS || !mNotificationsEnabled) {
                        terminateConnection(mErrorState);
                        connectCallback.connectFailed("蓝牙通知打开失败");
                        return;
                    }
                    // Set here as well as in onDescriptorWrite, so the link counts as ready once
                    // notifications are enabled.
                    connectState = BleError.STATE_CONNECTED_AND_READY.getErrorCode();
                    connectCallback.connectSuccess();
                } else {
                    // terminateConnection only tries to switch notifications off and reset
                    // mErrorState; it does not call gatt.disconnect().
                    terminateConnection(BleError.CHARACTERISTICS_NOT_FOUND.getErrorCode());
                    connectCallback.connectFailed("蓝牙通知打开失败");
                    return;
                }

            }
        }.start();
    }

    /**
     * Refreshes device cache.
     */
    private void refreshDeviceCache(BluetoothGatt gatt) {
        // Calls BluetoothGatt.refresh through reflection to clear the cached service table, then
        // calls removeBond on the device. Both calls share one try block, so if refresh throws,
        // removeBond is skipped and only a log line is written.
        if (gatt == null)
            return;

        try {
            Method localMethod = gatt.getClass().getMethod("refresh");
            if (localMethod != null) {
                boolean result = (Boolean) localMethod.invoke(gatt);
                Log.e(TAG, "Refreshing result: " + result);
            }

            gatt.getDevice().getClass().getMethod("removeBond", (Class[]) null).invoke(gatt.getDevice(), (Object[]) null);
        } catch (Exception e) {
            Log.e(TAG, "An exception occured while refreshing device", e);
        }
    }

    /**
     * When not already disconnected, writes the disable value to the notification descriptor. That
     * write blocks on mLock until the descriptor callback or another state change arrives. Any
     * exception, such as a null gatt, is caught.
     */
    private void terminateConnection(int error) {
        Log.e(TAG, "将要中断连接 error = " + error);
        if (connectState != BleError.STATE_DISCONNECT.getErrorCode()) {
            Log.w(TAG, "正在停止连接" + error + "---state = " + connectState);

            try {
                BluetoothGattService service = gatt.getService(SERVICE_UUID);
                if (service != null) {
                    BluetoothGattCharacteristic characteristic = service.getCharacteristic(NOTIFY_CHARACTER);
                    setCharacteristicNotification(gatt, characteristic, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Resets the error so a later wait loop does not exit at once on a stale status.
        mErrorState = BluetoothGatt.GATT_SUCCESS;
    }

    /**
     * Asynchronous: the returned flag reflects the state at call time. On a connected link the
     * first call normally returns false, and the change comes later in onConnectionStateChange.
     */
    public boolean disconnect() {
        mErrorState = BluetoothGatt.GATT_SUCCESS;
        if (gatt != null) {
            gatt.disconnect();
        }
        return connectState == BleError.STATE_DISCONNECT.getErrorCode();
    }

    /**
     * Read by writeData(byte[]) after the reply wait, which reports either the reply hex or a
     * timeout through it.
     */
    private WriteDataCallback writeDataCallback;

    public boolean writeData(byte[] bytes, WriteDataCallback writeDataCallback) throws Exception {
        this.writeDataCallback = writeDataCallback;
        return writeData(bytes);
    }

    private FindCardCallback findCardCallback;

    public boolean writeData(byte[] bytes, FindCardCallback findCardCallback) throws Exception {
        // The write callback is cleared so that a callback from an earlier call does not fire for
        // this write.
        this.findCardCallback = findCardCallback;
        this.writeDataCallback = null;
        return writeData(bytes);
    }

    /**
     * Callbacks arrive on a Bluetooth binder thread. Except for onCharacteristicChanged, each one
     * records its status in mErrorState before calling notifyAll, so woken waiters see the new
     * status.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mErrorState = status;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    Log.i(TAG, "Connected to GATT server");
                    // A link that is already ready is not moved back to CONNECTED.
                    if (connectState != BleError.STATE_CONNECTED_AND_READY.getErrorCode()) {
                        connectState = BleError.STATE_CONNECTED.getErrorCode();
                        Log.e(TAG, "conConnectionStateChange onnectState ====" + connectState);
                    }
                    // Discovery starts as soon as the link is up, and its result arrives in
                    // onServicesDiscovered. If it fails to start, the BleError code ends the
                    // connect wait on the notifyAll below.
                    if (!gatt.discoverServices()) {
                        Log.e(TAG, "Attempting to start service discovery...failed");
                        mErrorState = BleError.SERVICE_DISCOVERY_NOT_STARTED.getErrorCode();
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    sendConnectChangeBroadcast();
                    Log.i(TAG, "Disconnected from GATT server");
                    connectState = BleError.STATE_DISCONNECT.getErrorCode();
                    Log.e(TAG, "newState onnectState ====" + connectState);
                    // Refreshes the cache, which also removes the bond, and closes the client that
                    // this callback was given. The service's own gatt field is not cleared here.
                    refreshDeviceCache(gatt);
                    if (gatt != null) {
                        mNotificationsEnabled = false;
                        gatt.close();
                    }
                }
            } else {
                Log.e(TAG, "Connection state change error: " + status + " newState: " + newState);
                // A non-success status sets STATE_CONNECTED rather than STATE_DISCONNECT. The
                // connect wait ends because of the non-zero mErrorState, not because of the state.
                connectState = BleError.STATE_CONNECTED.getErrorCode();
                Log.e(TAG, "Connection state change error: " + status + " connectState: " + connectState);
            }
            synchronized (mLock) {
                mLock.notifyAll();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.e(TAG, "onServicesDiscovered");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "Services discovered");
                // SERVICE_DISCOVERY is the state that ends the connect wait and keeps the
                // enable-notifications wait active.
                if (connectState != BleError.STATE_CONNECTED_AND_READY.getErrorCode()) {
                    connectState = BleError.STATE_SERVICE_DISCOVERY.getErrorCode();
                    Log.e(TAG, "Services discovered" + connectState);
                }
            } else {
                Log.e(TAG, "Service discovery error: " + status);
            }
            mErrorState = status;
            synchronized (mLock) {
                mLock.notifyAll();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (CONFIG_DESCRIPTOR_UUID.equals(descriptor.getUuid())) {
                    // Checks the first byte of the value set locally before the write:
                    // ENABLE_NOTIFICATION_VALUE starts with 0x01 and DISABLE_NOTIFICATION_VALUE
                    // with 0x00, so an enable gives true and a disable gives false.
                    mNotificationsEnabled = descriptor.getValue()[0] == 1;
                    if (mNotificationsEnabled) {
                        connectState = BleError.STATE_CONNECTED_AND_READY.getErrorCode();
                        Log.e(TAG, "通知通道打开 connectState " + connectState);
                    }
                }
            }
            // A failed write leaves the flag unchanged, and the non-success status ends the wait
            // in setCharacteristicNotification.
            mErrorState = status;
            synchronized (mLock) {
                mLock.notifyAll();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Treats byte 2 as the frame type, byte 3 as the packet number and, on packet 1, byte
            // 4 as the total payload length. Payload starts at byte 5 on packet 1 (hex index 10)
            // and at byte 4 on later packets (hex index 8). Results go into reciveDate as hex or
            // as a sentinel: "-1" device fault, "-2" card missing, "-3" communication error, "-4"
            // failure.
            byte[] value = characteristic.getValue();
            if (value == null || value.length < 3) {
                Log.e(TAG, "收到数据长度异常");
                return;
            }
            byte type = value[2];
            Log.e(TAG, "收到数据...." + ByteUtil.byte2HexStr(value) + "-----type is : " + type);
            switch (type) {
                // Single-notification reply: the whole frame's hex, header included, is kept if it
                // ends in "9000"; otherwise "-4" is stored.
                case (byte) 0xBA:
                    String date = ByteUtil.byte2HexStr(value);
                    if (date != null && date.endsWith("9000")) {
                        synchronized (mBackLock) {
                            reciveDate.append(date);
                            mBackLock.notifyAll();
                        }
                    } else {
                        synchronized (mBackLock) {
                            reciveDate = new StringBuilder("-4");
                            mBackLock.notifyAll();
                        }
                    }
                    break;
                // Multi-packet reply, also broadcast. A non-first packet whose number is not above
                // the last one seen yields "-3" and a 503 broadcast.
                case (byte) 0xB8:
                    if (value.length < 4 || (value[3] == 1 && value.length < 5)) {
                        Log.e(TAG, "收到数据长度异常");
                        return;
                    }
                    // 包序号异常
                    if (value[3] <= reciveSeri && value[3] != 1) {
                        synchronized (mBackLock) {
                            reciveDate = new StringBuilder("-3");
                            mBackLock.notifyAll();
                        }
                        sendReciveDataBroadcast("action.ble.sendapdu", 503, "通讯异常", null);
                        return;
                    }

                    // Example: packet 1 has value[4] = 20 and 14 payload bytes, so 28 hex
                    // characters are stored. Packet 2 adds 6 bytes (12 characters), and 40 / 2 =
                    // 20 matches, so the reply is complete. Packets that do not complete the reply
                    // wake nobody.
                    reciveSeri = value[3];
                    if (reciveSeri == 1) {
                        reciveLenght = value[4] & 0xFF;
                        // Setting the length to 0 drops anything stored before a new packet 1.
                        reciveDate.setLength(0);
                        if (reciveLenght == 0) {
                            synchronized (mBackLock) {
                                reciveDate = new StringBuilder("-4");
                                mBackLock.notifyAll();
                            }
                            sendReciveDataBroadcast("action.ble.sendapdu", 404, "操作失败", null);
                            return;
                        }
                        reciveDate.append(ByteUtil.byte2HexStr(value).substring(10));
                    } else {
                        reciveDate.append(ByteUtil.byte2HexStr(value).substring(8));
                    }

                    // 接受完成
                    if (reciveDate.length() / 2 == reciveLenght) {
                        if (reciveDate.toString().endsWith("9000")) {
                            synchronized (mBackLock) {
                                mBackLock.notifyAll();
                            }
                            sendReciveDataBroadcast("action.ble.sendapdu", 200, "", reciveDate.toString());
                        } else {
                            synchronized (mBackLock) {
                                reciveDate = new StringBuilder("-4");
                                mBackLock.notifyAll();
                            }
                            sendReciveDataBroadcast("action.ble.sendapdu", 404, "操作失败", null);
                        }
                    }
                    break;
                // Card-search frame: value[4] = 0x02 gives "-1", and 0x07 with value[5] = 0 gives
                // "-2". Otherwise, when 0x07 is set, bytes 5 to 8 (hex characters 10 to 18) are
                // stored and broadcast. Other values of value[4] wake nobody, so the writer times
                // out.
                case (byte) 0xB6:
                    if (value.length < 5) {
                        Log.e(TAG, "收到数据长度异常");
                        break;
                    }
                    byte deviceState = value[4];
                    // 寻卡
                    Log.e(TAG, "寻卡数据长度：" + deviceState);
                    if (deviceState == (byte) 0x02) {
                        synchronized (mBackLock) {
                            reciveDate = new StringBuilder("-1");
                            mBackLock.notifyAll();
                        }
                        sendReciveDataBroadcast("action.ble.findcard", 255, "设备故障", null);
                    }
                    if (deviceState == (byte) 0x07) {
                        if (value.length < 6) {
                            Log.e(TAG, "收到数据长度异常");
                            break;
                        }
                        byte carrState = value[5];
                        // 卡片不存在
                        if (carrState == (byte) 0x00) {
                            synchronized (mBackLock) {
                                reciveDate = new StringBuilder("-2");
                                mBackLock.notifyAll();
                            }
                            sendReciveDataBroadcast("action.ble.findcard", 404, "卡片不存在", null);
                        } else {
                            if (value.length < 9) {
                                Log.e(TAG, "收到数据长度异常");
                                break;
                            }
                            synchronized (mBackLock) {
                                reciveDate.append(ByteUtil.byte2HexStr(value).substring(10, 18));
                                mBackLock.notifyAll();
                            }
                            sendReciveDataBroadcast("action.ble.findcard", 200, "", ByteUtil.byte2HexStr(value).substring(10, 18));
                        }
                    }
                    break;
                // Same reassembly as 0xB8, but no broadcasts are sent.
                default:
                    if (value.length < 4 || (value[3] == 1 && value.length < 5)) {
                        Log.e(TAG, "收到数据长度异常");
                        return;
                    }
                    if (value[3] <= reciveSeri && value[3] != 1) {
                        synchronized (mBackLock) {
                            reciveDate = new StringBuilder("-3");
                            mBackLock.notifyAll();
                        }
                        return;
                    }

                    reciveSeri = value[3];
                    if (reciveSeri == 1) {
                        reciveLenght = value[4] & 0xFF;
                        reciveDate.setLength(0);
                        if (reciveLenght == 0) {
                            synchronized (mBackLock) {
                                reciveDate = new StringBuilder("-4");
                                mBackLock.notifyAll();
                            }
                            return;
                        }
                        reciveDate.append(ByteUtil.byte2HexStr(value).substring(10));
                    } else {
                        reciveDate.append(ByteUtil.byte2HexStr(value).substring(8));
                    }

                    // 接受完成
                    if (reciveDate.length() / 2 == reciveLenght) {
                        if (reciveDate.toString().endsWith("9000")) {
                            synchronized (mBackLock) {
                                mBackLock.notifyAll();
                            }
                        } else {
                            synchronized (mBackLock) {
                                reciveDate = new StringBuilder("-4");
                                mBackLock.notifyAll();
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Write some GATT characteristic.
     *
     * @return The result of executed operation
     */
    public boolean writeData(byte[] value) throws Exception {
        // sendLenght is recorded only from a packet 1 that is not a 0xB6 frame; it is the total
        // length of the outgoing multi-packet message.
        if (value.length > 3) {
            if (value[3] == 0x01 && value[2] != (byte) 0xB6) {
                sendLenght = value[4];
            }
        }
        // The reply buffer is cleared before the write so a fast reply is not erased, and so that
        // an empty buffer after the wait means no reply arrived.
        reciveDate.delete(0, reciveDate.length());
        if (connectState != BleError.STATE_CONNECTED_AND_READY.getErrorCode()) {
            Log.e(TAG, "写入数据时，蓝牙状态有误 state = " + connectState + "BleError.STATE_CONNECTED_AND_READY\n.getErrorCode()" + BleError.STATE_CONNECTED_AND_READY.getErrorCode());
            throw new Exception("蓝牙状态有误 state =" + connectState);
        }

        if (writeCharacteristic == null || gatt == null) {
            throw new Exception("蓝牙连接出错");
        }

        writeCharacteristic.setValue(value);
        Log.e(TAG, "写入数据....................." + ByteUtil.byte2HexStr(value));
        // A false return means the stack did not accept the write, for example while another GATT
        // operation is pending.
        if (!gatt.writeCharacteristic(writeCharacteristic)) {
            throw new Exception("蓝牙连接出错");
        }

        Log.e(TAG, "写入数据成功");
        // The listed types always wait for a reply. For other types, intermediate packets return
        // true right away. Example with sendLenght 40 and 20-byte packets: packet 1 counts 20 - 5
        // = 15 bytes and 40 > 15, so it returns. Packet 2 counts 15 + 16 = 31 and returns. Packet
        // 3 counts 47, so it waits.
        if (value[2] == (byte) 0xB6 || value[2] == (byte) 0xBA || value[2] == (byte) 0xB9 || value[2] == (byte) 0xB7 || value[2] == (byte) 0xB5 || value[2] == (byte) 0xB4 || value[2] == (byte) 0xB3) {
        } else {
            if ((value[3] == 0x01 && sendLenght > value.length - 5) || (value[3] != 0x01 && sendLenght > 15 + (value[3] - 1) * 16)) {
                return true;
            }
        }
        Log.e(TAG, "写入数据完成");
        // Waits up to 5000 ms for onCharacteristicChanged. A timeout and a wake-up look the same
        // here; only the buffer contents tell them apart.
        synchronized (mBackLock) {
            try {
                mBackLock.wait(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        switch (reciveDate.toString()) {
            case "-1":
                throw new Exception("设备故障");
            case "-2":
                throw new Exception("卡片不存在");
            case "-3":
                throw new Exception("通讯异常");
            case "-4":
                throw new Exception("操作失败");
            default:
                break;
        }
        // Without a callback, only true is returned and the reply data is not passed out.
        if (writeDataCallback == null) {
        } else if (TextUtils.isEmpty(reciveDate)) {
            // An empty buffer after the wait is reported as code 300, a timeout.
            writeDataCallback.receiveFailed(300, "指令超时");
        } else {
            Log.e(TAG, reciveDate.toString());
            writeDataCallback.receiveSuccess(reciveDate.toString());
        }

        return true;
    }

    /**
     * Number of the last reply packet; it is reset only when a new packet 1 arrives.
     */
    private int reciveSeri = 0;
    /**
     * Declared payload byte count of the reply being assembled.
     */
    private int reciveLenght = 0;
    /**
     * Holds reply hex or a sentinel. Sentinels replace the builder entirely, so toString() equals
     * the sentinel exactly.
     */
    private StringBuilder reciveDate = new StringBuilder();
    private int sendLenght = 0;
    /**
     * Monitor that reply writers wait on and onCharacteristicChanged notifies.
     */
    private final Object mBackLock = new Object();

    /**
     * Expects value to be at least 4 bytes, and 5 for packet 1. It returns the reply hex, or an
     * empty string on timeout. Frames other than 0xB6 and 0xBA must be the final packet, or it
     * throws after the write has already been sent. Example with sendLenght 40: packet 3 of length
     * 13 counts 15 + (3 - 2) * 16 + 9 = 40 and is accepted.
     */
    protected String writeDataIncludeReturn(byte[] value) throws Exception {
        if (value[3] == 0x01) {
            sendLenght = value[4];
        }
        reciveDate.delete(0, reciveDate.length());
        if (connectState != BleError.STATE_CONNECTED_AND_READY.getErrorCode()) {
            Log.e(TAG, "写入数据时，蓝牙状态有误 state = " + connectState + "BleError.STATE_CONNECTED_AND_READY\n.getErrorCode()" + BleError.STATE_CONNECTED_AND_READY.getErrorCode());
            throw new Exception("蓝牙状态有误 state =" + connectState);
        }

        if (writeCharacteristic == null || gatt == null) {
            throw new Exception("蓝牙连接出错");
        }

        writeCharacteristic.setValue(value);
        if (!gatt.writeCharacteristic(writeCharacteristic)) {
            throw new Exception("蓝牙连接出错");
        }

        Log.e(TAG, "写入数据成功................" + ByteUtil.byte2HexStr(value));
        if (value[2] == (byte) 0xB6 || value[2] == (byte) 0xBA || (value[3] == 0x01 && sendLenght == value.length - 5) || (value[3] != 0x01 && sendLenght == 15 + (value[3] - 2) * 16 + value.length - 4)) {
        } else {
            throw new Exception("蓝牙连接出错");
        }
        synchronized (mBackLock) {
            try {
                mBackLock.wait(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        switch (reciveDate.toString()) {
            case "-1":
                throw new Exception("设备故障");
            case "-2":
                throw new Exception("卡片不存在");
            case "-3":
                throw new Exception("通讯异常");
            case "-4":
                throw new Exception("操作失败");
            default:
                return reciveDate.toString();
        }
    }


    /**
     * Enables or disables notification on a give characteristic.
     *
     * @param characteristic Characteristic to act on.
     * @param enabled        If true, enable notification. False otherwise.
     */
    private void setCharacteristicNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                               boolean enabled) {
        // Resets the error so the wait below reacts only to this descriptor write. If the
        // descriptor is missing or the write is refused, it returns without waiting and leaves
        // mNotificationsEnabled unchanged.
        mErrorState = BluetoothGatt.GATT_SUCCESS;
        boolean written = false;
        if (gatt != null && characteristic != null) {
            gatt.setCharacteristicNotification(characteristic, enabled);

            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CONFIG_DESCRIPTOR_UUID);
            if (descriptor != null) {
                byte[] val = enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
                descriptor.setValue(val);
                written = gatt.writeDescriptor(descriptor);
            }
        }
        if (!written) {
            return;
        }

        try {
            synchronized (mLock) {
                // 等待通知开关结果
                do {
                    Log.e(TAG, "mNotificationsEnabled = " + mNotificationsEnabled + "---enable = " + enabled + "---connectState = " + connectState);
                    // Keeps waiting while the flag differs from the request, the state is still
                    // the expected one (SERVICE_DISCOVERY when enabling, READY when disabling),
                    // and no error has arrived. For example, a successful enable callback sets the
                    // flag to true and ends the wait, and a disconnect ends it through the state
                    // change.
                    mLock.wait();
                } while (mNotificationsEnabled != enabled
                        && (((connectState == BleError.STATE_SERVICE_DISCOVERY.getErrorCode()) && enabled) || (!enabled
                        && (connectState == BleError.STATE_CONNECTED_AND_READY.getErrorCode()))) && mErrorState == BluetoothGatt.GATT_SUCCESS);
            }
        } catch (Exception e) {
            Log.e(TAG, "Sleeping interrupted", e);
        }
    }


    /**
     * Stops any scan using the same callback first, so a repeated call restarts the scan.
     */
    public boolean scan(BluetoothAdapter.LeScanCallback leScanCallback) {
        if (checkBlueToothEnable() != 0) {
            return false;
        }
        stopScan(leScanCallback);// 先停止搜索再开启
        return bluetoothAdapter.startLeScan(leScanCallback);
    }

    public int getConnectState() {
        return connectState;
    }

    /**
     * Needs bluetoothAdapter, which is set only by checkBlueToothEnable.
     */
    public void stopScan(BluetoothAdapter.LeScanCallback leScanCallback) {
        bluetoothAdapter.stopLeScan(leScanCallback);
    }


    /**
     * Returns 0 when usable, 101 without an adapter, 102 without the BLE feature and 103 when
     * Bluetooth is off. Later checks overwrite earlier ones, so with an adapter that is off and no
     * BLE feature the result is 103.
     */
    public int checkBlueToothEnable() {
        int code = 0;
        if (bluetoothAdapter == null) {
            // android平台的蓝牙服务
            BluetoothManager bluetoothManager =
                    (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                code = 101;
            } else {
                bluetoothAdapter = bluetoothManager.getAdapter();
            }
        }
        if (bluetoothAdapter == null) {
            code = 101;
        }

        // 判断设备是否支持蓝牙
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            code = 102;
        }
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            code = 103;
        }

        return code;
    }

    @Override
    public void onDestroy() {
        // 刷新蓝牙缓存
        refreshDeviceCache(gatt);
        super.onDestroy();
    }

}
