/*
 * Connects to a reader device over Bluetooth and runs framed request/response exchanges with it,
 * all through the single wjOBU instance. Openreader scans and connects, and Closereader or
 * disconnectDevice tears the link down. Every other operation builds frames and hands them to
 * WJIssue_Ble, which fills static buffers in WJVariables (g_rec_data, g_b1_data, g_b3_data,
 * g_b4_data and others) that the method then reads back. Most operations open with a c1/b1
 * exchange and close with a c5/b4 exchange. The batch methods share one layout: a count byte, then
 * commands each led by its own length byte, with responses packed back in the same way. Because
 * the buffers are static and reused, operations must run one at a time; the start...Listener
 * methods spawn threads that block in a receive and then call the registered callback.
 */
package wj.ble.obu.comjar;

import Parse.Des;
import Parse.MyParse;
import Parse.RSAUtils;
import Parse.TypeTrans;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Holds only the scan flag and the three listener slots as instance state. Frame buffers and
 * connection state live in static fields of WJVariables and bleCommonVariable, so this singleton
 * shares that state with any other code that touches those classes.
 */
public class wjOBU {

    /**
     * Created during class initialization. Static initializers run in textual order, so this
     * object exists before the native-library block and before m_timeOutSecond is assigned; the
     * constructor only logs, so that order has no effect. getInstance therefore never returns null
     * and needs no locking.
     */
    private static wjOBU instance = new wjOBU();

    /**
     * True from the moment Openreader starts a scan until some path stops it. Openreader,
     * Closereader and disconnectDevice all test it before calling scanLeDevice(false), so a scan
     * is stopped at most once per start.
     */
    private boolean mScanning;

    /**
     * Set by Openreader from BluetoothAdapter.getDefaultAdapter and copied into bleCommonVariable.
     * It is reset to null only when connect() fails.
     */
    public static BluetoothAdapter mBluetoothAdapter;

    public static final int REQUEST_SELECT_DEVICE = 1;
    public static final int REQUEST_ENABLE_BT = 2;

	/**
	 * Openreader tests bleCommonVariable.mDevice, not this field, when it decides whether a device
	 * is already present.
	 */
	public static BluetoothDevice mDevice;

	public static int timeout_flag=0;
	public static int state_flag=1;
	
    private static final long SCAN_PERIOD = 10000; //In milliseconds default


    /**
     * Loads the native library once, when the class is first used. An UnsatisfiedLinkError is
     * logged and not rethrown, so the class still finishes initializing without it.
     */
    static
    {
        try{
            System.loadLibrary("mylib2hd");
            System.out.println("try load mylib2hd library !");
        }
        catch(UnsatisfiedLinkError e)
        {
            Log.d("mylib2hd", "mylib2hd library not found!");
            System.out.println("mylib2hd library not found!");
        }
    }
    
    
	/**
	 * Seconds that Openreader waits on its semaphore; 60 becomes a 60000 ms tryAcquire.
	 * setTimeOutSecond also forwards it to WJIssue_Ble.SetTimeOutMax. A value of zero or less
	 * makes Openreader take the early return after a successful connect.
	 */
	public static int m_timeOutSecond = 60;//默认超时时间60s
	/**
	 * feature:私有化构造函数
	 */
	private wjOBU() {
		// Runs exactly once, from the static field initializer; the private constructor keeps
		// other code from making a second instance.
		Log.i("wjjar.log", "sdk version 2016/06/23-01");
	}

	/**
	 * feature:获取单例
	 */
	public static wjOBU getInstance() {
		// Always returns the same object, so listener fields and mScanning are shared by every
		// caller.
		return instance;
	}

	/**
	 * Read by the worker thread only when its callback fires, not when the thread starts. A later
	 * startObuActionListener call therefore redirects a still-waiting earlier thread to the newer
	 * listener as well.
	 */
	private OnObuActionListener obuActionListener;

	/**
	 * Same late-read rule as obuActionListener: the worker reads this field only after
	 * RecvReaderlight returns.
	 */
	private OnObuFlashLedListener obuFlashLedListener;
	
	/**
	 * Filled by startCertSavedListener and read by CertSavedLogic after RecvCertSaved returns.
	 * That wait uses the same init_sem_ble(24) and recv_b18_Ble pair that SaveCert uses.
	 */
	private OnCertSavedListener CertSavedListener;
	/**
	 * 
	 * feature:启动上层注册的监听器(监听OBU操作)
	 * @param obuActionListener 监听器
	 */
	public void startObuActionListener(OnObuActionListener obuActionListener) {
		// The listener is stored before the thread starts, so the worker never sees a null field
		// unless the caller passed null.
		this.obuActionListener = obuActionListener;

		// Each call starts a new thread, and nothing stops an earlier one. Two calls leave two
		// threads blocked in RecvReaderpop against the same WJIssue_Ble state.
		new Thread(new ObuInnerLogic()).start();
	}
	/**
	 * Starts a thread that waits through RecvReaderlight, which sets a 30 s maximum, and then
	 * calls onFlashLed.
	 */
	public void startObuFlashLedListener(OnObuFlashLedListener obuFlashLedListener) {
		this.obuFlashLedListener = obuFlashLedListener;

		// A new thread per call, as in startObuActionListener; the field is assigned first so the
		// thread reads the new listener.
		new Thread(new ObuInnerLogicLed()).start();
	}
	/**
	 * Starts a thread that waits through RecvCertSaved and then calls onCertSaved; the callback
	 * runs on that thread, not the caller's.
	 */
	public void startCertSavedListener(OnCertSavedListener CertSavedListener) {
		this.CertSavedListener = CertSavedListener;

		// Calling this while SaveCert is running puts two waiters on the same init_sem_ble(24) and
		// recv_b18_Ble pair.
		new Thread(new CertSavedLogic()).start();
	}
	/**
	 * Worker for startObuActionListener. Its whole job is to block in the receive and then notify;
	 * it has no loop, so it fires at most once.
	 */
	private class ObuInnerLogic implements Runnable {

		public void run() {
			Log.i("wjjar.log", "ObuInnerLogic running...");

			Log.v("wjjar.log","registerObuActionListener callback");

			// 等待OBU上报后回调
			wjOBU.this.RecvReaderpop();
			// The return code of RecvReaderpop is not examined, so onPlungerUp runs after any
			// return, including a failed receive.
			wjOBU.this.obuActionListener.onPlungerUp();
		}
	};
	/**
	 * Worker for startObuFlashLedListener, built the same way as ObuInnerLogic.
	 */
	private class ObuInnerLogicLed implements Runnable {

		public void run() {
			Log.i("OBU", "ObuInnerLogic running...");
			Log.v("wjjar.log","registerObuFlashLedListener callback");

			// Blocks for up to the 30 s maximum that RecvReaderlight sets before the callback
			// below runs.
			wjOBU.this.RecvReaderlight();
			// Called whether RecvReaderlight returned 0 or 1.
			wjOBU.this.obuFlashLedListener.onFlashLed();
		}
	};
	/**
	 * Worker for startCertSavedListener. Its log text matches ObuInnerLogic, so the two threads
	 * cannot be told apart in the log.
	 */
	private class CertSavedLogic implements Runnable {

		public void run() {
			Log.i("wjjar.log", "ObuInnerLogic running...");

			Log.v("wjjar.log","registerObuActionListener callback");

			// 等待证书保存结果后回调
			wjOBU.this.RecvCertSaved(); 
			// Runs whatever RecvCertSaved returned; the listener cannot tell success from timeout.
			wjOBU.this.CertSavedListener.onCertSaved();
		}
	};

	/**
	 * Result codes for QryReaderState and QryICCState. ERR is the only value they return by name;
	 * any other result is a raw response byte, which may happen to equal STATE_DOWN or STATE_UP.
	 */
	class constRet_QryReaderState {
		
	    public static final int STATE_DOWN	= 0;
	    public static final int STATE_UP	= 1;
	    
	    /**
	     * Has the same value as the default output_query_state. A query that never stored a
	     * response byte returns 3 too, which looks the same as an error.
	     */
	    public static final int ERR	= 3;//错误

	} 

	
	/**
	 * feature:连接蓝牙设备
	 * 
	 * @return 连接结果
	 */
	public int Openreader(String devid) {
 
		// A fresh bleService is built on every call, before any check, even when the method then
		// returns -1 straight away.
		bleService mService;

		mService = new bleService();
		
		
		// Written into shared state before the early-return check, so even a rejected call
		// replaces the previous devid.
		WJVariables.devid = devid;
        
		Log.v("wjjar.log", "connectDevice begin");

		// A device already recorded in bleCommonVariable.mDevice makes the call return -1 without
		// scanning. The caller has to clear that state, for example through a disconnect path,
		// before opening again.
		if (bleCommonVariable.mDevice != null) {
			return -1;
		}

		// enable() on the Android adapter only starts turning the radio on; this method does not
		// wait for it to finish before the scan below begins.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (!mBluetoothAdapter.isEnabled()) { // 开启蓝牙
			Log.v("wjjar.log", "connectDevice Enable mBluetoothAdapter");
			mBluetoothAdapter.enable();
		}
		// Published to bleCommonVariable so code outside this class can use the same adapter.
		bleCommonVariable.mBluetoothAdapter = mBluetoothAdapter;
		
		
		// WJVariables.mService must be set before scanLeDevice, because every later step, and
		// sendC2Java, reaches the service through this static field.
		WJVariables.mService = mService;
		// The flag stops a second scan from starting while one is already running on this
		// instance.
		if (!mScanning) {
			mScanning = true;

			Log.v("wjjar.log", "connectDevice begin scanDevice");
			WJVariables.mService.scanLeDevice(true);
		}
		
		// Replaces any earlier semaphore with one holding zero permits. The acquire below can only
		// succeed if other code calls release on WJVariables.semWait during this wait.
		try {
			WJVariables.semWait = null;
			WJVariables.semWait = new Semaphore(0);
			// 超时机制，如果m_timeOutSecond（默认60s）到了，还没连接完成，则放弃
			if (false == WJVariables.semWait.tryAcquire(
					m_timeOutSecond * 1000, TimeUnit.MILLISECONDS) && mScanning == true) {
				mScanning = false;
				Log.v("wjjar.log",
						"connectDevice stop scanDevice at tryAcquire timeout");
				WJVariables.mService.scanLeDevice(false);

				WJVariables.mService = null;
				bleCommonVariable.mDevice = null;
				return -2;
			}
		} catch (InterruptedException e4) {
			e4.printStackTrace();
		}

		// scanstate is reset here whether the semaphore was released or a cleared mScanning
		// skipped the timeout return.
		WJVariables.scanstate = 0;

		int state = 0;
		try {
			// Fixed one-second pause between the end of the scan wait and the connect attempt; an
			// interrupt is printed and the method continues.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Connects only if both the service and a found device are present. Otherwise both are
		// cleared and the method still reaches the final return 0, so 0 does not by itself prove a
		// connection.
		if (WJVariables.mService != null && bleCommonVariable.mDevice != null) {
			// Any nonzero value from connect() is returned unchanged, after the scan is stopped
			// and the service, device and adapter references are cleared.
			int ret2 = WJVariables.mService.connect();
			if (ret2 != 0) {
				Log.v("wjjar.log",
						"connectDevice stop scanDevice at can not connect");
				if (mScanning == true) {
					mScanning = false;
					WJVariables.mService.scanLeDevice(false);
				}
				WJVariables.mService = null;
				bleCommonVariable.mDevice = null;
				mBluetoothAdapter = null;
				return ret2;
			}

			// With m_timeOutSecond at zero or below, a successful connect stops the scan and
			// returns 0 through this branch. The outcome is the same as the normal success path;
			// only the log text differs.
			if(m_timeOutSecond<=0)
			{
				state = 0;
				Log.v("wjjar.log", "connectDevice failed for state change " + state);
				//停止扫描
				if (mScanning == true) {
					mScanning = false;
					Log.v("wjjar.log", "connectDevice stop scanDevice after connect");
					WJVariables.mService.scanLeDevice(false);
				}
				
				return 0;
			}
			
			Log.v("wjjar.log", "connectDevice success");
			//连接成功停止扫描
			if (mScanning == true) {
				mScanning = false;
				Log.v("wjjar.log", "connectDevice stop scanDevice after connect");
				WJVariables.mService.scanLeDevice(false);
			}
		} else {
			WJVariables.mService = null;
			bleCommonVariable.mDevice = null;
		}
		Log.v("wjjar.log", "connectDevice end");
		// Reached after a successful connect and also when no device was found. Only the -1, -2
		// and connect() error paths return nonzero.
		return 0;
	}

