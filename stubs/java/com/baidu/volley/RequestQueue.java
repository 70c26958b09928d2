// Stand-in for the maker's copy of the Volley HTTP library: a small request queue that runs each request
// over HttpURLConnection on a few worker threads, retries by its policy, and answers on the main thread.
package com.baidu.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final Set<Request<?>> mCurrent = ConcurrentHashMap.<Request<?>>newKeySet();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService mWorkers;

    public synchronized void start() {
        if (mWorkers == null) {
            mWorkers = Executors.newFixedThreadPool(4);
        }
    }

    /**
     * Unlike Volley, where requests wait until start() is called, add starts the workers itself.
     */
    public <T> Request<T> add(final Request<T> request) {
        start();
        mCurrent.add(request);
        mWorkers.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    /**
     * A null tag cancels every untagged request here; Volley throws IllegalArgumentException for a
     * null tag.
     */
    public void cancelAll(Object tag) {
        for (Request<?> request : mCurrent) {
            if (request.mTag == tag || (tag != null && tag.equals(request.mTag))) {
                request.mCanceled = true;
            }
        }
    }

    private <T> void perform(final Request<T> request) {
        DefaultRetryPolicy policy = request.mRetryPolicy;
        float timeout = policy.initialTimeoutMs;
        VolleyError error = null;
        for (int attempt = 0; attempt <= policy.maxNumRetries && !request.mCanceled; attempt++) {
            try {
                final T result = execute(request, (int) timeout);
                finish(request, new Runnable() {
                    @Override
                    public void run() {
                        request.deliverResponse(result);
                    }
                });
                return;
            } catch (VolleyError e) {
                error = e;
                // Unlike Volley, this retries 5xx replies and stops at 401 and 403.
                if (e.statusCode > 0 && e.statusCode < 500) {
                    break;
                }
            }
            timeout += timeout * policy.backoffMultiplier;
        }
        final VolleyError failure = error;
        finish(request, new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    request.deliverError(failure);
                }
            }
        });
    }

    private void finish(final Request<?> request, final Runnable delivery) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mCurrent.remove(request);
                if (!request.mCanceled) {
                    delivery.run();
                }
            }
        });
    }

    private static <T> T execute(Request<T> request, int timeoutMs) throws VolleyError {
        HttpURLConnection conn = null;
        int code = 0;
        try {
            conn = (HttpURLConnection) new URL(request.mUrl).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            if (request.mMethod == 1) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(encodeParams(request.getParams()));
                out.close();
            }
            code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                throw new VolleyError("HTTP " + code, null, code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return request.parseResponse(body.toByteArray(), charsetOf(conn.getContentType()));
        } catch (VolleyError e) {
            throw e;
        } catch (Exception e) {
            throw new VolleyError(e.toString(), e, code);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] encodeParams(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        return sb.toString().getBytes("UTF-8");
    }

    /** The charset named in a Content-Type header, else ISO-8859-1 (the HTTP default). */
    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    return p.substring(8);
                }
            }
        }
        return "ISO-8859-1";
    }
}
