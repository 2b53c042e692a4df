/*
 * Contract a date picker's parts call on their host: report year and day picks, register
 * date-change listeners, vibrate, and read the selected day, year bounds and week start.
 */
package com.belnerix.app.widget;

interface DatePickerController {

    public void onYearSelected(int year);

    public void onDayOfMonthSelected(int year, int month, int day);

    public void registerOnDateChangedListener(DatePickerDialog.OnDateChangedListener listener);

    public void tryVibrate();

    public com.belnerix.app.widget.SimpleMonthAdapter.CalendarDay getSelectedDay();

    public int getMinYear();

    public int getMaxYear();

    public int getFirstDayOfWeek();
}
