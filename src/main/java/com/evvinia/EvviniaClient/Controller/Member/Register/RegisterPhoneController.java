/*
 * Phone step of registration, where the user enters a mobile number and a verification code in a
 * MobileVerifyView and must keep an agreement mark ticked to continue. onCreate takes the two edit
 * fields out of that view and attaches RegisterPhoneClickListener to its request-code button.
 * readAgreement toggles the mark and the agreed flag together, and showNext sends the mobile
 * number and code only while agreed is true. findViewByName exposes the compound view under the
 * name "mobileVerifyView".
 */
package com.evvinia.EvviniaClient.Controller.Member.Register;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.Widget.MobileVerifyView;
import com.evvinia.daren.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPhoneController extends BaseController{
    private MobileVerifyView mobileVerifyView;
    /**
     * Package-visible so that RegisterPhoneClickListener can read the number when a code is
     * requested.
     */
    EditText mobileEdit;
    private EditText codeEdit;
    private ImageView agreeMask;

    /**
     * Set to true in onCreate and flipped only in readAgreement, together with the visibility of
     * agreeMask.
     */
    private boolean agreed;

    @Override
    protected final View findViewByName(String viewName) {
        View result = null;
        if (viewName == null) {
            return null;
        }
        // The name "mobileVerifyView" maps to the compound view; any other non-null name goes to
        // the base lookup.
        if ("mobileVerifyView".equals(viewName)) {
            result = mobileVerifyView;
        } else {
            result = super.findViewByName(viewName);
        }
        return result;
    }

    @Override
    protected final void setLayout() {
        setContentView(R.layout.activity_register_phone_controller);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_RegisterPhone);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_RegisterPhone);
    }

    @Override
    protected final String getJsName() {
        return getString(R.string.controllerJSName_RegisterPhone);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Unlike the sibling screens, this one has no params check, so it opens even without
        // launch params.
        super.onCreate(savedInstanceState);
        agreeMask = (ImageView) findViewById(R.id.check_mask);
        agreed = true;

        mobileVerifyView = (MobileVerifyView) findViewById(R.id.register_phone_MobileVerifyView);
        mobileEdit = mobileVerifyView.getEt_mobile();
        codeEdit = mobileVerifyView.getEt_code();
        mobileEdit.setHint(getString(R.string.register_phone_java_et_mobile_hint));

        mobileVerifyView.getBtn_reqCode().setOnClickListener(new RegisterPhoneClickListener(this));
    }

    public void onUserService (View view) {
        // The agreement request carries a null payload.
        sendAction("RegisterPhone.showAgreement", null);
    }

    public void readAgreement (View view) {
        // The toggle is decided by the mask's visibility, not by the agreed field. For example, a
        // visible mask becomes invisible and agreed becomes false.
        if (agreeMask.getVisibility() == View.VISIBLE) {
            agreeMask.setVisibility( View.INVISIBLE);
            agreed = false;
        }
        else {
            agreeMask.setVisibility( View.VISIBLE);
            agreed = true;
        }
    }

    public void showNext (View view) {
        String mobile;
        String code;

        JSONObject jsonObject = new JSONObject();
        if (agreed) {
            mobile = mobileEdit.getText().toString();
            code = codeEdit.getText().toString();

            try {
                jsonObject.put("mobile", mobile);
                jsonObject.put("code", code);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            sendAction("RegisterPhone.showNext", jsonObject);
        }
        else {
            // When the user has not agreed, only a dialog with a single dismiss button is shown,
            // and no action is sent.
            new AlertDialog.Builder(this).setMessage(R.string.register_phone_agreement_alert)
                                         .setNegativeButton(R.string.register_phone_showAlert_NegativeButton_text, null)
                                         .create().show();
        }
    }
}
