/*
 * Shows a three-wheel year, month and day picker in a popup and reports the chosen date as a
 * yyyy-MM-dd string. The constructor fills the wheels from a starting date. Each wheel's selection
 * listener then copies the current wheel values into yearSelected, monthSelected and daySelected.
 * Year and month changes also rebuild the shared days list, so the day wheel matches that month's
 * length. submit passes the date to onSubmit only when it is earlier than now; otherwise it passes
 * an empty string and shows a toast. With the five-argument constructor, showStartEnd adds a
 * start/end toggle, and its tag is forwarded with wheel moves to the extra listeners.
 */
package com.welrator.qdtong.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.welrator.qdtong.R;
import com.welrator.qdtong.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import wheelview.TosAdapterView;
import wheelview.WheelView;
import wheelview.WheelViewCommonAdapter;

@SuppressLint({ "SimpleDateFormat", "InflateParams" })
public class DatePickerView extends BasePopupWindow {
	// Shared pattern for parsing and formatting; the month and day wheels hold zero-padded
	// two-digit strings so they match the MM and dd parts it produces.
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	private Context			mContext;
	// Number of years offered by the year wheel, ending at the current year.
	private static final int			showYear		= 100;									// 时间区域
	private String						yearSelected;
	private String						monthSelected;
	private String						daySelected;

	private WheelViewCommonAdapter		commonAdapter1;
	private WheelViewCommonAdapter		commonAdapter2;
	private WheelViewCommonAdapter		commonAdapter3;

	protected WheelView					yearView;
	protected WheelView					monthView;
	protected WheelView					dateView;
	protected RadioGroup				llStartEnd;
	protected Button					btnCheck;
	protected Button					btnCancel;
	protected onStartEndListener			onStartEnd;
	protected onWheelRollListener			onWheelRoll;

	// Backing list of the day wheel; fillDays clears and refills this same instance because
	// commonAdapter3 was built around it and keeps using it.
	private List<String> days;

	// While true, the selection listeners do not call onWheelRoll; setDate sets it for type 0 and
	// clears it before returning.
	private boolean mIsSetTag;
	// Start/end marker passed to onWheelRoll: 0 until showStartEnd is called, then 1 for start and
	// 2 for end.
	private int tag;

	private DatePickerView(Context context) {
		super(context);
		this.mContext = context;
	}

	public DatePickerView(Context context, onSubmitListener onSubmit, String upDate) {
		super(context);
		this.mContext = context;
		this.onSubmit = onSubmit;

		// A missing starting date falls back to today, so the year, month and day splits below get
		// a full yyyy-MM-dd value.
		if (upDate == null || upDate.equals("")) {
			upDate = df.format(new Date());
		}

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.popup_date, null);

		yearView = (WheelView) view.findViewById(R.id.pv_yearView);
		monthView = (WheelView) view.findViewById(R.id.pv_monthView);
		dateView = (WheelView) view.findViewById(R.id.pv_dateView);
		llStartEnd = (RadioGroup) view.findViewById(R.id.pickerview_ll_div);
		btnCheck = (Button) view.findViewById(R.id.datePickerViewSubmit);
		btnCancel = (Button) view.findViewById(R.id.datePickerViewCancel);

		btnCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		String year = null;
		List<String> list1 = get100year();
		commonAdapter1 = new WheelViewCommonAdapter(context, list1);
		yearView.setAdapter(commonAdapter1);
		year = getYear(upDate);
		// Selects the starting year's position, then gives the adapter the same position so it can
		// mark the selected item.
		yearView.setSelection(list1.indexOf(year));
		commonAdapter1.setSelectPosition(yearView.getSelectedItemPosition());
		yearSelected = year;

		String month = null;
		List<String> list2 = get12Month();
		commonAdapter2 = new WheelViewCommonAdapter(context, list2);
		monthView.setAdapter(commonAdapter2);
		month = getMonth(upDate);
		monthView.setSelection(list2.indexOf(month));
		commonAdapter2.setSelectPosition(monthView.getSelectedItemPosition());
		monthSelected = month;

		// Days must be filled for the chosen year and month before the day adapter is created
		// around the list; for example, a February in a leap year gives 29 entries, 01 to 29.
		fillDays(yearSelected, monthSelected);

