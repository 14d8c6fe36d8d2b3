/*
 * Builds a month calendar entirely in code. A title bar holds previous and next buttons around the
 * year and month, a header row shows the week titles from DPLManager, and the day rows are rebuilt
 * on each change. setDate is the single entry point: it updates year, month and title, then calls
 * buildDays, which lays the month out in rows of seven starting on Sunday. Day cells call the
 * listener only in DPMode.SINGLE, and they read the mode and listener when clicked, so both can be
 * set after the grid is built.
 */
package com.cyvonia.app.qingdaopublicouting.dateselection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 月历日期选择控件：标题栏（上月、年月、下月）、星期行和当月日期，
 * SINGLE 模式下点击某天即回调 onDatePicked("年-月-日")，月和日不补零。
 */
public class CyvoNiaDatePicker extends LinearLayout {

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    private final DPCNTheme theme = new DPCNTheme();
    /**
     * Week and month titles come from this manager; the week titles must start on Sunday to match
     * the blanks that buildDays computes.
     */
    private final DPLManager lManager = DPLManager.getInstance();
    private final TextView tvTitle;
    private final LinearLayout dayRows;
    private int year;
    private int month;
    private DPMode mode = DPMode.NONE;
    private boolean festivalDisplay, todayDisplay, holidayDisplay, deferredDisplay;
    private OnDatePickedListener onDatePickedListener;

    public CyvoNiaDatePicker(Context context) {
        this(context, null);
    }

    public CyvoNiaDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(theme.colorBG());

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setBackgroundColor(theme.colorTitleBG());
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        Button prev = new Button(context);
        prev.setText("<");
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from month 1 of year Y moves to month 12 of year Y-1; any other month
                // just decreases by one.
                setDate(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
            }
        });
        tvTitle = new TextView(context);
        tvTitle.setTextColor(theme.colorTitle());
        tvTitle.setGravity(Gravity.CENTER);
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going forward from month 12 wraps to month 1 of the next year.
                setDate(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
            }
        });
        titleBar.addView(prev);
        // Zero width with weight 1 makes the title fill all the space between the two buttons.
        titleBar.addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(next);
        addView(titleBar);

        LinearLayout weekRow = new LinearLayout(context);
        for (String week : lManager.titleWeek()) {
            // Every header cell gets an equal weight, so the seven titles share the width evenly.
            weekRow.addView(cell(week, theme.colorG()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekRow);

        dayRows = new LinearLayout(context);
        dayRows.setOrientation(VERTICAL);
        addView(dayRows);

        Calendar now = Calendar.getInstance();
        // Calendar months start at zero, so one is added to keep this class's 1 to 12 convention.
        setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    private TextView cell(String text, int color) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 16, 0, 16);
        return tv;
    }

    /** 显示 year 年 month 月（month 从1开始） */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        // month indexes the title array at month-1, so it must be 1 to 12; 0 or 13 throws
        // ArrayIndexOutOfBoundsException.
        tvTitle.setText(year + " " + lManager.titleMonth()[month - 1]);
        buildDays();
    }

    public void setMode(DPMode mode) {
        this.mode = mode;
    }

    public void setFestivalDisplay(boolean display) {
        this.festivalDisplay = display;
    }

    /**
     * Rebuilds the grid so the change in today's highlight shows at once.
     */
    public void setTodayDisplay(boolean display) {
        this.todayDisplay = display;
        buildDays();
    }

    public void setHolidayDisplay(boolean display) {
        this.holidayDisplay = display;
        // Rebuilds so the weekend colouring appears or disappears at once.
        buildDays();
    }

    public void setDeferredDisplay(boolean display) {
        this.deferredDisplay = display;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.onDatePickedListener = listener;
    }

    private DPInfo info(Calendar day, Calendar today) {
        DPInfo info = new DPInfo();
        info.strG = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
        // The same year and the same day of the year mean the same calendar day.
        info.isToday = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
        int week = day.get(Calendar.DAY_OF_WEEK);
        info.isWeekend = week == Calendar.SATURDAY || week == Calendar.SUNDAY;
        return info;
    }

    private void buildDays() {
        if (dayRows == null) {
            return;
        }
        // Old rows are dropped, so every call redraws the whole month.
        dayRows.removeAllViews();
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        // clear resets the time fields, so only the date set next decides the weekday.
        day.clear();
        day.set(year, month - 1, 1);
        // The number of leading blanks is the 1st's weekday counted from Sunday; a month starting
        // on Wednesday gives 4 - 1 = 3 blanks.
        int blanks = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // The actual length of this month, for example 29 for February in a leap year.
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        // Cells run through the blanks and then the days; 3 blanks plus 31 days make 34 cells in 5
        // rows, the last row holding 6.
        for (int i = 0; i < blanks + days; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                // A weightSum of 7 keeps the cells of a short last row the same width as those in
                // full rows.
                row.setWeightSum(7);
                dayRows.addView(row);
            }
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            if (i < blanks) {
                // Each blank takes one weighted slot, so the 1st falls under its weekday.
                row.addView(new View(getContext()), lp);
                continue;
            }
            // Cell i is day i - blanks + 1, so with 3 blanks cell 3 is the 1st.
            day.set(Calendar.DAY_OF_MONTH, i - blanks + 1);
            DPInfo info = info(day, today);
            // The weekend colour applies only while holidayDisplay is on.
            TextView tv = cell(info.strG, holidayDisplay && info.isWeekend ? theme.colorWeekend() : theme.colorG());
            if (todayDisplay && info.isToday) {
                tv.setBackgroundColor(theme.colorToday());
            }
            // Month and day are not zero-padded, so day 5 of month 3 in year Y is passed as
            // "Y-3-5".
            final String date = year + "-" + month + "-" + info.strG;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing unless the mode is SINGLE and a listener is set.
                    if (mode == DPMode.SINGLE && onDatePickedListener != null) {
                        onDatePickedListener.onDatePicked(date);
                    }
                }
            });
            row.addView(tv, lp);
        }
    }
}
