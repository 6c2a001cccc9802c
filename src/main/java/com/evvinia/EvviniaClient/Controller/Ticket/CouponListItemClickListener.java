/*
 * Handles taps on the coupon list. The tab header row is ignored. A row past the last item counts
 * as the load-more footer and requests more using the current tab's parameters. Any other row
 * sends a detail request built from that item's orderId and img. It reads the controller's
 * package-private adapter, showTabHeader and current items directly.
 */
package com.evvinia.EvviniaClient.Controller.Ticket;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class CouponListItemClickListener implements
        AdapterView.OnItemClickListener {
    final CouponListController controller;

    CouponListItemClickListener(CouponListController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        if (this.controller.showTabHeader) {
            if (position == 0) {
                return;
            } else {
                // With the header on, position 4 becomes 3. If the tab holds 3 items, that index
                // is past the end, so the tap counts as the footer.
                --position;
            }
        }
        List items = this.controller.getCurrentItems();
        boolean loadMore = position >= items.size();

        if (loadMore) {
            this.controller.adapter.setFooterState(2);
            this.controller.adapter.notifyDataSetChanged();
            this.controller.sendAction("window.Controller.TicketCard.reqMore",
                    this.controller.buildCardListRequest());
        } else {
            JSONObject request = new JSONObject();
            try {
                JSONObject item = (JSONObject) items.get(position);
                request.put("orderId", item.optString("orderId"));
                // The item's "img" value is sent under the key couponPic.
                request.put("couponPic", item.optString("img"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.controller.sendAction(
                    "window.Controller.TicketCard.reqCouponDetail", request);
        }
    }
}
