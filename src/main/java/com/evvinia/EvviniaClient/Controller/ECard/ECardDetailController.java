/*
 * Detail screen that lists every key of the data object in its page parameters as a two-line row,
 * with the key above its value as text. The rows are built once in onCreate, after the base class
 * has read params and set the layout, and nothing updates them later.
 */
package com.evvinia.EvviniaClient.Controller.ECard;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.daren.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 电子卡详情：逐行显示页面参数 data 中的每一项（名称与值）。
 */
public class ECardDetailController extends BaseController {
	@Override
	protected final void setLayout() {
		setContentView(R.layout.screen_ecard_detail);
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.title_ECardDetail);
	}

	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_ECardDetail);
	}

	@Override
	protected final String getJsName() {
		return getString(R.string.controllerJSName_ECardDetail);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without params the screen closes before any lookup.
		if (params == null) {
			finish();
			return;
		}
		// "data" must be present, as on the other detail screens.
		JSONObject data = params.optJSONObject("data");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Iterator<String> keys = data.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", key);
			// optString turns numbers and nested values into text, so every row shows a string;
			// for example {"balance": 12.5} gives the row balance / 12.5.
			row.put("value", data.optString(key));
			rows.add(row);
		}
		ListView list = (ListView) findViewById(R.id.ecard_detail_list);
		// SimpleAdapter copies the name and value entries into text1 and text2 of the platform's
		// two-line list item.
		list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "value" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
