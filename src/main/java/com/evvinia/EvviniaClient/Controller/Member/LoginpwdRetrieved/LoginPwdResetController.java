/*
 * Configures the inherited password fields for a login password reset. Both fields are capped at
 * 20 characters, and only the first gets the repeated-character and excluded-character patterns
 * and a hint.
 */
package com.evvinia.EvviniaClient.Controller.Member.LoginpwdRetrieved;

import com.evvinia.EvviniaClient.Controller.ResetPwdController;
import com.evvinia.daren.R;

public class LoginPwdResetController extends ResetPwdController {

    @Override
    protected final void initViews() {
        pwdEdit.setMaxLength(20);
        pwdEdit.setMatchRegex("(.)\\1+");
        pwdEdit.setInputRegex("[^'\"~ ]");
        pwdEdit.setHint(R.string.loginpwd_retrieved_reset_et_pwd_hint);


        confirmPwdEdit.setMaxLength(20);
    }
}
