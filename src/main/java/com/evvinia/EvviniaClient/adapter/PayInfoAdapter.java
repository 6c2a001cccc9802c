/*
 * Shows the string form of each row's element in its own row layout; the layout root must be a
 * TextView, since it is cast directly, and a null element shows as "null".
 */
package com.evvinia.EvviniaClient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvinia.daren.R;

import java.util.List;

/**
 * 支付信息Adapter：每行显示一条信息的文字，行高35dp
 */
public class PayInfoAdapter extends AbstractListAdapter {

    public PayInfoAdapter(Context context, List rows) {
        super(context);
        setItems(rows);
    }

    @Override
    protected final View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_pay_info, parent, false);
        }
        ((TextView) convertView).setText(String.valueOf(items.get(position)));
        return convertView;
    }
}
