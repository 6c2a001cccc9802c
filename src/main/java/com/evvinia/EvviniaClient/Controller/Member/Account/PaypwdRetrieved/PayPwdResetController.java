/*
 * Reset step for the pay password, built on ResetPwdController, which supplies everything except
 * field setup. initViews gives the new password field a six-character limit, the match pattern and
 * its own hint.
 */
package com.evvinia.EvviniaClient.Controller.Member.Account.PaypwdRetrieved;

import com.evvinia.EvviniaClient.Controller.ResetPwdController;
import com.evvinia.daren.R;

public class PayPwdResetController extends ResetPwdController {

    /**
     * The pay password rules: six digits, not one digit repeated. confirmPwdEdit gets the length
     * and digit rules only.
     */
    @Override
    protected final void initViews() {
        pwdEdit.setMaxLength(6);
        pwdEdit.setMatchRegex("(.)\\1+");
        pwdEdit.c();
        pwdEdit.setHint(R.string.paypwd_retrieved_reset_et_pwd_hint);

        confirmPwdEdit.setMaxLength(6);
        confirmPwdEdit.c();
    }
}
