/*
 * Click handler for the pay page's get-code button: each click reads the controller's order field
 * and sends it as "order" in a "Pay.onReqQuickPayCode" action.
 */
package com.evvinia.EvviniaClient.Controller.Pay;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 「获取验证码」按钮点击相应委托
 */
final class PayInfoReqQuickPayListener implements View.OnClickListener {
	
	/** 持有所属控制器，以调用其方法 */
	final PayInfoController controller;
	
	PayInfoReqQuickPayListener(PayInfoController controller) {
		this.controller = controller;
	}

	@Override
    public final void onClick(View view) {
        JSONObject data = new JSONObject();
        
        try {
            // Read at click time, so this is whatever onCreate stored.
            data.put("order", controller.order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        PayInfoController.sendAction("Pay.onReqQuickPayCode", data);
    }
}
