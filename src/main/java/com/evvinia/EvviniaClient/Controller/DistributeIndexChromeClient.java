/*
 * Feeds the page-load progress of the controller's web view into its progress bar and hides the
 * bar at 100. LoadUrlRunnable shows the bar again for the next load.
 */
package com.evvinia.EvviniaClient.Controller;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class DistributeIndexChromeClient extends WebChromeClient
{
    final DistributeIndexController controller;
    DistributeIndexChromeClient(DistributeIndexController controller) { super(); this.controller = controller; }

    @Override
    public final void onProgressChanged(WebView view, int newProgress)
    {
        controller.progressBar.setProgress(newProgress);
        if(newProgress == 100)
            controller.progressBar.setVisibility(View.GONE);
    }
}
