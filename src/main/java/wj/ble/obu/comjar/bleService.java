/*
 * Runs a bound Android service that owns one Bluetooth Low Energy link and shares its state
 * through static fields in bleCommonVariable and WJVariables. A caller first runs initialize to
 * cache the manager and adapter, then scanLeDevice(true); the scan callback stores the first
 * device whose name equals WJVariables.devid and releases WJVariables.semWait for the waiting
 * thread. connect then opens GATT with mGattCallback, which starts service discovery and turns on
 * TX notifications. Incoming TX values go to WJlib2hd.Ble_recv, and outgoing frames are written to
 * the RX characteristic in 20-byte pieces. disconnect leads, through the callback, to close, which
 * clears the shared state.
 */
package wj.ble.obu.comjar;

import Parse.MyParse;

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
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.UUID;

public class bleService extends Service {
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Mirrors the last connected or disconnected state that mGattCallback handled.
     */
    private int mConnectionState = 0;

    /**
     * Set to 1 while a connect event is being handled, 2 while a disconnect is being handled, and
     * back to 0 afterwards. A disconnect seen while it is still 1 triggers an explicit gatt
     * disconnect.
     */
    static int BluetoothGattCallbackFlag;

    /**
     * Largest piece writeRXCharacteristic writes at once, so a 45-byte frame goes out as 20, 20
     * and 5 bytes.
     */
    public static final int BLESENDLENGTH_MAX = 20;

    public final static String ACTION_GATT_CONNECTED = "wj.ble.obuissue.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "wj.ble.obuissue.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "wj.ble.obuissue.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "wj.ble.obuissue.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA = "wj.ble.obuissue.EXTRA_DATA";
    public final static String DEVICE_DOES_NOT_SUPPORT_UART = "wj.ble.obuissue.DEVICE_DOES_NOT_SUPPORT_UART";

    //自定义
    public final static String ACTION_GATT_CLOSE = "wj.ble.obu.obuissue.ACTION_GATT_CLOSE";
    public final static String ACTION_GATT_SCAN = "wj.ble.obu.obuissue.ACTION_GATT_SCAN";
    public static final UUID TX_POWER_UUID = UUID.fromString("00001804-0000-1000-8000-00805f9b34fb");
    public static final UUID TX_POWER_LEVEL_UUID = UUID.fromString("00002a07-0000-1000-8000-00805f9b34fb");
    /**
     * Descriptor that enableTXNotification writes so the device starts sending TX notifications.
     */
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID FIRMWARE_REVISON_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID DIS_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    /**
     * The RX service holds the RX characteristic, which writeRXCharacteristic writes, and the TX
     * characteristic, whose notifications reach WJlib2hd.Ble_recv.
     */
    public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    private final IBinder mBinder = new LocalBinder();

    /**
     * Lets a client in the same process that binds through onBind get this service instance
     * directly.
     */
    public class LocalBinder extends Binder {
        public bleService getService() {
            return bleService.this;
        }
    }

    @Override
    public void onDestroy() {
        Log.v("wjjar.log", "onDestroy");
        super.onDestroy();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * LocalBroadcastManager delivers the bare action only to receivers registered in this process;
     * whether any receiver took it is printed.
     */
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        boolean jj;
        jj = LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        System.out.println(jj);
    }

    /**
     * The intent is never broadcast. It only carries the TX value as EXTRA_DATA, which is read
     * back and handed with its length to WJlib2hd.Ble_recv, the real consumer of received data.
     */
    private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
        Log.v("bluetooth recv data", "bluetooth recv data");
        final Intent intent = new Intent(action);

