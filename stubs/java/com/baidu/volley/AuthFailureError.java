// Stand-in for the maker's copy of the Volley HTTP library: a request refused for want of credentials.
package com.baidu.volley;

public class AuthFailureError extends VolleyError {
    public AuthFailureError(String message) {
        super(message, null, 401);
    }
}
