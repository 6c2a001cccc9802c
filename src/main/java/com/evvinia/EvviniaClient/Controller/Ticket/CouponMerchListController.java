/*
 * Lists the merchants of a coupon. It takes the merchList array from the "data" object in the
 * launch params, reuses the card-list layout and its ListView, and binds the array through
 * CouponMerchAdapter. Tapping a row goes through CouponMerchItemClickListener, which reads the
 * package-private merchList field.
 */
package com.evvinia.EvviniaClient.Controller.Ticket;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.daren.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponMerchListController extends BaseController {

    /**
     * Package-private so the click listener can look up the tapped entry. It stays null when the
     * data has no merchList, and the adapter then reports zero rows.
     */
    JSONArray merchList;
    @SuppressWarnings("rawtypes")
    private AdapterView.OnItemClickListener itemClickListener = new CouponMerchItemClickListener(this);
    private ListView listView;
    private CouponMerchAdapter merchAdapter;

    @Override
    protected final void setLayout() {
        this.setContentView(R.layout.activity_card_list);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_CouponList);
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

        // Without params the screen closes at once and no list is built.
        if (this.params == null) {
            this.finish();
            return;
        }

        JSONObject dataObject = this.params.optJSONObject("data");
        this.merchList = dataObject.optJSONArray("merchList");

        this.listView = (ListView) this.findViewById(R.id.card_list);
        this.merchAdapter = new CouponMerchAdapter(this, this, this.merchList);
        this.listView.setAdapter(this.merchAdapter);
        this.listView.setOnItemClickListener(this.itemClickListener);
    }

}
