package com.evvinia.EvviniaClient.Controller.Member.TransactionRecord;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Hands a picked start date to the controller with the start picker id, which selects the start field.
 */
final class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
    final RecordSearchController controller;

    StartDateSetListener (RecordSearchController aController) {
        controller = aController;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        controller.applyPickedDate(controller.startPickerId, year, monthOfYear, dayOfMonth);
    }
}
