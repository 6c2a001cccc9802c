/*
 * Controller that drives a UnionPay payment. It reads tn, mode, order and the next action from
 * params, then either posts the plugin check at once or first fetches tn on a background thread.
 * The payment result comes back through onActivityResult, where only success forwards the order id
 * to nextFunc via sendAction. Fail, cancel and unrecognised results close the screen.
 */
package com.evvinia.EvviniaClient.unionpay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvinia.EvviniaClient.Controller.BaseController;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionPayController extends BaseController {

	/**
	 * Set to this in onCreate; PluginInstallTask reads it from another thread.
	 */
	Context context = null;

	String tn;
	String payMode = "01";

	/*
	 * 从服务端获取交易流水号tn，获取成功后启动银联支付控件
	 */
	Runnable fetchTnTask = new TnFetchTask(this);
	/*
	 * 调用银联支付控件插件逻辑
	 */
	Runnable checkPluginTask = new PluginCheckTask(this);

	protected String nextFunc;
	protected String orderId;

	public UnionPayController() {

	}

	/**
	 * 
	 * query : {"data": {"nextFunc":"...", "order":"...", "tn":"...", "mode":"..."}}
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		if (params == null) {
			finish();
		} else {
			JSONObject data = params.optJSONObject("data");
			nextFunc = data.optString("nextFunc");
			orderId = data.optString("order");
			tn = data.optString("tn");
			payMode = data.optString("mode");

			// optString yields an empty string for missing keys, so a present tn with an empty
			// mode matches neither branch and nothing starts.
			if (!tn.equals("") && !payMode.equals("")) {
				/*
				 * 加入到android的消息队列中。
				 */
				handler.post(checkPluginTask);
			} else if (tn.equals("")) {
				new Thread(fetchTnTask).start();
			}
		}
	}

	@Override
	protected final String getJsName() {
		return null;
	}

	@Override
	protected final String getControllerName() {
		return null;
	}

	@Override
	public final void refresh() {

	}

	/*
	 * 处理银联手机支付控件返回的支付结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			final String payResult = data.getExtras().getString("pay_result");
			String result = payResult;
			// Maps success, fail and cancel to 0, 1 and 2, ignoring case; any other value passes
			// through unchanged and counts as success only if it is literally 0.
			if (payResult.equalsIgnoreCase("success")) {
				// 支付成功
				result = "0";

			} else if (payResult.equalsIgnoreCase("fail")) {
				// 支付失败
				result = "1";
			} else if (payResult.equalsIgnoreCase("cancel")) {
				// 取消交易
				result = "2";
			}

			if (result.equalsIgnoreCase("0")) {
				JSONObject json = new JSONObject();
				try {
					json.put("order", orderId);
					json.put("result", result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendAction(nextFunc, json);

			} else {
				finish();
			}
		}
	}

	@Override
	protected final String getTitleText() {
		return null;
	}

	@Override
	protected final void setLayout() {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Unless focusLocked is set, gaining focus resets focusState to -1 before the base class
		// handles the change.
		if (!focusLocked && hasFocus) {
			focusState = -1;
		}
		super.onWindowFocusChanged(hasFocus);
	}

}
