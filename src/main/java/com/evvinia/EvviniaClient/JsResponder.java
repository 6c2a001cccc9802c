/*
 * Receives calls from page script, turns the data text into a JSON value and runs the matching
 * JsCallTask synchronously on the thread that delivered the call.
 */
package com.evvinia.EvviniaClient;

import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * 页面脚本以 "JSResponser" 调用的对象：把每个调用交给 JsCallTask。
 */
public final class JsResponder {

	/**
	 * @param action 动作名
	 * @param data 参数的 JSON 文本（对象、数组或空）
	 * @param callbackId 回应时使用的 id
	 */
	@JavascriptInterface
	public void call(String action, String data, String callbackId) {
		Object value = null;
		if (data != null && data.length() > 0) {
			try {
				// nextValue reads only the first value: "{...}" gives a JSONObject, "[...]" a
				// JSONArray and "12" a number, while text that fails to parse is passed on as the
				// raw string.
				value = new JSONTokener(data).nextValue();
			} catch (JSONException e) {
				value = data;
			}
		}
		new JsCallTask(value, action, ClientEngine.getInstance(), callbackId).run();
	}
}
