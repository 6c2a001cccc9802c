/*
 * Turns the query parameters of a custom-scheme link into an action on the distribute-index
 * controller. An action of login sends PublicAccountList.onLogin, exit calls exit, and any other
 * value, including a missing action, sends PublicAccountList.onPay with the same parameters.
 */
package com.evvinia.EvviniaClient.Controller;

import org.json.JSONObject;

final class JsActionRunnable implements Runnable
{
    final DistributeIndexWebViewClient webClient;
    private final JSONObject params;
    JsActionRunnable(DistributeIndexWebViewClient webClient, JSONObject params) { this.webClient = webClient; this.params = params; }
    @Override
    public final void run()
    {
        String action = params.optString("action");
        final String PublicAccountList = "PublicAccountList.";
        final String IOnLogin = "onLogin";
        final String IExit = "exit";
        if(action.equals("login"))
        {
            webClient.controller.sendAction(PublicAccountList + IOnLogin, params);
        }
        else if(action.equals(IExit))
        {
            webClient.controller.exit(null);
        }
        else
        {
            final String IOnPay = "onPay";
            webClient.controller.sendAction(PublicAccountList + IOnPay, params);
        }
    }
}
