/*
 * Fills in the toll survey with a name, a phone and one answer per question, then checks the three
 * outcomes of 提交. The first submit is refused for lack of a reason for agreeing, the second is
 * accepted once checkBox3 is ticked, and the third is refused because that phone has already
 * answered.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import static org.junit.Assert.assertTrue;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Driver;

/** Toll-scheme survey: answer the six questions with a reason, the phone is validated, the answer sent; once a phone. */
@RunWith(RobolectricTestRunner.class)
public class TollSurveyTest {

    @Test
    public void answerValidateSend() throws Exception {
        Backend.start();
        Driver d = Driver.open(TestActivity.class);
        d.type("diaochaka_name", "王先生").type("diaochaka_phone", "13811110004");
        d.click("one_two").click("two_three").click("three_one").click("four_one").click("five_one").click("six_one");
        d.click("提交");
        assertTrue(d.screen().contains("请选择同意收费的原因"));
        d.click("checkBox3").click("提交").waitIdle();
        assertTrue(d.screen().contains("提交成功,感谢您的参与和建议!"));
        d.click("提交").waitIdle();
        assertTrue(d.screen().contains("该手机号码已参与过调查"));
    }
}
