// Stand-in for the maker's copy of the Volley HTTP library: one request (method 0 GET, 1 POST), its tag,
// retry policy and form parameters; subclasses turn the body into a result.
package com.baidu.volley;

import java.util.Map;

public abstract class Request<T> {
    final int mMethod;
    final String mUrl;
    final Response.ErrorListener mErrorListener;
    Object mTag;
    DefaultRetryPolicy mRetryPolicy = new DefaultRetryPolicy(2500, 1, 1f);
    volatile boolean mCanceled;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = errorListener;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    /** Form parameters sent as the body of a POST; none by default. */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    /** The result for a response body in the given charset. */
    protected abstract T parseResponse(byte[] body, String charset) throws Exception;

    protected abstract void deliverResponse(T response);

    void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}
