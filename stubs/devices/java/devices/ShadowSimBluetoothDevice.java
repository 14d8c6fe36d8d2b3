// Simulated devices: Robolectric's BluetoothDevice shadow, extended so that an RFCOMM socket to a
// simulated ZF reader's address reaches it (one to an address where none is switched on fails to
// connect, as on a phone) and a GATT connection to a simulated JL OBU's address reaches the OBU
// (registered in robolectric.properties).
package devices;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Handler;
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
        // Any uuid reaches the reader, unlike Android, where connect() fails when the remote
        // device offers no service record for that UUID.
        ZfReader r = ZfReader.at(realDevice.getAddress());
        if (r == null) {
            // 无设备应答：连接失败
            shadowOf(s).setConnectException(new IOException("read failed, socket might closed or timeout"));
            s.close();
        } else {
            r.serve(s);
        }
        return s;
    }

    @Implementation
    @Override
    protected BluetoothGatt connectGatt(Context c, boolean auto, BluetoothGattCallback cb) {
        return obu(super.connectGatt(c, auto, cb));
    }

    @Implementation
    @Override
    protected BluetoothGatt connectGatt(Context c, boolean auto, BluetoothGattCallback cb, int transport) {
        return obu(super.connectGatt(c, auto, cb, transport));
    }

    @Implementation
    @Override
    protected BluetoothGatt connectGatt(Context c, boolean auto, BluetoothGattCallback cb, int transport, int phy) {
        return obu(super.connectGatt(c, auto, cb, transport, phy));
    }

    @Implementation
    @Override
    protected BluetoothGatt connectGatt(Context c, boolean auto, BluetoothGattCallback cb, int transport, int phy, Handler h) {
        return obu(super.connectGatt(c, auto, cb, transport, phy, h));
    }

    private BluetoothGatt obu(BluetoothGatt g) {
        JlObu o = JlObu.at(realDevice.getAddress());
        if (o != null) {
            o.attach(g);
        }
        return g;
    }
}
