/*
 * Drives the card SDK's ETC read screens under Robolectric against simulated readers: an NFC tag,
 * ZF and JL Bluetooth readers and a USB reader. Each holds the same card with a balance of 5000,
 * shown as 50.00. Before each test the backend is started, the SDK put in debug mode, the reader
 * registries emptied, any leftover Bluetooth connection dropped, and a user logged in. A test
 * opens a screen through Driver, presents the card, then either waits for EtcTranferInfoActivity
 * through assertBalance or checks the message shown instead.
 */
package com.soldavan.cardsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.hardware.usb.UsbManager;

import backend.Backend;
import backend.ops.EtcOps;

import com.alibaba.fastjson.JSONObject;
import com.garvimex.mobile.EtcCommands;
import com.garvimex.mobile.etcsdk.activity.EtcTranferInfoActivity;
import com.garvimex.mobile.etcsdk.activity.GSETC;
import com.garvimex.mobile.etcsdk.activity.ReadETCBlueTooth;
import com.garvimex.mobile.etcsdk.activity.ReadEtcNFC;
import com.garvimex.mobile.etcsdk.activity.ReadEtcUSB;
import com.garvimex.mobile.utils.SharePreferenceUtils;
import com.taltetra.command.TalteTraCmd;

import devices.AcsReader;
import devices.EtcCard;
import devices.JlObu;
import devices.Nfc;
import devices.ZfReader;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import start.Driver;

/** Reading and loading (圈存) the highway ETC card through the card SDK's readers, from the ETC module's screens. */
@RunWith(RobolectricTestRunner.class)
public class EtcCardJobsTest {
    static final String CARD = "37010000000000000001";
    /**
     * Balance is in cents: 5000 is asserted on screen as "50.00".
     */
    EtcCard card = new EtcCard(CARD, "鲁B12345", 5000);

    @Before
    public void setUp() throws Exception {
        Backend.start();
        GSETC.getInstance(null).setDebug(true);
        // ZfReader and JlObu keep static registries, so readers added by an earlier test are
        // cleared here.
        ZfReader.clear();
        JlObu.clear();
        // A ZF Bluetooth connection can outlive a test; it is closed so the next test connects
        // from scratch.
        if (TalteTraCmd.GetZFBluetoothConnectState()) {
            TalteTraCmd.getInstance("").TalteTraDisConnectBluetooth();
        }
        // Every test assumes a logged-in user; a login that returns anything but "ok" fails the
        // test before it starts.
        assertEquals("ok", EtcCommands.login("13800000000"));
    }

    /** The balance screen the readers lead to, once the read (on the SDK's threads) is done. */
    static void assertBalance(Driver d, String balance) throws Exception {
        // The read finishes on SDK threads, so this polls up to 100 times at 100 ms, about ten
        // seconds, letting the main looper run between sleeps.
        for (int i = 0; i < 100 && !(d.current() instanceof EtcTranferInfoActivity); i++) {
            Thread.sleep(100);
            d.waitIdle();
        }
        String s = d.screen();
        // The screen dump is the failure message, so a wrong screen shows what was on it.
        assertTrue(s, d.current() instanceof EtcTranferInfoActivity);
        // The card number is expected in groups of four, "3701 0000 0000 0000 0001", and the
        // amount as passed, e.g. "50.00".
        assertTrue(s, s.contains("txtEtcNo: 3701 0000 0000 0000 0001") && s.contains("txtAmout: " + balance));
    }

    /** The Bluetooth reader screen, with the phone's Bluetooth on and the reader used last time. */
    static Driver bluetooth(String name, String mac) throws Exception {
        // Turns the shadow adapter on; with it off the screen would not reach the reader.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SharePreferenceUtils p = SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        // The saved name and MAC are the reader the screen connects to; tests pass either a
        // registered reader's pair, an empty name, or an address nobody registered.
        p.writeConfig("blueToothDeviceName", name);
        p.writeConfig("blueToothDeviceMac", mac);
        // Three idle passes let the screen start connecting before the caller inspects it.
        return Driver.open(ReadETCBlueTooth.class, "isRead:boolean=true").waitIdle().waitIdle().waitIdle();
    }

    @Test
    public void balanceOverNfc() throws Exception {
        Nfc.setEnabled(true);
        Driver d = Driver.open(ReadEtcNFC.class, "isRead:boolean=true").waitIdle();
        // The card is presented only after the screen is open and idle, and the call must report
        // success.
        assertTrue(Nfc.present(card));
        assertBalance(d.waitIdle().waitIdle(), "50.00");
    }

