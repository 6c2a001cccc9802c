/*
 * Shows coupons in three status tabs, each keeping its own item list and has-more flag, all
 * sharing one ListView and one CardListAdapter2. Selecting a tab sends a list request when that
 * tab's list is empty, or otherwise posts a redraw with the cached items. Results come back
 * through handleEvent: "list" replaces the current tab's items, "addList" appends, and "hasMore"
 * and "responseError" update the footer. currentTab ties this together, so item lookup, request
 * building and event handling act on whichever tab is selected when they run.
 */
package com.evvinia.EvviniaClient.Controller.Ticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.adapter.CardListAdapter2;
import com.evvinia.EvviniaClient.util.CardListParser;
import com.evvinia.EvviniaClient.util.DensityUtil;
import com.evvinia.daren.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponListController extends BaseController {

    private List firstTabItems;
    private List secondTabItems;
    private List thirdTabItems;
    /**
     * Indexed by tab, so the redraw task can restore the adapter's footer flag when a tab is
     * revisited.
     */
    boolean[] tabHasMore = new boolean[3];
    /**
     * Until onSegmentChanged sets a tab, this stays -1 and getCurrentItems returns null.
     */
    int currentTab = -1;
    CardListAdapter2 adapter;
    @SuppressWarnings("rawtypes")
    private AdapterView.OnItemClickListener itemClickListener = new CouponListItemClickListener(
            this);
    private ListView listView;
    private View selectedTabView = null;
    /**
     * When true, the list has a tab header row at position 0, which the item click listener skips
     * by shifting positions down by one.
     */
    boolean showTabHeader = true;

    private void appendItems(JSONObject data) {
        JSONArray list = data.optJSONArray("list");
        List items = getCurrentItems();
        // Parsed items go into whichever tab is current when the response arrives.
        items.addAll(CardListParser.parse(list));
        // Items are appended on the calling thread. Only the adapter update is posted through
        // handler.
        this.handler.post(new CouponListRefreshTask(this, items));
    }

    @SuppressWarnings("unchecked")
    final List getCurrentItems() {
        switch (this.currentTab) {
            case 0:
                return this.firstTabItems;
            case 1:
                return this.secondTabItems;
            case 2:
                return this.thirdTabItems;
        }
        return null;
    }

    /**
     * Tab 1 maps to status 2, tab 2 to 5, and every other value, including tab 0 and -1, to 1. Tab
     * 2 therefore yields {"couponStatus":"5","segControlIndex":"2"}, both values as strings.
     */
    final JSONObject buildCardListRequest() {
        JSONObject request = new JSONObject();
        try {
            request.put("couponStatus", "" + (currentTab == 1 ? 2 : (currentTab == 2 ? 5 : 1)));
            request.put("segControlIndex", "" + currentTab);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    @Override
    protected final View findViewByName(String name) {
        if (name == null) {
            return null;
        } else if ("table".equals(name)) {
            return this.listView;
        } else if ("loadMoreCell".equals(name) ) {
            return this.listView;
        }
        return super.findViewByName(name);
    }

    @Override
    protected final void setLayout() {
        this.setContentView(R.layout.activity_card_list);
    }

    @Override
    protected final void handleEvent(View elem, String type, Object data) {
        if (type == null) {
            return;
        }
        if ("hasMore".equals(type)) {
            // has more card list
            this.adapter.setHasMore(Boolean.parseBoolean(data.toString()));
            // Copied into the per-tab array so the flag survives switching away and back.
            this.tabHasMore[this.currentTab] = this.adapter.hasMore();
        } else if ("addList".equals(type)) {
            // append card list
            this.appendItems((JSONObject) data);
        } else if ("list".equals(type)) {
            // reload card list
            this.getCurrentItems().clear();
            // "list" empties the current tab before appending, so a reload replaces items rather
            // than duplicating them.
            this.appendItems((JSONObject) data);
        } else if ("responseError".equals(type)) {
            // request failed, update the load more footer
            adapter.setFooterState(1);
            adapter.notifyDataSetChanged();
        } else {
            super.handleEvent(elem, type, data);
        }
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_CouponList);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_CouponList);
    }

    @Override
    protected final String getJsName() {
        return getString(R.string.controllerJSName_CouponList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.showTitleBar = false;

        super.onCreate(savedInstanceState);
        this.firstTabItems = new ArrayList();
        this.secondTabItems = new ArrayList();
        this.thirdTabItems = new ArrayList();
        this.listView = (ListView) this.findViewById(R.id.card_list);
        this.adapter = new CardListAdapter2(this);
        if (this.showTabHeader) {
            listView.addHeaderView(LayoutInflater.from(this).inflate(R.layout.item_coupon_status_tab, null));
            // Selecting the default tab sets currentTab before the items are read below. The
            // adapter already exists, so this call also sets its tab index.
            onSegmentChanged(findViewById(R.id.item_coupon_status_default));
        }
        this.adapter.setItems(this.getCurrentItems());
        this.listView.setAdapter(this.adapter);

        // set 11dp left margin & right margin
        ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) this.listView
                .getLayoutParams();
        // 11 dp is converted to pixels for this screen's density and applied to the left and right
        // only, keeping the existing top and bottom margins.
        int elevenDp = DensityUtil.dipToPx(this, 11.0f);
        layoutParam.setMargins(elevenDp, layoutParam.topMargin, elevenDp,
                layoutParam.bottomMargin);
        this.listView.setLayoutParams(layoutParam);
        this.listView.setOnItemClickListener(this.itemClickListener);
    }

    /**
     * The tag must be a String holding a tab index, or the cast or parseInt throws. Re-selecting
     * the current tab only marks it selected again. A change deselects the old button, updates
     * currentTab and the adapter, then either requests data or redraws from cache. An empty list
     * is requested again each time its tab is picked.
     */
    public void onSegmentChanged(View segButton) {
        int index = Integer.parseInt((String) segButton.getTag());
        segButton.setSelected(true);
        if (index != this.currentTab) {
            if (this.selectedTabView != null) {
                this.selectedTabView.setSelected(false);
            }
            this.selectedTabView = segButton;
            this.currentTab = index;
            if (this.adapter != null) {
                this.adapter.setTabIndex(this.currentTab);
            }
            // Example: the first switch to tab 1 finds its list empty and sends reqCardList with
            // couponStatus "2".
            if (this.getCurrentItems().size() == 0) {
                sendAction("window.Controller.TicketCard.reqCardList",
                        this.buildCardListRequest());
            } else {
                this.handler.post(new CouponListRedrawTask(this));
            }
        }
    }
}
