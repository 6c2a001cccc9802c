/*
 * Sends a prepared JSON object through the bridge's sendToJs to the page's Global.objcResponse
 * function when run.
 */
package com.evvinia.EvviniaClient;

import org.json.JSONObject;

final class ObjcResponseTask implements Runnable {

    final JsBridge2 owner;
    private final JSONObject callbackBody;

    ObjcResponseTask(JsBridge2 bridge, JSONObject json) {
        this.owner = bridge;
        this.callbackBody = json;
    }

    public final void run() {
        this.owner.sendToJs("Global.objcResponse", this.callbackBody);
    }
}
