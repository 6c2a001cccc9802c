/*
 * Turns a tap in the province list into a "Fee.onSearchResult" action. The action carries the
 * province name, its code and the list position, read at the same index from the two lists the
 * province screen parsed.
 */
package com.evvinia.EvviniaClient.Controller.Ufee;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

final class ProvinceItemClickListener implements AdapterView.OnItemClickListener {
	final FeeProvinceController controller;

	ProvinceItemClickListener(FeeProvinceController controller) {
		this.controller = controller;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// Both casts assume the parsed list entries are Strings; position 2, for example, sends
		// the third name and the third code.
		final String pName = (String) this.controller.provinceNames.get(position);
		final String pCode = (String) this.controller.provinceCodes.get(position);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("name", pName);
			jsonObject.put("id", pCode);
			jsonObject.put("selected", position);// 下标
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		FeeProvinceController.sendAction("Fee.onSearchResult", jsonObject);
	}
}
