/*
 * Broadband variant of the shared utility bill form, supplying only its title, controller name and
 * script name from string resources, while layout and event handling come from UfeeBillController.
 */
package com.evvinia.EvviniaClient.Controller.Ufee;

import android.os.Bundle;

import com.evvinia.daren.R;

public class BroadbandBillController extends UfeeBillController {

	@Override
	protected final String getTitleText() {
		return getString(R.string.title_Broadbandbill);
	}

	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_Broadbandbill);
	}

	@Override
	protected final String getJsName() {
		return getString(R.string.controllerJSName_Broadbandbill);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
