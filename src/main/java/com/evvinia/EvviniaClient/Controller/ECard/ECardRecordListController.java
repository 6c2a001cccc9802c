/*
 * E-card transaction record screen that shares its list layout with the card list. The script
 * fills it through setProperty with the name table and the key list carrying a JSON array of
 * objects. Each object becomes a map from key to text value, and the adapter is then refreshed. A
 * tap sends the tapped map back to the script as a JSON object in ECardRecordList.onSelect.
 */
package com.evvinia.EvviniaClient.Controller.ECard;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.adapter.RecordListAdapter;
import com.evvinia.daren.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电子卡交易记录：页面通过 "table" 的 "list" 填充，点击一行把该记录发给页面。
 */
public class ECardRecordListController extends BaseController implements AdapterView.OnItemClickListener {
	private ListView recordList;
	private RecordListAdapter recordAdapter;
	/**
	 * Cleared and refilled in place on each list message, so the adapter keeps the same list
	 * reference.
	 */
	private List records = new ArrayList();

	@Override
	protected final void setLayout() {
		setContentView(R.layout.screen_ecard_list);
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.title_ECardRecordList);
	}

	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_ECardRecordList);
	}

	@Override
	protected final String getJsName() {
		return getString(R.string.controllerJSName_ECardRecordList);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recordList = (ListView) findViewById(R.id.ecard_list);
		recordAdapter = new RecordListAdapter(this);
		recordAdapter.setData(records);
		recordList.setAdapter(recordAdapter);
		recordList.setOnItemClickListener(this);
	}

	@Override
	protected final View findViewByName(String name) {
		return "table".equals(name) ? recordList : super.findViewByName(name);
	}

	/** 每条记录转为键到文本值的 map，与交易记录相同 */
	@Override
	protected final void handleEvent(View view, String key, Object value) {
		if ("list".equals(key) && recordList.equals(view)) {
			records.clear();
			JSONArray array = (JSONArray) value;
			// A null array, such as a JSON null from setProperty, leaves the list empty and still
			// refreshes the adapter.
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject record = array.optJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				Iterator<String> keys = record.keys();
				while (keys.hasNext()) {
					String k = keys.next();
					// optString makes every value text; for example {"amount": 100} becomes the
					// entry amount mapped to "100".
					map.put(k, record.optString(k));
				}
				records.add(map);
			}
			recordAdapter.setData(records);
			recordAdapter.notifyDataSetChanged();
			return;
		}
		super.handleEvent(view, key, value);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < records.size()) {
			// The map is wrapped in a new JSONObject, so the script gets back the keys it sent,
			// with every value now a string.
			sendAction("ECardRecordList.onSelect", new JSONObject((Map) records.get(position)));
		}
	}
}
