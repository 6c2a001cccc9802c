/*
 * Starts a controller class that was already chosen on the ClientEngine with its JSON parameters;
 * unlike name-based navigation it does no lookup, finishing or refreshing.
 */
package com.evvinia.EvviniaClient;

import org.json.JSONObject;

final class NavigateWithParamsTask implements Runnable {
    private final Class<?> target;
    private final JSONObject params;
    final ClientEngine host;

    NavigateWithParamsTask(ClientEngine clientEngine, Class<?> cls, JSONObject params) {
        this.host = clientEngine;
        this.target = cls;
        this.params = params;
    }

    public final void run() {
        this.host.startActivity(this.target, this.params);
    }
}
