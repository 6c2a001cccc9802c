/*
 * Carries an alert request onto the handler's thread. JsCallTask posts it when a call arrives off
 * the main thread, and run invokes ClientEngine.showAlert with the saved data and callback id.
 */
package com.evvinia.EvviniaClient;

import org.json.JSONObject;

final class AlertRunnable implements Runnable {
	final ClientEngine engine;
	private final JSONObject data;
	private final String callbackId;

	AlertRunnable(final ClientEngine aEngine, final JSONObject aData, final String aCallbackId) {
		engine = aEngine;
		data = aData;
		callbackId = aCallbackId;
	}

	public final void run() {
		engine.showAlert(data, callbackId);
	}
}
