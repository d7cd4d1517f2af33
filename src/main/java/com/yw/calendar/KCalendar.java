/*
 * Builds a seven-column month calendar in code. The constructor creates the header and 42 cells
 * once; fillGrid then rewrites their text, colour, alpha, enabled state and background whenever
 * the month, the day limit or the background map changes. cellDates holds each cell's date by
 * index, and a tap finds its date through the cell's tag. showCalendar is the single path for
 * month changes: it normalises the month and fires the month listener, and the previous, next and
 * today helpers only compute its arguments. The constructor shows the current month without
 * notifying anyone.
 */
package com.yw.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Month grid: a weekday header and six weeks of days, including the trailing days of the previous
 * month and the leading days of the next one (drawn grey). A tap reports the day as "yyyy/MM/dd";
 * days after the maximum day are shown faded and ignore taps. Every month change is reported to
 * the OnMonthChangedListener with a 1-based month.
 */
public class KCalendar extends LinearLayout {

    public interface OnDateClickListener {
        void onDateClick(int year, int month, String date);
    }

    public interface OnMonthChangedListener {
        void onMonthChanged(int year, int month);
    }

    private static final int WEEKS = 6;
    private static final int DAYS = 7;
    private static final int COLOR_DAY = Color.rgb(0x33, 0x33, 0x33);
    private static final int COLOR_OTHER_MONTH = Color.rgb(0xbb, 0xbb, 0xbb);

    /**
     * The 42 cells are enough for any month: at most 6 leading days plus 31 days is 37.
     */
    private final TextView[] cells = new TextView[WEEKS * DAYS];
    /** The date string each cell shows, "yyyy/MM/dd". */
    private final String[] cellDates = new String[WEEKS * DAYS];
    /**
     * Keys must be in the padded "yyyy/MM/dd" form to match the strings fillGrid puts in
     * cellDates.
     */
    private final Map<String, Integer> dateBackgrounds = new HashMap<String, Integer>();
    /**
     * Read once from the default locale. The header order and the grid's leading offset both use
     * it, so columns and dates stay aligned.
     */
    private final int firstDayOfWeek;

    private int calendarYear;
    /** 1-based month shown. */
    private int calendarMonth;
    /** Last selectable day as "yyyy/MM/dd", or null for no limit. */
    private String maxDay;

    private OnDateClickListener dateClickListener;
    private OnMonthChangedListener monthChangedListener;

    public KCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();

        // Weekday header in the locale's short names.
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        LinearLayout headerRow = newRow();
        for (int i = 0; i < DAYS; i++) {
            TextView name = newCell();
            // getShortWeekdays is indexed 1 = Sunday to 7 = Saturday. For example, with a first
            // day of 2 (Monday), i = 0 gives (1 + 0) % 7 + 1 = 2, Monday, and i = 6 gives (1 + 6)
            // % 7 + 1 = 1, Sunday.
            name.setText(weekdays[(firstDayOfWeek - 1 + i) % DAYS + 1]);
            name.setTextColor(Color.GRAY);
            headerRow.addView(name);
        }
        addView(headerRow);

