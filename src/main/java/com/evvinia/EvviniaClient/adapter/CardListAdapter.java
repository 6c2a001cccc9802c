/*
 * Lists bank cards with one JSONObject per row, showing each card's bank name and card number in a
 * reused row view.
 */
package com.evvinia.EvviniaClient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvinia.daren.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 银行卡列表Adapter：每行是一张卡的JSONObject，显示bankName和cardNo
 */
public class CardListAdapter extends AbstractListAdapter {

    public CardListAdapter(Context context) {
        super(context);
    }

    public void setData(List cards) {
        setItems(cards);
    }

    @Override
    protected final View getItemView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row and inflates a new one only when none is given.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_card, parent, false);
        }
        JSONObject card = (JSONObject) items.get(position);
        ((TextView) convertView.findViewById(R.id.adapter_card_tv_bank)).setText(card.optString("bankName"));
        ((TextView) convertView.findViewById(R.id.adapter_card_tv_cardno)).setText(card.optString("cardNo"));
        return convertView;
    }
}
