// Stand-in for com.cloud.common (in-house utility library): a host that shows and hides a loading state for a request.
package com.cloud.common.interp;

import com.ixlalin.batter.volley.Request;

public interface LoadingLis {
    void onLoading(Request request);

    void endLoading();

    void onSaveSuccess();
}
