// Stand-in for the maker's copy of the Volley HTTP library: the callbacks a request answers through.
package com.baidu.volley;

public final class Response {
    private Response() {
    }

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
