/*
 * Loads a URL in the distribute-index web view on the handler's thread and shows the progress bar.
 * DistributeIndexChromeClient hides the bar again when progress reaches 100.
 */
package com.evvinia.EvviniaClient.Controller;

import android.view.View;

final class LoadUrlRunnable implements Runnable
{
    final DistributeIndexController controller;
    private final String url;
    LoadUrlRunnable(DistributeIndexController controller, String url) { this.controller = controller; this.url = url; }

    @Override
    public final void run()
    {
        controller.webView.loadUrl(url);
        controller.progressBar.setVisibility(View.VISIBLE);
    }
}
