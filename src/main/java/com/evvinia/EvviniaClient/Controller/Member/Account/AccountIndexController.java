/*
 * Account hub screen whose three handlers open the user info screen and the two password change
 * screens. Each handler takes the clicked View, the form used by layout onClick handlers, and
 * starts its target through startController. Because of that, an exit result from any of the
 * target screens also closes this one.
 */
package com.evvinia.EvviniaClient.Controller.Member.Account;

import android.view.View;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.Controller.Member.Account.LoginpwdModified.LoginpwdModifiedIndexController;
import com.evvinia.EvviniaClient.Controller.Member.Account.PaypwdModified.PaypwdModifiedIndexController;
import com.evvinia.EvviniaClient.Controller.Member.Account.UserInfo.UserInfoController;
import com.evvinia.daren.R;

/**
 * 账户首页：打开用户信息与两个修改密码页面，不传数据。
 */
public class AccountIndexController extends BaseController {
	@Override
	protected final void setLayout() {
		setContentView(R.layout.screen_account_index);
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.title_AccountIndex);
	}

	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_AccountIndex);
	}

	@Override
	protected final String getJsName() {
		return getString(R.string.controllerJSName_AccountIndex);
	}

	public void showUserInfo(View view) {
		startController(UserInfoController.class);
	}

	public void modifyLoginPwd(View view) {
		startController(LoginpwdModifiedIndexController.class);
	}

	public void modifyPaypwd(View view) {
		startController(PaypwdModifiedIndexController.class);
	}
}