    @Test
    public void nfcSwitchedOffIsPointedOut() throws Exception {
        // With NFC off the screen shows its warning instead of waiting for a card.
        Nfc.setEnabled(false);
        String s = Driver.open(ReadEtcNFC.class, "isRead:boolean=true").waitIdle().screen();
        assertTrue(s, s.contains("NFC未打开，请先打开NFC功能"));
    }

    @Test
    public void paidRechargeIsLoadedOntoTheCard() throws Exception {
        JSONObject o = new JSONObject();
        o.put("seqNo", "ETCLOAD1");
        o.put("userId", "U13900000000");
        o.put("state", "pending");
        o.put("loadState", "0");
        o.put("etcCode", CARD);
        o.put("payableAmount", "100.00");
        // The order is put straight into the ETC order list, then pay() marks it paid by its
        // seqNo, so the screen finds a paid, unloaded order for this card.
        EtcOps.orders().add(o);
        EtcOps.pay("ETCLOAD1");
        Nfc.setEnabled(true);
        // Opened without isRead, so the screen shows the amount to write rather than only the
        // balance.
        Driver d = Driver.open(ReadEtcNFC.class).waitIdle();
        Nfc.present(card);
        String s = d.waitIdle().waitIdle().screen();
        assertTrue(s, s.contains("txtWriteAmout: 100.00"));
        // btn_etc writes the order to the card; two idle passes let the write and the screen
        // update finish.
        s = d.click("btn_etc").waitIdle().waitIdle().screen();
        assertTrue(s, s.contains("成功写卡100.00元") && s.contains("txtAmout: 150.00"));
        // 5000 cents on the card plus the 100.00 order (10000 cents) gives 15000, matching
        // "txtAmout: 150.00".
        assertEquals(15000, card.balance());
        assertEquals("1", o.getString("loadState"));
        // The newest row of etc_loads is the record of this write, so the last element is checked.
        List<JSONObject> loads = Backend.start().table("etc_loads");
        assertEquals("1", loads.get(loads.size() - 1).getString("status"));
    }

    @Test
    public void zfReaderIsAuthenticatedThenRead() throws Exception {
        ZfReader r = new ZfReader("5A:46:2D:00:00:01", "ZF000001");
        r.insert(card, true);
        ZfReader.add(r);
        assertBalance(bluetooth("ZF000001", "5A:46:2D:00:00:01"), "50.00");
    }

    @Test
    public void cardInsertedTheWrongWayIsNotRead() throws Exception {
        ZfReader r = new ZfReader("5A:46:2D:00:00:01", "ZF000001");
        // Inserted with false, which the test treats as the wrong way round.
        r.insert(card, false);
        ZfReader.add(r);
        Driver d = bluetooth("ZF000001", "5A:46:2D:00:00:01");
        // Gives the SDK threads two seconds to try the read, so a failure message would have time
        // to appear.
        Thread.sleep(2000);
        String s = d.waitIdle().screen();
        assertTrue(s, d.current() instanceof ReadETCBlueTooth && s.contains("开始读卡，请按图示放卡") && !s.contains("读卡失败"));
    }

    @Test
    public void jlObuIsAuthenticatedThenRead() throws Exception {
        JlObu o = new JlObu("37:01:00:00:00:01", "JL000001");
        o.insert(card);
        JlObu.add(o);
        assertBalance(bluetooth("JL000001", "37:01:00:00:00:01"), "50.00");
    }

    @Test
    public void readerThatIsNotThereIsReported() throws Exception {
        // No reader was registered for this address, so the connection attempt must fail with its
        // message.
        String s = bluetooth("ZF000002", "5A:46:2D:00:00:02").screen();
        assertTrue(s, s.contains("连接蓝牙设备失败"));
    }

    @Test
    public void balanceOverUsb() throws Exception {
        AcsReader.plug().insert(card);
        Driver d = Driver.open(ReadEtcUSB.class, "isRead:boolean=true").waitIdle();
        assertBalance(d.waitIdle().waitIdle(), "50.00");
        // After a USB read no receiver registered with the application may still listen for
        // device-detached broadcasts.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(w.getIntentFilter().hasAction(UsbManager.ACTION_USB_DEVICE_DETACHED));
        }
    }

    /** A JL OBU saved without a name is found by its address and read. */
    @Test
    public void jlObuSavedWithoutANameIsConnected() throws Exception {
        JlObu o = new JlObu("37:01:00:00:00:01", "JL000001");
        o.insert(card);
        JlObu.add(o);
        // Only the MAC is saved; the name is the empty string.
        assertBalance(bluetooth("", "37:01:00:00:00:01"), "50.00");
    }
}
