/*
 * Applies a new card list on the UI thread after PayeeCardListController.refreshCards posts it. It
 * hands the list to the adapter only when the list is a different object, then stores it and
 * redraws.
 */
package com.evvinia.EvviniaClient.Controller.BankCard;

import java.util.List;

final class CardListRefreshRunnable implements Runnable
{
    final PayeeCardListController controller;

    private final List cards;
    CardListRefreshRunnable(PayeeCardListController controller, List cards) { this.controller = controller; this.cards = cards; }

    @Override
    public final void run()
    {
        // Skipped when the list is the same object, as in finishDelete, which refreshes with the
        // list it just edited.
        if(controller.cards != cards)
            controller.cardAdapter.setData(cards);

        controller.cards = cards;
        controller.cardAdapter.notifyDataSetChanged();
    }
}
