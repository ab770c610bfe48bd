// Stand-in for com.ixlalin.batter (volley.JsonVo): the server's reply envelope {success, msg, results}, filled by Gson.
package com.ixlalin.batter.volley;

public class JsonVo<T> {
    private boolean success;
    private String msg;
    private T results;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getResults() {
        return results;
    }

    @Override
    public String toString() {
        return "JsonVo{success=" + success + ", msg=" + msg + ", results=" + results + "}";
    }
}
