/*
 * Read-only screen that shows the saved user name and real name from SecureStorage, both loaded
 * once in onCreate after the layout exists.
 */
package com.evvinia.EvviniaClient.Controller.Member.Account.UserInfo;

import android.os.Bundle;
import android.widget.TextView;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.util.SecureStorage;
import com.evvinia.daren.R;

/**
 * 用户信息："UserInfo" 与 "PersonalInfoDetail" 都打开此页面，显示保存的用户名与姓名。
 */
public class UserInfoController extends BaseController {
	@Override
	protected final void setLayout() {
		setContentView(R.layout.screen_user_info);
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.title_UserInfo);
	}

	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_UserInfo);
	}

	@Override
	protected final String getJsName() {
		return getString(R.string.controllerJSName_UserInfo);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 用户名即手机号；姓名按用户名保存
		String userName = SecureStorage.readSecure(this, "username");
		// The real name is stored under realname followed by the user name, so it follows the
		// stored user; if readSecure returns null, the key becomes realnamenull.
		String realName = SecureStorage.readSecure(this, "realname" + userName);
		((TextView) findViewById(R.id.user_info_lb_userName)).setText(userName);
		((TextView) findViewById(R.id.user_info_lb_realName)).setText(realName);
	}
}