	/**
	 * feature:发送通道号和lane号
	 * @param channelno 通道号
	 * @param lane 号
	 * @return 结果代码
	 */
	public int SendLightNums(int channelno, int lane) {
		// Return codes are mixed: 3 for any failure in the opening exchange, -3/-4/-5 for failures
		// in the closing exchange, and 0 on success.
		int ret = 0;

		// The timeout counter is reset before the opening exchange, as every operation here does,
		// so earlier calls do not shorten this one.
		WJIssue_Ble.SetTimeOutCnt(0);
		// 复位
		WJInit.init_C1();
		// Any failure in the opening c1/b1 exchange, or a nonzero b1 ErrorCode, returns 3 without
		// the closing exchange.
		ret = WJIssue_Ble.send_c1_Ble(WJVariables.g_c1_data);
		if (0 != ret)
			return 3;
		
		ret = WJIssue_Ble.recv_b1_Ble(WJVariables.g_b1_data, 3);
		if (0 != ret)
			return 3;
		
		// 异常
		if (WJVariables.g_b1_data.ErrorCode != 0) {
			byte code = WJVariables.g_b1_data.ErrorCode;
			return 3;
		}

		// The c16 send result is only logged; the method continues to the pause and the closing
		// exchange even if the send failed.
		ret = WJIssue_Ble.send_c16_Ble(lane, channelno, 1000);
		if (0 != ret)
			Log.v("fl", "5");
		try {
			// Fixed two-second pause between the c16 send and the closing c5/b4 exchange.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// 解复位
		WJInit.init_C5();
		// The closing exchange runs no matter how the c16 send went, so the device is always sent
		// c5 once the opening succeeded.
		ret = WJIssue_Ble.send_c5_Ble(WJVariables.g_c5_data);
		if (0 != ret)
			return -3;

		ret = WJIssue_Ble.recv_b4_Ble(WJVariables.g_b4_data, 3);
		if (0 != ret)
			return -4;

		if (WJVariables.g_b4_data.ErrorCode != 0)
			return -5;

		// ret is 0 here, because every nonzero case returned above.
		return ret;
	}

	/**
	 * feature:等待OBU上报的b17帧
	 * @return 结果代码
	 */
	public int RecvReaderpop() {

		// Passes 23 to init_sem_ble right before the b17 receive; the flash-LED and cert receives
		// pass 22 and 24.
		WJIssue_Ble.init_sem_ble(23);
		
		// Unlike the two Recv methods below, this sets no maximum, so it uses whatever
		// SetTimeOutMax last received. It returns the raw receive code rather than folding it to
		// 0/1.
		return WJIssue_Ble.recv_b17_Ble(100);

	}
	/**
	 * Folds any nonzero receive result into 1, so callers only see 0 or 1.
	 */
	public int RecvReaderlight() {

		WJIssue_Ble.init_sem_ble(22);
		// Changes the global maximum in WJIssue_Ble to 30, replacing any value set earlier through
		// setTimeOutSecond, for every later call as well.
		WJIssue_Ble.SetTimeOutMax(30);//设置超时时间30秒
		
		// The count is reset after the maximum is set, so the 30 s window starts here.
		WJIssue_Ble.SetTimeOutCnt(0);

		int ret = WJIssue_Ble.recv_b16_Ble(100);
		
		if(ret!=0)  return 1 ; //接收数据结果失败
		else		return 0 ; //接收数据结果成功
	}

	/**
	 * Waits for a b18 frame after init_sem_ble(24), the same pair SaveCert uses after its upload,
	 * and folds the result to 0 or 1.
	 */
	public int RecvCertSaved() {

		WJIssue_Ble.init_sem_ble(24);
		// Leaves the WJIssue_Ble maximum at 30 after it returns, as RecvReaderlight does.
		WJIssue_Ble.SetTimeOutMax(30);//设置超时时间30秒
		
		WJIssue_Ble.SetTimeOutCnt(0);

		int ret = WJIssue_Ble.recv_b18_Ble(100);
		
		if(ret!=0)  return 1 ; //接收数据结果失败
		else		return 0 ; //接收数据结果成功
	}
	
		
	/**
	 * feature:查询OBU状态
	 * @return 结果代码
	 * 
	 */
	public int QryReaderState() {

		// Returns ERR for any failed step; otherwise it returns a byte taken from the device's
		// response.
		int ret = 0;

		// Count reset so the opening exchange starts with a fresh timeout budget.
		WJIssue_Ble.SetTimeOutCnt(0);
		// 复位
		WJInit.init_C1();
		// Opening c1/b1 exchange; any failure or a nonzero b1 ErrorCode returns ERR before a
		// command is sent.
		ret = WJIssue_Ble.send_c1_Ble(WJVariables.g_c1_data);
			
		if (0 != ret) {

			// 异常
			return constRet_QryReaderState.ERR;
		}

		ret = WJIssue_Ble.recv_b1_Ble(WJVariables.g_b1_data, 3);
		if (0 != ret) {

			// 异常
			return constRet_QryReaderState.ERR;
		}

		// 异常
		if (WJVariables.g_b1_data.ErrorCode != 0) {
			byte code = WJVariables.g_b1_data.ErrorCode;
			return constRet_QryReaderState.ERR;
		}

	
		// Batch buffers in the shared layout: byte 0 is the count, followed by length-prefixed
		// entries. ComDataresp collects the responses packed one after another.
		byte ComData[] = new byte[256];
		byte ComDataresp[] = new byte[256];
		// 拼装消息体
		int i = 0;
		int dataLen = 0;

		// Table {1,1,1}: a count of 1, then one entry whose length byte 1 is followed by the
		// single payload byte 1. The loop below extracts it as the two-byte command {1,1}.
		byte empcmd[] = { 1, 1, 1, };
		// 复制消息内容
		System.arraycopy(empcmd, 0, ComData, 0, empcmd.length);

		int intputcommand_offset = 1;
		int output_offset = 1;
		// Default result if no response byte gets stored; it equals ERR.
		int output_query_state=3;
		// 命令
		for (i = 0; i < ComData[0]; i++) {
			dataLen = ComData[intputcommand_offset];
			// Masking with 0xFF reads the length as unsigned, so a length byte such as 0x90 means
			// 144, not -112.
			int realcmdlen = dataLen & 0xFF;
			// The extracted command keeps its own length byte at index 0, so it is realcmdlen + 1
			// bytes long.
			byte realcmd[] = new byte[realcmdlen + 1];

			System.arraycopy(ComData, intputcommand_offset, realcmd, 0,
					realcmdlen + 1);

			// g_rec_data is the shared buffer that commomCommand_Recv both reads the command from
			// and writes the response into; len0 holds the total length including the length byte,
			// 2 here.
			WJVariables.g_rec_data.sendbuf = realcmd;
			WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
			// Fills g_rec_data.len and g_rec_data.FileContent with the device's reply; a nonzero
			// result returns ERR without the closing exchange.
			ret = WJIssue_Ble.commomCommand_Recv(WJVariables.g_rec_data, 1000);
			if (0 != ret) {

				// 异常
				return constRet_QryReaderState.ERR;
			}

			Log.v("wjjar.log", "commomCommand cmd i = " + i + ",ret str"
					+ MyParse.Frame2String(WJVariables.g_rec_data.sendbuf));
			// The response length is masked as unsigned, so replies up to 255 bytes copy whole.
			byte[] realret = new byte[WJVariables.g_rec_data.len & 0xFF];
			System.arraycopy(WJVariables.g_rec_data.FileContent, 0, realret, 0,
					realret.length);
				
			// Each response is appended right after the previous one, and byte 0 is rewritten to
			// the number of responses gathered so far.
			System.arraycopy(realret, 0, ComDataresp, output_offset,
					realret.length);
			output_offset += realret.length;
			ComDataresp[0] = (byte) (i + 1);
			
			Log.v("wjjar.log", "commomCommand res i = " + i + ",ret str"
					+ MyParse.Frame2String(realret));
			Log.v("wjjar.log",
					"resData = " + MyParse.Frame2String(ComDataresp));
			
			
			
			// Index 1 holds the first response's first byte, so index 2 is its second byte; with
			// one command this is always taken from that reply. The byte is sign-extended, so a
			// value of 0x80 or above comes back negative.
			output_query_state=ComDataresp[2];
			
			// Moves past the length byte and payload of the command just sent.
			intputcommand_offset += (realcmdlen + 1);

		}

		// Closing c5/b4 exchange; a failure here returns ERR and discards the state byte already
		// read.
		WJInit.init_C5();
		ret = WJIssue_Ble.send_c5_Ble(WJVariables.g_c5_data);
		if (0 != ret) {

			// 异常
			return constRet_QryReaderState.ERR;
		}

		ret = WJIssue_Ble.recv_b4_Ble(WJVariables.g_b4_data, 3);
		if (0 != ret) {

			// 异常
			return constRet_QryReaderState.ERR;	
		}

		if (WJVariables.g_b4_data.ErrorCode != 0) {
			
			// 异常
			return constRet_QryReaderState.ERR;		
		}

			
		// Returns the response byte, which the caller compares with STATE_DOWN, STATE_UP or ERR.
		return output_query_state;
	}
	
	
	
	/**
	 * feature:查询IC状态
	 * @return 结果代码
	 *         
	 */
	public int QryICCState() {

		// Same sequence and result rules as QryReaderState; only the single command payload
		// differs.
		int ret = 0;

		// Count reset before the opening exchange, as in every operation.
		WJIssue_Ble.SetTimeOutCnt(0);
		// 复位
		WJInit.init_C1();
		// A failed opening exchange or a nonzero b1 ErrorCode returns ERR without sending the
		// command.
		ret = WJIssue_Ble.send_c1_Ble(WJVariables.g_c1_data);
		if (0 != ret)
			return constRet_QryReaderState.ERR;

		ret = WJIssue_Ble.recv_b1_Ble(WJVariables.g_b1_data, 3);
		if (0 != ret) {
			// 异常
			return constRet_QryReaderState.ERR;
		}

		// 异常
		if (WJVariables.g_b1_data.ErrorCode != 0) {
			byte code = WJVariables.g_b1_data.ErrorCode;
			return constRet_QryReaderState.ERR;
		}
		byte ComData[] = new byte[256];
		byte ComDataresp[] = new byte[256];
		// 拼装消息体
		int i = 0;
		int dataLen = 0;

		// Table {1,1,5}: a count of 1 and one entry made of length byte 1 and payload byte 5, sent
		// as the two-byte command {1,5}.
		byte empcmd[] = { 1, 1, 5, };

		// 复制消息内容
		System.arraycopy(empcmd, 0, ComData, 0, empcmd.length);
		
		int intputcommand_offset = 1;
		int output_offset = 1;
		int output_query_state=3;
		// 命令
		for (i = 0; i < ComData[0]; i++) {
			dataLen = ComData[intputcommand_offset];
			// Unsigned length, masked as in QryReaderState.
			int realcmdlen = dataLen & 0xFF;
			byte realcmd[] = new byte[realcmdlen + 1];

			System.arraycopy(ComData, intputcommand_offset, realcmd, 0,
					realcmdlen + 1);

			WJVariables.g_rec_data.sendbuf = realcmd;
			WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
			// The reply comes back in the shared g_rec_data; a nonzero result returns ERR without
			// the closing exchange.
			ret = WJIssue_Ble.commomCommand_Recv(WJVariables.g_rec_data, 1000);
			if (0 != ret) {
				// 异常
				return constRet_QryReaderState.ERR;
			}

			Log.v("wjjar.log", "commomCommand cmd i = " + i + ",ret str"
					+ MyParse.Frame2String(WJVariables.g_rec_data.sendbuf));
			// Reply length masked as unsigned before the copy.
			byte[] realret = new byte[WJVariables.g_rec_data.len & 0xFF];
			System.arraycopy(WJVariables.g_rec_data.FileContent, 0, realret, 0,
					realret.length);

			System.arraycopy(realret, 0, ComDataresp, output_offset,
					realret.length);
			output_offset += realret.length;
			ComDataresp[0] = (byte) (i + 1);

			Log.v("wjjar.log", "commomCommand res i = " + i + ",ret str"
					+ MyParse.Frame2String(realret));
			Log.v("wjjar.log",
					"resData = " + MyParse.Frame2String(ComDataresp));
			
				
			// Returns the second byte of the first reply, sign-extended, just as QryReaderState
			// does.
			output_query_state=ComDataresp[2];
			
			intputcommand_offset += (realcmdlen + 1);

		}

		// Closing c5/b4 exchange; its failure overrides the state byte with ERR.
		WJInit.init_C5();
		ret = WJIssue_Ble.send_c5_Ble(WJVariables.g_c5_data);
		if (0 != ret)
			return constRet_QryReaderState.ERR;

		ret = WJIssue_Ble.recv_b4_Ble(WJVariables.g_b4_data, 3);
		if (0 != ret) {
			// 异常
			return constRet_QryReaderState.ERR;
			
		}

		if (WJVariables.g_b4_data.ErrorCode != 0) {
			
			// 异常
			return constRet_QryReaderState.ERR;
		
		}

		// The raw byte, or 3 if no reply was stored.
		return output_query_state;
		
	}
	

	
	/**
	 * feature:查询OBU信息
	 * @param  obuInfo obu信息 OUT
	 * @return 结果代码
	 *         
	* @see   WJStructsShanDong.ObuInfoBasic
	 */
	public int QryReaderInfo(WJStructsShanDong.ObuInfoBasic obuInfo) {
		// Any failure in any step returns 3; obuInfo is written only after every exchange
		// succeeds, so on failure it keeps its earlier contents.
		int ret = 0;

		// Count reset before the opening exchange.
		WJIssue_Ble.SetTimeOutCnt(0);
		// 复位
		WJInit.init_C1();
		// Opening c1 send; each failure here and below is logged with its raw code before 3 is
		// returned.
		ret = WJIssue_Ble.send_c1_Ble(WJVariables.g_c1_data);
		if (0 != ret)
			{
				Log.v("wjjar.log", "java send c1 err"+ret);   
				return 3;
			}

		ret = WJIssue_Ble.recv_b1_Ble(WJVariables.g_b1_data, 3);
		if (0 != ret)
			{
				Log.v("wjjar.log", "java recv b1 err"+ret); 
				return 3;
			}
		// 异常
		if (WJVariables.g_b1_data.ErrorCode != 0) {
			// The raw ErrorCode is read into a local but does not reach the caller; the method
			// returns 3.
			byte code = WJVariables.g_b1_data.ErrorCode;
			return 3;
		}

		
		// init_C4 prepares g_c4_data, which is then sent by send_c9_Ble; the reply arrives in
		// g_b3_data through recv_b9_Ble.
		WJInit.init_C4((byte) 0x01);
  		ret = WJIssue_Ble.send_c9_Ble(WJVariables.g_c4_data, 3);
		if (0 != ret)
			{
				Log.v("wjjar.log", "java send_c9_Ble err"+ret); 
				return 3;
			}
			

		ret = WJIssue_Ble.recv_b9_Ble(WJVariables.g_b3_data);
		if (0 != ret)
			{
				Log.v("wjjar.log", "java recv_b9_Ble err"+ret); 
				return 3;
			}

		// 异常
		if (WJVariables.g_b3_data.ErrorCode != 0)
			return 3;

		// save_info runs before the closing exchange. The obuInfo fields below are read from
		// WJVariables.g_pkg_data only after that exchange succeeds.
		WJInit.save_info();

		
		WJInit.init_C5();
		ret = WJIssue_Ble.send_c5_Ble(WJVariables.g_c5_data);
		if (0 != ret)
			{
				Log.v("wjjar.log", "java send_c5_Ble err"+ret); 
				return 3;
			}
			

		ret = WJIssue_Ble.recv_b4_Ble(WJVariables.g_b4_data, 3);
		if (0 != ret)
			{
				Log.v("wjjar.log", "java recv_b4_Ble err"+ret); 
				return 3;
			}
			

		if (WJVariables.g_b4_data.ErrorCode != 0)
			return 3;

		// tamperFlag is copied straight into state.
		obuInfo.state = WJVariables.g_pkg_data.tamperFlag;

		
		// The version is rendered as hex, and its length is fixed at 1 whatever the data holds.
		obuInfo.verno=CommonFunct.byte_to_hexstring(WJVariables.g_pkg_data.contractVersion);
		obuInfo.vernolen=1;
					
		// The contract serial number is rendered through Frame2String, and agreelen is fixed at 8.
		obuInfo.agreeno = MyParse
				.Frame2String(WJVariables.g_pkg_data.contractSerialNumber);
		obuInfo.agreelen = 8;

		return 0;
	}
		
	/**
	 * feature:发送单条APDU指令
	 * @param mode  指令模式
	 * @param inCmd 上行APDU指令
	 * @param outCmd 下行APDU指令   OUT
	 * @return 结果代码
	 * 
	 */
	public int SendReaderApdu(byte mode, String inCmd ,
			StringBuffer outCmd) {
		
		// Sends exactly one command, with no opening or closing exchange, so the caller must
		// bracket it, for example with OBUWakeup and OBUSleep.
		int ret = 0;

		// inCmd is hex text whose first byte is the command length. For example "03AABBCC" parses
		// to {3,AA,BB,CC} and gives a four-byte cmddata.
		byte ComData[] = MyParse.Parse(inCmd);
		byte ComDataresp[] = new byte[256];

		// 首字节为指令长度
		byte num = ComData[0];

		// ComData[0] is read as a signed byte here (no 0xFF mask), so the command length must be
		// below 128.
		byte[] cmddata = new byte[ComData[0] + 1];
		System.arraycopy(ComData, 0, cmddata, 0, ComData[0] + 1);
		
		WJVariables.g_rec_data.sendbuf = cmddata;
		WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
		// transCommand_Recv sends g_rec_data.sendbuf in the given mode and writes the reply back
		// into g_rec_data; any nonzero result becomes -1.
		ret = WJIssue_Ble.transCommand_Recv(WJVariables.g_rec_data, 1000, mode);
		if (0 != ret) 
		{
			return -1;
		}
		
		// Reply length masked as unsigned before the copy.
		byte[] realret2 = new byte[WJVariables.g_rec_data.len & 0xFF];
		System.arraycopy(WJVariables.g_rec_data.FileContent, 0, realret2, 0,
				realret2.length);

		// ComDataresp is built only for the log line below; the caller receives the hex text
		// through outCmd.
		System.arraycopy(realret2, 0, ComDataresp, 1, realret2.length);
		
		
		int output_lenth = realret2.length;
		ComDataresp[0] = (byte) (1);  //只有一条APDU指令
		
		// Appends to outCmd without clearing it first, so a reused StringBuffer collects replies
		// from earlier calls.
		outCmd.append(MyParse.Frame2String(realret2));
		
		Log.v("wjjar.log",
				"resData = " + MyParse.Frame2String(ComDataresp));


		return  0;
		
	}
	
	
	/**
	 * Package-private batch version of SendReaderApdu: a count byte, then length-prefixed
	 * commands. Every reply is appended to outCmd as hex with no separator, so the caller can
	 * split them only by knowing the reply lengths.
	 */
	int SendReaderApdus(byte mode, String inCmd ,				
			 StringBuffer outCmd) {	
		int i = 0;
		int ret = 0;
		
		byte ComData[] = MyParse.Parse(inCmd);
		byte ComDataresp[] = new byte[256];
		
		// 命令个数
		byte num = ComData[0];
		int intputcommand_offset = 1;
		int output_offset = 1;
		for (i = 0; i < num; i++) {
			// Each command length is masked as unsigned, so entries may be up to 255 bytes.
			int ndatalen0 = ComData[intputcommand_offset];
			int realcmdlen = ndatalen0 & 0xFF;
			byte realcmd[] = new byte[realcmdlen + 1];
			
			System.arraycopy(ComData, intputcommand_offset, realcmd, 0,
					realcmdlen + 1);
			
			WJVariables.g_rec_data.sendbuf = realcmd;
			WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
			// The first failing command returns -1. Replies from earlier commands stay appended to
			// outCmd.
			ret = WJIssue_Ble.transCommand_Recv(WJVariables.g_rec_data, 1000, mode);
			if (0 != ret) {
				return  -1;
			}
			
			Log.v("wjjar.log", "transCommand cmd i = " + i + ",ret str"
					+ MyParse.Frame2String(WJVariables.g_rec_data.sendbuf));
			
			byte[] realret2 = new byte[WJVariables.g_rec_data.len & 0xFF];
			System.arraycopy(WJVariables.g_rec_data.FileContent, 0, realret2, 0,
					realret2.length);
			
			System.arraycopy(realret2, 0, ComDataresp, output_offset,
					realret2.length);
			
			output_offset += realret2.length;
			ComDataresp[0] = (byte) (i + 1);
			
			
			
			String ret_recv = MyParse.Frame2String(realret2);
			outCmd.append(ret_recv);
			Log.v("wjjar.log", "transCommand res i = " + i + ",ret str"
					+ ret_recv);
			Log.v("wjjar.log",
					"resData = " + MyParse.Frame2String(ComDataresp));
			
			// Moves past the length byte and payload of the command just sent.
			intputcommand_offset += (realcmdlen + 1);
			
		}
		
		return  0;
		
	}


	/**
	 * Thin private wrapper so setTimeOutSecond can forward its value to WJIssue_Ble.
	 */
	private int setTimeOutMax(int max)
	{
		return WJIssue_Ble.SetTimeOutMax(max);		
	}
	
	/**
	 * feature:批量发送APDU指令
	 * @param mode  指令模式
	 * @param cmds 所有上行apdu指令数据   IN
	 * @param len 长度         IN
	 * @param resp 所有下行apdu指令数据  	 OUT      
	 * @param flag 1或4 先发送bst；2或4 最后发送setmmi
	 * @return 结果代码
	 */
	public int transAPDUCommand(boolean secure, byte mode, byte[] cmds, int len,
			byte[] resp,int flag) {
		
		// flag picks the bracketing: 1 sends only the opening exchange, 2 only the closing, 4
		// both, and any other value such as 0 or 3 neither. Failures return the raw WJIssue_Ble
		// code, -2 for a b1 error, -3 for a failed c5 send and -4 for a b4 error.
		WJIssue_Ble.SetTimeOutCnt(0);
		int ret = 0;
		
		// With flag 1 or 4 the opening c1/b1 exchange runs before any command.
		if (flag==1 || flag==4) {
			Log.v("wjjar.log","flag = 1 send bst");
			// 复位
			WJInit.init_C1();
			ret = WJIssue_Ble.send_c1_Ble(WJVariables.g_c1_data);
			if (0 != ret)
				return ret;

			ret = WJIssue_Ble.recv_b1_Ble(WJVariables.g_b1_data, 3);
			if (0 != ret)
				return ret;

			// 异常
			if (WJVariables.g_b1_data.ErrorCode != 0) {
				return -2;
			}
		}

		int i = 0;
		
		// 命令个数
		byte num = cmds[0];
		int intputcommand_offset = 1;
		int output_offset = 1;
		for (i = 0; i < num; i++) {
			int ndatalen0 = cmds[intputcommand_offset];
			int realcmdlen ;
			// The command length is masked as unsigned, so entries up to 255 bytes are extracted
			// correctly.
			realcmdlen = ndatalen0 & 0xFF;
			byte realcmd[] = new byte[realcmdlen + 1];

			System.arraycopy(cmds, intputcommand_offset, realcmd, 0,
					realcmdlen + 1);
			
			WJVariables.g_rec_data.sendbuf = realcmd;
			WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
			// A failing command returns its raw code, leaving resp holding the replies gathered so
			// far and no closing exchange sent.
			ret = WJIssue_Ble.transCommand_Recv(WJVariables.g_rec_data, 1000, mode);
			if (0 != ret)
				return ret;

			// Always true at this point, because the check above already returned on nonzero.
			if (0 == ret) {
				Log.v("wjjar.log", "transCommand cmd i = " + i + ",ret str"
						+ MyParse.Frame2String(WJVariables.g_rec_data.sendbuf));
				byte[] realret = new byte[WJVariables.g_rec_data.len];
				System.arraycopy(WJVariables.g_rec_data.FileContent, 0, realret, 0,
						realret.length);

				// resp belongs to the caller and must hold every reply plus the count byte. For
				// example, two replies of 3 and 2 bytes give resp = {2, r1 (3 bytes), r2 (2
				// bytes)}, 6 bytes in use.
				System.arraycopy(realret, 0, resp, output_offset,
						realret.length);
				output_offset += realret.length;
				resp[0] = (byte) (i + 1);
				Log.v("wjjar.log", "transCommand res i = " + i + ",ret str"
						+ MyParse.Frame2String(realret));
			}
			Log.v("wjjar.log", "resData = " + MyParse.Frame2String(resp));
			// Moves past the length byte and payload of the command just sent.
			intputcommand_offset += (realcmdlen + 1);
		}

		

		// With flag 2 or 4 the closing c5/b4 exchange runs after all commands succeeded.
		if (flag==2 || flag==4) 
		{
			
			Log.v("wjjar.log","flag = 2 send setmmi");
			WJInit.init_C5();
			ret = WJIssue_Ble.send_c5_Ble(WJVariables.g_c5_data);
			if (0 != ret)
				return -3;

			ret = WJIssue_Ble.recv_b4_Ble(WJVariables.g_b4_data, 3);
			if (0 != ret)
				return ret;

			// 异常
			if (WJVariables.g_b4_data.ErrorCode != 0) {
				return -4;
			}
		}

		return 0;
	}
	
	
	/**
	 * feature:关闭通道
	 * @return 结果代码
	 * 
	 */
	public int Closereader() {

		// Always returns 0. It stops any scan, asks the service to disconnect, and then waits for
		// the link state to change.
		Log.v("wjjar.log", "disconnectDevice begin");

		// Stops the scan only if this instance started it; the null check allows a call after
		// Openreader cleared the service.
		if (mScanning == true) {
			mScanning = false;
			Log.v("wjjar.log",
					"disconnectDevice stop scanDevice at disconnectDevice");
			if (WJVariables.mService != null)
				WJVariables.mService.scanLeDevice(false);
		}

		// disconnect is requested only when a service exists; without one, the wait below ends at
		// once unless mState still reads connected.
		if (WJVariables.mService != null)
			WJVariables.mService.disconnect();
		
		// Polls once a second with no time limit. The loop ends only when WJVariables.mState
		// leaves UART_PROFILE_CONNECTED or the thread is interrupted.
		while (WJVariables.mState == WJVariables.UART_PROFILE_CONNECTED) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
		// scanstate and BST_flag are cleared so the next session starts from zero. OBUWakeup sets
		// BST_flag back to 1 after a successful opening exchange.
		WJVariables.scanstate = 0;
		{
			Log.v("wjjar.log", "disconnectDevice success");
			WJVariables.BST_flag=0;
			return 0;
		}

	}
	

	/**
	 * Same teardown as Closereader, but the result comes back as a ServiceStatus and BST_flag is
	 * left as it is. It calls WJVariables.mService directly, so it requires a service to be
	 * present.
	 */
	public ServiceStatus disconnectDevice() {

		Log.v("wjjar.log", "disconnectDevice begin");

		if (mScanning == true) {
			mScanning = false;
			Log.v("wjjar.log",
					"disconnectDevice stop scanDevice at disconnectDevice");
			WJVariables.mService.scanLeDevice(false);
		}

		// ServiceCode starts at -1 but every path reaches the block below, so callers always
		// receive 0 and the fixed info text.
		ServiceStatus l_ret = new ServiceStatus();
		l_ret.ServiceCode = -1;

		WJVariables.mService.disconnect();
		
		// Waits once a second with no time limit, like Closereader, until the shared state leaves
		// UART_PROFILE_CONNECTED.
		while (WJVariables.mState == WJVariables.UART_PROFILE_CONNECTED) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
		WJVariables.scanstate = 0;
		{
			l_ret.ServiceCode = 0;
			l_ret.ServiceInfo = "蓝牙断开";
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			Log.v("wjjar.log", "disconnectDevice success");
			return l_ret;
		}

	}



	/**
	 * Writes raw bytes through the service, retrying up to four times. It returns 0 at once for a
	 * zero length, before checking that a service exists.
	 */
	public int sendC2Java(byte data[], int dataLen) {
		if (dataLen == 0)
			return 0;

		if (WJVariables.mService == null) {
			Log.v("wjjar.log", "sendC2Java WJVariables.mService == null");
			return -1;
		}

		// Only the first dataLen bytes are sent, so data must be at least that long.
		byte[] datas = new byte[dataLen];
		System.arraycopy(data, 0, datas, 0, dataLen);

		// 最多尝试发送4次
		byte resendCount = 4;
		// The post-decrement runs before each write. Success on the first try leaves the counter
		// at 3 and success on the fourth leaves 0; four failures end the loop with the test 0 < 0,
		// which drops the counter to -1.
		while (0 < resendCount-- && 0 != WJVariables.mService.writeRXCharacteristic(datas))
			;
		// A counter of 0 or more means some write returned 0; -1 means all four attempts failed.
		if (0 <= resendCount) {
			Log.v("wjjar.log", "sendC2Java success");
			Log.v("sendC2Java", "success");
			return 0;
		} else {
			Log.v("wjjar.log", "sendC2Java failed");
			Log.v("sendC2Java", "failed");
			return -1;
		}
	}


	/**
	 * feature:设置虚拟指令超时时间
	 * @param timeOutSecond 虚拟指令超时时间(s)
	 */
	public void setTimeOutSecond(int timeOutSecond) {
		// Sets both the Openreader connection wait and the WJIssue_Ble maximum. RecvReaderlight
		// and RecvCertSaved later overwrite that maximum with 30.
		m_timeOutSecond = timeOutSecond;
		setTimeOutMax( m_timeOutSecond );
	}

	
	

	/**
	 * feature:设置OBU发送数据包超时时间
	 * @param timeOutCnt OBU发送数据包超时时间
	 * @return 结果代码
	 */
	public int setTimeOutCnt(int timeOutCnt)
	{
		// Exposes the same counter that every operation resets to 0 before its opening exchange,
		// so a value set here lasts only until the next operation starts.
		return WJIssue_Ble.SetTimeOutCnt(timeOutCnt);
	}

	
	/**
	 * feature:获取卡片信息
	 * @param cardinfo 卡片信息 OUT
	 * @return 结果代码
	 * 
	* @see   CardInformation
	 */
	public ServiceStatus getCardInformation(CardInformation cardinfo) {

		// Reads card data through the same c4/c9/b9 path as QryReaderInfo and fills cardinfo from
		// the shared package structures. Every failure reports ServiceCode -1 with a step name in
		// ServiceInfo.
		ServiceStatus l_ret = new ServiceStatus();

		l_ret.ServiceCode = -1;

		WJIssue_Ble.SetTimeOutCnt(0);

		int ret = 0;

		// 复位CPU卡

		l_ret.ServiceCode = 0;

		WJInit.init_C1();
		// Each opening failure copies ServiceCode and ServiceInfo into ObuCode and ObuInfo, so the
		// two pairs match on these paths.
		ret = WJIssue_Ble.send_c1_Ble(WJVariables.g_c1_data);
		if (0 != ret) {
			l_ret.ServiceCode = -1;
			l_ret.ServiceInfo = "send_c1_Ble error";
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;

			return l_ret;
		}

		ret = WJIssue_Ble.recv_b1_Ble(WJVariables.g_b1_data, 3);
		Log.i("123","ssss");
		if (0 != ret)

		{
			l_ret.ServiceInfo = "recv_b1_Ble error";
			l_ret.ServiceCode = -1;
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			return l_ret;
		}
		// 异常
		if (WJVariables.g_b1_data.ErrorCode != 0) {
			// The raw ErrorCode is stored and then replaced by -1 two lines later. ServiceInfo
			// holds the field's name as text, not its value.
			l_ret.ServiceCode = WJVariables.g_b1_data.ErrorCode;
			l_ret.ServiceInfo = "WJVariables.g_b1_data.ErrorCode";

			l_ret.ServiceCode = -1;
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;

			return l_ret;
		}

		// Same read request as QryReaderInfo: init_C4(1) fills g_c4_data, send_c9_Ble sends it,
		// and recv_b9_Ble fills g_b3_data.
		WJInit.init_C4((byte) 0x01);
		ret = WJIssue_Ble.send_c9_Ble(WJVariables.g_c4_data, 3);
		if (0 != ret) {
			l_ret.ServiceCode = -1;
			l_ret.ServiceInfo = "send_c9_Ble error";
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			return l_ret;
		}

		ret = WJIssue_Ble.recv_b9_Ble(WJVariables.g_b3_data);
		if (0 != ret) {
			l_ret.ServiceCode = -1;
			l_ret.ServiceInfo = "recv_b9_Ble error";
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			return l_ret;
		}

		// 异常
		if (WJVariables.g_b3_data.ErrorCode != 0) {
			l_ret.ServiceCode = -1;
			l_ret.ServiceInfo = "g_b3_data.ErrorCode";

			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			return l_ret;
		}

		// cardinfo is filled right after save_info, from g_pkg_iccinfo_data and g_pkg_data. It is
		// written before the closing exchange, so a later failure returns -1 with cardinfo already
		// populated.
		WJInit.save_info();

		// The card number is rendered from 8 bytes as hex with an empty separator, giving a
		// 16-character id.
		cardinfo.setCardId(CommonFunct.byte_to_hexstring(
				WJVariables.g_pkg_iccinfo_data.ICC0015_INFO.cardNo, 8, 0, 8, ""));

		Log.v("wjjar.log",
				"WJVariables.g_pkg_iccinfo_data.ICC0015_INFO.cardNo = "
						+ MyParse
								.Frame2String(WJVariables.g_pkg_iccinfo_data.ICC0015_INFO.cardNo));
		Log.v("wjjar.log", "cardinfo.getCardId = " + cardinfo.getCardId());
		cardinfo.setCardType(CommonFunct
				.GetObuSysInfo_CardType(WJVariables.g_pkg_iccinfo_data.ICC0015_INFO.cardType));

		// cardVersion is turned into a string by concatenation, so it appears as a signed decimal
		// number, not hex.
		cardinfo.setCardVersion((WJVariables.g_pkg_iccinfo_data.ICC0015_INFO.cardVersion) + "");
		cardinfo.setProvider(MyParse
				.Frame2String(WJVariables.g_pkg_data.contractProvider));

		cardinfo.setSignedDate(MyParse
				.Frame2String(WJVariables.g_pkg_iccinfo_data.ICC0015_INFO.SignedDate));

		cardinfo.setExpiredDate(MyParse
				.Frame2String(WJVariables.g_pkg_iccinfo_data.ICC0015_INFO.ExpiredDate));

		// The plate text is decoded from the 12-byte bindedPlate field.
		cardinfo.setVehicleNumber(CommonFunct.GetObuSysInfo_PlateNum(
				WJVariables.g_pkg_iccinfo_data.ICC0015_INFO.bindedPlate, 12, 0,
				12));

		cardinfo.setUserType(CommonFunct
				.GetObuSysInfo_ICCUserType(WJVariables.g_pkg_iccinfo_data.ICC0015_INFO.userType));
				

		cardinfo.setPlateColor(MyParse
				.Frame2String(WJVariables.g_pkg_data.vehicleLicencePlateColor));
				

		cardinfo.setVehicleMode(CommonFunct
				.Get0012FileInfo_VehType(WJVariables.g_pkg_data.vehicleClass));
				

		// The balance comes from the 4-byte IccBanlance field through GetObuSysInfo_Money and is
		// truncated to int by the cast.
		int balance_int = (int) CommonFunct
				.GetObuSysInfo_Money(
						WJVariables.g_pkg_iccinfo_data.ICC0002_INFO.IccBanlance,
						4);

		cardinfo.setBalance(balance_int);

		WJInit.init_C5();
		// On a failed closing step ObuCode keeps the raw WJIssue_Ble code, and only then is
		// ServiceCode forced to -1. On these paths ObuCode and ServiceCode differ.
		l_ret.ServiceCode = WJIssue_Ble.send_c5_Ble(WJVariables.g_c5_data);
		if (0 != l_ret.ServiceCode) {
			l_ret.ServiceInfo = "send_c5_Ble error";
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;

			l_ret.ServiceCode = -1;

			return l_ret;
		}

		l_ret.ServiceCode = WJIssue_Ble.recv_b4_Ble(WJVariables.g_b4_data, 3);
		if (0 != l_ret.ServiceCode) {
			l_ret.ServiceInfo = "recv_b4_Ble error";
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			l_ret.ServiceCode = -1;
			return l_ret;
		}

		if (WJVariables.g_b4_data.ErrorCode != 0) {

			l_ret.ServiceInfo = "WJVariables.g_b4_data.ErrorCode";

			// ServiceCode is still 0 from the successful receive here, so ObuCode becomes 0 while
			// ServiceCode ends up -1.
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			l_ret.ServiceCode = -1;
			return l_ret;
		}

		// On success ServiceCode is 0, the result of recv_b4_Ble, and ObuCode/ObuInfo mirror it.
		l_ret.ObuCode = l_ret.ServiceCode;
		l_ret.ObuInfo = l_ret.ServiceInfo;

		return l_ret;
	}

	
	
	/**
	 * feature:分段写时获取mac1
	 * @param cliamCardId         初始化的卡编号    IN
	 * @param transactionAmount   交易金额(单位分)	  IN
	 * @param purchaseDate        交易时的日期时间	 		  IN
	 * @param purchaseTime        交易时的日期时间	 	      IN
	 * @param KeyIndex            "02" 选择2，其余选择1  	 IN
	 * @param terminalNumber      按整数解析后传入	          IN
	 * @return 结果代码
	 */
	public ServiceStatus loadCreditGetMac1(String cliamCardId,
			int transactionAmount, String purchaseDate,
			String purchaseTime, String KeyIndex, String terminalNumber) {

		// Runs the opening exchange and then the native MAC step, and returns the results as a
		// query string in ServiceInfo. It sends no closing c5/b4; loadCreditWriteCard sends it.
		// Calling the two in that order brackets the whole load sequence once.
		ServiceStatus l_ret = new ServiceStatus();
		l_ret.ServiceCode = -1;

		WJIssue_Ble.SetTimeOutCnt(0);

		l_ret.ServiceCode = 0;

		WJInit.init_C1();
		// ObuCode, not ServiceCode, holds the step results here; a failure forces both to -1
		// without setting ServiceInfo.
		l_ret.ObuCode = WJIssue_Ble.send_c1_Ble(WJVariables.g_c1_data);
		if (0 != l_ret.ObuCode)

		{
			l_ret.ServiceCode = -1;
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			return l_ret;
		}

		l_ret.ObuCode = WJIssue_Ble.recv_b1_Ble(WJVariables.g_b1_data, 3);
		if (0 != l_ret.ObuCode)

		{
			l_ret.ServiceCode = -1;
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			return l_ret;
		}

		if (WJVariables.g_b1_data.ErrorCode != 0) {
			l_ret.ServiceCode = -1;
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			return l_ret;
		}

		// Two zero bytes are put in front of the card id. For example a 16-hex-digit id parses to
		// 10 bytes, the first two 00. The a_cid output below drops those four hex digits again
		// with substring(4).
		byte[] cardNum = MyParse.Parse("0000" + cliamCardId);

		// "02" selects 2 and every other value selects 1. KeyIndex must be non-null, since equals
		// is called on it.
		int isNationalSecret = 1;
		if (KeyIndex.equals("01"))
		{
			isNationalSecret = 1;
		}
		else if (KeyIndex.equals("02"))
		{
			isNationalSecret = 2;
		}else
		{
			isNationalSecret=1;
		}

		// Parsed as a decimal int, so a non-numeric terminalNumber throws NumberFormatException
		// before the native call.
		int showCard = Integer.parseInt(terminalNumber);

		// The native result becomes ServiceCode. The outputs land in the shared
		// g_loadCreditGetMac1Ret, which the string below reads whether or not the call succeeded.
		l_ret.ServiceCode = WJIssue_Ble.jni2loadCreditGetMac1(cardNum,
				transactionAmount, MyParse.Parse(purchaseDate),
				MyParse.Parse(purchaseTime), isNationalSecret, showCard,
				WJVariables.g_loadCreditGetMac1Ret);

		// Builds key=value pairs joined by '&'. a_cid drops its first four hex digits, and a_rnd
		// and a_m1 keep only their first 8 hex digits (4 bytes). Those two arrays must therefore
		// render to at least 8 characters, or substring throws.
		l_ret.ServiceInfo = "a_cid="
				+ MyParse.Frame2String(WJVariables.g_loadCreditGetMac1Ret.a_cid)
						.substring(4)
				+ "&a_pt="
				+ MyParse.Frame2String(WJVariables.g_loadCreditGetMac1Ret.a_pt)
				+ "&a_rnd="
				+ MyParse
						.Frame2String(WJVariables.g_loadCreditGetMac1Ret.a_rnd)
						.substring(0, 8)
				+ "&a_cbb="
				+ MyParse.Frame2String(WJVariables.g_loadCreditGetMac1Ret.a_cbb)
				+ "&a_m1="
				+ MyParse
						.Frame2String(WJVariables.g_loadCreditGetMac1Ret.a_m1)
						.subSequence(0, 8)
				+ "&a_on="
				+ MyParse.Frame2String(WJVariables.g_loadCreditGetMac1Ret.a_on);
		
		Log.v("l_ret.ServiceInfo", l_ret.ServiceInfo); 

		// ObuCode and ObuInfo mirror the native result and the query string.
		l_ret.ObuCode = l_ret.ServiceCode;
		l_ret.ObuInfo = l_ret.ServiceInfo;

		Log.v("wjjar.log", "l_ret.ServiceInfo = " + l_ret.ServiceInfo);

		return l_ret;
	}

	
	
	/**
	 * feature:分段写卡
	 * @param cardFile 发过来的卡内文件内容      IN
	 * @return 结果代码，成功时ServiceInfo为Tac
	 */
	public ServiceStatus loadCreditWriteCard(String cardFile) {
		
		// Writes the card through the native call, always runs the closing c5/b4 exchange, and on
		// full success returns the TAC in hex as ServiceInfo.
		ServiceStatus l_ret = new ServiceStatus();
		l_ret.ServiceCode = -1;
		WJIssue_Ble.SetTimeOutCnt(0);
		
		// cardFile is hex text; the parsed bytes go unchanged to the native writer.
		byte[] cardFileByte = MyParse.Parse(cardFile);
		int ret = 0;
		
		Log.v("wjjar.log", cardFile);
		Log.v("wjjar1.log", cardFile);

		// Four-byte output buffer filled by jniloadCreditWriteCard; on success it is rendered as 8
		// hex digits.
		byte[] Tac = new byte[4];

		// 分段写卡
		l_ret.ServiceCode = 0;

		l_ret.ServiceCode = WJIssue_Ble.jniloadCreditWriteCard(
				cardFileByte, Tac);
		// The write result is kept aside because ServiceCode is reused by the closing exchange.
		// That exchange runs even after a failed write, so the device is always closed.
		int writeRet = l_ret.ServiceCode;

		WJInit.init_C5();
		ret = WJIssue_Ble.send_c5_Ble(WJVariables.g_c5_data);
		// A failed closing step takes precedence: it returns -1 and hides any write error recorded
		// in writeRet.
		if (0 != ret) {
			l_ret.ServiceCode = -1;
			l_ret.ServiceInfo = "send_c5_Ble err";

			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;

			return l_ret;
		}


		l_ret.ServiceCode = WJIssue_Ble.recv_b4_Ble(WJVariables.g_b4_data, 3);
		if (0 != l_ret.ServiceCode) {
			l_ret.ServiceCode = -1;
			l_ret.ServiceInfo = "recv_b4_Ble err";
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			return l_ret;
		}


		if (WJVariables.g_b4_data.ErrorCode != 0) {
			l_ret.ServiceCode = -1;
			l_ret.ServiceInfo = "WJVariables.g_b4_data.ErrorCode err";
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			return l_ret;
		}

		// The native write error is reported only after the closing exchange succeeded, with its
		// raw code in both ServiceCode and ObuCode.
		if (0 != writeRet) {
			l_ret.ServiceCode = writeRet;
			l_ret.ServiceInfo = "jniloadCreditWriteCard err";
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			return l_ret;
		}

		// ObuInfo is copied before ServiceInfo is replaced with the TAC, so on success ObuInfo
		// keeps the earlier text and only ServiceInfo carries the TAC.
		l_ret.ObuCode = l_ret.ServiceCode;
		l_ret.ObuInfo = l_ret.ServiceInfo;

		l_ret.ServiceInfo = MyParse.Frame2String(Tac);
		Log.v("wjjar.log", "Tac l_ret.ServiceInfo" + l_ret.ServiceInfo);

		return l_ret;
	}

	
	/**
	 * feature:循环读取OBU通行信息
	 * 
     * @param recordCount   读取最近的几条通行信息   IN
	 * @param list     通行信息   OUT
	 * @return 结果代码
	 * 
	* @see  WJStructs.CardConsumeRecord
	 */
	public ServiceStatus readCardConsumeRecord( int recordCount, List<WJStructs.CardConsumeRecord> list) {		

		// Reads recordCount records one by one and appends each to list. Records added before a
		// failure stay in the caller's list, because the list is never cleared.
		ServiceStatus l_ret = new ServiceStatus();
		l_ret.ServiceCode = -1;
		WJIssue_Ble.SetTimeOutCnt(0);
		int ret = 0;

		// Reset to 0 before the opening exchange, which overwrites it with the send and receive
		// results.
		l_ret.ServiceCode = 0;
				
		WJInit.init_C1();
		// Each opening failure sets ServiceCode -1 and returns before any record is read.
		ret = WJIssue_Ble.send_c1_Ble(WJVariables.g_c1_data);
		if (0 != ret) {
			l_ret.ServiceInfo = "send_c1_Ble err";
			l_ret.ServiceCode = -1;
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
				
			return l_ret;
		}

		ret = WJIssue_Ble.recv_b1_Ble(WJVariables.g_b1_data, 3);
		if (0 != ret)

		{
			l_ret.ServiceInfo = "recv_b1_Ble err";
			l_ret.ServiceCode = -1;
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			return l_ret;
		}
		
		if (WJVariables.g_b1_data.ErrorCode != 0) {
			l_ret.ServiceCode = -1;
			l_ret.ServiceInfo = "WJVariables.g_b1_data.ErrorCode err";
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			return l_ret;
		}

		
		int mid = 0;
		
		Log.v("c9:", "begin");

		// Records are addressed from 1, so mid + 1 asks for records 1, 2, 3 and so on. A
		// recordCount of zero or less skips the loop, and the check below then reads g_b3_data
		// left over from an earlier call.
		for (mid = 0; mid < recordCount; mid++) {
			// The builder and the matching recv_b9_Blefile call both take the file selector 0x19;
			// they must agree for the reply to be read correctly.
			WJInit.init_C4_ReadIccInfo((byte) 0x19, (byte) 0x01);
			l_ret.ServiceCode = WJIssue_Ble.send_c90019file_Ble(
					WJVariables.g_c4_data, 3, (byte) (mid + 1));
			Log.v("c9:", "mid:" + mid);

			// A failed send returns the raw send code with no ServiceInfo set and no closing
			// exchange.
			if (0 != l_ret.ServiceCode) {
				return l_ret;
			}

			l_ret.ServiceCode = WJIssue_Ble.recv_b9_Blefile(
					WJVariables.g_b3_data, (byte) 0x19);
			// A failed receive returns -1 and leaves the closing exchange unsent.
			if (0 != l_ret.ServiceCode) {
				l_ret.ServiceCode = -1;
				l_ret.ServiceInfo = "recv_b9_Blefile err";
				l_ret.ObuCode = l_ret.ServiceCode;
				l_ret.ObuInfo = l_ret.ServiceInfo;
				return l_ret;

			}

			// Fields come from fixed offsets in the first file of g_b3_data: bytes 0-2 single
			// fields, 3-4 and 5-6 two-byte ids, 7 the lane, 8-11 the time, 12 and 13 single
			// fields, 14-22 reserve1, 23-25 staffNo, 26 a sequence byte, 27-38 the plate, 39-42
			// reserve2.
			WJStructs.CardConsumeRecord l_record = new WJStructs.CardConsumeRecord();
			
			l_record.applicationId = CommonFunct
					.byte_to_hexstring(WJVariables.g_b3_data.FileContent[0][0]);
			System.out.println("l_record.applicationId:"
					+ l_record.applicationId);
			l_record.recordLength = CommonFunct
					.byte_to_hexstring(WJVariables.g_b3_data.FileContent[0][1]);
			System.out.println("l_record.recordLength:"
					+ l_record.recordLength);
			l_record.applicationLockFlag = CommonFunct
					.byte_to_hexstring(WJVariables.g_b3_data.FileContent[0][2]);
			System.out.println("l_record.applicationLockFlag:"
					+ l_record.applicationLockFlag);
			// Two bytes become four hex digits, high byte first.
			l_record.tollRoadNetworkId = CommonFunct
					.byte_to_hexstring(WJVariables.g_b3_data.FileContent[0][3])
					+ CommonFunct
							.byte_to_hexstring(WJVariables.g_b3_data.FileContent[0][4]);
			System.out.println("l_record.tollRoadNetworkId:"
					+ l_record.tollRoadNetworkId);

			l_record.tollStationId = CommonFunct
					.byte_to_hexstring(WJVariables.g_b3_data.FileContent[0][5])
					+ CommonFunct
							.byte_to_hexstring(WJVariables.g_b3_data.FileContent[0][6]);
					
			System.out.println("l_record.tollRoadNetworkId:"
					+ l_record.tollRoadNetworkId);

			l_record.tollLaneId = CommonFunct
					.byte_to_hexstring(WJVariables.g_b3_data.FileContent[0][7]);
			System.out.println("l_record.tollLaneId:" + l_record.tollLaneId);

			byte[] timeUnix = new byte[4];
			 System.arraycopy(WJVariables.g_b3_data.FileContent[0], 8,timeUnix,0,4);
			 // The four bytes at offset 8 are converted to text by byte_To_strTime.
			 l_record.timeUnix =
			 CommonFunct.byte_To_strTime(timeUnix,4,0,4);
			System.out.println("l_record.timeUnix:"
					+ l_record.timeUnix);
			
			// Byte 12 is mapped through the same vehicle-type lookup that getCardInformation uses
			// for vehicleClass.
			l_record.vehicleModel = CommonFunct
					.Get0012FileInfo_VehType(WJVariables.g_b3_data.FileContent[0][12]);
			System.out.println("l_record.vehicleModel:"
					+ l_record.vehicleModel);
					
			l_record.passStatus = CommonFunct
					.Get0012FileInfo_InOutStatus(WJVariables.g_b3_data.FileContent[0][13]);
			
			System.out.println("l_record.passStatus:" + l_record.passStatus);

			byte[] reserve1 = new byte[9];
			System.arraycopy(WJVariables.g_b3_data.FileContent[0], 14,reserve1,0,9);
			// reserve1 is nine bytes as hex with no separator; staffNo below uses a space
			// separator.
			l_record.reserve1 = CommonFunct.byte_to_hexstring(reserve1, reserve1.length, 0, reserve1.length, "");				
			System.out.println("l_record.reserve1:"
					+ l_record.reserve1);
					
			byte[] staffNo = new byte[3];
			System.arraycopy(WJVariables.g_b3_data.FileContent[0], 23,staffNo,0,3);
			l_record.staffNo = CommonFunct.byte_to_hexstring(staffNo, staffNo.length, 0, staffNo.length," ");				
			System.out.println("l_record.staffNo:"
					+ l_record.staffNo);
					
			l_record.mtcSequenceNo = CommonFunct
					.byte_to_hexstring(WJVariables.g_b3_data.FileContent[0][26]);

					System.out.println("l_record.mtcSequenceNo:"
					+ l_record.mtcSequenceNo);
					
			byte[] vehicleNumber = new byte[12];
			System.arraycopy(WJVariables.g_b3_data.FileContent[0], 27,vehicleNumber,0,12);
			// The 12 plate bytes are decoded like bindedPlate in getCardInformation.
			l_record.vehicleNumber = CommonFunct.GetObuSysInfo_PlateNum(vehicleNumber,vehicleNumber.length,0,vehicleNumber.length);		
			System.out.println("l_record.vehicleNumber:"
						+ l_record.vehicleNumber);
					
			// The array is 12 bytes but only 4 are copied in. The last 8 stay zero and appear in
			// the hex text.
			byte[] reserve2 = new byte[12];	
			System.arraycopy(WJVariables.g_b3_data.FileContent[0], 39,reserve2,0,4);
			l_record.reserve2 = CommonFunct.byte_to_hexstring(reserve2, reserve2.length, 0, reserve2.length," ");
			System.out.println("l_record.reserve2:"
					+ l_record.reserve2);
					
			// The record is added before the ErrorCode check after the loop, so a list can hold
			// records from a read that is reported as failed.
			list.add(l_record);		
			
			Log.v("RSCTL:",WJVariables.g_b3_data.RSCTL+"");
			Log.v("FrameType:", WJVariables.g_b3_data.FrameType+"");
			Log.v("ErrorCode:", WJVariables.g_b3_data.ErrorCode+"");
			Log.v("NumOfFiles:",  WJVariables.g_b3_data.NumOfFiles+"");
			Log.v("Length[0]:", WJVariables.g_b3_data.Length[0]+"");
	

			// Logs every byte up to Length[0], one log line per byte.
			for (int i = 0; i < WJVariables.g_b3_data.Length[0]; i++) {
				Log.v("FileContent[0]", WJVariables.g_b3_data.FileContent[0][i]+"");
			
			}
		}


		Log.v("c9:", "end");

		// 异常
		if (WJVariables.g_b3_data.ErrorCode != 0) {
			l_ret.ServiceCode = -1;
			l_ret.ServiceInfo = "WJVariables.g_b3_data.ErrorCode err";
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			return l_ret;
		}

		// save_CpuCardinfo runs after all records were read and before the closing exchange.
		WJInit.save_CpuCardinfo();

		// 解复位
		WJInit.init_C5();
		// Closing c5/b4 exchange; any failure here returns -1 even though list already holds the
		// records.
		l_ret.ServiceCode = WJIssue_Ble.send_c5_Ble(WJVariables.g_c5_data);
		if (0 != l_ret.ServiceCode) {
			l_ret.ServiceCode = -1;
			l_ret.ServiceInfo = "send_c5_Ble err";
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			return l_ret;
		}

		l_ret.ServiceCode = WJIssue_Ble.recv_b4_Ble(WJVariables.g_b4_data, 3);
		if (0 != l_ret.ServiceCode) {
			l_ret.ServiceCode = -1;
			l_ret.ServiceInfo = "recv_b4_Ble err";
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			return l_ret;
		}

		if (WJVariables.g_b4_data.ErrorCode != 0) {
			l_ret.ServiceCode = -1;
			l_ret.ServiceInfo = "recv_b4_Ble err";
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			return l_ret;
		}

		return l_ret;
	}

	/**
	 * feature:循环读取OBU交易信息
     * @param startIndex    起始索引   IN
     * @param recordCount   读取条数   IN
	 * @param list     交易信息   OUT
	 * @return 结果代码
	 * 
	* @see  WJStructs.CardTransactionRecord
	 */
	public ServiceStatus readCardTransactionRecord(String startIndex,
			int recordCount, List<WJStructs.CardTransactionRecord> list) {

		// Reads recordCount transaction records starting at startIndex and appends them to list.
		// As with readCardConsumeRecord, records stay in the list after a later failure.
		ServiceStatus l_ret = new ServiceStatus();
		l_ret.ServiceCode = -1;
		WJIssue_Ble.SetTimeOutCnt(0);

		// startIndex is hex text; the parsed bytes are passed unchanged with every record request.
		byte[] startIndexByte = MyParse.Parse(startIndex);
		

		WJInit.init_C1();
		l_ret.ServiceCode = WJIssue_Ble.send_c1_Ble(WJVariables.g_c1_data);
		if (0 != l_ret.ServiceCode) {
			l_ret.ServiceInfo = "send_c1_Ble error";
			l_ret.ServiceCode = -1;
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			
			return l_ret;
		}
		

		l_ret.ServiceCode = WJIssue_Ble.recv_b1_Ble(WJVariables.g_b1_data, 3);
		if (0 != l_ret.ServiceCode) {
			l_ret.ServiceInfo = "recv_b1_Ble error";
			l_ret.ServiceCode = -1;
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			return l_ret;
		}
		


		if (WJVariables.g_b1_data.ErrorCode != 0) {
			l_ret.ServiceInfo = "g_b1_data.ErrorCode";
			l_ret.ServiceCode = -1;
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			
			return l_ret;
		}
		
		int mid = 0;
		
		
		Log.v("c9:", "begin");
		
		// Record numbers are 1-based (mid + 1), and each request also carries startIndexByte.
		for (mid = 0; mid < recordCount; mid++) {
			
			WJInit.init_C4_ReadIccInfo((byte) 0x18, (byte) 0x01);
			// The builder and recv_b9_Blefile both use selector 0x18 here, and they must match.
			l_ret.ServiceCode = WJIssue_Ble.send_c90018file_Ble(
					WJVariables.g_c4_data, startIndexByte, 3, (byte) (mid + 1));
			Log.v("c9:", "mid:" + mid);

			if (0 != l_ret.ServiceCode) {
				l_ret.ServiceInfo = "send_c90018file_Ble error";
				l_ret.ServiceCode = -1;
				l_ret.ObuCode = l_ret.ServiceCode;
				l_ret.ObuInfo = l_ret.ServiceInfo;
				return l_ret;
			}

			l_ret.ServiceCode = WJIssue_Ble.recv_b9_Blefile(
					WJVariables.g_b3_data, (byte) 0x18);
			if (0 != l_ret.ServiceCode) {
				l_ret.ServiceInfo = "send_c5_Ble error";
				l_ret.ServiceCode = -1;
				l_ret.ObuCode = l_ret.ServiceCode;
				l_ret.ObuInfo = l_ret.ServiceInfo;
				return l_ret;
			}
			

			WJStructs.CardTransactionRecord l_record = new WJStructs.CardTransactionRecord();
					
			// Layout of the first file in g_b3_data: 0-1 onlineSn, 2-4 overdraw limit, 5-8 amount,
			// 9 type, 10-15 terminal, 16-19 date, 20-22 time.
			l_record.onlineSn=CommonFunct.byte_to_hexstring(WJVariables.g_b3_data.FileContent[0][0])
					+CommonFunct.byte_to_hexstring(WJVariables.g_b3_data.FileContent[0][1]);
			System.out.println("l_record.onlineSn:"
					+ l_record.onlineSn);
					
			byte[] overdrawLimit = new byte[3];
			System.arraycopy(WJVariables.g_b3_data.FileContent[0], 2,overdrawLimit,0,3);
			// The overdraw limit is kept in the unit GetObuSysInfo_Moneyfen returns; unlike
			// transAmount below, it is not divided by 100.
			int overdrawLimit_int = CommonFunct.GetObuSysInfo_Moneyfen(overdrawLimit,overdrawLimit.length);		
			l_record.overdrawLimit= overdrawLimit_int+"";
					
			byte[] transAmount = new byte[4];
			System.arraycopy(WJVariables.g_b3_data.FileContent[0], 5,transAmount,0,4);
			int transAmount_int = CommonFunct.GetObuSysInfo_Moneyfen(transAmount,transAmount.length);		
			// Divides by 100.0 and then truncates toward zero with the int cast: 12345 becomes
			// 123.45 and then "123". Any remainder below 100 is dropped from the string.
			l_record.transAmount= (int)((transAmount_int)/100.0)+"";				

			l_record.transType=CommonFunct.byte_to_hexstring(WJVariables.g_b3_data.FileContent[0][9]);
			
			byte[] terminalNo = new byte[6];
			System.arraycopy(WJVariables.g_b3_data.FileContent[0], 10,terminalNo,0,6);
			// Six terminal bytes as hex with no separator, 12 characters.
			l_record.terminalNo = CommonFunct.byte_to_hexstring(terminalNo, 
					terminalNo.length, 0, terminalNo.length, "");

			// Each of the four bytes becomes two hex digits, giving an 8-character string; the
			// time below gives 6 characters from three bytes.
			l_record.transDate=CommonFunct.byte_to_hexstring(WJVariables.g_b3_data.FileContent[0][16])
					+CommonFunct.byte_to_hexstring(WJVariables.g_b3_data.FileContent[0][17])
					+CommonFunct.byte_to_hexstring(WJVariables.g_b3_data.FileContent[0][18])
					+CommonFunct.byte_to_hexstring(WJVariables.g_b3_data.FileContent[0][19]);

			l_record.transTime=CommonFunct.byte_to_hexstring(WJVariables.g_b3_data.FileContent[0][20])
					+CommonFunct.byte_to_hexstring(WJVariables.g_b3_data.FileContent[0][21])
					+CommonFunct.byte_to_hexstring(WJVariables.g_b3_data.FileContent[0][22]);
					
			// Appended before the final ErrorCode check, so the list may hold records from a read
			// that is reported as failed.
			list.add(l_record);
			
			Log.v("RSCTL:",WJVariables.g_b3_data.RSCTL+"");
			Log.v("FrameType:", WJVariables.g_b3_data.FrameType+"");
			Log.v("ErrorCode:", WJVariables.g_b3_data.ErrorCode+"");
			Log.v("NumOfFiles:",  WJVariables.g_b3_data.NumOfFiles+"");
			Log.v("Length[0]:", WJVariables.g_b3_data.Length[0]+"");

			for (int i = 0; i < WJVariables.g_b3_data.Length[0]; i++) {
				Log.v("FileContent[0]", WJVariables.g_b3_data.FileContent[0][i]+"");
			
			}

		}
		

		Log.v("c9:", "end");

		// 异常
		if (WJVariables.g_b3_data.ErrorCode != 0) {
			l_ret.ServiceCode = -1;
			l_ret.ServiceInfo = "WJVariables.g_b3_data.ErrorCode error";
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			
			return l_ret;
		}

		// Runs before the closing exchange, as in readCardConsumeRecord.
		WJInit.save_CpuCardinfo();

		// 解复位
		WJInit.init_C5();
		l_ret.ServiceCode = WJIssue_Ble.send_c5_Ble(WJVariables.g_c5_data);
		if (0 != l_ret.ServiceCode) {
			l_ret.ServiceInfo = "send_c5_Ble error";
			l_ret.ServiceCode = -1;
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			return l_ret;
		}

		l_ret.ServiceCode = WJIssue_Ble.recv_b4_Ble(WJVariables.g_b4_data, 3);
		if (0 != l_ret.ServiceCode) {
			l_ret.ServiceInfo = "recv_b4_Ble error";
			l_ret.ServiceInfo = "send_c5_Ble error";
			l_ret.ServiceCode = -1;
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			return l_ret;
		}

		if (WJVariables.g_b4_data.ErrorCode != 0) {
			l_ret.ServiceInfo = "WJVariables.g_b4_data.ErrorCode";
			l_ret.ServiceInfo = "send_c5_Ble error";
			l_ret.ServiceCode = -1;
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			return l_ret;
		}

		return l_ret;
	}
	

	/**
	 * feature:读取所有者信息
     * @param startIndex   起始索引   IN
	 * @param l_cardOwner    所有者信息   OUT
	 * @return 结果代码
	 * 
	* @see  WJStructs.CardOwner
	 */
	public ServiceStatus readCardOwnerRecord(String startIndex,
			WJStructs.CardOwner l_cardOwner) 
	{

		// Reads one owner file and fills l_cardOwner. Its fields are written before the ErrorCode
		// check, so on that failure the caller's object is already changed.
		ServiceStatus l_ret = new ServiceStatus();
		l_ret.ServiceCode = -1;
		WJIssue_Ble.SetTimeOutCnt(0);
		// startIndex is hex text passed unchanged with the file request.
		byte[] startIndexByte = MyParse.Parse(startIndex);


		WJInit.init_C1();
		l_ret.ServiceCode = WJIssue_Ble.send_c1_Ble(WJVariables.g_c1_data);
		if (0 != l_ret.ServiceCode) {
			l_ret.ServiceInfo = "send_c1_Ble error";
			l_ret.ServiceCode = -1;
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			
			Log.v("wjjar.log", "send_c1_Ble failed");
			
			return l_ret;
		}
		

		l_ret.ServiceCode = WJIssue_Ble.recv_b1_Ble(WJVariables.g_b1_data, 3);
		if (0 != l_ret.ServiceCode) {
			l_ret.ServiceInfo = "recv_b1_Ble error";
			l_ret.ServiceCode = -1;
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			Log.v("wjjar.log", "recv_b1_Ble failed");
			return l_ret;
		}
		
		// 异常
		if (WJVariables.g_b1_data.ErrorCode != 0) {
			l_ret.ServiceInfo = "WJVariables.g_b1_data.ErrorCode error";
			l_ret.ServiceCode = -1;
			l_ret.ObuCode = l_ret.ServiceCode;
			l_ret.ObuInfo = l_ret.ServiceInfo;
			
			Log.v("wjjar.log", "WJVariables.g_b1_data.ErrorCode failed");
			
			return l_ret;
		}

		int mid = 0;
		
		Log.v("c9:", "begin");

		// Runs exactly once. The closing exchange sits inside the loop body, so every path through
		// it either returns early or sends c5.
		for (mid = 0; mid < 1; mid++) {

			WJInit.init_C4_ReadIccInfo((byte) 0x16, (byte) 0x01);
			// Unlike the record readers, no record number is passed; the builder and receiver use
			// selector 0x16.
			l_ret.ServiceCode = WJIssue_Ble.send_c90016file_Ble(
					WJVariables.g_c4_data, startIndexByte, 3);

			if (0 != l_ret.ServiceCode) {
				l_ret.ServiceInfo = "send_c90016file_Ble error";
				l_ret.ServiceCode = -1;
				l_ret.ObuCode = l_ret.ServiceCode;
				l_ret.ObuInfo = l_ret.ServiceInfo;
				Log.v("wjjar.log", "send_c90016file_Ble failed");
				return l_ret;
			}

			l_ret.ServiceCode = WJIssue_Ble.recv_b9_Blefile(
					WJVariables.g_b3_data, (byte) 0x16);
			if (0 != l_ret.ServiceCode) {
				l_ret.ServiceInfo = "recv_b9_Blefile error";
				l_ret.ServiceCode = -1;
				l_ret.ObuCode = l_ret.ServiceCode;
				l_ret.ObuInfo = l_ret.ServiceInfo;
				Log.v("wjjar.log", "recv_b9_Blefile failed");
				
				return l_ret;
			}
			
			// Owner layout in the first file: byte 0 ownerId, byte 1 staffId, the 20 bytes from
			// offset 2 the name, 32 bytes from 22 the licence number, and byte 54 the licence
			// type.
			l_cardOwner.ownerId=CommonFunct.byte_to_hexstring(WJVariables.g_b3_data.FileContent[0][0]);
					
			l_cardOwner.staffId=CommonFunct.byte_to_hexstring(WJVariables.g_b3_data.FileContent[0][1]);
					
			
			// The name is decoded from offsets 2 to 22 of the file with a length of 20, the same
			// decoder used for plate numbers.
			l_cardOwner.ownerName= CommonFunct.GetObuSysInfo_PlateNum(WJVariables.g_b3_data.FileContent[0],
								20,2,22);
			
			byte[] ownerLicenseNumber = new byte[32];
			System.arraycopy(WJVariables.g_b3_data.FileContent[0], 22,ownerLicenseNumber,0,32);
			// The 32 licence bytes become 64 hex digits with no separator.
			l_cardOwner.ownerLicenseNumber = CommonFunct.byte_to_hexstring(ownerLicenseNumber, ownerLicenseNumber.length, 0, ownerLicenseNumber.length, "");				
					
			l_cardOwner.ownerLicenseType = CommonFunct.byte_to_hexstring(WJVariables.g_b3_data.FileContent[0][54]);
					
			
			Log.v("c9:", "end");

			// 异常
			if (WJVariables.g_b3_data.ErrorCode != 0) {
				l_ret.ServiceInfo = "WJVariables.g_b3_data.ErrorCode error";
				l_ret.ServiceCode = -1;
				l_ret.ObuCode = l_ret.ServiceCode;
				l_ret.ObuInfo = l_ret.ServiceInfo;
				
				Log.v("wjjar.log", "WJVariables.g_b3_data.ErrorCode failed");
				return l_ret;
			}

			// save_CpuCardinfo runs before the closing exchange, as in the other record readers.
			WJInit.save_CpuCardinfo();

			// 解复位
			WJInit.init_C5();
			l_ret.ServiceCode = WJIssue_Ble.send_c5_Ble(WJVariables.g_c5_data);
			if (0 != l_ret.ServiceCode) {
				l_ret.ServiceInfo = "send_c5_Ble error";
				l_ret.ServiceCode = -1;
				l_ret.ObuCode = l_ret.ServiceCode;
				l_ret.ObuInfo = l_ret.ServiceInfo;
				Log.v("wjjar.log", "send_c5_Ble failed");
				return l_ret;
			}

			l_ret.ServiceCode = WJIssue_Ble.recv_b4_Ble(WJVariables.g_b4_data,
					3);
			if (0 != l_ret.ServiceCode) {
				l_ret.ServiceInfo = "recv_b4_Ble error";
				l_ret.ServiceCode = -1;
				l_ret.ObuCode = l_ret.ServiceCode;
				l_ret.ObuInfo = l_ret.ServiceInfo;
				Log.v("wjjar.log", "recv_b4_Ble failed");
				return l_ret;
			}

			if (WJVariables.g_b4_data.ErrorCode != 0) {
				l_ret.ServiceInfo = "WJVariables.g_b4_data.ErrorCode error";
				l_ret.ServiceCode = -1;
				l_ret.ObuCode = l_ret.ServiceCode;
				l_ret.ObuInfo = l_ret.ServiceInfo;
				Log.v("wjjar.log", "WJVariables.g_b4_data.ErrorCode failed");
				return l_ret;
			}

		}
		// Returns the raw recv_b4_Ble result (0) as ServiceCode on success.
		return l_ret;
	}


	/**
	 * feature:指令应用CPU Card
	 * @param inputCmd 上行APDU指令
	 * @param isNeeedPower 1或4 先发送bst复位；2或4 最后发送解复位
	 * @return 下行apdu指令
	 */
	public String cardCommand(String inputCmd,int isNeeedPower)
	{
		// Returns the reply as hex text or one of the fixed error strings below. Both are plain
		// strings, so callers can tell them apart only by content.
		String l_cpuCardInfo = "";
		WJIssue_Ble.SetTimeOutCnt(0);
		int ret = 0;

		// The whole parsed buffer is sent as one command with len0 set to its length. Unlike the
		// batch methods, no count or length prefix is taken off.
		WJVariables.g_rec_data.sendbuf = MyParse.Parse(inputCmd);
		WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
		
		// isNeeedPower 1 or 4 runs the opening c1/b1 exchange before the command; 2 or 4 runs the
		// closing exchange after it; other values send the command alone.
		if(isNeeedPower==1 || isNeeedPower==4)
		{
			
		// 复位
			Log.v("wjjar.log","flag = 1 send bst");
			
		WJInit.init_C1();
		Log.v("wjjar.log","WJIssue_Ble.send_c1_Ble(WJVariables.g_c1_data)");
		ret = WJIssue_Ble.send_c1_Ble(WJVariables.g_c1_data);
		Log.v("wjjar.log","finish WJIssue_Ble.send_c1_Ble(WJVariables.g_c1_data)");
		if (0 != ret)

		{
			l_cpuCardInfo = "send_c1_Ble error";
			return l_cpuCardInfo;
		}

		ret = WJIssue_Ble.recv_b1_Ble(WJVariables.g_b1_data, 3);
		Log.i("123","ssss");
		if (0 != ret) {
			l_cpuCardInfo = "recv_b1_Ble error";
			return l_cpuCardInfo;
		}
		// 异常
		if (WJVariables.g_b1_data.ErrorCode != 0) {
			l_cpuCardInfo = "g_b1_data.ErrorCode error";
			return l_cpuCardInfo;
		}
		}

		// cardCommand_Recv sends g_rec_data and writes the reply back into it; a failure returns
		// an error string and skips the closing exchange.
		ret = WJIssue_Ble.cardCommand_Recv(WJVariables.g_rec_data, 1000);
		if (0 != ret) {
			l_cpuCardInfo = "cardCommand_Recv error";
			return l_cpuCardInfo;
		}

		byte[] realret = new byte[WJVariables.g_rec_data.len];
		System.arraycopy(WJVariables.g_rec_data.FileContent, 0, realret, 0,
				realret.length);
		// The reply is turned into text before the closing exchange, but a failure there replaces
		// it with an error string, so the reply is lost.
		l_cpuCardInfo = MyParse.Frame2String(realret);

		if(isNeeedPower==2 || isNeeedPower==4)
		{
		
			Log.v("wjjar.log","flag = 2 send bst");
			// 解复位
			WJInit.init_C5();
			ret = WJIssue_Ble.send_c5_Ble(WJVariables.g_c5_data);
			if (0 != ret) {
				l_cpuCardInfo = "send_c5_Ble error";
				return l_cpuCardInfo;
			}
		
			ret = WJIssue_Ble.recv_b4_Ble(WJVariables.g_b4_data, 3);
			if (0 != ret) {
				l_cpuCardInfo = "recv_b4_Ble error";
				return l_cpuCardInfo;
			}
		
			if (WJVariables.g_b4_data.ErrorCode != 0) {
				l_cpuCardInfo = "g_b4_data.ErrorCode error";
				return l_cpuCardInfo;
			}
		}
		
		return l_cpuCardInfo;
	}
	
	
	/**
	 * feature:批量发送APDU指令
	 * @param mode  指令模式
	 * @param cmds 所有上行apdu指令数据   IN
	 * @param resp 所有下行apdu指令数据   OUT
	 * @param flag 1或4 先发送bst；2或4 最后发送setmmi
	 * @return 结果代码
	 */
	public ServiceStatus transCommand(boolean secure,byte mode, byte[] cmds, int len,
			byte[] resp,int flag) {

		// ServiceStatus version of transAPDUCommand with the same flag rules. ServiceCode starts
		// at -1 and only the bracketing exchanges set it to 0. A run with flag 0 or 3 sends every
		// command and returns ServiceCode -1 even though nothing failed.
		ServiceStatus l_ret = new ServiceStatus();
		l_ret.ServiceCode = -1;

		WJIssue_Ble.SetTimeOutCnt(0);

		int ret = 0;

		// Flag 1 or 4 runs the opening exchange; its successful receive leaves ServiceCode at 0.
		if (flag==1 || flag==4) {
			
			Log.v("wjjar.log","flag = 1 send bst");
			
			// 复位
			WJInit.init_C1();

			l_ret.ServiceCode = WJIssue_Ble.send_c1_Ble(WJVariables.g_c1_data);
			if (0 != l_ret.ServiceCode) {
				l_ret.ServiceInfo = "send_c1_Ble error";
				l_ret.ServiceCode = -1;
				l_ret.ObuCode = l_ret.ServiceCode;
				l_ret.ObuInfo = l_ret.ServiceInfo;
				Log.v("wjjar.log", "send_c1_Ble failed");
				return l_ret;
			}

			l_ret.ServiceCode = WJIssue_Ble.recv_b1_Ble(WJVariables.g_b1_data,
					3);
			if (0 != l_ret.ServiceCode) {
				l_ret.ServiceInfo = "recv_b1_Ble error";
				l_ret.ServiceCode = -1;
				l_ret.ObuCode = l_ret.ServiceCode;
				l_ret.ObuInfo = l_ret.ServiceInfo;
				Log.v("wjjar.log", "recv_b1_Ble failed");
				return l_ret;
			}

			// 异常
			if (WJVariables.g_b1_data.ErrorCode != 0) {
				l_ret.ServiceInfo = "WJVariables.g_b1_data.ErrorCode error";
				l_ret.ServiceCode = -1;
				l_ret.ObuCode = l_ret.ServiceCode;
				l_ret.ObuInfo = l_ret.ServiceInfo;
				Log.v("wjjar.log", "WJVariables.g_b1_data.ErrorCode failed");
				
				return l_ret;
			}
		}

		int i = 0;
		
		// 命令个数
		byte num = cmds[0];
		int intputcommand_offset = 1;
		int output_offset = 1;
		for (i = 0; i < num; i++) {

			int ndatalen0 = cmds[intputcommand_offset];
			// Unlike transAPDUCommand, the length is not masked, so a length byte of 0x80 or more
			// becomes negative. Each command's length byte must be below 128.
			int realcmdlen = ndatalen0;
			byte realcmd[] = new byte[realcmdlen + 1];

			System.arraycopy(cmds, intputcommand_offset, realcmd, 0,
					realcmdlen + 1);
			WJVariables.g_rec_data.sendbuf = realcmd;
			WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
			// A failed command returns -1 with the replies so far already in resp and no closing
			// exchange.
			ret = WJIssue_Ble.transCommand_Recv(WJVariables.g_rec_data, 1000,
					mode);
			if (0 != ret) {
				l_ret.ServiceInfo = "transCommand_Recv error";
				l_ret.ServiceCode = -1;
				l_ret.ObuCode = l_ret.ServiceCode;
				l_ret.ObuInfo = l_ret.ServiceInfo;
				Log.v("wjjar.log", "transCommand_Recv failed");
				return l_ret;
			}

			// Always true here, because nonzero results returned above.
			if (0 == ret) {
				Log.v("wjjar.log",
						"transCommand cmd i = " + i + ",ret str"
								+ MyParse
										.Frame2String(WJVariables.g_rec_data.sendbuf));
				
				byte[] realret = new byte[WJVariables.g_rec_data.len];
				System.arraycopy(WJVariables.g_rec_data.FileContent, 0, realret,
						0, realret.length);

				// Replies are packed after resp[0] and resp[0] holds the count, the same layout as
				// transAPDUCommand.
				System.arraycopy(realret, 0, resp, output_offset,
						realret.length);
				output_offset += realret.length;
				resp[0] = (byte) (i + 1);

				Log.v("wjjar.log",
						"transCommand res i = " + i + ",ret str"
								+ MyParse.Frame2String(realret));
			}
			Log.v("wjjar.log", "resData = " + MyParse.Frame2String(resp));

			intputcommand_offset += (realcmdlen + 1);
		}

		// Flag 2 or 4 runs the closing exchange; its successful receive sets ServiceCode to 0.
		if (flag==2 || flag==4) 
		{
			Log.v("wjjar.log","flag = 2 send setmmi");
			WJInit.init_C5();
			l_ret.ServiceCode = WJIssue_Ble.send_c5_Ble(WJVariables.g_c5_data);
			if (0 != l_ret.ServiceCode) {
				l_ret.ServiceInfo = "send_c5_Ble error";
				l_ret.ServiceCode = -1;
				l_ret.ObuCode = l_ret.ServiceCode;
				l_ret.ObuInfo = l_ret.ServiceInfo;
				Log.v("wjjar.log", "send_c5_Ble failed");
				
				return l_ret;
			}


			l_ret.ServiceCode = WJIssue_Ble.recv_b4_Ble(WJVariables.g_b4_data, 3);
			if (0 != l_ret.ServiceCode) {
				l_ret.ServiceInfo = "recv_b4_Ble error";
				l_ret.ServiceCode = -1;
				l_ret.ObuCode = l_ret.ServiceCode;
				l_ret.ObuInfo = l_ret.ServiceInfo;
				
				Log.v("wjjar.log", "recv_b4_Ble failed");
				return l_ret;
			}


			if (WJVariables.g_b4_data.ErrorCode != 0) {
				l_ret.ServiceInfo = "WJVariables.g_b4_data.ErrorCode error";
				l_ret.ServiceCode = -1;
				l_ret.ObuCode = l_ret.ServiceCode;
				l_ret.ObuInfo = l_ret.ServiceInfo;
				
				Log.v("wjjar.log", "WJVariables.g_b4_data.ErrorCode failed");
				return l_ret;
			}
		}

		// ServiceCode is 0 only if one of the bracketing exchanges ran, so flag 0 or 3 gives -1
		// here.
		return l_ret;
		}
	
	
	/**
	 * feature:OBU唤醒后发送公钥信息给OBU
	 * @return 结果代码
	 * 
	 */
	public int Checkreader(byte[] pubKeyinfo,int length) {

			// Wakes the device and then sends the public key info as one command followed by the
			// closing c5. Both branches of the SE_type test build and send the same frames.
			int i = 0;
			int ret = 0;
			// The wake result is not checked; the method goes on to send even if the opening
			// exchange failed.
			OBUWakeup();
			
			if (WJVariables.SE_type == 0) {
				byte[] empcmd = new byte[256];
				byte[] resp = new byte[256];

				// Layout: count 1, then a length byte of length + 1, then the byte 0x02 and the
				// key bytes. With length 4 the command is {5, 0x02, k0..k3}, 6 bytes in all.
				// length must stay at or below 253 to fit the 256-byte buffer.
				empcmd[0] = 0x01;
				empcmd[1] = (byte)(length+1);
				empcmd[2] = 0x02;

				int offset = 3;
				for (i = 0; i < length; i++) {
					empcmd[offset++] = pubKeyinfo[i];
				}

				int num = empcmd[0];
				int intputcommand_offset = 1;
				int output_offset = 1;

				for (i = 0; i < num; i++) {
					int ndatalen0 = empcmd[intputcommand_offset];
					// The length is masked, so length + 1 up to 255 is read as unsigned.
					int realcmdlen = ndatalen0 & 0xFF;
					byte realcmd[] = new byte[realcmdlen + 1];
					System.arraycopy(empcmd, intputcommand_offset, realcmd, 0,realcmdlen + 1);
					
					WJVariables.g_rec_data.sendbuf = realcmd;
					WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
					// A failed send returns -1 with no closing exchange.
					ret = WJIssue_Ble.commomCommand_Recv(WJVariables.g_rec_data,1000);
					if (0 != ret) 
					{		
						return -1;
					}

					Log.v("wjjar.log", "commomCommand cmd i = " + i + ",ret str" + MyParse.Frame2String(WJVariables.g_rec_data.sendbuf));
					byte[] realret = new byte[WJVariables.g_rec_data.len & 0xFF];
					System.arraycopy(WJVariables.g_rec_data.FileContent, 0, realret, 0,realret.length);
					
					
					// resp is filled only for the log; the reply is not returned to the caller.
					System.arraycopy(realret, 0, resp, output_offset, realret.length);
					output_offset += realret.length;
					resp[0] = (byte) (i + 1);
					Log.v("wjjar.log", "commomCommand res i = " + i + ",ret str" + MyParse.Frame2String(realret));
					Log.v("wjjar.log", "resData = " + MyParse.Frame2String(resp));

					intputcommand_offset += (realcmdlen + 1);
				}
				// Closing c5 exchange; only the send result is checked, and the b4 receive result
				// is discarded before 0 is returned.
				WJInit.init_C5();
				ret = WJIssue_Ble.send_c5_Ble(WJVariables.g_c5_data);
				if (0 != ret) 
				{
					return -1;
				}
				WJIssue_Ble.recv_b4_Ble(WJVariables.g_b4_data, 3);
				
				return 0;
			}
			else
			{			
				// Identical to the SE_type 0 branch above; the same frame is built, sent and
				// closed.
				byte[] empcmd = new byte[256];
				byte[] resp = new byte[256];

				empcmd[0] = 0x01;
				empcmd[1] = (byte)(length+1);
				empcmd[2] = 0x02;

				int offset = 3;
				for (i = 0; i < length; i++) {
					empcmd[offset++] = pubKeyinfo[i];
				}

				int num = empcmd[0];
				int intputcommand_offset = 1;
				int output_offset = 1;

				for (i = 0; i < num; i++) {
					int ndatalen0 = empcmd[intputcommand_offset];
					int realcmdlen = ndatalen0 & 0xFF;
					byte realcmd[] = new byte[realcmdlen + 1];
					System.arraycopy(empcmd, intputcommand_offset, realcmd, 0,realcmdlen + 1);
					
					WJVariables.g_rec_data.sendbuf = realcmd;
					WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
					ret = WJIssue_Ble.commomCommand_Recv(WJVariables.g_rec_data,1000);
					if (0 != ret) 
					{		
						return -1;
					}
					Log.v("wjjar.log", "commomCommand cmd i = " + i + ",ret str" + MyParse.Frame2String(WJVariables.g_rec_data.sendbuf));
					byte[] realret = new byte[WJVariables.g_rec_data.len & 0xFF];
					System.arraycopy(WJVariables.g_rec_data.FileContent, 0, realret, 0,realret.length);
					
					
					System.arraycopy(realret, 0, resp, output_offset, realret.length);
					output_offset += realret.length;
					resp[0] = (byte) (i + 1);
					Log.v("wjjar.log", "commomCommand res i = " + i + ",ret str" + MyParse.Frame2String(realret));
					Log.v("wjjar.log", "resData = " + MyParse.Frame2String(resp));

					intputcommand_offset += (realcmdlen + 1);
				}
				WJInit.init_C5();
				ret = WJIssue_Ble.send_c5_Ble(WJVariables.g_c5_data);
				if (0 != ret) 
				{
					return -1;
				}
				WJIssue_Ble.recv_b4_Ble(WJVariables.g_b4_data, 3);
				
				return 0;
			
			}
		
	}
	
	/**
	 * feature:生成公私钥
	 * @param  keysize 秘钥长度            IN
	 * @return 结果代码
	 * 
	 */
	public int GenRsaKey(int keysize) {
		// keysize is not read. For SE_type 0 the command table is built and 0 is returned without
		// sending anything; the other branch sends one fixed command through SECommand_Recv.
		if (WJVariables.SE_type == 0) {
			byte[] empcmd = new byte[256];

			// Two entries, each a 9-byte command led by its length byte 0x09; the same nine
			// payload bytes appear twice.
			empcmd[0] = 0x02;
			empcmd[1] = 0x09;
			empcmd[2] = (byte)0x80;
			empcmd[3] = (byte)0xAE;
			empcmd[4] = 0x04;

			empcmd[5] = 0x00;

			empcmd[6] = 0x04;
			empcmd[7] = 0x00;
			empcmd[8] = 0x12;
			empcmd[9] = 0x00;
			empcmd[10] = 0x11;
			empcmd[11] = 0x09;

			empcmd[12] = (byte)0x80;

			empcmd[13] = (byte)0xAE;

			empcmd[14] = 0x04;

			empcmd[15] = 0x00;

			empcmd[16] = 0x04;
			empcmd[17] = 0x00;
			empcmd[18] = 0x12;
			empcmd[19] = 0x00;
			empcmd[20] = 0x11;

			// 此类型SE下指令组装后不发送
			int num = empcmd[0];

			return 0;
		}
		else
		{
			int i=0;
			int ret=0;
			byte[] empcmd = new byte[256];
			byte[] resp = new byte[256];
			
			// One entry: length byte 0x05 followed by five payload bytes.
			empcmd[0] = 0x01;
			empcmd[1] = (byte)0x05;
			empcmd[2] = (byte)0x80;
			empcmd[3] = (byte)0xCE;
			empcmd[4] = (byte)0x12;
			empcmd[5] = (byte)0x11;
			empcmd[6] = 0x00;
			
			
			
			int num = empcmd[0];
			int intputcommand_offset = 1;
			int output_offset = 1;
			
			for (i = 0; i < num; i++) {
				int ndatalen0 = empcmd[intputcommand_offset];
				// Not masked, which is harmless here because the only length is 5.
				int realcmdlen = ndatalen0;
				byte realcmd[] = new byte[realcmdlen+1];
				System.arraycopy(empcmd, intputcommand_offset, realcmd, 0, realcmdlen+1);
				
				WJVariables.g_rec_data.sendbuf = realcmd;
				WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
				// SECommand_Recv, not commomCommand_Recv, carries this command; a nonzero result
				// returns -1.
				ret = WJIssue_Ble.SECommand_Recv(WJVariables.g_rec_data, 1000);
				if (0 != ret) {
					return -1;
				}
				
				Log.v("wjjar.log",
						"SECommand cmd i = " + i + ",ret str"
								+ MyParse
										.Frame2String(WJVariables.g_rec_data.sendbuf));
				byte[] realret = new byte[WJVariables.g_rec_data.len&0xFF];
				System.arraycopy(WJVariables.g_rec_data.FileContent, 0, realret, 0, realret.length);
				
				// The reply is collected for the log only; the caller gets just 0 or -1.
				System.arraycopy(realret, 0, resp, output_offset, realret.length);
				output_offset += realret.length;
				resp[0] = (byte)(i+1);
				Log.v("wjjar.log",
						"SECommand res i = " + i + ",ret str"
								+ MyParse.Frame2String(realret));
				Log.v("wjjar.log", "resData = " + MyParse.Frame2String(resp));
					
						
				intputcommand_offset+=(realcmdlen+1);
			}
		
			
			return 0;
		}
		

	}
	/**
	 * 上传证书
	 * @param  cert 证书内容            IN
	 * @return 结果代码
	 * 
	 */
	public int SaveCert(byte[] cert) {
		// 证书末尾追加CRC16校验
		byte[] crc16 = new byte[2];
		// Appends a two-byte CRC16 of the certificate, high byte first, and then uploads the
		// result in 128-byte blocks. A 300-byte cert becomes 302 bytes.
		byte[] cert2 = new byte[2+cert.length];
		int cert_Size =cert.length;
		byte[] cert1 = new byte[cert_Size];
		// The clone makes the CRC step work on a private copy; the caller's array is never
		// modified.
		cert1 = cert.clone();
		
		crc16=CRC16(cert1,cert_Size);
		System.arraycopy(cert1, 0, cert2, 0, cert_Size);
		System.arraycopy(crc16, 0, cert2, cert_Size, 2);
		// From here cert refers to the local copy with the CRC appended, so the block loops below
		// send the CRC as the last two bytes.
		cert = cert2.clone();

		cert_Size =cert.length; 
		
		int i = 0, j = 0;
		int num1 = 0;
		int rest = 0;
		// 302 bytes gives num1 = 2 full blocks and rest = 46, so three frames are sent, each
		// announcing 3 blocks. 256 bytes gives num1 = 2 and rest = 0, two frames each announcing
		// 2. An empty cert still sends one 5-byte frame carrying only the CRC.
		int blk_len = 128;
		num1 = cert_Size / blk_len;

		int tmp = blk_len * num1;
		if (cert_Size - tmp > 0) 
		{
			rest = cert_Size - tmp;
		}
		else 
		{
			rest = 0;
		}
		int ret = 0;
		WJIssue_Ble.SetTimeOutCnt(0);
		// The wake result is not checked. The upload proceeds even if the opening exchange failed,
		// and each block send then decides the outcome.
		OBUWakeup();
		// Both SE_type branches build and send the same frames and differ only in code layout.
		if (WJVariables.SE_type == 0) {
			byte[] empcmd = new byte[256];
			byte[] resp = new byte[256];

			if (0 == rest) {
				int output_offset = 1;
				int resp_count = 0;
				for (j = 0; j < num1; j++) {
				
					try {
						// Half-second pause before every block, the first one included.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
						
					empcmd[0] = 0x01;
					// A length byte of 0x83 (131) covers the three header bytes plus 128 data
					// bytes, so the extracted command is 132 bytes counting the length byte.
					empcmd[1] = (byte) 0x83;
					empcmd[2] = 0x03;
					// Block numbers are 1-based and the next byte holds the total number of
					// blocks. Both are stored as bytes, so they wrap above 255 blocks.
					empcmd[3] = (byte) (j + 1);
					empcmd[4] = (byte) (num1);
		
					int offset = 5;
					for (i = 0; i < 128; i++) {
						// Copies block j of the CRC-extended certificate.
						empcmd[offset++] = cert[j * 128 + i];
					}

					int num = empcmd[0];
					int intputcommand_offset = 1;
					// num is 1, so this inner loop sends exactly one command per block.
					for (i = 0; i < num; i++) {
						int ndatalen0 = empcmd[intputcommand_offset];
						int realcmdlen = ndatalen0 & 0xFF;
						byte realcmd[] = new byte[realcmdlen + 1];
		
						System.arraycopy(empcmd, intputcommand_offset, realcmd,0, realcmdlen + 1);

						WJVariables.g_rec_data.sendbuf = realcmd;
						WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
						// Any failed block returns -1 at once, with no b18 wait and no closing
						// exchange.
						ret = WJIssue_Ble.commomCommand_Recv(WJVariables.g_rec_data,1000);
						if (0 != ret) 
						{
							return -1;
						}
						
						
						Log.v("wjjar.log","SECommand cmd i = " + i + ",ret str"+ MyParse.Frame2String(WJVariables.g_rec_data.sendbuf));
						
						byte[] realret = new byte[WJVariables.g_rec_data.len & 0xFF];
						System.arraycopy(WJVariables.g_rec_data.FileContent, 0,	realret, 0, realret.length);
						

						// Replies from every block accumulate one after another in resp and
						// resp_count keeps counting; nothing is returned to the caller.
						System.arraycopy(realret, 0, resp, output_offset,	realret.length);
						output_offset += realret.length;	
						resp_count++;
						resp[0] = (byte)resp_count;
						
						Log.v("wjjar.log","SECommand res i = " + i + ",ret str"	+ MyParse.Frame2String(realret));
						Log.v("wjjar.log","resData = " + MyParse.Frame2String(resp));
						
						intputcommand_offset += (realcmdlen + 1);
					}
				}
			}
			else
			{
				int output_offset = 1;
				int resp_count = 0;
				// One extra pass sends the partial last block.
				for (j = 0; j < num1 + 1; j++) {
					
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (j < num1) {
						empcmd[0] = 0x01;
						empcmd[1] = (byte) 0x83;
						empcmd[2] = 0x03;
						empcmd[3] = (byte) (j + 1);
						// With a partial block the total announced in every frame is num1 + 1.
						empcmd[4] = (byte) (num1 + 1);
		
						int offset = 5;
						for (i = 0; i < 128; i++) {
							empcmd[offset++] = cert[j * 128 + i];
						}
					} else {
						empcmd[0] = 0x01;
						// The last frame's length is rest + 3: 46 data bytes give 49, then the
						// 0x03 byte, the block number, the total and the data.
						empcmd[1] = (byte) (rest + 3);
						empcmd[2] = 0x03;
						empcmd[3] = (byte) (j + 1);
						empcmd[4] = (byte) (num1 + 1);

						int offset = 5;
						for (i = 0; i < rest; i++) {
							// j equals num1 here, so j * 128 points at the first byte after the
							// full blocks.
							empcmd[offset++] = cert[j * 128 + i];
						}
					}

					int num = empcmd[0];
					int intputcommand_offset = 1;
					for (i = 0; i < num; i++) {
						
						int ndatalen0 = empcmd[intputcommand_offset];
						int realcmdlen = ndatalen0 & 0xFF;
						byte realcmd[] = new byte[realcmdlen + 1];
						System.arraycopy(empcmd, intputcommand_offset, realcmd,0, realcmdlen + 1);
						
						WJVariables.g_rec_data.sendbuf = realcmd;
						WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
						ret = WJIssue_Ble.commomCommand_Recv(WJVariables.g_rec_data,1000);
						if (0 != ret) 
						{
							return -1;											
						}
						
						Log.v("wjjar.log","SECommand cmd i = " + i + ",ret str"	+ MyParse.Frame2String(WJVariables.g_rec_data.sendbuf));					
						
						byte[] realret = new byte[WJVariables.g_rec_data.len & 0xFF];
						System.arraycopy(WJVariables.g_rec_data.FileContent, 0,	realret, 0, realret.length);
						
			
						System.arraycopy(realret, 0, resp, output_offset, realret.length);
						output_offset += realret.length;
						
						resp_count++;
						resp[0] = (byte)resp_count;
						
						Log.v("wjjar.log","SECommand res i = " + i + ",ret str"	+ MyParse.Frame2String(realret));
						
						Log.v("wjjar.log","resData = " + MyParse.Frame2String(resp));
												
						intputcommand_offset += (realcmdlen + 1);
					}

				}
			
				
			}
			// After all blocks the method waits for a b18 frame through the same init_sem_ble(24)
			// pair RecvCertSaved uses; a failed receive returns -1 without the closing exchange.
			WJIssue_Ble.init_sem_ble(24);
			if(0 != WJIssue_Ble.recv_b18_Ble(100))
			{
				return -1;
			}
			// 解复位
			WJInit.init_C5();
			// The closing c5 send is checked but the b4 receive result is discarded, so 0 is
			// returned whatever that receive did.
			ret = WJIssue_Ble.send_c5_Ble(WJVariables.g_c5_data);
			if (0 != ret) 
			{
				return -1;
			}

			WJIssue_Ble.recv_b4_Ble(WJVariables.g_b4_data, 3);
			
			return 0;
		}		
		else
		{
			byte[] empcmd = new byte[256];
			byte[] resp = new byte[256];
			// From here the code repeats the SE_type 0 branch exactly: same block sizes, frame
			// layout, pauses and final b18 wait.
			if (0 == rest) {
				int output_offset = 1;
				int resp_count = 0;
				for (j = 0; j < num1; j++) {
					
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
						
					empcmd[0] = 0x01;
					empcmd[1] = (byte) 0x83;
					empcmd[2] = 0x03;
					empcmd[3] = (byte) (j + 1);
					// Every frame announces num1 blocks when the length is an exact multiple of
					// 128.
					empcmd[4] = (byte) (num1);
					
		
					int offset = 5;
					for (i = 0; i < 128; i++) {
						empcmd[offset++] = cert[j * 128 + i];
					}
					int num = empcmd[0];
					int intputcommand_offset = 1;
					for (i = 0; i < num; i++) {
						
						int ndatalen0 = empcmd[intputcommand_offset];
						int realcmdlen = ndatalen0 & 0xFF;
						byte realcmd[] = new byte[realcmdlen + 1];
		
						System.arraycopy(empcmd, intputcommand_offset, realcmd,0, realcmdlen + 1);
						
						WJVariables.g_rec_data.sendbuf = realcmd;
						WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
						ret = WJIssue_Ble.commomCommand_Recv(WJVariables.g_rec_data,1000);
						if (0 != ret) 
						{
							return -1;											
						}
						
						Log.v("wjjar.log","SECommand cmd i = " + i + ",ret str"	+ MyParse.Frame2String(WJVariables.g_rec_data.sendbuf));					
						
						byte[] realret = new byte[WJVariables.g_rec_data.len & 0xFF];
						System.arraycopy(WJVariables.g_rec_data.FileContent, 0,	realret, 0, realret.length);
						
			  
						System.arraycopy(realret, 0, resp, output_offset, realret.length);
						output_offset += realret.length;
						
						resp_count++;
						resp[0] = (byte)resp_count;
						
						Log.v("wjjar.log","SECommand res i = " + i + ",ret str"	+ MyParse.Frame2String(realret));
						
						Log.v("wjjar.log","resData = " + MyParse.Frame2String(resp));
												
						intputcommand_offset += (realcmdlen + 1);
					}
				}
			}
			else
			{
				int output_offset = 1;
				int resp_count = 0;
				for (j = 0; j < num1 + 1; j++) {
					
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (j < num1) {
						empcmd[0] = 0x01;
						empcmd[1] = (byte) 0x83;
						empcmd[2] = 0x03;
						empcmd[3] = (byte) (j + 1);
						// With a partial last block every frame announces num1 + 1 blocks.
						empcmd[4] = (byte) (num1 + 1);
						
			
						int offset = 5;
						for (i = 0; i < 128; i++) {
							empcmd[offset++] = cert[j * 128 + i];
						}
					} else {
						empcmd[0] = 0x01;
						// Last frame length rest + 3, as in the branch above.
						empcmd[1] = (byte) (rest + 3);
						empcmd[2] = 0x03;
						empcmd[3] = (byte) (j + 1);
						empcmd[4] = (byte) (num1 + 1);
						
			
						int offset = 5;
						for (i = 0; i < rest; i++) {
							empcmd[offset++] = cert[j * 128 + i];
						}
					}
					int num = empcmd[0];
					int intputcommand_offset = 1;
					for (i = 0; i < num; i++) {
						int ndatalen0 = empcmd[intputcommand_offset];
						int realcmdlen = ndatalen0 & 0xFF;
						byte realcmd[] = new byte[realcmdlen + 1];
		
						System.arraycopy(empcmd, intputcommand_offset, realcmd,0, realcmdlen + 1);
						
						WJVariables.g_rec_data.sendbuf = realcmd;
						WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
						ret = WJIssue_Ble.commomCommand_Recv(WJVariables.g_rec_data,1000);
						if (0 != ret) 
						{
							return -1;											
						}
						
						Log.v("wjjar.log","SECommand cmd i = " + i + ",ret str"	+ MyParse.Frame2String(WJVariables.g_rec_data.sendbuf));					
						
						byte[] realret = new byte[WJVariables.g_rec_data.len & 0xFF];
						System.arraycopy(WJVariables.g_rec_data.FileContent, 0,	realret, 0, realret.length);
						
			  
						System.arraycopy(realret, 0, resp, output_offset, realret.length);
						output_offset += realret.length;
						
						resp_count++;
						resp[0] = (byte)resp_count;
						
						Log.v("wjjar.log","SECommand res i = " + i + ",ret str"	+ MyParse.Frame2String(realret));
						
						Log.v("wjjar.log","resData = " + MyParse.Frame2String(resp));
												
						intputcommand_offset += (realcmdlen + 1);
					}

				}
			
				
			}
			// The same b18 wait and closing exchange as the SE_type 0 branch.
			WJIssue_Ble.init_sem_ble(24);
			if(0 != WJIssue_Ble.recv_b18_Ble(100))
			{
				return -1;
			}
			// 解复位
			WJInit.init_C5();
			ret = WJIssue_Ble.send_c5_Ble(WJVariables.g_c5_data);
			if (0 != ret) 
			{
				return -1;
			}

			WJIssue_Ble.recv_b4_Ble(WJVariables.g_b4_data, 3);
			
			return 0;
		}
		
	}
	/**
	 * feature:导出证书
	* @param cert – 输出数组，存放证书，前2字节为证书长度。 
	 * @return 结果代码
	 * 
	 */
	public int ExportCert(byte[] cert) {

		// Reads the certificate in 128-byte records and checks its trailing CRC16, the reverse of
		// SaveCert. On success cert[0..1] gets the size bytes and the rest gets the body without
		// the CRC. The SE_type 0 branch returns by itself; other types fall through to the second
		// copy below.
		int j = 0, ret = 0, ndatalen0 = 0, k = 0;
		int intputcommand_offset = 1, output_offset = 1, cert_Size = 0;
		int num = 0;
		byte[] cert_len = new byte[2];
		// The wake result is not checked; a failed opening exchange shows up only if a later send
		// fails.
		OBUWakeup();
		if (WJVariables.SE_type == 0) {
			byte[] empcmd = new byte[256];
			byte[] resp = new byte[256];
			Arrays.fill(empcmd, (byte) 0x00);
			Arrays.fill(resp, (byte) 0x00);
			// Two entries: an 8-byte command led by length 0x07, then a 6-byte command led by 0x05
			// whose last byte is 0x80 here and 0x03 in the other SE branch.
			empcmd[0] = 0x02;
			empcmd[1] = 0x07;
			empcmd[2] = 0x00;
			empcmd[3] = (byte) 0xA4;
			empcmd[4] = 0x00;
			empcmd[5] = 0x00;
			empcmd[6] = 0x02;

			empcmd[7] = 0x00;
			empcmd[8] = 0x13;

			empcmd[9] = 0x05;
			empcmd[10] = 0x00;
			empcmd[11] = (byte) 0xB2;
			empcmd[12] = 0x01;
			empcmd[13] = 0x04;
			empcmd[14] = (byte) 0x80;
			num = empcmd[0];
			
			for (j = 0; j < num; j++)
			{
				ndatalen0 = empcmd[intputcommand_offset];
				// Not masked, which is harmless because both lengths are small.
				int realcmdlen = ndatalen0;
				byte realcmd[] = new byte[realcmdlen + 1];

				System.arraycopy(empcmd, intputcommand_offset, realcmd, 0,
						realcmdlen + 1);
				
				WJVariables.g_rec_data.sendbuf = realcmd;
				WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
				// The reply to each command is appended into resp after resp[0], which the header
				// fields are read from below.
				ret = WJIssue_Ble.SECommand_Recv(WJVariables.g_rec_data, 1000);
				if (0 != ret) 
				{
					return -1;
				}

				Log.v("wjjar.log",
						"SECommand cmd i = " + j + ",ret str"
								+ MyParse
										.Frame2String(WJVariables.g_rec_data.sendbuf));
				byte[] realret = new byte[WJVariables.g_rec_data.len & 0xFF];
				System.arraycopy(WJVariables.g_rec_data.FileContent, 0, realret,
						0, realret.length);

				System.arraycopy(realret, 0, resp, output_offset,
						realret.length);
				output_offset += realret.length;
				resp[0] = (byte) (j + 1);
				Log.v("wjjar.log",
						"SECommand res i = " + j + ",ret str"
								+ MyParse.Frame2String(realret));
				Log.v("wjjar.log", "resData = " + MyParse.Frame2String(resp));
				intputcommand_offset += (realcmdlen + 1);
			}
						
			// The certificate size is read big-endian from resp[6] and resp[7]: 0x01 and 0x2E give
			// 302. resp[5] is the number of 128-byte records, and rest is what the last record
			// holds: with 3 records, 302 - 2 * 128 = 46.
			cert_Size = byteToInteger (resp[6]) * 256 +  byteToInteger (resp[7]);
			
			int num1 = byteToInteger (resp[5]);
			int rest = cert_Size - (num1 - 1) * 128;
			
			// equipcert is sized to cert_Size, so every record copy must stay within it; full
			// records go to offset j * 128.
			byte[] equipcert = new byte[cert_Size];// 设备证书
			// The two raw size bytes are kept to become the first two bytes of the caller's
			// output.
			cert_len[0] = resp[6];
			cert_len[1] = resp[7];
			// A rest of exactly 128 means the last record is full and every record is read the
			// same way.
			if (128 == rest) {

				for (j = 0; j < num1; j++) {

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Both buffers are cleared before each record so leftovers from the last reply
					// never reach equipcert.
					Arrays.fill(empcmd, (byte) 0x00);
					Arrays.fill(resp, (byte) 0x00);
					empcmd[0] = 0x01;
					empcmd[1] = 0x05;
					empcmd[2] = 0x00;
					empcmd[3] = (byte) 0xB2;
					// Records are numbered from j + 2 because record 1 was already read by the
					// header table above.
					empcmd[4] = (byte) (j + 2);
					empcmd[5] = 0x04;
					empcmd[6] = (byte) 0x80;
					
					num = empcmd[0];
					intputcommand_offset = 1;
					// output_offset resets for each record, so every reply lands at resp[1] again.
					output_offset = 1;
					for (k = 0; k < num; k++) {
						ndatalen0 = empcmd[intputcommand_offset];

						int realcmdlen = ndatalen0;
						byte realcmd[] = new byte[realcmdlen + 1];

						System.arraycopy(empcmd, intputcommand_offset,
								realcmd, 0, realcmdlen + 1);
						
						WJVariables.g_rec_data.sendbuf = realcmd;
						WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
						ret = WJIssue_Ble.SECommand_Recv(WJVariables.g_rec_data,
								1000);
						if (0 != ret) {
							return -1;
						}

						Log.v("wjjar.log",
								"SECommand cmd i = " + k + ",ret str"
										+ MyParse
												.Frame2String(WJVariables.g_rec_data.sendbuf));
						byte[] realret = new byte[WJVariables.g_rec_data.len & 0xFF];
						System.arraycopy(WJVariables.g_rec_data.FileContent, 0,
								realret, 0, realret.length);
						
						System.arraycopy(realret, 0, resp, output_offset,
								realret.length);
						output_offset += realret.length;
						resp[0] = (byte) (k + 1);
						Log.v("wjjar.log",
								"SECommand res i = " + k + ",ret str"
										+ MyParse.Frame2String(realret));
						Log.v("wjjar.log",
								"resData = " + MyParse.Frame2String(resp));

						intputcommand_offset += (realcmdlen + 1);
					}
					// Takes 128 bytes from resp[2], skipping the count byte and the reply's first
					// byte, into the block's place in equipcert.
					System.arraycopy(resp, 2, equipcert, j * 0x80, 0x80);
				}
			}
			else
			{
				for (j = 0; j < num1; j++) {

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					Arrays.fill(empcmd, (byte) 0x00);
					Arrays.fill(resp, (byte) 0x00);
					// All records before the last copy a full 128 bytes; the last one copies only
					// rest.
					if(j<num1-1)
					{
						empcmd[0] = 0x01;
						empcmd[1] = 0x05;
						empcmd[2] = 0x00;
						empcmd[3] = (byte) 0xB2;
						empcmd[4] = (byte) (j + 2);
						empcmd[5] = 0x04;
						empcmd[6] = (byte) 0x80;
					
						num = empcmd[0];
						intputcommand_offset = 1;
						output_offset = 1;
						for (k = 0; k < num; k++) {
							ndatalen0 = empcmd[intputcommand_offset];

							int realcmdlen = ndatalen0;
							byte realcmd[] = new byte[realcmdlen + 1];

							System.arraycopy(empcmd, intputcommand_offset,
									realcmd, 0, realcmdlen + 1);

							WJVariables.g_rec_data.sendbuf = realcmd;
							WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
							ret = WJIssue_Ble.SECommand_Recv(WJVariables.g_rec_data,1000);
						
							if (0 != ret) {
								return -1;
							}

							Log.v("wjjar.log",
									"SECommand cmd i = " + k + ",ret str"
											+ MyParse
													.Frame2String(WJVariables.g_rec_data.sendbuf));
							byte[] realret = new byte[WJVariables.g_rec_data.len & 0xFF];
							System.arraycopy(WJVariables.g_rec_data.FileContent, 0,
									realret, 0, realret.length);

							System.arraycopy(realret, 0, resp, output_offset,
									realret.length);
							output_offset += realret.length;
							resp[0] = (byte) (k + 1);
							Log.v("wjjar.log",
									"SECommand res i = " + k + ",ret str"
											+ MyParse.Frame2String(realret));
							Log.v("wjjar.log",
									"resData = " + MyParse.Frame2String(resp));

							intputcommand_offset += (realcmdlen + 1);
						}
						System.arraycopy(resp, 2, equipcert, j * 0x80, 0x80);
					}
					else
					{
						empcmd[0] = 0x01;
						empcmd[1] = 0x05;
						empcmd[2] = 0x00;
						empcmd[3] = (byte) 0xB2;
						empcmd[4] = (byte) (j + 2);
						empcmd[5] = 0x04;
						// This branch asks for 0x80 bytes even for the last record and then copies
						// only rest of them into equipcert.
						empcmd[6] = (byte) 0x80;
						num = empcmd[0];
						intputcommand_offset = 1;		
						output_offset = 1;
						for (k = 0; k < num; k++) {
							ndatalen0 = empcmd[intputcommand_offset];

							int realcmdlen = ndatalen0;
							byte realcmd[] = new byte[realcmdlen + 1];

							System.arraycopy(empcmd, intputcommand_offset,
									realcmd, 0, realcmdlen + 1);
													
							WJVariables.g_rec_data.sendbuf = realcmd;
							WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
							ret = WJIssue_Ble.SECommand_Recv(WJVariables.g_rec_data,
									1000);
							if (0 != ret) {
								return -1;
							}
							
							Log.v("wjjar.log",
									"SECommand cmd i = " + k + ",ret str"
											+ MyParse
													.Frame2String(WJVariables.g_rec_data.sendbuf));
							byte[] realret = new byte[WJVariables.g_rec_data.len & 0xFF];
							System.arraycopy(WJVariables.g_rec_data.FileContent, 0,
									realret, 0, realret.length);
							
							System.arraycopy(realret, 0, resp, output_offset,
									realret.length);
							output_offset += realret.length;
							resp[0] = (byte) (k + 1);
							Log.v("wjjar.log",
									"SECommand res i = " + k + ",ret str"
											+ MyParse.Frame2String(realret));
							Log.v("wjjar.log",
									"resData = " + MyParse.Frame2String(resp));

							intputcommand_offset += (realcmdlen + 1);
						}
						// Copies just the rest bytes that belong to the certificate, so equipcert
						// ends exactly at cert_Size.
						System.arraycopy(resp, 2, equipcert, j * 0x80, rest);
					}

				}
				
			}
		
			//执行解复位
			WJInit.init_C5();
			// The closing c5 send is checked and the b4 receive result is discarded; the CRC check
			// below decides the return value.
			ret = WJIssue_Ble.send_c5_Ble(WJVariables.g_c5_data);
			if (0 != ret) 
			{		
				return -1;
			}
			
			WJIssue_Ble.recv_b4_Ble(WJVariables.g_b4_data, 3);
			
			
			
			// The CRC covers everything except the last two bytes, which hold the stored CRC high
			// byte first, the same order SaveCert writes. For 302 bytes, the CRC of bytes 0-299 is
			// compared with bytes 300-301.
			int SN_and_cert_Size = cert_Size - 2;
			byte[] SN_and_cert = new byte[SN_and_cert_Size];
			System.arraycopy(equipcert, 0, SN_and_cert, 0,
					SN_and_cert.length);
			byte[] crc16 = new byte[2];

			crc16 = CRC16(SN_and_cert, SN_and_cert.length);

			byte[] crc16_1 = new byte[2];
			System.arraycopy(equipcert, SN_and_cert.length, crc16_1, 0,
					crc16_1.length);
			if (crc16[0] == crc16_1[0] && crc16[1] == crc16_1[1])
			{				
				// The caller's cert must hold cert_Size bytes: 2 size bytes followed by cert_Size
				// - 2 body bytes, with the CRC dropped. For 302 that is 302 bytes in all.
				System.arraycopy(equipcert, 0, cert, 2, equipcert.length
						- 2);
				System.arraycopy(cert_len, 0, cert, 0, cert_len.length);
				return 0;
			} else {
			
				// A mismatch returns -1 without touching cert.
				return -1; // 验证crc16失败
			}
			
		}
		
		// Reached only when SE_type is not 0. The sequence matches the branch above, with the
		// header command's last byte 0x03 and the last record requested with length rest instead
		// of 0x80.
		byte[] empcmd = new byte[256];
		byte[] resp = new byte[256];
		Arrays.fill(empcmd, (byte) 0x00);
		Arrays.fill(resp, (byte) 0x00);
		empcmd[0] = 0x02;
		empcmd[1] = 0x07;
		empcmd[2] = 0x00;
		empcmd[3] = (byte) 0xA4;
		empcmd[4] = 0x00;
		empcmd[5] = 0x00;
		empcmd[6] = 0x02;

		empcmd[7] = 0x00;
		empcmd[8] = 0x13;

		empcmd[9] = 0x05;
		empcmd[10] = 0x00;
		empcmd[11] = (byte) 0xB2;
		empcmd[12] = 0x01;
		empcmd[13] = 0x04;
		empcmd[14] = (byte) 0x03;
		num = empcmd[0];
		
		for (j = 0; j < num; j++)
		{
			ndatalen0 = empcmd[intputcommand_offset];
			int realcmdlen = ndatalen0;
			byte realcmd[] = new byte[realcmdlen + 1];

			System.arraycopy(empcmd, intputcommand_offset, realcmd, 0,
					realcmdlen + 1);
			
			WJVariables.g_rec_data.sendbuf = realcmd;
			WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
			ret = WJIssue_Ble.SECommand_Recv(WJVariables.g_rec_data, 1000);
			if (0 != ret) 
			{
				return -1;
			}

			Log.v("wjjar.log",
					"SECommand cmd i = " + j + ",ret str"
							+ MyParse
									.Frame2String(WJVariables.g_rec_data.sendbuf));
			byte[] realret = new byte[WJVariables.g_rec_data.len & 0xFF];
			System.arraycopy(WJVariables.g_rec_data.FileContent, 0, realret,
					0, realret.length);

			System.arraycopy(realret, 0, resp, output_offset,
					realret.length);
			output_offset += realret.length;
			resp[0] = (byte) (j + 1);
			Log.v("wjjar.log",
					"SECommand res i = " + j + ",ret str"
							+ MyParse.Frame2String(realret));
			Log.v("wjjar.log", "resData = " + MyParse.Frame2String(resp));
			intputcommand_offset += (realcmdlen + 1);
		}
					
		// Same header parsing as above: size from bytes 6-7 high byte first, record count from
		// byte 5.
		cert_Size = byteToInteger (resp[6]) * 256 +  byteToInteger (resp[7]);
		
		int num1 = byteToInteger (resp[5]);
		int rest = cert_Size - (num1 - 1) * 128;
		
		byte[] equipcert = new byte[cert_Size];// 设备证书
		cert_len[0] = resp[6];
		cert_len[1] = resp[7];
		if (128 == rest) {

			for (j = 0; j < num1; j++) {

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Arrays.fill(empcmd, (byte) 0x00);
				Arrays.fill(resp, (byte) 0x00);
				empcmd[0] = 0x01;
				empcmd[1] = 0x05;
				empcmd[2] = 0x00;
				empcmd[3] = (byte) 0xB2;
				empcmd[4] = (byte) (j + 2);
				empcmd[5] = 0x04;
				empcmd[6] = (byte) 0x80;
				
				num = empcmd[0];
				intputcommand_offset = 1;
				output_offset = 1;
				for (k = 0; k < num; k++) {
					ndatalen0 = empcmd[intputcommand_offset];

					int realcmdlen = ndatalen0;
					byte realcmd[] = new byte[realcmdlen + 1];

					System.arraycopy(empcmd, intputcommand_offset,
							realcmd, 0, realcmdlen + 1);
					
					WJVariables.g_rec_data.sendbuf = realcmd;
					WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
					ret = WJIssue_Ble.SECommand_Recv(WJVariables.g_rec_data,
							1000);
					if (0 != ret) {
						return -1;
					}

					Log.v("wjjar.log",
							"SECommand cmd i = " + k + ",ret str"
									+ MyParse
											.Frame2String(WJVariables.g_rec_data.sendbuf));
					byte[] realret = new byte[WJVariables.g_rec_data.len & 0xFF];
					System.arraycopy(WJVariables.g_rec_data.FileContent, 0,
							realret, 0, realret.length);
					
					System.arraycopy(realret, 0, resp, output_offset,
							realret.length);
					output_offset += realret.length;
					resp[0] = (byte) (k + 1);
					Log.v("wjjar.log",
							"SECommand res i = " + k + ",ret str"
									+ MyParse.Frame2String(realret));
					Log.v("wjjar.log",
							"resData = " + MyParse.Frame2String(resp));
					
					intputcommand_offset += (realcmdlen + 1);
				}
				System.arraycopy(resp, 2, equipcert, j * 0x80, 0x80);
			}
		}
		else
		{
			for (j = 0; j < num1; j++) {

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Arrays.fill(empcmd, (byte) 0x00);
				Arrays.fill(resp, (byte) 0x00);
				if(j<num1-1)
				{
					empcmd[0] = 0x01;
					empcmd[1] = 0x05;
					empcmd[2] = 0x00;
					empcmd[3] = (byte) 0xB2;
					empcmd[4] = (byte) (j + 2);
					empcmd[5] = 0x04;
					empcmd[6] = (byte) 0x80;
				
					num = empcmd[0];
					intputcommand_offset = 1;
					output_offset = 1;
					for (k = 0; k < num; k++) {
						ndatalen0 = empcmd[intputcommand_offset];

						int realcmdlen = ndatalen0;
						byte realcmd[] = new byte[realcmdlen + 1];

						System.arraycopy(empcmd, intputcommand_offset,
								realcmd, 0, realcmdlen + 1);

						WJVariables.g_rec_data.sendbuf = realcmd;
						WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
						ret = WJIssue_Ble.SECommand_Recv(WJVariables.g_rec_data,1000);
						
						if (0 != ret) {
							return -1;
						}

						Log.v("wjjar.log",
								"SECommand cmd i = " + k + ",ret str"
										+ MyParse
												.Frame2String(WJVariables.g_rec_data.sendbuf));
						byte[] realret = new byte[WJVariables.g_rec_data.len & 0xFF];
						System.arraycopy(WJVariables.g_rec_data.FileContent, 0,
								realret, 0, realret.length);

						System.arraycopy(realret, 0, resp, output_offset,
								realret.length);
						output_offset += realret.length;
						resp[0] = (byte) (k + 1);
						Log.v("wjjar.log",
								"SECommand res i = " + k + ",ret str"
										+ MyParse.Frame2String(realret));
						Log.v("wjjar.log",
								"resData = " + MyParse.Frame2String(resp));

						intputcommand_offset += (realcmdlen + 1);
					}
					System.arraycopy(resp, 2, equipcert, j * 0x80, 0x80);
				}
				else
				{
					empcmd[0] = 0x01;
					empcmd[1] = 0x05;
					empcmd[2] = 0x00;
					empcmd[3] = (byte) 0xB2;
					empcmd[4] = (byte) (j + 2);
					empcmd[5] = 0x04;
					// Here the last request asks for exactly rest bytes, matching the amount
					// copied below.
					empcmd[6] = (byte) rest;
					num = empcmd[0];
					intputcommand_offset = 1;		
					output_offset = 1;
					for (k = 0; k < num; k++) {
						ndatalen0 = empcmd[intputcommand_offset];

						int realcmdlen = ndatalen0;
						byte realcmd[] = new byte[realcmdlen + 1];

						System.arraycopy(empcmd, intputcommand_offset,
								realcmd, 0, realcmdlen + 1);
												
						WJVariables.g_rec_data.sendbuf = realcmd;
						WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
						ret = WJIssue_Ble.SECommand_Recv(WJVariables.g_rec_data,
								1000);
						if (0 != ret) {
							return -1;
						}
						
						Log.v("wjjar.log",
								"SECommand cmd i = " + k + ",ret str"
										+ MyParse
												.Frame2String(WJVariables.g_rec_data.sendbuf));
						byte[] realret = new byte[WJVariables.g_rec_data.len & 0xFF];
						System.arraycopy(WJVariables.g_rec_data.FileContent, 0,
								realret, 0, realret.length);
						
						System.arraycopy(realret, 0, resp, output_offset,
								realret.length);
						output_offset += realret.length;
						resp[0] = (byte) (k + 1);
						Log.v("wjjar.log",
								"SECommand res i = " + k + ",ret str"
										+ MyParse.Frame2String(realret));
						Log.v("wjjar.log",
								"resData = " + MyParse.Frame2String(resp));

						intputcommand_offset += (realcmdlen + 1);
					}
					System.arraycopy(resp, 2, equipcert, j * 0x80, rest);
				}

			}
			
		}
	
		//执行解复位
		WJInit.init_C5();
		ret = WJIssue_Ble.send_c5_Ble(WJVariables.g_c5_data);
		if (0 != ret) 
		{		
			return -1;
		}
		
		// The closing receive result is discarded, as in the SE_type 0 branch.
		WJIssue_Ble.recv_b4_Ble(WJVariables.g_b4_data, 3);
		
		
		
		int SN_and_cert_Size = cert_Size - 2;
		byte[] SN_and_cert = new byte[SN_and_cert_Size];
		System.arraycopy(equipcert, 0, SN_and_cert, 0,
				SN_and_cert.length);
		byte[] crc16 = new byte[2];

		crc16 = CRC16(SN_and_cert, SN_and_cert.length);

		byte[] crc16_1 = new byte[2];
		System.arraycopy(equipcert, SN_and_cert.length, crc16_1, 0,
				crc16_1.length);
		// Same CRC comparison and output layout as the SE_type 0 branch.
		if (crc16[0] == crc16_1[0] && crc16[1] == crc16_1[1])
		{				
			System.arraycopy(equipcert, 0, cert, 2, equipcert.length
					- 2);
			System.arraycopy(cert_len, 0, cert, 0, cert_len.length);
			return 0;
		} else {
		
			return -1; // 验证crc16失败
		}

	}
	/**
	 * feature:导出公钥
	* @param pubkey – 输出数组，存放公钥。  
	* @param pubkeylen – 长度。  
	 * @return 结果代码
	 * 
	 */
	public int GetPubkey(byte[] pubkey, int pubkeylen) {

		// For SE_type 0 it fetches 8 bytes, sends a 4-byte MAC over them, decrypts a 136-byte
		// reply and copies pubkeylen bytes out. For other types it reads one record and copies the
		// last reply. It returns 0 or -1.
		int ret = 0;

		if (WJVariables.SE_type == 0) {
			// 全零密钥
			String key = MyParse.Frame2String(new byte[16]);

			byte[] empcmd = new byte[256];
			byte[] resp = new byte[256];

			// Two entries: an 8-byte command led by 0x07 and a 6-byte command led by 0x05.
			empcmd[0] = 0x02;
			empcmd[1] = 0x07;
			empcmd[2] = 0x00;
			empcmd[3] = (byte)0xA4;
			empcmd[4] = 0x00;
			empcmd[5] = 0x00;
			empcmd[6] = 0x02;

			empcmd[7] = 0x00;
			empcmd[8] = 0x12;

			empcmd[9] = 0x05;
			empcmd[10] = 0x00;
			empcmd[11] = (byte)0x84;
			empcmd[12] = 0x00;
			empcmd[13] = 0x00;
			empcmd[14] = 0x08;

			int num = empcmd[0];
			int intputcommand_offset = 1;
			int output_offset = 1;
		
			for (int i = 0; i < num; i++) {
				int ndatalen0 = empcmd[intputcommand_offset];
				int realcmdlen = ndatalen0;
				byte realcmd[] = new byte[realcmdlen + 1];
				
				System.arraycopy(empcmd, intputcommand_offset, realcmd, 0, realcmdlen + 1);
				
				WJVariables.g_rec_data.sendbuf = realcmd;
				WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
				ret = WJIssue_Ble.SECommand_Recv(WJVariables.g_rec_data, 1000);
				if (0 != ret) {
					return -1;
				}
			
				Log.v("wjjar.log",
						"SECommand cmd i = " + i + ",ret str"
								+ MyParse
										.Frame2String(WJVariables.g_rec_data.sendbuf));
				byte[] realret = new byte[WJVariables.g_rec_data.len & 0xFF];
				System.arraycopy(WJVariables.g_rec_data.FileContent, 0, realret,
						0, realret.length);
			
				System.arraycopy(realret, 0, resp, output_offset,
						realret.length);
				output_offset += realret.length;
			
				resp[0] = (byte) (i + 1);
				Log.v("wjjar.log",
						"SECommand res i = " + i + ",ret str"
								+ MyParse.Frame2String(realret));
				Log.v("wjjar.log", "resData = " + MyParse.Frame2String(resp));

				intputcommand_offset += (realcmdlen + 1);
			}

			// 用取回的随机数计算MAC
			byte[] random = new byte[8];
			// Eight bytes from resp[5] onward, inside the packed replies, are used as the MAC
			// input data.
			System.arraycopy(resp, 5, random, 0, random.length);
			// The MAC header is the same five bytes that form the start of the next command, so
			// the MAC covers the command actually sent.
			byte[] macdata = { 0x04, (byte) 0xC5, (byte) 0x92, 0x00, 0x04 };
			// PBOC_3DES_MAC returns hex; its first 8 hex digits are 4 bytes, which are placed
			// after the header.
			byte[] mac = MyParse.Parse(Des.PBOC_3DES_MAC(key, MyParse.Frame2String(random),
					MyParse.Frame2String(macdata), 0).substring(0, 8));

			Arrays.fill(empcmd, (byte)0x00);
			Arrays.fill(resp, (byte)0x00);
			empcmd[0] = 0x01;
			// Length 0x09 counts the five header bytes plus the four MAC bytes.
			empcmd[1] = (byte)0x09;
			empcmd[2] = 0x04;
			empcmd[3] = (byte)0xC5;
			empcmd[4] = (byte)0x92;
			empcmd[5] = 0x00;
			empcmd[6] = 0x04;

			int offset = 7;
			for (int i = 0; i < 4; i++) {
				empcmd[offset++] = mac[i];
			}
			
			num = empcmd[0];
			intputcommand_offset = 1;
			output_offset = 1;
		
			// Sends the MAC command; its reply fills resp from index 1, replacing the earlier
			// contents that the fill above cleared.
			for (int i = 0; i < num; i++) {
				int ndatalen0 = empcmd[intputcommand_offset];
				int realcmdlen = ndatalen0;
				byte realcmd[] = new byte[realcmdlen + 1];
				
				System.arraycopy(empcmd, intputcommand_offset, realcmd, 0, realcmdlen + 1);
				
				WJVariables.g_rec_data.sendbuf = realcmd;
				WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
				ret = WJIssue_Ble.SECommand_Recv(WJVariables.g_rec_data, 1000);
				if (0 != ret) {
					return -1;
				}
			
				Log.v("wjjar.log",
						"SECommand cmd i = " + i + ",ret str"
								+ MyParse
										.Frame2String(WJVariables.g_rec_data.sendbuf));
				byte[] realret = new byte[WJVariables.g_rec_data.len & 0xFF];
				System.arraycopy(WJVariables.g_rec_data.FileContent, 0, realret,
						0, realret.length);

			
				System.arraycopy(realret, 0, resp, output_offset,
						realret.length);
				output_offset += realret.length;
			
				resp[0] = (byte) (i + 1);
				Log.v("wjjar.log",
						"SECommand res i = " + i + ",ret str"
								+ MyParse.Frame2String(realret));
				Log.v("wjjar.log", "resData = " + MyParse.Frame2String(resp));

				
				intputcommand_offset += (realcmdlen + 1);
			} 

			// 按8字节分组解密返回的公钥密文
			byte[] encdata = new byte[136];
			// 136 bytes from resp[2] become 272 hex digits, so blocks is 17 with 16 digits (8
			// bytes) each. Because 272 divides evenly, the last-block branch takes exactly 16
			// digits as well.
			System.arraycopy(resp, 2, encdata, 0, 136);
			String encstr = MyParse.Frame2String(encdata);
			int blocks = encstr.length() / 16;
			String plainstr = "";
			for (int i = 0; i < blocks; i++) {
				if (i < blocks - 1) {
					String block = encstr.substring(i * 16, (i + 1) * 16);
					// Each 8-byte block is decrypted on its own with the same key and the
					// plaintext hex is appended in order.
					plainstr = plainstr + Des.DES_3(block, key, 1);
				} else {
					String block = encstr.substring(i * 16);
					plainstr = plainstr + Des.DES_3(block, key, 1);
				}
			}
			// Skips the first plaintext byte and copies pubkeylen bytes. pubkeylen must not exceed
			// the plaintext length minus one, and pubkey must hold that many.
			System.arraycopy(MyParse.Parse(plainstr), 1, pubkey, 0, pubkeylen);
			
			return 0;
		}
		else
		{
			// A single table of two entries: an 8-byte command and a 6-byte record read whose last
			// byte is 0x00.
			byte[] empcmd = new byte[256];
			byte[] resp = new byte[256];

			empcmd[0] = 0x02;
			empcmd[1] = 0x07;
			empcmd[2] = 0x00;
			empcmd[3] = (byte)0xA4;
			empcmd[4] = 0x00;
			empcmd[5] = 0x00;
			empcmd[6] = 0x02;

			empcmd[7] = 0x00;
			empcmd[8] = 0x12;

			empcmd[9] = 0x05;
			empcmd[10] = 0x00;
			empcmd[11] = (byte)0xB2;
			empcmd[12] = 0x01;
			empcmd[13] = 0x04;
			empcmd[14] = 0x00;

			int num = empcmd[0];
			int intputcommand_offset = 1;
			int output_offset = 1;
		
			for (int i = 0; i < num; i++) {
				int ndatalen0 = empcmd[intputcommand_offset];
				int realcmdlen = ndatalen0;
				byte realcmd[] = new byte[realcmdlen + 1];
				
				System.arraycopy(empcmd, intputcommand_offset, realcmd, 0, realcmdlen + 1);
				
				WJVariables.g_rec_data.sendbuf = realcmd;
				WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
				ret = WJIssue_Ble.SECommand_Recv(WJVariables.g_rec_data, 1000);
				if (0 != ret) {
					return -1;
				}
			
				Log.v("wjjar.log",
						"SECommand cmd i = " + i + ",ret str"
								+ MyParse
										.Frame2String(WJVariables.g_rec_data.sendbuf));
				byte[] realret = new byte[WJVariables.g_rec_data.len & 0xFF];
				System.arraycopy(WJVariables.g_rec_data.FileContent, 0, realret,
						0, realret.length);
			
				System.arraycopy(realret, 0, resp, output_offset,
						realret.length);
				output_offset += realret.length;
			
				resp[0] = (byte) (i + 1);
				Log.v("wjjar.log",
						"SECommand res i = " + i + ",ret str"
								+ MyParse.Frame2String(realret));
				Log.v("wjjar.log", "resData = " + MyParse.Frame2String(resp));

				intputcommand_offset += (realcmdlen + 1);
			}

			// 跳到最后一条应答的数据
			int cmd_pos = 1;
			// Walks over every reply but the last, treating each reply's first byte as the length
			// of what follows. With resp = {2, 3, a, b, c, n, ...} the position moves from 1 to 5,
			// and the copy starts at 6.
			for (int i = 0; i < resp[0] - 1; i++) {
				cmd_pos += (resp[cmd_pos] + 1);
			}
			// Copies pubkeylen bytes after the last reply's length byte into pubkey starting at
			// index 0; getSM2PublicKey starts at index 1 instead.
			System.arraycopy(resp, cmd_pos + 1, pubkey, 0, pubkeylen);
			
			return 0;
		}

	}

	/**
	 * feature:对数据签名
	 * @param in – 待签名数据内容。    IN
	 * @param inlen – 输入数据长度。   IN
	 * @param sig 签名输出数组，128字节；        OUT
	 * @return 结果代码
	 * 
	 */
	public int GetDataSign(byte[] in, int inlen,
			byte[] sig) {

		// Sends in with a fixed header and copies 128 signature bytes from a fixed offset in the
		// reply: offset 22 for SE_type 0, offset 2 otherwise. sig must hold 128 bytes.
		int ret = 0;

		if (WJVariables.SE_type == 0) {
			byte[] empcmd = new byte[256];
			byte[] resp1 = new byte[256];

			empcmd[0] = 0x01;
			// The frame length counts the seven header bytes plus in.length, while the byte two
			// lines down uses inlen + 2. The two agree only when inlen equals in.length; with 20
			// bytes the frame length is 27 and that byte is 22.
			empcmd[1] = (byte)(in.length + 7);
			empcmd[2] = (byte)0x80;
			empcmd[3] = (byte)0xCD;
			empcmd[4] = 0x01;

			empcmd[5] = 0x00;

			empcmd[6] = (byte)(inlen + 2);
			empcmd[7] = 0x00;
			empcmd[8] = 0x11;

			int offset = 9;
			// All of in is copied from offset 9, so in.length must be at most 247 to fit the
			// 256-byte buffer.
			for (int i = 0; i < in.length; i++) {
				empcmd[offset++] = in[i];
			}

			int num = empcmd[0];
			int intputcommand_offset = 1;
			int output_offset = 1;

			for (int i = 0; i < num; i++) {
				int ndatalen0 = empcmd[intputcommand_offset];
				int realcmdlen = ndatalen0 & 0xFF;
				byte realcmd[] = new byte[realcmdlen + 1];
				System.arraycopy(empcmd, intputcommand_offset, realcmd, 0,
						realcmdlen + 1);
				
				WJVariables.g_rec_data.sendbuf = realcmd;
				WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
				ret = WJIssue_Ble.SECommand_Recv(WJVariables.g_rec_data, 1000);
				if (0 != ret) {
					return -1;
				}
			
				Log.v("wjjar.log",
						"SECommand cmd i = " + i + ",ret str"
								+ MyParse
										.Frame2String(WJVariables.g_rec_data.sendbuf));
				byte[] realret = new byte[WJVariables.g_rec_data.len & 0xFF];
				System.arraycopy(WJVariables.g_rec_data.FileContent, 0, realret,
						0, realret.length);
			
				System.arraycopy(realret, 0, resp1, output_offset,
						realret.length);
						output_offset += realret.length;
			
				resp1[0] = (byte) (i + 1);
				Log.v("wjjar.log",
						"SECommand res i = " + i + ",ret str"
								+ MyParse.Frame2String(realret));
				Log.v("wjjar.log", "resData = " + MyParse.Frame2String(resp1));
						
				intputcommand_offset += (realcmdlen + 1);
			}

			
			byte[] realret = new byte[128];
			// The signature is taken from offset 22 of the packed replies, not located from the
			// reply lengths.
			System.arraycopy(resp1, 22, realret, 0, realret.length);
			System.arraycopy(realret, 0, sig, 0, realret.length);
			return 0;
		}
		else {
			byte[] empcmd = new byte[256];
			byte[] resp1 = new byte[256];

			empcmd[0] = 0x01;
			// This header is five bytes, yet the length again adds 7. The extracted command
			// therefore ends with two zero bytes from the cleared buffer: 20 input bytes give
			// length 27, that is 25 real bytes and 2 zeros.
			empcmd[1] = (byte)(in.length + 7);
			empcmd[2] = (byte)0x80;
			empcmd[3] = (byte)0xC2;
			empcmd[4] = 0x00;

			empcmd[5] = 0x11;

			// inlen is written as the single length byte of the payload and is cast, so values
			// above 255 wrap.
			empcmd[6] = (byte)(inlen);

			int offset = 7;
			for (int i = 0; i < in.length; i++) {
				empcmd[offset++] = in[i];
			}

			int num = empcmd[0];
			int intputcommand_offset = 1;
			int output_offset = 1;

			for (int i = 0; i < num; i++) {
				int ndatalen0 = empcmd[intputcommand_offset];
				int realcmdlen = ndatalen0 & 0xFF;
				byte realcmd[] = new byte[realcmdlen + 1];
				System.arraycopy(empcmd, intputcommand_offset, realcmd, 0,
						realcmdlen + 1);
				
				WJVariables.g_rec_data.sendbuf = realcmd;
				WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
				ret = WJIssue_Ble.SECommand_Recv(WJVariables.g_rec_data, 1000);
				if (0 != ret) {
					return -1;
				}
			
				Log.v("wjjar.log",
						"SECommand cmd i = " + i + ",ret str"
								+ MyParse
										.Frame2String(WJVariables.g_rec_data.sendbuf));
				byte[] realret = new byte[WJVariables.g_rec_data.len & 0xFF];
				System.arraycopy(WJVariables.g_rec_data.FileContent, 0, realret,
						0, realret.length);
			
				System.arraycopy(realret, 0, resp1, output_offset,
						realret.length);
						output_offset += realret.length;
			
				resp1[0] = (byte) (i + 1);
				Log.v("wjjar.log",
						"SECommand res i = " + i + ",ret str"
								+ MyParse.Frame2String(realret));
				Log.v("wjjar.log", "resData = " + MyParse.Frame2String(resp1));
						
				intputcommand_offset += (realcmdlen + 1);
			}

			
			byte[] realret = new byte[128];
			// The signature starts right after the count byte and the reply's first byte.
			System.arraycopy(resp1, 2, realret, 0, realret.length);
			System.arraycopy(realret, 0, sig, 0, realret.length);
			return 0;
		}		

	}

	/**
	 * feature:私钥解密
	 * @param in – 待解密数据内容。    IN
	 * @param inlen – 输入数据长度。   IN
	 * @param out 解密结果输出数组；        OUT
	 * @return 结果代码
	 * 
	 */
	public int prikeydecry(byte[] in, int inlen, byte[] out) {

		// Sends in for decryption and copies the reply into out from index 1. out[0] is then set
		// to 0 and out[1] reduced by 2.
		int ret = 0;

		if (WJVariables.SE_type == 0) {
			byte[] empcmd = new byte[256];
			byte[] resp1 = new byte[256];

			empcmd[0] = 0x01;
			// Length counts the seven header bytes plus in.length; in.length must be at most 247
			// to fit the buffer.
			empcmd[1] = (byte)(in.length + 7);
			empcmd[2] = (byte)0x80;
			empcmd[3] = (byte)0xA8;
			empcmd[4] = 0x00;
			empcmd[5] = 0x00;
			empcmd[6] = (byte)0x82;
			empcmd[7] = 0x00;
			empcmd[8] = 0x11;

			int offset = 9;
			for (int i = 0; i < in.length; i++) {
				empcmd[offset++] = in[i];
			}

			int num = empcmd[0];
			int intputcommand_offset = 1;
			int output_offset = 1;

			for (int i = 0; i < num; i++) {
				int ndatalen0 = empcmd[intputcommand_offset];
				int realcmdlen = ndatalen0 & 0xFF;
				byte realcmd[] = new byte[realcmdlen + 1];
				System.arraycopy(empcmd, intputcommand_offset, realcmd, 0,
						realcmdlen + 1);
				
				WJVariables.g_rec_data.sendbuf = realcmd;
				WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
				ret = WJIssue_Ble.SECommand_Recv(WJVariables.g_rec_data, 1000);
				if (0 != ret) {
					return -1;
				}
			
				Log.v("wjjar.log",
						"SECommand cmd i = " + i + ",ret str"
								+ MyParse
										.Frame2String(WJVariables.g_rec_data.sendbuf));
				byte[] realret = new byte[WJVariables.g_rec_data.len & 0xFF];
				System.arraycopy(WJVariables.g_rec_data.FileContent, 0, realret,
						0, realret.length);
			
				System.arraycopy(realret, 0, resp1, output_offset,
						realret.length);
						output_offset += realret.length;
			
				resp1[0] = (byte) (i + 1);
				Log.v("wjjar.log",
						"SECommand res i = " + i + ",ret str"
								+ MyParse.Frame2String(realret));
				Log.v("wjjar.log", "resData = " + MyParse.Frame2String(resp1));
						
				intputcommand_offset += (realcmdlen + 1);
			}

			// resp1[1] is the reply's first byte and sets how many bytes are copied. If it is 0x82
			// (130), 129 bytes from resp1[1] go to out[1..129], and out[1] then becomes 0x80. out
			// must hold at least that many bytes plus one.
			System.arraycopy(resp1, 1, out, 1, (resp1[1] & 0xFF) - 1);
			out[0] = 0;
			out[1] -= 2;
			return 0;
		}
		else {
			byte[] empcmd = new byte[256];
			byte[] resp1 = new byte[256];

			empcmd[0] = 0x01;
			// This header is five bytes and the length adds exactly 5, so no padding bytes are
			// sent.
			empcmd[1] = (byte)(in.length + 5);
			empcmd[2] = (byte)0x80;
			empcmd[3] = (byte)0xC8;
			empcmd[4] = 0x00;
			empcmd[5] = 0x11;
			empcmd[6] = (byte)0x80;

			int offset = 7;
			for (int i = 0; i < in.length; i++) {
				empcmd[offset++] = in[i];
			}

			int num = empcmd[0];
			int intputcommand_offset = 1;
			int output_offset = 1;

			for (int i = 0; i < num; i++) {
				int ndatalen0 = empcmd[intputcommand_offset];
				int realcmdlen = ndatalen0 & 0xFF;
				byte realcmd[] = new byte[realcmdlen + 1];
				System.arraycopy(empcmd, intputcommand_offset, realcmd, 0,
						realcmdlen + 1);
				
				WJVariables.g_rec_data.sendbuf = realcmd;
				WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
				ret = WJIssue_Ble.SECommand_Recv(WJVariables.g_rec_data, 1000);
				if (0 != ret) {
					return -1;
				}
			
				Log.v("wjjar.log",
						"SECommand cmd i = " + i + ",ret str"
								+ MyParse
										.Frame2String(WJVariables.g_rec_data.sendbuf));
				byte[] realret = new byte[WJVariables.g_rec_data.len & 0xFF];
				System.arraycopy(WJVariables.g_rec_data.FileContent, 0, realret,
						0, realret.length);
			
				System.arraycopy(realret, 0, resp1, output_offset,
						realret.length);
						output_offset += realret.length;
			
				resp1[0] = (byte) (i + 1);
				Log.v("wjjar.log",
						"SECommand res i = " + i + ",ret str"
								+ MyParse.Frame2String(realret));
				Log.v("wjjar.log", "resData = " + MyParse.Frame2String(resp1));
						
				intputcommand_offset += (realcmdlen + 1);
			}

			// Same output rule as the SE_type 0 branch: out[0] is zeroed and the copied first byte
			// is reduced by 2.
			System.arraycopy(resp1, 1, out, 1, (resp1[1] & 0xFF) - 1);
			out[0] = 0;
			out[1] -= 2;
			return 0;
		}

	}

	/**
	 * feature:公钥加密
	 * @param pubkey – 公钥。			IN
        plain – 待加密数据内容。			IN
        plainlen – 待加密数据长度。			IN
        cipher – 加密结果输出数组；  		OUT  
	 * @return 结果代码
	 * 
	 */
	public int pubkeyencry(int publen,byte[] pubkey, int plainlen,
			byte[] plain, int cipherlen, byte[] cipher, int ciphertlen) {

		// Encrypts plain on the host with RSAUtils, using a key built from the hex of pubkey. The
		// length parameters are not read; the whole of pubkey and plain are used, and cipher must
		// hold the full result.
		String publicKey = "";

		// A failure building the key is printed and not propagated; encryption is still attempted
		// with whatever publicKey holds.
		try {
			publicKey = RSAUtils.getPublicKey1(MyParse.Frame2String(pubkey));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		byte[] cipher1;
		try {
			cipher1 = RSAUtils.encryptByPublicKey(plain, publicKey);
		} catch (Exception e) {
			e.printStackTrace();
			cipher1 = null;
		}

		// Copies the whole RSA output, whose size depends on the key, so cipher must be at least
		// that long.
		System.arraycopy(cipher1, 0, cipher, 0, cipher1.length);
		int length = cipher1.length;
		
		return 0;
	}
	/**
	 * feature:公钥验签
	 * @param pubkeylen – 公钥数据长度    		IN
        pubkey – 公钥数据内容。    		IN
        inlen – 待验证原始数据长度；		   IN
        in – 待验证原始数据输入数组；    		  IN 
        siglen – 待验证签名长度   	 	IN
        sig – 待验证签名输入数组；   		  IN
	 * @return 0 验签通过，-1 不通过
	 * 
	 */
	public int  pubkeyverify(int pubkeylen, byte[] pubkey, int inlen, byte[] in, int siglen, byte[] sig, int outlen) {
		// The SHA-1 digest of in is computed as hex text first, so the comparison below is between
		// two hex strings.
		String sha1_output = RSAUtils.SHA1encode("sha1",TypeTrans.bytesToHexString (in));
		byte[]align = new byte[20];
		String publicKey = "";
		
		// A key-building failure is printed and not propagated; the decrypt below then decides the
		// outcome.
		try {
			publicKey = RSAUtils.getPublicKey1(TypeTrans.bytesToHexString (pubkey));
			System.out.println(publicKey);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		byte[] plain2;
		try {
			 // Recovers the signed block with the public key; any exception returns -1.
			 plain2 = RSAUtils.decryptByPublicKey(sig, publicKey) ;
		} catch (Exception e) {
			e.printStackTrace();
			plain2 = null;
			return -1;
		} 

		// 取解密结果末尾20字节摘要
		for (int i = 0; i < 20; i++) {
			// The last 20 bytes of the recovered block are taken as the digest. With a 128-byte
			// block those are bytes 108-127.
			align[i] = plain2[plain2.length - 20 + i];
		}
		// The comparison is String.equals, so SHA1encode and bytesToHexString must use the same
		// letter case for a match.
		if (sha1_output.equals(TypeTrans.bytesToHexString(align))) {
			return 0;
		}
		return -1;
	}

	/**
	 * feature:OBU唤醒
	
	 * @return 结果代码
	 * 
	 */
	public int OBUWakeup ()
	{
		// Runs only the opening c1/b1 exchange and returns -1, -2 or -3 for send failure, receive
		// failure or a b1 error. Callers close the session with a c5 exchange or OBUSleep.
		WJIssue_Ble.SetTimeOutCnt(0);
		int ret = 0;
		Log.v("wjjar.log","flag = 1 send bst");
		// 复位
		WJInit.init_C1();

		ret = WJIssue_Ble.send_c1_Ble(WJVariables.g_c1_data);
		if (0 != ret) 
		{
			return -1;
		}

		ret = WJIssue_Ble.recv_b1_Ble(WJVariables.g_b1_data,3);
		if (0 != ret) 
		{
			return -2;
		}		

		
		// 异常 
		if (WJVariables.g_b1_data.ErrorCode != 0) 
		{		
			return -3;
		}
		// Set to 1 after every successful opening exchange; Closereader sets it back to 0.
		WJVariables.BST_flag = 1;

		if(WJVariables.BST_flag == 0) {
		
			byte[] cmd = new byte[256];
			byte[] resp = new byte[256];
			Arrays.fill(cmd, (byte) 0x00);
			Arrays.fill(resp, (byte) 0x00);
			cmd[0] = 0x02;
			cmd[1] = 0x07;
			cmd[2] = 0x00;
			cmd[3] = (byte) 0xA4;
			cmd[4] = 0x00;
			cmd[5] = 0x00;
			cmd[6] = 0x02;
	
			cmd[7] = 0x00;
			cmd[8] = 0x13;
	
			cmd[9] = 0x05;
			cmd[10] = 0x00;
			cmd[11] = (byte) 0xB2;
			cmd[12] = 0x01;
			cmd[13] = 0x04;
			cmd[14] = (byte) 0x80;
	
			int num = cmd[0];
			int cmdPos = 1;
			int resPos = 1;
			int i = 0;
			for (i = 0; i < num; i++) {
				int ndatalen0 = cmd[cmdPos];
				int realcmdlen = ndatalen0;
				byte realcmd[] = new byte[realcmdlen + 1];
	
				System.arraycopy(cmd, cmdPos, realcmd, 0, realcmdlen + 1);
	
				WJVariables.g_rec_data.sendbuf = realcmd;
				WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
				ret = WJIssue_Ble.SECommand_Recv(WJVariables.g_rec_data, 1000);
				if (0 != ret) {
					return -1;
				}
			
				Log.v("wjjar.log",
						"SECommand cmd i = " + i + ",ret str"
								+ MyParse
										.Frame2String(WJVariables.g_rec_data.sendbuf));
				byte[] realret = new byte[WJVariables.g_rec_data.len & 0xFF];
				System.arraycopy(WJVariables.g_rec_data.FileContent, 0, realret,
						0, realret.length);
			
				System.arraycopy(realret, 0, resp, resPos, realret.length);
			
				resPos += realret.length;
				resp[0] = (byte) (i + 1);
				Log.v("wjjar.log",
						"SECommand res i = " + i + ",ret str"
								+ MyParse.Frame2String(realret));
				Log.v("wjjar.log", "resData = " + MyParse.Frame2String(resp));
	
				cmdPos += (realcmdlen + 1);
			}
			
			if(resp[8] == (byte)0xaa)
			{
				WJVariables.SE_type = 0;
			}
			else
				WJVariables.SE_type = 1;
			
			WJVariables.SE_type = 0;
			WJVariables.BST_flag = 1;
			return 0;
		}
	
		return 0;
	 
	}
	
	/**
	 * feature:OBU休眠
	
	 * @return 结果代码
	 * 
	 */
	public int OBUSleep ()
	{
		// Runs only the closing c5/b4 exchange: -1 if the send fails and -2 if the receive fails.
		// The b4 ErrorCode is not checked.
		int ret = 0;

		// 解复位
		WJInit.init_C5();
		ret = WJIssue_Ble.send_c5_Ble(WJVariables.g_c5_data);
		if (0 != ret) 
		{		
			return -1;
		}
		
		ret = WJIssue_Ble.recv_b4_Ble(WJVariables.g_b4_data, 3);
		if (0 != ret) 
		{		
			return -2;
		}
		
		return 0;
	 
	}
	
	
	/**
	 * feature:CRC16校验
	
	 * @return 2字节校验值，高字节在前
	 * 
	 */
	public static byte[] CRC16( byte []pubkey , int pubkeylen)
	{
		// Reflected CRC: polynomial 0x8408, start value 0xFFFF, shifting right, with no final XOR.
		// An empty input (length 0) returns {0xFF, 0xFF}. pubkeylen must not exceed the array
		// length.
		int i = 0;
		int j = 0;
		byte[] crc = new byte[2];
		int wCRCValue = 0x0000FFFF;
		int wCRCPoly = 0x8408;
		 for (i = 0; i < pubkeylen; ++i) 
		 {
			// The byte is widened as unsigned before the XOR, so the register stays within 16
			// bits: it starts at 0xFFFF, each XOR touches only the low byte, and each step shifts
			// right before XORing 0x8408.
			wCRCValue = wCRCValue ^ byteToInteger(pubkey[i]);
			for (j = 0; j < 8; ++j) 
			{
				if ((wCRCValue & 0x01)==1) 
				{
					wCRCValue = (wCRCValue >> 1) ^ wCRCPoly;
				}
				else {
					wCRCValue = wCRCValue >> 1;
				}
			}
		}
		// Stored high byte first. SaveCert appends this order and ExportCert compares against it.
		crc[0] = (byte) ((wCRCValue>>8)&0xff);
		crc[1] = (byte) (wCRCValue&0xff);
		return crc;
	 
	}
	/**
	 * Sends two commands through EsamCommand_Recv and copies 4 bytes from resp[27] into
	 * eSAMrandom. That offset is fixed rather than derived from the reply lengths as
	 * getSM2PublicKey does. Buffers here are 128 bytes.
	 */
	public int GetEsamRandom (byte[] eSAMrandom)
	{
		int i = 0;
		int ret = 0;

		byte[] empcmd = new byte[128];
		byte[] resp = new byte[128];
		
		// Two entries: an 8-byte command led by 0x07 and a 6-byte command led by 0x05.
		empcmd[0] = 0x02;
		empcmd[1] = 0x07;
		empcmd[2] = 0x00;
		empcmd[3] = (byte)0xA4;
		empcmd[4] = 0x00;
		empcmd[5] = 0x00;
		empcmd[6] = 0x02;
		empcmd[7] = (byte)0x3F;
		empcmd[8] = 0x00;
		empcmd[9] = 0x05;
		empcmd[10] = 0x00;
		empcmd[11] = (byte)0x84;
		empcmd[12] = 0x00;
		empcmd[13] = 0x00;
		empcmd[14] = 0x04;

		int num = empcmd[0];
		int intputcommand_offset = 1;
		int output_offset = 1;

		for (i = 0; i < num; i++) {
			int ndatalen0 = empcmd[intputcommand_offset];
			int realcmdlen = ndatalen0&0xFF;
			byte realcmd[] = new byte[realcmdlen+1];
			System.arraycopy(empcmd, intputcommand_offset, realcmd, 0, realcmdlen+1);
			
			
			WJVariables.g_rec_data.sendbuf = realcmd;
			WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
			// EsamCommand_Recv, not SECommand_Recv, carries these commands; any failure returns -1
			// with eSAMrandom untouched.
			ret = WJIssue_Ble.EsamCommand_Recv(WJVariables.g_rec_data, 1000);
			if (0 != ret) {
				return -1;
			}
			
			Log.v("wjjar.log",
					"EsamCommand cmd i = " + i + ",ret str"
							+ MyParse
									.Frame2String(WJVariables.g_rec_data.sendbuf));
			byte[] realret = new byte[WJVariables.g_rec_data.len&0xFF];
			System.arraycopy(WJVariables.g_rec_data.FileContent, 0, realret, 0, realret.length);
			
			System.arraycopy(realret, 0, resp, output_offset, realret.length);
			output_offset += realret.length;
			resp[0] = (byte)(i+1);
			Log.v("wjjar.log",
					"EsamCommand res i = " + i + ",ret str"
							+ MyParse.Frame2String(realret));
			Log.v("wjjar.log", "resData = " + MyParse.Frame2String(resp));
				
					
			intputcommand_offset+=(realcmdlen+1);
		}

		
		byte resp_num = resp[1];
    	// eSAMrandom must hold at least 4 bytes.
    	System.arraycopy(resp, 27, eSAMrandom, 0, 4);
		
		return 0;
	}
	
	//生成sm2密钥
	public int generateSM2Key() {
		// Sends two fixed commands through SECommand_Recv and returns only 0 or -1; the replies go
		// to the log.
		int i = 0;
		int ret = 0;

		byte[] empcmd = new byte[256];
		byte[] resp = new byte[256];

		// Two entries: an 8-byte command led by 0x07 and a 10-byte command led by 0x09 ending at
		// index 18.
		empcmd[0] = 0x02;
		empcmd[1] = 0x07;
		empcmd[2] = 0x00;
		empcmd[3] = (byte)0xA4;
		empcmd[4] = 0x00;
		empcmd[5] = 0x00;
		empcmd[6] = 0x02;

		empcmd[7] = (byte) 0xDF;
		empcmd[8] = 0x01;

		empcmd[9] = 0x09;
		empcmd[10] = (byte) 0x80;
		empcmd[11] = (byte)0xCE;
		empcmd[12] = 0x00;
		empcmd[13] = 0x00;
		empcmd[14] = 0x04;

		empcmd[15] = (byte) 0xCA;
		empcmd[16] = 0x01;
		empcmd[17] = (byte) 0xDA;
		empcmd[18] = 0x01;

		int num = empcmd[0];
		int intputcommand_offset = 1;
		int output_offset = 1;

		for (i = 0; i < num; i++) {
			int ndatalen0 = empcmd[intputcommand_offset];
			int realcmdlen = ndatalen0;
			byte realcmd[] = new byte[realcmdlen+1];
			System.arraycopy(empcmd, intputcommand_offset, realcmd, 0, realcmdlen+1);

			WJVariables.g_rec_data.sendbuf = realcmd;
			WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
			ret = WJIssue_Ble.SECommand_Recv(WJVariables.g_rec_data, 1000);
			if (0 != ret) {
				return -1;
			}
			
			Log.v("wjjar.log",
					"SECommand cmd i = " + i + ",ret str"
							+ MyParse
									.Frame2String(WJVariables.g_rec_data.sendbuf));
			byte[] realret = new byte[WJVariables.g_rec_data.len&0xFF];
			System.arraycopy(WJVariables.g_rec_data.FileContent, 0, realret, 0, realret.length);
			
			System.arraycopy(realret, 0, resp, output_offset, realret.length);
			output_offset += realret.length;
			resp[0] = (byte)(i+1);
			Log.v("wjjar.log",
					"SECommand res i = " + i + ",ret str"
							+ MyParse.Frame2String(realret));
			Log.v("wjjar.log", "resData = " + MyParse.Frame2String(resp));
				
					
			intputcommand_offset+=(realcmdlen+1);
		}

		return 0;

	}
	
	
/**
 * Sends three fixed commands, then walks the packed replies to the last one and copies pubkeylen_
 * bytes of it into pubkey_ starting at index 1. pubkey_ must hold pubkeylen_ + 1 bytes, and index
 * 0 is left untouched.
 */
public int getSM2PublicKey(byte[] pubkey_, int pubkeylen_) {
		
		int i = 0;
		int ret = 0;

		byte[] empcmd = new byte[256];
		byte[] resp = new byte[256];
		
		// Three entries led by lengths 0x07, 0x07 and 0x05, ending at index 22.
		empcmd[0] = 0x03;
		empcmd[1] = 0x07;
		empcmd[2] = 0x00;
		empcmd[3] = (byte)0xA4;
		empcmd[4] = 0x00;
		empcmd[5] = 0x00;
		empcmd[6] = 0x02;
		empcmd[7] = (byte)0xDF;
		empcmd[8] = 0x0A;
		empcmd[9] = 0x07;
		empcmd[10] = 0x00;
		empcmd[11] = (byte)0xA4;
		empcmd[12] = 0x00;
		empcmd[13] = 0x00;
		empcmd[14] = 0x02;
		empcmd[15] = (byte)0xCA;
		empcmd[16] = 0x01;
		empcmd[17] = 0x05;
		empcmd[18] = 0x00;
		empcmd[19] = (byte)0xC5;
		empcmd[20] = 0x00;
		empcmd[21] = 0x00;
		empcmd[22] = 0x40;


		int num = empcmd[0];
		int intputcommand_offset = 1;
		int output_offset = 1;

		for (i = 0; i < num; i++) {
			int ndatalen0 = empcmd[intputcommand_offset];
			int realcmdlen = ndatalen0;
			byte realcmd[] = new byte[realcmdlen+1];
			System.arraycopy(empcmd, intputcommand_offset, realcmd, 0,realcmdlen + 1);
			
			WJVariables.g_rec_data.sendbuf = realcmd;
			WJVariables.g_rec_data.len0 = (byte) WJVariables.g_rec_data.sendbuf.length;
			ret = WJIssue_Ble.SECommand_Recv(WJVariables.g_rec_data, 1000);
			if (0 != ret) {
				return -1;
			}
			
			Log.v("wjjar.log",
					"SECommand cmd i = " + i + ",ret str"
							+ MyParse.Frame2String(WJVariables.g_rec_data.sendbuf));
			byte[] realret = new byte[WJVariables.g_rec_data.len&0xFF];
			System.arraycopy(WJVariables.g_rec_data.FileContent, 0, realret,0, realret.length);
			System.arraycopy(realret, 0, resp, output_offset, realret.length);
			output_offset += realret.length;
			resp[0] = (byte)(i+1);
			Log.v("wjjar.log",
					"SECommand res i = " + i + ",ret str"
							+ MyParse.Frame2String(realret));
			Log.v("wjjar.log", "resData = " + MyParse.Frame2String(resp));
					
			intputcommand_offset+=(realcmdlen+1);

		}
				
		// 跳到最后一条应答的数据
		int cmd_pos = 1;
		// Skips all replies but the last by treating each reply's first byte as its length, as
		// GetPubkey does; resp[0] holds the reply count, 3 here.
		for (i = 0; i < resp[0]-1; i++) {
			cmd_pos += (resp[cmd_pos]+ 1);
		}				
		// The copy starts after the last reply's length byte and writes into pubkey_ from index 1.
		System.arraycopy(resp, cmd_pos + 1, pubkey_, 1, pubkeylen_);
		return 0;

	}
	
		/**
		 * Turns a signed byte into its unsigned value: (byte) 0xFE gives 254 and (byte) 0x05 gives
		 * 5. ExportCert builds sizes from it and CRC16 feeds it into the register.
		 */
		public static int byteToInteger(byte b)
		{
		    int value = 0;

		    // 按无符号取低8位
		    value = b & 0xFF;

		    return value;
		}

    /**
     * ObuAction监听器接口
     *
     */
    public static interface OnObuActionListener {  
        /**
         * Called once on the ObuInnerLogic thread after RecvReaderpop returns.
         */
        void onPlungerUp();  
    }  
    /**
     * Called once on its worker thread after RecvReaderlight returns, whether it returned 0 or 1.
     */
    public static interface OnObuFlashLedListener {  
        void onFlashLed();  
    }  
    /**
     * Called once on the CertSavedLogic thread after RecvCertSaved returns.
     */
    public static interface OnCertSavedListener {  
        void onCertSaved();  
    }
}
