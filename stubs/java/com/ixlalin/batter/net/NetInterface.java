// Stand-in for com.ixlalin.batter (net.NetInterface): the app's entry to send requests and cancel them.
package com.ixlalin.batter.net;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.volley.Response;
import com.ixlalin.batter.volley.toolbox.RequestParam;

public interface NetInterface {
    void askResult(RequestConfig rc, Response.Listener listener);

    /** A non-null activity shows a progress dialog while the request runs (unless rc.setShowProgressBar(false)). */
    void askResult(Activity activity, RequestConfig rc, Response.Listener listener);

    void askResult(Activity activity, RequestParam param, TypeToken typeToken, Response.Listener listener);

    void askResultNoProgressDialog(RequestParam param, TypeToken typeToken, Response.Listener listener);

    void cancelRequest(RequestConfig rc);
}