        OnClickListener cellClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCellClick((Integer) v.getTag());
            }
        };
        for (int w = 0; w < WEEKS; w++) {
            LinearLayout row = newRow();
            for (int d = 0; d < DAYS; d++) {
                int index = w * DAYS + d;
                TextView cell = newCell();
                // The index stored as the tag is what onCellClick uses to look up cellDates.
                cell.setTag(index);
                cell.setOnClickListener(cellClick);
                cells[index] = cell;
                row.addView(cell);
            }
            addView(row);
        }

        Calendar today = Calendar.getInstance();
        calendarYear = today.get(Calendar.YEAR);
        calendarMonth = today.get(Calendar.MONTH) + 1;
        fillGrid();
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        // Height 0 with weight 1 makes the seven rows (the header and six weeks) share the height
        // equally.
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        return row;
    }

    private TextView newCell() {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        // 8 dp converted to pixels and rounded to the nearest pixel.
        int pad = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
        cell.setPadding(0, pad, 0, pad);
        // Width 0 with weight 1 makes the seven cells of a row equally wide.
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        return cell;
    }

    private static String format(Calendar c) {
        return String.format(Locale.US, "%04d/%02d/%02d", c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** Lays out the shown month: the grid starts on the week containing the 1st. */
    private void fillGrid() {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time of day, so the date arithmetic starts at midnight of the
        // 1st.
        c.clear();
        c.set(calendarYear, calendarMonth - 1, 1);
        // The number of days from the previous month shown before the 1st. For example, if the 1st
        // is a Wednesday (4) and weeks start Monday (2), lead is (4 - 2 + 7) % 7 = 2. If the 1st
        // falls on the first weekday, lead is 0.
        int lead = (c.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + DAYS) % DAYS;
        c.add(Calendar.DAY_OF_MONTH, -lead);
        for (int i = 0; i < cells.length; i++) {
            String date = format(c);
            boolean inMonth = c.get(Calendar.MONTH) + 1 == calendarMonth;
            // Zero-padded dates sort as text in date order, e.g. "2024/09/30" < "2024/10/01", so a
            // string compare gives the limit.
            boolean selectable = maxDay == null || date.compareTo(maxDay) <= 0;
            TextView cell = cells[i];
            cellDates[i] = date;
            cell.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
            cell.setTextColor(inMonth ? COLOR_DAY : COLOR_OTHER_MONTH);
            cell.setAlpha(selectable ? 1f : 0.35f);
            cell.setEnabled(selectable);
            Integer background = dateBackgrounds.get(date);
            if (background != null) {
                cell.setBackgroundResource(background);
            } else {
                cell.setBackgroundColor(Color.TRANSPARENT);
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private void onCellClick(int index) {
        String date = cellDates[index];
        // Same test as fillGrid, so a tap on a day past maxDay reports nothing.
        if (maxDay != null && date.compareTo(maxDay) > 0) {
            return;
        }
        if (dateClickListener != null) {
            // The year and month come from the tapped cell itself. For a grey cell they belong to
            // the neighbouring month, and the shown month does not change.
            String[] parts = date.split("/");
            dateClickListener.onDateClick(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), date);
        }
    }

    public int getCalendarYear() {
        return calendarYear;
    }

    public int getCalendarMonth() {
        return calendarMonth;
    }

    /** Shows the given month (1-based) and reports the change. */
    public void showCalendar(int year, int month) {
        // Normalise month overflow, e.g. month 13 of 2024 is January 2025.
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar is lenient by default, so month 0 rolls back to December of the previous year;
        // showPreviousMonth relies on this in January.
        c.set(year, month - 1, 1);
        calendarYear = c.get(Calendar.YEAR);
        calendarMonth = c.get(Calendar.MONTH) + 1;
        fillGrid();
        if (monthChangedListener != null) {
            monthChangedListener.onMonthChanged(calendarYear, calendarMonth);
        }
    }

    public void showPreviousMonth() {
        showCalendar(calendarYear, calendarMonth - 1);
    }

    public void showNextMonth() {
        showCalendar(calendarYear, calendarMonth + 1);
    }

    public void goToToday() {
        Calendar today = Calendar.getInstance();
        showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
    }

    /** Days after this one can no longer be tapped. */
    public void setMaxDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Only the calendar day is kept, so the whole of that day stays selectable whatever time
        // the Date holds.
        maxDay = format(c);
        fillGrid();
    }

    /** Gives the day "yyyy/MM/dd" a background drawable until clearDateBackgrounds. */
    public void setDateBackground(String date, int drawableRes) {
        // A later call for the same date replaces the earlier drawable. Each call redraws the
        // whole grid.
        dateBackgrounds.put(date, drawableRes);
        fillGrid();
    }

    public void clearDateBackgrounds() {
        dateBackgrounds.clear();
        fillGrid();
    }

    public void setOnCalendarClickListener(OnDateClickListener listener) {
        this.dateClickListener = listener;
    }

    public void setOnCalendarDateChangedListener(OnMonthChangedListener listener) {
        this.monthChangedListener = listener;
    }
}
