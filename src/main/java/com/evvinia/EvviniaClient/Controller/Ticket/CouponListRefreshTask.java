package com.evvinia.EvviniaClient.Controller.Ticket;

import java.util.List;

/**
 * Posted through the controller's handler. It hands the tab's list to the adapter and redraws it.
 */
final class CouponListRefreshTask implements Runnable {
    private final List items;
    final CouponListController controller;

    CouponListRefreshTask(CouponListController controller,
                                 List items) {
        super();
        this.controller = controller;
        this.items = items;
    }

    public final void run() {
        this.controller.adapter.setItems(this.items);
        this.controller.adapter.notifyDataSetChanged();
    }
}
