/*
 * Shows account security settings. Two buttons open the login-password and pay-password
 * controllers directly. Retrieving the pay password and setting the gesture password go out as
 * named actions through sendAction instead. onCreate reads the stored username and checks whether
 * a gesture password is stored under a key built from it. That single result fixes both the
 * gesture button's label and the gesStatus value that modifySignPwd sends later.
 */
package com.evvinia.EvviniaClient.Controller.Setup;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.Controller.Member.Account.LoginpwdModified.LoginpwdModifiedIndexController;
import com.evvinia.EvviniaClient.Controller.Member.Account.PaypwdModified.PaypwdModifiedIndexController;
import com.evvinia.EvviniaClient.util.SecureStorage;
import com.evvinia.daren.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoSetupController extends BaseController {

    /**
     * Set only in onCreate, so it reflects storage as it was when the screen was created, not any
     * change made afterwards.
     */
    private boolean gestureSet = false;

    @Override
    protected final void setLayout() {
        this.setContentView(R.layout.activity_user_info_setup_controller);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_UserInfoSetup);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_UserInfoSetup);
    }

    @Override
    protected final String getJsName() {
        return getString(R.string.controllerJSName_UserInfoSetup);
    }

    public void findPayPwd(View view) {
        sendAction("SetupIndex.retrievePaypwd", null);
    }

    public void modifyLoginPwd(View view) {
        startController(LoginpwdModifiedIndexController.class);
    }

    public void modifyPaypwd(View view) {
        startController(PaypwdModifiedIndexController.class);
    }

    public void modifySignPwd(View view) {
        JSONObject requestData = new JSONObject();
        try {
            // The request carries "modify" when a gesture password was found at creation and "set"
            // otherwise, matching the label chosen for the button.
            requestData.put("gesStatus", gestureSet ? "modify" : "set");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAction("SetupIndex.retrieveGesturePwd", requestData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String username = SecureStorage.readSecure(this, "username");
        // The key is the fixed prefix followed by the username, so each user has a separate entry.
        // Any non-null read counts as a gesture password being present.
        gestureSet = SecureStorage.readRaw(this.getBaseContext(), "gesture_pwd" + username) != null;
        Button gestureButton = (Button) findViewById(R.id.user_info_setup_btn_modifyGesture);
        if (gestureSet) {
            gestureButton.setText(getString(R.string.user_info_setup_modifyGesture_text));
        } else {
            gestureButton.setText(getString(R.string.user_info_setup_setGesture_text));
        }

    }
}
