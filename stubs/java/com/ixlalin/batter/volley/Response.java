// Stand-in for com.ixlalin.batter (volley.Response): holds the listener type a request delivers its result to.
package com.ixlalin.batter.volley;

public class Response<T> {
    /** Receives a request's result on the main thread. */
    public interface Listener<T> {
        void onResponse(T response);
    }
}
