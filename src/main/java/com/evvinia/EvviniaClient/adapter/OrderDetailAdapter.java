/*
 * Shows the string form of each row's element as one line; the inflated layout's root must be a
 * TextView, since it is cast directly.
 */
package com.evvinia.EvviniaClient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvinia.daren.R;

import java.util.List;

/**
 * 订单详情Adapter：每行显示一条信息的文字
 */
public class OrderDetailAdapter extends AbstractListAdapter {

    public OrderDetailAdapter(Context context, List rows) {
        super(context);
        setItems(rows);
    }

    @Override
    protected final View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_order_detail, parent, false);
        }
        ((TextView) convertView).setText(String.valueOf(items.get(position)));
        return convertView;
    }
}
