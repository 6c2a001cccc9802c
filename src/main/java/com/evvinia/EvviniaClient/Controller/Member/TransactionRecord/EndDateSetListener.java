package com.evvinia.EvviniaClient.Controller.Member.TransactionRecord;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Hands a picked end date to the controller with the end picker id, which selects the end field.
 */
final class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
    final RecordSearchController controller;

    EndDateSetListener(RecordSearchController aController) {
        controller = aController;
    }

    @Override
    public final void onDateSet(DatePicker picker,  int year, int monthOfYear, int dayOfMonth) {
        controller.applyPickedDate(controller.endPickerId, year, monthOfYear, dayOfMonth);
    }
}
