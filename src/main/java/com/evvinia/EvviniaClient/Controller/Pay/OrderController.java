/*
 * Order page built on PayInfoController. It reuses the parent's onCreate for the info list, order
 * and nextFunc, switches off list height adjustment and pay input, and keeps the pMethod object
 * from data. onConfirm then sends order, plus pMethod when present, to the action named by
 * nextFunc.
 */
package com.evvinia.EvviniaClient.Controller.Pay;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evvinia.daren.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息
 */
public class OrderController extends PayInfoController {

	/**
	 * Null when data has no pMethod object; onConfirm then leaves the key out.
	 */
	private JSONObject payMethod;
	
	@Override
	protected final String getTitleText() {
		return getString(R.string.title_Order);
	}
	
	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_Order);
	}
	
	@Override
	protected final String getJsName() {
		return null;
	}
	
	@Override
	protected final void setLayout() {
		setContentView(R.layout.activity_order_controller);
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

		// 支付方式
		payMethod = data.optJSONObject("pMethod");
	}

	@Override
	public void onConfirm(View view) {
		
		JSONObject data = new JSONObject();
		try {
			
			// pMethod is added only when set, so a request without it carries just order.
			if(payMethod != null) {
				data.put("pMethod", payMethod);
			}
			data.put("order", order);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		sendAction(nextFunc, data);
	}
}
