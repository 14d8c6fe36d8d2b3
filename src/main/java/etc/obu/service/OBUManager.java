/*
 * Drives an on-board unit over Bluetooth LE on Android: it scans for the unit, connects to it,
 * then runs smart-card commands, device queries and authentication exchanges through the
 * MainConnect singleton. Each operation writes its request into shared static fields (APDULIST,
 * strCmd, strApdu, isConnectFlow) and starts a MainConnect flow. Most operations then busy-wait on
 * the calling thread until another thread changes connectStatus or nBleConnectResult, or until a
 * timeout passes. Replies are read from the static RecData, whose first byte the parsers skip and
 * whose card replies must end in 9000. Most card methods hold the hasOpera flag while they run, so
 * a second call is refused.
 */
package etc.obu.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elterio.connect.MainConnect;
import com.elterio.operation.Parsing;
import com.elterio.util.BluetoothHelper;
import com.elterio.util.EncodingUtil;
import com.elterio.util.SharedUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OBUManager {
    private static final String tag = " OBUManager ";
    /**
     * connectDevice spins while this is 0. A value of 1 is reported as connected and 2, which
     * mHandler writes, as not found. It is volatile so that the spinning thread sees writes made
     * on other threads.
     */
    public static volatile int nBleConnectResult = 0;
    /**
     * Instance handed out by getinstance. The public Context constructor builds separate objects
     * that are not stored here.
     */
    private static OBUManager obuManager = null;
    private Context mContext = null;
    private BluetoothDevice mDevice = null;
    private BluetoothGatt mGatt = null;
    /**
     * Hex text of the last reply, read after each wait. Parsers drop its first two characters,
     * which is one byte. For card replies they also drop the last four, the status that is checked
     * with endsWith("9000").
     */
    public static String RecData = "";
    /**
     * Result of the current exchange. Each operation sets it to 0 and then spins until it changes.
     * 1 is treated as success, and 2 is handled by cardReset and cardCommand as a reply carrying a
     * code. The spin loop writes 3 itself once TIME_OUT milliseconds have passed.
     */
    public static volatile int connectStatus = 0;
    /**
     * Wait limit in milliseconds for every reply wait and for two connectDevice overloads, the
     * no-argument one and the name/address one. setTimeOutSecond keeps it within 5000 to 60000.
     */
    private int TIME_OUT = 5000;
    /**
     * Start time of the current wait, overwritten before every spin loop.
     */
    private long startTime = 0;
    private boolean bondDevice = false;
    public static int isConnectFlow=0;//流程类型（0：连接；1：APDU；2：握手；3：设备信息；5：认证）
    /**
     * Checked after each wait that succeeds. The card methods treat false as the card not being in
     * place and report 请将卡片放好.
     */
    public static boolean readCardFlag = false;
    /**
     * Busy flag. The card methods set it for their whole run and clear it before returning, and
     * most other public operations check it and refuse or return early while it is set.
     */
    private boolean hasOpera = false;
    /**
     * Set by intAuthDev when the device answers 00, required by KeyDownload, and cleared by
     * EquipmentPowerDown.
     */
    public static boolean authSucceed = false;
    /**
     * Last random value that extAuthDev accepted and sent.
     */
    public static String intRandom;
    /**
     * Receives the results of sendObuCmd and EquipmentPowerDown. It has to be set through
     * initializeObu before either of them is called.
     */
    public BluetoothObuCallback callBack;
    /**
     * Command code for the next MainConnect flow. It is A001 for card commands, or A002 when
     * transCommand gets cmdType 0x02, and the device commands set their own codes before
     * BleCmdFlow.
     */
    public static String strCmd = "";
    /**
     * Payload for BleCmdFlow device commands, such as the random in extAuthDev or the
     * length-prefixed data in intAuthDev.
     */
    public static String strApdu = "";
    public int nFlagScanFilter = 0;     //0：扫描全部有名称的蓝牙设备；其它：仅扫描JL/JY 开头的蓝牙设备
    /**
     * Set to 1 each time a connectDevice overload starts a fresh connection.
     */
    public static int isConnectFirst = 0;
    /**
     * Name prefix that callbackblescan checks first when connectDevice() scans. It is public, so
     * it can be changed before a scan.
     */
    public static String DeviceName = "JULI";
    /**
     * Scan results. getScanResult replaces this with the caller's list, so the caller sees the
     * entries that callback adds.
     */
    private List<Device> deviceList = new ArrayList<Device>();
    /**
     * Creates the shared instance without a Context on the first call, so initializeObu must
     * supply the Context before Bluetooth is used. The public OBUManager(Context) constructor
     * never assigns this instance.
     */
    public static OBUManager getinstance()
    {
        if(obuManager == null)
        {
            obuManager = new OBUManager();
            Log.d("test", "JL接口getinstance()");
        }
        return obuManager;
    }
    private OBUManager()
    {
        Log.d("test", "JL接口OBUManager()");

    }
    /**
     * A fresh instance always has a null mContext, so this constructor always initializes
     * MainConnect with the given Context and enables Bluetooth.
     */
    public OBUManager(Context context)
    {
        Log.e("test", "JL接口OBUManager()-jar包版本V1.1.6.4");
        if(this.mContext == null)
        {
            this.mContext = context;
            MainConnect.getInstance().Initialize(mContext);
            BluetoothHelper.enable();
        }
    }


    /**
     * Only the first call after construction, or after EquipmentPowerDown (which nulls mContext),
     * initializes MainConnect and enables Bluetooth. Every call replaces callBack.
     */
    public void initializeObu(Context context,BluetoothObuCallback callBack)
    {
        Log.d("test", "JL接口initializeObu()-jar包版本V1.1.6.4");
        if(this.mContext == null)
        {
            this.mContext = context;
            MainConnect.getInstance().Initialize(mContext);
            BluetoothHelper.enable();
        }
        this.callBack = callBack;

    }



    /**
     * Only channel a3 reaches the device. command goes into APDULIST as given and the APDU flow is
     * started. The busy flag is then cleared at once, with no wait on connectStatus, so no reply
     * is read here. d1 answers the callback at once with c1 and 00, and any other channel reports
     * an error.
     */
    public void sendObuCmd(String channel, String command)
    {
        if(hasOpera)
        {
            callBack.onError("已有业务正在进行中", "");
            return;
        }
        isConnectFlow=1;
        hasOpera=true;
        Log.d("test", "JL接口sendObuCmd() channel=" +channel+",command="+command);

        // Channel names are compared ignoring case, so A3 and a3 take the same branch.
        if (channel.equalsIgnoreCase("a3"))
        {
            MainConnect.APDULIST=command;
            MainConnect.getInstance().BleApduFlow(1, MainConnect.STEP_APDU_1);
            Log.d("test", "JL接口sendObuCmd()结束");
            hasOpera = false;
        }
        else if(channel.equalsIgnoreCase("d1"))
        {
            Log.d("test", "onReceiveObuCmd");
            hasOpera = false;
            callBack.onReceiveObuCmd("c1", "00" );
        }
        else
        {
            Log.d("test", "onError channel错误");
            hasOpera = false;
            callBack.onError("channel错误","");
        }

    }
    /**
     * Closes the link and reports the outcome through callBack. Whether close succeeds or throws,
     * canUse, mContext and authSucceed are cleared afterwards. The next initializeObu therefore
     * re-initializes MainConnect, and KeyDownload needs a new intAuthDev.
     */
    public void EquipmentPowerDown()
    {

        Log.e("test", "JL接口EquipmentPowerDown()");
        try{
            MainConnect.getInstance().close();
            Log.e("test", "onDisconnect断开成功");
            callBack.onDisconnect();
        }catch (Exception e1) {
            Log.d("test", "onError断开失败");
            callBack.onError("断开失败", "");
        }
        MainConnect.getInstance().canUse = false;
        mContext = null;
        authSucceed = false;
    }
    /**
     * Uses the no-argument Handler constructor, so messages run on the Looper of the thread that
     * created this OBUManager. Message 1 comes from callbackblescan1 once it finds the target
     * device, and it starts the connect flow at step 2. Message 2 marks the device as not found
     * before it starts step 99.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.e("tag", "handleMessage");
            switch (msg.what) {
                case 1:
                    Log.e("tag", "1111111111111111111111");
                    MainConnect.getInstance().BleConnectFlow(1, 2);

                    break;
                case 2: // 未找到
                    Log.e("tag", "22222222222222222222");
                    // A connectDevice that is still spinning sees 2 and maps it to its not-found
                    // result.
                    nBleConnectResult = 2;
                    MainConnect.getInstance().BleConnectFlow(1, 99);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    //获取扫描结果
    //时间限制，取值范围：0~30000 ms，不足1000 ms（1s）以1000ms 计算，超过30s（30000ms）的按
    //30s（ 30000ms） 计算】
    public ServiceStatus getScanResult(int nFlagScanFilter, List<Device> deviceList1, long time) {
        // Blocks the calling thread for the whole scan window while callback fills the caller's
        // list, then sorts the list. It refuses with -1 while MainConnect reports a connection,
        // and returns -1 when nothing was found. Otherwise it returns 0 with the count in the
        // service info.
        Log.e("test", "JL接口getScanResult()");
        ServiceStatus serviceStatus = new ServiceStatus();
        // Stored in a field because callback reads it when each scan result arrives.
        this.nFlagScanFilter = nFlagScanFilter;
        if (MainConnect.getInstance().canUse) {
            serviceStatus.setServiceCode(-1);
            serviceStatus.setServiceInfo("当前已连接到:" + MainConnect.getInstance().getDeviceName() + ",要获取搜索结果请先断开连接");
            return serviceStatus;
        }
        // The caller's list becomes the shared result list and is cleared first, so any entries it
        // already held are lost.
        this.deviceList = deviceList1;
        deviceList.clear();
        MainConnect.getInstance().InitBluetoothGatt();
        Log.e("test", "开始搜索设备");
        BluetoothHelper.startLeScan(callback);
        Log.e("test", "进行搜索设备");
        long startTime = System.currentTimeMillis();
        Log.e("test", "当前时间       " + startTime);
        // Spins rather than sleeping, so the calling thread stays occupied until the window ends.
        while (true) {
            long endTime = System.currentTimeMillis();
            long l1 = 0;

            // Clamps the window. 500 becomes 1000, 45000 becomes 30000 and 2500 stays 2500. The
            // value is recomputed on each pass but never changes.
            if (time >= 1000 && time <= 30000) { //时间限制在[1000,30000]
                l1 = time;
            } else if (time < 1000) {
                l1 = 1000;
            } else if (time >= 30000) {
                l1 = 30000;
            }
            if (endTime - startTime >= l1)
                break;
        }
        BluetoothHelper.stopLeScan(callback);
        if (deviceList.size() == 0) {
            serviceStatus.setServiceCode(-1);
            serviceStatus.setServiceInfo("没有搜索到设备");
            return serviceStatus;
        }
        // Sorting uses Device's natural ordering. A single entry needs no sort.
        if (deviceList.size() > 1) {
            Collections.sort(deviceList);
        }
        serviceStatus.setServiceCode(0);
        serviceStatus.setServiceInfo("搜索到" + this.deviceList.size() + "个设备");
        return serviceStatus;
    }

    /**
     * Collects named devices only. With nFlagScanFilter 0 every named device is kept, otherwise
     * only names starting with JL or JY. A scanned device that equals an existing Device entry
     * only refreshes that entry's RSSI, so each device is listed once.
     */
    private BluetoothAdapter.LeScanCallback callback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice mdevice, int mrssi, byte[] adv_data) {

            if (mdevice.getName() != null) {

                Log.e("test", "JL接口已找到设备，连接 : " + "device.getName() = " + mdevice.getName());
                if (nFlagScanFilter == 0) {
                    boolean flag = false;
                    for (Device device : deviceList) {
                        if (device.equals(mdevice)) {
                            device.updateRssi(mrssi);
                            flag = true;
                            break;
                        }
                    }
                    if (flag == false)
                        deviceList.add(new Device(mdevice, mdevice.getName(), mdevice.getAddress(), mrssi));
                } else {
                    if ((mdevice.getName().startsWith("JL") || mdevice.getName().startsWith("JY"))) {
                        boolean flag = false;
                        for (Device device : deviceList) {
                            if (device.equals(mdevice)) {//已存在该蓝牙设备
                                device.updateRssi(mrssi);
                                flag = true;
                                break;
                            }
                        }
                        if (flag == false)
                            deviceList.add(new Device(mdevice, mdevice.getName(), mdevice.getAddress(), mrssi));
                    }
                }


            }
        }

    };

    /**
     * Watches for the device already stored in MainConnect. On a match it stops its own scan,
     * stores the scanned BluetoothDevice object and sets nStatusScan. It then posts message 1 so
     * that mHandler starts the connect flow on the handler's thread.
     */
    public BluetoothAdapter.LeScanCallback callbackblescan1 = new BluetoothAdapter.LeScanCallback() {
        public void onLeScan(BluetoothDevice deviceTmp, int rssi, byte[] advertisedData) {
            if (deviceTmp.getName() != null) {

                Log.e("test", "连接设备 : " + "deviceTmp.getName() = " + deviceTmp.getName());
                if (deviceTmp.equals( MainConnect.getInstance().device)) {
                    BluetoothHelper.stopLeScan(callbackblescan1);

                    MainConnect.getInstance().setDevice(deviceTmp);
                    nStatusScan = 1;              //找到设备

                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);

                }
            }
        }
    };


    /**
     * 1 once a scan callback has found and stored a device. connectDevice() clears it before
     * scanning and reads it after its one-second sleep.
     */
    int nStatusScan = 0;

    /**
     * Blocks until nBleConnectResult leaves 0 or timeout ms have passed. Code 0
     * means connected, -3 not found, -1 anything else (reported as a timeout). Every failure
     * clears canUse.
     */
    public ServiceStatus connectDevice(BluetoothDevice device, int timeout)
    {
        Log.e("test", "JL接口connectDevice(" + device.getName() + "," + device.getAddress() + ")");

        startTime = System.currentTimeMillis(); //连接开始时的时间
        ServiceStatus serviceStatus = new ServiceStatus();


        // Marks the next MainConnect flow as a connection flow (0) before either branch starts
        // one.
        isConnectFlow = 0;
        // When already connected, step 8 is started and success is reported at once, with no wait
        // on nBleConnectResult.
        if(MainConnect.getInstance().canUse)//已连接状态
        {
            nBleConnectResult = 1;
            Log.e("test", "nBleConnectResult1  " + nBleConnectResult);
            MainConnect.getInstance().BleConnectFlow(1, 8);

        }else {
            isConnectFirst = 1;
            // Clears the previous device before storing the new one and starting the flow at step
            // 2.
            MainConnect.getInstance().clearDevice();
            MainConnect.getInstance().setDevice(device);
            MainConnect.getInstance().BleConnectFlow(1, 2);


            nBleConnectResult = 0;
            Log.e("test", "nBleConnectResult2  " + nBleConnectResult);

            // Spins on the caller's thread. Unlike the other overloads, the limit is the timeout
            // argument in milliseconds, not TIME_OUT. With timeout 3000 the method returns after
            // about 3 s if nBleConnectResult stays 0.
            while (nBleConnectResult == 0 && System.currentTimeMillis() - startTime < timeout) {

            }

        }

        Log.e("test", "while end  " + nBleConnectResult);
        Log.e("test", "nBleConnectResult3  " + nBleConnectResult);
        if (nBleConnectResult == 1)//正确状态：已连接
        {
            serviceStatus.setServiceCode(0);
            serviceStatus.setServiceInfo("连接成功");
        } else {
            serviceStatus.setServiceCode(-1);
            MainConnect.getInstance().canUse = false;
            if(nBleConnectResult == 2)
            {
                serviceStatus.setServiceCode(-3);
                serviceStatus.setServiceInfo("未找到设备！");
            }
            else
            {
                serviceStatus.setServiceInfo("连接超时");
            }
        }

        // Reset on both success and failure before the status is returned.
        Parsing.strDataLast = "";
        return serviceStatus;
    }

    /**
     * Gives the same outcomes as the BluetoothDevice overload, but looks the device up from
     * address and waits for TIME_OUT. name is only logged. An address that
     * BluetoothAdapter.checkBluetoothAddress rejects returns -2 before any connection state
     * changes.
     */
    public ServiceStatus connectDevice(String name, String address) {

        Log.e("test", "JL接口connectDevice(" + name + "," + address + ")");
        ServiceStatus serviceStatus = new ServiceStatus();
        startTime = System.currentTimeMillis(); //连接开始时的时间
        boolean flag = BluetoothAdapter.checkBluetoothAddress(address);
        if (!flag)    //验证蓝牙地址是否有效
        {
            serviceStatus.setServiceCode(-2);
            serviceStatus.setServiceInfo("蓝牙地址格式不正确");
            return serviceStatus;
        }

        isConnectFlow = 0;
        if(MainConnect.getInstance().canUse){//已连接状态
            nBleConnectResult = 1;
            MainConnect.getInstance().BleConnectFlow(1, 8);
        }else {
            isConnectFirst = 1;
            MainConnect.getInstance().clearDevice();

            BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice device = mBtAdapter.getRemoteDevice(address);

            MainConnect.getInstance().setDevice(device);
            // Cleared before the flow starts, so only a result written during this attempt ends
            // the wait.
            nBleConnectResult = 0;
            MainConnect.getInstance().BleConnectFlow(1, 2);
            while (nBleConnectResult == 0 && System.currentTimeMillis() - startTime < TIME_OUT) ;

        }
        Log.e("test", "while end  " + nBleConnectResult);
        if (nBleConnectResult == 1)//正确状态：已连接
        {
            serviceStatus.setServiceCode(0);
            serviceStatus.setServiceInfo("连接成功");
        } else {
            serviceStatus.setServiceCode(-1);
            MainConnect.getInstance().canUse = false;
            if(nBleConnectResult == 2)
            {
                serviceStatus.setServiceCode(-3);
                serviceStatus.setServiceInfo("未找到设备！");
            }
            else
            {
                serviceStatus.setServiceInfo("连接超时");
            }
        }
        Parsing.strDataLast = "";
        return serviceStatus;
    }
    /**
     * Connects without arguments. A bonded address saved through SharedUtil is used directly.
     * Otherwise a one-second scan with callbackblescan picks the first device whose name matches.
     * Unlike the other overloads, a not-found result from mHandler keeps code -1 here.
     */
    public ServiceStatus connectDevice() {

        Log.e("test", "JL接口connectDevice()");
        ServiceStatus serviceStatus = new ServiceStatus();

        startTime = System.currentTimeMillis(); //连接开始时的时间
        isConnectFlow = 0;
        if(MainConnect.getInstance().canUse){//已连接状态
            nBleConnectResult = 1;
            MainConnect.getInstance().BleConnectFlow(1, 8);
        }else {
            isConnectFirst = 1;
            nBleConnectResult = 0;
            // getBondDevice reads the saved address through mContext, so initializeObu must have
            // supplied a Context.
            if (!getBondDevice()) {      //未绑定时
                nStatusScan = 0;
                MainConnect.getInstance().InitBluetoothGatt();
                //扫描
                BluetoothHelper.startLeScan(callbackblescan);

                // Fixed one-second scan window. The callback stops the scan itself when it finds a
                // match, so only a scan without a match is stopped below.
                try{
                    Thread.sleep(1000);
                }catch (InterruptedException e){

                }


                // Returns -1 with canUse left unchanged when the scan found nothing.
                if (nStatusScan == 0) { //未扫描到设备!
                    BluetoothHelper.stopLeScan(callbackblescan);
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setServiceInfo("未找到设备！");
                    return serviceStatus;
                }
                MainConnect.getInstance().BleConnectFlow(1, 2);
            } else {
                Log.i("test", "address=" + SharedUtil.getSaveAddress(mContext));
                MainConnect.getInstance().clearDevice();
                BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice device = mBtAdapter.getRemoteDevice(SharedUtil.getSaveAddress(mContext));
                MainConnect.getInstance().setDevice(device);
                MainConnect.getInstance().BleConnectFlow(1, 2);
            }
            while (nBleConnectResult == 0 && System.currentTimeMillis() - startTime < TIME_OUT) ;

        }
        Log.e("test", "while end  " + nBleConnectResult);
        if (nBleConnectResult == 1)//正确状态：已连接
        {
            serviceStatus.setServiceCode(0);
            serviceStatus.setServiceInfo("连接成功");
        } else {
            serviceStatus.setServiceCode(-1);
            MainConnect.getInstance().canUse = false;
            if(nBleConnectResult == 2)
            {
                serviceStatus.setServiceInfo("未找到设备！");
            }
            else
            {
                serviceStatus.setServiceInfo("连接超时");
            }
        }
        Parsing.strDataLast = "";
        return serviceStatus;
    }

    /**
     * Checks three name prefixes in order: DeviceName first, then juli, then JL. The first match
     * stops the scan, stores the device in MainConnect and sets nStatusScan. startsWith is
     * case-sensitive, which is why JULI and juli are separate branches.
     */
    private BluetoothAdapter.LeScanCallback callbackblescan = new BluetoothAdapter.LeScanCallback() {
        public void onLeScan(BluetoothDevice deviceTmp, int rssi, byte[] advertisedData) {
            if (deviceTmp.getName() != null) {
                Log.e("test", "JL接口已找到设备， deviceTmp.getName()=" + deviceTmp.getName());
                if (deviceTmp.getName().startsWith(DeviceName) ) {
                    BluetoothHelper.stopLeScan(callbackblescan);
                    MainConnect.getInstance().setDevice(deviceTmp);
                    nStatusScan = 1;              //找到设备
                }else  if (deviceTmp.getName().startsWith("juli") ) {
                    BluetoothHelper.stopLeScan(callbackblescan);
                    MainConnect.getInstance().setDevice(deviceTmp);
                    nStatusScan = 1;              //找到设备
                }
                else  if (deviceTmp.getName().startsWith("JL") ) {
                    BluetoothHelper.stopLeScan(callbackblescan);
                    MainConnect.getInstance().setDevice(deviceTmp);
                    nStatusScan = 1;              //找到设备
                }
            }
        }
    };


    /**
     * Sets TIME_OUT in milliseconds, clamped to 5000..60000. 3000 becomes 5000, 90000 becomes
     * 60000 and 20000 is kept.
     */
    public void setTimeOutSecond(int timeout)
    {
        Log.e("test", "setTimeOutSecond() timeout=" + timeout);
        if (timeout > 60000)
        {
            TIME_OUT = 60000;
        }
        else if (timeout < 5000)
        {
            TIME_OUT = 5000;
        }
        else
        {
            TIME_OUT = timeout;
        }
    }
    //获取卡信息
    public ServiceStatus getCardInformation(CardInformation cardInformation) {
        // Reads the card in three steps, each a send followed by a spin on connectStatus: select
        // 1001, read file 0015, then read the balance. Any step fails the whole call with -1 on a
        // timeout, a false readCardFlag or a reply not ending in 9000. The exception text becomes
        // the ServiceStatus message.
        if (hasOpera) {
            ServiceStatus serviceStatus = new ServiceStatus();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setServiceInfo("已有业务正在进行中");
            return serviceStatus;
        }
        // Claimed here and released before every later return, so a second card call made in the
        // meantime is refused.
        hasOpera = true;
        Log.e("test", "JL接口getCardInformation()");
        ServiceStatus serviceStatus = new ServiceStatus();
        strCmd = "A001";
        try {
            isConnectFlow = 1;
            // Uses the same framing the other methods build: 01, then the command length in bytes
            // (07 for the 14 hex characters that follow), then the command.
            MainConnect.APDULIST = "010700A40000021001";
            MainConnect.getInstance().BleApduFlow(1, MainConnect.STEP_APDU_1);
        } catch (Exception e) {
            e.printStackTrace();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage("选1001异常:" + e.getMessage());
            hasOpera = false;
            return serviceStatus;
        }

        try {
            // connectStatus is reset after the flow has been started. The loop then spins until
            // another thread sets it, or until TIME_OUT milliseconds pass and the loop writes 3
            // itself.
            connectStatus = 0;
            // 0 for this select reply. The reads below set it to 1 and also give the expected
            // reply length in nCurrDataLen.
            MainConnect.nIsCheckLast = 0;
            startTime = System.currentTimeMillis();
            while (connectStatus == 0) {
                long endTime = System.currentTimeMillis();
                if ((endTime - startTime) > TIME_OUT) {
                    connectStatus = 3;
                }
            }
            Log.e("test", "while end  " + connectStatus);
            if (connectStatus != 1) {
                // NullPointerException only carries a message to the catch below, which turns it
                // into a -1 status.
                throw new NullPointerException("选1001目录超时");
            }
            if (readCardFlag == false) {
                throw new NullPointerException("请将卡片放好");
            }
            Log.e("test", "JL接口接收到数据：" + RecData);
            if (!RecData.endsWith("9000")) {
                throw new NullPointerException("选1001目录失败");
            }
        } catch (Exception e) {
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage(e.getMessage());
            hasOpera = false;
            return serviceStatus;
        }

        try {
            isConnectFlow = 1;
            MainConnect.APDULIST = "010500B095002B";
            MainConnect.getInstance().BleApduFlow(1, MainConnect.STEP_APDU_1);
        } catch (Exception e) {
            e.printStackTrace();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage("选0015异常:" + e.getMessage());
            hasOpera = false;
            return serviceStatus;
        }

        String file15;
        try {
            connectStatus = 0;
            // 46 bytes is one leading byte, 43 data bytes and the two-byte status. The slices
            // below read file15 up to character 86, which is those 43 bytes.
            MainConnect.nCurrDataLen = 46;
            MainConnect.nIsCheckLast = 1;
            startTime = System.currentTimeMillis();
            while (connectStatus == 0) {
                long endTime = System.currentTimeMillis();
                if ((endTime - startTime) > TIME_OUT) {
                    connectStatus = 3;
                }
            }
            if (connectStatus != 1) {
                throw new NullPointerException("选0015文件超时");
            }
            if (readCardFlag == false) {
                throw new NullPointerException("请将卡片放好");
            }
            Log.e("test", "JL接口接收到数据：" + RecData);
            if (!RecData.endsWith("9000")) {
                throw new NullPointerException("选0015文件失败");
            }
            // Drops the leading byte and the trailing status, leaving the file data as hex.
            file15 = RecData.substring(2, RecData.length() - 4);
            Log.e("test", "file0015=" + file15);
        } catch (Exception e) {
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage(e.getMessage());
            hasOpera = false;
            return serviceStatus;
        }

        try {
            isConnectFlow = 1;
            MainConnect.APDULIST = "0105805C000204";
            MainConnect.getInstance().BleApduFlow(1, MainConnect.STEP_APDU_1);
        } catch (Exception e) {
            e.printStackTrace();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage("读余额异常" + e.getMessage());
            hasOpera = false;
            return serviceStatus;
        }

        try {
            connectStatus = 0;
            // 7 bytes is one leading byte, a four-byte balance and the status.
            MainConnect.nCurrDataLen = 7;
            MainConnect.nIsCheckLast = 1;
            startTime = System.currentTimeMillis();
            while (connectStatus == 0) {
                long endTime = System.currentTimeMillis();
                if ((endTime - startTime) > TIME_OUT) {
                    connectStatus = 3;
                }
            }
            if (connectStatus != 1) {
                throw new NullPointerException("读余额超时");
            }
            if (readCardFlag == false) {
                throw new NullPointerException("请将卡片放好");
            }
            Log.e("test", "JL接口接收到数据：" + RecData);
            if (!RecData.endsWith("9000")) {
                throw new NullPointerException( "读余额失败");
            }
            String result = RecData.substring(2, RecData.length() - 4);
            Log.e("test", "balance=" + result);

            // Success is set before parsing. A slice that fails on a short file15 throws into the
            // catch below, which changes the code to -1.
            serviceStatus.setServiceCode(0);
            serviceStatus.setServiceInfo("获取卡片信息成功");

            String a;
            // Offsets count hex digits, two per byte. The provider is bytes 0..7, the card id
            // bytes 10..19, the vehicle number bytes 28..39 and the plate colour bytes 41..42.
            a = file15.substring(0,  16);
            cardInformation.setProvider(EncodingUtil.HexToAsciiStringSubXXByFlag(a, 0, 1));
            cardInformation.setCardType(file15.substring(16,  18));
            cardInformation.setCardVersion(file15.substring(18,  20));
            cardInformation.setCardid(file15.substring(20,  40));
            cardInformation.setSignedDate(file15.substring(40,  48));
            cardInformation.setExpireddate(file15.substring(48,  56));

            a = file15.substring(56,  80);
            cardInformation.setVehicleNumber(EncodingUtil.HexToAsciiStringSubXXByFlag(a, 0, 1));
            cardInformation.setUserType(file15.substring(80,  82));
            cardInformation.setPlateColor(file15.substring(82,  86));
            // Always 00. No part of file15 is read for it.
            cardInformation.setVehicleMode("00");

            int nBalance = 0;
            try {
                // Parses the balance hex, so 000003E8 gives 1000. A value too large for
                // Integer.parseInt is caught and leaves the balance at 0.
                nBalance = Integer.parseInt(result, 16);
                Log.e("test", "nBalance=" + nBalance);
            } catch (Exception xe) {
                xe.printStackTrace();
            }
            cardInformation.setBalance(nBalance);


        } catch (Exception e) {
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage(e.getMessage());
            hasOpera = false;
            return serviceStatus;
        }
        hasOpera = false;
        return serviceStatus;
    }

    //圈存
    public ServiceStatus loadCreditGetMac1(String cardi, int credit, String terminalNo, String pinCode, String procType, String keyIndex) {
        // Prepares a credit load in three steps: select 1001, verify pinCode, then send the
        // load-initialise command built from the arguments. On success, code 0 is returned, and
        // the message and the info both carry a query string with a_cid, a_pt, a_rnd, a_cbb, a_m1
        // and a_on taken from the card's reply.
        if (hasOpera) {
            ServiceStatus serviceStatus = new ServiceStatus();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setServiceInfo("已有业务正在进行中");
            return serviceStatus;
        }
        hasOpera = true;
        // The PIN is masked in the log.
        Log.e("test", "JL接口loadCreditGetMac1() cardi=" + cardi + ", credit=" + credit + ", terminalNo=" + terminalNo + ", pinCode=****" + ", procType=" + procType + ", keyIndex=" + keyIndex);
        ServiceStatus serviceStatus = new ServiceStatus();
        strCmd = "A001";
        try {
            isConnectFlow = 1;
            MainConnect.APDULIST = "010700A40000021001";
            MainConnect.getInstance().BleApduFlow(1, MainConnect.STEP_APDU_1);
        } catch (Exception e) {
            e.printStackTrace();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage("\ufffd?001异常:" + e.getMessage());
            hasOpera = false;
            return serviceStatus;
        }

        try {
            connectStatus = 0;
            MainConnect.nIsCheckLast = 0;
            startTime = System.currentTimeMillis();
            while (connectStatus == 0) {
                long endTime = System.currentTimeMillis();
                if ((endTime - startTime) > TIME_OUT) {
                    connectStatus = 3;
                }
            }
            Log.e("test", "while end  " + connectStatus);
            if (connectStatus != 1) {
                throw new NullPointerException("选1001目录超时");
            }
            if (readCardFlag == false) {
                throw new NullPointerException("请将卡片放好");
            }
            Log.e("test", "JL接口接收到数据：" + RecData);
            if (!RecData.endsWith("9000")) {
                throw new NullPointerException("选1001目录失败");
            }
        } catch (Exception e) {
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage(e.getMessage());
            hasOpera = false;
            return serviceStatus;
        }

        try {
            isConnectFlow = 1;
            String cmd = "00200000";
            // The inner length is in bytes, so a 6-digit pinCode such as 123456 gives 3. With the
            // two-character length field, cmd is then 16 hex characters, and the outer length
            // passed is 8.
            cmd   += EncodingUtil.desToHex(pinCode.length() / 2, 2);
            cmd    = cmd + pinCode;
            String buffer = "01";
            buffer += EncodingUtil.desToHex(cmd.length() / 2, 2);
            buffer = buffer + cmd;
            MainConnect.APDULIST = buffer;
            MainConnect.getInstance().BleApduFlow(1, MainConnect.STEP_APDU_1);
        } catch (Exception e) {
            e.printStackTrace();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage("验证PIN异常:" + e.getMessage());
            hasOpera = false;
            return serviceStatus;
        }

        try {
            connectStatus = 0;
            startTime = System.currentTimeMillis();
            while (connectStatus == 0) {
                long endTime = System.currentTimeMillis();
                if ((endTime - startTime) > TIME_OUT) {
                    connectStatus = 3;
                }
            }
            Log.e("test", "while end  " + connectStatus);
            if (connectStatus != 1) {
                throw new NullPointerException("验证PIN连接超时");
            }
            if (readCardFlag == false) {
                throw new NullPointerException("请将卡片放好");
            }
            Log.e("test", "JL接口接收到数据：" + RecData);
            if (!RecData.endsWith("9000")) {
                throw new NullPointerException("验证PIN失败");
            }
        } catch (Exception e) {
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage(e.getMessage());
            hasOpera = false;
            return serviceStatus;
        }

        try {

            Log.e("test", "JL接口圈存初始化");

            isConnectFlow = 1;
            // The parts are taken as given, so the outer length follows whatever lengths procType,
            // keyIndex and terminalNo have. With two-character procType and keyIndex and a
            // 12-character terminalNo, cmd is 32 characters and the length passed is 16.
            String cmd = "805000";

            cmd  += procType  ;

            cmd  += "0B" ;

            cmd  += keyIndex ;

            // credit is encoded as an eight-character hex field.
            cmd  += EncodingUtil.desToHex(credit, 8);

            cmd  += terminalNo;

            String buffer = "01";
            buffer += EncodingUtil.desToHex(cmd.length() / 2, 2);
            buffer = buffer + cmd;
            MainConnect.APDULIST = buffer;

            MainConnect.getInstance().BleApduFlow(1, MainConnect.STEP_APDU_1);
        } catch (Exception e) {
            e.printStackTrace();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage("圈存初始化异常" + e.getMessage());
            hasOpera = false;
            return serviceStatus;
        }

        try {

            MainConnect.nIsCheckLast = 1;
            // 19 bytes is one leading byte, 16 data bytes and the status. result is read up to
            // character 32, which is those 16 bytes.
            MainConnect.nCurrDataLen = 19;
            connectStatus = 0;
            startTime = System.currentTimeMillis();
            while (connectStatus == 0) {
                long endTime = System.currentTimeMillis();
                if ((endTime - startTime) > TIME_OUT) {
                    connectStatus = 3;
                }
            }
            Log.e("test", "while end  " + connectStatus);
            if (connectStatus != 1) {
                throw new NullPointerException("圈存初始化连接超时");
            }
            if (readCardFlag == false) {
                throw new NullPointerException("请将卡片放好");
            }
            Log.e("test", "JL接口接收到数据：" + RecData);
            if (!RecData.endsWith("9000")) {
                throw new NullPointerException("圈存初始化失败！");
            }
            String result = RecData.substring(2, RecData.length() - 4);
            Log.e("test", "result=" + result);

            // Reply layout in hex characters: 0..8 balance, 8..12 online serial, 16..24 random,
            // 24..32 MAC1. Characters 12..16 are not used.
            StringBuffer buffer1 = new StringBuffer();

            serviceStatus.setServiceCode(0);
            serviceStatus.setServiceInfo("圈存初始化成功");
            // cardi loses its first four characters. A value shorter than four characters throws
            // into the catch below.
            buffer1.append("a_cid="+cardi.substring(4));//6nCard
            buffer1.append("&a_pt="+credit);
            buffer1.append("&a_rnd="+result.substring(16, 24));//8nRandom（随机数）

            int nCbb = 0;
            try {
                // The balance field parses as hex, so 000003E8 gives a_cbb=1000. A parse failure
                // leaves 0.
                nCbb = Integer.parseInt(result.substring(0, 8), 16);
            } catch (Exception xe) {
                xe.printStackTrace();
            }
            buffer1.append("&a_cbb="+nCbb);
            String result1 = result.substring(24, 32);
            buffer1.append("&a_m1="+result1);//8n(MAC1)
            String result2 = result.substring(8, 12);
            buffer1.append("&a_on="+result2);//4n(online serial num)


            //a_chl未使用

            serviceStatus.setMessage(buffer1.toString());
            serviceStatus.setServiceInfo(buffer1.toString());

        } catch (Exception e) {
            // This last catch does not return; it falls through to the shared release of hasOpera
            // below.
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage(e.getMessage());

        }
        hasOpera = false;

        return serviceStatus;


    }

    /**
     * Completes the load by sending 805200000B followed by date_mac2 as given. On success the
     * service info holds the first four bytes, eight hex characters, of the reply data.
     */
    public ServiceStatus loadCreditWriteCard(String date_mac2) {
        if (hasOpera) {
            ServiceStatus serviceStatus = new ServiceStatus();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setServiceInfo("已有业务正在进行中");
            return serviceStatus;
        }
        hasOpera = true;
        Log.e("test", "JL接口loadCreditWriteCard() date_mac2=" + date_mac2);
        ServiceStatus serviceStatus = new ServiceStatus();
        strCmd = "A001";


        try {
            isConnectFlow = 1;
            String cmd = "805200000B";
            cmd += date_mac2;
            String buffer = "01";
            // Length in bytes of the whole command. With a 30-character date_mac2, cmd is 40
            // characters and the length passed is 20.
            buffer += EncodingUtil.desToHex(cmd.length() / 2, 2);
            buffer = buffer + cmd;
            MainConnect.APDULIST = buffer;

            MainConnect.getInstance().BleApduFlow(1, MainConnect.STEP_APDU_1);
        } catch (Exception e) {
            e.printStackTrace();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage("写卡异常:" + e.getMessage());
            hasOpera = false;
            return serviceStatus;
        }

        try {

            MainConnect.nIsCheckLast = 1;
            // 7 bytes is one leading byte, four data bytes and the status, which matches the eight
            // characters put into the service info.
            MainConnect.nCurrDataLen = 7;
            connectStatus = 0;
            startTime = System.currentTimeMillis();
            while (connectStatus == 0) {
                long endTime = System.currentTimeMillis();
                if ((endTime - startTime) > TIME_OUT) {
                    connectStatus = 3;
                }
            }
            Log.e("test", "while end  " + connectStatus);
            if (connectStatus != 1) {
                throw new NullPointerException("写卡连接超时");
            }
            if (readCardFlag == false) {
                throw new NullPointerException("请将卡片放好");
            }
            Log.e("test", "JL接口接收到数据：" + RecData);
            if (!RecData.endsWith("9000")) {
                throw new NullPointerException("写卡失败");
            }
            String result = RecData.substring(2, RecData.length() - 4);
            Log.e("test", "result=" + result);
            serviceStatus.setServiceCode(0);
            // Keeps only the first eight characters of the reply data. A shorter reply throws into
            // the catch below.
            serviceStatus.setServiceInfo(result.substring(0, 8));


        } catch (Exception e) {
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage(e.getMessage());

        }
        hasOpera = false;
        return serviceStatus;

    }

    //读取交易记录
    public ServiceStatus readCardTransactionRecord(String pinCode, int maxNumber, List<CardTransactionRecord> cardTransactionRecordList) {
        // Selects 1001 and verifies pinCode, then reads records 1, 2, … of one file with 00B2,
        // appending them to the caller's list in read order. Reading stops at 50 records, at
        // maxNumber, at a 6A83 reply, or when the record index reaches the online serial of record
        // 1.
        if (hasOpera) {
            ServiceStatus serviceStatus = new ServiceStatus();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setServiceInfo("已有业务正在进行中");
            return serviceStatus;
        }
        hasOpera = true;
        Log.e("test", "JL接口readCardTransactionRecord() pinCode=****" + ", maxNumber=" + maxNumber);
        ServiceStatus serviceStatus = new ServiceStatus();
        strCmd = "A001";
        try {
            isConnectFlow = 1;
            MainConnect.APDULIST = "010700A40000021001";
            MainConnect.getInstance().BleApduFlow(1, MainConnect.STEP_APDU_1);
        } catch (Exception e) {
            e.printStackTrace();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage("选1001异常:" + e.getMessage());
            hasOpera = false;
            return serviceStatus;
        }

        try {
            connectStatus = 0;
            MainConnect.nIsCheckLast = 0;
            startTime = System.currentTimeMillis();
            while (connectStatus == 0) {
                long endTime = System.currentTimeMillis();
                if ((endTime - startTime) > TIME_OUT) {
                    connectStatus = 3;
                }
            }
            Log.e("test", "while end  " + connectStatus);
            if (connectStatus != 1) {
                throw new NullPointerException("\ufffd?001目录超时");
            }
            if (readCardFlag == false) {
                throw new NullPointerException("请将卡片放好");
            }
            Log.e("test", "JL接口接收到数据：" + RecData);
            if (!RecData.endsWith("9000")) {
                throw new NullPointerException("\ufffd?001目录失败");
            }
        } catch (Exception e) {
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage(e.getMessage());
            hasOpera = false;
            return serviceStatus;
        }

        try {
            isConnectFlow = 1;
            String cmd = "00200000";
            cmd   = cmd + EncodingUtil.desToHex(pinCode.length() / 2, 2);
            cmd   = cmd + pinCode;
            String buffer = "01";
            buffer += EncodingUtil.desToHex(cmd.length() / 2, 2);
            buffer = buffer + cmd;
            MainConnect.APDULIST = buffer;

            MainConnect.getInstance().BleApduFlow(1, MainConnect.STEP_APDU_1);
        } catch (Exception e) {
            e.printStackTrace();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage("验证PIN异常:" + e.getMessage());
            hasOpera = false;
            return serviceStatus;
        }

        try {
            connectStatus = 0;
            MainConnect.nIsCheckLast = 1;
            startTime = System.currentTimeMillis();
            while (connectStatus == 0) {
                long endTime = System.currentTimeMillis();
                if ((endTime - startTime) > TIME_OUT) {
                    connectStatus = 3;
                }
            }
            Log.e("test", "while end  " + connectStatus);
            if (connectStatus != 1) {
                throw new NullPointerException("验证PIN连接超时");
            }
            if (readCardFlag == false) {
                throw new NullPointerException("请将卡片放好");
            }
            Log.e("test", "JL接口接收到数据：" + RecData);
            if (!RecData.endsWith("9000")) {
                throw new NullPointerException("验证PIN失败");
            }
        } catch (Exception e) {
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage(e.getMessage());
            hasOpera = false;
            return serviceStatus;
        }

        try {
            int num = 0;    //第一条记录的联机交易序号
            int tempNum;
            boolean noRecord = false;
            // Caps the count at 50. maxNumber 80 reads at most 50 records, and 0 or a negative
            // value reads none and still reports success.
            if (maxNumber > 50) {
                tempNum = 50;
            } else {
                tempNum = maxNumber;
            }
            // Record numbers start at 1, not 0.
            for (int i = 1; i <= tempNum; i++) {
                try {
                    isConnectFlow = 1;

                    String file_no = "C417";
                    String cmd = "00B2";
                    // The record index goes into the parameter byte, so index 3 yields 00B203
                    // followed by C417.
                    cmd  =cmd + EncodingUtil.desToHex(i, 2)  ;
                    cmd    = cmd + file_no;
                    String buffer = "01";
                    buffer += EncodingUtil.desToHex(cmd.length() / 2, 2);
                    buffer = buffer + cmd;
                    MainConnect.APDULIST = buffer;

                    MainConnect.getInstance().BleApduFlow(1, MainConnect.STEP_APDU_1);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new NullPointerException("读交易文件异常" + e.getMessage());
                }
                connectStatus = 0;
                MainConnect.nIsCheckLast = 1;
                startTime = System.currentTimeMillis();
                // Each record has its own TIME_OUT window, so a card that answers slowly can take
                // up to 50 windows in total. The first timeout fails the whole call.
                while (connectStatus == 0) {
                    long endTime = System.currentTimeMillis();
                    if ((endTime - startTime) > TIME_OUT) {
                        connectStatus = 3;
                    }
                }
                Log.e("test", "while end  " + connectStatus);
                if (connectStatus != 1) {
                    throw new NullPointerException("读交易文件连接超时");
                }
                if (readCardFlag == false) {
                    throw new NullPointerException("请将卡片放好");
                }
                Log.e("test", "JL接口接收到数据：" + RecData);
                // 6A83 at any index ends the loop and sets code 1 with 没有交易记录, even when earlier
                // records were already added.
                if (RecData.endsWith("6A83")) {
                    noRecord = true;
                    break;
                } else if (!RecData.endsWith("9000")) {
                    throw new NullPointerException("读交易文件失败！");
                }
                // Strips the leading byte and the 9000 status before slicing.
                String file18 = RecData.substring(2, RecData.length() - 4);
                Log.e("test", "file0018=" + file18);

                CardTransactionRecord record = new CardTransactionRecord();
                record.setOnlineSn(file18.substring(0, 4));
                String a;
                // Only the first record sets num, and an online serial of 0003 stops the loop
                // after record 3. This parse is not guarded, so a non-hex serial fails the whole
                // call with -1.
                if (i == 1) {
                    a = file18.substring(0, 4);
                    num = Integer.parseInt(a, 16);
                }

                // Layout in hex characters: 0..4 online serial, 4..10 overdraw limit, 10..18
                // amount, 18..20 type, 20..32 terminal, 32..40 date, 40..46 time. The two numeric
                // fields are stored as decimal strings, so 000064 becomes 100.
                a = file18.substring(4, 10);
                int nlimit = 0;
                try {
                    nlimit = Integer.parseInt(a, 16);
                } catch (Exception xe) {
                    xe.printStackTrace();
                }
                record.setOverdrawLimit(nlimit+"");
                a = file18.substring(10,  18);
                int transamt = 0;
                try {
                    transamt = Integer.parseInt(a, 16);
                } catch (Exception xe) {
                    xe.printStackTrace();
                }
                record.setTransAmount(transamt+"");
                record.setTransType(file18.substring(18,  20));
                record.setTerminalNo(file18.substring(20,  32));
                record.setTransDate(file18.substring(32,  40));
                record.setTransTime(file18.substring(40,  46));

                // Records are appended to the caller's list, which is not cleared first.
                cardTransactionRecordList.add(record);

                //已读记录数达到联机交易序号，后面没有更多记录
                if (i == num) {
                    break;
                }
            }

            serviceStatus.setServiceCode(0);
            serviceStatus.setServiceInfo("读卡交易信息成功");
            // Overrides the success code set just above when the loop ended on 6A83.
            if (noRecord) {
                serviceStatus.setServiceCode(1);
                serviceStatus.setMessage("没有交易记录");
            }


        } catch (Exception e) {
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage(e.getMessage());

        }
        hasOpera = false;
        return serviceStatus;


    }

    //读取消费记录
    public ServiceStatus readCardConsumeRecord(int maxNumber, List<CardConsumeRecord> cardConsumeRecordList) {
        // Selects 1001 and reads record 1 of one file. A 6A83 reply gives code 1 with 没有消费记录 and
        // adds nothing; otherwise one CardConsumeRecord is added. No PIN is verified here.
        if (hasOpera) {
            ServiceStatus serviceStatus = new ServiceStatus();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setServiceInfo("已有业务正在进行中");
            return serviceStatus;
        }
        hasOpera = true;
        Log.e("test", "JL接口readCardOwnerRecord() maxNumber=" + maxNumber);
        ServiceStatus serviceStatus = new ServiceStatus();
        strCmd = "A001";

        try {
            isConnectFlow = 1;
            MainConnect.APDULIST = "010700A40000021001";
            MainConnect.getInstance().BleApduFlow(1, MainConnect.STEP_APDU_1);
        } catch (Exception e) {
            e.printStackTrace();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage("选1001异常:" + e.getMessage());
            hasOpera = false;
            return serviceStatus;
        }

        try {
            connectStatus = 0;
            MainConnect.nIsCheckLast = 0;
            startTime = System.currentTimeMillis();
            while (connectStatus == 0) {
                long endTime = System.currentTimeMillis();
                if ((endTime - startTime) > TIME_OUT) {
                    connectStatus = 3;
                }
            }
            Log.e("test", "while end  " + connectStatus);
            if (connectStatus != 1) {
                throw new NullPointerException("选1001目录超时");
            }
            if (readCardFlag == false) {
                throw new NullPointerException("请将卡片放好");
            }
            Log.e("test", "JL接口接收到数据：" + RecData);
            if (!RecData.endsWith("9000")) {
                throw new NullPointerException("选1001目录失败");
            }
        } catch (Exception e) {
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage(e.getMessage());
            hasOpera = false;
            return serviceStatus;
        }

        try {
            int num = 0;
            // The loop runs once, because i starts and ends at 1, and the check after the record
            // is added breaks anyway.
            for (int i = 1; i <= 1; i++) {
                try {
                    isConnectFlow = 1;

                    String file_no = "CC2B";
                    String cmd = "00B2";
                    cmd  =cmd + EncodingUtil.desToHex(i, 2);
                    cmd    = cmd + file_no;
                    String buffer = "01";
                    buffer += EncodingUtil.desToHex(cmd.length() / 2, 2);
                    buffer = buffer + cmd;
                    MainConnect.APDULIST = buffer;

                    MainConnect.getInstance().BleApduFlow(1, MainConnect.STEP_APDU_1);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new NullPointerException("读消费文件异常" + e.getMessage());
                }
                connectStatus = 0;
                num = 0;
                MainConnect.nIsCheckLast = 1;
                startTime = System.currentTimeMillis();
                while (connectStatus == 0) {
                    long endTime = System.currentTimeMillis();
                    if ((endTime - startTime) > TIME_OUT) {
                        connectStatus = 3;
                    }
                }
                Log.e("test", "while end  " + connectStatus);
                if (connectStatus != 1) {
                    throw new NullPointerException("读消费文件连接超时");
                }
                if (readCardFlag == false) {
                    throw new NullPointerException("请将卡片放好");
                }
                Log.e("test", "JL接口接收到数据：" + RecData);
                // num doubles as the no-record marker and is set to 1 only by a 6A83 reply.
                if (RecData.endsWith("6A83")) {
                    num = 1;
                    break;
                } else if (!RecData.endsWith("9000")) {
                    throw new NullPointerException("读消费文件失败！");
                }
                // Drops the leading byte and status. The slices below reach character 86, so 43
                // data bytes are needed.
                String file19 = RecData.substring(2, RecData.length() - 4);
                Log.e("test", "file0019=" + file19);

                CardConsumeRecord record = new CardConsumeRecord();
                String a1;
                // Layout in hex characters: single bytes at 0, 2, 4, 14, 24, 26 and 52; two-byte
                // ids at 6 and 10; time 16..24; reserve 28..46; staff number 46..52; vehicle
                // number 54..78, decoded to text; reserve 78..86. Every field except the vehicle
                // number is kept as hex.
                a1 = file19.substring(0,  2);
                record.setApplicationId(a1);
                a1 = file19.substring(2, 4);
                record.setRecordLength(a1);
                a1 = file19.substring(4, 6);
                record.setApplicationLockFlag(a1);
                a1 = file19.substring(6, 10);
                record.setTollRoadNetworkId(a1);
                a1 = file19.substring(10, 14);
                record.setTollStationId(a1);
                a1 = file19.substring(14, 16);
                record.setTollLaneId(a1);
                a1 = file19.substring(16, 24);
                record.setTimeUnix(a1);
                a1 =file19.substring(24, 26);
                record.setVehicleModel(a1);
                a1 = file19.substring(26, 28);
                record.setPassStatus(a1);
                a1 = file19.substring(28, 46);
                record.setReserve1(a1);
                a1 = file19.substring(46 , 52);
                record.setStaffNo(a1);
                a1 = file19.substring(52, 54);
                record.setMtcSequenceNo(a1);

                a1 = file19.substring(54,  78);
                record.setVehicleNumber(  EncodingUtil.HexToAsciiStringSubXXByFlag(a1,0,1));
                a1 = file19.substring(78,  86);
                record.setReserve2(a1);

                cardConsumeRecordList.add(record);
                if (i == 1) {
                    break;
                }
            }

            serviceStatus.setServiceCode(0);
            serviceStatus.setServiceInfo("读持卡人信息成功");
            // Turns an empty read into code 1 instead of the 0 set just above.
            if (num == 1) {
                serviceStatus.setServiceCode(1);
                serviceStatus.setMessage("没有消费记录");
            }


        } catch (Exception e) {
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage(e.getMessage());

        }
        hasOpera = false;
        return serviceStatus;
    }

    //读取持卡人信息
    public ServiceStatus readCardOwnerRecord(String pinCode, CardOwner cardOwner) {
        // Selects 3F00, then reads file 0016. pinCode is not sent anywhere and only appears,
        // masked, in the log.
        if (hasOpera) {
            ServiceStatus serviceStatus = new ServiceStatus();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setServiceInfo("已有业务正在进行中");
            return serviceStatus;
        }
        hasOpera = true;
        Log.e("test", "JL接口readCardOwnerRecord() pinCode=****");
        ServiceStatus serviceStatus = new ServiceStatus();
        strCmd = "A001";

        try {

            isConnectFlow = 1;
            // Uses the same 01-plus-length framing as the 1001 select, with a different file id.
            MainConnect.APDULIST = "010700A40000023F00";
            MainConnect.getInstance().BleApduFlow(1, MainConnect.STEP_APDU_1);
        } catch (Exception e) {
            e.printStackTrace();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage("选3F00文件异常:" + e.getMessage());
            hasOpera = false;
            return serviceStatus;
        }

        try {
            connectStatus = 0;
            // Set to 1 here, whereas the 1001 selects in the other methods use 0.
            MainConnect.nIsCheckLast = 1;
            startTime = System.currentTimeMillis();
            while (connectStatus == 0) {
                long endTime = System.currentTimeMillis();
                if ((endTime - startTime) > TIME_OUT) {
                    connectStatus = 3;
                }
            }
            Log.e("test", "while end  " + connectStatus);
            if (connectStatus != 1) {
                throw new NullPointerException("选3F00文件连接超时");
            }
            if (readCardFlag == false) {
                throw new NullPointerException("请将卡片放好");
            }
            Log.e("test", "JL接口接收到数据：" + RecData);
            if (!RecData.endsWith("9000")) {
                throw new NullPointerException("选3F00文件失败");
            }
        } catch (Exception e) {
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage(e.getMessage());
            hasOpera = false;
            return serviceStatus;
        }

        try {
            isConnectFlow = 1;
            MainConnect.APDULIST = "010500B0960037";
            MainConnect.getInstance().BleApduFlow(1, MainConnect.STEP_APDU_1);
        } catch (Exception e) {
            e.printStackTrace();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage("选0016文件异常:" + e.getMessage());
            hasOpera = false;
            return serviceStatus;
        }

        try {
            connectStatus = 0;
            MainConnect.nIsCheckLast = 1;
            startTime = System.currentTimeMillis();
            while (connectStatus == 0) {
                long endTime = System.currentTimeMillis();
                if ((endTime - startTime) > TIME_OUT) {
                    connectStatus = 3;
                }
            }
            Log.e("test", "while end  " + connectStatus);
            if (connectStatus != 1) {
                throw new NullPointerException("选0016文件连接超时");
            }
            if (readCardFlag == false) {
                throw new NullPointerException("请将卡片放好");
            }
            Log.e("test", "JL接口接收到数据：" + RecData);
            if (!RecData.endsWith("9000")) {
                throw new NullPointerException("选0016文件失败");
            }
            // The slices reach character 110, so the file must supply 55 data bytes. A shorter
            // file throws into the catch below.
            String file16 = RecData.substring(2, RecData.length() - 4);
            Log.e("test", "file0016=" + file16);

            serviceStatus.setServiceCode(0);
            serviceStatus.setServiceInfo("读持卡人信息成功");
            // ownerId and staffId are single hex bytes. The name and the licence number are
            // decoded from hex to text.
            cardOwner.setOwnerId(file16.substring(0,  2));
            cardOwner.setStaffId(file16.substring(2,  4));
            cardOwner.setOwnerName(EncodingUtil.HexToAsciiStringSubXXByFlag(file16.substring(4,  44), 0, 1));//20an 卡人姓名
            cardOwner.setOwnerLicenseNumber(EncodingUtil.HexToAsciiStringSubXXByFlag(file16.substring(44,  108), 0, 1));//32an 驾驶证号码
            cardOwner.setOwnerLicenseType(file16.substring(108,  110));//1an 驾驶证类别


        } catch (Exception e) {
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage(e.getMessage());

        }

        hasOpera = false;
        return serviceStatus;

    }

    /**
     * Bonding stores the address of the device currently held by MainConnect. Unbinding stores "",
     * which getBondDevice treats as unbonded.
     */
    public ServiceStatus setBondDevice(boolean bond) {
        ServiceStatus serviceStatus = new ServiceStatus();
        if (bond) {

            // Needs a device held by MainConnect, set by a connect or a scan. Without one the bond
            // fails with -1.
            if (MainConnect.getInstance().getDevice() != null) {
                String deviceAddress = MainConnect.getInstance().getDevice().getAddress();
                // Uses mContext, so initializeObu must have set it. After EquipmentPowerDown it is
                // null.
                SharedUtil.saveAddress(mContext, deviceAddress);
                serviceStatus.setServiceCode(0);
                serviceStatus.setServiceInfo("已绑定 [ " + deviceAddress + " ]");
                Log.e("", "Device bonded. [ " + deviceAddress + " ]");
            } else {
                serviceStatus.setServiceCode(-1);
                serviceStatus.setServiceInfo("绑定失败，设备为");
                Log.e("", "Connection is not initialized.");
            }
        } else {
            SharedUtil.saveAddress(mContext, "");
            serviceStatus.setServiceCode(0);
            serviceStatus.setServiceInfo("已取消绑定");
            Log.e("", "Clear bond device.");
        }
        return serviceStatus;
    }

    /**
     * 是否已绑定设备
     *
     * @return 已保存绑定设备的蓝牙地址时为 true
     */
    public boolean getBondDevice() {
        String addr = SharedUtil.getSaveAddress(mContext);

        return (addr != null) && (!(addr.isEmpty()));
    }

    /**
     * reqData is a count byte, then per command a length byte and that many bytes. The walk must
     * end exactly at reqDataLen. Example: 02 02 AABB 01 CC moves i 1 → 4 → 6, matching reqDataLen
     * 6. Bytes are read unsigned, so a length of 0x80 or more counts as 128 to 255.
     */
    public ServiceStatus transCommand(boolean insertCard, byte cmdType, byte[] reqData, int reqDataLen, byte[] resData) {
        if (hasOpera) {
            ServiceStatus serviceStatus = new ServiceStatus();
            serviceStatus.setServiceCode(-1);
            serviceStatus.setServiceInfo("已有业务正在进行中");
            return serviceStatus;
        }
        hasOpera = true;
        Log.e("test", "JL接口transCommand()");
        Log.e("test", "JL接口cmd:" + cmdType + "reqData:" + EncodingUtil.BytesToString(reqData, 0, reqDataLen));
        ServiceStatus serviceStatus = new ServiceStatus();

        // cmdType 0x02 picks A002 and any other value A001. The choice applies to every command in
        // reqData.
        if (cmdType == 0x02) {
            strCmd = "A002";
        } else {
            strCmd = "A001";
        }

        int i;
        int nCmdNum, nCmdCount;
        boolean bResult = true;

        // The count byte is also echoed as the first entry of the result, so the response text
        // starts with the command count.
        nCmdNum = reqData[0] & 0xFF;
        StringBuilder resultBuf = new StringBuilder();
        resultBuf.append(EncodingUtil.ByteToString(nCmdNum));
        nCmdCount = 0;
        i = 1;
        List<String> cmdList = new ArrayList<String>();
        //reqData：指令条数 + 各条指令（长度 + 内容）
        while (nCmdCount < nCmdNum && i < reqDataLen) {

            int nLen = reqData[i] & 0xFF;
            // A length that runs past reqDataLen stops the walk. With count 2, bytes 02 AABB 05 CC
            // and reqDataLen 6, i moves to 4; then 4+5+1 exceeds 6, so i stays at 4 and the check
            // below rejects the input.
            if (i + nLen + 1 > reqDataLen) {
                break;
            }
            // Each command is kept as hex text for framing in the send loop.
            cmdList.add(EncodingUtil.BytesToString(reqData, i + 1, nLen));
            i = i + nLen + 1;
            nCmdCount = nCmdCount + 1;
        }
        // A bad layout releases the busy flag and throws instead of returning a status, so callers
        // have to catch it.
        if (i != reqDataLen || nCmdCount != nCmdNum) {
            hasOpera = false;
            throw new NullPointerException("输入长度与指令内容不合法:");
        }
        nCmdCount = 0;
        while (nCmdCount < nCmdNum) {
            Log.e("test", "JL接口解析指令nCmdCount:" + nCmdCount + "nCmdNum:" + nCmdNum + "cmd:" + cmdList.get(nCmdCount));
            try {
                try {
                    isConnectFlow = 1;
                    String rom = "01";
                    String buffer =  cmdList.get(nCmdCount);
                    // Each command is framed as 01, its byte length, then the command, so AABB
                    // becomes 0102AABB.
                    rom += EncodingUtil.desToHex(buffer.length() / 2, 2);

                    rom = rom + buffer;
                    MainConnect.APDULIST = rom;

                    MainConnect.getInstance().BleApduFlow(1, MainConnect.STEP_APDU_1);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new NullPointerException(  "异常:" + e.getMessage());

                }
                connectStatus = 0;
                MainConnect.nIsCheckLast = 1;
                startTime = System.currentTimeMillis();
                // Each command in reqData gets its own TIME_OUT window.
                while (connectStatus == 0) {
                    long endTime = System.currentTimeMillis();
                    if ((endTime - startTime) > TIME_OUT) {
                        connectStatus = 3;
                    }
                }
                Log.e("test", "while end  " + connectStatus);
                if (connectStatus != 1 ) {
                    throw new NullPointerException("操作超时");
                }
                if (readCardFlag == false) {
                    throw new NullPointerException("操作失败");
                }
                // Each raw reply is appended in order after the count, with no 9000 check.
                resultBuf.append(RecData);
            } catch (Exception e) {
                // A failed command appends 00 and stops the loop. The later commands are not sent.
                resultBuf.append("00");
                serviceStatus.setServiceCode(-1);
                serviceStatus.setMessage(e.getMessage());
                bResult = false;
                break;
            }

            nCmdCount++;
        }
        // resData is written only when every command got a reply. After a failure it is left as
        // the caller passed it.
        if (bResult == true) {
            Log.e("test", "JL接口执行结果:" + resultBuf.toString());
            EncodingUtil.StringToBytes(resultBuf.toString(), resData);
            serviceStatus.setServiceCode(0);
            serviceStatus.setServiceInfo("成功");
        }
        hasOpera = false;
        return serviceStatus;

    }
    //握手
    public ServiceStatus doShakeHands(byte nMode) {
        // Only mode 0 does anything; any other mode returns -1. While another operation holds the
        // busy flag, it reports success without contacting the device. It never sets the flag
        // itself.
        Log.e("test", "JL接口doShakeHands() mode=" + nMode);
        ServiceStatus serviceStatus = new ServiceStatus();
        if (nMode == 0) {

            if(hasOpera){
                serviceStatus.setServiceCode(0);
                serviceStatus.setMessage("握手成功");
                return serviceStatus;

            }else{
                try {
                    try {
                        // Clears the current packet before the handshake, payload FF with code
                        // 0000, is sent as flow 2.
                        MainConnect.currentPack = null;
                        isConnectFlow = 2;
                        strCmd = "0000";
                        strApdu = "FF";
                        MainConnect.getInstance().BleCmdFlow(1, MainConnect.STEP_CMD_1);
                        // Raised after the flow starts and dropped once the wait ends, whatever
                        // its outcome.
                        MainConnect.nIsShakehand = 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new NullPointerException( "握手异常:" + e.getMessage());
                    }

                    connectStatus = 0;
                    startTime = System.currentTimeMillis();  //握手开始时间
                    while (connectStatus == 0) {
                        long endTime = System.currentTimeMillis();
                        if ((endTime - startTime) > TIME_OUT) { //超时
                            connectStatus = 3;
                        }
                    }
                    MainConnect.nIsShakehand = 0;

                    Log.e("test", "while end  " + connectStatus);
                    // Only connectStatus is checked. readCardFlag and RecData are not looked at
                    // for a handshake.
                    if (connectStatus != 1) {
                        throw new NullPointerException( "操作3失败");
                    }

                } catch (Exception e) {
                    serviceStatus.setServiceCode(-1);
                    serviceStatus.setMessage(e.getMessage());
                    return serviceStatus;
                }
                serviceStatus.setServiceCode(0);
                serviceStatus.setMessage("握手成功");

            }
        } else {
            serviceStatus.setServiceCode(-1);
            serviceStatus.setMessage("握手失败");
        }
        return serviceStatus;
    }




    /**
     * Returns 00 when MainConnect reports a usable connection, 01 otherwise, or a busy message
     * while an operation is running.
     */
    public String checkConnectSataus() {

        String retString = "";
        Log.e("test", "JL接口checkConnectSataus()");
        if (hasOpera) {
            retString = "已有业务进行中";
            return retString;
        }
        if (MainConnect.getInstance().canUse) {
            retString = "00";//连接到设备
        } else {
            retString = "01";//未连接到设备
        }
        return retString;
    }


    /**
     * Starts connect-flow step 9 and waits for connectStatus. It returns 00 when the reply came
     * with readCardFlag set. Otherwise the second reply byte decides: 01 or 02 are returned as
     * they are and anything else gives 执行失败. A timeout gives 操作超时. The busy flag is checked but
     * not set.
     */
    public String cardReset() {


        Log.e("test", "JL接口cardReset()");
        String retString = "00";
        if (hasOpera) {
            retString = "已有业务进行中";
            return retString;
        }
        try {
            // A failure to start the flow is only logged. The wait below then runs until its
            // timeout unless something else changes connectStatus.
            MainConnect.getInstance().BleConnectFlow(1, 9);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            connectStatus = 0;
            MainConnect.nIsCheckLast = 1;
            startTime = System.currentTimeMillis();
            while (connectStatus == 0) {
                long endTime = System.currentTimeMillis();
                if ((endTime - startTime) > TIME_OUT) {
                    connectStatus = 3;
                }
            }
            Log.e("test", "while end  " + connectStatus);
            if (connectStatus == 1) {
                if (readCardFlag == true) {
                    retString = "00";
                    Log.e("test", "JL接口接收到的数据" + RecData);
                } else {
                    // Characters 2..4 are the byte after the leading one, so RecData AB02 gives
                    // 02.
                    String data1 = RecData.substring(2,4);
                    if("01".equals(data1)){
                        retString = "01";
                    }else if( "02".equals(data1)){
                        retString = "02";
                    }else{
                        retString = "执行失败";
                    }
                }
            } else if (connectStatus == 2) {
                // Status 2 uses the same 01/02 mapping as a reply without readCardFlag.
                String data1 = RecData.substring(2,4);
                if("01".equals(data1)){
                    retString = "01";
                }else if( "02".equals(data1)){
                    retString = "02";
                }else{
                    retString = "执行失败";
                }

            } else {


                throw new NullPointerException( "操作超时");

            }
        } catch (Exception e) {
            e.printStackTrace();
            retString = "操作超时";

        }


        hasOpera = false;

        return retString;
    }

    /**
     * Sends cmdApdu and returns the reply as text. It must be non-empty and of even length. Any
     * exception, including a timeout or a reply too short to slice, gives 执行失败: with no detail.
     */
    public String cardCommand(String cmdApdu) {

        String retString = "";
        if (hasOpera) {
            retString = "已有业务进行中";
            return retString;
        }
        // Empty and odd-length commands are rejected before any shared state is touched.
        if (cmdApdu.isEmpty()) {
            retString = "指令内容为空";
            return retString;
        }
        if (cmdApdu.length() % 2 != 0) {
            retString = "指令长度不正确";
            return retString;
        }

        strCmd = "A001";

        try {
            isConnectFlow = 1;
            // Set as the whole APDULIST, the field the other methods fill with the framed form
            // such as 010700A40000021001. No prefix is added here.
            MainConnect.APDULIST = cmdApdu;
            MainConnect.getInstance().BleApduFlow(1, MainConnect.STEP_APDU_1);

            connectStatus = 0;
            MainConnect.nIsCheckLast = 1;
            startTime = System.currentTimeMillis();
            while (connectStatus == 0) {
                long endTime = System.currentTimeMillis();
                if ((endTime - startTime) > TIME_OUT) {
                    connectStatus = 3;
                }
            }

            Log.e("test", "while end  " + connectStatus);
            if (connectStatus == 1) {
                if (readCardFlag == true) {
                    Log.e("test", "JL接口接收到的数据" + RecData);
                    // Drops the last two hex characters and keeps the leading byte, so AB1234CD
                    // becomes AB1234. The trimmed text is also stored back into RecData.
                    RecData = RecData.substring(0,RecData.length() - 2);
                    retString = RecData;
                } else {

                        String data1 = RecData.substring(2,4);
                        if("01".equals(data1)){
                            retString = "01";
                        }else if( "02".equals(data1)){
                            retString = "02";
                        }else{
                            retString = "执行失败";
                        }

                }
            } else if(connectStatus == 2){
                // Status 2 maps the second reply byte the same way as a reply without
                // readCardFlag.
                Log.e(" OBUManager ", "数据返回       " + RecData);
                String data1 = RecData.substring(2,4);
                if("01".equals(data1)){
                    retString = "01";
                }else if( "02".equals(data1)){
                    retString = "02";
                }else{
                    retString = "执行失败";
                }
            }
            else {

                throw new NullPointerException("卡片指令超时");
            }
        } catch (Exception e) {
            // The exception text is not included in the returned string.
            retString = "执行失败: ";
        }


        hasOpera = false;
        return retString;
    }



    /**
     *
     * @return
     * 断开连接
     */
    public ServiceStatus disconnectDevice() {
        // canUse is cleared after close whether or not close threw. Unlike EquipmentPowerDown,
        // this keeps mContext, callBack and authSucceed.
        Log.e("test", "JL接口disconnectDevice()");
        ServiceStatus serviceStatus = new ServiceStatus();
        try {

            MainConnect.getInstance().close();
            serviceStatus.setServiceCode(0);
            serviceStatus.setServiceInfo("断开成功");
        } catch (Exception e1) {
            serviceStatus.setServiceCode(-1);
            serviceStatus.setServiceInfo("断开失败");
        }
        MainConnect.getInstance().canUse = false;
        return serviceStatus;
    }


    /**
     * Requests device information with code A3 as flow 3 and parses the reply into devinfo. While
     * busy it returns devinfo with only its message set. On any failure the MAC field carries an
     * error text and the other fields are emptied.
     */
    public Devinfo getDevInfo(Devinfo devinfo) {

        Log.e("test", "JL接口" + "getSerialNumber()");

        if (hasOpera) {
            devinfo.setMessage("握手成功");
            return devinfo;
        }

        strCmd = "A3";

        isConnectFlow = 3;
        strApdu = "";
        try {
            // A failure to start the flow is only logged. The wait below then decides the result.
            MainConnect.getInstance().BleCmdFlow(1, MainConnect.STEP_CMD_1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            connectStatus = 0;
            MainConnect.nIsCheckLast = 1;
            startTime = System.currentTimeMillis();
            while (connectStatus == 0) {
                long endTime = System.currentTimeMillis();
                if ((endTime - startTime) > TIME_OUT) {
                    connectStatus = 3;
                }
            }
            Log.e("test", "while end  " + connectStatus);

            if (connectStatus != 1) {

                throw new NullPointerException( "操作超时");
            }

            // A reply without readCardFlag fails here, before any parsing.
            if (readCardFlag == false) {
                throw new NullPointerException( "获取表面号失败");
            }
            Log.e("test", "JL接口接收到的数据" + RecData);

            // After dropping the leading byte, the data starts with a 12-character MAC, followed
            // by length-prefixed fields. Each length byte counts bytes, so it is doubled to get
            // hex characters.
            RecData = RecData.substring(2);
            Log.e(  " tag ", "  RecData  "+RecData);
            new StringBuffer();

            String temp1,temp2,temp3;
            int off4;
            String off3;
            //数据格式：MAC(6字节) + 各字段（长度1字节 + 内容）
            temp1 = RecData.substring(0,12);
            Log.e(  " tag ", "  mac  "+temp1);
            devinfo.setMac(temp1);
            off3 = RecData.substring(12,
                    12 + 2);
            // Example: length byte 02 at 12..14 gives end1 = 2*2+14 = 18, so the first field is
            // 14..18. The next length byte sits at 18..20, and with 01 the second field is 20..22,
            // making end2 22.
            int end1 = Integer.parseInt(off3,16)*2 + 14;
            temp2 = RecData.substring(14,
                    end1);
            Log.e(  " tag ", "  temp1  "+temp2);
            // The hex slice is turned into text before it is stored.
            devinfo.setDevid(EncodingUtil.asciiToString2(temp2));
            int start2 = end1 + 2;
            off3 = RecData.substring(end1,
                    start2);
            off4 = Integer.parseInt(off3,16)*2;
            int end2 = off4 + start2;
            temp2 = RecData.substring(start2,
                    end2);
            Log.e(  " tag ", "  temp2  "+temp2);
            devinfo.setContractid(EncodingUtil.asciiToString2(temp2));
            off3 = RecData.substring(end2, end2 + 2);
            off4 = Integer.parseInt(off3,16)*2;
            Log.e(  " tag ", "  off4  "+off4);
            temp3 = RecData.substring(end2, end2 + off4 + 2);
            Log.e(  " tag ", "  off  "+off4+" temp3 "+temp3);
            devinfo.setBlteethname(EncodingUtil.asciiToString2(temp3));

        } catch (Exception e) {
            e.printStackTrace();
            devinfo.setBlteethname("");
            devinfo.setContractid("");
            devinfo.setDevid("");
            devinfo.setMac("获取信息发生异常");

        }
        hasOpera = false;
        return devinfo;
    }


    /**
     * Sends a four-byte random with code A500 as authentication flow 5 and returns the reply
     * without its leading byte. The random is kept in intRandom. A timeout returns 执行失败: with the
     * message.
     */
    public String extAuthDev(String random, int randomlen) {
        Log.e("test", "JL接口extAuthDev(String random,int randomlen)");
        if (hasOpera) {
            Log.e("test", "hasOpera");
            return "已有业务进行中";
        }
        if (random.isEmpty()) {
            Log.e("test", "isEmpty");
            return "随机数指令内容为空";
        }
        if (random.length() % 2 != 0) {
            Log.e("test", "length");
            return "随机数指令长度不正确";
        }
        // Accepts only exactly four bytes, eight hex characters such as 1A2B3C4D, so 6 or 10
        // characters are rejected here.
        if ((random.length()/2 != 4))
        {
            Log.e("test", "length()/2)!=4");
            return "随机数指令长度不正确";
        }

        // Stored before sending, so it holds this value even when the exchange later fails.
        intRandom = random;
        String retString = "";
        try {
            try {
                isConnectFlow = 5;
                strCmd = "A500";
                strApdu = random;
                MainConnect.getInstance().BleCmdFlow(1, MainConnect.STEP_CMD_1);
            } catch (Exception e) {
                e.printStackTrace();
                throw new NullPointerException("随机数指令异常:" + e.getMessage());
            }

            connectStatus = 0;
            MainConnect.nIsCheckLast = 1;
            startTime = System.currentTimeMillis();
            while (connectStatus == 0) {
                long endTime = System.currentTimeMillis();
                if ((endTime - startTime) > TIME_OUT) {
                    connectStatus = 3;
                }
            }
            Log.e("test", "while end  " + connectStatus);

            if (connectStatus != 1) {

                throw new NullPointerException( "指令超时");
            }
            // readCardFlag is only logged here. It does not fail the call.
            if (readCardFlag == true) {
                Log.e("test", "JL接口接收到的数据" + RecData);
            }

            // Everything after the first byte is returned, with no status check.
            retString = RecData.substring(2);
        } catch (Exception e) {
            retString = "执行失败: " + e.getMessage();
        }


        hasOpera = false;

        return retString;


    }

    /**
     * Sends srcData's byte length, then srcData, then mac1, with code A501. Only a reply whose
     * text after the leading byte is exactly 00 sets authSucceed, which KeyDownload requires. Any
     * other reply clears it, while a timeout or a send failure leaves it unchanged.
     */
    public String intAuthDev(String srcData, String mac1) {
        Log.e("test", "JL接口intAuthDev (String command,String mac)");
        if (hasOpera) {
            Log.e("test", "hasOpera");
            return "已有业务进行中";
        }
        if (srcData.isEmpty() || mac1.isEmpty()) {
            Log.e("test", "isEmpty");
            return "原文指令内容为空或者mac为空";
        }
        if ((srcData.length() % 2 != 0) || (mac1.length() % 2 != 0)) {
            Log.e("test", "length");
            return "原文指令长度不正确或者mac长度不正确";
        }

        String retString = "";
        try {
            try {
                isConnectFlow = 5;
                strCmd = "A501";

                // A 16-character srcData is 8 bytes, so strApdu becomes the two-character length
                // field, the 16 characters, then mac1.
                String comString = EncodingUtil.desToHex(srcData.length()/2, 2);

                strApdu = comString + srcData + mac1;
                MainConnect.getInstance().BleCmdFlow(1, MainConnect.STEP_CMD_1);
            } catch (Exception e) {
                e.printStackTrace();
                throw new NullPointerException("原文指令异常或mac指令异常:" + e.getMessage());
            }

            connectStatus = 0;
            MainConnect.nIsCheckLast = 1;
            startTime = System.currentTimeMillis();
            while (connectStatus == 0) {
                long endTime = System.currentTimeMillis();
                if ((endTime - startTime) > TIME_OUT) {
                    connectStatus = 3;
                }
            }
            Log.e("test", "while end  " + connectStatus);

            if (connectStatus != 1) {

                throw new NullPointerException("指令超时");
            }
            if (readCardFlag == true) {
                Log.e("test", "JL接口接收到的数据" + RecData);
            }

            retString = RecData.substring(2);
            // Only this exact text grants authentication. Any other reply, including a longer one
            // that starts with 00, clears the flag below.
            if ("00".equals(retString)) {
                Log.e("00 ", "0120   " + RecData);
                authSucceed = true;
                return retString;
            }
            authSucceed = false;

        } catch (Exception e) {
            retString = "执行失败: " + e.getMessage();
        }


        return retString;


    }

    /**
     * Sends newkey as given with code A502, but only after intAuthDev has succeeded. It returns
     * the reply after the leading byte, or 执行失败: with the message on a timeout. The busy flag is
     * checked but not set.
     */
    public String KeyDownload(String newkey) {
        Log.e("test", "JL接口KeyDownload(String newkey)");
        if (hasOpera) {
            Log.e("test", "hasOpera");
            return "已有业务进行中";
        }
        if (newkey.isEmpty()) {
            Log.e("test", "isEmpty");
            return "指令内容为空";
        }
        if (newkey.length() % 2 != 0) {
            Log.e("test", "length");
            return "指令长度不正确";
        }

        String retString = "";
        try {
            try {
                isConnectFlow = 5;
                strCmd = "A502";
                strApdu = newkey;

                // Without authSucceed it returns 01 before anything is sent, though isConnectFlow,
                // strCmd and strApdu have already been overwritten.
                if (!authSucceed) {
                    return "01";
                }
                MainConnect.getInstance().BleCmdFlow(1, MainConnect.STEP_CMD_1);
            } catch (Exception e) {
                e.printStackTrace();
                throw new NullPointerException("下载密钥指令异常:" + e.getMessage());
            }

            connectStatus = 0;
            MainConnect.nIsCheckLast = 1;
            startTime = System.currentTimeMillis();
            while (connectStatus == 0) {
                long endTime = System.currentTimeMillis();
                if ((endTime - startTime) > TIME_OUT) {
                    connectStatus = 3;
                }
            }
            Log.e("test", "while end  " + connectStatus);

            if (connectStatus != 1) {

                throw new NullPointerException("指令超时");
            }
            if (readCardFlag == true) {
                Log.e("test", "JL接口接收到的数据" + RecData);
                RecData.substring(2);
            }
            // Everything after the first byte is returned, with no status check. authSucceed stays
            // set after the download.
            retString = RecData.substring(2);
            Log.e(" OBUManager ", "RecData.substring(2) "+ retString);
        } catch (Exception e) {
            retString = "执行失败: " + e.getMessage();
        }


        return retString;


    }

}
