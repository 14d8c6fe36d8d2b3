// Simulated device: a JL (聚利) Bluetooth LE OBU / card reader with the card inserted. It answers
// the OBU frames of the phone over Robolectric's GATT: service FEE9, one NOTIFY characteristic for
// its frames, one WRITE characteristic for the phone's.
package devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Frames: 24 | RSCTL | frame no | frame total | LEN | DATA | BCC (XOR from RSCTL). A frame total
 * of 00 is a control frame: this OBU acknowledges each phone frame with a 1-byte one (the new
 * protocol), and the phone fetches each frame of the reply with AA Fn nn; the OBU numbers its frames
 * B0-B7. DATA of a request: title byte, business number Fn, rest of the title, then length and
 * payload (A0 titles end with a CRC8). Replies: type | status (00 ok, 01 no card, 02 device not
 * authenticated) | business number | body. A001 carries a card APDU (0012 resets the card; reply
 * type 0A: length, response, CRC8), A3 the device information, A501 the internal authentication
 * with the platform's MAC for this device; title 0000 is the handshake, answered by the
 * acknowledgement alone.
 */
public class JlObu {
    private static final Map<String, JlObu> OBUS = new HashMap<String, JlObu>();
    private static final UUID SERVICE = UUID.fromString("0000fee9-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("d44bc439-abfd-45a2-b575-925416129601");
    private static final UUID WRITE = UUID.fromString("d44bc439-abfd-45a2-b575-925416129600");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String address;
    public final String devId;
    private EtcCard card;
    private boolean authed;
    private int poly = 0xFF;
    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private String lastFrame = "";
    private final List<String> parts = new ArrayList<String>();
    private final List<String> reply = new ArrayList<String>();
    private int rs;

    public JlObu(String address, String devId) {
        this.address = address;
        this.devId = devId;
    }

    /** Switches the OBU on at its address. */
    public static synchronized void add(JlObu o) {
        OBUS.put(o.address, o);
    }

    static synchronized java.util.List<JlObu> all() {
        return new java.util.ArrayList<JlObu>(OBUS.values());
    }

    public static synchronized void clear() {
        OBUS.clear();
    }

    static synchronized JlObu at(String address) {
        return OBUS.get(address);
    }

    public synchronized void insert(EtcCard c) {
        card = c;
        if (c != null) {
            c.reset();
        }
    }

    /** The phone's connectGatt reached this OBU: offers the service and reports the link up. */
    synchronized void attach(final BluetoothGatt g) {
        gatt = g;
        app = shadowOf(g).getGattCallback();
        authed = false;
        BluetoothGattService s = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(notify);
        s.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(g).addDiscoverableService(s);
        shadowOf(g).allowCharacteristicNotification(notify);
        final BluetoothGattCallback phone = app;
        shadowOf(g).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onServicesDiscovered(final BluetoothGatt gt, final int status) {
                later(30, new Runnable() {
                    @Override
                    public void run() {
                        phone.onServicesDiscovered(gt, status);
                    }
                });
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gt, BluetoothGattDescriptor d, int status) {
                phone.onDescriptorWrite(gt, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gt, BluetoothGattCharacteristic c, int status) {
                final byte[] v = c.getValue().clone();
                phone.onCharacteristicWrite(gt, c, status);
                later(20, new Runnable() {
                    @Override
                    public void run() {
                        receive(Pboc.toHex(v));
                    }
                });
            }

            @Override
            public void onConnectionStateChange(BluetoothGatt gt, int status, int state) {
                phone.onConnectionStateChange(gt, status, state);
            }
        });
        later(50, new Runnable() {
            @Override
            public void run() {
                phone.onConnectionStateChange(g, 0, BluetoothProfile.STATE_CONNECTED);
            }
        });
    }

    private void later(long ms, Runnable r) {
        radio.schedule(r, ms, TimeUnit.MILLISECONDS);
    }

    private void notifyPhone(String hex) {
        notify.setValue(Pboc.hex(hex));
        // Hands the frame to the phone's callback whether or not the phone enabled notifications,
        // unlike Android, which delivers onCharacteristicChanged only for a characteristic the app
        // registered with setCharacteristicNotification.
        app.onCharacteristicChanged(gatt, notify);
    }

