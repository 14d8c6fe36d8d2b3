// Simulated device: the start's commands for the 琴岛通 kiosk.
package devices.qdtong;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welrator.bsitblesdk.BleBusiness;

import devices.Nfc;

import org.robolectric.RuntimeEnvironment;

import start.Driver;

/**
 * {@code kiosk [balance-cents] [card-no]}: a top-up kiosk in range with a card in its slot; its QR number is printed.
 * {@code tap [balance-cents]}: the transit card put on the phone's NFC reader (NFC switched on).
 */
public class QdtongCommands implements Driver.Commands {
    @Override
    public void register() {
        // The start runs one app on a phone with NFC switched on, whose BLE service binds as on a
        // phone, with or without a kiosk in range.
        Kiosk.bindBleService();
        Nfc.setEnabled(true);
        Driver.command("kiosk", (d, args) -> {
            int balance = args.length > 0 && !args[0].isEmpty() ? Integer.parseInt(args[0].trim()) : 3560;
            Kiosk.present(new TransitCard(balance, args.length > 1 ? args[1] : TransitCard.CARD_ID));
            BleBusiness.getInstance(RuntimeEnvironment.getApplication());
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("kiosk " + Kiosk.NAME + " in range, QR " + Kiosk.QR + ", card " + Kiosk.current.card.id
                    + " balance " + Kiosk.current.card.balance);
        });
        Driver.command("tap", (d, args) -> {
            int balance = args.length > 0 && !args[0].isEmpty() ? Integer.parseInt(args[0].trim()) : 3560;
            Nfc.setEnabled(true);
            if (!Nfc.present(new TransitTag(new TransitCard(balance)))) {
                System.out.println("no screen is reading NFC tags");
            }
            shadowOf(Looper.getMainLooper()).idle();
        });
    }
}
