/*
 * Builds an OkHttp POST whose body is a URL-encoded form made from the NetRequest's getQueryParams
 * map. FormBuilder prepares the URL through UrlRequestBase and then hands a new FormRequest to a
 * RequestExecutor.
 */
package com.baidu.appsearch.requestor.request;

import com.baidu.appsearch.requestor.http.NetRequest;
import com.baidu.appsearch.requestor.http.RequestExecutor;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class FormRequest extends RequestFactory {

    public FormRequest(NetRequest requestor, String url) {
        super(requestor, url);
    }


    @Override
    protected RequestBody createBody() {

        // A null or empty map gives a zero-length body with no content type, because OkHttp's post
        // needs a body.
        if (requestor.getQueryParams() == null || requestor.getQueryParams().size() == 0) {
            return RequestBody.create(null, new byte[0]);
        }

        FormBody.Builder formBuilder = new FormBody.Builder();
        try {
            // Pairs go into the form in the map's iteration order.
            for (String key : requestor.getQueryParams().keySet()) {
                formBuilder.add(key, requestor.getQueryParams().get(key));
            }
        }catch (Exception e){

        }

        return formBuilder.build();
    }

    @Override
    protected Request createRequest(RequestBody body) {
        return requestBuilder.post(body).build();
    }

    public static class FormBuilder extends UrlRequestBase<FormBuilder> {
        @Override
        public RequestExecutor newCall() {
            return new FormRequest(requestor, url).newCall();
        }
    }
}
