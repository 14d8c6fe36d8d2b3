/*
 * Base for callers of the Bluetooth manager: each hook is empty, so subclasses override only the
 * events they need.
 */
package com.taltetra.Bluetooth;

public abstract class ZFBluetoothManageCallBack
{
	    public ZFBluetoothManageCallBack()
		{
		}	    
		public void onZFBluetoothConnectSuc()
		{
		}

		public void onZFBluetoothDataTransSuc(byte[] nResp)
		{
		}

		public void onZFBluetoothGetErr(int nErr)
		{
		}
	    
}