        if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
            intent.putExtra(EXTRA_DATA,characteristic.getValue());
        }
        byte[] mytemp_buffer = intent.getByteArrayExtra(EXTRA_DATA);
        int buffer_len = mytemp_buffer.length;
       Log.v("wjjar.log","recv data"+  MyParse.Frame2String(mytemp_buffer));
        wj.ble.obu.comjar.WJlib2hd.Ble_recv(mytemp_buffer, buffer_len);

    }

    /**
     * Wraps the BleDevice as a Serializable under the key "bleDevice" and sends it in-process.
     */
    private void broadcastUpdate(final String action,BleDevice device){
        Intent intent = new Intent(action);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bleDevice",device);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Receives GATT events on the Bluetooth stack's thread and drives the sequence: connect,
     * service discovery, enabling notifications, incoming data.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.v("wjjar.log","onConnectionStateChange");
            // Discovery must run before the RX service can be found; its result arrives in
            // onServicesDiscovered.
            if(newState == BluetoothProfile.STATE_CONNECTED){
                    BluetoothGattCallbackFlag = 1;

                    Log.v("wjjar.log","state = 2");
                    Log.v("onConnectionStateChange","UART_PROFILE_CONNECTED");

                    WJVariables.mState = WJVariables.UART_PROFILE_CONNECTED;

                    bleCommonVariable.mBluetoothGatt.discoverServices();
                    mConnectionState = BluetoothProfile.STATE_CONNECTED;
                    Log.v("wjjar.log","discoverServices");
                    BluetoothGattCallbackFlag = 0;
            }
            else if(newState == BluetoothProfile.STATE_DISCONNECTED){
                // A flag still at 1 means this disconnect arrived while connect handling was
                // unfinished, so the link is torn down explicitly.
                if(BluetoothGattCallbackFlag == 1){
                    //说明发生 Failed to set profile not available on disconnect
                    Log.v("wjjar.log","state error change");
                    bleCommonVariable.mBluetoothGatt.disconnect();
                    Log.v("wjjar.log","bleCommonVariable.mBluetoothGatt.disconnect()");
                }
                BluetoothGattCallbackFlag = 2;

                Log.v("onConnectionStateChange","ACTION_GATT_DISCONNECTED");
                Log.v("wjjar.log","state = 0");
                // close sets WJVariables.mService to null, so a later disconnect event skips this
                // reset.
                if(WJVariables.mService != null){
                    Log.v("wjjar.log","state = 0 WJVariables.mService == null");
                    mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
                    WJVariables.mState = WJVariables.UART_PROFILE_DISCONNECTED;
                    WJVariables.mService.close();
                    Log.v("wjjar.log","onConnectionStateChange close ok");
                }


                BluetoothGattCallbackFlag = 0;

            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.v("wjjar","onServicesDiscovered");
            // Notifications are requested whatever the status is; the status check below only
            // logs.
            WJVariables.mService.enableTXNotification();

            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.v("wjjar","onServicesDiscovered state = 0");
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.v("onCharacteristicRead","ok");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // A successful read follows the same path as a notification.
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Each notification from the device is passed on to WJlib2hd.Ble_recv.
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
        }
    };

    /**
     * Scanning does not stop here; the caller stops it with scanLeDevice(false).
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice mDevice, int rssi, byte[] scanRecord) {
            Log.v("wjjar.log","device.getAddress() : " + mDevice.getAddress());
            Log.v("wjjar.log","device.getName() : " + mDevice.getName());


            // Only an exact name match counts; devices that advertise no name are skipped.
            if(mDevice.getName() != null && mDevice.getName().equals(WJVariables.devid)){
                Log.v("wjjar.log","bluetooth match wjOBU");

                Log.v("wjjar.log","device.getAddress() : " + mDevice.getAddress());
                Log.v("wjjar.log","device.getName() : " + mDevice.getName());

                // Nothing is recorded unless WJVariables.mService is set. A device that advertises
                // repeatedly can release the semaphore once for each matching report.
                if (WJVariables.mService != null) {
                    bleCommonVariable.mDevice = mDevice;
                    WJVariables.scanstate = 1;

                    WJVariables.semWait.release();
                }

            }

        }
    };



    /**
     * Blocks while it sends, with a 100 ms pause after every write, so it must run off the main
     * thread. It returns 0 once all bytes are written, -1 for an empty frame or no GATT
     * connection, -2 without the RX service, -3 without the RX characteristic, and -4 after a
     * piece fails three times in a row.
     */
    public int writeRXCharacteristic(byte[] value){
        Log.v("wjjar.log","writeRXCharacteristic begin");
        byte[] temp_buffer;

        int	buffer_len,nSpareLen,nSendLen;
        int nStepNum;
        boolean status = false;

        String str = MyParse.Frame2String(value);
        Log.v("wjjar.log","writeRXCharacteristic send data" + str);
        if(str == "")
        {
            Log.v("wjjar.log","writeRXCharacteristic send data = null");
            return  -1;
        }
        if (bleCommonVariable.mBluetoothGatt == null) {
            Log.v("wjjar.log","writeRXCharacteristic stop:bleCommonVariable.mBluetoothGatt = null");
            return -1;
        }
        BluetoothGattService RxService = bleCommonVariable.mBluetoothGatt.getService(RX_SERVICE_UUID);

        if (RxService == null) {
            Log.v("wjjar.log","writeRXCharacteristic stop:RxService = null");
            return -2;
        }
        BluetoothGattCharacteristic RxChar = RxService.getCharacteristic(RX_CHAR_UUID);
        if (RxChar == null) {
            Log.v("wjjar.log","writeRXCharacteristic stop:RxChar = null");
            return -3;
        }

        buffer_len = value.length;

        nStepNum = 0;
        int nReSendTime = 3;
        // Send in chunks of at most BLESENDLENGTH_MAX bytes, retrying a failed chunk up to 3 times
        while(true)
        {
            {
                // nSpareLen holds the bytes not yet sent. For 45 bytes, steps 0 to 2 give 20, 20
                // and 5, and step 3 gives -15, which ends the loop. For exactly 40 bytes, step 2
                // gives 0 and the loop ends.
                nSpareLen = buffer_len - nStepNum * BLESENDLENGTH_MAX;
                if(nSpareLen >= BLESENDLENGTH_MAX) {
                    nSendLen = BLESENDLENGTH_MAX;
                }
                else{
                    nSendLen = nSpareLen;
                }
            }
            Log.v("nStepNum", "" + nStepNum);
            if(nSendLen > 0)
            {
                temp_buffer = new byte[nSendLen];
                int i;
                for (i = 0; i<nSendLen; i++)
                    temp_buffer[i] = value[i + nStepNum * BLESENDLENGTH_MAX];

                // The step advances before the write, so a failed write is undone at the rollback
                // below.
                nStepNum ++;
            }else{//发送完毕
                Log.v("wjjar.log","writeRXCharacteristic success");
                return 0;
            }

            RxChar.setValue(temp_buffer);
            // The return value only says whether the write was queued. The pause gives it time to
            // finish before the next piece is queued.
            status = bleCommonVariable.mBluetoothGatt.writeCharacteristic(RxChar);
            {

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.v("status",""+status);
            // On failure the same piece is retried. The counter resets after any success, so the
            // limit of three applies to consecutive failures of one piece.
            if(! status) {
                nStepNum--;
                nReSendTime--;
                Log.v("wjjar.log","writeRXCharacteristic stop:nReSendTime = " + nReSendTime);
                if(nReSendTime <= 0) {
                    Log.v("wjjar.log","writeRXCharacteristic stop:nReSendTime < 0");
                    return -4;
                }
            }
            else{
                nReSendTime = 3;
            }

        }
    }

    /**
     * Both steps are needed: setCharacteristicNotification routes changes to
     * onCharacteristicChanged, and the CCCD write asks the device to send them. It returns -1 or
     * -2 if the service or characteristic is missing, and 0 once the descriptor write is queued,
     * not when it completes.
     */
    public int enableTXNotification(){
        BluetoothGattService RxService = bleCommonVariable.mBluetoothGatt.getService(RX_SERVICE_UUID);
        if (RxService == null) {
            return -1;
        }
        BluetoothGattCharacteristic TxChar = RxService.getCharacteristic(TX_CHAR_UUID);
        if (TxChar == null) {
            return -2;
        }
        bleCommonVariable.mBluetoothGatt.setCharacteristicNotification(TxChar,true);

        BluetoothGattDescriptor descriptor = TxChar.getDescriptor(CCCD);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        bleCommonVariable.mBluetoothGatt.writeDescriptor(descriptor);
        return 0;
    }
    /**
     * Must succeed before scanLeDevice or connect, which use the adapter cached here. It keeps an
     * existing manager and returns -1 if no manager is available or -2 if there is no adapter.
     */
    public int initialize(){
        Log.e("ble initialize","step 1");
        if(bleCommonVariable.mBluetoothManager == null){
            Log.e("ble initialize","step 2.1");
            bleCommonVariable.mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            Log.e("ble initialize","step 2.2");
            if (bleCommonVariable.mBluetoothManager == null) {
                Log.e("ble initialize","failed Unable to initialize Bluetooth");
                return -1;
            }
        }
        Log.e("ble initialize","step 3");
        bleCommonVariable.mBluetoothAdapter = bleCommonVariable.mBluetoothManager.getAdapter();
        Log.e("ble initialize","step 4");
        if(bleCommonVariable.mBluetoothAdapter == null){
            Log.e("ble initialize","failed Unable to initialize Bluetooth");
            return -2;
        }
        Log.e("ble initialize","success");
        return 0;
    }

    /**
     * Only checks Bluetooth and does not connect. It returns null when the adapter exists and is
     * enabled; otherwise it returns a ServiceStatus with both codes set to -1.
     */
    public ServiceStatus connectDevice(){
        ServiceStatus servState = null;
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Ensures Bluetooth is available on the device and it is enabled.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            servState = new ServiceStatus();
            servState.ServiceCode = -1;
            servState.ServiceInfo = "无法打开蓝牙";
            servState.ObuCode = -1;
            servState.ObuInfo = "操作失败";
            return servState;
        }
        return servState;
    }


    /**
     * Connects to the device stored by the scan callback, so a match must be found first. It waits
     * 500 ms before and after connectGatt and returns 0 once the request is made; the outcome
     * arrives in mGattCallback.
     */
    public int connect(){
        int nRet = 0;
        if((bleCommonVariable.mBluetoothAdapter ==null) ){
            return -1;
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        bleCommonVariable.mBluetoothGatt = bleCommonVariable.mDevice.connectGatt(this, false,mGattCallback);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return nRet;

    }

    /**
     * Reuses the existing GATT object when the address matches the last one and returns -2 if that
     * reconnect cannot start. Otherwise it opens a new link and records the address for the next
     * reuse check; -3 means no device object.
     */
    public int connect(final String address) {
        if (bleCommonVariable.mBluetoothAdapter == null || address == null) {
            return -1;
        }

        // Previously connected device.  Try to reconnect.
        if (bleCommonVariable.mBluetoothDeviceAddress != null && address.equals(bleCommonVariable.mBluetoothDeviceAddress)
                && bleCommonVariable.mBluetoothGatt != null) {
            if (bleCommonVariable.mBluetoothGatt.connect()) {
                return 0;
            } else {
                return -2;
            }
        }

        final BluetoothDevice device = bleCommonVariable.mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            return -3;
        }
        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        bleCommonVariable.mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        bleCommonVariable.mBluetoothDeviceAddress = address;
        return 0;

    }

    /**
     * 断开连接
     */
    public void disconnect() {
        Log.v("wjjar.log","disconnect fun");
        if ((bleCommonVariable.mBluetoothAdapter == null) || (bleCommonVariable.mBluetoothGatt == null)) {
            Log.v("wjjar.log","disconnect fun return");
            return;
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        bleCommonVariable.mBluetoothGatt.disconnect();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Frees the GATT object and clears the device, the address and WJVariables.mService, so a new
     * session must scan again and set mService again. It does nothing, and clears nothing, when no
     * GATT object exists.
     */
    public void close(){
        Log.v("wjjar.log","close");
        if(bleCommonVariable.mBluetoothGatt == null){
            Log.v("wjjar.log","close return");
            return;
        }
        bleCommonVariable.mBluetoothDeviceAddress = null;
        bleCommonVariable.mBluetoothGatt.close();
        bleCommonVariable.mBluetoothGatt = null;
        bleCommonVariable.mDevice = null;
        WJVariables.mService = null;
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
    /**
     * A successful read reaches onCharacteristicRead and, for the TX characteristic,
     * WJlib2hd.Ble_recv.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (WJVariables.mBluetoothAdapter == null || WJVariables.mBluetoothGatt == null) {
            return;
        }
        bleCommonVariable.mBluetoothGatt.readCharacteristic(characteristic);
    }



    /**
     * Uses the adapter cached by initialize. Stopping works because the same mLeScanCallback
     * instance is passed.
     */
    public void scanLeDevice(final boolean enable) {
        if (enable) {
            Log.v("scanLeDevice", "scan ble");
            bleCommonVariable.mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            Log.v("scanLeDevice","stop scan");
            bleCommonVariable.mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }



}
