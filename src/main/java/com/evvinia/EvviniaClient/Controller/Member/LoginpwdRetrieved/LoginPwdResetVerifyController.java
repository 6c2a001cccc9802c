/*
 * Login password reset verification screen that supplies its controller name and script name from
 * string resources to VerifyBaseController, which it extends.
 */
package com.evvinia.EvviniaClient.Controller.Member.LoginpwdRetrieved;

import com.evvinia.EvviniaClient.Controller.VerifyBaseController;
import com.evvinia.daren.R;

public class LoginPwdResetVerifyController extends VerifyBaseController {


    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_LoginPwdResetVerify);
    }

    @Override
    protected final String getJsName() {
        return getString(R.string.controllerJSName_LoginPwdResetVerify);
    }

}
