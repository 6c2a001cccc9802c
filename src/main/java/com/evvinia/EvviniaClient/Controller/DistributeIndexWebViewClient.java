/*
 * Intercepts web view navigations. A link with the custom scheme checked below becomes a JSON
 * object of its query parameters, which is passed after a short delay to JsActionRunnable. Any
 * other URL is loaded in the same view.
 */
package com.evvinia.EvviniaClient.Controller;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

final class DistributeIndexWebViewClient extends WebViewClient
{
    final DistributeIndexController controller;
    DistributeIndexWebViewClient(DistributeIndexController controller) { super(); this.controller = controller; }
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        boolean needLoad = true;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if(scheme != null && "allinpayclient".equals(scheme))
        {
            needLoad = false;
            // The raw query is split before decoding, so an encoded & or = inside a value stays
            // part of that value. For example, action=pay&amount=1%2E5 gives action pay and amount
            // 1.5.
            String query = uri.getEncodedQuery();
            JSONObject args = new JSONObject();
            if(query != null)
            {
                String[] params = query.split("&");
                for(int i = 0; i < params.length; ++i)
                {
                    // A pair without =, or with more than one =, gets an empty value. For example,
                    // a=b=c splits into three parts and maps a to empty. A lone = splits into
                    // nothing and is skipped.
                    String[] param = params[i].split("=");
                    int n = param.length;
                    if(n == 0) continue;
                    String key = Uri.decode(param[0]);
                    String value;
                    if(2 == n)
                        value = Uri.decode(param[1]);
                    else
                        value = "";
                    if(key != null && value != null)
                    {
                        try
                        {
                            // A repeated key replaces its earlier value.
                            args.put(key, value);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The current load is stopped, and the action runs 300 ms later on the controller's
            // handler rather than inside this callback.
            controller.webView.stopLoading();
            controller.handler.postDelayed(new JsActionRunnable(this, args), 300L);
        }
        if(needLoad)
            view.loadUrl(url);
        // Always returns true, because this client loads ordinary URLs itself through loadUrl
        // instead of letting the web view do it.
        return true;
    }

}
