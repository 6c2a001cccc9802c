/*
 * Dialog button handler that ends the home screen with result code 50, which is the result the
 * calling activity receives for this exit.
 */
package com.evvinia.EvviniaClient.Controller;

import android.content.DialogInterface;

final class HomeExitClickListener implements DialogInterface.OnClickListener
{
    final HomeController controller;
    HomeExitClickListener(HomeController controller) { super(); this.controller = controller; }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        controller.setResult(50);
        controller.finish();
    }
}
