/*
 * Base for the fluent builders: setRequestor stores the NetRequest and seeds url from it, and the
 * subclasses' execute methods read both fields.
 */
package com.baidu.appsearch.requestor.request;

import com.baidu.appsearch.requestor.http.NetRequest;

public abstract class RequestBuilder<T extends RequestBuilder> {
    protected NetRequest requestor;
    protected String url;

    @SuppressWarnings("unchecked")
    public T setRequestor(NetRequest requestor) {
        this.requestor = requestor;
        url = requestor.getUrl();
        return (T) this;
    }

}
