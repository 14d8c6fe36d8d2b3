// Simulated device: a ZF (中孚) Bluetooth card reader with a card slot, answering the reader's
// RFCOMM frames (packets with a 2-byte header; 55 AA ... CC 33 command frames) over Robolectric's
// Bluetooth socket. Card APDUs go to the simulated ETC card in its slot.
package devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Commands: 0901 device info (hardware version, serial number = device id, software version),
 * 0910 reboot, 0914 card status (0 card in, 1 none, 9 inserted the wrong way), 0912 card APDU,
 * 0916 external and 0917 internal device authentication, 0918 key download. Until an internal
 * authentication with the platform's MAC for this device, card APDUs are refused with 6982.
 */
public class ZfReader {
    private static final Map<String, ZfReader> READERS = new HashMap<String, ZfReader>();

    public final String address;
    public final String devId;
    private EtcCard card;
    private boolean wrongWay;
    private boolean authed;
    private int frameNo;

    public ZfReader(String address, String devId) {
        this.address = address;
        this.devId = devId;
    }

    /** Switches the reader on at its address. */
    public static synchronized void add(ZfReader r) {
        READERS.put(r.address, r);
    }

    static synchronized java.util.List<ZfReader> all() {
        return new java.util.ArrayList<ZfReader>(READERS.values());
    }

    public static synchronized void clear() {
        READERS.clear();
    }

    static synchronized ZfReader at(String address) {
        return READERS.get(address);
    }

    public synchronized void insert(EtcCard c, boolean rightWay) {
        card = c;
        wrongWay = !rightWay;
        if (c != null) {
            c.reset();
        }
    }

    /** Serves a socket the phone opened to this reader, on its own thread. */
    void serve(final BluetoothSocket socket) {
        final InputStream in = shadowOf(socket).getOutputStreamSink();
        final OutputStream out = shadowOf(socket).getInputStreamFeeder();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                try {
                    while (true) {
                        int h0 = readByte(in), h1 = readByte(in);
                        if (h0 < 0 || h1 < 0) {
                            return;
                        }
                        boolean last = (h0 & 0x80) != 0;
                        int len = last ? ((h0 & 0x03) << 8 | h1) : 512;
                        for (int i = 0; i < len; i++) {
                            frame.write(readByte(in));
                        }
                        if (last) {
                            byte[] reply = answer(frame.toByteArray());
                            frame.reset();
                            send(in, out, reply);
                        }
                    }
                } catch (Exception e) {
                    // 连接已关闭
                }
            }
        }, "zf-reader");
        t.setDaemon(true);
        t.start();
    }

    private static int readByte(InputStream in) throws InterruptedException {
        while (true) {
            try {
                return in.read();
            } catch (IOException e) {
                // 写端线程已结束：等下一次写入
                Thread.sleep(20);
            }
        }
    }

    private void send(InputStream sink, OutputStream out, byte[] frame) throws Exception {
        frameNo = frameNo % 31 + 1;
        byte[] p = new byte[frame.length + 2];
        p[0] = (byte) (0x80 | frameNo << 2 | frame.length >> 8);
        p[1] = (byte) frame.length;
        System.arraycopy(frame, 0, p, 2, frame.length);
        for (int i = 0; ; i++) {
            try {
                out.write(p);
                out.flush();
                return;
            } catch (IOException e) {
                // 读端线程尚未进入读取
                if (i > 200) {
                    throw e;
                }
                Thread.sleep(20);
            }
        }
    }

    synchronized byte[] answer(byte[] f) {
        String cmd = Pboc.toHex(new byte[]{f[9], f[10]});
        int len = ((f[7] & 0xff) << 8 | (f[8] & 0xff)) - 2;
        byte[] in = new byte[len];
        System.arraycopy(f, 11, in, 0, len);
        String payload;
        if (cmd.equals("0901")) {
            payload = "0000" + field("HW1.0") + field(devId) + field("SW2.1");
        } else if (cmd.equals("0910")) {
            payload = "00";
        } else if (cmd.equals("0914")) {
            payload = card == null ? "01" : wrongWay ? "09" : "00";
        } else if (cmd.equals("0912")) {
            if (card == null || wrongWay) {
                payload = "01";
            } else if (!authed) {
                payload = "6982";
            } else {
                int n = (in[2] & 0xff) << 8 | (in[3] & 0xff);
                byte[] apdu = new byte[n];
                System.arraycopy(in, 4, apdu, 0, n);
                payload = "0000" + Pboc.toHex(card.process(apdu));
            }
        } else if (cmd.equals("0917")) {
            int n = (in[2] & 0xff) - 4;
            String mac = Pboc.toHex(java.util.Arrays.copyOfRange(in, 3, 3 + n));
            String random = Pboc.toHex(java.util.Arrays.copyOfRange(in, 3 + n, 7 + n));
            authed = mac.equals(Pboc.deviceMac(Pboc.deviceKey(devId), random));
            payload = authed ? "00" : "01";
        } else if (cmd.equals("0918")) {
            String key = Pboc.toHex(java.util.Arrays.copyOfRange(in, 3, in.length));
            payload = key.equals(Pboc.deviceKey(devId)) ? "00" : "01";
        } else if (cmd.equals("0916")) {
            payload = "00";
        } else {
            return frame('E', cmd, "000103");
        }
        return frame('A', cmd, payload);
    }

    private static String field(String s) {
        return String.format("%02X", s.length()) + Pboc.toHex(s.getBytes());
    }

    private static byte[] frame(char type, String cmd, String payload) {
        byte[] p = Pboc.hex(payload);
        byte[] f = new byte[14 + p.length];
        f[0] = 0x55;
        f[1] = (byte) 0xAA;
        f[5] = (byte) type;
        f[7] = (byte) ((p.length + 2) >> 8);
        f[8] = (byte) (p.length + 2);
        f[9] = Pboc.hex(cmd)[0];
        f[10] = Pboc.hex(cmd)[1];
        System.arraycopy(p, 0, f, 11, p.length);
        byte x = 0;
        for (int i = 2; i < 11 + p.length; i++) {
            x ^= f[i];
        }
        f[11 + p.length] = x;
        f[12 + p.length] = (byte) 0xCC;
        f[13 + p.length] = 0x33;
        return f;
    }
}
