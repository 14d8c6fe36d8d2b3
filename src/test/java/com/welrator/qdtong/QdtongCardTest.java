/*
 * Exercises the 琴岳通 card module's screens under Robolectric: entry grid, NFC read, kiosk top-up
 * over BLE, buying and paying a top-up, balance lookups, ETC account binding and order history.
 * Before each test the backend starts, SdkManage gets user JQ-test, the static BleBusiness
 * singleton is reset by reflection and the kiosk's BLE service bound again. Orders are made or
 * marked paid through CardOps and then read back from the backend's qdtong_orders table, whose
 * rows the screens update; tests poll with a bounded number of idle passes where the screen works
 * asynchronously. Amounts are in cents, e.g. 3560 shows as 35.60.
 */
package com.welrator.qdtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import backend.Backend;
import backend.ops.CardOps;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.cyvonia.app.qingdaopublicouting.ui.QingCardMainActivity;
import com.cyvonia.app.qingdaopublicouting.utils.S;
import com.welrator.bsitblesdk.BleBusiness;
import com.welrator.qdtong.activity.checkbalance.CheckCardBalanceActivity;
import com.welrator.qdtong.activity.eleinvoice.BusCardActivity;
import com.welrator.qdtong.activity.etc.EtcCardListActivity;
import com.welrator.qdtong.activity.nfc.NfcActivity;
import com.welrator.qdtong.activity.order.OrderListActivity;
import com.welrator.qdtong.activity.scanrecharge.CardTopUpActivity;
import com.welrator.qdtong.activity.scanrecharge.ScanActivity;
import com.welrator.qdtong.activity.scanrecharge.ZhangShangChongRechargeActivity;
import com.welrator.qdtong.utils.SdkManage;

