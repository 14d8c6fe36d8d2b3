/*
 * Exercises the ETC module's own screens under Robolectric against a started Backend, with EtcOps
 * exposing the orders that backend has recorded. Most tests call signedIn, which logs the module
 * in through EtcCommands.login and then opens a screen. recharge builds on signedIn to place a
 * 200元 order for CARD, and lastOrder reads the newest order so its state and amounts can be
 * checked. Order state changes come back from the backend after the screens act, so several tests
 * poll waitIdle a few times before asserting.
 */
package com.garvimex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import backend.Backend;
import backend.ops.EtcOps;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.cyvonia.app.qingdaopublicouting.ui.GaosuEtcActivity;
import com.cyvonia.app.qingdaopublicouting.utils.S;
import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.entiy.ObjETC;
import com.garvimex.mobile.etcsdk.activity.ETCList;
import com.garvimex.mobile.etcsdk.activity.EtcOrderDetailsActivity;
import com.garvimex.mobile.etcsdk.activity.GSETC;
import com.garvimex.mobile.etcsdk.activity.MyListView;
import com.garvimex.mobile.etcsdk.activity.OpenETCCard;
import com.garvimex.mobile.etcsdk.activity.PayResultActivity;
import com.garvimex.mobile.etcsdk.activity.PreChangeEtc;
import com.garvimex.mobile.etcsdk.activity.RecordDetailActivity;
import com.garvimex.mobile.etcsdk.activity.ValidateEtcCard;
import com.garvimex.mobile.etcsdk.activity.WalletPaySelect;
import com.garvimex.mobile.etcsdk.activity.WapPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import start.Driver;

/** The highway-ETC module's jobs, driven through its own screens. */
@RunWith(RobolectricTestRunner.class)
public class EtcJobsTest {
    /**
     * Twenty digits. Screens show it in groups of four as 3701 0000 0000 0000 0001, which the
     * tests rebuild from CARD.substring(0, 4).
     */
    static final String CARD = "37010000000000000001";

    @Before
    public void setUp() {
        Backend.start();
    }

    /** Signs in to the module as the 高速ETC screen does (iniGSETC + checkApp), then opens a screen. */
    static Driver signedIn(Class<? extends Activity> c, String... extras) throws Exception {
        // Checked here so a failed sign-in stops the test before any screen opens.
        assertEquals("ok", EtcCommands.login("13800000000"));
        return Driver.open(c, extras).waitIdle();
    }

    static JSONObject lastOrder() {
        List<JSONObject> orders = EtcOps.orders();
        // The newest order is the last in the list; with no orders, get(-1) throws.
        return orders.get(orders.size() - 1);
    }

    /** The rows of the screen's list, its pull-to-refresh header included. */
    static int rows(String screen) {
        // Reads N from the screen's "mylistview: N rows" line; if that line is missing, the assert
        // fails and prints the whole screen.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("mylistview: (\\d+) rows").matcher(screen);
        assertTrue(screen, m.find());
        return Integer.parseInt(m.group(1));
    }

    static Driver recharge() throws Exception {
        int before = EtcOps.orders().size();
        // Opens the recharge screen for CARD with plate 鲁B12345.
        Driver d = signedIn(PreChangeEtc.class, "cardfullno=" + CARD, "vlp=鲁B12345");
        d.click("200元").click("btnSubmit").waitIdle();
        // Gives at most five more idle rounds for the order count to grow. It returns even if the
        // count never grows, leaving the check to the caller.
        for (int i = 0; i < 5 && EtcOps.orders().size() == before; i++) d.waitIdle(); // a slow machine's order comes later
        return d;
    }

    @Test
    public void signedInUserSeesTheFourTilesAndTheModuleSignsIn() throws Exception {
        S.setLoginInfo("13800000000", "123456");
        // Both statics are cleared first, so the userId checked below must have been set by
        // opening this screen.
        GSETC.token = "";
        BaseApplication.userId = "";
        Driver d = Driver.open(GaosuEtcActivity.class).waitIdle();
        String s = d.screen();
        for (String tile : new String[]{"ETC充值", "ETC余额", "我的ETC", "我的订单"}) {
            assertTrue(s, s.contains(tile));
        }
        assertEquals("U13800000000", BaseApplication.userId);
        d.click("我的ETC").waitIdle();
        assertTrue(d.current() instanceof ETCList);
        assertTrue(d.screen(), d.screen().contains("3701 0000 0000 0000 0001"));
    }

