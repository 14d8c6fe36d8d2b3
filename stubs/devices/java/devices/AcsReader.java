// Simulated device: an ACS USB smart-card reader (CCID) with a card slot, plugged into the phone's
// USB host port. It answers the CCID commands on the connection the app opens, and sends card
// APDUs to the simulated ETC card in its slot.
package devices;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.RuntimeEnvironment;

/**
 * CCID: 62 power on (ATR), 63 power off, 65 slot status, 61 set parameters, 6F transfer block;
 * replies 80 (data block), 81 (slot status), 82 (parameters), with the slot's state in bStatus.
 */
public class AcsReader {
    private static final byte[] ATR = Pboc.hex("3B6800000073C84013009000");
    private static AcsReader plugged;

    public final UsbDevice device;
    private EtcCard card;
    private boolean powered;

    private AcsReader() {
        // 一个CCID接口（类0B），批量输出/输入端点
        UsbInterface ccid = new UsbInterface(0, 0, "CCID", 0x0B, 0, 0);
        ccid.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x82, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "CCID", 0x80, 50);
        config.setInterfaces(new UsbInterface[]{ccid});
        device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x072F, 0x90CC, 0, 0, 0, "ACS", "ACR38U-CCID", "1.00",
                new UsbConfiguration[]{config}, "ACR38", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "ACR38";
                    }
                });
    }

    /** Plugs a reader in (the user allows the app to use it). */
    public static synchronized AcsReader plug() {
        if (plugged == null) {
            plugged = new AcsReader();
        }
        UsbManager m = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(m).addOrUpdateUsbDevice(plugged.device, true);
        return plugged;
    }

    /** The reader plugged in, or null. */
    public static synchronized AcsReader plugged() {
        return plugged;
    }

    static synchronized AcsReader at(UsbDevice d) {
        return plugged != null && plugged.device.getDeviceName().equals(d.getDeviceName()) ? plugged : null;
    }

    public synchronized void insert(EtcCard c) {
        card = c;
        powered = false;
        if (c != null) {
            c.reset();
        }
    }

    /** Serves a connection the app opened to this reader, on its own thread. */
    void serve(final UsbDeviceConnection connection) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = shadowOf(connection).getOutgoingDataStream();
                    while (true) {
                        byte[] h;
                        try {
                            h = read(in, 10);
                        } catch (NullPointerException e) {
                            // 主机认领接口之后才有数据通道
                            Thread.sleep(10);
                            in = shadowOf(connection).getOutgoingDataStream();
                            continue;
                        }
                        // Only bytes 1 and 2 of CCID's 4-byte little-endian dwLength are read, so
                        // a block of 64 KiB or more is misread.
                        int n = (h[1] & 0xff) | (h[2] & 0xff) << 8;
                        byte[] data = read(in, n);
                        shadowOf(connection).writeIncomingData(answer(h, data));
                    }
                } catch (Exception e) {
                    // 连接已关闭
                }
            }
        }, "acs-reader");
        t.setDaemon(true);
        t.start();
    }

    private static byte[] read(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        for (int off = 0; off < n; ) {
            int r = in.read(b, off, n - off);
            if (r < 0) {
                throw new IOException("closed");
            }
            off += r;
        }
        return b;
    }

    synchronized byte[] answer(byte[] h, byte[] data) {
        int type = h[0] & 0xff;
        byte[] out = new byte[0];
        int reply = 0x81;
        int error = 0;
        if (type == 0x62) {
            reply = 0x80;
            if (card == null) {
                error = 0xFE;
            } else {
                powered = true;
                card.reset();
                out = ATR;
            }
        } else if (type == 0x63) {
            powered = false;
        } else if (type == 0x61) {
            // The parameters are echoed back as sent, and byte 9 (bProtocolNum) stays 0 whatever
            // protocol they name.
            reply = 0x82;
            error = card == null || !powered ? 0xFE : 0;
            out = data;
        } else if (type == 0x6F) {
            reply = 0x80;
            if (card == null || !powered) {
                error = 0xFE;
            } else {
                out = card.process(data);
            }
        }
        // Any command other than 62, 63, 61 and 6F gets a plain slot-status reply with no error
        // flag, whereas a CCID reader marks a command it doesn't support as failed.
        int icc = card == null ? 2 : powered ? 0 : 1;
        byte[] r = new byte[10 + out.length];
        r[0] = (byte) reply;
        r[1] = (byte) out.length;
        r[2] = (byte) (out.length >> 8);
        r[5] = h[5];
        r[6] = h[6];
        r[7] = (byte) (icc | (error != 0 ? 0x40 : 0));
        r[8] = (byte) error;
        System.arraycopy(out, 0, r, 10, out.length);
        return r;
    }
}
