/*
 * Optionally waits until the client engine no longer holds its loading dialog. It then schedules
 * the gesture lock screen to finish 300 ms later through FinishActivityRunnable on the
 * controller's handler. The wait polls every 500 ms by sleeping, which blocks whatever thread runs
 * it for the whole wait.
 */
package com.evvinia.EvviniaClient.Controller;

import com.evvinia.EvviniaClient.ClientEngine;

final class WaitAndFinishRunnable implements Runnable
{
    final GestureLockController controller;
    private final boolean waitForSession;
    WaitAndFinishRunnable(GestureLockController controller, boolean waitForSession) { this.controller = controller; this.waitForSession = waitForSession; }

    @Override
    public final void run()
    {
        if(waitForSession)
        {
            // The do-while sleeps at least once before the first check. An interrupt only prints a
            // trace, and polling continues.
            do
            {
                try
                {
                    Thread.sleep(500L);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            while(ClientEngine.getInstance().loadingDialog != null);
        }
        controller.handler.postDelayed(new FinishActivityRunnable(this), 300L);
    }
}
