/*
 * Stand-in for the month-picker library com.kal.rackmonthpicker, which no registry here serves.
 */
package com.kal.rackmonthpicker.listener;

public interface DateMonthDialogListener {
    void onDateMonth(int month, int startDate, int endDate, int year, String monthLabel);
}
