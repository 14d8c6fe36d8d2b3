/*
 * Checks the two bus-network surveys against the Backend for a logged-in phone. The card records
 * suggestions for up to two lines, a line ridden, age and sex; after sending it shows per-line
 * counts, and a second send from the same phone is refused. The line vote requires a reason when
 * the voter disagrees.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import static org.junit.Assert.assertTrue;

import backend.Backend;

import com.cyvonia.app.qingdaopublicouting.utils.S;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Driver;

/** Bus-network suggestion card and line vote. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionCardTest {

    /** Two lines with suggestions, a line ridden, age and sex, sent once; per-line counts, then participation counts. */
    @Test
    public void sendCardSeeCounts() throws Exception {
        Backend.start();
        S.setLoginInfo("13811110005", "123456");
        Driver d = Driver.open(MinYiDiaoChaKaActivity.class);
        // Each line field opens a search where typing narrows the lines before one is picked.
        d.click("line_name_one").type("et_point_search", "26").click("26路").type("line_advise_one", "早高峰加密班次");
        d.click("添加线路").click("line_name_two").type("et_point_search", "301").click("301路").type("line_advise_two", "延长到李村");
        d.click("jingchang_one").type("et_point_search", "1").click("1路");
        // Confirming the pickers unchanged keeps their first choices, 18以下 and 男.
        d.click("diaochaka_age").click("btn_confirm").click("diaochaka_xingbie").click("btn_confirm");
        assertTrue(d.screen(), d.screen().contains("diaochaka_age: 18以下") && d.screen().contains("diaochaka_xingbie: 男"));
        d.type("diaochaka_name", "赵先生").click("btn_jitiao").waitIdle();
        String s = d.screen();
        // The counts include this card: 26路 now has 3 suggesters and 301路 has 2.
        assertTrue(s, s.contains("DiaoChaKajieguoActivity") && s.contains("26路已有3人提出建议  301路已有2人提出建议"));

        d.back().click("参与人数").waitIdle();
        s = d.screen();
        // The participation page must report the same counts.
        assertTrue(s, s.contains("JoinNumActivity") && s.contains("26路已有3人提出建议  301路已有2人提出建议"));
        d.back().click("btn_jitiao").waitIdle();
        // Sending again from the same phone is refused.
        assertTrue(d.screen().contains("您已提交过"));
    }

    /** Line-adjustment vote: pick a line, disagree (a reason is asked for), the phone's votes are counted, vote. */
    @Test
    public void voteOnLine() throws Exception {
        Backend.start();
        S.setLoginInfo("13811110006", "123456");
        Driver d = Driver.open(MinYiDiaoChaKaTwoActivity.class);
        // radioButton2 is the disagree choice, so the form asks for a reason before voting.
        d.click("et_diaochaka_search").click("选择7路").type("et_diaochaka_name", "钱女士").click("radioButton2");
        d.click("btn_diaochaka_tijiao");
        assertTrue(d.screen().contains("请输入理由"));
        d.type("et_diaochaka_liyou", "换乘不便").click("btn_diaochaka_tijiao").waitIdle();
        String s = d.screen();
        assertTrue(s, s.contains("et_diaochaka_search: 7路") && s.contains("投票成功"));
    }
}
