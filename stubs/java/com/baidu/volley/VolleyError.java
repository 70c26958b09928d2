// Stand-in for the maker's copy of the Volley HTTP library: a failed request (the HTTP status when there was one).
package com.baidu.volley;

public class VolleyError extends Exception {
    public final int statusCode;

    public VolleyError(String message, Throwable cause, int statusCode) {
        super(message, cause);
        this.statusCode = statusCode;
    }
}
