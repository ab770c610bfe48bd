// Stand-in for com.ixlalin.batter (view.loadview.BatterLoadResponseListener): a listener that also hears failures, for loading screens.
package com.ixlalin.batter.view.loadview;

import com.ixlalin.batter.volley.Response;

public abstract class BatterLoadResponseListener implements Response.Listener<Object> {
    /** Called on the main thread when the request failed (after the config's errorAction). */
    public abstract void onError();
}
