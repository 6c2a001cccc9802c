/*
 * Receives each finished gesture pattern on the lock screen and advances the controller's mode
 * state machine. Modes 0 and 3 check the pattern against the stored one for the current user.
 * Modes 1 and 4 record a first entry and step to 2 or 5. There, a matching second entry completes
 * setting the pattern, and a mismatch steps back. The listener shares retryCount, mode and newPwd
 * with the controller, and every input ends with showNextHint.
 */
package com.evvinia.EvviniaClient.Controller;

import com.evvinia.EvviniaClient.GestureLock.GestureInputListener;
import com.evvinia.EvviniaClient.crypto.CipherHelper;
import com.evvinia.EvviniaClient.util.DictionaryUtil;
import com.evvinia.EvviniaClient.util.SecureStorage;
import com.evvinia.daren.R;

final class GestureLockListener implements GestureInputListener
{
    final GestureLockController controller;
    GestureLockListener(GestureLockController controller)
    {
        super();
        this.controller = controller;
    }

    @Override
    public final void onGestureInput(String output)
    {
        // Counted on every input in every mode. It is reset only after a successful verification.
        ++controller.retryCount;
        switch(controller.mode)
        {
            case 0:
            case 3:
            {
                // The stored pattern is looked up under a key built from the user name, so each
                // user has a separate entry.
                String key = SecureStorage.buildStorageKey("gesture_pwd" + controller.userName);
                String storedPwd = DictionaryUtil.getString(controller.getBaseContext(), key);
                CipherHelper helper = CipherHelper.getInstance();
                if(helper.verify(storedPwd, output.getBytes()))
                {
                    controller.lockView.clearPattern(0L);
                    GestureLockController.onPwdVerified(controller, output);
                    controller.retryCount = 0;
                }
                else
                {
                    // When the count reaches 5, the screen goes to the forgotten-password path.
                    // Before that, the error shows the remaining tries, for example 5 - 3 = 2
                    // after the third failure.
                    if(controller.retryCount == 5)
                    {
                        controller.onForgetPwd(null);
                    }
                    else
                    {
                        controller.lockView.showError(controller.getString(R.string.gesture_lock_err_2, 5 - controller.retryCount),
                                500L);
                    }
                }
                break;
            }
            case 1:
            case 4:
            {
                //处理第一次输入
                controller.newPwd = output;
                controller.lockView.clearPattern(0L);
                // Moves 1 to 2 or 4 to 5, so the next input is treated as the confirmation.
                ++controller.mode;
                break;
            }
            case 2:
            case 5:
            {
                if(controller.newPwd != null && controller.newPwd.equals(output))
                {
                    GestureLockController.onPwdSet(controller, output);
                }
                else
                {
                    controller.lockView.showError(controller.getString(R.string.gesture_lock_err_1), 500L);
                    // Returns to 1 or 4 so the user draws the first pattern again. newPwd keeps
                    // its old value until that new entry overwrites it.
                    --controller.mode;
                }
                break;
            }
        }
        // Runs after any mode change above, so the hint matches the new mode.
        GestureLockController.showNextHint(controller);
    }
}
