/*
 * Login screen with a plain user name field and a PassGuardEdit password field limited to 20
 * characters, which is prepared with the shared cipher key in onCreate. onLogin builds the message
 * for LoginIndex.onLogin from the user name, the field's outputs and the key, and sends it to the
 * page script.
 */
package com.evvinia.EvviniaClient.Controller.Member;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.evvinia.passguard.PassGuardEdit;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.crypto.CipherHelper;
import com.evvinia.daren.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面：用户名与密码交给 LoginIndex.onLogin，格式与手势密码登录相同。
 */
public class LoginController extends BaseController {
	private EditText userNameEdit;
	private PassGuardEdit pwdEdit;

	@Override
	protected final void setLayout() {
		setContentView(R.layout.screen_login);
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.title_Login);
	}

	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_Login);
	}

	@Override
	protected final String getJsName() {
		return getString(R.string.controllerJSName_Login);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userNameEdit = (EditText) findViewById(R.id.login_et_userName);
		pwdEdit = (PassGuardEdit) findViewById(R.id.login_et_pwd);
		pwdEdit.setMaxLength(20);
		initPassGuardEdit(this, pwdEdit);
	}

	/**
	 * A fresh key is set on the password field before its output is read, and the same key is sent
	 * as "ciperKey".
	 */
	public void onLogin(View view) {
		CipherHelper helper = CipherHelper.getInstance();
		// Generating here replaces the key set at creation, so the key that is sent is the one the
		// field holds when its outputs are read.
		helper.generateKey();
		pwdEdit.setCipherKey(helper.cipherKey);

		JSONObject data = new JSONObject();
		try {
			data.put("userName", userNameEdit.getText().toString());
			data.put("pwd", pwdEdit.getOutput1());
			data.put("ciperKey", helper.cipherKey);
			data.put("len", pwdEdit.getOutput3());
		} catch (JSONException e) {
			// The exception is only logged; the action is still sent with the keys added before
			// the failure.
			e.printStackTrace();
		}
		sendAction("LoginIndex.onLogin", data);
	}
}
