/*
 * Pay method picker built on PayInfoController, with list height and pay input switched off.
 * onCreate hides the three method containers and the empty tip, then walks data's payList. Each
 * item whose label contains one of three flag strings shows the matching container and stores the
 * item's type as that container's tag. An empty payList shows only the tip. onConfirm reads the
 * tag of the tapped view's parent and sends it as pMethod.type, together with order, to nextFunc.
 */
package com.evvinia.EvviniaClient.Controller.Pay;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvinia.daren.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式选择
 */
public class PayMethodController extends PayInfoController {
	@Override
	protected final String getTitleText() {
		return getString(R.string.title_PayMethod);
	}
	
	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_PayMethodSelect);
	}
	
	@Override
	protected final String getJsName() {
		return getString(R.string.controllerJSName_PayMethodSelect);
	}
	
	@Override
	protected final void setLayout() {
		setContentView(R.layout.activity_pay_method_controller);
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
		
		// 异常情况不能继续
		if(params == null) {
			finish();
			return;
		}
		
		// 容器
		RelativeLayout accountContainer = (RelativeLayout) findViewById(R.id.container_account);
		RelativeLayout quickPayContainer = (RelativeLayout) findViewById(R.id.container_quickPay);
		RelativeLayout unionPayContainer = (RelativeLayout) findViewById(R.id.container_unionPay);
		TextView emptyTip = (TextView) findViewById(R.id.pay_method_tv_empty);
		// Everything starts hidden, so only methods found in payList become visible.
		accountContainer.setVisibility(View.GONE);
		quickPayContainer.setVisibility(View.GONE);
		unionPayContainer.setVisibility(View.GONE);
		emptyTip.setVisibility(View.GONE);

		// 内容区域
		JSONObject data = params.optJSONObject("data");

		// 支付方式列表
		JSONArray origPayList = data.optJSONArray("payList");
        
        // payList must be present: optJSONArray gives null for a missing key, and length() would
        // then throw.
        if(origPayList.length() == 0) {
        	emptyTip.setVisibility(View.VISIBLE);
        } else {
        	
            for(int i = 0; i < origPayList.length(); i++) {
            	JSONObject item = origPayList.optJSONObject(i);
    			String label = item.optString("label");
    			RelativeLayout container;
    			// The checks run in this order, so a label containing both the account and
    			// quick-pay flags goes to the account container. Labels matching none are skipped,
    			// and when two items hit one container the later type becomes the tag.
    			if(label.contains(getString(R.string.pay_method_flag_account))) {
    				container = accountContainer;
    			}
    			else if(label.contains(getString(R.string.pay_method_flag_quickPay))) {
    				container = quickPayContainer;
    			}
    			else if(label.contains(getString(R.string.pay_method_flag_unionPay))) {
    				container = unionPayContainer;
    			}
    			else {
    				continue;
    			}
    			
    			container.setVisibility(View.VISIBLE);
    			container.setTag(item.optString("type"));
            }
        }
	}

	@Override
	public void onConfirm(View view) {
		JSONObject data = new JSONObject();
		
		try {
			JSONObject payMethod = new JSONObject();
			// The tapped view must sit directly inside one of the containers, whose tag holds the
			// type set in onCreate.
			payMethod.put("type", ((RelativeLayout) view.getParent()).getTag());
			data.put("pMethod", payMethod);
			
			data.put("order", order);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		sendAction(nextFunc, data);
	}
}
