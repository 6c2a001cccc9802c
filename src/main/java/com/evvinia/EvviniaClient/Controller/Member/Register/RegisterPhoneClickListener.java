/*
 * Click handler for the request-code button on the phone registration screen. It reads the current
 * number from the controller's package-visible mobileEdit field and sends it under "mobile"
 * through the static sendAction. The controller is held only to reach that field.
 */
package com.evvinia.EvviniaClient.Controller.Member.Register;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterPhoneClickListener implements View.OnClickListener {
    final RegisterPhoneController controller;

    RegisterPhoneClickListener(RegisterPhoneController aController) {
        controller = aController;
    }

    @Override
    public final void onClick(View v) {
        String mobile = controller.mobileEdit.getText().toString();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RegisterPhoneController.sendAction("RegisterPhone.reqCode", jsonObject);
    }
}
