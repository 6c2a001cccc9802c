/*
 * Click handler for the record list's right title button. It sends
 * "TransactionRecordIndex.gotoRecordSearch" with no payload, and the stored controller is not read
 * in onClick.
 */
package com.evvinia.EvviniaClient.Controller.Member.TransactionRecord;

import android.view.View;

final class GotoRecordSearchListener implements View.OnClickListener {
    final TransactionRecordController controller;

    GotoRecordSearchListener (TransactionRecordController aController) {
        controller = aController;
    }

    @Override
    public final void onClick(View v) {
        TransactionRecordController.sendAction("TransactionRecordIndex.gotoRecordSearch", null);
    }
}
