/*
 * Shows the registration agreement text handed in through the launch params. onCreate closes the
 * screen when params is absent; otherwise it puts data.agreement into the content text view.
 */
package com.evvinia.EvviniaClient.Controller.Member.Register;

import android.os.Bundle;
import android.widget.TextView;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.daren.R;

public class RegisterAgreementController extends BaseController {
    @Override
    protected final void setLayout() {
        setContentView(R.layout.activity_register_agreement_controller);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_RegisterAgreement);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_RegisterAgreement);
    }

    @Override
    protected final String getJsName() {
        // Returning null gives this screen no script name, unlike the controllers here that return
        // a string resource.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (params == null) {
            finish();
            return;
        }

        TextView agreementView = (TextView) findViewById(R.id.register_agreement_tv_content);
        // optString yields an empty string when "agreement" is missing, so the view is then left
        // blank.
        agreementView.setText(params.optJSONObject("data").optString("agreement"));
    }
}
