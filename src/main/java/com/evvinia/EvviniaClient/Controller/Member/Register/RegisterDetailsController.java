/*
 * Registration details form that gathers a nickname, a login password and a payment password, each
 * password with a confirmation field, and submits them in one action. onCreate looks up the views
 * and configures the four PassGuardEdit fields. onclickCheckbox ties the confirm button's enabled
 * state to the agreement box. confirmRegister builds the payload with a freshly generated cipher
 * key and also stores the user name, login password output and key on the ClientEngine singleton.
 * showAgreement reads the agreement text from the app assets and sends it.
 */
package com.evvinia.EvviniaClient.Controller.Member.Register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.evvinia.passguard.PassGuardEdit;

import com.evvinia.EvviniaClient.ClientEngine;
import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.crypto.CipherHelper;
import com.evvinia.EvviniaClient.util.FileUtil;
import com.evvinia.daren.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDetailsController extends BaseController {
    private EditText nickNameEdit;
    private CheckBox agreeCheckBox;
    private Button confirmButton;

    private PassGuardEdit pwdEdit;
    private PassGuardEdit confirmPwdEdit;
    private PassGuardEdit payPwdEdit;
    private PassGuardEdit confirmPayPwdEdit;

    @Override
    protected final void setLayout() {
        setContentView(R.layout.activity_register_details_controller);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_RegisterDetails);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_RegisterDetails);
    }

    public void confirmRegister (View view) {
        // The user name comes from the launch params, not from a field on this form; onCreate has
        // already closed the screen if params is null.
        String userName = params.optJSONObject("data").optString("userName");
        String customerName = nickNameEdit.getText().toString();
        String pwd;
        String pwd_md5_hash;
        String confirmPwd_md5_hash;
        String check;

        String payPwd;
        String payPwd_md5_hash;
        String confirmPayPwd_md5_hash;
        String checkPay;

        CipherHelper aCipherHelper = CipherHelper.getInstance();
        // A single key per submit is given to both main password fields before their outputs are
        // read, so the login and payment outputs share the key sent as "ciperKey".
        aCipherHelper.generateKey();

        pwdEdit.setCipherKey(aCipherHelper.cipherKey);
        payPwdEdit.setCipherKey(aCipherHelper.cipherKey);

        pwd = pwdEdit.getOutput1();
        pwd_md5_hash = pwdEdit.getOutput2();
        confirmPwd_md5_hash = confirmPwdEdit.getOutput2();
        // Only the two main fields supply the first output and the boolean flag sent as the
        // "true"/"false" string; the confirmation fields contribute only their hashes.
        check = pwdEdit.b() ? "true" : "false";

        payPwd = payPwdEdit.getOutput1();
        payPwd_md5_hash = payPwdEdit.getOutput2();
        confirmPayPwd_md5_hash = confirmPayPwdEdit.getOutput2();
        checkPay = payPwdEdit.b() ? "true" : "false";

        // These three values are stored on the engine singleton before sendAction is called, so
        // they are set by the time the register action is dispatched.
        ClientEngine.getInstance().pendingUserName = userName;
        ClientEngine.getInstance().pendingLoginPwd = pwd;
        ClientEngine.getInstance().pendingCipherKey = aCipherHelper.cipherKey;

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("userName", userName);
            jsonObject.put("customerName", customerName);
            jsonObject.put("ciperKey", aCipherHelper.cipherKey);

            jsonObject.put("pwd", pwd);
            jsonObject.put("pwd_md5_hash", pwd_md5_hash);
            jsonObject.put("confirmPwd_md5_hash", confirmPwd_md5_hash);
            jsonObject.put("pwd_len", pwdEdit.getOutput3());
            jsonObject.put("check", check);

            jsonObject.put("payPwd", payPwd);
            jsonObject.put("payPwd_md5_hash", payPwd_md5_hash);
            jsonObject.put("confirmPayPwd_md5_hash", confirmPayPwd_md5_hash);
            jsonObject.put("payPwd_len", payPwdEdit.getOutput3());
            jsonObject.put("checkPay", checkPay);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendAction("RegisterDetails.confirmRegister", jsonObject);
    }

    @Override
    protected final String getJsName() {
        return getString(R.string.controllerJSName_RegisterDetails);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (params == null) {
            finish();
            return;
        }

        nickNameEdit = (EditText) findViewById(R.id.register_details_et_nickName);
        agreeCheckBox = (CheckBox) findViewById(R.id.register_details_cb_agree);
        confirmButton = (Button) findViewById(R.id.register_details_btn_confirm);

        pwdEdit = (PassGuardEdit) findViewById(R.id.register_details_et_pwd);
        confirmPwdEdit = (PassGuardEdit) findViewById(R.id.register_details_et_confirmPwd);
        payPwdEdit = (PassGuardEdit) findViewById(R.id.register_details_et_payPwd);
        confirmPayPwdEdit = (PassGuardEdit) findViewById(R.id.register_details_et_confirmPayPwd);

        pwdEdit.setMaxLength(20);
        pwdEdit.setMatchRegex("(.)\\1+");
        pwdEdit.setInputRegex("[^'\"~ ]");
        // The login password allows up to 20 characters, and only the first login field gets the
        // repeated-run and excluded-character patterns.
        confirmPwdEdit.setMaxLength(20);

        // The payment password is capped at 6 characters, and the main field gets the same
        // repeated-run pattern, which rejects inputs such as "111111". The extra c() call is made
        // on both payment fields but not on the login fields.
        payPwdEdit.setMaxLength(6);
        payPwdEdit.setMatchRegex("(.)\\1+");
        payPwdEdit.c();
        confirmPayPwdEdit.setMaxLength(6);
        confirmPayPwdEdit.c();

        // Each field is passed to initPassGuardEdit only after its length and patterns are set.
        initPassGuardEdit(this,pwdEdit);
        initPassGuardEdit(this,confirmPwdEdit);
        initPassGuardEdit(this,payPwdEdit);
        initPassGuardEdit(this,confirmPayPwdEdit);
    }

    public void onclickCheckbox (View view) {
        // Keeps the confirm button enabled exactly while the agreement box is checked, and
        // re-evaluates it on every click.
        if (agreeCheckBox.isChecked()) {
            confirmButton.setEnabled(true);
        }
        else {
            confirmButton.setEnabled(false);
        }
    }

    public void showAgreement (View view) {
        // The text is read from the bundled asset files/registerAgreement.txt and forwarded under
        // "agreement", the same key that RegisterAgreementController reads.
        String agreement = FileUtil.readAsset(this, "files/registerAgreement.txt");
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("agreement", agreement);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAction("RegisterDetails.showAgreement", jsonObject);
    }
}
