/*
 * Stand-in for the month-picker library com.kal.rackmonthpicker, which no registry here serves:
 * a dialog with a month and a year to choose. OK reports the month (1-12), its first and last
 * day and the year, then closes; Cancel hands the dialog to the cancel listener.
 */
package com.kal.rackmonthpicker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.kal.rackmonthpicker.listener.DateMonthDialogListener;
import com.kal.rackmonthpicker.listener.OnCancelMonthDialogListener;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class RackMonthPicker {
    private final Activity activity;
    private Locale locale = Locale.getDefault();
    private DateMonthDialogListener positiveListener;
    private OnCancelMonthDialogListener negativeListener;
    private AlertDialog dialog;
    private NumberPicker monthPicker;
    private NumberPicker yearPicker;

    public RackMonthPicker(Activity activity) {
        this.activity = activity;
    }

    public RackMonthPicker setLocale(Locale locale) {
        this.locale = locale;
        return this;
    }

    public RackMonthPicker setPositiveButton(DateMonthDialogListener listener) {
        positiveListener = listener;
        return this;
    }

    public RackMonthPicker setNegativeButton(OnCancelMonthDialogListener listener) {
        negativeListener = listener;
        return this;
    }

    public void show() {
        Calendar now = Calendar.getInstance();
        String[] months = Arrays.copyOf(new DateFormatSymbols(locale).getShortMonths(), 12);
        monthPicker = new NumberPicker(activity);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setDisplayedValues(months);
        monthPicker.setValue(now.get(Calendar.MONTH) + 1);
        yearPicker = new NumberPicker(activity);
        yearPicker.setMinValue(now.get(Calendar.YEAR) - 50);
        yearPicker.setMaxValue(now.get(Calendar.YEAR) + 50);
        yearPicker.setValue(now.get(Calendar.YEAR));
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(monthPicker);
        layout.addView(yearPicker);

        dialog = new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton("OK", (d, which) -> {
                    int month = monthPicker.getValue();
                    int year = yearPicker.getValue();
                    Calendar first = Calendar.getInstance();
                    first.clear();
                    first.set(year, month - 1, 1);
                    int lastDay = first.getActualMaximum(Calendar.DAY_OF_MONTH);
                    String label = months[month - 1] + ", " + year;
                    if (positiveListener != null) positiveListener.onDateMonth(month, 1, lastDay, year, label);
                    dismiss();
                })
                .setNegativeButton("Cancel", (d, which) -> {
                    // Android's AlertDialog closes itself after any button click, so in this stub
                    // the dialog given to the cancel listener is already being dismissed, unlike
                    // the library, which leaves closing the dialog to that listener.
                    if (negativeListener != null) negativeListener.onCancel(dialog);
                })
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
