/*
 * Carries a setProperty call onto the handler thread when JsCallTask receives it off the main
 * thread. It then routes the data through ClientEngine.callController.
 */
package com.evvinia.EvviniaClient;

import org.json.JSONObject;

final class SetPropertyTask implements Runnable {
	final ClientEngine engine;
	private final JSONObject data;
	private final String callbackId;

	SetPropertyTask(final ClientEngine aEngine, final JSONObject aData, final String aCallbackId) {
		engine = aEngine;
		data = aData;
		callbackId = aCallbackId;
	}

	public final void run() {
		engine.callController(data);
	}
}
