/*
 * Runs a card BIN check when an editor action key is pressed in the card number field while the
 * field holds text. The expiry fields also register this listener, but it ignores them.
 */
package com.evvinia.EvviniaClient.Controller.BankCard;

import android.view.KeyEvent;
import android.widget.TextView;

final class CardNoEditorListener implements TextView.OnEditorActionListener
{
    final AddBankController controller;
    CardNoEditorListener(AddBankController controller) { super(); this.controller = controller; }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        if(v.getText().toString().length() != 0)
        {
            if(v == controller.cardNoEdit)
            {
                AddBankController.checkCardBin(controller.cardNoEdit.getText().toString());
            }
        }
        // Returning false leaves the editor action unconsumed, so the default handling such as
        // moving focus still happens.
        return false;
    }
}
