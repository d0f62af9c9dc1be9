// Stand-in for the XPopupExt library (com.lxj.xpopupext), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.lxj.xpopupext.popup;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopupext.listener.TimePickerListener;

import java.util.Calendar;
import java.util.Date;

/**
 * A bottom sheet with a cancel and a confirm button over number pickers for the year and month
 * (and day in {@link Mode#YMD}), kept inside the year range and the date range. Confirm reports the
 * picked date (first day of the month in {@link Mode#YM}, at 00:00) and closes; cancel reports
 * onCancel and closes. Setters return the popup.
 */
public class TimePickerPopup extends BottomPopupView {

    /** Which fields are picked. */
    public enum Mode {
        YM, YMD
    }

    private Mode mode = Mode.YMD;
    private Calendar defaultDate;
    private int startYear = 1900;
    private int endYear = 2100;
    private Calendar rangeStart;
    private Calendar rangeEnd;
    private TimePickerListener timePickerListener;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    public TimePickerPopup(@NonNull Context context) {
        super(context);
    }

    public TimePickerPopup setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    public TimePickerPopup setDefaultDate(Calendar date) {
        this.defaultDate = date;
        return this;
    }

    public TimePickerPopup setYearRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
        return this;
    }

    public TimePickerPopup setDateRange(Calendar start, Calendar end) {
        this.rangeStart = start;
        this.rangeEnd = end;
        return this;
    }

    public TimePickerPopup setTimePickerListener(TimePickerListener listener) {
        this.timePickerListener = listener;
        return this;
    }

    @Override
    protected View onCreateImplView(ViewGroup parent) {
        Context context = getContext();
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFFFFFFF);
        panel.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(context, "取消", 0xFF666666);
        TextView confirm = button(context, "确定", 0xFF2079ED);
        View space = new View(context);
        header.addView(cancel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
        header.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        header.addView(confirm, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
        panel.addView(header, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        yearPicker = new NumberPicker(context);
        monthPicker = new NumberPicker(context);
        dayPicker = new NumberPicker(context);
        for (NumberPicker picker : new NumberPicker[]{yearPicker, monthPicker, dayPicker}) {
            picker.setWrapSelectorWheel(false);
            picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            wheels.addView(picker, new LinearLayout.LayoutParams(0, dp(180), 1f));
        }
        if (mode == Mode.YM) {
            dayPicker.setVisibility(GONE);
        }
        panel.addView(wheels, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Calendar initial = clamp(defaultDate != null ? (Calendar) defaultDate.clone()
                : Calendar.getInstance());
        yearPicker.setMinValue(minYear());
        yearPicker.setMaxValue(Math.max(minYear(), maxYear()));
        yearPicker.setValue(initial.get(Calendar.YEAR));
        updateMonthRange();
        monthPicker.setValue(Math.max(monthPicker.getMinValue(),
                Math.min(monthPicker.getMaxValue(), initial.get(Calendar.MONTH) + 1)));
        updateDayRange();
        dayPicker.setValue(Math.max(dayPicker.getMinValue(),
                Math.min(dayPicker.getMaxValue(), initial.get(Calendar.DAY_OF_MONTH))));

        NumberPicker.OnValueChangeListener onChange = (picker, oldVal, newVal) -> {
            if (picker == yearPicker) {
                updateMonthRange();
            }
            if (picker != dayPicker) {
                updateDayRange();
            }
            if (timePickerListener != null) {
                timePickerListener.onTimeChanged(pickedDate());
            }
        };
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);
        dayPicker.setOnValueChangedListener(onChange);

        cancel.setOnClickListener(v -> {
            if (timePickerListener != null) {
                timePickerListener.onCancel();
            }
            dismiss();
        });
        confirm.setOnClickListener(v -> {
            if (timePickerListener != null) {
                timePickerListener.onTimeConfirm(pickedDate(), v);
            }
            dismiss();
        });
        return panel;
    }

    private int minYear() {
        int min = startYear;
        if (rangeStart != null) {
            min = Math.max(min, rangeStart.get(Calendar.YEAR));
        }
        return min;
    }

    private int maxYear() {
        int max = endYear;
        if (rangeEnd != null) {
            max = Math.min(max, rangeEnd.get(Calendar.YEAR));
        }
        return max;
    }

    private void updateMonthRange() {
        int year = yearPicker.getValue();
        int min = 1;
        int max = 12;
        if (rangeStart != null && year == rangeStart.get(Calendar.YEAR)) {
            min = rangeStart.get(Calendar.MONTH) + 1;
        }
        if (rangeEnd != null && year == rangeEnd.get(Calendar.YEAR)) {
            max = rangeEnd.get(Calendar.MONTH) + 1;
        }
        monthPicker.setMinValue(min);
        monthPicker.setMaxValue(Math.max(min, max));
    }

    private void updateDayRange() {
        int year = yearPicker.getValue();
        int month = monthPicker.getValue();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int min = 1;
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (rangeStart != null && year == rangeStart.get(Calendar.YEAR)
                && month == rangeStart.get(Calendar.MONTH) + 1) {
            min = rangeStart.get(Calendar.DAY_OF_MONTH);
        }
        if (rangeEnd != null && year == rangeEnd.get(Calendar.YEAR)
                && month == rangeEnd.get(Calendar.MONTH) + 1) {
            max = Math.min(max, rangeEnd.get(Calendar.DAY_OF_MONTH));
        }
        dayPicker.setMinValue(min);
        dayPicker.setMaxValue(Math.max(min, max));
    }

    private Calendar clamp(Calendar c) {
        if (rangeStart != null && c.before(rangeStart)) {
            c = (Calendar) rangeStart.clone();
        }
        if (rangeEnd != null && c.after(rangeEnd)) {
            c = (Calendar) rangeEnd.clone();
        }
        int year = Math.max(minYear(), Math.min(Math.max(minYear(), maxYear()), c.get(Calendar.YEAR)));
        c.set(Calendar.YEAR, year);
        return c;
    }

    private Date pickedDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        int day = mode == Mode.YM ? 1 : dayPicker.getValue();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, day, 0, 0, 0);
        return c.getTime();
    }

    private TextView button(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(color);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), 0, dp(16), 0);
        view.setClickable(true);
        return view;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
