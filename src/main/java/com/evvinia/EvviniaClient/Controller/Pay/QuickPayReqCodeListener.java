/*
 * Click handler for the quick pay code button that sends the controller's order, read at click
 * time, as "order" in a "Pay.onReqVerifyCode" action.
 */
package com.evvinia.EvviniaClient.Controller.Pay;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 获取验证码按钮响应委托
 */
final class QuickPayReqCodeListener implements View.OnClickListener {
	
	/** 持有所属控制器，以调用其方法 */
	final QuickPayController controller;
	
	QuickPayReqCodeListener(QuickPayController controller) {
		this.controller = controller;
	}

	@Override
    public final void onClick(View view) {
    	JSONObject data = new JSONObject();

        try {
            // A null order leaves the key out of data.
            data.put("order", controller.order);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        QuickPayController.sendAction("Pay.onReqVerifyCode", data);
    }
}
