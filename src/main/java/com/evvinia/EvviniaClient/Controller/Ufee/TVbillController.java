/*
 * TV variant of the shared utility bill form, supplying only its title, controller name and script
 * name from string resources; everything else is inherited from UfeeBillController.
 */
package com.evvinia.EvviniaClient.Controller.Ufee;

import android.os.Bundle;

import com.evvinia.daren.R;

public class TVbillController extends UfeeBillController {

	@Override
	protected final String getTitleText() {
		return getString(R.string.title_TVbill);
	}

	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_TVbill);
	}

	@Override
	protected final String getJsName() {
		return getString(R.string.controllerJSName_TVbill);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
