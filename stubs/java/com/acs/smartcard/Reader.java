/*
 * Every call is a blocking CCID exchange on the single I/O thread, so open must succeed before
 * getState, power, setProtocol or transmit can reach the reader. The listener is fed by a thread
 * that polls slot 0 every 300 ms, so only slot 0 is ever reported, unlike the ACS library, which
 * reports state changes for each slot of the reader.
 */
package com.acs.smartcard;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the ACS USB smart-card reader library (com.acs.smartcard): the members the card
 * SDK calls, speaking plain CCID frames to the reader over the USB host API (bulk OUT for
 * commands, a queued request for the replies), all transfers on one I/O thread of its own. A
 * thread polls the slot while a state listener is set.
 */
public class Reader {
    public static final int CARD_UNKNOWN = 0;
    public static final int CARD_ABSENT = 1;
    public static final int CARD_PRESENT = 2;
    public static final int CARD_SWALLOWED = 3;
    public static final int CARD_POWERED = 4;
    public static final int CARD_NEGOTIABLE = 5;
    public static final int CARD_SPECIFIC = 6;

    public static final int CARD_POWER_DOWN = 0;
    public static final int CARD_COLD_RESET = 1;
    public static final int CARD_WARM_RESET = 2;

    public static final int PROTOCOL_T0 = 1;
    public static final int PROTOCOL_T1 = 2;

    /** ACS's USB vendor id. */
    private static final int VENDOR_ACS = 0x072F;

    public interface OnStateChangeListener {
        void onStateChange(int slotNum, int prevState, int currState);
    }

