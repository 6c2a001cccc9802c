/*
 * On any touch of the attached view, asks the wallet ScrollView and its ancestors not to intercept
 * the current gesture. Returning false still lets the touched view handle the event itself.
 */
package com.evvinia.EvviniaClient.Controller;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.evvinia.daren.R;

final class HomeWalletTouchListener implements View.OnTouchListener
{
    final HomeController controller;
    HomeWalletTouchListener(HomeController controller) { super(); this.controller = controller;}

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        ((ScrollView) controller.findViewById(R.id.home_container_wallet)).requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
