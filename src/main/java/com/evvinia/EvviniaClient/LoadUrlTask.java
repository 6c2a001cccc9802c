/*
 * Loads the URL fixed at construction into the bridge's WebView when run.
 */
package com.evvinia.EvviniaClient;

final class LoadUrlTask implements Runnable {

    final JsBridge2 owner;
    private final String url;

    LoadUrlTask(JsBridge2 bridge, String url) {
        this.owner = bridge;
        this.url = url;
    }

    public final void run() {
        this.owner.webView.loadUrl(this.url);
    }
}
