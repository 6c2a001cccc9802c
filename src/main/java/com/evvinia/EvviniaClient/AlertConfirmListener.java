/*
 * Handles the only button of a one-button alert built by ClientEngine.showAlert. A click sends
 * isPositiveClicked true to the JavaScript callback through engine.sendResponse, which posts the
 * reply to the handler thread.
 */
package com.evvinia.EvviniaClient;

import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：AlertConfirmListener 用途：单按钮提示框的确定按钮监听。
 * 
 */

final class AlertConfirmListener implements DialogInterface.OnClickListener {

	final ClientEngine engine;
	private final String callbackId;

	AlertConfirmListener(final ClientEngine aEngine, final String aCallbackId) {
		engine = aEngine;
		callbackId = aCallbackId;
	}

	/**
	 * The which argument is ignored, so any click routed here counts as positive.
	 */
	public final void onClick(final DialogInterface dialog, final int which) {
		JSONObject retObj = new JSONObject();
		try {
			retObj.put("isPositiveClicked", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		engine.sendResponse(callbackId, retObj);
	}
}
