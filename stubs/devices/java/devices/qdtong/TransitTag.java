// Simulated device: a 琴岛通 transit card put on the phone's NFC reader. devices.Nfc presents it as
// an IsoDep tag; its APDUs are answered by the TransitCard.
package devices.qdtong;

import devices.EtcCard;

public class TransitTag extends EtcCard {
    public final TransitCard card;

    public TransitTag(TransitCard card) {
        super(card.id, "", card.balance);
        this.card = card;
    }

    @Override
    public synchronized byte[] process(byte[] apdu) {
        return Pboc.bytes(card.apdu(Pboc.hex(apdu)));
    }
}
