/*
 * Drives one RFCOMM link to a device and exchanges framed requests and replies on it. initialize
 * must run on the same instance before ZFBluetoothConnect, whose worker thread opens the socket
 * and reports through mHandler to a ZFBluetoothManageCallBack. Requests are cut into packets of at
 * most 512 payload bytes behind a 2-byte header, and reply packets are gathered until one carries
 * the last-packet flag. The asynchronous transfer does this on ZFBluetoothDataTransThread under an
 * optional Timer and answers through the callback, while the blocking overload returns a code
 * instead. Socket, timer, packet counters and connect state are static, so every instance shares
 * one socket.
 */
package com.taltetra.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class ZFBluetoothManage implements ZFBluetoothManageInterface{
    
    public ZFBluetoothManage(){}

	// 获取系统蓝牙适配器
	public boolean initialize()
	{
		// Returns false when the device has no Bluetooth adapter. The adapter is kept per instance
		// and ZFBluetoothConnect's worker dereferences it, so this must run first on that same
		// instance.
		m_ZFBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		return m_ZFBluetoothAdapter != null;
	}
    public BluetoothSocket GetBluetoothSocket()
    {
		return m_ZFBluetoothSocket;
    }
	public static synchronized boolean GetZFBluetoothConnectState()
	{
		return m_ZFBluetoothConnectState;
    }

    private static final byte TYPEACK = 0x58;
    private static final byte TYPENAK = 0x59;
    /**
     * Classifies a reply as ACK or NAK. It needs 0x55 0xAA, then a zero third byte, then 0x58 or
     * 0x59 in the fourth byte, which is returned; any other content gives 1. For example, 55 AA 00
     * 58 … returns TYPEACK. Four bytes are read, and callers pass exactly seven.
     */
    private byte analyze_ack(byte[] getdata){
        if(getdata[0]==(byte)0x55&&getdata[1]==(byte)0xAA){
            if(getdata[2] != 0x00){
                return 1;
            }
            else if((getdata[3] == TYPEACK)||(getdata[3] == TYPENAK)){
                return getdata[3];
            }else{
                return 1;
            }
        }else {
            return 1;
        }
    }
 
    /**
     * Service record UUID given to createRfcommSocketToServiceRecord; the remote device must offer
     * a service under it for connect() to succeed.
     */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
 
    /**
     * Built in a static initializer with no Looper argument, so callbacks run on the Looper of the
     * thread that first loads this class. Every message this class builds puts its callback in
     * obj, and error or data messages add a Bundle.
     */
    private static Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
		{
			ZFBluetoothManageCallBack mActivity = (ZFBluetoothManageCallBack)msg.obj;
            Bundle reMsg = msg.getData();
			switch (msg.what)
			{			
				case ZFBLUETOOTH_COMMAND_CONNECT_SUC:
					mActivity.onZFBluetoothConnectSuc();						 				 	
					break;
					
				case ZFBLUETOOTH_COMMAND_EXEC_FAIL:
					// Clearing the shared timer once a result arrives stops a later timeout from
					// reporting a second outcome for the same transfer; the data case below does
					// the same.
					if(m_ZFBluetoothTimer != null)
					{
						m_ZFBluetoothTimer.cancel();
						m_ZFBluetoothTimer = null;
					}
					mActivity.onZFBluetoothGetErr(reMsg.getInt(ZFBLUETOOTH_ACT_ERRCODE));
					break;
					
				case ZFBLUETOOTH_COMMAND_DATA_TRANS_SUC:
					if(m_ZFBluetoothTimer != null)
					{
						m_ZFBluetoothTimer.cancel();
						m_ZFBluetoothTimer = null;
					}
					mActivity.onZFBluetoothDataTransSuc(reMsg.getByteArray(ZFBLUETOOTH_ACT_DATA_TRANS));
					break;
				default:
					break;
			}
        }
	};
	
	// Reads one whole packet: the 2-byte header, then the length the header carries. Returns -1
	// if the stream ends first.
	private static int readFrame(InputStream in, byte[] buffer) throws IOException
	{
		// Two-stage read. First the 2-byte header is read, then need becomes 2 plus the 10-bit
		// length held in the low two bits of byte 0 and all of byte 1. For example, header 0x82
		// 0x05 gives need = 2 + 2*256 + 5 = 519. The largest frame, 2 + 0x3ff = 1025, fits the
		// buffers callers pass. Looping covers reads that return fewer bytes than asked.
		int got = 0;
		int need = 2;
		while (got < need)
		{
			int n = in.read(buffer, got, need - got);
			if (n < 0)
				return -1;
			got += n;
			if (need == 2 && got == 2)
				need = 2 + (buffer[0] & 0x03) * 256 + (buffer[1] & 0xff);
		}
		return got;
	}

	private void ZFBluetoothSendError(int nErr,ZFBluetoothManageCallBack mActivity)
	{
		// Overwrites the shared m_ZFBluetoothMessage. mHandler's EXEC_FAIL case cancels and clears
		// the timer before calling onZFBluetoothGetErr.
		m_ZFBluetoothMessage = new Message(); 
		m_ZFBluetoothMessage.obj = mActivity;
		m_ZFBluetoothMessage.what = ZFBLUETOOTH_COMMAND_EXEC_FAIL;
		Bundle reMsg = new Bundle();
		reMsg.putInt(ZFBLUETOOTH_ACT_ERRCODE, nErr);
		m_ZFBluetoothMessage.setData(reMsg);
    	mHandler.sendMessage(m_ZFBluetoothMessage);
	}
 
	public static synchronized void SetBluetoothTimeOutFlag(boolean mFlag)
	{
		m_ZFBluetoothTimeOut = mFlag;
	}
	
	@Override
	public void ZFBluetoothConnect(String strAddress,ZFBluetoothManageCallBack mActivity)
	{
		// Returns at once. The outcome arrives later as onZFBluetoothConnectSuc, or as
		// onZFBluetoothGetErr with the connect-fail code.
		ZFBluetoothManage.m_ZFBluetoothAddress = strAddress;
		
		new Thread(new Runnable()
        {
            @Override
            public void run()
            {
				try
				{
					BluetoothDevice mBluetoothDevice = m_ZFBluetoothAdapter.getRemoteDevice(m_ZFBluetoothAddress);

					Log.e(TAG, "connect to: " + mBluetoothDevice);
					BluetoothSocket mSocket  = mBluetoothDevice.createRfcommSocketToServiceRecord(MY_UUID);
					
					Log.e(TAG, "createRfcommSocketToService");
					m_ZFBluetoothSocket = mSocket;
					 
					// Discovery is stopped before connect() because an ongoing scan slows an
					// RFCOMM connection.
					m_ZFBluetoothAdapter.cancelDiscovery();
					 
					try 
					{
						m_ZFBluetoothSocket.connect();
						Log.e(TAG, "socket connect...");

						// Connect state and streams are set only after connect() returns, so a
						// failed attempt leaves them unchanged.
						m_ZFBluetoothConnectState = true;

						m_ZFBluetoothInputStream = m_ZFBluetoothSocket.getInputStream();
						m_ZFBluetoothOutputStream = m_ZFBluetoothSocket.getOutputStream();
						m_ZFBluetoothMessage = new Message(); 
						m_ZFBluetoothMessage.obj = mActivity;
						m_ZFBluetoothMessage.what = ZFBLUETOOTH_COMMAND_CONNECT_SUC;
						mHandler.sendMessage(m_ZFBluetoothMessage);
					} 
					catch (IOException e)
					{
						Log.e(TAG, "connect Failed!");						
						// The error is queued before the socket is closed; a failing close is only
						// logged.
						ZFBluetoothSendError(TALTETRA_CMD_OPERAT_ERR_BLUETOOTH_CONNECT_FAIL,mActivity);
						try 
						{
							m_ZFBluetoothSocket.close();
							Log.e(TAG, "socket connect err", e);
						} 
						catch (IOException e2) 
						{
							Log.e(TAG, "unable to close() socket during connection failure", e2);
						}
					}
				}
				catch(Exception exp)
				{
					// Reached when getRemoteDevice rejects the address, when socket creation
					// fails, or when the adapter is null because initialize was not run. It is
					// reported with the same connect-fail code.
					Log.e(TAG, "create() failed", exp);
					ZFBluetoothSendError(TALTETRA_CMD_OPERAT_ERR_BLUETOOTH_CONNECT_FAIL,mActivity);
				}
            }
        }).start();
	}
	
	@Override
	public void ZFBluetoothDataTrans(byte[] sendData,int nTimeOut,ZFBluetoothManageCallBack mActivity)
	{
		// Only one asynchronous transfer runs at a time: any earlier timer and worker are stopped
		// before new ones start. nTimeOut is in milliseconds; zero or less runs with no timeout.
		if(m_ZFBluetoothTimer != null)
		{
			m_ZFBluetoothTimer.cancel();
			m_ZFBluetoothTimer = null;
		}
		if(nTimeOut > 0)
		{
			m_ZFBluetoothTimer = new Timer();	
			m_ZFBluetoothTimer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					// On timeout the worker is interrupted and the timeout code is reported. The
					// worker checks the interrupt before and after each read of its receive loop.
					if(m_ZFBluetoothDataTransThread != null)
					{
						m_ZFBluetoothDataTransThread.cancel();
						m_ZFBluetoothDataTransThread = null;
					}								
					ZFBluetoothSendError(TALTETRA_CMD_OPERAT_ERR_TIMEOUT,mActivity);
				}
			}, nTimeOut);
		}
		
		if(m_ZFBluetoothDataTransThread != null)
		{
			m_ZFBluetoothDataTransThread.cancel();
			m_ZFBluetoothDataTransThread = null;
		}								
		// The worker uses the static socket, so ZFBluetoothConnect must have succeeded first; the
		// result or error reaches mActivity through mHandler.
		m_ZFBluetoothDataTransThread = new ZFBluetoothDataTransThread(mActivity,sendData);
		m_ZFBluetoothDataTransThread.start();			
	}
	
	public void ZFBluetoothDisConnect()
	{
        try 
        { 
            // If close() throws, m_ZFBluetoothConnectState stays true.
            m_ZFBluetoothSocket.close(); 
			m_ZFBluetoothConnectState = false;
        } 
        catch (IOException e) 
        { 
            Log.e(TAG, "close() of connect socket failed", e); 
        }		
	}
	
	/**
	 * Blocking send and receive. It returns TALTETRA_OPERAT_SUC, the disconnect code, or the
	 * repeat-packet code; reply bytes go to nReceiveData and their count to receiveLength.
	 */
	public int ZFBluetoothDataTrans(byte[] sendData, int nSendDataLength, byte[] nReceiveData , byte[] receiveLength)
	{
        // nSendDataLength must not exceed sendData.length, or arraycopy throws.
        byte[] m_ThreadTempSendData = new byte[nSendDataLength];
        System.arraycopy(sendData, 0, m_ThreadTempSendData, 0, m_ThreadTempSendData.length);
		try 
        {
			Log.e(TAG, "mBluetoothSocket is " + m_ZFBluetoothSocket);
            // Streams are fetched again from the static socket on each call. If that fails, the
            // link is closed and the disconnect code is returned.
            this.m_ZFBluetoothInputStream = m_ZFBluetoothSocket.getInputStream();
            this.m_ZFBluetoothOutputStream = m_ZFBluetoothSocket.getOutputStream();
		
        } 
        catch (IOException e) 
        {
            Log.e(TAG, "temp sockets not created", e);
			ZFBluetoothDisConnect();
			return TALTETRA_CMD_OPERAT_ERR_BLUETOOTH_DISCONNECT;
        }
		// With nSendDataLength zero nothing is sent, but the method still waits for a reply.
		while(nSendDataLength > 0)
		{
			try 
			{
				// first header byte: serial number in bits 2-6, last-packet flag in bit 7,
				// high bits of the length in bits 0-1; second byte: low byte of the length
				if(nSendDataLength > ZFBLUETOOTH_PACKAGE_MAX_LENGTH)
				{
					byte[] temSendBuffer = new byte[ZFBLUETOOTH_PACKAGE_MAX_LENGTH + 2];
					// A full packet puts the serial number times 4 in bits 2-6 and 0x02 in bits
					// 0-1, with byte 1 zero, so its header length reads 2*256 + 0 = 512. Each copy
					// starts at length minus remaining, so packets follow the data in order.
					temSendBuffer[0] = (byte)(0x7c & (m_ZFBluetoothSerialNum * 4));
					temSendBuffer[0] += (byte)(0x02);
					temSendBuffer[1] = (byte)0x00;
					System.arraycopy(m_ThreadTempSendData,m_ThreadTempSendData.length - nSendDataLength,temSendBuffer,2,ZFBLUETOOTH_PACKAGE_MAX_LENGTH);
					m_ZFBluetoothOutputStream.write(temSendBuffer);
					Log.e(TAG, "write success");
                    nSendDataLength -= ZFBLUETOOTH_PACKAGE_MAX_LENGTH;
				}
				else
				{
					byte[] temSendBuffer = new byte[nSendDataLength + 2];
					temSendBuffer[0] = (byte)(0xfC & (m_ZFBluetoothSerialNum * 4));
					// Last packet: after a first 512-byte packet of a 600-byte request, 88 bytes
					// remain. With serial 2 the header becomes 0x08 + 0, OR 0x80, giving 0x88,
					// then 0x58.
					temSendBuffer[0] += (byte)(nSendDataLength/256);
					temSendBuffer[0] |= 0x80;
					temSendBuffer[1] = (byte)(nSendDataLength%256);
					System.arraycopy(m_ThreadTempSendData,m_ThreadTempSendData.length - nSendDataLength,temSendBuffer,2,nSendDataLength);
					m_ZFBluetoothOutputStream.write(temSendBuffer);

					nSendDataLength = 0;
				}
				
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				ZFBluetoothDisConnect();
				return TALTETRA_CMD_OPERAT_ERR_BLUETOOTH_DISCONNECT;
			}

		   	// The serial counts 1 to 31 and wraps to 1, so it fits the 5-bit field. It is 0 only
		   	// before the first packet, since the static byte starts at 0, and both transfer paths
		   	// share it.
		   	m_ZFBluetoothSerialNum++;
		   	if (m_ZFBluetoothSerialNum == 32) 
		   	{
				m_ZFBluetoothSerialNum = 1;
		   	}
		}
		Log.e(TAG, "write suc!!");

        {
        	// Each read takes one whole packet with its header, and the whole reply is collected in 2048
        	// bytes.
        	byte[] temReceiveBuffer = new byte[2 + 0x3ff];
            byte[] tmp = new byte[2048];
            int offset = 0;
	    	while (true)
	    	{
	   			try 
				{	
					Log.i(TAG, "listen remote device");
					int nLength = readFrame(this.m_ZFBluetoothInputStream, temReceiveBuffer);
					if(nLength < 2)
					{
						throw new IOException("invalid frame length: " + nLength);
					}
					// The packet number is bits 2-6 of byte 0, giving 0 to 31. A match with the
					// previously recorded number counts as a repeat and ends the exchange.
					// m_ZFBluetoothFrameNum starts at 0, so a first packet numbered 0 is treated
					// the same way.
					byte tempFrameNum = (byte) ((byte)(0x7c & temReceiveBuffer[0])/4);
					if(tempFrameNum == m_ZFBluetoothFrameNum)
					{
						byte data_temp[] = new byte[nLength];
						System.arraycopy(temReceiveBuffer,2,data_temp,0,nLength - 2);
						
						return TALTETRA_PACKAGE_COMMUNICATION_ERR_CODE_REPEAT_PACKET_NUMBER;
					}			
					// Rejects a payload that would overrun the 2048-byte reply buffer; the thrown
					// exception takes the disconnect path below.
					if(nLength - 2 > tmp.length - offset)
					{
						throw new IOException("received data exceeds buffer");
					}
					if((temReceiveBuffer[0] & 0x80) == 0x80)
					{
						// The last-packet flag is set, so the collected bytes are copied into
						// data_temp1 to test for a 7-byte ACK or NAK.
						m_ZFBluetoothFrameNum = (byte) ((byte)(0x7c & temReceiveBuffer[0])/4);
						System.arraycopy(temReceiveBuffer,2,tmp,offset,nLength - 2);
						
						offset = offset + nLength - 2;
						byte data_temp1[] = new byte[offset];
						System.arraycopy(tmp,0,data_temp1,0,offset);

                        // A 7-byte ACK is not the answer: collected data is dropped and reading
                        // goes on for the real reply. A NAK ends with the repeat-packet code. Any
                        // other 7-byte content also loops but keeps offset, so later packets are
                        // appended after it.
                        if(data_temp1.length == 7) {
                            if (analyze_ack(data_temp1) == TYPEACK)
                            {
                                isack = true;
                                offset = 0;

                                continue;
	                        }
                            else if (analyze_ack(data_temp1) == TYPENAK)
                            {
                                isack = false;

                                return TALTETRA_PACKAGE_COMMUNICATION_ERR_CODE_REPEAT_PACKET_NUMBER;
                            } else {
                                continue;

                            }
                        }

	                                	
						// Any last packet whose collected reply is not 7 bytes long ends the
						// reply.
						break;
					}
					else
					{
						// For a non-last packet, the payload is appended and reading continues;
						// its number is recorded so that a resent copy is caught as a repeat.
						m_ZFBluetoothFrameNum = (byte) ((byte)(0x7c & temReceiveBuffer[0])/4);
						
						System.arraycopy(temReceiveBuffer,2,tmp, offset,nLength - 2);
						offset = offset + nLength - 2;
						isack = true;
						continue;
					}
				} 
                catch (IOException e) 
				{
					Log.e(TAG, "disconnected", e);
					ZFBluetoothDisConnect();
					return TALTETRA_CMD_OPERAT_ERR_BLUETOOTH_DISCONNECT;
				}
			}

        	// Writes offset big-endian across the whole of receiveLength. For example, 2 bytes and
        	// offset 300 give 0x01 0x2C. nReceiveData must hold at least offset bytes.
        	for (int i = 0; i < receiveLength.length; i++) {
        		receiveLength[i] = (byte) ((offset >> ((receiveLength.length - i - 1) * 8)) & 0xff);
			}

        	System.arraycopy(tmp, 0, nReceiveData, 0, offset);

			return TALTETRA_OPERAT_SUC;
		}
	}
	
	/**
	 * Shared by every message this class sends, and replaced on each send.
	 */
	Message m_ZFBluetoothMessage;

	private static String m_ZFBluetoothAddress = "";
    /**
     * Static, so every instance and both transfer paths use the socket set up by the latest
     * connect.
     */
    private static BluetoothSocket m_ZFBluetoothSocket;
    private BluetoothAdapter m_ZFBluetoothAdapter;
    
    private InputStream m_ZFBluetoothInputStream;
    private OutputStream m_ZFBluetoothOutputStream;
	private ZFBluetoothDataTransThread m_ZFBluetoothDataTransThread;
	private static boolean m_ZFBluetoothTimeOut;
	private static Timer m_ZFBluetoothTimer;

	/**
	 * Serial number for the next outgoing packet, shared by both send loops.
	 */
	private static byte m_ZFBluetoothSerialNum;
	/**
	 * Number of the last packet received. Both receive loops compare against it to spot a repeat.
	 */
	public static byte m_ZFBluetoothFrameNum;
	private static boolean m_ZFBluetoothConnectState = false;
	private static final boolean m_ZFBluetoothDebugSwitch = true;
	private static final int ZFBLUETOOTH_COMMAND_CONNECT = 1;
	private static final int ZFBLUETOOTH_COMMAND_CONNECT_SUC = 2;
	private static final int ZFBLUETOOTH_COMMAND_EXEC_FAIL = 3;
	private static final int ZFBLUETOOTH_COMMAND_DATA_TRANS_SUC = 4;
	private static final String ZFBLUETOOTH_ACT_ERRCODE = "ErrCode";
	private static final String ZFBLUETOOTH_ACT_DATA_TRANS = "DataTrans";
	/**
	 * Payload bytes per full packet; the 0x02 high length bits in a full packet's header encode
	 * exactly this value.
	 */
	private static final int ZFBLUETOOTH_PACKAGE_MAX_LENGTH = 512;

	/**
	 * Link-level codes are ints above 0xff. The byte codes below reuse 0x01-0x0b in two groups, so
	 * 0x03 is both CHECKVALUE_ERROR and REPEAT_PACKET_NUMBER, and this class passes the latter to
	 * onZFBluetoothGetErr.
	 */
	public static final int TALTETRA_CMD_OPERAT_ERR_BLUETOOTH_CONNECT_FAIL					= 0x8003;
	public static final int TALTETRA_CMD_OPERAT_ERR_BLUETOOTH_DISCONNECT					= 0x8004;
	public static final int TALTETRA_CMD_OPERAT_ERR_TIMEOUT						          	= 0x8002;
	public static final byte TALTETRA_OPERAT_SUC                                           	= 0x00;

	public static final byte TALTETRA_CMD_OPERAT_ERR_CODE_MASTERKEY_NOT_EXIST				= 0x01;
	public static final byte TALTETRA_CMD_OPERAT_ERR_CODE_WORK_KEY_NOT_EXIST                   = 0x02;
	public static final byte TALTETRA_CMD_OPERAT_ERR_CODE_CHECKVALUE_ERROR						= 0x03;
	public static final byte TALTETRA_CMD_OPERAT_ERR_CODE_PARAMETER_ERROR					= 0x04;
	public static final byte TALTETRA_CMD_OPERAT_ERR_CODE_VARIABLEDATA_LENGTH_ERROR		= 0x05;
	public static final byte TALTETRA_CMD_OPERAT_ERR_CODE_FRAME_FORMAT_ERROR				= 0x06;
	public static final byte TALTETRA_CMD_OPERAT_ERR_CODE_EXECUTION_EXCEPTION				= 0x07;
	public static final byte TALTETRA_CMD_OPERAT_ERR_CODE_DATABASE_OPERATION_FAIL			= 0x08;
	public static final byte TALTETRA_CMD_OPERAT_ERR_CODE_NO_PRINTER					= 0x09;
	public static final byte TALTETRA_CMD_OPERAT_ERR_CODE_UNKNOWN_COMMAND					= 0x0a;
	public static final byte TALTETRA_CMD_OPERAT_ERR_CODE_LRC_CHECK_FAIL					= 0x0b;
	public static final byte TALTETRA_PACKAGE_COMMUNICATION_ERR_CODE_PACKAGE_TYPE_NOT_RECOGNIZE			= 0x01;
	public static final byte TALTETRA_PACKAGE_COMMUNICATION_ERR_CODE_CHECKSUM_ERROR			= 0x02;
	public static final byte TALTETRA_PACKAGE_COMMUNICATION_ERR_CODE_REPEAT_PACKET_NUMBER		= 0x03;
	public static final byte TALTETRA_PACKAGE_COMMUNICATION_ERR_CODE_CMD_NOT_RECOGNIZE			= 0x04;
	private static final String TAG = "ZFBluetoothManage";
   	private static boolean isack;
	
	/**
	 * Worker for the asynchronous transfer. It follows the same send and receive steps as the
	 * blocking overload, but every outcome goes through mHandler instead of a return value.
	 */
	private class ZFBluetoothDataTransThread extends Thread
	{   
        private byte[]			m_ThreadGetData;
        private ZFBluetoothManageCallBack m_ThreadCallBack;
        private byte[]			m_ThreadSendData;
        private int				m_ThreadSendDataLength = 0 ;
        
        public ZFBluetoothDataTransThread(ZFBluetoothManageCallBack mCallBack,byte[] sendData)
        {         
	    	m_ThreadCallBack  = mCallBack;
	    	m_ThreadSendData = sendData;
	    	// The length is taken from the whole array, so every byte of sendData is sent.
	    	m_ThreadSendDataLength = sendData.length;
        }

        @Override
        public void run() 
		{         
            try 
            {
                Log.e(TAG, "mBluetoothSocket is " + m_ZFBluetoothSocket);
                // These assignments replace the outer instance's stream fields, which the blocking
                // overload also uses.
                m_ZFBluetoothInputStream = m_ZFBluetoothSocket.getInputStream();
                m_ZFBluetoothOutputStream = m_ZFBluetoothSocket.getOutputStream();
            
            } 
            catch (IOException e) 
            {
                Log.e(TAG, "temp sockets not created", e);
				ZFBluetoothDisConnect();
				if(m_ZFBluetoothTimer != null)
				{
					m_ZFBluetoothTimer.cancel();
				}								
				ZFBluetoothSendError(TALTETRA_CMD_OPERAT_ERR_BLUETOOTH_DISCONNECT,m_ThreadCallBack);
            	return ;
            }
            while(m_ThreadSendDataLength > 0)
            {
				try 
				{
					if(m_ThreadSendDataLength > ZFBLUETOOTH_PACKAGE_MAX_LENGTH)
					{
						byte[] temSendBuffer = new byte[ZFBLUETOOTH_PACKAGE_MAX_LENGTH + 2];
						temSendBuffer[0] = (byte)(0x7c & (m_ZFBluetoothSerialNum * 4));
						temSendBuffer[0] += (byte)(0x02);
						temSendBuffer[1] = (byte)(0x00);
						System.arraycopy(m_ThreadSendData,m_ThreadSendData.length - m_ThreadSendDataLength,temSendBuffer,2,ZFBLUETOOTH_PACKAGE_MAX_LENGTH);


						m_ZFBluetoothOutputStream.write(temSendBuffer);
						Log.e(TAG, "write success");
                        m_ThreadSendDataLength -= ZFBLUETOOTH_PACKAGE_MAX_LENGTH;
					}
					else
					{                                
						byte[] temSendBuffer = new byte[m_ThreadSendDataLength + 2];
						temSendBuffer[0] = (byte)(0xfC & (m_ZFBluetoothSerialNum * 4));
						temSendBuffer[0] += (byte)(m_ThreadSendDataLength/256);
						temSendBuffer[0] |= 0x80;	
						temSendBuffer[1] = (byte)(m_ThreadSendDataLength%256);
						System.arraycopy(m_ThreadSendData,m_ThreadSendData.length - m_ThreadSendDataLength,temSendBuffer,2,m_ThreadSendDataLength);
						m_ZFBluetoothOutputStream.write(temSendBuffer);

						m_ThreadSendDataLength = 0;
					}	            		
					
				} 
			    catch (IOException e) 
				{
					e.printStackTrace();
					ZFBluetoothDisConnect();
					ZFBluetoothSendError(TALTETRA_CMD_OPERAT_ERR_BLUETOOTH_DISCONNECT,m_ThreadCallBack);
                	return ;
				}
            	
            	m_ZFBluetoothSerialNum++;
            	if (m_ZFBluetoothSerialNum == 32) 
            	{
    				m_ZFBluetoothSerialNum = 1;
            	}
            }
			Log.e(TAG, "write suc!!");
            {
				// Sized for one largest packet: the header plus 0x3ff payload bytes.
				byte[] tmp1 = new byte[2 + 0x3ff];
                byte[] tmp = new byte[2048];
                int offset = 0;
            	while(true)
            	{
					// cancel() takes effect here and after the read: a read that is blocked does
					// not return because of it, and what it then reads is not reported.
					if(this.isInterrupted())
					{
	            		return;
					}		
	   				try 
					{	
						Log.i(TAG, "listen remote device");
						int nLength = readFrame(m_ZFBluetoothInputStream, tmp1);
						if(this.isInterrupted())
						{
							return;
						}
						if(nLength < 2)
						{
							throw new IOException("invalid frame length: " + nLength);
						}
                        byte tempFrameNum = (byte) ((byte) (0x7c & tmp1[0]) / 4);
						if(tempFrameNum == m_ZFBluetoothFrameNum)
						{
							byte data_temp[] = new byte[nLength];
							System.arraycopy(tmp1,2,data_temp,0,nLength - 2);
							// The timer is only cancelled here, not cleared; mHandler clears it
							// when the error arrives.
							if(m_ZFBluetoothTimer != null)
							{
								m_ZFBluetoothTimer.cancel();
							}
							ZFBluetoothSendError(TALTETRA_PACKAGE_COMMUNICATION_ERR_CODE_REPEAT_PACKET_NUMBER,m_ThreadCallBack);
							return;
						}			
						if(nLength - 2 > tmp.length - offset)
						{
							throw new IOException("received data exceeds buffer");
						}
						if((tmp1[0] & 0x80) == 0x80)
						{
							m_ZFBluetoothFrameNum = (byte) ((byte)(0x7c & tmp1[0])/4);
							System.arraycopy(tmp1,2,tmp, offset,nLength - 2);

							offset = offset + nLength - 2;								
							byte data_temp1[] = new byte[offset];
							System.arraycopy(tmp,0,data_temp1,0,offset);

							if(data_temp1.length == 7){
                                if (analyze_ack(data_temp1) == TYPEACK)
                                {
                                    isack = true ;
                                    offset = 0;
                                    continue;
                                }
                                else if (analyze_ack(data_temp1) == TYPENAK)
                                {
                                    isack = false;
                                    if(m_ZFBluetoothTimer != null)
                                    {
                                        m_ZFBluetoothTimer.cancel();
                                    }
                                    ZFBluetoothSendError(TALTETRA_PACKAGE_COMMUNICATION_ERR_CODE_REPEAT_PACKET_NUMBER,m_ThreadCallBack);
                                    return;
                                }else{
                                    continue;
                                }
                            }
						}
						else
						{
							m_ZFBluetoothFrameNum = (byte) ((byte)(0x7c & tmp1[0])/4);
							System.arraycopy(tmp1,2,tmp, offset,nLength - 2);
                            offset = offset + nLength - 2;
                            isack = true;
                            continue;
						}
					} 
                    catch (IOException e) 
					{
						Log.e(TAG, "disconnected", e);
						ZFBluetoothDisConnect();
						ZFBluetoothSendError(TALTETRA_CMD_OPERAT_ERR_BLUETOOTH_DISCONNECT,m_ThreadCallBack);
						return;
					}
                    // Reached only after a last packet that ended the reply.
                    break;
	            }

               	// The copy, trimmed to the received length, goes out as DATA_TRANS_SUC, whose
               	// handler case cancels the timer and then calls onZFBluetoothDataTransSuc.
               	m_ThreadGetData = new byte[offset];
                System.arraycopy(tmp,0,m_ThreadGetData,0,offset);
                m_ZFBluetoothMessage = new Message(); 
                m_ZFBluetoothMessage.obj = m_ThreadCallBack;
                m_ZFBluetoothMessage.what = ZFBLUETOOTH_COMMAND_DATA_TRANS_SUC;
                Bundle reMsg = new Bundle();
                reMsg.putByteArray(ZFBLUETOOTH_ACT_DATA_TRANS, m_ThreadGetData);
                m_ZFBluetoothMessage.setData(reMsg);  
            	mHandler.sendMessage(m_ZFBluetoothMessage);
			}
        }
        
        public void cancel() 
        {
        	// Called by the timeout task and by a new asynchronous transfer. The send phase never
        	// checks the flag, so packets already being written still go out.
        	this.interrupt();
        }
	}
}
