/*
 * Builds the authenticated payment form from params' data in onCreate and sends the filled values
 * back as a named action. onCreate fills in the card labels and hooks the code button to a
 * listener that requests a code. When data's verified flag is "1", it hides the personal and
 * credit-card boxes; otherwise it wires the id type spinner and the input edits, and hides the
 * credit-card box unless cardTag is 2. onConfirm reads the same verified field to decide which
 * inputs go into the request, and those inputs are looked up only when verified is false.
 */
package com.evvinia.EvviniaClient.Controller.Pay;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.Widget.PayVerifyView;
import com.evvinia.EvviniaClient.util.DictionaryUtil;
import com.evvinia.EvviniaClient.util.SpinnerAdapters;
import com.evvinia.daren.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证支付
 */
public class AuthenticPayController extends BaseController {

	private EditText realNameEdit;
	private EditText idNumberEdit;
	private Spinner idTypeSpinner;
	private PayVerifyView mv_code;

	/**
	 * Set in onCreate and true only for the exact string "1". onConfirm depends on it, because the
	 * identity and card edits are found only when it is false.
	 */
	private boolean verified;
	private EditText expiredYearEdit;
	private EditText expiredMonthEdit;
	private EditText cvv2Edit;
	/**
	 * Card kind from data; 2 keeps the credit-card box visible. It stays 0 when verified is true,
	 * because it is read only in the unverified branch.
	 */
	private int cardTag;
	
	@Override
	protected final String getTitleText() {
		return getString(R.string.pay_method_authentic);
	}

	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_AuthenticPay);
	}

	@Override
	protected final String getJsName() {
		return null;
	}

	@Override
	protected final View findViewByName(String key) {
    
    	// A null name gives null, "mobileVerifyView" gives the code view found in onCreate, and
    	// any other name goes to the base lookup.
    	if(key == null) {
    		return null;
    	}
    	
        if("mobileVerifyView".equals(key)) {
        	return mv_code;
        }

		return super.findViewByName(key);
    }

	@Override
	protected final void setLayout() {
		setContentView(R.layout.activity_pay_authentic_pay);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without params the page closes at once and nothing below runs, so every view field stays
		// null.
		if(params == null) {
			finish();
			return;
		}

		// 内容区域
		JSONObject data = params.optJSONObject("data");

		// 银行卡信息
		String accountNO = data.optString("cardNo");
		String bankName = data.optString("bankName");
        // The bank name is mapped through the "BankInfo" dictionary only when that dictionary has
        // an entry for it. Otherwise the raw name from data is shown.
        Map dict = DictionaryUtil.readDictionary(this, "BankInfo");
        if(dict != null && dict.size() > 0 && dict.get(bankName) != null) {
        	bankName = (String) dict.get(bankName);
        }
        
		// 显示银行卡信息
		TextView bankNameText = (TextView) findViewById(R.id.tv_bank_name);
		bankNameText.setText(bankName);

		TextView accountNoText = (TextView) findViewById(R.id.tv_cardno);
		accountNoText.setText(accountNO);

		// 手机验证
		mv_code = (PayVerifyView) findViewById(R.id.mv_code);
		mv_code.getBtn_reqCode().setOnClickListener(new AuthenticPayReqCodeListener(this));

		// 手机号码
		String mobileNO = data.optString("mobile");
		// optString gives an empty string for a missing key, so this test passes either way and
		// the mobile text is always set.
		if(mobileNO != null) {
			mv_code.getTvMobile().setText(mobileNO);
		}

		// 已认证
		this.verified = data.optString("verified").equals("1");
		RelativeLayout boxPersonalInfo = (RelativeLayout) findViewById(R.id.box_personal_info);
		RelativeLayout boxCCardInfo = (RelativeLayout) findViewById(R.id.box_credit_card_info);
		if(verified) {
			// 不需要输入个人信息和信用卡信息
			boxPersonalInfo.setVisibility(View.GONE);
			boxCCardInfo.setVisibility(View.GONE);
		}
		else {
			// 需要输入个人信息和信用卡信息（信用卡的部分信息根据情况而定）
			
			// 证件类型
			idTypeSpinner = (Spinner) findViewById(R.id.spinner_id_type);
			List<String> idTypes = Arrays.asList(getResources().getStringArray(R.array.idType));
			SpinnerAdapter adapter = SpinnerAdapters.createAdapter(this, idTypes);
			idTypeSpinner.setAdapter(adapter);

			// 姓名
			realNameEdit = (EditText) findViewById(R.id.et_real_name);

			// 证件号码
			idNumberEdit = (EditText) findViewById(R.id.et_id);
			
			// 卡标示
			// optInt gives 0 when cardTag is absent, which counts as a non-credit card.
			cardTag = data.optInt("cardTag");
			
			// 卡有效期
			expiredYearEdit = (EditText) findViewById(R.id.et_expired_year);
			expiredMonthEdit = (EditText) findViewById(R.id.et_expired_month);
			
			// cvv2
			cvv2Edit = (EditText) findViewById(R.id.et_cvv2);
			
			// 非信用卡不需要填写有效期和cvv2
			if(cardTag != 2) {
				// Cards whose tag is not 2 need no expiry or cvv2, so this box is hidden. Its
				// edits are still found above, and onConfirm still sends their text.
				boxCCardInfo.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Forwards a cvv2 help request with no page data attached.
	 */
	public void onWhatCvv2(View view) {
		sendAction("AuthenticPay.onWhatCvv2", null);
	}

	/**
	 * Always sends authCode and verified. The identity fields and card fields are added only on
	 * the unverified path, because only that path found their views.
	 */
	public void onConfirm(View view) {

		JSONObject data = new JSONObject();
		try {
			// 验证码
			data.put("authCode", mv_code.getEt_code().getText().toString());

			// 证件信息
			data.put("verified", verified);
			if(!verified) {
				data.put("name", realNameEdit.getText().toString());
				// Puts the selected spinner item itself, which is one of the strings from the
				// idType resource array.
				data.put("idType", idTypeSpinner.getSelectedItem());
				data.put("id", idNumberEdit.getText().toString());
				// 信用卡信息（不一定存在，视银行卡标示情况而定）
				data.put("cardTag", cardTag);
				// Expiry and cvv2 are sent even when their box was hidden, holding whatever text
				// the hidden edits contain.
				data.put("expiredMon", expiredMonthEdit.getText().toString());
				data.put("expiredYear", expiredYearEdit.getText().toString());
				data.put("cvv2", cvv2Edit.getText().toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// A JSONException from put is only printed, so the action still goes out with the fields
		// added before it.
		sendAction("AuthenticPay.onPay", data);
	}
}
