/*
 * Routes URL connections through instrumented wrappers so that HTTP and HTTPS traffic can be
 * recorded, while newURL passes URLs through untouched. The URL-based methods open the raw
 * connection first and then hand it to openConnection(URLConnection), which picks the wrapper by
 * the connection's type. Connections that are neither HTTP nor HTTPS are returned as they are.
 */
package com.baidu.xray.agent.instrument;

import com.baidu.xray.agent.transaction.connection.InstrumentedHttpConnection;
import com.baidu.xray.agent.transaction.connection.InstrumentedHttpsConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class XrayHttpInstrument {
    /**
     * 劫持每个构造的URL对象, 原样返回

     * @param url the constructed url
     * @return the same url
     */
    public static URL newURL(URL url) {
        // The URL is returned unchanged.
        return url;
    }

    /**
     * If url.openConnection throws an IOException, the stack trace is printed and null is
     * returned, so callers receive null rather than an exception.
     */
    public static  URLConnection openConnection(URL url) {
        URLConnection connection = null;
        try {
            connection = url.openConnection();
            connection = openConnection(connection);
        } catch (IOException e) {
            e.printStackTrace();
        }
       return connection;
    }

    /**
     * The HTTPS check must come first because HttpsURLConnection extends HttpURLConnection; in the
     * reverse order, HTTPS connections would be wrapped as plain HTTP.
     */
    public static URLConnection openConnection(URLConnection uc) {

        // return the wrapped version if it's an HTTP or HTTPS connection object
        if (uc instanceof HttpsURLConnection) {

            return new InstrumentedHttpsConnection((HttpsURLConnection) uc);
        } else if (uc instanceof HttpURLConnection) {
            return new InstrumentedHttpConnection((HttpURLConnection) uc);
        } else {
            return uc;
        }
    }

    /**
     * This works the same as openConnection(URL) but opens through the given proxy; a failure also
     * yields null.
     */
    public static URLConnection openConnectionWithProxy(URL url, Proxy proxy) {
        URLConnection connection = null;
        try {
            connection = url.openConnection(proxy);
            connection = openConnection(connection);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return connection;

    }

    /**
     * This uses the same type dispatch as openConnection(URLConnection) and wraps the connection
     * as it is.
     */
    public static URLConnection openConnectionWithProxy(URLConnection uc) {

        // return the wrapped version if it's an HTTP or HTTPS connection object
        if (uc instanceof HttpsURLConnection) {
            return new InstrumentedHttpsConnection((HttpsURLConnection) uc);
        } else if (uc instanceof HttpURLConnection) {
            return new InstrumentedHttpConnection((HttpURLConnection) uc);
        } else {
            return uc;
        }
    }

}
