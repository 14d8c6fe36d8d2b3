/*
 * Android screen for scanning for, connecting to and exchanging commands with an OBU Bluetooth
 * device through the shared OBUManager instance. Each button press starts a short worker thread
 * that calls one OBUManager method; results come back either as the method's return value or
 * through obuCallback, and are shown on the main thread via showInfo or the handler. Replies to
 * sent commands drive a counter (nCount) and a mode flag (nTypeCmd). In mode 0 the handler sends
 * the next numbered command after each reply until the chain stops; in mode 1 it only reports the
 * elapsed time of a single command. A broadcast receiver fills the scan list with discovered
 * devices whose names match fixed prefixes.
 */
package com.example.obuserviceyn20160731;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ble.R;
import com.elterio.connect.MainConnect;
import com.elterio.util.BluetoothHelper;

import etc.obu.service.BluetoothObuCallback;
import etc.obu.service.Device;
import etc.obu.service.Devinfo;
import etc.obu.service.OBUManager;
import etc.obu.service.ServiceStatus;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	private String tag = "MainActivity";
	/**
	 * Assigned in onCreate and used by every worker thread, so no worker may start before onCreate
	 * has run.
	 */
	private static OBUManager obuMan;
	private TextView txtInfos = null;
	private Button btnConn = null;
	private Button btnDisconn = null;
	private Button btnSendTrans = null;
	private Button btnGetTradeRecord = null;
	private AlertDialog.Builder builder;
	private int txtClickTimes = 0;
	private Button btnScanResult = null;
	private Button btnConnectAddress = null;
	private Button btngetSerialNumber = null;
	private Button btnextAuthDev = null;
	private Button btnintAuthDev = null;
	private Button btnwriteKey = null;

	/**
	 * Handler message code for toasts; it must differ from 11, 100 and the counter values the
	 * callback posts as message codes, or a counter value would be shown as a toast instead of
	 * sending a command.
	 */
	private final int TOAST = 0xA0;// 160
	List<Device> devices = new ArrayList<Device>();
	BluetoothAdapter btAdapt=null;
	public BluetoothDevice blueDevice = null;
	SendTransCommandThread consTh = null;
	/**
	 * Reply counter, reset by the buttons that start a run; the handler uses it both as the
	 * message code and as the hex byte inside chained commands.
	 */
	int nCount = 1;
	long startTime = 0;
	/**
	 * Holds an elapsed duration in milliseconds (now minus startTime), not an absolute time.
	 */
	long endTime = 0;
	/**
	 * 0 means each reply triggers the next chained command; any other value means a single command
	 * whose reply only reports timing.
	 */
	int nTypeCmd = 0;

	private class ConnecAddressthread extends Thread {
		private BluetoothDevice mDevice = null;
		private int time = 0;

		/**
		 * Both confirm dialogs pass 5 * 1000 as the time value forwarded to connectDevice.
		 */
		public ConnecAddressthread(BluetoothDevice device, int mtime) {
			mDevice = device;
			time = mtime;
		}

		@Override
		public void run() {
			super.run();
			showInfo("正在连接" + mDevice.getName() + "...");
			ServiceStatus servicestatus = obuMan.connectDevice(mDevice, time);

			if (servicestatus.getServiceCode() == 0) {
				showInfo(servicestatus.getServiceInfo());
			} else {
				showInfo(servicestatus.getServiceInfo());
			}
		}
	}

	private class DisConnecthread extends Thread {
		@Override
		public void run() {
			super.run();

			// The toast is posted whatever EquipmentPowerDown does, because the call's result is
			// not checked.
			obuMan.EquipmentPowerDown();
			toast("断开连接");
		}
	}

	/**
	 * Sends cmd on channel "A3"; the reply is not returned here but arrives later in
	 * obuCallback.onReceiveObuCmd. The no-argument constructor leaves cmd as an empty string.
	 */
	private class SendTransCommandThread extends Thread {
		String cmd = "";

		public SendTransCommandThread() {
		}

		public SendTransCommandThread(String str) {
			cmd = str;
		}

		@Override
		public void run() {
			super.run();
			obuMan.sendObuCmd("A3",cmd);
		}
	}

	// 密钥写入
	private class writeKeyThread extends Thread {
		public writeKeyThread() {
		}

		@Override
		public void run() {
			super.run();

			// Fixed 32-character digest passed to KeyDownload; the returned string is shown as-is.
			String digest = "12345678901234567890123456789012";
			String str = obuMan.KeyDownload(digest);
			showInfo("结果是   " + str);
		}
	}

	// 内部认证
	private class intAuthDevThread extends Thread {
		public intAuthDevThread() {
		}

		@Override
		public void run() {
			super.run();
			String num = "11223344";
			String mm = "37B439E94FA3AC44";
			String str = obuMan.intAuthDev(num, mm);
			showInfo("结果是   " + str);
		}
	}

	// 外部认证,获取密钥
	private class extAuthDevThread extends Thread {
		public extAuthDevThread() {
		}

		@Override
		public void run() {
			super.run();
			String str = "11223344";
			// The length of str is passed along with it, here 8.
			int nSize = str.length();
			String mm = obuMan.extAuthDev(str, nSize);
			showInfo("密钥是   " + mm);
		}
	}

	// 读取盒子信息
	private class getSerialNumberThread extends Thread {
		public getSerialNumberThread() {
		}

		@Override
		public void run() {
			super.run();

			// Fills the shared devinfo field, which is created with the activity, so it is never
			// null here.
			obuMan.getDevInfo(devinfo);
			showInfo(devinfo.getMac() + "  " + devinfo.getDevid() + "   "
					+ devinfo.getContractid() + "  "
					+ devinfo.getBlteethname());

		}
	}

	/**
	 * Registered in onCreate. Its UI work goes only through showInfo and handler, both of which
	 * hand off to the main thread.
	 */
	BluetoothObuCallback obuCallback = new BluetoothObuCallback() {

		@Override
		public void onTransferTimeout() {
			Log.i("test", "onTransferTimeout()");
			showInfo("返回结果：transfer连接超时");
		}

		@Override
		public void onReceiveObuCmd(String channel, String cmd) {
			Log.i("test", "onReceiveObuCmd() channel=" + channel + ",command="
					+ cmd);

			// Shows the count before it is incremented, so a chained run labels its first reply 0.
			showInfo("第" + nCount + "条指令" + "\n返回结果=" + cmd);

			nCount++;
			// Example in mode 0: nCount goes 0→1 and message code 1 is posted, so the default
			// branch sends the next command. When nCount reaches 11, case 11 ends the chain. In
			// mode 1 nCount goes 1→2 and code 100 reports the timing.
			if (nTypeCmd == 0) {
				handler.sendMessage(handler.obtainMessage(nCount));
			} else {
				handler.sendMessage(handler.obtainMessage(100));
			}

		}

		@Override
		public void onError(String channel, String error) {
			Log.i("test", "onError()\n" + channel + "," + error);
			showInfo("返回结果：" + channel + "," + error);
		}

		@Override
		public void onDisconnect() {
			Log.i("test", "onDisconnect()");
			showInfo("返回结果：已断开连接");
		}

		@Override
		public void onConnectTimeout() {
			Log.i("test", "onConnectTimeout()");
			showInfo("返回结果：连接蓝牙设备超时");
		}

		@Override
		public void onConnectSuccess() {
			Log.i("test", "onConnectSuccess()");
			showInfo("返回结果：连接成功");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Views are bound before initializeObu so that txtInfos exists before the callback can
		// call showInfo.
		initview();
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 初始化blue
		obuMan = OBUManager.getinstance();
		obuMan.initializeObu(this, obuCallback);
		btAdapt = BluetoothAdapter.getDefaultAdapter();
		IntentFilter action = new IntentFilter();
		action.addAction(BluetoothDevice.ACTION_FOUND);
		action.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		action.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		action.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		action.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		action.addAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		action.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		// Several actions are registered, but searchDevices acts only on ACTION_FOUND. The
		// registration is undone in onDestroy.
		registerReceiver(searchDevices, action);
	}

	private ArrayAdapter<Device> lvAdp = null;
	private ListView lvScanResult = null;

	/**
	 * Binds every control to the single clickListener, which dispatches on the view id. lvAdp
	 * backs the scan-result list that itemL reads from.
	 */
	private void initview() {
		btnConn = (Button) findViewById(R.id.linearLayout2);
		btnConn.setOnClickListener(clickListener);
		btnDisconn = (Button) findViewById(R.id.btn_connect);
		btnDisconn.setOnClickListener(clickListener);
		btnSendTrans = (Button) findViewById(R.id.btn_readEle);
		btnSendTrans.setOnClickListener(clickListener);
		btnGetTradeRecord = (Button) findViewById(R.id.btn_readCard);
		btnGetTradeRecord.setOnClickListener(clickListener);
		btngetSerialNumber = (Button) findViewById(R.id.textView1);
		btngetSerialNumber.setOnClickListener(clickListener);
		btnextAuthDev = (Button) findViewById(com.welrator.qdtong.R.drawable.abc_btn_borderless_material);
		btnextAuthDev.setOnClickListener(clickListener);
		btnintAuthDev = (Button) findViewById(com.welrator.qdtong.R.drawable.abc_btn_check_material);
		btnintAuthDev.setOnClickListener(clickListener);
		btnwriteKey = (Button) findViewById(com.welrator.qdtong.R.drawable.abc_btn_check_to_on_mtrl_000);
		btnwriteKey.setOnClickListener(clickListener);
		txtInfos = (TextView) findViewById(com.welrator.qdtong.R.drawable.abc_btn_check_to_on_mtrl_015);
		txtInfos.setOnClickListener(clickListener);
		btnScanResult = (Button) findViewById(com.welrator.qdtong.R.drawable.abc_ab_share_pack_mtrl_alpha);
		btnScanResult.setOnClickListener(clickListener);
		btnConnectAddress = (Button) findViewById(com.welrator.qdtong.R.drawable.abc_action_bar_item_background_material);
		btnConnectAddress.setOnClickListener(clickListener);

		lvScanResult = (ListView) findViewById(com.welrator.qdtong.R.drawable.abc_btn_colored_material);
		lvAdp = new ArrayAdapter<Device>(this,
				android.R.layout.simple_list_item_1);
		lvScanResult.setAdapter(lvAdp);
		lvScanResult.setOnItemClickListener(itemL);

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every click hides the scan list first; the list reappears only when addListView adds
			// an entry.
			showList(false);
			switch (v.getId()) {

			case R.id.linearLayout2:// 连接
				// blueDevice is set only when a scan-list entry is tapped in itemL, so a device
				// has to be picked before this button can connect.
				if (blueDevice == null) {
					toast("blueDevice为空");
					return;
				}
				// One builder is reused for this button and for list taps; title, message and both
				// buttons are set again before each show.
				if (builder == null) {
					builder = new AlertDialog.Builder(MainActivity.this);
				}
				builder.setTitle("提示");
				builder.setMessage("确定要与 [" + blueDevice.getName() + "] 连接");
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								new ConnecAddressthread(blueDevice, 5 * 1000)
										.start();
							}
						});
				builder.setPositiveButton("取消", null);
				builder.show();
				break;
			case R.id.btn_connect: // 断开连接
				txtInfos.setText("");
				new DisConnecthread().start();
				break;

			case R.id.btn_readCard: // 获取交易记录
				// Starts a chained run: mode 0, counter 0. The first command sent is "11223344".
				nTypeCmd = 0;
				txtInfos.setText("正在发送");
				nCount = 0;
				startTime = System.currentTimeMillis();
				consTh = new SendTransCommandThread("11223344");
				consTh.start();
				break;

			case R.id.btn_readEle: // 模拟交易
				nTypeCmd = 1;
				txtInfos.setText("");
				// Counter starts at 1, so the single reply increments it to 2 and the callback
				// posts code 100.
				nCount = 1;
				startTime = System.currentTimeMillis();
				EditText edt = (EditText) findViewById(R.id.btn_getVer);
				String sCmd = edt.getText().toString().trim();

				// Accepts only non-empty text of even length: "A1B2" is sent, while "A1B" or blank
				// text shows a toast instead.
				if (!TextUtils.isEmpty(sCmd) && (sCmd.length() % 2 == 0)) {
					new SendTransCommandThread(sCmd).start();
				} else {

					Toast.makeText(MainActivity.this, "指令格式不正确",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case com.welrator.qdtong.R.drawable.abc_btn_check_to_on_mtrl_015:
				// Counts taps on the info text; txtClickTimes goes 0→1→2, and the third tap sees 2
				// > 1, resets it and clears the text.
				if (txtClickTimes > 1) {
					txtClickTimes = 0;
					txtInfos.setText("");
				} else {
					++txtClickTimes;
				}
				break;
			case com.welrator.qdtong.R.drawable.abc_ab_share_pack_mtrl_alpha:
				txtInfos.setText("");
				toast("正在搜索");
				showInfo("正在搜索，请稍候");
				// The list is cleared now and again after the scan, because ACTION_FOUND
				// broadcasts can add entries while getScanResult runs.
				clearList();
				Runnable th = new Runnable() {
					@Override
					public void run() {
						List<Device> list = new ArrayList<Device>();
						showInfo("正在搜索，请稍候");
						// Runs on the worker thread; a non-zero service code aborts with the
						// service info shown and leaves the list empty.
						ServiceStatus  ss = obuMan.getScanResult(0,list, 4000);
						if (ss.getServiceCode()  != 0) {
							Log.e("搜索列表", ss.getServiceInfo() + "");
							showInfo(ss.getServiceInfo());
							return;
						}

						clearList();
						for (Device device : list) {
							addListView(device);
						}
						toast("搜索完成");
					}
				};
				new Thread(th).start();
				break;

			case com.welrator.qdtong.R.drawable.abc_btn_borderless_material: // 外部认证
				new extAuthDevThread().start();
				break;

			case com.welrator.qdtong.R.drawable.abc_btn_check_material: // 内部认证
				new intAuthDevThread().start();
				break;
			case com.welrator.qdtong.R.drawable.abc_btn_check_to_on_mtrl_000:// 写入密钥
				new writeKeyThread().start();
				break;
			case R.id.textView1: // 获取盒子信息
				// Only nCount is reset; nTypeCmd keeps whatever the last send button set.
				nCount = 0;
				new getSerialNumberThread().start();
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener itemL = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Ongoing discovery is cancelled before connecting. The chosen device is stored in
			// blueDevice, so the connect button can reuse it later.
			if (btAdapt.isDiscovering()) {
				btAdapt.cancelDiscovery();
			}
			Device device = lvAdp.getItem(position);
			blueDevice = device.getBluetoothDevice();
			if (builder == null) {
				builder = new AlertDialog.Builder(MainActivity.this);
			}
			builder.setTitle("提示");
			builder.setMessage("确定要与 [" + device.getDeviceName() + "] 连接");
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new ConnecAddressthread(blueDevice, 5 * 1000)
									.start();
						}
					});
			builder.setPositiveButton("取消", null);
			builder.show();

		}
	};

	// 以下是显示listview
	private void showList(final boolean b) {
		// Posts to the main thread, so it may be called from worker threads, the callback or the
		// receiver.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (b) {
					txtInfos.setText("");
					if (lvScanResult.getVisibility() != View.VISIBLE)
						lvScanResult.setVisibility(View.VISIBLE);
				} else {
					if (lvScanResult.getVisibility() != View.GONE)
						lvScanResult.setVisibility(View.GONE);
				}
			}
		});
	}

	// 清除列表 list
	private void clearList() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				lvAdp.clear();
			}
		});
	}

	private void addListView(final Device device) {
		// Both showList and the add are posted to the main thread in that order, so the list is
		// visible when the entry arrives.
		showList(true);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				lvAdp.add(device);
			}
		});
	}

	// 显示蓝牙数据
	private void showInfo(final String str) {
		// Hides the scan list, so any status message replaces the list view until addListView runs
		// again.
		showList(false);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				txtInfos.setText(str);
			}
		});
	}

	private void showInfo(final String str, final boolean append) {
		showList(false);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// When append is true the text is added to the current contents instead of
				// replacing them.
				if (append) {
					txtInfos.append(str);
				} else {
					txtInfos.setText(str);
				}
			}
		});
	}

	private void toast(String str) {
		// Goes through the handler so worker threads can trigger toasts; the TOAST case builds the
		// toast on the main thread.
		handler.sendMessage(handler.obtainMessage(TOAST, str));
	}

	private Devinfo devinfo = new Devinfo();

	private BroadcastReceiver searchDevices = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.e("test", "action=" + action);
			// Keeps a found device only if it has a name, the name starts with one of the three
			// listed prefixes, and no list entry already has the same address.
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				if (device == null || device.getName() == null) { // 部分蓝牙设备返回的device_name不能为空
					return;
				}
				if (!device.getName().startsWith("JULI")
						&& !device.getName().startsWith("JL")
						&& !device.getName().startsWith("juli")) {
					return;
				}

				for (int i = 0; i < lvAdp.getCount(); i++) {
					if (lvAdp.getItem(i).getAddress()
							.equals(device.getAddress())) {
						Log.i(tag, "action_found , " + device.getName());
						return;
					}
				}
				// New entries are built with 0 as the last argument.
				Device dev = new Device(device, device.getName(),
						device.getAddress(), 0);
				Log.e("Device", dev.toString());
				addListView(dev);
			
			}
		}
	};

	/**
	 * Created with the activity, so with the no-argument constructor it is bound to the main
	 * thread's looper, and toasts and command sends start there.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				Log.i("test", "nCount=" + nCount + ", 完成。。。");
				endTime = System.currentTimeMillis() - startTime;
				Toast.makeText(MainActivity.this, endTime + "ms",
						Toast.LENGTH_SHORT).show();
				break;
			case 11:
				Log.i("test", "nCount=" + nCount + ", 完成。。。");
				
				// No command is sent here, which ends a chained run after the reply that brought
				// nCount to 11.
				nCount++;
				endTime = System.currentTimeMillis() - startTime;
				Toast.makeText(MainActivity.this, endTime + "ms",
						Toast.LENGTH_SHORT).show();
				break;

			case TOAST:
				if (msg.obj != null) {
					Toast.makeText(MainActivity.this, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				// Builds the next chained command from the counter as two uppercase hex digits.
				// Example: nCount 10 gives "A", padded to "0A", so the result is "010500B20AC400".
				String sub = Integer.toHexString(nCount);
				sub = sub.toUpperCase();
				if (sub.length() == 1) {
					sub = "0" + sub;
				}
				String str1 = "010500B2";
				String str2 = "C400";
				String str3 = str1 + sub + str2;
				consTh = new SendTransCommandThread(str3);
				consTh.start();
				break;
			}
		}
	};
	private InputMethodManager inputManager;

	public void hideKey() {
		// Hides the keyboard only when the window's soft input mode is not already the hidden
		// state and some view has focus.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate before the Bluetooth helpers are called.
		unregisterReceiver(searchDevices);
		BluetoothHelper.disable();

		MainConnect.getInstance().clearDevice();
	}
}
