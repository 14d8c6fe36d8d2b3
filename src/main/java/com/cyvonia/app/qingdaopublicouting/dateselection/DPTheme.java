/*
 * Abstract set of nine int color getters that a calendar theme must supply; DPBaseTheme implements
 * all of them.
 */
package com.cyvonia.app.qingdaopublicouting.dateselection;

public abstract class DPTheme {
    public abstract int colorBG();

    public abstract int colorBGCircle();

    public abstract int colorToday();

    public abstract int colorTitle();

    public abstract int colorTitleBG();

    public abstract int colorF();

    public abstract int colorG();

    public abstract int colorHoliday();

    public abstract int colorWeekend();
}
