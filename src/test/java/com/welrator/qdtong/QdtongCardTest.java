package com.welrator.qdtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.Backend;
import backend.ops.CardOps;

import com.alibaba.fastjson.JSONObject;
import com.welrator.bsitblesdk.BleBusiness;
import com.welrator.qdtong.activity.scanrecharge.ScanActivity;
import com.welrator.qdtong.utils.SdkManage;

import devices.qdtong.Kiosk;
import devices.qdtong.TransitCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Driver;

/** The 琴岛通 card module's jobs, driven through its own screens. */
@RunWith(RobolectricTestRunner.class)
public class QdtongCardTest {

    @Before
    public void setUp() {
        Backend.start();
        SdkManage.getInstance().setUserID("JQ-test");
    }

    /** Kiosk top-up: scan the kiosk's code, connect, read the card, load the paid order. */
    @Test
    public void kioskLoadsPaidOrderOntoCard() throws Exception {
        TransitCard card = new TransitCard(3560);
        Kiosk.present(card);
        BleBusiness.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject order = CardOps.paidOrder("JQ-test", TransitCard.CARD_ID, 5000, "");

        Driver d = Driver.open(ScanActivity.class);
        d.type("capture_code", Kiosk.QR).click("扫描");
        for (int i = 0; i < 8 && card.balance == 3560; i++) {
            d.waitIdle();
        }
        assertEquals(8560, card.balance);
        for (int i = 0; i < 4 && !"3".equals(order.getString("status")); i++) {
            d.waitIdle();
        }
        assertEquals("3", order.getString("status"));
        assertTrue(d.screen(), d.screen().contains("85.60"));
    }
}
