// Simulated devices: Robolectric's UsbManager shadow, extended so that a connection the app opens
// to the simulated ACS reader reaches it (registered in robolectric.properties).
package devices;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import org.robolectric.annotation.Implementation;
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
}
