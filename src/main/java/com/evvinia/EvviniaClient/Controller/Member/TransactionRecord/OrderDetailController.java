/*
 * Shows an order's payment details as a list. onCreate closes the screen when params is missing;
 * otherwise it turns data.payInfo into row data with CardListParser and gives that to an
 * OrderDetailAdapter. The controller name and script name are both null.
 */
package com.evvinia.EvviniaClient.Controller.Member.TransactionRecord;

import android.os.Bundle;
import android.widget.ListView;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.adapter.OrderDetailAdapter;
import com.evvinia.EvviniaClient.util.CardListParser;
import com.evvinia.daren.R;

import java.util.List;

import org.json.JSONArray;

public class OrderDetailController extends BaseController {
    @Override
    protected final void setLayout() {
        setContentView(R.layout.activity_order_detail_controller);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_OrderDetail);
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
        super.onCreate(savedInstanceState);
        if (params == null) {
            finish();
            return;
        }

        ListView list = (ListView) findViewById(R.id.order_detail_lv_detail);
        // The ListView is disabled, so its rows are shown without being interactive.
        list.setEnabled(false);

        // optJSONArray yields null when "payInfo" is missing or is not an array, and that null is
        // passed on to CardListParser.
        JSONArray payInfo = params.optJSONObject("data").optJSONArray("payInfo");
        List data = CardListParser.parse(payInfo);
        OrderDetailAdapter adapter = new OrderDetailAdapter(this, data);

        list.setAdapter(adapter);
    }
}
