/*
 * Carries one hint string to the UI thread and writes it into the controller's hintLabel when run;
 * the text is fixed at construction, so each hint needs a new instance.
 */
package com.evvinia.EvviniaClient.Controller;

/**
 * Shows a hint in the gesture lock's hint label; posted to the handler by showHint.
 */
final class UnlockCallbackRunnable implements Runnable
{
    final GestureLockController controller;
    private final String hint;
    UnlockCallbackRunnable(GestureLockController controller, String hint) { this.controller = controller; this.hint = hint; }

    @Override
    public final void run() { controller.hintLabel.setText(hint); }
}
