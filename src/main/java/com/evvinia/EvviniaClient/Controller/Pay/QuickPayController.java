/*
 * Quick pay page that collects a password and an SMS code and sends them with the order. onCreate
 * sets the title from params. When data is present, it keeps data's order, shows its mobile number
 * in a locked edit, and wires the code button to QuickPayReqCodeListener, which sends order to
 * "Pay.onReqVerifyCode". onConfirm sends order, vCode and pwd as "Pay.onVerifyQuickPay".
 */
package com.evvinia.EvviniaClient.Controller.Pay;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.Widget.MobileVerifyView;
import com.evvinia.daren.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷支付
 */
public class QuickPayController extends BaseController {

    private MobileVerifyView mobileVerifyView;
    private EditText pwdEdit;
    private EditText mobileEdit;
    private EditText codeEdit;

    /**
     * Package-visible so the code listener can read it. It stays null when data is absent, and put
     * with a null value then leaves order out.
     */
    String order;

    @Override
    protected final String getTitleText() {
        // No title from here; onCreate sets the title text from params instead.
        return null;
    }

	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_QuickPay);
	}

	@Override
	protected final String getJsName() {
		return null;
	}

    @Override
    protected final View findViewByName(String key) {
    
    	if(key == null) {
    		return null;
    	}
    	
        if("mobileVerifyView".equals(key)) {
        	return mobileVerifyView;
        }

		return super.findViewByName(key);
    }
    
    @Override
    protected final void setLayout() {
    	setContentView(R.layout.activity_quick_pay_controller);
    }

    public void onConfirm(View view) {
        // The code edit belongs to the verify view and was taken from it in onCreate.
        String code = codeEdit.getText().toString();
        String pwd = pwdEdit.getText().toString();
        
        // 正式请求
        JSONObject data = new JSONObject();
        try {
        	data.put("order", order);
            data.put("vCode", code);
            data.put("pwd", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendAction("Pay.onVerifyQuickPay", data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// 异常情况不能继续
		if(params == null) {
			finish();
			return;
		}
		
        // 初始化编辑框
        pwdEdit = (EditText) findViewById(R.id.quick_pay_et_pwd);
        mobileVerifyView = (MobileVerifyView) findViewById(R.id.quick_pay_MobileVerifyView);
        codeEdit = mobileVerifyView.getEt_code();

        // 标题
        titleView.setText(params.optString("title"));

        // 内容区域
        JSONObject data = params.optJSONObject("data");
        // When data is missing, the mobile edit stays empty and the code button does nothing. The
        // page still shows, and confirm sends the code and the password.
        if(data != null) {

            // 获取需要的数据
            order = data.optString("order");

            // 手机号码
            mobileEdit = mobileVerifyView.getEt_mobile();
            // Reads mobile from the same data key that was checked for null above.
            mobileEdit.setText(params.optJSONObject("data").optString("mobile"));
            // Disabled and stripped of its background, so the number shows as plain text that
            // cannot be changed.
            mobileEdit.setEnabled(false);
            mobileEdit.setBackgroundResource(0);

            // 获取验证码按钮事件
            mobileVerifyView.getBtn_reqCode().setOnClickListener(new QuickPayReqCodeListener(this));
        }
    }
}
