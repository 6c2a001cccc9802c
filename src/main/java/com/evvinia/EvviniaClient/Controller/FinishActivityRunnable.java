/*
 * Finishes the gesture lock screen that owns the given WaitAndFinishRunnable, which posts this
 * runnable to the controller's handler.
 */
package com.evvinia.EvviniaClient.Controller;

final class FinishActivityRunnable implements Runnable
{
    final WaitAndFinishRunnable waitTask;
    FinishActivityRunnable(WaitAndFinishRunnable waitTask) { this.waitTask = waitTask; }

    @Override
    public final void run() { waitTask.controller.finish(); }
}
