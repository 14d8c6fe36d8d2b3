/*
 * Drives a Bluetooth LE link to one peripheral through a singleton that chains scanning, GATT
 * connection, service discovery, enabling notifications, a handshake command and then framed
 * command exchanges. Three step-number state machines (BleConnectFlow, BleCmdFlow, BleApduFlow)
 * each keep their current step in a field. A GATT callback, the scan callback or the timer task
 * re-enters a machine with the step it expects, and the call does nothing if that step no longer
 * matches, unless conFlag forces it. One Timer at a time, started by StartTimer and run by
 * MyBleConnectTask, supplies scan and connect timeouts, periodic resends and the reply timeout.
 * Results are written into static OBUManager fields by callbackResult, and received notifications
 * are parsed by MessageBuilder and handed to Parsing.
 */
package com.elterio.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elterio.message.MessageBean;
import com.elterio.message.MessageBuilder;
import com.elterio.message.PackageBean;
import com.elterio.operation.Parsing;
import com.elterio.util.BluetoothHelper;
import com.elterio.util.EncodingUtil;
import com.elterio.util.Lg;

import etc.obu.service.OBUManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * A single instance, reached through getInstance, so the static helpers, the timer task and the
 * GATT callbacks all share one GATT handle and one set of step fields.
 */
public class MainConnect {

    public static final int bb = 2;

    public final static int STATE_CONNECTED = 0x101;
    public final static int STATE_CONNECTING = 0x102;
    public final static int STATE_DISCONNECT = 0x103;
    public final static int OPERATION_TIMEOUT = 0x104;
    public final static int UNKNOWN_EXCEPTION = 0x105;

    /**
     * Current step of BleConnectFlow. Callbacks pass the step they expect, and BleConnectFlow
     * ignores them unless it equals this value, so a callback that arrives at the wrong point does
     * not move the flow.
     */
    public int s_nStepConnect = 0;
    /**
     * Delay and period in milliseconds of the connect timer. Each expiry either retries the
     * connection or, once the retry limit is reached, ends the flow at step 99.
     */
    public static int TIMEOUT_CONNECT = 5000;

    private BluetoothGatt mBluetoothGatt = null;
    public BluetoothDevice device = null;
    /**
     * Set true by onServicesDiscovered only when the service is found and has at least one notify
     * characteristic. sendQpp drops data while it is false, and close clears it.
     */
    private boolean isQppInitialize = false;
    /**
     * Set by connect, and cleared after a successful service discovery or by close.
     */
    private boolean isConnecting = false;
    /**
     * True while the handshake is being sent. During that time StartTimer gives the send timer a
     * 500 ms first delay and an 800 ms period instead of the usual 300 ms cadence.
     */
    public boolean isConnectTy = false;
    /**
     * Gates BleApduFlow and the reporting of a disconnect. It is cleared on every disconnect, so a
     * second disconnect event is not reported again.
     */
    public boolean canUse = false;

    private Context context;

    /**
     * Characteristic state shared by the static helpers and filled during service discovery: the
     * write target used by send2Bt, the notify characteristics whose notifications are enabled one
     * at a time, and the index of the next one to enable.
     */
    private static BluetoothGattCharacteristic writeCharacteristic;
    private static ArrayList<BluetoothGattCharacteristic> arrayNtfCharList = new ArrayList<BluetoothGattCharacteristic>();
    private static byte notifyCharaIndex;

    private static final String tag = MainConnect.class.getSimpleName();

    /**
     * Hex text of the last received notification.
     */
    private String rev = "";
    /**
     * Only one timer exists at a time, because StartTimer always cancels the previous timer and
     * task through EndTimer before it schedules a new one.
     */
    private Timer timerConnect = null;
    private TimerTask taskConnect = null;
    private SendPack sendPak;

    /**
     * Each even step starts an action and then stops. The odd _DID step after it is entered by the
     * callback or handler that signals completion, and that step moves straight on to the next
     * even step in the same loop.
     */
    public final int STEP_SCANBLE = 0;
    public final int STEP_SCANBLE_DID = 1;
    public final int STEP_CONNECTPERIPHERAL = 2;
    public final int STEP_CONNECTPERIPHERAL_DID = 3;
    public final int STEP_SERVICE = 4;
    public final int STEP_SERVICE_DID = 5;
    public final int STEP_CHARACTERISTIC = 6;
    public final int STEP_CHARACTERISTIC_DID = 7;
    public final int STEP_SEND = 8;
    public final int STEP_SEND_DID = 9;
    /**
     * Scan timeout in milliseconds. When it runs out, the timer task stops the scan and ends the
     * flow at step 99 with nBleConnectResult 2.
     */
    public final int TIMEOUT_BLESCAN = 3000;

    /**
     * Handlers that notifyUiHandler posts empty messages to. registUiHandler keeps the entries
     * unique by equals.
     */
    private List<Handler> UIhandlers = new ArrayList<Handler>();

    // 配置用 UUID
    private static final String UUIDDes = "00002902-0000-1000-8000-00805f9b34fb";

    private int nCountRerecv = 0;
    private final int MAXNUMRERECV = 3;
    private int nCountReConnect = 0;
    /**
     * Retry limit for connection timeouts, checked by MyBleConnectTask against nCountReConnect.
     */
    private final int MAXNUMRECONNECT = 3;

    private final int TYPE_TIMER_CONNECT = 0;
    private final int TYPE_TIMER_SCAN = 1;
    private final int TYPE_TIMER_SEND = 2;
    private final int TYPE_TIMER_RECV = 3;
    /**
     * Tells MyBleConnectTask which timeout or periodic action the running timer stands for.
     * StartTimer sets it together with each new timer.
     */
    private int nTypeTimer = TYPE_TIMER_CONNECT;

