/*
 * When run, it sends the action named by the controller's exitAction with null data; the field is
 * read at run time, not when the runnable is built.
 */
package com.evvinia.EvviniaClient.Controller;

/**
 * Posted by exit after the screen is closed: sends the page's exit action.
 */
final class ExitRunnable implements Runnable
{
    final DistributeIndexController controller;
    ExitRunnable(DistributeIndexController controller) { super(); this.controller = controller; }

    @Override
    public final void run() { controller.sendAction(controller.exitAction, null); }
}
