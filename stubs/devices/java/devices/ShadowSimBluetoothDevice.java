// Simulated devices: Robolectric's BluetoothDevice shadow, extended so that an RFCOMM socket to a
// simulated ZF reader's address reaches it, and one to an address where none is switched on fails
// to connect as it would on a phone (registered in robolectric.properties).
package devices;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

import static org.robolectric.Shadows.shadowOf;

@Implements(BluetoothDevice.class)
public class ShadowSimBluetoothDevice extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice realDevice;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        BluetoothSocket s = super.createRfcommSocketToServiceRecord(uuid);
        ZfReader r = ZfReader.at(realDevice.getAddress());
        if (r == null) {
            shadowOf(s).setConnectException(new IOException("read failed, socket might closed or timeout"));
        } else {
            r.serve(s);
        }
        return s;
    }
}
