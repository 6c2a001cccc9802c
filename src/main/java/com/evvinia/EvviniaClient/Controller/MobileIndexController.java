/*
 * All layout and behaviour come from UfeeBillController. The three overrides only choose which
 * title is shown, which name goes on the controller stack and which script registerPages
 * registers.
 */
package com.evvinia.EvviniaClient.Controller;

import com.evvinia.EvviniaClient.Controller.Ufee.UfeeBillController;
import com.evvinia.daren.R;

/**
 * Mobile top-up page of the fee group. It only supplies its title, controller name and script name
 * to UfeeBillController.
 */
public class MobileIndexController extends UfeeBillController {

	@Override
	protected final String getTitleText() {
		return getString(R.string.title_MobileIndex);
	}

	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_MobileIndex);
	}

	@Override
	protected final String getJsName() {
		return getString(R.string.controllerJSName_MobileIndex);
	}
}
