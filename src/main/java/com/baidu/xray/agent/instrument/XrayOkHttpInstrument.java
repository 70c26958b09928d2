/*
 * Routes OkHttp call creation through TracedCall and supplies pass-through hooks for writing
 * request headers and reading response headers. newCall on a generic factory wraps only
 * OkHttpClient instances; any other factory creates its call unchanged. If building a TracedCall
 * throws, the stack trace is printed and a plain client call is returned instead, so call creation
 * still succeeds.
 */
package com.baidu.xray.agent.instrument;

import com.baidu.xray.agent.transaction.okhttp.TracedCall;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.internal.http.HttpCodec;
import okhttp3.OkHttpClient;
import okhttp3.EventListener;

/**
 * OKHttp注入代码
 */

public class XrayOkHttpInstrument {

    public static Call newCall(final Call.Factory factory, Request request){
        // Narrowing to OkHttpClient selects the overload below, which builds a TracedCall.
        if (factory instanceof OkHttpClient){
           return XrayOkHttpInstrument.newCall((OkHttpClient)factory, request);
        }
        return factory.newCall(request);
    }

    public static Call newCall(final OkHttpClient client, Request originalRequest) {
        try {
            return new TracedCall(client, originalRequest);
        } catch (final Exception e) {
            e.printStackTrace();
            return client.newCall(originalRequest);
        }
    }

    public static void writeRequestHeaders(HttpCodec httpCodec, Request request, EventListener.Factory eventListenerFactory, int okhttpAddToFactoryLocalRuntimeId) throws IOException {
        // Writes the headers unchanged; the listener factory and runtime id arguments are not
        // used.
        httpCodec.writeRequestHeaders(request);
    }


    public static void requestBodyEnd(EventListener.Factory eventListenerFactory, int okhttpAddToFactoryLocalRuntimeId){
    }

    public static Response.Builder readResponseHeaders(HttpCodec httpCodec, boolean isWeb, EventListener.Factory eventListenerFactory, int okhttpAddToFactoryLocalRuntimeId) throws IOException {
        Response.Builder responseBuilder = null;
        // Returns the codec's builder as it is, with no tracing added.
        responseBuilder = httpCodec.readResponseHeaders(isWeb);

        return responseBuilder;
    }


}
