/*
 * Reports a dismissed dialog back to the JavaScript side. On cancel it sends a response with
 * isPositiveClicked set to true under the callback id given at construction, which is the same
 * answer the confirm button gives.
 */
package com.evvinia.EvviniaClient;

import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

final class AlertCancelListener implements DialogInterface.OnCancelListener {

	final ClientEngine engine;
	private final String callbackId;

	AlertCancelListener(final ClientEngine aEngine, final String aCallbackId) {
		engine = aEngine;
		callbackId = aCallbackId;
	}

	public final void onCancel(final DialogInterface dialog) {
		JSONObject retObj = new JSONObject();
		try {
			retObj.put("isPositiveClicked", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		engine.sendResponse(callbackId, retObj);
	}
}
