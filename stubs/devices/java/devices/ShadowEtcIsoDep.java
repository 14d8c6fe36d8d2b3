// Simulated devices: Robolectric's IsoDep shadow, extended so that a tag presented by devices.Nfc
// carries its APDUs to the simulated card (registered in robolectric.properties).
package devices;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowIsoDep;

@Implements(IsoDep.class)
public class ShadowEtcIsoDep extends ShadowIsoDep {
    @RealObject
    private IsoDep realIsoDep;

    @Implementation
    @Override
    protected byte[] transceive(byte[] data) throws IOException {
        Tag tag = realIsoDep.getTag();
        EtcCard card = tag == null ? null : Nfc.card(tag);
        if (card == null) {
            return super.transceive(data);
        }
        // No connect() is needed first, unlike Android, whose transceive throws
        // IllegalStateException on an unconnected IsoDep.
        if (!Nfc.inField(card)) {
            throw new TagLostException("Tag was lost.");
        }
        return card.process(data);
    }
}
