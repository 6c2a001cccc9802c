/*
 * Shows the phone number that receives the code as plain text, followed by a code field and
 * request-code button row built by MobileVerifyView.addCodeRow. PayInputView holds one of these
 * and reads its code field for vCode; callers fill tvMobile and set the button's click.
 */
package com.evvinia.EvviniaClient.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvinia.daren.R;

/**
 * 支付验证：显示接收验证码的手机号（不可编辑），下一行为验证码输入框和「获取验证码」按钮。
 */
public class PayVerifyView extends LinearLayout {

	private TextView tvMobile;
	private EditText et_code;
	private Button btn_reqCode;

	public PayVerifyView(Context context) {
		super(context);
		init(context);
	}

	public PayVerifyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		LinearLayout mobileRow = new LinearLayout(context);
		TextView label = new TextView(context);
		label.setText(R.string.widget_code_mobile_label);
		mobileRow.addView(label);
		tvMobile = new TextView(context);
		// Added without layout params, so the horizontal row gives it wrap-content size right
		// after the label.
		mobileRow.addView(tvMobile);
		addView(mobileRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		et_code = new EditText(context);
		btn_reqCode = new Button(context);
		MobileVerifyView.addCodeRow(this, new LinearLayout(context), et_code, btn_reqCode);
	}

	public TextView getTvMobile() {
		return tvMobile;
	}

	public EditText getEt_code() {
		return et_code;
	}

	public Button getBtn_reqCode() {
		return btn_reqCode;
	}
}
