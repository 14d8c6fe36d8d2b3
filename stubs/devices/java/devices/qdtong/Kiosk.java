// Simulated device: the 琴岛通 Bluetooth LE top-up kiosk. It advertises the 12-digit number its
// screen shows as a QR code, serves the GATT service the BLE SDK expects (write 0a66, notify
// 0a67), answers the B3-B9 commands and passes card commands to the TransitCard in its slot.
package devices.qdtong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.welrator.bsitblesdk.BleService;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One kiosk per app: {@link #present(TransitCard)} switches Bluetooth on and puts it in range. */
public class Kiosk {
    public static final String QR = "100200300401";
    public static final String ADDRESS = "C4:7F:51:0A:62:07";
    public static final String NAME = "QDT-K207";
    private static final UUID SERVICE = UUID.fromString("00000a60-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("00000a66-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("00000a67-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static Kiosk current;
    public TransitCard card;
    /** Every command frame received, as hex. */
    public final List<String> commands = new ArrayList<>();
    private final ExecutorService radio = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "kiosk-radio");
        t.setDaemon(true);
        return t;
    });
    private Thread radioThread;
    private final BluetoothDevice device;
    private volatile boolean advertising = true;
    private final Application app = RuntimeEnvironment.getApplication();

    /** The host starts the SDK's bound service (declared in the manifest) as Android would when the app binds it. */
    public static void bindBleService() {
        Application app = RuntimeEnvironment.getApplication();
        BleService service = Robolectric.setupService(BleService.class);
        Intent bind = new Intent(app, BleService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, BleService.class), service.onBind(bind));
    }

    private Kiosk(TransitCard card) {
        this.card = card;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        bindBleService();
        device = adapter.getRemoteDevice(ADDRESS);
        ShadowBluetoothDevice sd = Shadow.extract(device);
        sd.setName(NAME);
        sd.setGattConnectionInterceptor(this::connected);
        radio.submit(() -> radioThread = Thread.currentThread());
        Thread ads = new Thread(this::advertise, "kiosk-ads");
        ads.setDaemon(true);
        ads.start();
    }

    /** Switches Bluetooth on and brings the kiosk, with the card in its slot, into range. */
    public static synchronized Kiosk present(TransitCard card) {
        // One kiosk per app: a new test's app (Robolectric makes one a test) gets its own.
        if (current == null || current.app != RuntimeEnvironment.getApplication()) {
            if (current != null) {
                current.advertising = false;
            }
            current = new Kiosk(card);
        }
        current.card = card;
        return current;
    }

    /** Advertisement: flags, then manufacturer data ending in the 6 bytes of the QR number. */
    private byte[] scanRecord() {
        byte[] qr = Pboc.bytes(QR);
        byte[] r = new byte[3 + 2 + 2 + 6 + 1];
        r[0] = 2; r[1] = 0x01; r[2] = 0x06;
        r[3] = 9; r[4] = (byte) 0xFF; r[5] = 0x51; r[6] = 0x44;
        System.arraycopy(qr, 0, r, 7, 6);
        return r;
    }

    private void advertise() {
        Handler main = new Handler(Looper.getMainLooper());
        while (advertising) {
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                return;
            }
            for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
                // Every registered scan callback gets this advertisement every 400 ms with a fixed
                // RSSI of -50, whatever service UUIDs the scan was started with and even after the
                // adapter is switched off. A real adapter reports the measured signal strength,
                // and a scan started with service UUIDs only reports devices that advertise them.
                // A disabled adapter reports no scan results at all.
                main.post(() -> cb.onLeScan(device, -50, scanRecord()));
            }
        }
    }

    /** A GATT client connected: serve the service, and answer it as a radio would, after the caller waits. */
    private void connected(BluetoothGatt gatt) {
        ShadowBluetoothGatt sg = Shadow.extract(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        sg.addDiscoverableService(service);
        BluetoothGattCallback app = sg.getGattCallback();
        Thread caller = Thread.currentThread();
        sg.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                later(null, () -> app.onServicesDiscovered(g, status));
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                later(Thread.currentThread(), () -> app.onDescriptorWrite(g, d, status));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] frame = c.getValue().clone();
                later(Thread.currentThread(), () -> {
                    for (byte[] reply : answer(frame)) {
                        notify.setValue(reply);
                        app.onCharacteristicChanged(g, notify);
                    }
                });
            }
        });
        later(caller, () -> sg.notifyConnection(ADDRESS));
    }

    /** Runs on the radio thread once the app thread that caused it waits (null: already on the radio thread). */
    private void later(Thread waiter, Runnable r) {
        if (waiter == null || waiter == radioThread) {
            r.run();
            return;
        }
        radio.submit(() -> {
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end && waiter.getState() != Thread.State.WAITING
                    && waiter.getState() != Thread.State.TIMED_WAITING) {
                Thread.yield();
            }
            r.run();
        });
    }

    /** The reply frames for one command frame: 42 type cmd payload. */
    List<byte[]> answer(byte[] frame) {
        String f = Pboc.hex(frame);
        commands.add(f);
        byte type = frame[1];
        byte cmd = frame[2];
        String p = f.substring(6);
        String data;
        switch (f.substring(4, 6)) {
            case "B3":
                data = card == null ? null : card.showInfo() + "9000";
                break;
            case "B7":
                data = card == null ? null : card.file0015() + "9000";
                break;
            case "B4":
                data = card == null ? null : card.file0015() + "0000"
                        + card.initLoad(Integer.parseInt(p.substring(4, 12), 16), p.substring(12, 24)) + "00" + "9000";
                break;
            case "B5": {
                String tac = card == null ? null : card.credit(p.substring(4, 18), p.substring(18, 26));
                data = tac == null ? "6A80" : tac + "9000";
                break;
            }
            case "B6": {
                List<byte[]> one = new ArrayList<>();
                one.add(new byte[]{0x42, type, cmd, 1, 7, (byte) (card == null ? 0 : 1), 0x00, (byte) 0xBC, 0x61});
                return one;
            }
            case "B8":
                data = card == null ? "6A82" : card.apdu(p.substring(4));
                break;
            default:
                data = "9000";
        }
        return frames(type, cmd, data == null ? "6A82" : data);
    }

    private static List<byte[]> frames(byte type, byte cmd, String data) {
        byte[] d = Pboc.bytes(data);
        List<byte[]> out = new ArrayList<>();
        int at = 0, seq = 1;
        while (at < d.length || seq == 1) {
            int head = seq == 1 ? 5 : 4, n = Math.min(20 - head, d.length - at);
            byte[] f = new byte[head + n];
            f[0] = 0x42; f[1] = type; f[2] = cmd; f[3] = (byte) seq;
            if (seq == 1) {
                f[4] = (byte) d.length;
            }
            System.arraycopy(d, at, f, head, n);
            out.add(f);
            at += n;
            seq++;
        }
        return out;
    }
}
