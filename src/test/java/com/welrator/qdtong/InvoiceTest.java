/*
 * Exercises the 琴岳通 e-invoice module's screens under Robolectric against an in-process backend
 * whose tables (invoice_users, invoice_cards, invoice_heads, invoice_tickets) are read and seeded
 * directly. Before each test the backend starts, the static BleBusiness singleton is reset by
 * reflection, the kiosk's BLE service is bound again, and the camera, location and phone-state
 * permissions are granted. Helpers seed rows as fastjson objects built from lenient JSON text,
 * look rows up by one field, and assert on Driver's text dump of the screen. Tests then click and
 * type through the screens by view id or visible text and check both what is shown and what the
 * backend stored.
 */
package com.welrator.qdtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import backend.Backend;

import com.alibaba.fastjson.JSONObject;
import com.welrator.bsitblesdk.BleBusiness;
import com.welrator.qdtong.activity.eleinvoice.AddCardActivity;
import com.welrator.qdtong.activity.eleinvoice.AddHeadActivity;
import com.welrator.qdtong.activity.eleinvoice.BusCardActivity;
import com.welrator.qdtong.activity.eleinvoice.DrawerActivity;
import com.welrator.qdtong.activity.eleinvoice.ServiceActivity;
import com.welrator.qdtong.utils.SdkManage;

import devices.qdtong.Kiosk;
import devices.qdtong.TransitCard;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Driver;

