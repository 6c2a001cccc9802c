/*
 * Static client service screen that only sets its layout and title. Its null script name makes
 * registerPages skip both bridge calls, so the bridge's current script name is left unchanged.
 */
package com.evvinia.EvviniaClient.Controller.Help;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.daren.R;

/**
 * 客户服务：只显示说明文字。
 */
public class ClientServiceController extends BaseController {
	@Override
	protected final void setLayout() {
		setContentView(R.layout.screen_client_service);
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.title_ClientService);
	}

	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_ClientService);
	}

	@Override
	protected final String getJsName() {
		return null;
	}
}