    synchronized void receive(String f) {
        if (f.length() < 12 || !f.startsWith("24")) {
            return;
        }
        String rsctl = f.substring(2, 4);
        int fc = Integer.parseInt(f.substring(4, 6), 16);
        int ft = Integer.parseInt(f.substring(6, 8), 16);
        int len = Integer.parseInt(f.substring(8, 10), 16);
        String data = f.substring(10, 10 + len * 2);
        if (ft == 0) {
            // AA Fn nn：手机取应答的第nn帧；其他为手机的应答
            if (data.startsWith("AA") && len == 3) {
                int n = Integer.parseInt(data.substring(4, 6), 16);
                if (n < reply.size()) {
                    notifyPhone(reply.get(n));
                }
            }
            return;
        }
        notifyPhone("24" + rsctl.charAt(1) + rsctl.charAt(0) + "0000" + "01" + "00" + "00");
        if (f.equals(lastFrame)) {
            return; // 重发的帧：只应答
        }
        lastFrame = f;
        if (fc == 0) {
            parts.clear();
        }
        parts.add(data);
        if (parts.size() < ft) {
            return;
        }
        StringBuilder d = new StringBuilder();
        for (String p : parts) {
            d.append(p);
        }
        parts.clear();
        reply.clear();
        if (d.indexOf("0000") != 0) {
            frames(answer(d.substring(0, 2) + d.substring(4), d.substring(2, 4)));
        }
    }

    // 请求（去掉业务序号）的应答：类型 | 状态 | 业务序号 | 内容
    private String answer(String d, String biz) {
        if (d.startsWith("A001")) {
            int n = Integer.parseInt(d.substring(4, 6), 16);
            String apdu = d.substring(6, 6 + n * 2);
            String crc = d.substring(6 + n * 2, 8 + n * 2);
            if (!crc.equals(crc8(poly, d.substring(0, 2) + biz + d.substring(2, 6 + n * 2)))) {
                return "0A03" + biz;
            }
            if (card == null) {
                return "0A01" + biz;
            }
            if (!authed) {
                return "0A02" + biz;
            }
            String resp;
            if (apdu.startsWith("0012")) {
                card.reset(); // 卡片复位
                resp = "9000";
            } else {
                resp = Pboc.toHex(card.process(Pboc.hex(apdu)));
            }
            String r = "0A00" + biz + String.format("%02X", resp.length() / 2) + resp;
            return r + crc8(poly, r);
        }
        if (d.startsWith("A3")) {
            String name = "JL" + devId.substring(devId.length() - 6);
            return "B300" + biz + "00" + address.replace(":", "") + field(devId) + field(devId) + field(name);
        }
        if (d.startsWith("A501")) {
            int n = Integer.parseInt(d.substring(6, 8), 16);
            String random = d.substring(8, 8 + n * 2);
            String mac = d.substring(8 + n * 2);
            authed = mac.equals(Pboc.deviceMac(Pboc.deviceKey(devId), random));
            return "B500" + biz + "00" + (authed ? "00" : "01");
        }
        return "FF03" + biz;
    }

    private static String field(String s) {
        return String.format("%02X", s.length()) + Pboc.toHex(s.getBytes());
    }

    // 应答分帧：每帧至多13字节数据，各帧控制序号不同；手机逐帧取走
    private void frames(String data) {
        int total = (data.length() / 2 + 12) / 13;
        for (int i = 0; i < total; i++) {
            String part = data.substring(i * 26, Math.min(data.length(), (i + 1) * 26));
            String body = "B" + rs + String.format("%02X%02X%02X", i, total, part.length() / 2) + part;
            rs = (rs + 1) % 8;
            int bcc = 0;
            for (int k = 0; k < body.length(); k += 2) {
                bcc ^= Integer.parseInt(body.substring(k, k + 2), 16);
            }
            reply.add("24" + body + String.format("%02X", bcc));
        }
    }

    // CRC8：寄存器初值FF，低位先移，按多项式poly，无结尾异或
    static String crc8(int poly, String hex) {
        int c = 0xFF;
        for (byte b : Pboc.hex(hex)) {
            c ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                c = (c & 1) != 0 ? (c >> 1) ^ poly : c >> 1;
            }
        }
        return String.format("%02X", c & 0xff);
    }
}