/** The 琴岛通 e-invoice jobs (电子发票), driven through the module's own screens. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Each test is a fresh app process: the BLE SDK's singleton holds no service of an earlier one.
        java.lang.reflect.Field sdk = BleBusiness.class.getDeclaredField("mBleBusiness");
        sdk.setAccessible(true);
        sdk.set(null, null);
        // Bound only after the singleton is cleared, so the new service belongs to this test's SDK
        // instance.
        Kiosk.bindBleService();
        // Robolectric reports granted permissions as already held, so screens do not stop to ask
        // for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    private static void shown(Driver d, String text) {
        String s = d.screen();
        // The whole screen dump is the failure message, which shows what was there instead.
        assertTrue(s, s.contains(text));
    }

    private static List<JSONObject> table(String name) {
        // Backend.start() is called again only to reach its tables; seeding and lookups all go
        // through here.
        return Backend.start().table(name);
    }

    private static JSONObject row(String table, String key, String value) {
        // Linear scan returning the first row whose field equals value, or null if none does;
        // value must not be null, and rows lacking the field never match.
        for (JSONObject r : table(table)) {
            if (value.equals(r.getString(key))) {
                return r;
            }
        }
        return null;
    }

    /** The user (SdkManage) with a drawer on the invoice service, as one added earlier. */
    private static void drawer(String userId, String idNo) {
        // The screens take the current user from SdkManage, so this must match the seeded row's
        // userId.
        SdkManage.getInstance().setUserID(userId);
        // The JSON is built by string concatenation with single-quoted values, so userId and idNo
        // must not contain a quote.
        table("invoice_users").add(JSONObject.parseObject("{userId:'" + userId + "',idType:'00',idName:'张伟',idNo:'" + idNo
                + "',mobile:'13800001111',email:'zw@example.com'}"));
    }

    private static void card(String userId, String cardId) {
        // Seeds one bound card for the user; the fixed fields are copied as is into every card
        // row.
        table("invoice_cards").add(JSONObject.parseObject("{userId:'" + userId + "',cardid:'" + cardId
                + "',cardcity:'2660',cardtype:'0100',cardName:'家用',cardColor:'198fd5',createTime:'2026-12-01 10:00:00'}"));
    }

    private static void head(String userId, String id, String name) {
        // customerCode is a fixed prefix followed by the title's id, e.g. id 9201 gives
        // 91370200MA3C00009201.
        table("invoice_heads").add(JSONObject.parseObject("{id:'" + id + "',userId:'" + userId + "',headType:'2',customerName:'"
                + name + "',customerCode:'91370200MA3C0000" + id + "'}"));
    }

    /** Drawer: add (then on to the titles), view, change the phone; deleting is refused while a card is bound. */
    @Test
    public void drawerAddViewChangeDeleteRefusedWhileCardBound() throws Exception {
        SdkManage.getInstance().setUserID("INV-D1");
        Driver d = Driver.open(BusCardActivity.class).waitIdle();
        // The toolbar button starts adding a drawer, and the agreement must be ticked and
        // confirmed before the form is usable.
        d.click("tv_toolbar_right").waitIdle().click("我已阅读并同意").click("确定");
        d.click("添加开票人").type("et_drawer_name", "李明").type("et_id_card", "370202198805123010")
                .type("et_drawer_phone", "13912345678").type("et_drawer_email", "liming@example.com");
        // Adding a drawer goes straight on to the title page; going back returns to the card page
        // showing the new drawer.
        d.click("下一步").waitIdle();
        assertEquals(AddHeadActivity.class, d.current().getClass());
        d.back().waitIdle();
        shown(d, "tv_personal_name: 李明");
        d.click("tv_personal_name").waitIdle();
        // The ID is masked to its first ten and last four characters: 370202198805123010 becomes
        // 3702021988****3010.
        shown(d, "tv_drawer_info_id: 3702021988****3010");
        d.click("ll_drawer_info_phone").type("edt_change_drawer", "13900001111").click("tv_toolbar_right").waitIdle();
        shown(d, "tv_drawer_info_phone: 13900001111");
        // A phone change is saved to the backend row, not only shown.
        assertEquals("13900001111", row("invoice_users", "userId", "INV-D1").getString("mobile"));
        d.click("ll_drawer_info_id").type("edt_change_drawer", "37020219880512104x").click("tv_toolbar_right").waitIdle();
        d.click("ll_drawer_info_phone").type("edt_change_drawer", "13900002222").click("tv_toolbar_right").waitIdle();
        assertEquals("37020219880512104X", row("invoice_users", "userId", "INV-D1").getString("idNo"));

        // A card is bound behind the screen's back, so the refusal comes from the backend data
        // rather than from anything done on screen.
        card("INV-D1", "2660010087650101");
        // Swiping the row reveals its delete action.
        d.back().waitIdle().run("swipe ll_content");
        d.click("删除").waitIdle();
        shown(d, "请先解绑已绑定的卡");
        // The drawer row must still exist after the refused delete.
        assertNotNull(row("invoice_users", "userId", "INV-D1"));
    }

    /** Invoice titles: add one from the drawer's page, view and change it, delete it. */
    @Test
    public void titlesAddViewChangeDelete() throws Exception {
        drawer("INV-T1", "370213199208154525");
        // Opened directly on the drawer page, which asks for the agreement first.
        Driver d = Driver.open(DrawerActivity.class).waitIdle().click("我已阅读并同意").click("确定");
        d.click("tv_personal_name").waitIdle().click("ll_drawer_info_head1");
        d.click("企业").type("et_drawer_head", "青岛海湾科技有限公司").type("et_tax_num", "91370200");
        // The eight-digit tax number is rejected on submit with a message, and no title is saved
        // yet.
        d.click("提交");
        shown(d, "请输入正确税号");
        d.type("et_tax_num", "91370200MA3C1234XY").click("提交").waitIdle();
        shown(d, "tv_drawer_info_head1: 青岛海湾科技有限公司");
        // Renaming a title keeps its tax number, checked on the renamed row.
        d.click("ll_drawer_info_head1").type("edt_head_info_name", "青岛海湾信息技术有限公司").click("修改").waitIdle();
        shown(d, "tv_drawer_info_head1: 青岛海湾信息技术有限公司");
        assertEquals("91370200MA3C1234XY", row("invoice_heads", "customerName", "青岛海湾信息技术有限公司").getString("customerCode"));
        d.click("ll_drawer_info_head1").click("删除抬头").waitIdle();
        shown(d, "tv_drawer_info_head1: 添加抬头信息");
        // Deleting the only title removes its row and the field goes back to its placeholder.
        assertEquals(null, row("invoice_heads", "userId", "INV-T1"));
    }

    /** 添加卡片, agree, scan the kiosk's QR number, until the card read there is on the add page. */
    private static void addCardFromKiosk(Driver d) throws Exception {
        d.click("添加卡片").click("我已阅读并同意").click("确定");
        // The kiosk's QR text is typed into the capture field instead of being scanned by the
        // camera.
        d.type("capture_code", Kiosk.QR).click("扫描");
        // Reading the card at the kiosk is asynchronous, so this allows up to eight idle passes to
        // reach AddCardActivity.
        for (int i = 0; i < 8 && !(d.current() instanceof AddCardActivity); i++) {
            d.waitIdle();
        }
    }

    /** Bind the card read at the kiosk with a name and colour; with 3 cards no fourth may be added; unbind one, scan the next. */
    @Test
    public void bindCardFromKioskThenUnbind() throws Exception {
        drawer("INV-C1", "370281197501016639");
        // Two cards already bound; the kiosk card becomes the third, after which the add entry
        // must be gone.
        card("INV-C1", "2660010087650201");
        card("INV-C1", "2660010087650202");
        Kiosk.present(new TransitCard(1000));
        // The BLE SDK instance is created and the main looper drained before any screen opens, so
        // the kiosk connection is ready to use.
        BleBusiness.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();

        Driver d = Driver.open(BusCardActivity.class).waitIdle();
        addCardFromKiosk(d);
        d.type("et_add_card_name", "通勤卡").click("绿").click("绑定").waitIdle();
        RecyclerView rv = (RecyclerView) d.current().findViewById(R.id.rv_bus_card);
        String s = d.screen();
        // With three cards the 添加卡片 entry is hidden, which is the limit this test checks.
        assertTrue(s, s.contains("名称：通勤卡") && !s.contains("添加卡片"));
        JSONObject c = row("invoice_cards", "cardid", TransitCard.CARD_ID);
        // Choosing 绿 is expected to store colour 19a664 on the new card's row.
        assertEquals("19a664", c.getString("cardColor"));
        assertEquals("INV-C1", c.getString("userId"));

        // The first 解绑 on the list unbinds 2660010087650201, and the add entry returns once fewer
        // than three cards remain.
        d.click("解绑").waitIdle();
        shown(d, "添加卡片");
        assertEquals(null, row("invoice_cards", "cardid", "2660010087650201"));

        // A second scan in the same run reads the next card in the kiosk.
        Kiosk.present(new TransitCard(1000, "2660010012345679"));
        addCardFromKiosk(d);
        d.type("et_add_card_name", "备用卡").click("绑定").waitIdle();
        assertEquals("INV-C1", row("invoice_cards", "cardid", "2660010012345679").getString("userId"));

        // A card of another city is not bound.
        d = Driver.open(AddCardActivity.class, "cardNo=2661010012345678", "cardType=0100", "cardCity=2661");
        d.type("et_add_card_name", "外地卡").click("绑定");
        // The refusal is shown without any idle pass after the click.
        shown(d, "该卡类型不支持绑定");
    }

    private static void check(Driver d, int row) throws Exception {
        // RecyclerView only has view holders for laid-out rows, so the row is scrolled into view
        // and the looper run before its holder is looked up; otherwise it could be null.
        RecyclerView rv = (RecyclerView) d.current().findViewById(R.id.rv_information);
        rv.scrollToPosition(row);
        d.waitIdle();
        // The row's own checkbox is clicked, as a user would, so the screen's selection rules run.
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.checkbox_invoice_money_select).performClick();
        d.waitIdle();
    }

    /** Issue an invoice: charge records chosen up to a total under 1000, a title picked, two more emails. */
    @Test
    public void issueInvoice() throws Exception {
        drawer("INV-I1", "370203199001011241");
        card("INV-I1", "2660010055556666");
        head("INV-I1", "9101", "青岛甲公司");
        head("INV-I1", "9102", "青岛乙公司");
        Driver d = Driver.open(BusCardActivity.class).waitIdle();
        d.click("开票").waitIdle();
        check(d, 0);
        check(d, 1);
        check(d, 2);
        // After the third record the limit message appears; the total and the stored item count
        // below come from the screen's own choices.
        shown(d, "总额须小于1000并且选择不能超过5条");
        check(d, 3);
        // Total of the selected records as shown, with two decimals.
        shown(d, "tv_money_num: 900.00");
        // 下一步 leads to a confirmation, and 继续开票 goes on to the title and email form.
        d.click("下一步").waitIdle().click("继续开票");
        d.click("tv_invoice_head").click("青岛乙公司");
        d.type("et_receive_email1", "a@example.com").type("et_receive_email2", "b@example.com").click("提交").waitIdle();
        shown(d, "开票成功");
        // After a successful issue the screen returns to the card page.
        assertEquals(BusCardActivity.class, d.current().getClass());
        JSONObject t = row("invoice_tickets", "idNo", "370203199001011241");
        assertEquals("900.00", t.getString("totalAmount"));
        assertEquals("青岛乙公司", t.getString("customerName"));
        assertEquals(3, t.getJSONArray("items").size());
        // Three notices are stored, one more than the two emails typed.
        assertEquals(3, t.getJSONArray("notices").size());
    }

    /** Invoice history: the invoices of the last 90 days, and one invoice's page. */
    @Test
    public void invoiceHistoryAndOneInvoicePage() throws Exception {
        drawer("INV-H1", "370202198805123029");
        card("INV-H1", "2660010087650301");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // One day in milliseconds, 86,400,000, used to date the two seeded invoices relative to
        // now.
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        table("invoice_tickets").add(JSONObject.parseObject("{idNo:'370202198805123029',code:'037000000901',totalAmount:'150.00',generateTime:'"
                + f.format(new Date(now - 10 * day)) + "',customerName:'张伟',viewUrl:'http://invoice.example:8088/pos/invoice/view/037000000901',"
                + "pdfUnsignedUrl:'http://invoice.example:8088/pos/invoice/pdf/037000000901.pdf',items:[]}"));
        // This invoice is 200 days old, past the 90-day window, so it must not be listed; the
        // other is 10 days old.
        table("invoice_tickets").add(JSONObject.parseObject("{idNo:'370202198805123029',code:'037000000902',totalAmount:'80.00',generateTime:'"
                + f.format(new Date(now - 200 * day)) + "',items:[]}"));
        Driver d = Driver.open(BusCardActivity.class).waitIdle();
        // 查看 runs the history query.
        d.click("开票记录").click("查看").waitIdle();
        String s = d.screen();
        assertTrue(s, s.contains("037000000901") && !s.contains("037000000902"));
        // Clicking the invoice code opens its page in ServiceActivity.
        d.click("037000000901").waitIdle();
        assertEquals(ServiceActivity.class, d.current().getClass());
        shown(d, "pdf/037000000901.pdf");
        com.tencent.smtt.sdk.WebView web = (com.tencent.smtt.sdk.WebView) d.current().findViewById(R.id.webview);
        // The page's WebView must load the invoice's viewUrl, while the PDF link is shown as text.
        assertEquals("http://invoice.example:8088/pos/invoice/view/037000000901", web.getUrl());
    }

    /** A title added without choosing 企业 or 个人 is a company's and keeps its tax number. */
    @Test
    public void titleAddedAsCompanyByDefault() throws Exception {
        drawer("INV-T3", "370213199208154541");
        Driver d = Driver.open(DrawerActivity.class).waitIdle().click("我已阅读并同意").click("确定");
        d.click("tv_personal_name").waitIdle().click("ll_drawer_info_head1");
        // Neither 企业 nor 个人 is clicked before submitting.
        d.type("et_drawer_head", "青岛丁公司").type("et_tax_num", "91370200MA3C5678XY").click("提交").waitIdle();
        assertEquals("91370200MA3C5678XY", row("invoice_heads", "customerName", "青岛丁公司").getString("customerCode"));
    }

    /** A company title changed to a person's: the locked tax field's old number is neither sent nor kept. */
    @Test
    public void titleChangedToPersonDropsTaxNumber() throws Exception {
        drawer("INV-T2", "370213199208154533");
        // The company title has id 9201, so its seeded tax number is 91370200MA3C00009201.
        head("INV-T2", "9201", "青岛丙公司");
        Driver d = Driver.open(DrawerActivity.class).waitIdle().click("我已阅读并同意").click("确定");
        d.click("tv_personal_name").waitIdle().click("ll_drawer_info_head1");
        d.click("个人").type("edt_head_info_name", "王芳").click("修改").waitIdle();
        // Switching to 个人 stores an empty tax number rather than the old one.
        assertEquals("", row("invoice_heads", "id", "9201").getString("customerCode"));
        d.click("ll_drawer_info_head1");
        // Reopening the title must not show the old number either.
        assertFalse(d.screen(), d.screen().contains("91370200MA3C00009201"));
    }
}
