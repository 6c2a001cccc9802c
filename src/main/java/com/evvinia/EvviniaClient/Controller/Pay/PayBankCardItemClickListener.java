/*
 * Turns a tapped card row into a request for the controller's cardAction. The row's slots 4, 3, 0
 * and 2 become cardNo, cardId, cardTag and bankName inside a "card" object.
 */
package com.evvinia.EvviniaClient.Controller.Pay;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * ItemClick响应委托
 */
final class PayBankCardItemClickListener implements AdapterView.OnItemClickListener {
	
	/** 持有所属控制器，以调用其方法 */
	final PayBankCardListController controller;
	
	PayBankCardItemClickListener(PayBankCardListController controller) {
		this.controller = controller;
	}

	@Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
    	JSONArray row = (JSONArray) controller.cardItems.get(position);

	    JSONObject request = new JSONObject();
	    try {
	    	JSONObject card = new JSONObject();
	        // get throws JSONException for a missing slot. The catch only prints it, so the
	        // request then goes out without any card object.
	        card.put("cardNo", row.get(4));
	        card.put("cardId", row.get(3));
	        card.put("cardTag", row.get(0));
	        card.put("bankName", row.get(2));
	        request.put("card", card);
        } catch (JSONException e) {
	        e.printStackTrace();
        }
	    PayBankCardListController.sendAction(controller.cardAction, request);
    }
}
