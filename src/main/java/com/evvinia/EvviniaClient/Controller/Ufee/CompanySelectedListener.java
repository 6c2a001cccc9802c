/*
 * Handles a pick in the company spinner. On a new position it stores companyIndex through
 * selectItem and sends "Fee.getType" with the chosen businessCode, so the script can load the
 * matching types.
 */
package com.evvinia.EvviniaClient.Controller.Ufee;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class CompanySelectedListener implements AdapterView.OnItemSelectedListener {
	final UfeeBillController controller;

	CompanySelectedListener(UfeeBillController controller) {
		this.controller = controller;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		// An equal position is ignored, which also filters the callback raised by selectItem's own
		// setSelection.
		if (position != this.controller.companyIndex) {
			this.controller.selectItem(this.controller.companySpinner, position);

			JSONObject jsonObject = new JSONObject();
			try {
				// Reads the code at the same position as the label, so the code and label lists
				// must line up.
				jsonObject.put("businessCode", this.controller.companyCodes.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
			UfeeBillController.sendAction("Fee.getType", jsonObject);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}
