// Stand-in for the Tencent X5 WebView SDK: the page-event client of com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.sdk;

public class WebViewClient {
    /** Returns true when the app handles the url itself; by default the view loads it. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }
}
