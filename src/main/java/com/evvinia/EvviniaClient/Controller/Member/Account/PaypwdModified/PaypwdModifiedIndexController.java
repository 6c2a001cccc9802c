/*
 * Pay password change screen built on ModifyPwdController. All three fields take at most six
 * characters and get the c() call, and only the new password gets the match pattern. It is set up
 * the same way as the e-card password screen but submits to PaypwdModifiedIndex.onConfirm.
 */
package com.evvinia.EvviniaClient.Controller.Member.Account.PaypwdModified;

import com.evvinia.EvviniaClient.Controller.ModifyPwdController;
import com.evvinia.daren.R;

/**
 * 修改支付密码：规则与注册时的支付密码相同（6 位数字）。
 */
public class PaypwdModifiedIndexController extends ModifyPwdController {

	@Override
	protected final String getTitleText() {
		return getString(R.string.title_PaypwdModifiedIndex);
	}

	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_PaypwdModifiedIndex);
	}

	@Override
	protected final String getJsName() {
		return getString(R.string.controllerJSName_PaypwdModifiedIndex);
	}

	@Override
	protected final void initViews() {
		oldPwdEdit.setMaxLength(6);
		oldPwdEdit.c();
		pwdEdit.setMaxLength(6);
		pwdEdit.setMatchRegex("(.)\\1+");
		pwdEdit.c();
		confirmPwdEdit.setMaxLength(6);
		confirmPwdEdit.c();
	}

	@Override
	protected final void initData() {
		submitFunc = "PaypwdModifiedIndex.onConfirm";
	}
}