    @Test
    public void rechargeOrderReachesTheCashier() throws Exception {
        // A fresh ObjETC replaces any default card left by an earlier test.
        BaseApplication.defaultEtc = new ObjETC();
        Driver d = signedIn(PreChangeEtc.class, "noCardCharge:int=1");
        d.type("txt_etc_no", "3701 0000 0000 0000 0001").waitIdle();
        // A full card number typed with spaces fills in its plate, shown with a dot as 鲁B•12345.
        assertTrue(d.screen(), d.screen().contains("txt_carno: 鲁B•12345"));
        // the grid's "other amount" cell: typed, checked against the server's limits
        String s = d.type("editAmount", "6000").click("btnSubmit").screen();
        // 6000 is over the 5000.00元 limit, so the message shows and the screen stays on
        // PreChangeEtc.
        assertTrue(s, s.contains("对不起，您输入的最大充值金额不得大于5000.00元") && d.current() instanceof PreChangeEtc);
        d.type("editAmount", "300").click("btnSubmit").waitIdle();
        assertTrue(d.current() instanceof WalletPaySelect);
        assertEquals("pending", lastOrder().getString("state"));
        // 300 is accepted, and the order is pending with payableAmount written to two decimals.
        assertEquals("300.00", lastOrder().getString("payableAmount"));
        assertTrue(d.screen().contains("txtAmount: 300.00元"));
    }

    @Test
    public void cardNumberOfTheWrongLengthIsNotTaken() throws Exception {
        BaseApplication.defaultEtc = new ObjETC();
        Driver d = signedIn(PreChangeEtc.class, "noCardCharge:int=1");
        d.type("txt_etc_no", "3701 0000 0000 0000 001").waitIdle();
        // With only nineteen digits, the submit button stays disabled.
        assertFalse(d.current().findViewById(com.garvimex.mobile.sdk.etc.R.id.btnSubmit).isEnabled());
    }

    @Test
    public void cashierPaymentsAnswerUnpaidUntilPaid() throws Exception {
        Driver d = recharge();
        String seqNo = lastOrder().getString("seqNo");
        // Without the wallet package installed, 支付宝支付 shows a message instead of paying.
        assertTrue(d.click("支付宝支付").screen().contains("您未安装支付宝客户端"));
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registers a package of that name with the shadow package manager, so the app now finds
        // it installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        d.click("支付宝支付").waitIdle();
        // The order is still unpaid, so paying leaves the cashier open.
        assertTrue(d.current() instanceof WalletPaySelect);
        d.click("银联快捷支付").waitIdle();
        assertTrue(d.current() instanceof WapPayActivity);
        d.back().waitIdle();
        assertTrue(d.current() instanceof WalletPaySelect);
        assertEquals("pending", lastOrder().getString("state"));

        // The backend marks the order paid and PayTask is set to report success, so the next
        // payment reaches the result screen; two idle rounds are given.
        EtcOps.pay(seqNo);
        PayTask.setNextPaid();
        d.click("支付宝支付").waitIdle().waitIdle();
        assertTrue(d.current() instanceof PayResultActivity);
        // The amount shown is the 200元 chosen in recharge.
        assertTrue(d.screen().contains("txtAmout: 200.00"));
        d.click("通知车主").waitIdle();
        // Notifying the owner opens a dialog that holds the signed-in phone.
        assertTrue(d.screen(), d.screen().contains("dialog:") && d.screen().contains("13800000000"));
    }

