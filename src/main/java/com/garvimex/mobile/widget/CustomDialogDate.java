/*
 * Builds a centred date-picker dialog whose title, starting date and buttons are set up in the
 * constructor and exposed through static fields for the caller. When a starting date string is
 * given, the picker opens on that date and a listener pulls the year back into range whenever
 * scrolling goes past the current year or below 1949. The upper bound is also capped by setMaxDate
 * to the moment of construction.
 */
package com.garvimex.mobile.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.sdk.etc.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 自定义的Dialog类，只是替换了布局而已
 */

@SuppressLint("NewApi")
public class CustomDialogDate extends Dialog {

    /**
     * Static, so each new dialog overwrites these references and callers see only the latest
     * instance's widgets.
     */
    Context context;
    public static Button btn_ok;
    public static Button btn_cancle;
    public static DatePicker datepicker;
    /**
     * Captured once at construction, so isDateAfter compares against the year at the time the
     * dialog was built.
     */
    Calendar calendar = Calendar.getInstance();

    public CustomDialogDate(Context context, String strTitle, String strCtTime) {
        super(context, R.style.edit_AlertDialog_style);
        this.context = context;

        setContentView(R.layout.garvimex_dialog_datetime);
        Window dialogWindow = this.getWindow();
        // 获取Dialog布局参数
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Width is 80 percent of the stored screen width, truncated by the cast; for example 1080
        // gives 864 pixels.
        lp.width = (int) (BaseApplication.ScreenWidth * 0.8); // 宽度

        lp.gravity = Gravity.CENTER;

        dialogWindow.setAttributes(lp);

        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(strTitle);

        datepicker = (DatePicker) findViewById(R.id.datePicker1);
        // Keeps the picker's inner text fields from taking focus, so the date is changed by
        // scrolling rather than typing.
        datepicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        datepicker.setMaxDate(System.currentTimeMillis());
        // Without a date string the picker keeps its default date and no range-checking listener
        // is attached.
        if (strCtTime != null && !("".equals(strCtTime))) {
            // Expects "year-month-day"; for example "2020-03-15" gives year 2020, month index 2
            // (DatePicker months start at zero) and day 15. Fewer than three parts throws
            // ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
            datepicker.init(Integer.parseInt(strCtTime
                            .split("-")[0]),
                    (Integer
                            .parseInt(strCtTime
                                    .split("-")[1]) - 1),
                    Integer
                            .parseInt(strCtTime
                                    .split("-")[2]),
                    new DatePicker.OnDateChangedListener() {
                        private boolean isDateAfter(DatePicker view) {
                            return view.getYear() > calendar.get(Calendar.YEAR);
                        }

                        private boolean isDateBefore(DatePicker view) {
                            return view.getYear() < 1949;
                        }

                        @Override
                        public void onDateChanged(DatePicker view,
                                                  int year, int monthOfYear,
                                                  int dayOfMonth) {
                            // 判断年份超出限制
                            if (isDateAfter(view)) {
                                view.init(
                                        calendar
                                                .get(Calendar.YEAR),
                                        new Date().getMonth() + 1,
                                        calendar
                                                .get(Calendar.DAY_OF_MONTH),
                                        this);
                            }
                            // Passing this listener back into init keeps the check active after
                            // the reset; the month argument is index 10.
                            if (isDateBefore(view)) {
                                view.init(1949, 9 + 1, 1,
                                        this);
                            }
                        }

                    });
        }

        // Callers attach click listeners to these static buttons after constructing the dialog.
        btn_ok = (Button) findViewById(R.id.custom_dialog_cancel);
        btn_ok.setText("确认");
        btn_cancle = (Button) findViewById(R.id.custom_dialog_ensure);
    }

}
