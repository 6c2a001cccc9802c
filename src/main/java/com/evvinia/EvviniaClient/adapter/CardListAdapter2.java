/*
 * Lists coupons with an optional extra last row for loading more. The footer is one inflated view
 * whose text and spinner follow footerState, and coupon rows fade when the tab is not 0. setItems
 * resets the footer state, and setHasMore adds or removes the footer and refreshes the list.
 */
package com.evvinia.EvviniaClient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinia.daren.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * 优惠券列表Adapter：每行一张券（img、promoName、expiredDate），hasMore时最后多一行“加载更多”
 */
public class CardListAdapter2 extends AbstractListAdapter {

    /** 券图片的加载选项，券详情也用它 */
    public static final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    private boolean hasMore;
    /** 加载更多行的状态：0 可加载，1 加载失败，2 加载中 */
    private int footerState;
    /** 当前标签：0 未使用，1 已使用，2 已过期；后两者的券显示为灰色 */
    private int tabIndex;
    private final View footerView;

    public CardListAdapter2(Context context) {
        super(context);
        this.footerView = inflater.inflate(R.layout.adapter_load_more, null);
    }

    /** 新的一页到达后加载更多行回到可加载状态 */
    @Override
    public void setItems(List items) {
        super.setItems(items);
        // Resets the state to 0 without notifying; the list redraws on the caller's next refresh.
        this.footerState = 0;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public void setFooterState(int footerState) {
        // Does not refresh the list; the footer text updates the next time it is drawn.
        this.footerState = footerState;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    @Override
    public int getCount() {
        // With 10 coupons and hasMore set, the count is 11 and position 10 is the footer.
        return items.size() + (hasMore ? 1 : 0);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A separate view type keeps the footer out of the coupon rows' recycling, so a coupon row
        // is never handed the footer as convertView.
        return position == items.size() ? 1 : 0;
    }

    @Override
    protected final View getItemView(int position, View convertView, ViewGroup parent) {
        if (position == items.size()) {
            TextView text = (TextView) footerView.findViewById(R.id.adapter_load_more_tv);
            // State 1 shows the failure text, state 2 shows the loading text and spinner, and any
            // other value shows the load-more text.
            text.setText(footerState == 1 ? R.string.adapter_load_failed
                    : footerState == 2 ? R.string.adapter_loading : R.string.adapter_load_more);
            footerView.findViewById(R.id.adapter_load_more_pb)
                    .setVisibility(footerState == 2 ? View.VISIBLE : View.GONE);
            return footerView;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_coupon, parent, false);
        }
        JSONObject coupon = (JSONObject) items.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.adapter_coupon_iv_pic);
        ImageLoader.getInstance().displayImage(coupon.optString("img"), image, imageOptions);
        ((TextView) convertView.findViewById(R.id.adapter_coupon_tv_name)).setText(coupon.optString("promoName"));
        ((TextView) convertView.findViewById(R.id.adapter_coupon_tv_date)).setText(coupon.optString("expiredDate"));
        // Alpha is set on every bind because a recycled row may still carry the faded value from
        // another tab.
        convertView.setAlpha(tabIndex == 0 ? 1.0f : 0.5f);
        return convertView;
    }
}