    private final int CONNECT_RESULT_SCAN_TIMEOUT = 2;
    private final int CONNECT_RESULT_SUCCESS = 1;
    private final int CONNECT_RESULT_INIT = 0;
    private final int CONNECT_RESULT_FAIL = 3;

    public static final String uuidService = "0000fee9-0000-1000-8000-00805f9b34fb";  // 通信服务UUID
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * first creates the singleton. The scan callback posts message 1 here so the flow continues at
     * STEP_SCANBLE_DID on that thread.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.e("tag", "handleMessage");
            if (msg.what == 1) {
                Log.e("tag", "1111111111111111111111");
                BleConnectFlow(0, STEP_SCANBLE_DID);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Only a scan result whose device equals the target device stops the scan. A result with no
     * advertised name is skipped even when it is the target.
     */
    private BluetoothAdapter.LeScanCallback callbackblescan = new
            BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(BluetoothDevice deviceTmp, int rssi, byte[] scanRecord) {

                    if (deviceTmp.getName() != null) {
                        Log.e("test", "连接设备 : deviceTmp.getName() = " + deviceTmp.getName());
                        if (deviceTmp.equals(device)) {
                            BluetoothHelper.stopLeScan(callbackblescan);
                            Message msg = new Message();
                            msg.what = 1;
                            //如果当前连接设备在所扫描到的低功耗设备中则直接向主线程发消息
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            };

    /**
     * Stores the context on the singleton only once, and later calls keep the first context.
     * connectGatt needs this context, so Initialize must run before the connect step.
     */
    public void Initialize(Context context) {
        if (MainConnect.getInstance().context == null) {
            MainConnect.getInstance().context = context;
        }
    }

    /**
     * Replaces any running timer and schedules MyBleConnectTask for the given type. The send timer
     * fires at once and then every nTime ms, or during the handshake after 500 ms and then every
     * 800 ms. The other types first fire after nTime and then every nTime, so a scan timer with
     * 3000 first fires at 3000 ms. Returns 0 when it schedules the task and 1 when it does not.
     */
    public int StartTimer(int nTime, int nType) {

        EndTimer();
        taskConnect = new MyBleConnectTask();
        timerConnect = new Timer();
        nTypeTimer = nType;
        if (taskConnect.scheduledExecutionTime() < 1) {
            if (nType == TYPE_TIMER_SEND) {
                if (isConnectTy) {
                    timerConnect.schedule(taskConnect, 500, 800);
                } else {
                    timerConnect.schedule(taskConnect, 0, nTime);
                }
            } else {
                timerConnect.schedule(taskConnect, 0 + nTime, nTime);
            }
            return 0;
        } else {
            return 1;
        }

    }

    /**
     * With no timer running it only leaves both fields null. It is also called from inside
     * MyBleConnectTask.run, and there Timer.cancel lets the running task finish its current
     * execution.
     */
    private int EndTimer() {
        if (taskConnect != null) {
            taskConnect.cancel();
        }
        taskConnect = null;

        if (timerConnect != null) {
            timerConnect.cancel();
            timerConnect.purge();
        }
        timerConnect = null;

        return 0;
    }

    /**
     * Resets the reconnect counter and closes any open GATT handle. The field keeps the closed
     * handle until the next connectGatt replaces it.
     */
    public void InitBluetoothGatt() {
        nCountReConnect = 0;
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }

    }

    /**
     * A nonzero conFlag forces the machine to nstep. With conFlag 0 the call runs only when nstep
     * equals s_nStepConnect. The loop repeats while a case sets bGoon, so several quick steps run
     * in one call and each step that waits returns. Example: onConnectionStateChange passes
     * STEP_CONNECTPERIPHERAL_DID, which moves to STEP_SERVICE in the same loop, calls
     * discoverServices and stops at STEP_SERVICE_DID.
     */
    public void BleConnectFlow(int conFlag, final int nstep) {
        if (conFlag != 0) {
            s_nStepConnect = nstep;
        }
        if (nstep != s_nStepConnect) {
            return;
        }
        boolean bGoon = true;
        while (bGoon) {
            bGoon = false;
            switch (s_nStepConnect) {
                // Closes any earlier GATT handle before scanning and arms the scan timer. The scan
                // callback continues the flow through mHandler.
                case STEP_SCANBLE:// 搜索蓝牙
                    nCountReConnect = 0;
                    if (mBluetoothGatt != null) {
                        mBluetoothGatt.close();
                    }
                    BluetoothHelper.startLeScan(callbackblescan);
                    StartTimer(TIMEOUT_BLESCAN, TYPE_TIMER_SCAN);
                    s_nStepConnect = STEP_SCANBLE_DID;

                    break;
                case STEP_SCANBLE_DID:
                    // Resets the retry count, so the connect timeouts for this device start with a
                    // full retry budget.
                    s_nStepConnect = STEP_CONNECTPERIPHERAL;
                    nCountReConnect = 0;
                    bGoon = true;
                    break;
                case STEP_CONNECTPERIPHERAL:// 连接蓝牙
                    // The connect timer covers both connection and service discovery. It keeps
                    // running until BleCmdFlow replaces it with the send timer, so a discovery
                    // that never reaches STEP_SERVICE_DID ends in a connect retry.
                    StartTimer(TIMEOUT_CONNECT, TYPE_TIMER_CONNECT);

                    // device must be set before this step, because this line calls methods on it.
                    Lg.e(tag, "正在连接 " + device.getName() + " [" + device.toString() + "]");
                    // isConnectFirst 1 means the first connectGatt, after which it is 2.
                    // STEP_CONNECTPERIPHERAL_DID sets it to 3. Every pass closes the previous
                    // mBluetoothGatt and opens a new one with connectGatt.
                    if (mBluetoothGatt != null) {
                        mBluetoothGatt.close();
                    }
                    if (OBUManager.isConnectFirst == 1) {
                        nCountReConnect = 0;
                        OBUManager.isConnectFirst = 2;
                        mBluetoothGatt = device.connectGatt(context, false,
                                blueGattCB);
                        Lg.e(tag, "第一次连接connectGatt ");
                    } else if (OBUManager.isConnectFirst == 3) {
                        mBluetoothGatt = device.connectGatt(context, false,
                                blueGattCB);
                        Lg.e(tag, "连接connect()");
                    } else {
                        mBluetoothGatt = device.connectGatt(context, false,
                                blueGattCB);
                        Lg.e(tag, "连接connectGatt() ");
                    }
                    s_nStepConnect = STEP_CONNECTPERIPHERAL_DID;

                    break;
                case STEP_CONNECTPERIPHERAL_DID:
                    MessageBuilder.lastRsctl = "";
                    OBUManager.isConnectFirst = 3;

                    s_nStepConnect = STEP_SERVICE;
                    bGoon = true;
                    break;
                case STEP_SERVICE:// 查找服务
                    // The result arrives in onServicesDiscovered, which continues at
                    // STEP_SERVICE_DID only when the service and at least one notify
                    // characteristic were found.
                    mBluetoothGatt.discoverServices();
                    s_nStepConnect = STEP_SERVICE_DID;

                    break;
                case STEP_SERVICE_DID:
                    s_nStepConnect = STEP_CHARACTERISTIC;
                    bGoon = true;
                    break;
                case STEP_CHARACTERISTIC:// 查找内容
                    // Reached after onServicesDiscovered set isQppInitialize. When the flag is
                    // false the flow goes back to connecting, and nCountReConnect is not reset on
                    // that path.
                    if (isQppInitialized()) {
                        s_nStepConnect = STEP_SEND;
                        Lg.e(tag, "Qpp 初始化成功");

                    } else {
                        s_nStepConnect = STEP_CONNECTPERIPHERAL;
                        Lg.e(tag, "Qpp 初始化失败");
                    }
                    bGoon = true;
                    break;
                case STEP_SEND:
                    try {
                        // isConnectTy and nIsShakehand mark the handshake, so the send timer uses
                        // its 500/800 ms cadence. The command and APDU are passed through
                        // OBUManager fields that STEP_CMD_1 reads.
                        isConnectTy = true;
                        nIsShakehand = 1;
                        OBUManager.strCmd = "0000";// 握手
                        OBUManager.strApdu = "FF";
                        BleCmdFlow(1, STEP_CMD_1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    s_nStepConnect = STEP_SEND_DID;

                    break;

                case STEP_SEND_DID:
                    // When the flow is re-entered here, the handshake flags are cleared and
                    // command A001 is sent. The older protocol sends it as the fixed APDULIST
                    // batch run by BleApduFlow, and newProtocol sends a single APDU through
                    // BleCmdFlow.
                    isConnectTy = false;
                    nIsShakehand = 0;
                    OBUManager.strCmd = "A001";
                    if (!newProtocol) {
                        APDULIST = "020700A400000210010700A40000023F00";

                        BleApduFlow(1, STEP_APDU_1);
                    } else {
                        Log.e(tag, " 6.0 strApdu ");

                        OBUManager.strApdu = "0012000000";
                        BleCmdFlow(1, STEP_CMD_1);

                    }
                    break;

                // Failure end state, entered only when the timer task forces it. nBleConnectResult
                // 2, set after a scan timeout or a first connection that never succeeded, also
                // logs the device. Both 2 and 3 report BACK_CONN_TIMEOUT, which sets readCardFlag
                // false and connectStatus 2.
                case 99:// 连接异常
                    EndTimer();
                    isConnectTy = false;
                    nIsShakehand = 0;
                    if (OBUManager.nBleConnectResult == 2) {
                        Log.i(tag, "找不到设备" + device.getName() + "[" + device.getAddress() + "]");
                    }

                    callbackResult(0, BACK_CONN_TIMEOUT, "", "");
                    break;

            }

        }

    }


    /**
     * Turns a result code into OBUManager state. conFlag carries OBUManager.isConnectFlow. With 1,
     * an APDU batch is running, so a reply or a send timeout is fed back into STEP_APDU_3 through
     * apdu_result instead of setting flags. With 0 or 2, readCardFlag and connectStatus are set
     * directly, and 0 also sets nBleConnectResult to 1 on a reply.
     */
    public void callbackResult(final int conFlag, int backCode, final String cmd, final String apduList) {
        Log.i("test","conFlag="+conFlag+",type="+backCode);
        switch (backCode) {
            case BACK_RECV_OBU_CMD:
                if (conFlag == 0) {
                    OBUManager.readCardFlag = true;
                    OBUManager.connectStatus = 1;

                    OBUManager.nBleConnectResult = 1;
                } else if (conFlag == 1) {
                    // apdu_result 0 tells STEP_APDU_3 to append RecData and continue the batch.
                    apdu_result = 0;
                    BleApduFlow(1, STEP_APDU_3);
                } else {
                    OBUManager.readCardFlag = true;
                    OBUManager.connectStatus = 1;
                }
                break;
            case BACK_CONN_SUCCESS:
                OBUManager.readCardFlag = true;
                OBUManager.connectStatus = 1;

                OBUManager.nBleConnectResult = 1;
                break;
            case BACK_TRANS_TIMEOUT:
                if (conFlag == 0) {
                    OBUManager.readCardFlag = false;
                    OBUManager.connectStatus = 2;
                } else if (conFlag == 1) {
                    // apdu_result 1 makes STEP_APDU_3 abandon the batch and report the failure.
                    apdu_result = 1;
                    BleApduFlow(1, STEP_APDU_3);

                } else {
                    OBUManager.readCardFlag = false;
                    OBUManager.connectStatus = 2;
                }
                break;
            case BACK_CONN_TIMEOUT:// 连接超时
                OBUManager.readCardFlag = false;
                OBUManager.connectStatus = 2;
                break;
            case BACK_DISCONNECT:
                OBUManager.readCardFlag = false;
                OBUManager.connectStatus = 2;
                break;
            case BACK_ERROR:
                if (conFlag == 0) {
                    OBUManager.readCardFlag = true;
                    OBUManager.connectStatus = 1;

                    OBUManager.nBleConnectResult = 1;
                } else {
                    OBUManager.readCardFlag = false;
                    OBUManager.connectStatus = 2;
                }
                break;

            // RecData must hold at least four characters, since substring(2, 4) throws otherwise.
            // Example: RecData of "xx01..." or "xx02..." gives readCardFlag false and any other
            // pair gives true. In every conFlag 0 case the link is still marked as connected.
            case BACK2_ERROR:
                if (conFlag == 0) {

                    if("01".equals(OBUManager.RecData.substring(2, 4))){
                        OBUManager.readCardFlag = false;
                    }else if("02".equals(OBUManager.RecData.substring(2, 4))){
                        OBUManager.readCardFlag = false;
                    }else{
                        OBUManager.readCardFlag = true;
                    }


                    OBUManager.connectStatus = 1;
                    OBUManager.nBleConnectResult = 1;
                } else {
                    OBUManager.readCardFlag = false;
                    OBUManager.connectStatus = 2;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same forced-or-matching step rule as BleConnectFlow, applied to s_nStepCmd.
     * STEP_CMD_1 frames the command into currentPack, STEP_CMD_2 starts the timer that resends the
     * current packet, and the later steps are entered from outside to move to the next packet,
     * finish, or report an error.
     */
    public void BleCmdFlow(int conFlag, int nStep) {
        if (conFlag != 0) {
            s_nStepCmd = nStep;
        }
        if (nStep != s_nStepCmd) {
            return;
        }
        boolean bGoon = true;
        while (bGoon) {
            bGoon = false;

            switch (s_nStepCmd) {
                case STEP_CMD_1:
                    // Starts the timing chain for one command, so the send, write and reply logs
                    // measure their gaps from this point.
                    currTime = System.currentTimeMillis();
                    Log.i(tag, "业务开始时间" + currTime);
                    lastTime = currTime;
                    try {
                        if (newProtocol) {
                            MessageBuilder.addBusinessRsctl();
                        }
                        currentPack = MessageBuilder.create(OBUManager.strCmd, OBUManager.strApdu);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    s_nStepCmd = STEP_CMD_2;
                    bGoon = true;
                    break;

                case STEP_CMD_2:// 开始定时
                    // On each tick the send timer sends the current packet, until currentPack
                    // reports isMAX. It then jumps to STEP_CMD_SEND_TIMEOUT.
                    StartTimer(300, TYPE_TIMER_SEND);

                    s_nStepCmd = STEP_CMD_3;
                    break;

                case STEP_CMD_3:
                    // If more packets remain, this advances to the next one and restarts the
                    // resend timer for it. After the last packet, the older protocol arms a
                    // receive timer whose first tick, after 1000 ms, raises STEP_CMD_RECV_TIMEOUT,
                    // and the step stays at STEP_CMD_3. The new protocol moves on to STEP_CMD_5
                    // instead.
                    if (currentPack.hasNext()) {
                        currentPack.next();
                        EndTimer();
                        StartTimer(300, TYPE_TIMER_SEND);
                    } else {
                        if (!newProtocol) {
                            EndTimer();
                            StartTimer(1000, TYPE_TIMER_RECV);
                            break;

                        } else {
                            s_nStepCmd = STEP_CMD_5;
                            bGoon = true;
                        }
                    }
                    break;

                // Completion step: stops the timer and reports BACK_RECV_OBU_CMD. That result
                // either sets the connected flags or, inside an APDU batch, continues BleApduFlow.
                case STEP_CMD_4:
                    Log.i(tag, "STEP_CMD_4");

                    currTime = System.currentTimeMillis();
                    Log.i(tag, "业务结束时间" + (currTime - lastTime));
                    lastTime = currTime;

                    EndTimer();
                    callbackResult(OBUManager.isConnectFlow, BACK_RECV_OBU_CMD, OBUManager.strCmd, OBUManager.RecData);
                    break;

                // newProtocol only: builds a follow-up package from "AA" plus
                // MessageBuilder.sCurPack and sends it with a new 300 ms resend timer.
                case STEP_CMD_5:
                    Log.i(tag, "STEP_CMD_5");

                    EndTimer();
                    try {
                        currentPack = MessageBuilder.create("AA" + MessageBuilder.sCurPack, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    StartTimer(300, TYPE_TIMER_SEND);
                    break;

                // Stops the timer without reporting anything.
                case STEP_CMD_6:
                    Log.i(tag, "STEP_CMD_6");
                    EndTimer();
                    break;

                case STEP_CMD_ERROR:
                    Log.i(tag, "STEP_CMD_ERROR");
                    EndTimer();
                    callbackResult(OBUManager.isConnectFlow, BACK_ERROR, "读卡失败", "");
                    break;

                // Both timeouts report BACK_TRANS_TIMEOUT. Inside an APDU batch this aborts the
                // batch through apdu_result 1.
                case STEP_CMD_SEND_TIMEOUT:
                    Log.i(tag, "STEP_CMD_9");
                    EndTimer();
                    callbackResult(OBUManager.isConnectFlow, BACK_TRANS_TIMEOUT, "", "");
                    break;

                case STEP_CMD_RECV_TIMEOUT:
                    Log.i(tag, "STEP_CMD_10");
                    EndTimer();
                    callbackResult(OBUManager.isConnectFlow, BACK_TRANS_TIMEOUT, "", "");
                    break;

                // Unlike STEP_CMD_ERROR, BACK2_ERROR reads a result code from OBUManager.RecData,
                // so RecData must already hold the reply when this step runs.
                case STEP_CMD2_ERROR:
                    Log.i(tag, "STEP_CMD_ERROR");
                    EndTimer();
                    callbackResult(OBUManager.isConnectFlow, BACK2_ERROR, "读卡失败", "");
                    break;

            }

        }

    }

    /**
     * Result codes for callbackResult. BleApduFlow passes the literal 3, which is
     * BACK_TRANS_TIMEOUT.
     */
    private final int BACK_RECV_OBU_CMD = 1;
    private final int BACK_CONN_SUCCESS = 2;
    private final int BACK_TRANS_TIMEOUT = 3;
    private final int BACK_CONN_TIMEOUT = 4;
    private final int BACK_DISCONNECT = 5;
    private final int BACK_ERROR = 6;
    private final int BACK2_ERROR = 7;
    /**
     * Outcome of the last command in an APDU batch: 0 means a reply was received, 1 means a send
     * or reply timeout. callbackResult sets it just before it re-enters STEP_APDU_3.
     */
    private int apdu_result = 0;


    // 设置为单例模式
    private MainConnect() {
    }

    /**
     * Creates the instance on the first call. Static helpers such as send2Bt, registUiHandler and
     * the timer task all reach the shared state through this method.
     */
    public static MainConnect getInstance() {
        if (instance == null)
            instance = new MainConnect();
        return instance;
    }

    /**
     * the Gatt invoke callback
     */
    private BluetoothGattCallback blueGattCB = new BluetoothGattCallback() {

        // A connect event advances the flow only while s_nStepConnect is
        // STEP_CONNECTPERIPHERAL_DID. On a disconnect the handle is closed and canUse is cleared.
        // The loss is reported with conFlag 2, setting readCardFlag false and connectStatus 2,
        // only if canUse was set.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt,
                                            int status, int newState) {
            Lg.d(tag, "onConnectionStateChange : " + status + "  newState : " + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                BleConnectFlow(0, STEP_CONNECTPERIPHERAL_DID);
                Lg.e(tag, "onConnectionStateChange: STATE_CONNECTED");

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

                Lg.e(tag, "onConnectionStateChange: STATE_DISCONNECTED");
                if (canUse) {
                    callbackResult(2, BACK_DISCONNECT, "", "");
                }
                mBluetoothGatt.close();
                canUse = false;

            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Lg.e(tag, "onServicesDiscovered");

            List<BluetoothGattService> gattServices = gatt.getServices();
            BluetoothGattService mBluetoothGattService = gatt.getService(UUID
                    .fromString(uuidService));

            if (gattServices == null || mBluetoothGattService == null) {
                Log.e(tag, "Qpp service not found");
                isQppInitialize = false;
                return;
            }
            List<BluetoothGattCharacteristic> characteristics = mBluetoothGattService
                    .getCharacteristics();
            arrayNtfCharList.clear();
            notifyCharaIndex = 0;
            for (BluetoothGattCharacteristic gattCharacteristic : characteristics) {
                int charaProp = gattCharacteristic.getProperties();
                // 获取通知服务 UUID
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    Log.e(tag, "通知开启UUID：" + gattCharacteristic.getUuid());
                    arrayNtfCharList.add(gattCharacteristic);
                }
                // 获取数据可写UUID
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    writeCharacteristic = gattCharacteristic;
                    Log.e(tag, "记录写UUID:" + gattCharacteristic.getUuid());
                }
            }
            // Without a notify characteristic no reply can arrive, so the flow is not advanced
            // here and the connect timer later retries.
            if (arrayNtfCharList.size() < 1) {
                isQppInitialize = false;
                return;
            }
            isQppInitialize = true;

            setCharacteristicNotification(gatt,
                    arrayNtfCharList.get(notifyCharaIndex++), true);

            BleConnectFlow(0, STEP_SERVICE_DID);
            isConnecting = false;

        }

        // Every notification, from any enabled characteristic, goes to onBleReceiveData as raw
        // bytes.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            Lg.d(tag, "onCharacteristicChanged");

            byte[] recvBL = characteristic.getValue();
            onBleReceiveData(gatt, recvBL);

        }

        // Each finished descriptor write enables the next notify characteristic, whatever its
        // status, until setQppNextNotify reaches the end of arrayNtfCharList.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            Lg.d(tag, "onDescriptorWrite");

            setQppNextNotify(gatt, true);
        }

        // Only logs timing and failures here. Resends are driven by the send timer, not by this
        // acknowledgement.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            Lg.d(tag, "onCharacteristicWrite");
            currTime = System.currentTimeMillis();
            Log.i(tag, "发送成功时间t1=" + (currTime - lastTime));
            lastTime = currTime;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Lg.d(tag, "Send failed!!!!");
            }
        }

    };
    private static MainConnect instance;

    /**
     * Connects directly, without the scan step or the connect timer. Its callbacks still advance
     * BleConnectFlow only when s_nStepConnect already matches.
     */
    public void connect() {
        if (context != null) {
            if (device != null) {
                Lg.e(tag, "正在连接 " + device.getName() + " [" + device.toString() + "]");
                isConnecting = true;
                mBluetoothGatt = device.connectGatt(context, false, blueGattCB);
                Lg.e(tag, "连接完成");
            } else {
                Lg.e(tag, "连接失败：设备为空");
            }
        } else {
            Lg.e(tag, "连接失败：未进行初始化");
        }
    }

    /**
     * Requests a disconnect. The finally block clears both flags even if disconnect throws, so
     * sendQpp drops data until services are discovered again.
     */
    public void close() {
        try {
            if (mBluetoothGatt != null) {
                mBluetoothGatt.disconnect();
            }
            Lg.e(tag, "Connnect closed.");
        } catch (Exception e) {
            Lg.e(tag, "Close failed -> " + e.getMessage());
        } finally {
            isQppInitialize = false;
            isConnecting = false;
        }
    }

    /*
     * 清理设备
     */
    public void clearDevice() {
    }

    /**
     * Send Qpp Data
     *
     * @param pb
     * @throws Exception
     */
    public void sendQpp(PackageBean pb) throws Exception {
    }

    /**
     * Send Qpp data
     *
     * @param sendData
     */
    public void sendQpp(byte[] sendData) {
        // Drops data silently when it is null or when service discovery has not yet succeeded.
        if (!isQppInitialized() || sendData == null) {
            return;
        }
        send2Bt(sendData);
    }

    /**
     * Send data to blue tooth Qpp profile
     *
     * @param data
     */
    private static void send2Bt(byte[] data) {
        if (data == null) {
            Log.e(tag, "Send failed. The content is null.");
            return;
        }
        Log.e(tag, "发送 ---> " + EncodingUtil.bytesToHexString(data));
        currTime = System.currentTimeMillis();
        Log.i(tag, "发送时间t1=" + (currTime - lastTime));
        lastTime = currTime;
        // writeCharacteristic and the singleton's GATT handle both come from the last successful
        // discovery. The write result is reported later, in onCharacteristicWrite.
        writeCharacteristic.setValue(data);
        getInstance().mBluetoothGatt.writeCharacteristic(writeCharacteristic);
    }

    public boolean isQppInitialized() {
        return isQppInitialize;
    }

    public boolean isConnecting() {
        if (isConnecting) {
            Lg.e(tag, "连接中 ");
        } else {
            Lg.e(tag, "连接断了 ");
        }
        return isConnecting;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Returns "unknown" when no device is set. A device with no name yields null.
     */
    public String getDeviceName() {
        if (device == null)
            return "unknown";
        else
            return device.getName();
    }

    /**
     * operate to control notify characteristic.
     *
     * @param characteristic
     * @param enabled
     */
    private static boolean setCharacteristicNotification(BluetoothGatt mBluetoothGatt,
                                                         BluetoothGattCharacteristic characteristic, boolean enabled) {

        if (mBluetoothGatt == null) {
            Log.w(tag, "BluetoothAdapter not initialized");
            return false;
        }
        // Enabling notifications needs both this local registration and writing
        // ENABLE_NOTIFICATION_VALUE to the characteristic's Client Characteristic Configuration
        // descriptor (UUIDDes). Without the descriptor write, the peripheral does not send
        // notifications.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        try {
            BluetoothGattDescriptor descriptor = characteristic
                    .getDescriptor(UUID.fromString(UUIDDes));
            if (descriptor != null) {
                descriptor
                        .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // If writeDescriptor returns false, no onDescriptorWrite follows, so the chain of
                // notification enables stops at this characteristic.
                return mBluetoothGatt.writeDescriptor(descriptor);
            } else {
                Log.e(tag, "descriptor is null");
                return false;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Reached only when the descriptor lookup or write throws one of the two caught
        // exceptions.
        return true;

    }

    /**
     * notifyCharaIndex points to the next characteristic to enable. Once it equals the list size,
     * all are done and true is returned without a request. Example: with two notify
     * characteristics, discovery enables index 0, the first onDescriptorWrite enables index 1, and
     * the second finds index 2 equal to the size.
     */
    public static boolean setQppNextNotify(BluetoothGatt mBluetoothGatt,
                                           boolean enable) {
        if (notifyCharaIndex == arrayNtfCharList.size()) {
            return true;
        }
        return setCharacteristicNotification(mBluetoothGatt,
                arrayNtfCharList.get(notifyCharaIndex++), enable);
    }

    /**
     * Add UI Handler
     *
     * @param handler
     */
    public static void registUiHandler(Handler handler) {
        boolean isContains = false;
        for (Handler h : getInstance().UIhandlers) {
            if (h.equals(handler)) {
                isContains = true;
                break;
            }
        }

        if (!isContains)
            getInstance().UIhandlers.add(handler);
    }

    /**
     * Unregister a UI Handler
     *
     * @param handler
     */
    public static void unregistUiHandler(Handler handler) {
        getInstance().UIhandlers.remove(handler);
    }

    /**
     * Notify UI Handler to get message
     *
     * @param what
     */
    void notifyUiHandler(int what) {
        // Null entries are removed in place, and i is stepped back so the entry that shifts into
        // slot i is not skipped. Example: for [a, null, b] the null at 1 is removed, and b, now at
        // 1, is handled on the next pass.
        if (!UIhandlers.isEmpty()) {
            for (int i = 0; i < UIhandlers.size(); i++) {
                if (UIhandlers.get(i) != null)
                    UIhandlers.get(i).sendEmptyMessage(what);
                else {
                    UIhandlers.remove(i);
                    i--;
                }
            }
        }
    }

    //指令及应答状态
    public static int s_nStepCmd;
    /**
     * The package being sent, shared by BleCmdFlow and the send timer. The timer resends
     * getCurrentPak on each tick and counts the tries, and next() in STEP_CMD_3 moves to the
     * following packet.
     */
    public static PackageBean currentPack;
    public static int nIsShakehand;
    public static int nIsCheckLast;
    public static int nCurrDataLen;
    public static long time_send_start;
    public static long time_send_suces;
    public static long time_recv_resp;
    public static long time_recv_data;
    /**
     * Steps of BleCmdFlow. Values 8 to 11 end the exchange: each stops the timer and reports a
     * result through callbackResult.
     */
    public static final int STEP_CMD_1 = 0;
    public static final int STEP_CMD_2 = 1;
    public static final int STEP_CMD_3 = 2;
    public static final int STEP_CMD_4 = 3;
    public static final int STEP_CMD_5 = 4;
    public static final int STEP_CMD_6 = 5;
    public static final int STEP_CMD_ERROR = 8;
    public static final int STEP_CMD_SEND_TIMEOUT = 9;// 发送超时
    public static final int STEP_CMD_RECV_TIMEOUT = 10;// 应答超时
    public static final int STEP_CMD2_ERROR = 11;

    /**
     * Runs on the Timer's own thread, so the state machines it drives also run there, as well as
     * on the GATT callback thread and on mHandler's thread.
     */
    private class MyBleConnectTask extends TimerTask {

        @Override
        public void run() {

            if (nTypeTimer == TYPE_TIMER_SCAN) {
                BluetoothHelper.stopLeScan(callbackblescan);
                EndTimer();
                OBUManager.nBleConnectResult = 2;
                BleConnectFlow(1, 99);
            } else if (nTypeTimer == TYPE_TIMER_CONNECT) {// 连接不上
                // Example with MAXNUMRECONNECT 3: timeouts with the count at 0, 1 and 2 retry and
                // raise it to 3, and the fourth timeout gives up. That is four connectGatt
                // attempts, about 20 s at the default TIMEOUT_CONNECT.
                if (nCountReConnect >= MAXNUMRECONNECT) {
                    Lg.e(tag, "连接超时，重试结束！ ");
                    EndTimer();

                    isConnectTy = false;
                    // Within this class, a connection sets isConnectFirst to 3. If it is still 2
                    // here, no attempt in this run ever connected, and that is reported as result
                    // 2, the same as a scan timeout.
                    if (s_nStepConnect == STEP_CONNECTPERIPHERAL_DID && OBUManager.isConnectFirst == 2) {//第一次连接不上,找不到设备
                        OBUManager.nBleConnectResult = 2;
                    } else {
                        OBUManager.nBleConnectResult = 3;
                    }

                    BleConnectFlow(1, 99);
                } else {
                    Lg.e(tag, "连接超时，重试！ ");
                    nCountReConnect++;

                    // Forcing STEP_CONNECTPERIPHERAL closes the old handle, restarts the connect
                    // timer and calls connectGatt again.
                    BleConnectFlow(1, STEP_CONNECTPERIPHERAL);
                }

            } else if (nTypeTimer == TYPE_TIMER_SEND) {// 发送定时
                // isMAX is checked before every send, so the packet is sent repeatedly until its
                // try count reaches the limit PackageBean defines. The exchange then ends with
                // STEP_CMD_SEND_TIMEOUT.
                if (currentPack.isMAX()) {// 最大重发次数
                    Log.e(tag, "重发结束");
                    EndTimer();
                    BleCmdFlow(1, STEP_CMD_SEND_TIMEOUT);

                } else {
                    Log.e(tag, "开始发送---第" + currentPack.getTimes() + "次");
                    MainConnect.getInstance().sendQpp(EncodingUtil.hex2byte2(currentPack.getMessage(currentPack.getCurrentPak())));

                    // The rsctl of the packet just sent is recorded in SendPack on every send,
                    // resends included.
                    SendPack.getInstance().setRsctl(currentPack.getItem(currentPack.getCurrentPak()).getRSCTL()); //记录发送的数据单元的rsctl
                    SendPack.getInstance().setLastRsctl(currentPack.getItem(currentPack.getCurrentPak()).getRSCTL()); //记录最后发送的数据单元的rsctl

                    currentPack.addCount();
                    currentPack.isFinish();
                }

            } else if (nTypeTimer == TYPE_TIMER_RECV) {// 接收超时
                // The reply timeout fires once, on the first tick after 1000 ms, unless the timer
                // was ended before then.
                EndTimer();
                BleCmdFlow(1, STEP_CMD_RECV_TIMEOUT);
            }

        }

    }

    //应答状态
    public static final int STEP_APDU_1 = 0;
    public static final int STEP_APDU_2 = 1;
    public static final int STEP_APDU_3 = 2;
    /**
     * 多条发命令流程
     */
    public int s_nStepMuchApdu;
    /**
     * Example: bytes {2, 3, c1, c2, c3, 1, d1} give nCmdNum 2. The first command has length 3 and
     * starts at index 2, moving i to 5. The second has length 1 and starts at index 6, leaving i
     * at 7.
     */
    public static String APDULIST = "";
    /**
     * Batch state: cmdList holds the commands not yet sent, nCmdCountRecv counts the replies, and
     * strResult joins their RecData in order.
     */
    public int nCmdCount;
    public int nCmdCountRecv;
    public int nCmdNum;
    public StringBuilder strResult;
    public List<String> cmdList;

    /**
     * 执行多条apdu指令, APDULIST 格式: 指令条数, 每条指令的长度和内容
     *
     * @param conFlag
     * @param nStep
     */
    public void BleApduFlow(int conFlag, final int nStep) {
        if (conFlag != 0) {
            s_nStepMuchApdu = nStep;
        }
        if (nStep != s_nStepMuchApdu) {
            return;
        }
        boolean bGoon = true;
        while (bGoon) {
            bGoon = false;
            switch (s_nStepMuchApdu) {

                case STEP_APDU_1:
                    Log.i(tag, "STEP_APDU_1");
                    // Without canUse the batch does not start, and a disconnect is reported
                    // instead.
                    if (!canUse) {
                        callbackResult(OBUManager.isConnectFlow, BACK_DISCONNECT, "", "");
                        break;
                    }
                    byte[] b = EncodingUtil.StringToBytes(APDULIST);
                    nCmdCount = 0;
                    // Java bytes are signed, so the count must stay below 0x80. A count byte of
                    // 0x80 or more gives a negative count and parses no commands.
                    nCmdNum = b[0];
                    nCmdCountRecv = 0;
                    strResult = new StringBuilder();
                    cmdList = new ArrayList<String>();
                    nCmdCount = 0;
                    int i = 1;
                    while (nCmdCount < nCmdNum) {
                        // Command lengths are read unsigned, so each can be 0 to 255, unlike the
                        // signed count byte.
                        int nlen = b[i] & 0xFF;
                        String sCmd = EncodingUtil.BytesToString(b, i + 1,
                                nlen);
                        cmdList.add(sCmd);
                        i = i + 1 + nlen;
                        nCmdCount++;
                    }
                    s_nStepMuchApdu = STEP_APDU_2;
                    bGoon = true;
                    break;

                case STEP_APDU_2:
                    // Each pass sends the head of cmdList through BleCmdFlow and removes it
                    // afterwards. The reply or timeout comes back through callbackResult into
                    // STEP_APDU_3.
                    if (cmdList.isEmpty()) {
                        Log.i(tag, "STEP_APDU_2 发送结束");
                        s_nStepMuchApdu = STEP_APDU_3;
                        bGoon = true;
                    } else {
                        Log.i(tag, "STEP_APDU_2 继续发送");
                        s_nStepMuchApdu = STEP_APDU_3;
                        OBUManager.strApdu = cmdList.get(0);
                        BleCmdFlow(1, STEP_CMD_1);
                        cmdList.remove(0);

                    }
                    break;

                case STEP_APDU_3:
                    // Example with two commands: the first reply gives nCmdCountRecv 1 with one
                    // entry left, so STEP_APDU_2 sends it. The second reply gives 2 with an empty
                    // list, and the batch is reported as Integer.toHexString(2), passed through
                    // addzero, followed by the joined replies. RecData keeps only the joined
                    // replies.
                    if (apdu_result == 0) {
                        nCmdCountRecv = nCmdCountRecv + 1;
                        strResult.append(OBUManager.RecData);
                        Log.e(tag, "strResult=" + strResult.toString());
                        boolean bGoon_finish = cmdList.isEmpty();
                        if (bGoon_finish) {
                            String strApdu_new = EncodingUtil.addzero(Integer
                                    .toHexString(nCmdCountRecv), 1)
                                    + strResult.toString();
                            // isConnectFlow is set to 2 before reporting, so callbackResult takes
                            // its final branch instead of calling BleApduFlow(1, STEP_APDU_3) again.
                            OBUManager.isConnectFlow = 2;
                            Log.i(tag, "STEP_APDU_3 接收结束 nGoon=" + (bGoon_finish ? 0 : 1));
                            OBUManager.RecData = strResult.toString();
                            callbackResult(OBUManager.isConnectFlow, BACK_RECV_OBU_CMD, OBUManager.strCmd, strApdu_new);
                        } else {
                            Log.i(tag, "STEP_APDU_3 继续接收");
                            s_nStepMuchApdu = STEP_APDU_2;
                            bGoon = true;
                        }
                    } else {
                        // Any failure ends the whole batch. Code 3 is BACK_TRANS_TIMEOUT, which
                        // with isConnectFlow 2 sets readCardFlag false and connectStatus 2.
                        OBUManager.isConnectFlow = 2;
                        Log.i(tag, "STEP_APDU_3 结果不正确");
                        callbackResult(OBUManager.isConnectFlow, 3, "", "");
                    }

                    break;

            }

        }

    }

    /**
     * Timestamps shared by every timing log in this class. Each log prints the gap since lastTime
     * and then moves lastTime forward.
     */
    public static long lastTime;
    public static long currTime;
    /**
     * Chooses the framing path. With it set, STEP_CMD_1 adds a business rsctl before framing, the
     * last packet is followed by STEP_CMD_5, and the command after the handshake is a single APDU
     * instead of an APDULIST batch.
     */
    public static boolean newProtocol = false;//新协议标志位

    /*
     * 接收通知应答数据
     */
    public void onBleReceiveData(BluetoothGatt gatt, byte[] data) {
        // Each notification is handled on its own. MessageBuilder.disable turns the hex text into
        // a MessageBean, a PackageBean or another value, and a failed or null result is dropped
        // after logging.
        rev = EncodingUtil.bytesToHexString(data);
        Log.e(tag, "接收  <--- " + rev);

        currTime = System.currentTimeMillis();
        Lg.i("MessageBuilder", "应答时间t1=" + (currTime - lastTime));
        lastTime = currTime;

        Object obj;// 数据包对象
        try {
            obj = MessageBuilder.disable(rev);
        } catch (Exception e) {
            Log.e(tag, "解析异常，收到的数据不正确" + rev);
            e.printStackTrace();
            return;
        }
        if (obj == null) {
            Log.e(tag, "disable failed. result == null");
            return;
        }
        Log.e(tag, "obj=" + obj);
        // String.valueOf lets a result of either the number 3 or the text "3" stop the running
        // timer and set nBleConnectResult to 1.
        if ("3".equals(String.valueOf(obj))) {

            Log.e(tag, "  EndTimer();  " + obj);
            EndTimer();

            OBUManager.nBleConnectResult = 1;
        }
        // Data goes to Parsing: the DATA of a MessageBean, or getReal() of a PackageBean, after
        // which MessageBuilder's package state is reset for the next package.
        if (obj instanceof MessageBean) {
            try {
                Parsing.getInstance().receive(((MessageBean) obj).getDATA());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (obj instanceof PackageBean) {
            try {
                Parsing.getInstance().receive(((PackageBean) obj).getReal());
            } catch (Exception e) {
                e.printStackTrace();
            }
            MessageBuilder.resetPakBean();
        }
    }


}
