package com.cyvonia.app.qingdaopublicouting.highways;

import static org.junit.Assert.assertTrue;

import backend.Backend;

import com.cyvonia.app.qingdaopublicouting.ui.GaosuliebiaoTwoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Driver;

@RunWith(RobolectricTestRunner.class)
public class HighwaysTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void oneHighway() throws Exception {
        Driver d = Driver.open(GaosuliebiaoTwoActivity.class, "name=沈海高速").waitIdle();
        System.out.println(d.screen());
        d.click("王台收费站");
        System.out.println(d.screen());
    }
}
