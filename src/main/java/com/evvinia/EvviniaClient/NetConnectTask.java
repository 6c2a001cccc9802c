/*
 * Runs the network request inside the loading dialog started by ShowLoadingTask. It reaches the
 * engine through that task and calls sendNetRequest with the saved parameters and callback id.
 */
package com.evvinia.EvviniaClient;

import org.json.JSONObject;

final class NetConnectTask implements Runnable {
	final ShowLoadingTask task;
	private final JSONObject params;
	private final String callbackId;

	NetConnectTask(final ShowLoadingTask aTask, final JSONObject aCallSystemParam, final String aCallbackId) {
		this.task = aTask;
		this.params = aCallSystemParam;
		this.callbackId = aCallbackId;
	}

	public final void run() {
		task.engine.sendNetRequest(params, callbackId);
	}
}
