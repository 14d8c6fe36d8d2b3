/*
 * Holds a second set of static Bluetooth handles with the same names as those in WJVariables. They
 * are separate fields, so assigning one class's copy leaves the other unchanged.
 */
package wj.ble.obu.comjar;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;

public class bleCommonVariable {
	public static BluetoothAdapter mBluetoothAdapter = null;
	public static String  mBluetoothDeviceAddress = null;    
	public static BluetoothDevice  mDevice = null;
	public static BluetoothGatt    mBluetoothGatt;  
	public static BluetoothManager mBluetoothManager;
	public static BluetoothAdapter mBtAdapter; //创建蓝牙适配器 
}
