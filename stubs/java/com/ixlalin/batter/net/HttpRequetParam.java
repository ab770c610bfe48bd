// Stand-in for com.ixlalin.batter (net.HttpRequetParam): the request parameter the app's builders make (1 = POST, 0 = GET).
package com.ixlalin.batter.net;

import com.ixlalin.batter.volley.toolbox.RequestParam;

public class HttpRequetParam extends RequestParam {
    public HttpRequetParam(int method, String url) {
        super(method, url);
    }
}
