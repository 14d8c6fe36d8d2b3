/*
 * Sets up one BLE link on a background thread. It returns at once if WJVariables.mService or
 * bleCommonVariable.mDevice is already set. Otherwise it takes the default adapter, asks for it to
 * be enabled, shares it through bleCommonVariable, stores a new bleService in WJVariables.mService
 * and starts a scan. It polls WJVariables.scanstate once a second until the value is nonzero, the
 * thread is interrupted or m_timeOutSecond runs out, and then connects if a device has been
 * recorded. A failed connect clears the shared service and adapter, so a later run can start over.
 */
package wj.ble.obu.comjar;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

public class Threadscan extends Thread {
	// 搜索蓝牙
	public static int m_timeOutSecond = 20000;
	public static final int REQUEST_SELECT_DEVICE = 1;
	public static final int REQUEST_ENABLE_BT = 2;
	private static final long SCAN_PERIOD = 10000;// 搜索设备时间
	public static BluetoothAdapter mBluetoothAdapter;
	/**
	 * Held per instance, so each new thread starts a scan; it goes back to false only after
	 * connect returns 0.
	 */
	boolean mScanning;
	public static BluetoothDevice mDevice = null;// 选择设备的处理
	
	@Override
	public void run() {
		ServiceStatus lpServiceStatus = new ServiceStatus();
		if(WJVariables.mService != null) {
			Log.v("connectDevice", "step 1.1");
			return;
		}
		Log.v("connectDevice", "step 1.2");
		if(bleCommonVariable.mDevice != null) {
			return;
		}
		
		Log.v("connectDevice", "step 2");
		
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!mBluetoothAdapter.isEnabled()) {// If a Bluetooth service is not turned on, open
			Log.v("connectDevice", "step 3");
			// enable() only requests the switch and can return before the radio is on.
			mBluetoothAdapter.enable();
		}
		bleCommonVariable.mBluetoothAdapter = mBluetoothAdapter;
		Log.v("connectDevice", "step 4");
		WJVariables.mService = new bleService();// 创建一个服务
		Log.v("connectDevice", "step 5");
		if (lpServiceStatus.ServiceCode != 0) {
			lpServiceStatus.ServiceInfo = "蓝牙无法打开";
			Log.v("connectDevice", "failed: can not open ble");
		}

		// 开始扫描
		if (!mScanning) {
			mScanning = true;
			WJVariables.mService.scanLeDevice(true);
		}

		// 扫到设备退出
		int count = 0;
		while (true) {
			if (WJVariables.scanstate == 0) { // 接着搜索
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
				count++;
				// count rises once per 1000 ms sleep, so the default of 20000 ms allows 20 passes.
				if ((long) count * 1000 >= m_timeOutSecond) {
					break;
				}
			} else {
				break;
			}
		}

		// Cleared so a later run waits for a fresh nonzero scanstate instead of leaving at once.
		WJVariables.scanstate = 0;
		try {
			sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// 连接设备
		if (WJVariables.mService != null) {
			if (bleCommonVariable.mDevice != null) {
				int ret = WJVariables.mService.connect();
				if (ret != 0) {
					WJVariables.mService = null;
					mBluetoothAdapter = null;
				} else { // 连接成功停止扫描
					if (mScanning) {
						mScanning = false;
						WJVariables.mService.scanLeDevice(false);
					}
				}
			}
		}
		
		Log.v("connectDevice", "success");
	}
	
}
