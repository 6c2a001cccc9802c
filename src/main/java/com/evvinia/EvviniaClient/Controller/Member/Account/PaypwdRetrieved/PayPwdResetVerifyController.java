/*
 * Phone verification step of the pay password reset. VerifyBaseController sends its reqCode and
 * showNext actions under the script name returned here, that is, this name followed by .reqCode or
 * .showNext.
 */
package com.evvinia.EvviniaClient.Controller.Member.Account.PaypwdRetrieved;

import com.evvinia.EvviniaClient.Controller.VerifyBaseController;
import com.evvinia.daren.R;

/**
 * Supplies only the two names. All other behaviour comes from VerifyBaseController.
 */
public class PayPwdResetVerifyController extends VerifyBaseController {

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_PayPwdResetVerify);
    }

    @Override
    protected final String getJsName() {
        return getString(R.string.controllerJSName_PayPwdResetVerify);
    }
}
