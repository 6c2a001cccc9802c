/*
 * Builds a phone number field with a second row below it that holds a code field and a
 * request-code button, all in code. Pages reach the views through the getters and set the button's
 * click themselves. addCodeRow is shared with PayVerifyView, so both forms lay out the code row
 * the same way.
 */
package com.evvinia.EvviniaClient.Widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evvinia.daren.R;

/**
 * 手机验证：手机号输入框，下一行为验证码输入框和「获取验证码」按钮。按钮的点击由页面设置。
 */
public class MobileVerifyView extends LinearLayout {

	private EditText et_mobile;
	private EditText et_code;
	private Button btn_reqCode;

	public MobileVerifyView(Context context) {
		super(context);
		init(context);
	}

	public MobileVerifyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		et_mobile = new EditText(context);
		et_mobile.setHint(R.string.widget_mobile_hint);
		et_mobile.setInputType(InputType.TYPE_CLASS_PHONE);
		et_mobile.setSingleLine();
		addView(et_mobile, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout codeRow = new LinearLayout(context);
		et_code = new EditText(context);
		btn_reqCode = new Button(context);
		// The row is added after the mobile field, so it sits below it.
		addCodeRow(this, codeRow, et_code, btn_reqCode);
	}

	/** 验证码输入框占满剩余宽度，按钮在右 */
	static void addCodeRow(LinearLayout parent, LinearLayout row, EditText codeEdit, Button reqButton) {
		codeEdit.setHint(R.string.widget_code_hint);
		codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeEdit.setSingleLine();
		// Zero width with weight 1 lets the code field take whatever width is left after the
		// button, which is sized to its text.
		row.addView(codeEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		reqButton.setText(R.string.widget_req_code);
		row.addView(reqButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		parent.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public EditText getEt_mobile() {
		return et_mobile;
	}

	public EditText getEt_code() {
		return et_code;
	}

	public Button getBtn_reqCode() {
		return btn_reqCode;
	}
}
