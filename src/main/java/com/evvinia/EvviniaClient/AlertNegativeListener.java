/*
 * Handles the negative button of the two-button alert from ClientEngine.showAlert by answering the
 * stored callback with isPositiveClicked false. It is the only alert listener here that reports
 * false, so a confirmed or cancelled dialog reads as positive.
 */
package com.evvinia.EvviniaClient;

import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

final class AlertNegativeListener implements DialogInterface.OnClickListener {

	final ClientEngine engine;
	private final String callbackId;
	
	 AlertNegativeListener(final ClientEngine aEngine, final String aCallbackId) {
		engine =aEngine;
		callbackId = aCallbackId;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		JSONObject retObj = new JSONObject();
		try {
			retObj.put("isPositiveClicked", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		engine.sendResponse(callbackId, retObj);
	}

}
