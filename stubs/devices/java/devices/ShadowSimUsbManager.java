// Simulated devices: Robolectric's UsbManager shadow, extended so that a connection the app opens
// to the simulated ACS reader reaches it, and the permission request for it is answered as the
// user allowing it (registered in robolectric.properties).
package devices;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

@Implements(UsbManager.class)
public class ShadowSimUsbManager extends ShadowUsbManager {
    @Implementation
    @Override
    protected UsbDeviceConnection openDevice(UsbDevice device) {
        UsbDeviceConnection c = super.openDevice(device);
        AcsReader r = AcsReader.at(device);
        if (r != null && c != null) {
            r.serve(c);
        }
        return c;
    }

    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent pi) {
        // Grants at once without asking, unlike Android, which shows the user a dialog unless
        // permission is already held.
        if (AcsReader.at(device) == null) {
            return;
        }
        grantPermission(device);
        try {
            pi.send(RuntimeEnvironment.getApplication(), 0, new Intent()
                    .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        } catch (PendingIntent.CanceledException e) {
            // 请求已取消
        }
    }
}