		String date = null;
		commonAdapter3 = new WheelViewCommonAdapter(context, days);
		dateView.setAdapter(commonAdapter3);
		date = getDay(upDate);
		dateView.setSelection(days.indexOf(date));
		commonAdapter3.setSelectPosition(days.indexOf(date));
		daySelected = date;

		yearView.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
				try {
					// A new year can change February's length, so the day list is rebuilt with the
					// current month and the adapter is notified before the day value is read back.
					yearSelected = (String) yearView.getSelectedItem();
					fillDays(yearSelected, monthSelected);
					commonAdapter3.notifyDataSetChanged();
					daySelected = (String) dateView.getSelectedItem();
					monthSelected = (String) monthView.getSelectedItem();
					commonAdapter1.setSelectPosition(position);
					if (onWheelRoll != null) {
						if (!mIsSetTag) {
							// The last argument identifies the wheel that moved: 1 for year, 2 for
							// month, 3 for day.
							onWheelRoll.onWheelRoll(yearSelected + "-" + monthSelected + "-" + daySelected, tag, 1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
			}
		});

		monthView.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
				try {
					monthSelected = (String) monthView.getSelectedItem();
					// Switching month changes the day count, for example from 31 entries for 01 to
					// 30 for 04, so the day is read only after the refresh.
					fillDays(yearSelected, monthSelected);
					commonAdapter3.notifyDataSetChanged();
					daySelected = (String) dateView.getSelectedItem();
					yearSelected = (String) yearView.getSelectedItem();
					commonAdapter2.setSelectPosition(position);
					if (onWheelRoll != null) {
						if (!mIsSetTag) {
							onWheelRoll.onWheelRoll(yearSelected + "-" + monthSelected + "-" + daySelected, tag, 2);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
			}
		});

		dateView.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
				try {
					// A day change keeps the list length, so only the three current values are
					// reread.
					monthSelected = (String) monthView.getSelectedItem();
					daySelected = (String) dateView.getSelectedItem();
					yearSelected = (String) yearView.getSelectedItem();
					commonAdapter3.setSelectPosition(position);
					if (onWheelRoll != null) {
						if (!mIsSetTag) {
							onWheelRoll.onWheelRoll(yearSelected + "-" + monthSelected + "-" + daySelected, tag, 3);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
			}
		});

		setViw();
	}

	public DatePickerView(Context context, onSubmitListener onSubmit, String upDate, onStartEndListener onStartEnd, onWheelRollListener onWheelRoll) {
		this(context, onSubmit, upDate);
		this.onStartEnd = onStartEnd;
		this.onWheelRoll = onWheelRoll;
		// Sets the submit button text for the mode that uses the start/end and wheel-roll
		// listeners.
		btnCheck.setText("查询");
	}

	protected void submit() {
		// The string parses to midnight of the chosen day, so today's date is normally earlier
		// than now and accepted, while any later day is refused.
		String date = yearSelected + "-" + monthSelected + "-" + daySelected;
		try {
			Date date1 = df.parse(date);
			if (date1.before(new Date())) {
				onSubmit.onSubmit(date);
				dismiss();
				return;
			}
		} catch (ParseException e) {
			// A value that does not parse is reported as an empty string.
			onSubmit.onSubmit("");
			e.printStackTrace();
		}
		// Reached for a date that is not before now; the popup stays open so the user can pick
		// again.
		onSubmit.onSubmit("");
		ToastUtils.showToast(mContext, "您选择的时间不能晚于当前时间!");
	}

