/*
 * Handles a pick in the type spinner. On a new position it calls selectItem, which stores
 * typeIndex and clears the customer, date, pay and zip fields. It then sends "Fee.getFields" with
 * the chosen typeCode, so the script can set up the fields for that type.
 */
package com.evvinia.EvviniaClient.Controller.Ufee;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class TypeSelectedListener implements AdapterView.OnItemSelectedListener {
	final UfeeBillController controller;

	TypeSelectedListener(UfeeBillController controller) {
		this.controller = controller;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		// An equal position is skipped, which also filters the callback caused by selectItem's own
		// setSelection.
		if (position != this.controller.typeIndex) {
			this.controller.selectItem(this.controller.typeSpinner, position);

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("typeCode", this.controller.typeCodes.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
			UfeeBillController.sendAction("Fee.getFields", jsonObject);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}
