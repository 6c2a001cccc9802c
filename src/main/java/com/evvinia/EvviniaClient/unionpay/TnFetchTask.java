/*
 * Fetches the transaction number tn from a configured URL on a background thread. Once a body is
 * read, it posts PluginCheckTask to the controller's handler, so the check only runs after tn has
 * been set.
 */
package com.evvinia.EvviniaClient.unionpay;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import com.evvinia.EvviniaClient.util.DictionaryUtil;
import com.evvinia.daren.R;

/**
 * 
 * 获取交易流水号.
 *
 */
final class TnFetchTask implements Runnable {
	final UnionPayController controller;

	TnFetchTask(UnionPayController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		// Cleared first so that a failed request leaves tn null and the plugin check is skipped.
		controller.tn = null;
		String url = DictionaryUtil.getString(controller, "tn_url");
		// A stored tn_url value overrides the string resource.
		url = (url != null) ? url : controller.getString(R.string.tn_url);
		URLConnection connection = null;
		try {
			connection = new URL(url).openConnection();
			connection.setConnectTimeout(120 * 1000);
			final InputStream is = connection.getInputStream();
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				for (int ch = 0; (ch = is.read()) != -1;) {
					bos.write(ch);
				}
			} finally {
				is.close();
			}
			// The whole response body, decoded with the platform default charset, becomes tn; an
			// empty body gives an empty but non-null tn, which still triggers the check.
			controller.tn = bos.toString();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (controller.tn != null) {
			controller.handler.post(controller.checkPluginTask);
		}
	}
}
