/*
 * A plain holder of one calendar cell's state: two display strings and a set of boolean flags,
 * with no logic, so every flag defaults to false.
 */
package com.cyvonia.app.qingdaopublicouting.dateselection;

public class DPInfo {
    public String strG;
    public String strF;
    public boolean isToday;
    public boolean isDecorBG;
    public boolean isDecorTL;
    public boolean isDecorT;
    public boolean isDecorTR;
    public boolean isDecorL;
    public boolean isDecorR;
    public boolean isDeferred;
    public boolean isWeekend;
    public boolean isHoliday;
    public boolean isFestival;
    public boolean isSolarTerms;
}
