/*
 * Base for phone verification screens built on a MobileVerifyView. onCreate takes the mobile and
 * code fields from the widget and wires its request-code button, while showNext serves the
 * next-step button. Both paths build their JSON through readInput and send it under the subclass's
 * script name, so a subclass only has to supply names. The title falls back to a default when
 * params or its title key is missing.
 */
package com.evvinia.EvviniaClient.Controller;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evvinia.EvviniaClient.Widget.MobileVerifyView;
import com.evvinia.daren.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机验证抽象基类：子类只给出页面名与脚本名。<br>
 * 获取验证码发送 脚本名.reqCode（mobile），下一步发送 脚本名.showNext（mobile、code）。
 */
public abstract class VerifyBaseController extends BaseController {
	protected MobileVerifyView mobileVerifyView;
	protected EditText mobileEdit;
	protected EditText codeEdit;

	@Override
	protected final void setLayout() {
		setContentView(R.layout.screen_verify);
	}

	/** 标题取自页面参数中的 title */
	@Override
	protected String getTitleText() {
		// Example: params {"title": "Bind phone"} shows that title, while null params or a missing
		// title key shows title_MobileVerify.
		return params == null ? getString(R.string.title_MobileVerify)
				: params.optString("title", getString(R.string.title_MobileVerify));
	}

	/** 脚本可用 "mobileVerifyView" 访问验证控件 */
	@Override
	protected View findViewByName(String viewName) {
		if ("mobileVerifyView".equals(viewName)) {
			return mobileVerifyView;
		}
		return super.findViewByName(viewName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mobileVerifyView = (MobileVerifyView) findViewById(R.id.verify_MobileVerifyView);
		mobileEdit = mobileVerifyView.getEt_mobile();
		codeEdit = mobileVerifyView.getEt_code();
		// getJsName is called at click time, so the action carries the subclass's script name.
		mobileVerifyView.getBtn_reqCode().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With false, only mobile is sent when requesting a code.
				sendAction(getJsName() + ".reqCode", readInput(false));
			}
		});
	}

	/** 下一步：手机号与验证码交给页面 */
	public void showNext(View view) {
		sendAction(getJsName() + ".showNext", readInput(true));
	}

	private JSONObject readInput(boolean withCode) {
		JSONObject data = new JSONObject();
		try {
			data.put("mobile", mobileEdit.getText().toString());
			if (withCode) {
				data.put("code", codeEdit.getText().toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
}
