/*
 * Lists provinces from the params' "data": "labelList" gives the shown names and "valueList" gives
 * the codes, matched by position. A tap is handled by ProvinceItemClickListener, which sends the
 * chosen name, code and index back to the script. Without params the screen closes.
 */
package com.evvinia.EvviniaClient.Controller.Ufee;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.util.CardListParser;
import com.evvinia.daren.R;

import java.util.List;

import org.json.JSONObject;

public class FeeProvinceController extends BaseController {

	/**
	 * Names and codes are read together at one index by ProvinceItemClickListener, so both lists
	 * need the same order and length.
	 */
	List provinceNames;
	List provinceCodes;

	@Override
	protected final void setLayout() {
		setContentView(R.layout.activity_fee_province_controller);
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.title_FeeProvince);
	}

	@Override
	protected final String getControllerName() {
		return null;
	}

	@Override
	protected final String getJsName() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (params == null) {
			finish();
		} else {
			ListView listView = (ListView) findViewById(R.id.fee_province_lv_province);
			final JSONObject data = params.optJSONObject("data");
			provinceCodes = CardListParser.parse(data.optJSONArray("valueList"));
			provinceNames = CardListParser.parse(data.optJSONArray("labelList"));
			listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1,
					provinceNames));
			listView.setOnItemClickListener(new ProvinceItemClickListener(this));
		}
	}
}
