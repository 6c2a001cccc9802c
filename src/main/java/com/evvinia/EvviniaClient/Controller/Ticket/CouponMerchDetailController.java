/*
 * Shows one merchant's details from the "data" object in the launch params and offers map and call
 * actions. onCreate fills the name and four optional fields, hiding each optional field's
 * container when its key is absent. It also stores the formatted phone and the two address values,
 * which onLBS and onPhone later pass to ClientEngine.
 */
package com.evvinia.EvviniaClient.Controller.Ticket;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvinia.EvviniaClient.ClientEngine;
import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.daren.R;

import org.json.JSONObject;

public class CouponMerchDetailController extends BaseController {
    private String formattedPhone;
    private String addressX;
    private String addressY;

    /**
     * A missing key shows the noContent string. With hideEmpty, that string is detected and the
     * TextView's parent ViewGroup is set to GONE.
     */
    private void setOrHideEmpty(int objectId, JSONObject data, String key,
                                boolean hideEmpty) {
        TextView textView = (TextView) this.findViewById(objectId);
        textView.setText(data.optString(key, getString(R.string.noContent)));
        if (hideEmpty) {
            if (textView.getText().equals(getString(R.string.noContent))) {
                ((ViewGroup) textView.getParent()).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected final void setLayout() {
        this.setContentView(R.layout.activity_coupon_merch_detail_controller);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_CouponDetail);
    }

    @Override
    protected final String getControllerName() {
        return null;
    }

    @Override
    protected final String getJsName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.showTitleBar = false;

        super.onCreate(savedInstanceState);

        if (this.params == null) {
            this.finish();
            return;
        }
        JSONObject dataObject = this.params.optJSONObject("data");

        // merchant info
        setOrHideEmpty(R.id.coupon_merch_name, dataObject, "name", false);
        setOrHideEmpty(R.id.coupon_merch_addr, dataObject, "address", true);
        setOrHideEmpty(R.id.coupon_merch_phone, dataObject, "phone", true);
        setOrHideEmpty(R.id.coupon_merch_open_hours, dataObject, "openHours", true);
        setOrHideEmpty(R.id.coupon_merch_desc, dataObject, "desc", true);
        // Kept only for the button handlers and shown in no view here.
        this.formattedPhone = dataObject.optString("formatPhone");
        this.addressX = dataObject.optString("addressx");
        this.addressY = dataObject.optString("addressy");
    }

    public void onLBS(View view) {
        // addressY is passed as the first argument and addressX as the second.
        ClientEngine.getInstance().openMap(addressY, addressX);
    }

    public void onPhone(View view) {
        ClientEngine.getInstance().callPhone(this.formattedPhone);
    }
}
