/*
 * Collects a new payment password and its confirmation from two PassGuardEdit fields and sends
 * them to the script side as one JSON action. onCreate configures both fields after the base class
 * has loaded the layout. onConfirm is the click handler: it generates a fresh cipher key, reads
 * the field outputs and calls sendAction. Both fields are assigned only in onCreate, so onConfirm
 * depends on onCreate having passed its params check.
 */
package com.evvinia.EvviniaClient.Controller.Member.Account.paypwdset;

import android.os.Bundle;
import android.view.View;

import cn.evvinia.passguard.PassGuardEdit;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.crypto.CipherHelper;
import com.evvinia.daren.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PaypwdSetIndexController extends BaseController {
    private PassGuardEdit payPwdEdit;
    private PassGuardEdit confirmPayPwdEdit;

    @Override
    protected final void setLayout() {
        setContentView(R.layout.activity_paypwd_set_index);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_PaypwdSetIndex);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_PaypwdSetIndex);
    }

    @Override
    protected final String getJsName() {
        return getString(R.string.controllerJSName_PaypwdSetIndex);
    }

    public void onConfirm (View view) {
        String payPwd;
        String payPwd_md5_hash;
        String confirmPayPwd_md5_hash;
        String check;

        CipherHelper aCipherHelper = CipherHelper.getInstance();
        // A new key is generated on every confirm and given to the first field before its outputs
        // are read, and the same key goes into the payload under "ciperKey".
        aCipherHelper.generateKey();

        payPwdEdit.setCipherKey(aCipherHelper.cipherKey);

        payPwd = payPwdEdit.getOutput1();
        payPwd_md5_hash = payPwdEdit.getOutput2();
        // Only the hash output is taken from the confirmation field, and that field is never given
        // the cipher key.
        confirmPayPwd_md5_hash = confirmPayPwdEdit.getOutput2();
        check = payPwdEdit.b() ? "true" : "false";

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("payPwd", payPwd);
            jsonObject.put("payPwd_md5_hash", payPwd_md5_hash);
            jsonObject.put("confirmPayPwd_md5_hash", confirmPayPwd_md5_hash);
            jsonObject.put("payPwd_len", payPwdEdit.getOutput3());
            jsonObject.put("ciperKey", aCipherHelper.cipherKey);
            jsonObject.put("check", check);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendAction("PaypwdSetIndex.onConfirm", jsonObject);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without launch params the screen closes before the fields are looked up, so they stay
        // null.
        if (params == null) {
            finish();
            return;
        }

        payPwdEdit = (PassGuardEdit) findViewById(R.id.paypwd_set_index_et_payPwd);
        payPwdEdit.setMaxLength(20);
        // The match pattern covers runs of one repeated character, such as "1111". The input
        // pattern is a class that excludes single quote, double quote, tilde and space. Only the
        // first field gets these two patterns.
        payPwdEdit.setMatchRegex("(.)\\1+");
        payPwdEdit.setInputRegex("[^'\"~ ]");
        initPassGuardEdit(this,payPwdEdit);
        confirmPayPwdEdit = (PassGuardEdit) findViewById(R.id.paypwd_set_index_et_confirmPayPwd);
        confirmPayPwdEdit.setMaxLength(20);
        initPassGuardEdit(this,confirmPayPwdEdit);
    }
}