import devices.Nfc;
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
    public void setUp() throws Exception {
        Backend.start();
        // Orders made through CardOps below use this same user id, so the screens list them.
        SdkManage.getInstance().setUserID("JQ-test");
        // Each test is a fresh app process: the BLE SDK's singleton holds no service of an earlier one.
        java.lang.reflect.Field sdk = BleBusiness.class.getDeclaredField("mBleBusiness");
        sdk.setAccessible(true);
        sdk.set(null, null);
        Kiosk.bindBleService();
    }

    /** Entry: a logged-in user is registered with the card system, sees the grid and the card notice; a tile opens its screen. */
    @Test
    public void entryRegistersUserAndShowsGrid() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With login info set, opening the main screen registers the user in qdtong_users.
        S.setLoginInfo("13755550001", "123456");
        Driver d = Driver.open(QingCardMainActivity.class).waitIdle();
        String userId = null;
        // Scans qdtong_users for the row with this phone; the last match wins.
        for (JSONObject u : Backend.start().table("qdtong_users")) {
            if ("13755550001".equals(u.getString("phone"))) {
                userId = u.getString("userId");
            }
        }
        assertEquals(userId, S.getUserID());
        String s = d.screen();
        assertTrue(s, s.contains("扫码充值") && s.contains("充值记录") && s.contains("琴岛通充值终端升级公告"));
        d.click("电子发票").waitIdle();
        assertEquals(BusCardActivity.class, d.current().getClass());
        // Opening 电子发票 hands the same user id on to SdkManage.
        assertEquals(userId, SdkManage.getInstance().getUserID());
    }

    /** NFC read: the tapped card's number, city and balance. */
    @Test
    public void nfcReadsTappedCard() throws Exception {
        Nfc.setEnabled(true);
        Driver d = Driver.open(NfcActivity.class);
        // Taps a card with balance 4321 cents, which must show as 43.21 元.
        d.run("tap 4321");
        String s = d.screen();
        assertTrue(s, s.contains("卡号：2660010012345678") && s.contains("城市代码：2660") && s.contains("余额：43.21 元"));
    }

    /** Kiosk top-up: scan the kiosk's code, connect, read the card, load the paid order. */
    @Test
    public void kioskLoadsPaidOrderOntoCard() throws Exception {
        TransitCard card = new TransitCard(3560);
        Kiosk.present(card);
        // The BLE SDK instance is created and the main looper drained before the scan screen
        // opens.
        BleBusiness.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        // A paid order of 5000 cents for this card is already waiting when the kiosk reads it.
        JSONObject order = CardOps.paidOrder("JQ-test", TransitCard.CARD_ID, 5000, "");

        Driver d = Driver.open(ScanActivity.class);
        d.type("capture_code", Kiosk.QR).click("扫描");
        // Up to eight idle passes until the balance moves off 3560.
        for (int i = 0; i < 8 && card.balance == 3560; i++) {
            d.waitIdle();
        }
        // 3560 plus the 5000 order gives 8560, shown as 85.60.
        assertEquals(8560, card.balance);
        // The order status is checked separately, with up to four more passes, since it may change
        // after the card is written.
        for (int i = 0; i < 4 && !"3".equals(order.getString("status")); i++) {
            d.waitIdle();
        }
        assertEquals("3", order.getString("status"));
        assertTrue(d.screen(), d.screen().contains("85.60"));
    }

    /** Kiosk top-up of a tunnel-ETC card: once paid it goes back to the kiosk, which loads the ETC account. */
    @Test
    public void kioskEtcTopUpPaidLoadsAccount() throws Exception {
        Kiosk.present(new TransitCard(0, "2660007000005678") {
            @Override
            public String file0015() {
                // Keeps the first 56 characters of the card's 0015 file and replaces the rest with
                // 0070.
                return super.file0015().substring(0, 56) + "0070";
            }
        });
        BleBusiness.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        Driver d = Driver.open(ScanActivity.class);
        d.type("capture_code", Kiosk.QR).click("扫描");
        // The scan leads to ZhangShangChongRechargeActivity for this card rather than loading
        // anything.
        for (int i = 0; i < 8 && !(d.current() instanceof ZhangShangChongRechargeActivity); i++) {
            d.waitIdle();
        }
        d.waitIdle().click("recharge_btn").type("edt_recharge_num", "50").click("去支付").waitIdle();
        // The newest row of qdtong_orders is the order just created on screen.
        JSONObject order = Backend.start().table("qdtong_orders").get(Backend.start().table("qdtong_orders").size() - 1);
        // The order is marked paid on the backend, and PayTask is set to answer paid, before
        // top_up_suer starts the payment.
        CardOps.paid(order.getString("orderNo"));
        PayTask.setNextPaid();
        d.click("top_up_suer").waitIdle();
        // After payment the kiosk loads the account; up to four idle passes until status becomes
        // 3.
        for (int i = 0; i < 4 && !"3".equals(order.getString("status")); i++) {
            d.waitIdle();
        }
        assertEquals("3", order.getString("status"));
    }

    /** Buy a top-up: an amount above what the card may still hold is refused; the order is made, payment answers unpaid. */
    @Test
    public void buyTopUpCreatesOrderAndPaymentStaysUnpaid() throws Exception {
        Driver d = Driver.open(CardTopUpActivity.class, "cardId=" + TransitCard.CARD_ID, "amount=3560",
                "orderType=2", "orderSource=5", "accountType=", "isA51:boolean=true");
        // 970 is above what the card may still take on top of its balance, so it is refused with a
        // message.
        d.type("edt_recharge_num", "970").click("去支付");
        assertTrue(d.screen().contains("充值金额超过可充值金额"));
        d.type("edt_recharge_num", "50").click("去支付").waitIdle();
        // PayActivity is compared by simple name only.
        assertTrue(d.current().getClass().getSimpleName(), d.current().getClass().getSimpleName().equals("PayActivity"));
        d.click("top_up_suer").waitIdle();
        assertTrue(d.screen().contains("支付宝支付失败"));
        JSONObject order = Backend.start().table("qdtong_orders").get(Backend.start().table("qdtong_orders").size() - 1);
        // 50 typed is stored as 5000 cents, and status stays 0 because payment failed.
        assertEquals(5000, order.getIntValue("amount"));
        assertEquals("0", order.getString("status"));
    }

    /** Balance by card number: the wallet's balance from the server, and a tunnel-ETC account's (SOAP). */
    @Test
    public void balanceByCardNumber() throws Exception {
        Driver d = Driver.open(CheckCardBalanceActivity.class);
        d.type("edt_card_num", "2660010012345678").click("查询").waitIdle();
        assertTrue(d.screen(), d.screen().contains("钱包余额：35.60元"));
        // A second lookup on the same screen, for an ETC account: the server balance is shown and
        // the wallet balance as ---.
        d.type("edt_card_num", "2660007000001234").click("查询").waitIdle();
        String s = d.screen();
        assertTrue(s, s.contains("后台余额：150.00元") && s.contains("钱包余额：---元"));
    }

    /** Tunnel-ETC account: bind a 16-digit card with the holder's ID, see it listed with its balance, order a top-up (unpaid), unbind it. */
    @Test
    public void etcAccountBindListUnbind() throws Exception {
        Driver d = Driver.open(EtcCardListActivity.class).waitIdle();
        // The ID checkbox must be ticked before the holder's ID number can be entered.
        d.click("添加ETC卡").click("check_add_etc_id");
        d.type("edt_etc_card_num", "2660007000001234").type("edt_id_num", "370202199003072156");
        d.click("确认绑定").waitIdle().waitIdle();
        String s = d.screen();
        assertTrue(s, s.contains("2660007000001234") && s.contains("150.00"));
        d.click("充值").type("edt_etc_recharge_num", "250").click("btn_etc_pay");
        assertTrue(d.screen().contains("请输入100整数倍钱数"));
        d.type("edt_etc_recharge_num", "200").click("btn_etc_pay").waitIdle();
        d.click("top_up_suer").waitIdle();
        assertTrue(d.screen().contains("支付宝支付失败"));
        JSONObject order = Backend.start().table("qdtong_orders").get(Backend.start().table("qdtong_orders").size() - 1);
        // 200 is stored as 20000 cents, with accountType 1 for the ETC account.
        assertEquals(20000, order.getIntValue("amount"));
        assertEquals("1", order.getString("accountType"));
        assertEquals("0", order.getString("status"));
        d.back().waitIdle();
        d.click("解绑").waitIdle();
        // A confirmation is clicked only if one is shown, so the test passes either way.
        if (d.screen().contains("确定")) {
            d.click("确定").waitIdle();
        }
        // After unbinding, the card number is no longer on the list.
        assertFalse(d.screen(), d.screen().contains("2660007000001234"));
    }

    /** Order history: the user's orders, one order's detail and its refund; a suspicious order's appeal; a doubtful order's continued top-up. */
    @Test
    public void orderHistoryDetailAndRefund() throws Exception {
        JSONObject order = CardOps.paidOrder("JQ-test", TransitCard.CARD_ID, 2000, "");
        Driver d = Driver.open(OrderListActivity.class).waitIdle();
        assertTrue(d.screen(), d.screen().contains("￥20.00"));
        d.click("￥20.00").waitIdle();
        assertTrue(d.screen(), d.screen().contains(order.getString("orderNo")));
        // Refunding the order sets its status to 4.
        d.click("退款").waitIdle();
        assertEquals("4", order.getString("status"));
        JSONObject suspicious = CardOps.paidOrder("JQ-test", TransitCard.CARD_ID, 3000, "");
        // The row is changed in place to status 2, then a fresh list screen is opened to show it
        // among 可疑订单.
        suspicious.put("status", "2");
        d = Driver.open(OrderListActivity.class).waitIdle();
        d.click("可疑订单").waitIdle().click("申诉").waitIdle();
        // An appeal sets the status to 6.
        assertEquals("6", suspicious.getString("status"));
        JSONObject doubtful = CardOps.paidOrder("JQ-test", TransitCard.CARD_ID, 4000, "");
        // orderType 3 with status 5 places the order under 待确认.
        doubtful.put("orderType", "3");
        doubtful.put("status", "5");
        d = Driver.open(OrderListActivity.class).waitIdle();
        String s = d.click("待确认").waitIdle().click("继续充值").waitIdle().screen();
        // Continuing the top-up fails with a toast, since no card is presented.
        assertTrue(s, s.contains("toast: 充值失败"));
    }
}
