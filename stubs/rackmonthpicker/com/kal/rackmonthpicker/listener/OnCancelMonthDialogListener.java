/*
 * Stand-in for the month-picker library com.kal.rackmonthpicker, which no registry here serves.
 */
package com.kal.rackmonthpicker.listener;

import androidx.appcompat.app.AlertDialog;

public interface OnCancelMonthDialogListener {
    void onCancel(AlertDialog dialog);
}
