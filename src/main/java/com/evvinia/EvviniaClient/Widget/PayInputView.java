/*
 * Builds four hidden input rows in order (card number, phone, code view, payment password) and
 * shows the subset chosen by setPayInfoType, which stores a bitmask in rows. getInputDic reads
 * that same mask, so it returns only the fields that are shown, and it encrypts the password with
 * a fresh key on each call. setPayInfoType must come before getInputDic; until then the mask is 0
 * and the result is an empty object.
 */
package com.evvinia.EvviniaClient.Widget;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evvinia.passguard.PassGuardEdit;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.crypto.CipherHelper;
import com.evvinia.daren.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付信息输入：卡号、手机号、短信验证、支付密码四项，由 payInfoType 决定显示哪几项
 * （见 rowsOf）。未设置类型前全部隐藏。
 */
public class PayInputView extends LinearLayout {

	/**
	 * Each row owns one bit, so the rows of a pay type are a bitwise OR of these flags.
	 */
	private static final int ROW_ACCOUNT = 1;
	private static final int ROW_MOBILE = 2;
	private static final int ROW_CODE = 4;
	private static final int ROW_PWD = 8;

	private LinearLayout accountRow;
	private TextView accountText;
	private LinearLayout mobileRow;
	private EditText tfMobile;
	private PayVerifyView mvCode;
	private LinearLayout pwdRow;
	private PassGuardEdit pwdEdit;
	private int rows;

	public PayInputView(Context context) {
		super(context);
		init(context);
	}

	public PayInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		accountText = new TextView(context);
		accountRow = addRow(context, R.string.widget_account_label, accountText);
		tfMobile = new EditText(context);
		tfMobile.setHint(R.string.widget_mobile_hint);
		tfMobile.setInputType(InputType.TYPE_CLASS_PHONE);
		tfMobile.setSingleLine();
		mobileRow = addRow(context, R.string.widget_mobile_label, tfMobile);
		mvCode = new PayVerifyView(context);
		// Hidden here because, unlike the other rows, it is not added through addRow.
		mvCode.setVisibility(GONE);
		addView(mvCode, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		pwdEdit = new PassGuardEdit(context);
		pwdEdit.setHint(R.string.widget_pay_pwd_hint);
		pwdEdit.setSingleLine();
		pwdRow = addRow(context, R.string.widget_pay_pwd_label, pwdEdit);
	}

	/** 一行：左边标签，右边内容；初始隐藏 */
	private LinearLayout addRow(Context context, int labelId, View content) {
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		TextView label = new TextView(context);
		label.setText(labelId);
		row.addView(label);
		row.addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		row.setVisibility(GONE);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	/**
	 * 各支付类型显示的输入项：
	 * 1 账户支付：支付密码；2 快捷支付：验证码、支付密码；3 快捷支付：卡号、验证码、支付密码；
	 * 4 快捷支付（填银行预留手机号）：卡号、手机号、验证码、支付密码；5 手机支付：手机号、验证码；
	 * 6 认证支付：卡号、验证码；其他类型不显示输入项。
	 */
	private static int rowsOf(int payInfoType) {
		switch (payInfoType) {
		case 1:
			return ROW_PWD;
		case 2:
			return ROW_CODE | ROW_PWD;
		case 3:
			return ROW_ACCOUNT | ROW_CODE | ROW_PWD;
		case 4:
			// Type 4 gives 1 | 2 | 4 | 8 = 15, which is every row; type 5 gives 2 | 4 = 6, which
			// is phone and code only.
			return ROW_ACCOUNT | ROW_MOBILE | ROW_CODE | ROW_PWD;
		case 5:
			return ROW_MOBILE | ROW_CODE;
		case 6:
			return ROW_ACCOUNT | ROW_CODE;
		default:
			return 0;
		}
	}

	/** 按支付类型显示输入项，支付密码框为 activity 准备好（6 位数字） */
	public void setPayInfoType(int payInfoType, Activity activity) {
		rows = rowsOf(payInfoType);
		accountRow.setVisibility((rows & ROW_ACCOUNT) != 0 ? VISIBLE : GONE);
		mobileRow.setVisibility((rows & ROW_MOBILE) != 0 ? VISIBLE : GONE);
		mvCode.setVisibility((rows & ROW_CODE) != 0 ? VISIBLE : GONE);
		pwdRow.setVisibility((rows & ROW_PWD) != 0 ? VISIBLE : GONE);
		// The password field is set up only for types that show it, so types 5 and 6 never call
		// initPassGuardEdit.
		if ((rows & ROW_PWD) != 0) {
			pwdEdit.setMaxLength(6);
			pwdEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			BaseController.initPassGuardEdit(activity, pwdEdit);
		}
	}

	public PayVerifyView getMvCode() {
		return mvCode;
	}

	public EditText getTfMobile() {
		return tfMobile;
	}

	public void setAccountNo(String accountNo) {
		accountText.setText(accountNo);
	}

	/** 清除支付密码 */
	public void clearPwd() {
		pwdEdit.setText("");
	}

	/**
	 * 显示的各项输入：mobile（手机号）、vCode（验证码）、pwd/len/ciperKey（支付密码以新生成的密钥加密的输出、长度、密钥）
	 */
	public JSONObject getInputDic() throws JSONException {
		JSONObject dic = new JSONObject();
		// The account row is display only and never appears in the result.
		if ((rows & ROW_MOBILE) != 0) {
			dic.put("mobile", tfMobile.getText().toString());
		}
		if ((rows & ROW_CODE) != 0) {
			dic.put("vCode", mvCode.getEt_code().getText().toString());
		}
		if ((rows & ROW_PWD) != 0) {
			CipherHelper helper = CipherHelper.getInstance();
			// Order matters: a new key is generated and given to the field before its output is
			// read, and the same key string is put in the result beside it. Calling this twice
			// gives two different keys.
			helper.generateKey();
			pwdEdit.setCipherKey(helper.cipherKey);
			dic.put("pwd", pwdEdit.getOutput1());
			dic.put("len", pwdEdit.getOutput3());
			dic.put("ciperKey", helper.cipherKey);
		}
		return dic;
	}
}
