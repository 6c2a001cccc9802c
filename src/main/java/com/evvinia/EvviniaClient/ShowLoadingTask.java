/*
 * Handles netConnect on the handler thread. It creates a fresh LoadingDialog on the engine,
 * replacing any earlier one in engine.loadingDialog, and hands it a NetConnectTask that performs
 * the request.
 */
package com.evvinia.EvviniaClient;

import com.evvinia.EvviniaClient.Widget.LoadingDialog;

import org.json.JSONObject;

final class ShowLoadingTask implements Runnable {

	final ClientEngine engine;
	private final JSONObject callSystemParam;
	private final String callbackId;

	ShowLoadingTask(final ClientEngine engine, final JSONObject aCallSystemParam, final String aCallbackId) {
		this.engine = engine;
		callSystemParam = aCallSystemParam;
		callbackId = aCallbackId;
	}

	public final void run() {
		// The network task reaches the engine through this task's engine field.
		NetConnectTask netTask = new NetConnectTask(this, callSystemParam, callbackId);
		engine.loadingDialog = new LoadingDialog(engine.context);
		// Applies the engine's shared background before execute runs the request.
		engine.loadingDialog.setLoadingBackground(engine.loadingBackground);
		engine.loadingDialog
				.execute(netTask);
	}

}
