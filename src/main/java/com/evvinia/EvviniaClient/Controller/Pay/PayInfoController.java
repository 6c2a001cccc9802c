/*
 * Base pay page. onCreate reads params' data, shows its payInfo array as a disabled list, and
 * stores order, nextFunc and payEntry. It then calls two hooks that subclasses override,
 * adjustListHeight and setupPayInput. setupPayInput builds the pay input view when payInfoType is
 * non-empty, and otherwise clears it and leaves payInputView null. onConfirm merges the input
 * view's values with order and sends them to the action named by nextFunc. When payEntry is set,
 * the back key sends "Pay.onQuit" instead of leaving.
 */
package com.evvinia.EvviniaClient.Controller.Pay;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvinia.EvviniaClient.JsBridge2;
import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.Widget.PayInputView;
import com.evvinia.EvviniaClient.Widget.PayVerifyView;
import com.evvinia.EvviniaClient.adapter.PayInfoAdapter;
import com.evvinia.EvviniaClient.util.CardListParser;
import com.evvinia.EvviniaClient.util.DensityUtil;
import com.evvinia.daren.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装到订单信息界面
 */
public class PayInfoController extends BaseController {

	/**
	 * Order value from data, sent with confirm, quit and code requests; the code listener reads it
	 * directly at click time.
	 */
	protected String order;
	/**
	 * Name of the action onConfirm sends to; subclasses use it as well.
	 */
	protected String nextFunc;
	/**
	 * Null when no pay input is needed. findViewByName and onConfirm both read it.
	 */
	protected PayInputView payInputView;
	/**
	 * When true, the back key sends a quit action instead of closing the page.
	 */
	protected boolean payEntry = false;
	
	@Override
	protected String getTitleText() {
		return getString(R.string.title_Order);
	}
	
	@Override
	protected String getControllerName() {
		return getString(R.string.controllerName_PayInfo);
	}
	
	@Override
	protected String getJsName() {
		return null;
	}
	
    @Override
    protected final View findViewByName(String key) {
    	
    	if(key == null) {
    		return null;
    	}
    	
        if("mobileVerifyView".equals(key)) {
        	return payInputView.getMvCode();
        } 
        else if("payInputView".equals(key)) {
        	return payInputView;
        }

		return super.findViewByName(key);
    }
    
    @Override
    protected void setLayout() {
    	setContentView(R.layout.activity_pay_info_controller);
    }
    
    @Override
    protected final void handleEvent(View target, String name, Object value) {

    	// Events missing a target or a name are dropped before the base handler sees them.
    	if(target == null || name == null) {
    		return;
    	}

    	if("clearPwd".equals(name)) {
    		
    		// A clearPwd event on any other view is ignored and is not passed to the base.
    		if(target instanceof PayInputView) {
    			
    			// 清除支付密码
    			PayInputView payInputView = (PayInputView) target;
    			payInputView.clearPwd();
    		}
    	}
    	else {
    		super.handleEvent(target, name, value);
    	}
    }
	
    /**
     * 根据内容条目动态确定ListView高度
     */
	protected void adjustListHeight(ListView listview) {
    	
    	// 调整高度
        ViewGroup.LayoutParams layoutParams = listview.getLayoutParams();
        // Uses the adapter's count, so onCreate calls this only after setAdapter. If dipToPx turns
        // 35 dp into 70 px, 4 rows make the list 280 px tall.
        int itemHeight = DensityUtil.dipToPx(this, 35.0F);
        layoutParams.height = listview.getAdapter().getCount() * itemHeight;
        listview.setLayoutParams(layoutParams);
	}
	
	protected void setupPayInput(JSONObject data) {
		
        // 配置支付信息输入
        payInputView = (PayInputView) findViewById(R.id.pay_input_view);
        String payInfoType = data.optString("payInfoType");
        
        // A missing key gives an empty string and takes the else branch. A non-empty value must
        // parse as an integer, or parseInt throws.
        if(payInfoType != null && !payInfoType.equals("")) {
        	// 有支付信息输入
        	
	        int type = Integer.parseInt(payInfoType);
	        String mobileNO;
			
			// Type 6 switches the bridge's controller JS name to controllerJSName_AuthenticPay
			// before the input view is set up.
			if(type == 6) {
	        	// 认证支付
	        	JsBridge2.getInstance().setControllerJsName(getString(R.string.controllerJSName_AuthenticPay));
	        }
			
	        // Passes this page along with the type to the input view.
	        payInputView.setPayInfoType(type, this);
	        
	        // 重新获取的手机验证码按钮事件
	        PayVerifyView mv_code = payInputView.getMvCode();
	        // The code button sends a quick-pay code request that carries order.
	        mv_code.getBtn_reqCode().setOnClickListener(new PayInfoReqQuickPayListener(this));
	        mobileNO = data.optString("mobile");
	        if(mobileNO != null) {
	        	mv_code.getTvMobile().setText(mobileNO);
	        }
	        
	        // 手机号码输入
	        String tfMobile = data.optString("tf_mobile");
	        if(tfMobile != null) {
	        	payInputView.getTfMobile().setText(tfMobile);
	        }
	        
	        // 银行卡信息
	        String accountNO = data.optString("accountNo");
	        if(accountNO != null) {
	        	payInputView.setAccountNo(accountNO);
	        }
        }
        else {
        	
        	// 无支付信息输入
        	if(payInputView != null) {
        		payInputView.removeAllViews();
        	}
        	// With this null, onConfirm sends only order, and a "payInputView" lookup returns
        	// null.
        	payInputView = null;
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 异常情况不能继续
		if(params == null) {
			finish();
			return;
		}
		
		// 内容区域
		JSONObject data = params.optJSONObject("data");

		// 内容列表
		JSONArray payInfo = data.optJSONArray("payInfo");

		ListView listview = (ListView) findViewById(R.id.pay_list_info);
		listview.setEnabled(false);	// 屏蔽增加点击效果
		List infoItems = CardListParser.parse(payInfo);
		listview.setAdapter(new PayInfoAdapter(this, infoItems));

		// 调整列表高度
		adjustListHeight(listview);
        
		// 确定事件名称
        nextFunc = data.optString("nextFunc");
        order = data.optString("order");
        // Defaults to false when data has no payEntry.
        payEntry = data.optBoolean("payEntry", false);
        
        // 配置支付信息输入
        setupPayInput(data);
	}
	
	@Override
	public void onBackPressed() {
		
		// The quit action carries order, and this page is not closed here.
		if(payEntry) {
			JSONObject data = new JSONObject();
			try {
				data.put("order", order);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sendAction("Pay.onQuit", data);
		}
		else {
			super.onBackPressed();
		}
	}

    public void onConfirm(View view) {
    	
		JSONObject data = new JSONObject();
		try {
			
			// 支付密码等数据
			if(payInputView != null) {
				data = payInputView.getInputDic();
			}
			data.put("order", order);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// An empty nextFunc is still sent when data had none.
		sendAction(nextFunc, data);
    }
}
