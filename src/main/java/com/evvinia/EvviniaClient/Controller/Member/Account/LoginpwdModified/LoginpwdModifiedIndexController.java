/*
 * Login password change screen built on ModifyPwdController, with a 20-character limit on all
 * three fields. Only the new password field gets the match pattern and the input pattern [^'"~ ].
 * The submission goes to LoginpwdModifiedIndex.onConfirm.
 */
package com.evvinia.EvviniaClient.Controller.Member.Account.LoginpwdModified;

import com.evvinia.EvviniaClient.Controller.ModifyPwdController;
import com.evvinia.daren.R;

/**
 * 修改登录密码：规则与注册时的登录密码相同。
 */
public class LoginpwdModifiedIndexController extends ModifyPwdController {

	@Override
	protected final String getTitleText() {
		return getString(R.string.title_LoginpwdModifiedIndex);
	}

	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_LoginpwdModifiedIndex);
	}

	@Override
	protected final String getJsName() {
		return getString(R.string.controllerJSName_LoginpwdModifiedIndex);
	}

	@Override
	protected final void initViews() {
		oldPwdEdit.setMaxLength(20);
		pwdEdit.setMaxLength(20);
		pwdEdit.setMatchRegex("(.)\\1+");
		pwdEdit.setInputRegex("[^'\"~ ]");
		confirmPwdEdit.setMaxLength(20);
	}

	@Override
	protected final void initData() {
		submitFunc = "LoginpwdModifiedIndex.onConfirm";
	}
}
