/*
 * Result page built on PayInfoController: it shows data's result text, keeps apOrderId, hides the
 * footer, and switches off list height and pay input. The back key is ignored. onConfirm asks for
 * the order status, passing apOrderId and passing nextFunc as nextFuncName, instead of sending to
 * nextFunc itself.
 */
package com.evvinia.EvviniaClient.Controller.Pay;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinia.daren.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果
 */
public class PayResultController extends PayInfoController {

	protected String apOrderId;
	
	@Override
	protected final String getTitleText() {
		return getString(R.string.title_PayResult);
	}
	
	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_PayResult);
	}
	
	@Override
	protected final String getJsName() {
		return null;
	}
	
	@Override
	protected final void setLayout() {
		setContentView(R.layout.activity_pay_result_controller);
	}
	
	@Override
	protected final void adjustListHeight(ListView listview) {
		// Note: 屏蔽，不动态调整列表高度
	}
	
	@Override
	protected final void setupPayInput(JSONObject data) {
		// Note: 屏蔽，不显示支付信息输入
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 异常情况不能继续（父类已结束页面）
		if(params == null) {
			return;
		}
		
		// 内容区域
		JSONObject data = params.optJSONObject("data");
		
		// 支付结果
		String result = data.optString("result");
		TextView tv_result = (TextView) findViewById(R.id.pay_tv_result);
		tv_result.setText(result);
		
		// 订单号
		apOrderId = data.optString("apOrderId");
		
        // 隐藏底部按钮
        footerView.setVisibility(View.GONE);
	}
	
	/**
	 * Also skips the parent's payEntry handling, so no "Pay.onQuit" is sent from this page.
	 */
	@Override
	public void onBackPressed() {
		// Note: 禁止返回操作
	}

	@Override
	public void onConfirm(View view) {
		JSONObject data = new JSONObject();
		
		try {
			data.put("apOrderId", apOrderId);
			// The target action travels as data here, not as the action being sent.
			data.put("nextFuncName", nextFunc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		sendAction("Pay.onQueryOrderStatus", data);
	}
}
