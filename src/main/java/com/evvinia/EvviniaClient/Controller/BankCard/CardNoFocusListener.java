/*
 * Starts a card BIN check whenever the card number field loses focus. Unlike the editor-action
 * listener, it does not skip empty text.
 */
package com.evvinia.EvviniaClient.Controller.BankCard;

import android.view.View;

final class CardNoFocusListener implements View.OnFocusChangeListener
{
    final AddBankController controller;
    CardNoFocusListener(AddBankController controller) { super(); this.controller = controller; }

    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        if(v == controller.cardNoEdit && !hasFocus)
        {
            AddBankController.checkCardBin(controller.cardNoEdit.getText().toString());
        }
    }
}
