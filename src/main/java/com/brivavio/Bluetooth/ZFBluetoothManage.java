/*
 * Manages a single SPP (RFCOMM) link to a device chosen by address and exchanges framed messages
 * over it. Connecting and the asynchronous transfer run on worker threads and report through a
 * static Handler, which calls the given callback with the reply bytes or an error code. The
 * synchronous transfer returns that code instead. Both transfers split outgoing data into frames
 * of at most 380 payload bytes behind a 2-byte header. They then read frames back, skipping a
 * seven-byte ACK, until a frame flagged final completes the reply. The socket, the serial and
 * frame numbers and the timeout timer are static, so initialize and a successful connect must come
 * before any transfer.
 */
package com.brivavio.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivavio.TalteTraInterface.TalteTraInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class ZFBluetoothManage implements ZFBluetoothManageInterface
{
	private static final boolean m_ZFBluetoothDebugSwitch = true;

	// SPP协议UUID
	private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final String TAG = "ZFBluetoothManage";
	private static final String ZFBLUETOOTH_ACT_DATA_TRANS = "DataTrans";
	/**
	 * Payload bytes per outgoing frame; it fits in the header's 10-bit length field, whose maximum
	 * is 1023.
	 */
	private static final int ZFBLUETOOTH_PACKAGE_MAX_LENGTH = 380;
	private static final String ZFBLUETOOTH_ACT_ERRCODE = "ErrCode";
	/**
	 * Type bytes found at index 3 of a seven-byte reply that starts 0x55 0xAA 0x00.
	 */
	private static final byte TYPEACK = 0x58;
	private static final byte TYPENAK = 0x59;

	private static final int ZFBLUETOOTH_COMMAND_CONNECT = 1;
	private static final int ZFBLUETOOTH_COMMAND_CONNECT_SUC = 2;
	/**
	 * Handler message codes: EXEC_FAIL is 3 and DATA_TRANS_SUC is 4.
	 */
	private static final int ZFBLUETOOTH_COMMAND_EXEC_FAIL = ZFBLUETOOTH_COMMAND_CONNECT_SUC + 1;
	private static final int ZFBLUETOOTH_COMMAND_DATA_TRANS_SUC = ZFBLUETOOTH_COMMAND_EXEC_FAIL + 1;

	private static String m_ZFBluetoothAddress = "";
	private static boolean m_ZFBluetoothConnectState = false;
	// 在线程中处理handler消息
	Message m_ZFBluetoothMessage;
	// 通过该变量可看成是一个单例模式
	private static BluetoothSocket m_ZFBluetoothSocket = null;
	/**
	 * Written into bits 2..6 of each outgoing header and shared by every transfer; after 31 it
	 * wraps to 1, not to 0.
	 */
	private static byte m_ZFBluetoothSerialNum = 0;
	/**
	 * Number taken from bits 2..6 of the last frame received; a new frame carrying the same number
	 * is rejected with code 3.
	 */
	private static byte m_ZFBluetoothFrameNum = 0;
	private static Timer m_ZFBluetoothTimer = null;
	private static boolean m_ZFBluetoothTimeOut = false;

	private static boolean isack = false;
	// 关联使用的蓝牙设备
	private BluetoothAdapter m_ZFBluetoothAdapter;
	private InputStream m_ZFBluetoothInputStream;
	private OutputStream m_ZFBluetoothOutputStream;
	private ZFBluetoothDataTransThread m_ZFBluetoothDataTransThread;

	// 在主线程中分发回调
	private static Handler mHandler = new Handler()
	{
		// Runs on the looper of the thread that loaded the class; msg.obj always carries the
		// callback to invoke.
		public void handleMessage(Message msg)
		{
			ZFBluetoothManageCallBack callback = (ZFBluetoothManageCallBack) msg.obj;
			Bundle data = msg.getData();
			switch (msg.what)
			{
				case ZFBLUETOOTH_COMMAND_CONNECT_SUC:
					// 处理连接成功进行更新UI的操作
					callback.onZFBluetoothConnectSuc();
					break;
				case ZFBLUETOOTH_COMMAND_EXEC_FAIL:
					// Stopping the timer here keeps a timeout error from following a result that
					// was already reported.
					if (m_ZFBluetoothTimer != null)
					{
						m_ZFBluetoothTimer.cancel();
						m_ZFBluetoothTimer = null;
					}
					callback.onZFBluetoothGetErr(data.getInt(ZFBLUETOOTH_ACT_ERRCODE));
					break;
				case ZFBLUETOOTH_COMMAND_DATA_TRANS_SUC:
					if (m_ZFBluetoothTimer != null)
					{
						m_ZFBluetoothTimer.cancel();
						m_ZFBluetoothTimer = null;
					}
					callback.onZFBluetoothDataTransSuc(data.getByteArray(ZFBLUETOOTH_ACT_DATA_TRANS));
					break;
			}
		}
	};

	public static synchronized boolean GetZFBluetoothConnectState()
	{
		return m_ZFBluetoothConnectState;
	}

	public BluetoothSocket GetBluetoothSocket()
	{
		return m_ZFBluetoothSocket;
	}

	public static synchronized void SetBluetoothTimeOutFlag(boolean flag)
	{
		m_ZFBluetoothTimeOut = flag;
	}

	/**
	 * 执行初始化操作获取系统蓝牙适配器
	 * 
	 * @return 是否成功初始化
	 */
	public boolean initialize()
	{
		m_ZFBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (m_ZFBluetoothAdapter == null)
		{
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	/**
	 * Returns TYPEACK or TYPENAK when the bytes form an ACK/NAK reply, otherwise 0x01; the caller
	 * passes only 7-byte arrays, so indexes 0..3 always exist.
	 */
	private byte analyze_ack(byte[] data)
	{
		byte type = 0x01;
		if (data[0] == 0x55 && data[1] == (byte) 0xaa)
		{
			if (data[2] == 0x00)
			{
				if ((data[3] == TYPEACK) || (data[3] == TYPENAK))
				{
					type = data[3];
				}
			}
		}
		return type;
	}

	// Reads one whole frame: the 2-byte header, then the payload length the header carries.
	// Returns -1 if the stream ends first.
	private int readFrame(InputStream in, byte[] buffer) throws IOException
	{
		int got = 0;
		int need = 2;
		while (got < need)
		{
			int n = in.read(buffer, got, need - got);
			if (n < 0)
				return -1;
			got += n;
			// Once the header is in, the 10-bit length becomes the target, e.g. header 0x0D 0x7C
			// gives need = 2 + 1*256 + 124 = 382; a zero length keeps need at 2.
			if (need == 2 && got == 2)
				need = 2 + (buffer[0] & 0x03) * 256 + (buffer[1] & 0xff);
		}
		return got;
	}

	private void ZFBluetoothSendError(int errcode, ZFBluetoothManageCallBack callback)
	{
		m_ZFBluetoothMessage = new Message();
		m_ZFBluetoothMessage.obj = callback;
		m_ZFBluetoothMessage.what = ZFBLUETOOTH_COMMAND_EXEC_FAIL;
		Bundle data = new Bundle();
		data.putInt(ZFBLUETOOTH_ACT_ERRCODE, errcode);
		m_ZFBluetoothMessage.setData(data);
		mHandler.sendMessage(m_ZFBluetoothMessage);
	}

	@Override
	public void ZFBluetoothConnect(String ZFBluetoothAddress, final ZFBluetoothManageCallBack callback)
	{
		// Stored statically and read by the worker thread below; m_ZFBluetoothAdapter must already
		// be set by initialize.
		m_ZFBluetoothAddress = ZFBluetoothAddress;

		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					// 尝试根据设备地址去连接相应设备
					BluetoothDevice device = m_ZFBluetoothAdapter.getRemoteDevice(m_ZFBluetoothAddress);
					Log.e(TAG, "connect to: " + device);
					// Get a BluetoothSocket to connect with the given
					// BluetoothDevice
					BluetoothSocket mmSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
					Log.e(TAG, "createRfcommSocketToService");
					// Kept static so both transfer methods and ZFBluetoothDisConnect use this
					// socket.
					m_ZFBluetoothSocket = mmSocket;
					// Cancel discovery
					m_ZFBluetoothAdapter.cancelDiscovery();
					try
					{
						// Connect the device through the socket. This will
						// block
						// until it succeeds or throws an exception
						m_ZFBluetoothSocket.connect();
						Log.e(TAG, "socket connect...");
						// Set only after connect() returns, so a failed attempt leaves the state
						// unchanged.
						m_ZFBluetoothConnectState = true;
						// 打开socket的输入输出流
						m_ZFBluetoothInputStream = m_ZFBluetoothSocket.getInputStream();
						m_ZFBluetoothOutputStream = m_ZFBluetoothSocket.getOutputStream();
						// 结束后主动去发布消息
						m_ZFBluetoothMessage = new Message();
						m_ZFBluetoothMessage.obj = callback;
						m_ZFBluetoothMessage.what = ZFBLUETOOTH_COMMAND_CONNECT_SUC;
						mHandler.sendMessage(m_ZFBluetoothMessage);
					} catch (IOException connectException)
					{
						Log.e(TAG, "connect Failed!");
						// Unable to connect; close the socket and get out
						ZFBluetoothSendError(32771, callback);
						try
						{
							m_ZFBluetoothSocket.close();
							Log.e(TAG, "socket connect err", connectException);
						} catch (IOException closeException)
						{
							Log.e(TAG, "unable to close() socket during connection failure", closeException);
						}
					}
				} catch (Exception e)
				{
					Log.e(TAG, "create() failed", e);
					// Also reached when getRemoteDevice rejects the address or socket creation
					// fails; both cases report the same code as a failed connect.
					ZFBluetoothSendError(32771, callback);
				}
			}
		}).start();
	}

	@Override
	public void ZFBluetoothDataTrans(byte[] DataBuffer, int outtime, final ZFBluetoothManageCallBack callback)
	{
		// An earlier request's timer is dropped, so its timeout cannot cancel the new transfer.
		if (m_ZFBluetoothTimer != null)
		{
			m_ZFBluetoothTimer.cancel();
			m_ZFBluetoothTimer = null;
		}
		// outtime is in milliseconds; zero or a negative value runs the transfer with no timeout.
		if (outtime > 0)
		{
			// 开始超时计时
			m_ZFBluetoothTimer = new Timer();
			m_ZFBluetoothTimer.schedule(new TimerTask()
			{
				public void run()
				{
					if (m_ZFBluetoothDataTransThread != null)
					{
						m_ZFBluetoothDataTransThread.cancel();
						m_ZFBluetoothDataTransThread = null;
					}
					// A timeout interrupts the worker and reports 32770 through the Handler.
					ZFBluetoothSendError(32770, callback);
				}
			}, outtime);
		}
		// Only one transfer runs at a time: a previous thread is interrupted before the new one
		// starts. The interrupt is seen before and after each read; a cancelled thread reports
		// nothing of a frame it reads.
		if (m_ZFBluetoothDataTransThread != null)
		{
			m_ZFBluetoothDataTransThread.cancel();
			m_ZFBluetoothDataTransThread = null;
		}
		// 启动传输线程
		m_ZFBluetoothDataTransThread = new ZFBluetoothDataTransThread(callback, DataBuffer);
		m_ZFBluetoothDataTransThread.start();
	}

	/**
	 * Called by both transfer paths on any stream error before they report 32772.
	 */
	public void ZFBluetoothDisConnect()
	{
		try
		{
			m_ZFBluetoothSocket.close();
			m_ZFBluetoothConnectState = false;
		} catch (IOException e)
		{
			Log.e(TAG, "close() of connect socket failed", e);
		}
	}

	/**
	 * Sends one request and reads one reply; the reply is delivered once through the Handler.
	 */
	private class ZFBluetoothDataTransThread extends Thread
	{
		private ZFBluetoothManageCallBack m_ThreadCallBack;
		private byte m_ThreadSendData[];
		private int m_ThreadSendDataLength = 0;
		private byte m_ThreadGetData[];

		public ZFBluetoothDataTransThread(ZFBluetoothManageCallBack callback, byte[] data)
		{
			m_ThreadCallBack = callback;
			m_ThreadSendData = data;
			m_ThreadSendDataLength = data.length;
		}

		/**
		 * Any error path cancels the timer and reports exactly once before returning.
		 */
		public void run()
		{
			try
			{
				Log.e(TAG, "mBluetoothSocket is " + m_ZFBluetoothSocket);
				m_ZFBluetoothInputStream = m_ZFBluetoothSocket.getInputStream();
				m_ZFBluetoothOutputStream = m_ZFBluetoothSocket.getOutputStream();
			} catch (IOException e)
			{
				Log.e(TAG, "temp sockets not created", e);
				ZFBluetoothDisConnect();
				if (m_ZFBluetoothTimer != null)
					m_ZFBluetoothTimer.cancel();
				ZFBluetoothSendError(32772, m_ThreadCallBack);
				return;
			}

			// Empty input sends nothing and goes straight to reading.
			while (m_ThreadSendDataLength > 0)
			{
				try
				{
					if (m_ThreadSendDataLength > ZFBLUETOOTH_PACKAGE_MAX_LENGTH)
					{
						byte[] packdata = new byte[ZFBLUETOOTH_PACKAGE_MAX_LENGTH + 2];
						// Full chunk header: serial in bits 2..6 plus a length of 0x17C = 380. For
						// example, serial 3 gives 12 + 1 = 0x0D followed by 0x7C.
						packdata[0] = (byte) (((m_ZFBluetoothSerialNum * 4) & 0x7c));
						packdata[0]++;
						packdata[1] = 0x7c;
						System.arraycopy(m_ThreadSendData, m_ThreadSendData.length - m_ThreadSendDataLength, packdata, 2, ZFBLUETOOTH_PACKAGE_MAX_LENGTH);
						m_ZFBluetoothOutputStream.write(packdata);
						Log.e(TAG, "write success");
						m_ThreadSendDataLength -= ZFBLUETOOTH_PACKAGE_MAX_LENGTH;
					} else
					{
						byte[] packdata = new byte[m_ThreadSendDataLength + 2];
						// Last chunk header: bit 7 marks the frame final. For example, 120 bytes
						// left at serial 4 gives 0x10 | 0x80 = 0x90 followed by 0x78.
						packdata[0] = (byte) (((m_ZFBluetoothSerialNum * 4) & 0xfc));
						packdata[0] += (byte) (m_ThreadSendDataLength / 256);
						packdata[0] = (byte) (packdata[0] | 0x80);
						packdata[1] = (byte) (m_ThreadSendDataLength % 256);
						System.arraycopy(m_ThreadSendData, m_ThreadSendData.length - m_ThreadSendDataLength, packdata, 2, m_ThreadSendDataLength);
						m_ZFBluetoothOutputStream.write(packdata);
						m_ThreadSendDataLength = 0;
					}
				} catch (IOException e)
				{
					e.printStackTrace();

					ZFBluetoothDisConnect();
					ZFBluetoothSendError(32772, m_ThreadCallBack);
					return;
				}
				// Advanced after every frame written, so a 500-byte message uses two consecutive
				// numbers.
				m_ZFBluetoothSerialNum++;
				if (m_ZFBluetoothSerialNum == 32)
					m_ZFBluetoothSerialNum = 1;
			}

			Log.e(TAG, "write suc!!");

			// 实现接收代码
			byte[] buffer = new byte[2 + 0x3ff];
			// buffer holds the largest frame, 2 + 1023 bytes; receiveData caps an assembled reply
			// at 2048 bytes.
			byte[] receiveData = new byte[2048];
			byte tmpData[];
			int datalength = 0;
			int length = 0;
			while (true)
			{
				if (isInterrupted())
				{
					break;
				}
				try
				{
					// Read from the InputStream
					Log.i(TAG, "listen remote device");
					length = readFrame(m_ZFBluetoothInputStream, buffer);
					if (isInterrupted())
					{
						break;
					}
					// Only -1 can be below 2 here, meaning the stream ended; any error or overflow
					// goes to the catch, which disconnects.
					if (length < 2 || datalength + length - 2 > receiveData.length)
					{
						throw new IOException("invalid frame length: " + length);
					}
					// A frame numbered like the previous one is taken as a repeat and ends the
					// transfer with code 3.
					if ((byte) ((buffer[0] & 0x7c) / 4) == m_ZFBluetoothFrameNum)
					{
						byte framedata[] = new byte[length - 2];
						System.arraycopy(buffer, 2, framedata, 0, length - 2);
						if (m_ZFBluetoothTimer != null)
							m_ZFBluetoothTimer.cancel();
						ZFBluetoothSendError(3, m_ThreadCallBack);
						return;
					}
					// Bit 7 set means this frame completes the reply.
					if ((buffer[0] & 0x80) == 0x80)
					{
						m_ZFBluetoothFrameNum = (byte) ((buffer[0] & 0x7c) / 4);
						System.arraycopy(buffer, 2, receiveData, datalength, length - 2);
						datalength += (length - 2);
						tmpData = new byte[datalength];
						System.arraycopy(receiveData, 0, tmpData, 0, datalength);
						// Any seven-byte reply is checked as ACK/NAK; an ACK is discarded and
						// reading continues for the real response.
						if (tmpData.length == 7)
						{
							if (analyze_ack(tmpData) == TYPEACK)
							{
								isack = true;
								// Resetting the offset makes the response that follows the ACK
								// start at index 0.
								datalength = 0;
							} else if (analyze_ack(tmpData) == TYPENAK)
							{
								isack = false;
								if (m_ZFBluetoothTimer != null)
									m_ZFBluetoothTimer.cancel();
								ZFBluetoothSendError(3, m_ThreadCallBack);
								return;
							}
						} else
						{
							// The message carries a copy sized to the reply, since receiveData is
							// reused.
							m_ThreadGetData = new byte[datalength];
							System.arraycopy(receiveData, 0, m_ThreadGetData, 0, datalength);
							// 结束后主动去发布消息
							m_ZFBluetoothMessage = new Message();
							m_ZFBluetoothMessage.obj = m_ThreadCallBack;
							m_ZFBluetoothMessage.what = ZFBLUETOOTH_COMMAND_DATA_TRANS_SUC;
							Bundle data = new Bundle();
							data.putByteArray(ZFBLUETOOTH_ACT_DATA_TRANS, m_ThreadGetData);
							m_ZFBluetoothMessage.setData(data);
							mHandler.sendMessage(m_ZFBluetoothMessage);
							break;
						}
					} else
					{
						// Frames without bit 7 are appended and reading continues.
						m_ZFBluetoothFrameNum = (byte) ((buffer[0] & 0x7c) / 4);
						System.arraycopy(buffer, 2, receiveData, datalength, length - 2);
						datalength += (length - 2);
						isack = true;
					}
				} catch (IOException e)
				{
					Log.e(TAG, "disconnected", e);
					ZFBluetoothDisConnect();

					ZFBluetoothSendError(32772, m_ThreadCallBack);
					return;
				}
			}
		}

		/**
		 * Only sets the interrupt flag; run checks it around each read.
		 */
		public void cancel()
		{
			this.interrupt();
		}
	}

	// 同步发送数据并等待接收应答数据
	public int ZFBluetoothDataTrans(byte[] SendData, final int sendDataLength, byte[] recieveData, byte[] arrysLen)
	{
		// Blocks the caller for the whole exchange, using the same framing and static counters as
		// the worker thread. Returns 0 on success, 3 for a repeated frame or NAK, and 32772 on a
		// stream error.
		int datalength = 0;
		int length = 0;
		byte tmpData[];
		byte[] sendData = new byte[sendDataLength];
		// Only the first sendDataLength bytes are logged and sent.
		System.arraycopy(SendData, 0, sendData, 0, sendDataLength);
		if (TalteTraInterface.m_TalteTraInterfaceDebugSwitch)
		{
			Log.d(TAG, "==========>" + "Bluetooth Send Data:" + DataDeal.bytesToHexString(sendData));
		}
		try
		{
			Log.e(TAG, "mBluetoothSocket is " + m_ZFBluetoothSocket);
			m_ZFBluetoothInputStream = m_ZFBluetoothSocket.getInputStream();
			m_ZFBluetoothOutputStream = m_ZFBluetoothSocket.getOutputStream();
		} catch (IOException e)
		{
			Log.e(TAG, "temp sockets not created", e);
			ZFBluetoothDisConnect();
			return 32772;
		}
		int length1 = sendDataLength;
		// 分包发送数据
		while (length1 > 0)
		{
			try
			{
				if (length1 > ZFBLUETOOTH_PACKAGE_MAX_LENGTH)
				{
					byte[] packdata = new byte[ZFBLUETOOTH_PACKAGE_MAX_LENGTH + 2];
					packdata[0] = (byte) (((m_ZFBluetoothSerialNum * 4) & 0x7c));
					packdata[0]++;
					packdata[1] = 0x7c;
					System.arraycopy(SendData, sendDataLength - length1, packdata, 2, ZFBLUETOOTH_PACKAGE_MAX_LENGTH);
					m_ZFBluetoothOutputStream.write(packdata);
					Log.e(TAG, "write success");
					length1 -= ZFBLUETOOTH_PACKAGE_MAX_LENGTH;
				} else
				{
					byte[] packdata = new byte[length1 + 2];
					packdata[0] = (byte) (((m_ZFBluetoothSerialNum * 4) & 0xfc));
					packdata[0] += (byte) (length1 / 256);
					packdata[0] = (byte) (packdata[0] | 0x80);
					packdata[1] = (byte) (length1 % 256);
					System.arraycopy(SendData, sendDataLength - length1, packdata, 2, length1);
					m_ZFBluetoothOutputStream.write(packdata);
					length1 = 0;
				}
			} catch (IOException e)
			{
				e.printStackTrace();

				ZFBluetoothDisConnect();

				return 32772;
			}
			m_ZFBluetoothSerialNum++;
			if (m_ZFBluetoothSerialNum == 32)
				m_ZFBluetoothSerialNum = 1;
		}
		Log.e(TAG, "write suc!!");
		// 实现接收代码
		byte[] buffer = new byte[2 + 0x3ff];
		byte[] receiveData = new byte[2048];
		while (true)
		{
			try
			{
				// Read from the InputStream
				Log.i(TAG, "listen remote device");
				// Unlike the worker, there is no timeout, so this waits until a frame arrives or
				// the stream fails.
				length = readFrame(m_ZFBluetoothInputStream, buffer);
				if (length < 2 || datalength + length - 2 > receiveData.length)
				{
					throw new IOException("invalid frame length: " + length);
				}
				// A repeat of the last frame number returns 3 without reading further.
				if ((byte) ((buffer[0] & 0x7c) / 4) == m_ZFBluetoothFrameNum)
				{
					byte framedata[] = new byte[length - 2];
					System.arraycopy(buffer, 2, framedata, 0, length - 2);
					return 3;
				}
				if ((buffer[0] & 0x80) == 0x80)
				{
					m_ZFBluetoothFrameNum = (byte) ((buffer[0] & 0x7c) / 4);
					System.arraycopy(buffer, 2, receiveData, datalength, length - 2);
					datalength += (length - 2);
					tmpData = new byte[datalength];
					System.arraycopy(receiveData, 0, tmpData, 0, datalength);
					if (tmpData.length == 7)
					{
						if (analyze_ack(tmpData) == TYPEACK)
						{
							isack = true;
							datalength = 0;
						} else if (analyze_ack(tmpData) == TYPENAK)
						{
							isack = false;
							return 3;
						}
					} else
					{
						// A final frame that is not a seven-byte reply ends reading with
						// datalength bytes collected.
						break;
					}
				} else
				{
					m_ZFBluetoothFrameNum = (byte) ((buffer[0] & 0x7c) / 4);
					System.arraycopy(buffer, 2, receiveData, datalength, length - 2);
					datalength += (length - 2);
					isack = true;
				}
			} catch (IOException e)
			{
				Log.e(TAG, "disconnected", e);
				ZFBluetoothDisConnect();
				return 32772;
			}
		}
		// Writes datalength big-endian into arrysLen; with two bytes and 300 received, the result
		// is {0x01, 0x2C}.
		for (int i = 0; i < arrysLen.length; i++)
		{
			arrysLen[i] = (byte) ((datalength >> ((arrysLen.length - i - 1) * 8)) & 0xff);
		}
		// recieveData must hold at least datalength bytes, up to 2048.
		System.arraycopy(receiveData, 0, recieveData, 0, datalength);
		if (TalteTraInterface.m_TalteTraInterfaceDebugSwitch)
		{
			byte[] receiveDataBuffer = new byte[datalength];
			System.arraycopy(receiveData, 0, receiveDataBuffer, 0, datalength);
			Log.d(TAG, "==========>" + "Bluetooth Rev Data:" + DataDeal.bytesToHexString(receiveDataBuffer));
		}
		return 0;
	}
}