    private final UsbManager mManager;
    private UsbDevice mDevice;
    private UsbDeviceConnection mConnection;
    private UsbEndpoint mOut;
    private UsbRequest mRequest;
    private byte mSeq;
    private int mProtocol;
    private boolean mPowered;
    private OnStateChangeListener mListener;
    private Thread mPoll;
    private final ExecutorService mIo = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "acs-reader-io");
            t.setDaemon(true);
            return t;
        }
    });

    public Reader(UsbManager manager) {
        mManager = manager;
    }

    public boolean isSupported(UsbDevice device) {
        return device != null && device.getVendorId() == VENDOR_ACS;
    }

    public void open(UsbDevice device) {
        UsbDeviceConnection connection = mManager.openDevice(device);
        if (connection == null) {
            throw new IllegalArgumentException("Cannot open device");
        }
        UsbEndpoint in = null;
        if (device.getInterfaceCount() > 0) {
            UsbInterface intf = device.getInterface(0);
            connection.claimInterface(intf, true);
            for (int i = 0; i < intf.getEndpointCount(); i++) {
                UsbEndpoint ep = intf.getEndpoint(i);
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (ep.getDirection() == UsbConstants.USB_DIR_OUT) mOut = ep; else in = ep;
                }
            }
        }
        mRequest = new UsbRequest();
        mRequest.initialize(connection, in);
        mConnection = connection;
        mDevice = device;
    }

    public boolean isOpened() {
        return mConnection != null;
    }

    public UsbDevice getDevice() {
        return mDevice;
    }

    public void close() {
        setOnStateChangeListener(null);
        if (mConnection != null) {
            mRequest.close();
            mConnection.close();
        }
        mConnection = null;
        mDevice = null;
        mPowered = false;
    }

    public int getState(int slot) {
        try {
            byte[] r = exchange(0x65, slot, 0, null);
            switch (r[7] & 0x03) {
                case 0:
                    return !mPowered ? CARD_POWERED : mProtocol != 0 ? CARD_SPECIFIC : CARD_NEGOTIABLE;
                case 1:
                    mPowered = false;
                    return CARD_PRESENT;
                default:
                    mPowered = false;
                    return CARD_ABSENT;
            }
        } catch (ReaderException e) {
            return CARD_UNKNOWN;
        }
    }

    // 上电或下电，返回ATR
    public byte[] power(int slot, int action) throws ReaderException {
        mProtocol = 0;
        if (action == CARD_POWER_DOWN) {
            exchange(0x63, slot, 0, null);
            mPowered = false;
            return new byte[0];
        }
        byte[] r = exchange(0x62, slot, 0, null);
        mPowered = true;
        return body(r);
    }

    public int setProtocol(int slot, int preferredProtocols) throws ReaderException {
        int protocol = (preferredProtocols & PROTOCOL_T0) != 0 ? PROTOCOL_T0 : PROTOCOL_T1;
        exchange(0x61, slot, protocol == PROTOCOL_T0 ? 0 : 1, new byte[]{0x11, 0x00, 0x00, 0x0A, 0x00});
        mProtocol = protocol;
        return protocol;
    }

    public int transmit(int slot, byte[] send, int sendLen, byte[] recv, int recvLen) throws ReaderException {
        byte[] cmd = new byte[sendLen];
        System.arraycopy(send, 0, cmd, 0, sendLen);
        byte[] data = body(exchange(0x6F, slot, 0, cmd));
        if (data.length > recvLen) {
            throw new ReaderException("The buffer is too small.");
        }
        System.arraycopy(data, 0, recv, 0, data.length);
        return data.length;
    }

    public synchronized void setOnStateChangeListener(OnStateChangeListener listener) {
        mListener = listener;
        if (listener != null && mPoll == null) {
            mPoll = new Thread(new Runnable() {
                @Override
                public void run() {
                    int prev = getState(0);
                    while (mListener != null && isOpened()) {
                        int curr = getState(0);
                        OnStateChangeListener l = mListener;
                        if (curr != prev && l != null) {
                            l.onStateChange(0, prev, curr);
                        }
                        prev = curr;
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                    synchronized (Reader.this) {
                        mPoll = null;
                    }
                }
            });
            mPoll.start();
        }
    }

    private static byte[] body(byte[] reply) {
        byte[] data = new byte[reply.length - 10];
        System.arraycopy(reply, 10, data, 0, data.length);
        return data;
    }

    // 发送一条CCID命令并取回应答（10字节头+数据）
    private synchronized byte[] exchange(final int type, final int slot, final int param, final byte[] data) throws ReaderException {
        try {
            return mIo.submit(new Callable<byte[]>() {
                @Override
                public byte[] call() throws Exception {
                    return transfer(type, slot, param, data);
                }
            }).get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof ReaderException) {
                throw (ReaderException) e.getCause();
            }
            throw new ReaderException(String.valueOf(e.getCause()));
        } catch (InterruptedException e) {
            throw new ReaderException("Interrupted");
        }
    }

    private byte[] transfer(int type, int slot, int param, byte[] data) throws ReaderException {
        if (mConnection == null) {
            throw new ReaderException("The reader is not opened.");
        }
        int len = data == null ? 0 : data.length;
        byte[] frame = new byte[10 + len];
        frame[0] = (byte) type;
        frame[1] = (byte) len;
        frame[2] = (byte) (len >> 8);
        frame[5] = (byte) slot;
        frame[6] = mSeq++;
        frame[7] = (byte) param;
        if (len > 0) System.arraycopy(data, 0, frame, 10, len);
        if (mConnection.bulkTransfer(mOut, frame, frame.length, 5000) < 0) {
            throw new ReaderException("Cannot send the command.");
        }
        ByteBuffer head = ByteBuffer.allocate(10);
        mRequest.queue(head);
        mConnection.requestWait();
        byte[] h = head.array();
        int n = (h[1] & 0xff) | (h[2] & 0xff) << 8;
        byte[] reply = new byte[10 + n];
        System.arraycopy(h, 0, reply, 0, 10);
        if (n > 0) {
            ByteBuffer rest = ByteBuffer.allocate(n);
            mRequest.queue(rest);
            mConnection.requestWait();
            System.arraycopy(rest.array(), 0, reply, 10, n);
        }
        if ((h[7] & 0xC0) != 0) {
            throw new ReaderException("The command failed: " + (h[8] & 0xff));
        }
        return reply;
    }
}
