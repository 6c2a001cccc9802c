/*
 * Draws one bank card row per item for the card list page. Each item is a JSON array: slot 4 is
 * the card number label, and slot 0 is a card tag that picks the background image.
 */
package com.evvinia.EvviniaClient.Controller.Pay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinia.EvviniaClient.adapter.AbstractListAdapter;
import com.evvinia.daren.R;

import org.json.JSONArray;

/**
 * 银行卡列表Adapter
 */
final class PayBankCardAdapter extends AbstractListAdapter {

    /** 持有所属控制器，以调用其方法 */
    final PayBankCardListController controller;
    
    public PayBankCardAdapter(PayBankCardListController controller, Context context) {
		super(context);
		this.controller = controller;
	}

	@Override
	protected final View getItemView(int position, View convertView, ViewGroup parent) {
		
		// 仅初始化时inflate
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.cell_bankcard, parent, false);
		}
		
		ImageView image = (ImageView) convertView.findViewById(R.id.card_list_image_cardbg);
		TextView label = (TextView) convertView.findViewById(R.id.card_list_lb_cardno);
		
		// optString and optInt give an empty string and 0 for missing slots, so a short array
		// shows an empty label and sets no image.
		JSONArray data = (JSONArray) items.get(position);
		label.setText(data.optString(4));
		int cardTag = data.optInt(0);
		// Tags 1 and 2 each pick one drawable. Any other tag leaves the image as the reused view
		// already had it.
		if(cardTag == 1) {
			image.setImageResource(R.drawable.minsheng_jieji);
		}
		else if(cardTag == 2) {
			image.setImageResource(R.drawable.minsheng_xin);
		}
		
		return convertView;
	}
}
