/*
 * Builds the long-press menu for a card in the payee list. It stores the pressed row in the
 * controller's selectedIndex, which onContextItemSelected and the finishDelete event use later. It
 * then adds a remove item labelled with the card's last four digits, and a cancel item.
 */
package com.evvinia.EvviniaClient.Controller.BankCard;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.evvinia.daren.R;

import org.json.JSONObject;

final class CardContextMenuListener implements View.OnCreateContextMenuListener
{
    final PayeeCardListController controller;
    CardContextMenuListener(PayeeCardListController controller) { super(); this.controller = controller; }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        controller.selectedIndex = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        JSONObject card = (JSONObject) controller.cards.get(controller.selectedIndex);
        // Precondition: cardNo has at least four characters. For example, a number ending in 1234
        // shows 1234, while a shorter number makes substring throw
        // StringIndexOutOfBoundsException.
        String cardNo=card.optString("cardNo");
        // Item id 1 is the id that onContextItemSelected treats as remove.
        menu.add(Menu.NONE, 1, Menu.NONE, controller.getString(R.string.payee_card_list_removeCard)+cardNo.substring(cardNo.length()-4))
        .setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        // Id Menu.NONE is not handled in onContextItemSelected, so choosing this item only closes
        // the menu.
        menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.clientEngine_showAlert_NegativeButton_text);
    }
}