	public void showStartEnd() {
		llStartEnd.setVisibility(View.VISIBLE);
		// Start is the default until another radio button is picked; onStartEnd must be non-null,
		// as the five-argument constructor sets it.
		tag = 1;
		llStartEnd.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				if (checkId == R.id.btn_start) {
					tag = 1;
					onStartEnd.onStartEnd(tag);
				} else if (checkId == R.id.btn_end) {
					tag = 2;
					onStartEnd.onStartEnd(tag);
				}
			}
		});
	}

	public DatePickerView(Context context, String upDate, onSubmitListener onSubmit) {
		this(context, onSubmit, upDate);
	}

	// Returns the current wheel values in the same yyyy-MM-dd form that submit checks, without the
	// past-date test.
	public String getDate() {
		return yearSelected + "-" + monthSelected + "-" + daySelected;
	}

	// Moves one wheel to the matching part of date: type 1 for year, 2 for month, 3 for day. Any
	// other type sets all three, and type 0 also keeps onWheelRoll from being called during the
	// call.
	public void setDate(String date, int type) {
		if (date == null || date.equals("")) {
			date = df.format(new Date());
		}
		if (type == 0) {
			mIsSetTag = true;
		}
		switch (type) {
		case 1:
			String year = null;
			List<String> list1 = get100year();
			year = getYear(date);

			yearView.setSelection(list1.indexOf(year));
			commonAdapter1.setSelectPosition(yearView.getSelectedItemPosition());
			yearSelected = year;
			break;
		case 2:
			String month = null;
			List<String> list2 = get12Month();
			month = getMonth(date);

			monthView.setSelection(list2.indexOf(month));
			commonAdapter2.setSelectPosition(monthView.getSelectedItemPosition());
			monthSelected = month;
			break;
		case 3:
			// Rebuilds the day list from the stored year and month before looking up the day, so
			// those should already hold the intended values.
			fillDays(yearSelected, monthSelected);
			String day = null;
			day = getDay(date);

			dateView.setSelection(days.indexOf(day));
			commonAdapter3.setSelectPosition(days.indexOf(day));
			daySelected = day;
			break;

		default:
			String year1 = null;
			List<String> list = get100year();
			year1 = getYear(date);

			yearView.setSelection(list.indexOf(year1));
			commonAdapter1.setSelectPosition(yearView.getSelectedItemPosition());
			yearSelected = year1;

			String month1 = null;
			List<String> list4 = get12Month();
			month1 = getMonth(date);

			monthView.setSelection(list4.indexOf(month1));
			commonAdapter2.setSelectPosition(monthView.getSelectedItemPosition());
			monthSelected = month1;

			// Year and month are applied first so the day list has the right length before the day
			// is selected.
			fillDays(yearSelected, monthSelected);
			String day1 = null;
			day1 = getDay(date);

			dateView.setSelection(days.indexOf(day1));
			commonAdapter3.setSelectPosition(days.indexOf(day1));
			daySelected = day1;
			break;
		}
		mIsSetTag = false;
	}

	private List<String> get100year() {
		List<String> all = new ArrayList<String>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy");
		int year = Integer.parseInt(format.format(new Date()));
		// Gives 100 years ending at the current year; with current year Y the loop starts at Y-100
		// and adds i+1, so the list runs from Y-99 to Y.
		for (int i = year - showYear; i < year; i++) {
			all.add((i + 1) + "");
		}
		return all;
	}

	private List<String> get12Month() {
		List<String> all = new ArrayList<String>();
		for (int i = 0; i < 12; i++) {
			// Months 1 to 9 get a leading zero, giving 01 to 12.
			all.add((i + 1) < 10 ? ("0" + String.valueOf(i + 1)) : (i + 1) + "");
		}
		return all;
	}

	private void fillDays(String year, String monthSelected) {
		int num = calDayByYearAndMonth(year, monthSelected);
		if (days == null) {
			days = new ArrayList<String>();
		}
		days.clear();
		for (int i = 1; i <= num; i++) {
			days.add(i < 10 ? "0" + i : i + "");
		}
	}

	// Gets the day count by parsing year/month into a Calendar and asking for its largest
	// DAY_OF_MONTH. If parsing fails, the Calendar keeps the current time, so the current month's
	// length is returned.
	private static int calDayByYearAndMonth(String selectedYear, String selectedMonth) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM");
		Calendar instance = Calendar.getInstance();
		try {
			// A single-digit month such as 4 becomes 04 before parsing.
			if (selectedMonth.length() == 1) {
				selectedMonth = ("0" + selectedMonth);
			}
			instance.setTime(format.parse(selectedYear + "/" + selectedMonth));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return instance.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	// The three getters expect yyyy-MM-dd and take one part of the hyphen split; a string with
	// fewer parts throws ArrayIndexOutOfBoundsException.
	private String getYear(String date) {
		return date.split("-")[0];
	}

	private String getMonth(String date) {
		return date.split("-")[1];
	}

	private String getDay(String date) {
		return date.split("-")[2];
	}

	// Told the new tag whenever the start/end toggle changes.
	public interface onStartEndListener {
		public void onStartEnd(int tag);
	}

	// Receives the current date string, the start/end tag and the number of the wheel that moved.
	public interface onWheelRollListener {
		public void onWheelRoll(String result, int startEndTag, int wheelTag);
	}
}
