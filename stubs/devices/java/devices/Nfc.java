// Simulated devices: presents a simulated ETC card to the phone's NFC reader, as Android's NFC
// service would: a tag with IsoDep, sent through the foreground-dispatch intent the app enabled.
package devices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

public final class Nfc {
    private static final Map<String, EtcCard> TAGS = new HashMap<String, EtcCard>();
    private static EtcCard inField;

    private Nfc() {
    }

    /** The phone has NFC, switched on or off. */
    public static void setEnabled(boolean on) {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter a = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        if (a != null) {
            shadowOf(a).setEnabled(on);
        }
    }

    static synchronized EtcCard card(Tag tag) {
        return TAGS.get(Pboc.toHex(tag.getId()));
    }

    static synchronized boolean inField(EtcCard card) {
        return inField == card;
    }

    /** Puts the card on the phone; false if no screen listens for tags. */
    public static boolean present(EtcCard card) throws Exception {
        NfcAdapter a = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        // As on a phone, the foreground dispatch ends when the screen that enabled it pauses.
        Activity on = a == null ? null : shadowOf(a).getEnabledActivity();
        PendingIntent pi = on == null || !on.isResumed() ? null : shadowOf(a).getIntent();
        byte[] id = Pboc.hex(card.cardNo.substring(card.cardNo.length() - 8));
        Tag tag = Tag.createMockTag(id, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, 0);
        synchronized (Nfc.class) {
            TAGS.put(Pboc.toHex(id), card);
            inField = card;
        }
        card.reset();
        if (pi == null) {
            return false;
        }
        // Always sends ACTION_TECH_DISCOVERED, whatever filters the app gave
        // enableForegroundDispatch, unlike Android, which chooses NDEF, TECH or TAG_DISCOVERED by
        // the tag and those filters.
        pi.send(RuntimeEnvironment.getApplication(), 0, new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        return true;
    }

    /** Takes the card away from the phone. */
    public static synchronized void remove() {
        inField = null;
    }
}
