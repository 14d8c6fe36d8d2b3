/*
 * Reads a card through a USB smart-card reader held in one Reader shared through BaseApplication,
 * so an already-open reader is reused across screens. The flow is a loop: usbConnect either starts
 * a card read when the reader is open, or finds a supported device and asks for USB permission.
 * The permission broadcast starts OpenTask, which opens the reader off the main thread and then
 * calls usbConnect again, which now takes the read path. The same receiver also reacts to plug-in
 * and unplug events, and read results go to the base class through getEtcInfoOnline.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.acs.smartcard.Reader;
import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.MobclickAgent;
import com.soldavan.cardsdk.CardSDK;
import com.soldavan.cardsdk.CardSDKAsyncResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * USB读卡器读卡
 */
@SuppressLint("NewApi")
public class ReadEtcUSB extends BaseReadEtc {

	/**
	 * Custom action for the permission PendingIntent; the receiver's filter uses the same string
	 * to hear the user's answer.
	 */
	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

	private UsbManager mManager;
	private PendingIntent mPermissionIntent;

	private UsbDevice usbDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.garvimex_read_etc_usb);
		super.onCreate(savedInstanceState);
		progress_content.setText("请插入USB读卡器");
		GSETC.terminalType = "3";
		setInitHeadStatus(true, false, true, "读卡", R.color.my_color_16, 0, 0, 1);

		mManager = (UsbManager) getSystemService(Context.USB_SERVICE);
		// A new Reader is built only when there is none or the shared one is closed, so an open
		// connection from an earlier screen is kept and usbConnect can read at once.
		if (BaseApplication.mReader == null || !BaseApplication.mReader.isOpened())
			BaseApplication.mReader = new Reader(mManager);
		// requestPermission sends this broadcast when the user answers, which routes control to
		// mReceiver.
		mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(
				ACTION_USB_PERMISSION), 0);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_USB_PERMISSION);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		// Registration has to come before usbConnect, because the permission request made there is
		// answered by a broadcast that only this receiver handles.
		registerReceiver(mReceiver, filter);
		usbConnect();

	}

	private void usbConnect() {

		if (BaseApplication.mReader.isOpened()) {
			Common.printLog("USB已连接,进行读卡");
			progressBar.setVisibility(View.VISIBLE);
			progress_content.setText("请您把鲁通卡插入卡槽");
			// The read runs asynchronously in the card SDK; on success the raw response string is
			// passed to getEtcInfoOnline, and only then is the read task stopped.
			CardSDK.instance().startICReadTask(0, 0,
					new CardSDKAsyncResponseHandler() {

						@Override
						public void onStart() {
							progress_content.setText("正在读卡,操作完成前鲁通卡片请勿离开");
						}

						@Override
						public void onSuccess(Object response) {
							Log.i("TEST", "读卡成功:" + response.toString());
							getEtcInfoOnline(response.toString());
							CardSDK.instance().stopICReadTask();
						}

						@Override
						public void onProgress(int progress, String note) {
							progress_content.setText("请您把鲁通卡插入卡槽");
						}

						@Override
						public void onFailure(Object error) {
							// The failure payload is parsed as JSON and its desc field is shown;
							// anything that cannot be parsed falls back to a generic message and
							// is reported.
							try {
								JSONObject json = new JSONObject(
										error.toString());
								Common.showToast(this_context,
										"读卡失败:"
												+ getJsonString(json, "desc"));
							} catch (JSONException e) {
								Common.showToast(this_context, "读卡失败");
								MobclickAgent.reportError(this_context, e);
							}

						}
					});

		} else {
			Common.printLog("USB未连接,扫描设备或读卡");
			// Each supported device overwrites usbDevice, so with several readers attached the
			// last one in the device map is used; with none, nothing is requested and the screen
			// waits for an attach broadcast.
			for (UsbDevice device : mManager.getDeviceList().values()) {
				Common.printLog("devices:" + device.getDeviceName());
				if (BaseApplication.mReader.isSupported(device)) {
					usbDevice = device;
					Common.printLog("检测到USB设备" + usbDevice.getDeviceName());
				}
			}
			if (usbDevice != null) {
				mManager = (UsbManager) getSystemService(Context.USB_SERVICE);
				Common.printLog("去链接USB设备");
				// The answer comes back as ACTION_USB_PERMISSION in mReceiver, which then starts
				// OpenTask.
				mManager.requestPermission(usbDevice, mPermissionIntent);
			} else {
				Common.printLog("没有设备,请插入");
			}
		}
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Common.printLog("" + action + " 监听广播触发");
			if (ACTION_USB_PERMISSION.equals(action)) {
				Common.printLog("开始链接USB设备");

				synchronized (this) {
					if (usbDevice != null) {
						Common.printLog("usb设备异步链接");
						new OpenTask().execute(usbDevice);
					}

				}
			} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				Common.printLog("链接断开");

				synchronized (this) {
					UsbDevice device = (UsbDevice) intent
							.getParcelableExtra(UsbManager.EXTRA_DEVICE);

					// A close is started only when the unplugged device is the one the shared
					// reader has open; other USB devices are ignored.
					if (device != null
							&& device.equals(BaseApplication.mReader.getDevice())) {
						Common.printLog("Closing reader...");
						// The close runs on a plain thread so the call stays off the main thread
						// that delivers broadcasts.
						new CloseTask().start();
					}
				}
			} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
				Common.printLog("检测到插入");
				synchronized (this) {
					if (usbDevice != null) {
						progress_content.setText("检测到插入了usb"
								+ usbDevice.getDeviceName());
					}
					mManager = (UsbManager) getSystemService(Context.USB_SERVICE);
					// Same scan as in usbConnect: the last supported device wins, and a device
					// found here gets a permission request at once.
					for (UsbDevice device : mManager.getDeviceList().values()) {
						if (BaseApplication.mReader.isSupported(device)) {
							usbDevice = device;
						}
					}
					if (usbDevice != null) {
						mManager.requestPermission(usbDevice, mPermissionIntent);
					} else {
						progressBar.setVisibility(View.VISIBLE);
						progress_content.setText("请插入USB读卡器");
					}

				}
			}

		}
	};

	private class OpenTask extends AsyncTask<UsbDevice, Void, Exception> {
		long ll_startTime = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Common.printLog("usb设备异步链接中");
			progress_content.setText("正在连接中...");
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Exception doInBackground(UsbDevice... args) {
			Exception result = null;
			try {
				ll_startTime = System.currentTimeMillis();// Initialize
															// smartcard
															// reader
				if (!BaseApplication.mReader.isOpened()) {
					Common.printLog("usb设备链接中" + ll_startTime);
					// The reader is opened only if it is closed, but initUsbDev runs either way,
					// which binds the SDK to this device and reader.
					BaseApplication.mReader.open(args[0]);
				}
				CardSDK.instance().initUsbDev(args[0],
						BaseApplication.mReader);
				Common.printLog("usb设备链接完毕，耗时"
						+ (System.currentTimeMillis() - ll_startTime));

			} catch (Exception e) {
				result = e;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Exception result) {
			// On failure the screen closes. On success usbConnect runs again and, with the reader
			// now open, starts reading.
			if (result != null) {
				Common.printLog("打开USB异常" + result);
				Common.showToast(this_context, "初始化异常,请重试");
				finish();
			} else {
				Common.printLog("成功打開usb,綁定點擊事件");
				usbConnect();
			}

		}
	}

	@Override
	protected void onDestroy() {
		// This undoes registerReceiver from onCreate. The shared reader is not closed here, so it
		// stays open for the next screen.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private class CloseTask extends Thread {
		@Override
		public void run() {
			super.run();
			BaseApplication.mReader.close();
		}
	}

	@Override
	protected boolean queryAfterSuccess() {
		progressBar.setVisibility(View.GONE);
		return thisActivityRuning;
	}

	@Override
	protected void queryAfterFailed(int statusCode) {
		progressBar.setVisibility(View.GONE);
	}

}
