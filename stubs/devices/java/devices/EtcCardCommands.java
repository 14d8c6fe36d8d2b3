// Simulated devices: the start's command for the highway ETC card and its readers.
package devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import start.Driver;

/**
 * {@code etc-card [nfc | zf [wrong] | jl | usb | away]}: the ETC card 37010000000000000001
 * (plate 鲁B12345) put on the phone's NFC, in the ZF reader ZF000001 (inserted the wrong way with
 * "wrong"), in the JL OBU JL000001 (both switched on, with the phone's Bluetooth), in the ACS USB
 * reader plugged into the phone, or taken away; alone it prints the card's balance.
 */
public class EtcCardCommands implements Driver.Commands {
    public static final EtcCard CARD = new EtcCard("37010000000000000001", "鲁B12345", 5000);
    public static final String ZF_MAC = "5A:46:2D:00:00:01";
    public static final String JL_MAC = "37:01:00:00:00:01";

    @Override
    public void register() {
        Driver.command("etc-card", (d, args) -> {
            String where = args.length > 0 ? args[0] : "";
            if (where.equals("nfc")) {
                Nfc.setEnabled(true);
                if (!Nfc.present(CARD)) {
                    System.out.println("NFC is on; no screen reads NFC tags yet: open one, then etc-card nfc again");
                }
            } else if (where.equals("zf") || where.equals("jl")) {
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            }
            if (where.equals("zf")) {
                ZfReader r = new ZfReader(ZF_MAC, "ZF000001");
                r.insert(CARD, !(args.length > 1 && args[1].equals("wrong")));
                ZfReader.add(r);
            } else if (where.equals("jl")) {
                JlObu o = new JlObu(JL_MAC, "JL000001");
                o.insert(CARD);
                JlObu.add(o);
            } else if (where.equals("usb")) {
                AcsReader.plug().insert(CARD);
            } else if (where.equals("away")) {
                Nfc.remove();
                ZfReader.clear();
                JlObu.clear();
                if (AcsReader.plugged() != null) {
                    AcsReader.plugged().insert(null);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("etc card " + CARD.cardNo + " balance " + String.format("%.2f", CARD.balance() / 100.0));
        });
    }
}
