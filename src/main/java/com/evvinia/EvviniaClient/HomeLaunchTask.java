/*
 * Runnable that, given the welcome screen, sets up a PayClient with the screen's context and
 * handler, then opens HomeController for a result.
 */
package com.evvinia.EvviniaClient;

import android.content.Intent;

import com.evvinia.EvviniaClient.Controller.HomeController;

final class HomeLaunchTask implements Runnable {

    final WelcomeScreen activity;

    HomeLaunchTask(WelcomeScreen activity) { this.activity = activity; }

    @Override
    public final void run() {
        PayClient payClient = new PayClient(this.activity.context);
        payClient.init(this.activity.handler);

        Intent intent = new Intent();
        intent.setClass(this.activity.context, HomeController.class);
        // An existing Home instance is reused and the activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 is the value the welcome screen gets back in its onActivityResult
        // callback for this launch.
        this.activity.startActivityForResult(intent, 0);
    }
}
