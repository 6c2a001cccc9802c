/*
 * E-card password change screen built on ModifyPwdController. It supplies only the names, the
 * six-character limits on all three fields and the script function that receives the submission.
 */
package com.evvinia.EvviniaClient.Controller.ECard;

import com.evvinia.EvviniaClient.Controller.ModifyPwdController;
import com.evvinia.daren.R;

/**
 * 修改电子卡密码：6 位数字。
 */
public class ECardModifyPwdController extends ModifyPwdController {

	@Override
	protected final String getTitleText() {
		return getString(R.string.title_ECardModifyPwd);
	}

	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_ECardModifyPwd);
	}

	@Override
	protected final String getJsName() {
		return getString(R.string.controllerJSName_ECardModifyPwd);
	}

	@Override
	protected final void initViews() {
		oldPwdEdit.setMaxLength(6);
		oldPwdEdit.c();
		pwdEdit.setMaxLength(6);
		// Only the new password gets the match pattern; the old and confirmation fields get the
		// length limit and the c() call alone.
		pwdEdit.setMatchRegex("(.)\\1+");
		pwdEdit.c();
		confirmPwdEdit.setMaxLength(6);
		confirmPwdEdit.c();
	}

	@Override
	protected final void initData() {
		submitFunc = "ECardModifyPwd.onConfirm";
	}
}
