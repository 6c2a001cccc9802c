/*
 * Adapter for the merchant list, with one row per entry in a JSONArray, each row showing the
 * entry's vendorName. A null array yields zero rows. getItem and getItemId return fixed null and
 * 0, so callers read the array themselves, as CouponMerchItemClickListener does.
 */
package com.evvinia.EvviniaClient.Controller.Ticket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvinia.daren.R;

import org.json.JSONArray;
import org.json.JSONObject;

final class CouponMerchAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private JSONArray merchArray;
    final CouponMerchListController controller;

    public CouponMerchAdapter(CouponMerchListController controller,
                              final Context context, JSONArray merchArray) {
        super();
        this.controller = controller;
        this.inflater = LayoutInflater.from(context);
        this.merchArray = merchArray;
    }

    public final int getCount() {
        return (this.merchArray == null) ? 0 : this.merchArray.length();
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // A fresh row is inflated only when no recycled view is passed in. Inflating against
            // the parent without attaching gives the row the parent's layout params.
            view = inflater.inflate(R.layout.cell_merch_list, parent, false);
        }
        // recycled rows are rebound to the current position
        TextView certBtn = (TextView) view
                .findViewById(R.id.coupon_merch_list_btn);
        JSONObject merchObj = this.merchArray.optJSONObject(position);
        certBtn.setText(merchObj.optString("vendorName"));
        return view;
    }
}
