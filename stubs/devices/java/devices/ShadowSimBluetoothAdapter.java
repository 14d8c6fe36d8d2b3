// Simulated devices: Robolectric's BluetoothAdapter shadow, extended so that the simulated readers
// switched on are found by the phone's scans: the JL OBU by an LE scan (by its name), the ZF
// reader by classic discovery (ACTION_FOUND), as they advertise (registered in
// robolectric.properties).
package devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@Implements(BluetoothAdapter.class)
public class ShadowSimBluetoothAdapter extends ShadowBluetoothAdapter {
    @RealObject
    private BluetoothAdapter realAdapter;

    @Implementation
    @Override
    protected boolean startLeScan(UUID[] uuids, final BluetoothAdapter.LeScanCallback callback) {
        boolean ok = super.startLeScan(uuids, callback);
        // The uuids filter is ignored and each OBU is reported once with an empty scan record,
        // unlike Android, which reports only devices advertising those services, with their
        // advertisement bytes.
        for (final JlObu o : JlObu.all()) {
            final BluetoothDevice d = realAdapter.getRemoteDevice(o.address);
            shadowOf(d).setName("JL" + o.devId.substring(o.devId.length() - 6));
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getLeScanCallbacks().contains(callback)) {
                        callback.onLeScan(d, -50, new byte[0]);
                    }
                }
            }, 300);
        }
        return ok;
    }

    @Implementation
    @Override
    protected boolean startDiscovery() {
        boolean ok = super.startDiscovery();
        for (ZfReader r : ZfReader.all()) {
            final BluetoothDevice d = realAdapter.getRemoteDevice(r.address);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    RuntimeEnvironment.getApplication().sendBroadcast(
                            new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
                }
            }, 300);
        }
        return ok;
    }
}
