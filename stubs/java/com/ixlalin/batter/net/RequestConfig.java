// Stand-in for com.ixlalin.batter (net.RequestConfig): what to send, how to parse the reply, and what to do on failure or success.
package com.ixlalin.batter.net;

import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.volley.toolbox.RequestParam;

public class RequestConfig<T> {
    private RequestParam requestParem;
    private TypeToken typeToken;
    private Runnable errorAction;
    private String errorMsg;
    String serverMsg;
    private boolean showProgressBar = true;
    private final boolean wholeJsonVo;
    private Object tag;

    public RequestConfig() {
        this(false);
    }

    /** @param wholeJsonVo true hands the whole JsonVo, not its results, to callBack and the listener. */
    public RequestConfig(boolean wholeJsonVo) {
        this.wholeJsonVo = wholeJsonVo;
    }

    public RequestConfig(RequestParam requestParem, TypeToken typeToken) {
        this(false);
        this.requestParem = requestParem;
        this.typeToken = typeToken;
    }

    /** Called on the main thread with the delivered value on success, before the listener. */
    public void callBack(T t) {
    }

    public RequestParam getRequestParem() {
        return requestParem;
    }

    public void setRequestParem(RequestParam requestParem) {
        this.requestParem = requestParem;
    }

    public TypeToken getTypeToken() {
        return typeToken;
    }

    public void setTypeToken(TypeToken typeToken) {
        this.typeToken = typeToken;
    }

    public Runnable getErrorAction() {
        return errorAction;
    }

    public void setErrorAction(Runnable errorAction) {
        this.errorAction = errorAction;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** Shown as a toast when the request fails. */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /** The msg of the last reply (success or rejection); null after a network or parse failure. */
    public String getServerMsg() {
        return serverMsg;
    }

    public boolean isShowProgressBar() {
        return showProgressBar;
    }

    public void setShowProgressBar(boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
    }

    public boolean isWholeJsonVo() {
        return wholeJsonVo;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
