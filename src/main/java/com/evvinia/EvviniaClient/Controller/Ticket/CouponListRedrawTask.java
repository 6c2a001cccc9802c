/*
 * Posted when switching to a tab that already has items. It restores that tab's saved has-more
 * flag on the adapter, hands over the tab's list and redraws.
 */
package com.evvinia.EvviniaClient.Controller.Ticket;

final class CouponListRedrawTask implements Runnable {
    final CouponListController controller;

    CouponListRedrawTask(CouponListController controller) {
        super();
        this.controller = controller;
    }

    public final void run() {
        this.controller.adapter
                .setHasMore(this.controller.tabHasMore[this.controller.currentTab]);
        this.controller.adapter.setItems(this.controller.getCurrentItems());
        this.controller.adapter.notifyDataSetChanged();
    }
}
