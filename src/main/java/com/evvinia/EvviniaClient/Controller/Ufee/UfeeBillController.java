/*
 * Drives a bill form filled entirely by script events: handleEvent takes label ("data") and code
 * ("value") arrays per widget, index selections, visibility via "columnName", and notice text. The
 * spinner listeners call selectItem and request the next level's lists, so choices cascade from
 * city to company to type. onNext collects the selected names, codes and visible fields into
 * "Fee.onConfirm". showProvince hands the province lists to the script to open the province
 * picker. Code lists and indexes are package-visible so the listener classes can read them.
 */
package com.evvinia.EvviniaClient.Controller.Ufee;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.JsBridge2;
import com.evvinia.EvviniaClient.util.AmountFormatter;
import com.evvinia.EvviniaClient.util.CardListParser;
import com.evvinia.EvviniaClient.util.SpinnerAdapters;
import com.evvinia.daren.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared utility bill form. The page script fills and reads widgets by name through findViewByName
 * and handleEvent, and subclasses only give titles and names.
 */
public abstract class UfeeBillController extends BaseController {

	/**
	 * Province is a disabled text field rather than a spinner; its names are kept separately for
	 * selectItem and showProvince.
	 */
	private EditText provinceEdit;
	private List provinceNames;
	/**
	 * Package-visible code lists, read by the listeners at the chosen position; each is replaced
	 * whole by a "value" event.
	 */
	List provinceCodes;
	Spinner citySpinner;
	List cityCodes;
	Spinner companySpinner;
	List companyCodes;
	Spinner typeSpinner;
	List typeCodes;
	private EditText customerEdit;
	private EditText zipEdit;
	private EditText dateEdit;
	private EditText payEdit;
	private TextView noticeText;

	/**
	 * Current positions in each list. onNext and the listeners read codes at these indexes, and
	 * the listeners compare new picks against them to skip repeats.
	 */
	int provinceIndex;
	int cityIndex;
	int companyIndex;
	int typeIndex;

	/**
	 * Only swaps the adapter for one built from the label array; the matching index is reset when
	 * the widget's "value" event arrives.
	 */
	private void fillSpinner(Spinner spinner, JSONArray jsonArray) {
		final List<String> list = CardListParser.parse(jsonArray);
		spinner.setAdapter(SpinnerAdapters.createAdapter(this, list));
	}

	/**
	 * Compares the view against each widget in turn; a view that is none of the four changes
	 * nothing.
	 */
	void selectItem(View view, int position) {
		if (provinceEdit.equals(view)) {
			this.provinceIndex = position;
			// Needs provinceNames from an earlier "data" event; position 2, for example, shows
			// provinceNames.get(2).
			provinceEdit.setText((CharSequence) this.provinceNames.get(provinceIndex));
		} else if (citySpinner.equals(view)) {
			cityIndex = position;
			// The index is set before setSelection, so the listener's callback sees an equal
			// position and sends no request.
			citySpinner.setSelection(cityIndex);
		} else if (companySpinner.equals(view)) {
			companyIndex = position;
			companySpinner.setSelection(companyIndex);
		} else if (typeSpinner.equals(view)) {
			typeIndex = position;
			typeSpinner.setSelection(typeIndex);

			// 充值类别变更需要清除“充值项”的内容
			customerEdit.setText("");
			if (typeSpinner.getSelectedItem() == null) {
				customerEdit.setHint("");
			} else {
				// The hint becomes the prefix string followed by the selected type's label.
				customerEdit.setHint(getString(R.string.ufeebill_et_customer_hint_format_prefix)
						+ typeSpinner.getSelectedItem().toString());
			}

			// 充值类别变更需要清除“日期”、“金额”的内容
			dateEdit.setText("");
			payEdit.setText("");
			zipEdit.setText("");
		}
	}

	@Override
	protected final View findViewByName(String name) {
		View view = null;
		if (name != null) {
			if (name.equals("tf_province")) {
				view = provinceEdit;
			} else if (name.equals("tf_city")) {
				view = citySpinner;
			} else if (name.equals("tf_company")) {
				view = companySpinner;
			} else if (name.equals("tf_type")) {
				view = typeSpinner;
			} else if (name.equals("tf_customer")) {
				view = customerEdit;
			} else if (name.equals("cell_billDate")) {
				view = dateEdit;
			} else if (name.equals("cell_billPay")) {
				view = payEdit;
			} else if (name.equals("cell_billZip")) {
				view = zipEdit;
			} else if (name.equals("lb_notice")) {
				view = noticeText;
			}
		}
		return view;
	}

