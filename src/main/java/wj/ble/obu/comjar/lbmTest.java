/*
 * A bare Android service whose onBind returns null, so binding yields no interface.
 */
package wj.ble.obu.comjar;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class lbmTest extends Service {
    public lbmTest() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
