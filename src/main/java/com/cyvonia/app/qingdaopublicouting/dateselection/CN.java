/*
 * Supplies Chinese texts for the date picker: week headers starting on Sunday, twelve month names
 * in calendar order, the confirm label and the BC label.
 */
package com.cyvonia.app.qingdaopublicouting.dateselection;

/**
 * 中文日历文字
 */
public class CN extends DPLManager {

    @Override
    public String[] titleWeek() {
        return new String[]{"日", "一", "二", "三", "四", "五", "六"};
    }

    @Override
    public String[] titleMonth() {
        return new String[]{"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
    }

    @Override
    public String titleEnsure() {
        return "确定";
    }

    @Override
    public String titleBC() {
        return "公元前";
    }
}