    @Test
    public void myCardsSetDefaultVerifyRecordsDelete() throws Exception {
        Driver d = signedIn(ETCList.class);
        assertTrue(d.screen(), d.screen().contains("3701 0000 0000 0000 0002 | 鲁B•54321"));
        // Makes the second card the default before the first is verified; its row later shows 默认.
        d.click("鲁B•54321").click("设置为默认充值卡").waitIdle();
        d.click(CARD.substring(0, 4) + " 0000 0000 0000 0001").click("验证卡信息").waitIdle();
        assertTrue(d.current() instanceof ValidateEtcCard);
        // Verification takes a name and an ID number, and on success it returns to ETCList.
        d.type("editCardName", "张三").type("editCardNumber", "370200199001011234").click("Validatebtn").waitIdle();
        String s = d.screen();
        assertTrue(s, d.current() instanceof ETCList && s.contains("验证成功"));
        assertTrue(s, s.contains("鲁B•54321 | 张三 | 备注:可以添加卡片备注 | 默认"));
        d.click(CARD.substring(0, 4) + " 0000 0000 0000 0001").click("查看消费明细").waitIdle();
        assertTrue(d.current() instanceof RecordDetailActivity);
        assertTrue(d.screen(), d.screen().contains("青岛西站"));
        d.back().click("鲁B•54321").click("删除").waitIdle();
        // After 删除 the plate no longer appears on the list.
        assertFalse(d.screen().contains("鲁B•54321"));
    }

    @Test
    public void addACardByItsNumberAndEditItsNote() throws Exception {
        Driver d = signedIn(ETCList.class).click("btnAdd");
        // Typing a known card number fills in its holder's name.
        d.type("edit_etcno", "37010000000000000003").waitIdle();
        assertTrue(d.screen(), d.screen().contains("txtName: 李四"));
        d.type("edit_etcnote", "公司车").click("btnSave").waitIdle();
        assertTrue(d.current() instanceof ETCList);
        assertTrue(d.screen(), d.screen().contains("3701 0000 0000 0000 0003 | 鲁B•66666 | 李四 | 备注:公司车"));
        // Tapping the note text opens the edit with that note, and saving replaces it with the new
        // one.
        d.click("备注:公司车").type("edit_etcnote", "货车").click("btnSave").waitIdle();
        assertTrue(d.screen(), d.screen().contains("备注:货车"));
    }

    @Test
    public void myOrdersByTabDetailAndCancel() throws Exception {
        recharge();
        String seqNo = lastOrder().getString("seqNo");
        Driver d = signedIn(MyListView.class, "style:int=16", "state=pending");
        int pending = rows(d.screen());
        d.click("txt_order_all").waitIdle();
        // The all tab shows two more rows than the pending tab for this backend's orders.
        assertEquals(pending + 2, rows(d.screen()));
        d.click("txt_order_pendding").waitIdle();
        d.click(seqNo).waitIdle();
        assertTrue(d.current() instanceof EtcOrderDetailsActivity);
        // Cancels and then confirms; the loop gives up to five more idle rounds for the backend to
        // mark the order canceled.
        d.click("取消订单").click("继续").waitIdle();
        for (int i = 0; i < 5 && !"canceled".equals(lastOrder().getString("state")); i++) d.waitIdle();
        assertEquals("canceled", lastOrder().getString("state"));
        // A new pending order is placed so the reopened list has one to pay.
        recharge();
        d = Driver.open(MyListView.class, "style:int=16", "state=pending").waitIdle().click("支付").waitIdle();
        // Polls in the same way until the cashier opens.
        for (int i = 0; i < 5 && !(d.current() instanceof WalletPaySelect); i++) d.waitIdle();
        assertTrue(d.screen(), d.current() instanceof WalletPaySelect);
    }

    @Test
    public void openCardApplicationIsSubmitted() throws Exception {
        S.setLoginInfo("13800000000", "123456");
        Driver d = Driver.open(GaosuEtcActivity.class).waitIdle().click("办理ETC").waitIdle();
        assertTrue(d.current() instanceof OpenETCCard);
        // The application screen reports the card application as submitted.
        assertTrue(d.screen(), d.screen().contains("办卡资料提交成功"));
    }

    /** A card's note edited from its note text starts from that note and keeps it. */
    @Test
    public void editingACardsNoteStartsFromItsNote() throws Exception {
        Driver d = signedIn(ETCList.class).click("备注:家用车");
        // The edit opens with 家用车 already in the field, and saving it unchanged keeps the note.
        assertTrue(d.screen(), d.screen().contains("edit_etcnote: 家用车"));
        d.click("btnSave").waitIdle();
        assertTrue(d.current() instanceof ETCList);
        assertTrue(d.screen(), d.screen().contains("备注:家用车"));
    }
}
