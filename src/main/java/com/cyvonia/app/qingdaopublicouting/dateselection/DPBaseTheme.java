/*
 * A concrete calendar theme that fills every DPTheme color slot with a fixed ARGB int, where the
 * top byte is alpha.
 */
package com.cyvonia.app.qingdaopublicouting.dateselection;

public class DPBaseTheme extends DPTheme {
    @Override
    public int colorBG() {
        // -1 is 0xFFFFFFFF as an ARGB int, which is opaque white.
        return -1;
    }

    @Override
    public int colorBGCircle() {
        return 0x44000000;
    }

    @Override
    public int colorToday() {
        return 0x22000000;
    }

    @Override
    public int colorTitle() {
        return 0xEEFFFFFF;
    }

    @Override
    public int colorTitleBG() {
        return 0xFFF37B7A;
    }

    @Override
    public int colorF() {
        return 0xEE1D9FF1;
    }

    @Override
    public int colorG() {
        return 0xEE333333;
    }

    @Override
    public int colorHoliday() {
        // Holidays and weekends return the same value as colorF.
        return 0xEE1D9FF1;
    }

    @Override
    public int colorWeekend() {
        return 0xEE1D9FF1;
    }
}
