/*
 * Handles the positive button of the two-button alert from ClientEngine.showAlert by sending
 * isPositiveClicked true for the stored callback id. If the put ever threw, the catch only logs it
 * and an empty object is still sent.
 */
package com.evvinia.EvviniaClient;

import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

final class AlertPositiveListener implements DialogInterface.OnClickListener {

	final ClientEngine engine;
	private final String callbackId;

	AlertPositiveListener(final ClientEngine aEngine, final String aCallbackId) {
		engine = aEngine;
		callbackId = aCallbackId;
	}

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
