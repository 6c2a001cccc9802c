/*
 * Offers a fee-payment menu titled with the home fee text. Its two buttons open the mobile or TV
 * bill controllers, and it has no page name or JS name.
 */
package com.evvinia.EvviniaClient.Controller;

import android.view.View;

import com.evvinia.EvviniaClient.Controller.Ufee.TVbillController;
import com.evvinia.daren.R;

public class FeeGroupController extends BaseController {

	@Override
	protected final void setLayout() {
		setContentView(R.layout.activity_fee_group_controller);
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.home_logo_fee_text);
	}

	@Override
	protected final String getControllerName() {
		return null;
	}

	@Override
	protected final String getJsName() {
		return null;
	}
	
	public void onMobile(View view) {
		startController(MobileIndexController.class);
	}
	
	public void onTV(View view) {
		startController(TVbillController.class);
	}
}
