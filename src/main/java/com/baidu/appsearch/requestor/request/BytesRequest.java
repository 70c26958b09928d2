/*
 * Builds an OkHttp POST whose body is the raw byte array from the NetRequest's getBodyBytes. The
 * body's media type comes from the "Content-Type" entry of getFormParams and falls back to
 * application/octet-stream. BytesBuilder runs the URL preparation from UrlRequestBase and then
 * hands a new BytesRequest to a RequestExecutor.
 */
package com.baidu.appsearch.requestor.request;

import android.text.TextUtils;

import com.baidu.appsearch.requestor.http.NetRequest;
import com.baidu.appsearch.requestor.http.RequestExecutor;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class BytesRequest extends RequestFactory {
    private static final MediaType DEFAULT_MEDIA_TYPE = MediaType.parse("application/octet-stream");
    private MediaType mediaType;
    private byte[] content;

    public BytesRequest(NetRequest requestor, String url) {
        super(requestor, url);
        content = requestor.getBodyBytes();
        if (requestor.getFormParams() != null) {
            String format = requestor.getFormParams().get("Content-Type");
            if (!TextUtils.isEmpty(format)) {
                mediaType = MediaType.parse(format);
            }
        }
        // MediaType.parse returns null for a malformed string, so this fallback covers a
        // Content-Type value that could not be parsed as well as a missing one.
        if (mediaType == null) {
            mediaType = DEFAULT_MEDIA_TYPE;
        }
    }

    @Override
    protected RequestBody createBody() {
        // OkHttp's post needs a non-null body, so a missing byte array becomes an empty body with
        // no content type.
        if (content == null) {
            return RequestBody.create(null, new byte[0]);
        }

        return RequestBody.create(mediaType, content);
    }

    @Override
    protected Request createRequest(RequestBody body) {
        return requestBuilder.post(body).build();
    }

    public static class BytesBuilder extends UrlRequestBase<BytesBuilder> {
        @Override
        public RequestExecutor newCall() {
            return new BytesRequest(requestor, url).newCall();
        }
    }
}
