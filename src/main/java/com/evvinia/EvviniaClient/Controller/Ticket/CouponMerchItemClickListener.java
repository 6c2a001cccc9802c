/*
 * Opens a merchant's detail when a row in the merchant list is tapped, passing that entry of the
 * controller's merchList unchanged. The list has no header row, so the position maps straight to
 * the array index.
 */
package com.evvinia.EvviniaClient.Controller.Ticket;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class CouponMerchItemClickListener implements
        AdapterView.OnItemClickListener {
    final CouponMerchListController controller;

    CouponMerchItemClickListener(CouponMerchListController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view,
            int position, long id) {
        JSONObject dataObject = this.controller.merchList
                .optJSONObject(position);
        this.controller.sendAction(
                "TicketDetail.presentMerchDetail", dataObject);
    }
}
