/*
 * E-card list screen whose list starts empty. The page script fills it by calling setProperty with
 * the name tableview and the key reloadTableview carrying a JSON array, which CardListParser turns
 * into the adapter's data. The findViewByName and handleEvent overrides are the two hooks that
 * route that message to the list. A tap sends the parsed entry at that position back to the script
 * as ECardNewList.onSelect.
 */
package com.evvinia.EvviniaClient.Controller.ECard;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.adapter.CardListAdapter;
import com.evvinia.EvviniaClient.util.CardListParser;
import com.evvinia.daren.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 电子卡列表：页面通过 "tableview" 的 "reloadTableview" 填充，点击一行把该卡发给页面。
 */
public class ECardNewListController extends BaseController implements AdapterView.OnItemClickListener {
	private ListView cardListView;
	private CardListAdapter cardAdapter;
	/**
	 * Replaced, not cleared, on each reload; the adapter is handed the new list every time so both
	 * refer to the same data.
	 */
	private List cards = new ArrayList();

	@Override
	protected final void setLayout() {
		setContentView(R.layout.screen_ecard_list);
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.title_ECardNewList);
	}

	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_ECardNewList);
	}

	@Override
	protected final String getJsName() {
		return getString(R.string.controllerJSName_ECardNewList);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cardListView = (ListView) findViewById(R.id.ecard_list);
		cardAdapter = new CardListAdapter(this);
		cardAdapter.setData(cards);
		cardListView.setAdapter(cardAdapter);
		cardListView.setOnItemClickListener(this);
	}

	@Override
	protected final View findViewByName(String name) {
		return "tableview".equals(name) ? cardListView : super.findViewByName(name);
	}

	@Override
	protected final void handleEvent(View view, String key, Object value) {
		if ("reloadTableview".equals(key) && cardListView.equals(view)) {
			// A JSON null arrives here as null, because setProperty passes it through unchanged.
			cards = CardListParser.parse((JSONArray) value);
			cardAdapter.setData(cards);
			cardAdapter.notifyDataSetChanged();
			return;
		}
		super.handleEvent(view, key, value);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions past the end of cards send nothing.
		if (position < cards.size()) {
			sendAction("ECardNewList.onSelect", cards.get(position));
		}
	}
}
