/*
 * The constructor seeds the selection with the current date and time. The setters only store
 * values until makeCenterView builds the five wheels on show(). The year wheel spans the start and
 * end years, and the day wheel's maximum is refitted from the year and month wheels whenever
 * either changes. 确定 reads the wheels in onSubmit and passes strings only to an
 * OnYearMonthDayTimePickListener.
 */
package com.jalsarix.trafficsafe.addapp.pickers.picker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.jalsarix.trafficsafe.addapp.pickers.common.LineConfig;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date and time on five wheels (year, month, day, hour, minute) within a date range and
 * hands them back as zero-padded strings, e.g. "2024", "03", "05", "09", "07". The day wheel
 * always follows the chosen month's length.
 */
public class DateTimePicker extends ConfirmPicker {

    private int[] start = {2010, 1, 1};
    private int[] end = {2035, 12, 31};
    private int[] selected;
    private boolean weightEnable;
    private OnDateTimePickListener listener;
    /**
     * Null until the first show(), and replaced on every show.
     */
    private NumberPicker[] wheels;

    /**
     * mode: the wheels shown; only year-month-day with hour-minute (3) is supported.
     */
    public DateTimePicker(Activity activity, int mode) {
        super(activity);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1 to keep months in 1 to 12.
        selected = new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)};
    }

    public void setDateRangeStart(int year, int month, int day) {
        start = new int[]{year, month, day};
    }

    public void setDateRangeEnd(int year, int month, int day) {
        end = new int[]{year, month, day};
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        selected = new int[]{year, month, day, hour, minute};
    }

    /**
     * Kept for the callers; the day wheel always follows the month.
     */
    public void setCanLinkage(boolean canLinkage) {
    }

    /**
     * true shares the width equally between the wheels.
     */
    public void setWeightEnable(boolean weightEnable) {
        this.weightEnable = weightEnable;
    }

    /**
     * Kept for the callers; the wheels draw the platform's own divider lines.
     */
    public void setLineConfig(LineConfig lineConfig) {
    }

    public void setOnDateTimePickListener(OnDateTimePickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout center = new LinearLayout(activity);
        // The day wheel starts at 1..31 and is narrowed by fitDays below. NumberPicker.setMaxValue
        // pulls a larger day down, so 31 becomes 30 for April.
        wheels = new NumberPicker[]{wheel(activity, start[0], end[0], selected[0]), wheel(activity, 1, 12, selected[1]),
                wheel(activity, 1, 31, selected[2]), wheel(activity, 0, 23, selected[3]), wheel(activity, 0, 59, selected[4])};
        for (NumberPicker wheel : wheels) {
            // Blocking descendant focus keeps the wheel's text field from taking focus and opening
            // the keyboard.
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Display only: 5 shows as 05, while getValue still returns 5.
            wheel.setFormatter(value -> String.format(Locale.CHINA, "%02d", value));
            center.addView(wheel, weightEnable ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        NumberPicker.OnValueChangeListener fitDays = (picker, oldVal, newVal) -> fitDays();
        // Day and time changes need no refit, so only the year and month wheels are watched.
        wheels[0].setOnValueChangedListener(fitDays);
        wheels[1].setOnValueChangedListener(fitDays);
        fitDays();
        return center;
    }

    private void fitDays() {
        Calendar c = Calendar.getInstance();
        // Setting day 1 avoids a rollover for short months. Year 2024 with month 2 gives 29 days,
        // and 2023 gives 28.
        c.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
        wheels[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onSubmit() {
        // A listener of any other OnDateTimePickListener type, or no listener, gets nothing.
        if (listener instanceof OnYearMonthDayTimePickListener) {
            String[] v = new String[5];
            // Year uses %d and the rest %02d, so 2030, 12, 1, 0, 5 give "2030", "12", "01", "00",
            // "05".
            for (int i = 0; i < 5; i++) v[i] = String.format(Locale.CHINA, i == 0 ? "%d" : "%02d", wheels[i].getValue());
            ((OnYearMonthDayTimePickListener) listener).onDateTimePicked(v[0], v[1], v[2], v[3], v[4]);
        }
    }

    public interface OnDateTimePickListener {
    }

    public interface OnYearMonthDayTimePickListener extends OnDateTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }
}
