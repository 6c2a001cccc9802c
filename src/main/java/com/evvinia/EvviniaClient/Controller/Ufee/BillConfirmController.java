/*
 * Shows a read-only confirmation list built from the page parameters. When the parameters ask for
 * it, the list footer also holds an editable amount field. onCreate reads "data" from params,
 * turns "billInfo" into list rows and stores "nextFunc". gotoNext later sends the formatted
 * amount, plus a pay channel picked by the tapped button's label, to that stored function. If
 * params is missing, the screen closes at once.
 */
package com.evvinia.EvviniaClient.Controller.Ufee;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.adapter.OrderDetailAdapter;
import com.evvinia.EvviniaClient.util.AmountFormatter;
import com.evvinia.EvviniaClient.util.CardListParser;
import com.evvinia.daren.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillConfirmController extends BaseController {

	/**
	 * Action name taken from "nextFunc" and used by gotoNext; it is empty when the key is absent,
	 * because optString returns an empty string then.
	 */
	private String nextFunction;
	private OrderDetailAdapter adapter;
	/**
	 * Footer field whose visibility decides whether gotoNext sends an amount at all.
	 */
	private EditText amountEdit;

	@Override
	protected final void setLayout() {
		setContentView(R.layout.activity_bill_confirm_controller);
	}

	@Override
	protected final String getTitleText() {
		return null;
	}

	@Override
	protected final String getControllerName() {
		return null;
	}

	@Override
	protected final String getJsName() {
		return null;
	}

	/**
	 * Click handler for the pay buttons; the view must be a Button, because its label chooses the
	 * pay channel.
	 */
	public void gotoNext(View view) {
		JSONObject data = new JSONObject();
		// The amount and pay channel are sent only while the field is shown. Otherwise sendAction gets
		// an empty object.
		if (amountEdit.getVisibility() == View.VISIBLE) {
			final String amount = AmountFormatter.format(amountEdit.getText()
					.toString());
			// Writes the formatted text back, so the screen shows exactly the amount that is sent.
			amountEdit.setText(amount);

			try {
				data.put("transAmount", amount);
				// 添加银行卡支付方式
				final String buttonText = ((Button) view).getText().toString();
				// A label matching neither string leaves payChannel out, while transAmount is
				// still sent.
				if (buttonText.equals(getString(R.string.common_bank_pay_btn_text))) {
					data.put("payChannel", "100007");
				} else if (buttonText
						.equals(getString(R.string.common_union_pay_btn_text))) {
					data.put("payChannel", "100007");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		sendAction(nextFunction, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (params == null) {
			finish();
			return;
		}

		titleView.setText(params.optString("title"));

		ListView listView = (ListView) findViewById(R.id.bill_confirm_lv_info);
		listView.setEnabled(false); // 不接受点击事件
		final JSONObject data = params.optJSONObject("data");
		final JSONArray infoListJson = data.optJSONArray("billInfo");
		List<String> cardList = CardListParser.parse(infoListJson);

		nextFunction = data.optString("nextFunc");

		View footer = LayoutInflater.from(this).inflate(
				R.layout.bill_confirm_others, null);
		amountEdit = (EditText) footer
				.findViewById(R.id.bill_confirm_et_transAmount);
		AmountFormatter.bind(amountEdit);
		// Only the exact string "true" shows the field; it is then pre-filled from "amount", and a
		// row with the amount label is appended to the list.
		if ("true".equals(data.optString("transAmount"))) {
			amountEdit.setText(data.optString("amount"));
			cardList.add(getString(R.string.bill_confirm_tv_transAmount));
		} else {
			amountEdit.setVisibility(View.GONE);
		}

		// The footer is added before setAdapter, which older Android versions require for ListView
		// footers.
		listView.addFooterView(footer);
		adapter = new OrderDetailAdapter(this, cardList);
		listView.setAdapter(adapter);

	}
}
