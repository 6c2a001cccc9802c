/*
 * Handles the request-code button on the add-card screen. It gathers every form field from the
 * controller into one JSON object and sends it as AddCard.onReqBindCode. It reads the controller's
 * package-private fields directly, so those fields must be set in onCreate before any click.
 */
package com.evvinia.EvviniaClient.Controller.BankCard;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

final class BindCodeClickListener implements View.OnClickListener
{
    final AddBankController controller;
    BindCodeClickListener(AddBankController controller) { super(); this.controller = controller;}

    @Override
    public final void onClick(View v)
    {
        JSONObject args = new JSONObject();
        try
        {
            args.put("bankName", controller.bankNameText.getText().toString());
            args.put("cardNo", controller.cardNoEdit.getText().toString());
            args.put("name", controller.nameEdit.getText().toString());
            // Puts the selected item object itself, not its text. If nothing is selected the value
            // is null, and JSONObject.put with null removes the key.
            args.put("idType", controller.idTypeSpinner.getSelectedItem());
            args.put("id", controller.idNoEdit.getText().toString());
            // Sent as a number, unlike the text fields around it.
            args.put("cardTag", controller.cardTag);
            args.put("expiredMon", controller.expiredMonthEdit.getText().toString());
            args.put("expiredYear", controller.expiredYearEdit.getText().toString());
            args.put("cvv2", controller.cvv2Edit.getText().toString());
            args.put("mobile", controller.mobileVerifyView.getEt_mobile().getText().toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        AddBankController.sendAction("AddCard.onReqBindCode", args);
    }
}
