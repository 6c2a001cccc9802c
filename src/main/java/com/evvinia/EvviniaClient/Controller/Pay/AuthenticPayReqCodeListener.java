/*
 * Click handler for the authenticated pay code button: each click sends "AuthenticPay.onReqCode"
 * with no data through the controller class's static sendAction.
 */
package com.evvinia.EvviniaClient.Controller.Pay;

import android.view.View;

/** 
 * 认证支付重新请求验证码
 */
final class AuthenticPayReqCodeListener implements View.OnClickListener {
	
	/** 持有所属控制器，以调用其方法 */
	final AuthenticPayController controller;
	
	AuthenticPayReqCodeListener(AuthenticPayController controller) {
		this.controller = controller;
	}

	@Override
    public final void onClick(View view) {
    	AuthenticPayController.sendAction("AuthenticPay.onReqCode", null);
    }
}
