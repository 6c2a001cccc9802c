/*
 * Handles a pick in the bill form's city spinner. When the position differs from the stored city
 * index, it records the new index through selectItem. It then asks the script, via
 * "Fee.getBusiness", for the companies of that city in the current province.
 */
package com.evvinia.EvviniaClient.Controller.Ufee;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class CitySelectedListener implements AdapterView.OnItemSelectedListener {
	final UfeeBillController controller;

	CitySelectedListener(UfeeBillController controller) {
		this.controller = controller;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		// selectItem stores the index before moving the spinner, so the callback that setSelection
		// raises arrives with an equal position and sends no second request.
		if (position != this.controller.cityIndex) {
			this.controller.selectItem(this.controller.citySpinner, position);

			JSONObject jsonObject = new JSONObject();
			try {
				// Any exception here is caught and printed, for example a code list shorter than
				// the spinner; the request is still sent with whatever keys were put.
				jsonObject.put("cityId", this.controller.cityCodes.get(position));
				jsonObject.put("provinceId", this.controller.provinceCodes.get(this.controller.provinceIndex));
			} catch (Exception e) {
				e.printStackTrace();
			}
			UfeeBillController.sendAction("Fee.getBusiness", jsonObject);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}
