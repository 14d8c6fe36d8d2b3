// Simulated device: the start's commands for the 琴岛通 kiosk.
package devices.qdtong;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welrator.bsitblesdk.BleBusiness;

import org.robolectric.RuntimeEnvironment;

import start.Driver;

/** {@code kiosk [balance-cents]}: a top-up kiosk in range with a card in its slot; its QR number is printed. */
public class QdtongCommands implements Driver.Commands {
    @Override
    public void register() {
        Driver.command("kiosk", (d, args) -> {
            int balance = args.length > 0 && !args[0].isEmpty() ? Integer.parseInt(args[0].trim()) : 3560;
            Kiosk.present(new TransitCard(balance));
            BleBusiness.getInstance(RuntimeEnvironment.getApplication());
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("kiosk " + Kiosk.NAME + " in range, QR " + Kiosk.QR + ", card " + TransitCard.CARD_ID
                    + " balance " + Kiosk.current.card.balance);
        });
    }
}
