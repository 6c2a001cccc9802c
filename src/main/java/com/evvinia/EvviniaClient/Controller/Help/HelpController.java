/*
 * Static help screen with only a layout and a title. Because getJsName returns null, registerPages
 * neither registers a script nor changes the bridge's current script name.
 */
package com.evvinia.EvviniaClient.Controller.Help;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.daren.R;

/**
 * 帮助中心：只显示说明文字。
 */
public class HelpController extends BaseController {
	@Override
	protected final void setLayout() {
		setContentView(R.layout.screen_help);
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.title_Help);
	}

	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_Help);
	}

	@Override
	protected final String getJsName() {
		return null;
	}
}