	@Override
	protected final void setLayout() {
		setContentView(R.layout.activity_ufeebill_controller);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void handleEvent(View view, String name, Object value) {
		if (name != null) {
			if ("data".equals(name)) {
				if (provinceEdit.equals(view)) {
					// Province names are only stored here, since the province field has no adapter
					// to fill.
					provinceNames = CardListParser.parse((JSONArray) value);
					return;
				} else if (citySpinner.equals(view)) {
					fillSpinner(citySpinner, (JSONArray) value);
					return;
				} else if (companySpinner.equals(view)) {
					fillSpinner(companySpinner, (JSONArray) value);
					return;
				} else if (typeSpinner.equals(view)) {
					fillSpinner(typeSpinner, (JSONArray) value);
					return;
				}
			} else if ("value".equals(name)) {
				// 城市、运营商、充值类别的值列表可以被适用
				if (provinceEdit.equals(view)) {
					provinceCodes = CardListParser.parse((JSONArray) value);
					return;
				} else if (citySpinner.equals(view)) {
					cityCodes = CardListParser.parse((JSONArray) value);
					// Resetting to position 0 keeps the index inside the new code list; with the
					// index already 0, the spinner's callback sends no request.
					selectItem((Spinner) view, 0);
					return;
				} else if (companySpinner.equals(view)) {
					companyCodes = CardListParser.parse((JSONArray) value);
					selectItem((Spinner) view, 0);
					return;
				} else if (typeSpinner.equals(view)) {
					typeCodes = CardListParser.parse((JSONArray) value);
					selectItem((Spinner) view, 0);
					return;
				}
			} else if ("selected".equals(name)) {
				// 获取被选中的索引
				if (value instanceof String) {
					// Accepts the index as a String or an Integer, for example "3" or 3.
					selectItem(view, Integer.parseInt((String) value));
				} else {
					selectItem(view, (Integer) value);
				}
			} else if ("columnName".equals(name)) {
				// 根据columnName是否有值，决定控件是否使用
				if ("".equals((String) value)) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
				}
			} else if ("text".equals(name)) {
				// Shows the notice only for non-empty text; nothing here hides it again.
				if (noticeText.equals(view) && !"".equals((String) value)) {
					view.setVisibility(View.VISIBLE);
				}
			}

			super.handleEvent(view, name, value);
		}
	}

	@Override
	protected final void onClose() {
		// Unregisters under the shared Ufeebill script name rather than the subclass's getJsName.
		JsBridge2.getInstance().unregister(getString(R.string.controllerJSName_Ufeebill));
		super.onClose();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.provinceEdit = (EditText) findViewById(R.id.ufeebill_et_province);
		// Province and city are disabled, so their values change through script events and
		// selectItem, not by direct user picks.
		provinceEdit.setEnabled(false);
		citySpinner = (Spinner) findViewById(R.id.ufeebill_spn_city);
		citySpinner.setEnabled(false);
		companySpinner = (Spinner) findViewById(R.id.ufeebill_spn_company);
		typeSpinner = (Spinner) findViewById(R.id.ufeebill_spn_type);
		customerEdit = (EditText) findViewById(R.id.ufeebill_et_customer);
		zipEdit = (EditText) findViewById(R.id.ufeebill_et_billZip);
		dateEdit = (EditText) findViewById(R.id.ufeebill_et_billDate);
		payEdit = (EditText) findViewById(R.id.ufeebill_et_billPay);
		noticeText = (TextView) findViewById(R.id.ufeebill_tv_notice);
		AmountFormatter.bind(payEdit);

		// Listeners are attached only after all widgets are found, because selectItem touches
		// several of them.
		citySpinner.setOnItemSelectedListener(new CitySelectedListener(this));
		companySpinner.setOnItemSelectedListener(new CompanySelectedListener(this));
		typeSpinner.setOnItemSelectedListener(new TypeSelectedListener(this));
	}

	/**
	 * A missing selection or empty code list becomes an empty string. Codes are read at the stored
	 * indexes; for example, companyIndex 1 sends companyCodes.get(1). Date, pay and zip are added
	 * only when visible, so columns hidden by "columnName" are left out.
	 */
	public void onNext(View view) {
		String city = citySpinner.getSelectedItem() == null ? "" : citySpinner.getSelectedItem()
				.toString();
		String company = companySpinner.getSelectedItem() == null ? "" : companySpinner
				.getSelectedItem().toString();
		String companyCode = companyCodes == null || companyCodes.size() <= 0 ? "" : (String) companyCodes
				.get(companyIndex);
		String type = typeCodes == null || typeCodes.size() <= 0 ? "" : (String) typeCodes.get(typeIndex);
		String customerID = customerEdit.getText().toString();
		JSONObject result = new JSONObject();
		try {
			result.put("cityName", city);
			result.put("businessCode", companyCode);
			result.put("businessName", company);
			result.put("typeCode", type);
			result.put("customID", customerID);
			if (dateEdit.getVisibility() == View.VISIBLE) {
				result.put("billDate", dateEdit.getText().toString());
			}
			if (payEdit.getVisibility() == View.VISIBLE) {
				// Formats in place, so the shown amount and the sent amount match.
				payEdit.setText(AmountFormatter.format(payEdit.getText().toString()));
				result.put("billPay", payEdit.getText().toString());
			}
			if (zipEdit.getVisibility() == View.VISIBLE) {
				result.put("billZip", zipEdit.getText().toString());
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		sendAction("Fee.onConfirm", result);
	}

	/**
	 * Does nothing until a province "value" event has set the codes. The names go as "labelList"
	 * and the codes as "valueList", the same keys FeeProvinceController reads.
	 */
	public void showProvince(View view) {
		if (provinceCodes == null) {
			return;
		}
		final JSONObject data = new JSONObject();
		try {
			data.put("labelList", new JSONArray(provinceNames));
			data.put("valueList", new JSONArray(provinceCodes));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 用js打开省份查询界面
		sendAction("Fee.onProvice", data);
	}
}
