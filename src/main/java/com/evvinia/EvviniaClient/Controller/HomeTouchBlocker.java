/*
 * Consumes every touch on the view it is attached to, so that view's own touch handling never
 * runs.
 */
package com.evvinia.EvviniaClient.Controller;

import android.view.MotionEvent;
import android.view.View;

final class HomeTouchBlocker implements View.OnTouchListener
{
    final HomeController controller;
    HomeTouchBlocker(HomeController controller) { super(); this.controller = controller; }

    @Override
    public final boolean onTouch(View v, MotionEvent event) { return true; }
}
