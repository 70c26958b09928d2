/*
 * Bridges the generic transfer interface to RequestManager. Each send, pause or cancel call checks
 * the request, casts it to NetRequest and passes it along with a fresh ResponseForwarder bound to
 * the caller's callback. The forwarder relays each RequestManager event to that callback, either
 * on the calling thread or posted to the main looper, as the request asks. The singleton's only
 * state is a Handler on the main looper, shared by all forwarders.
 */
package com.baidu.appsearch.coreservice.interfaces.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.e.TransferCallback;
import com.baidu.appsearch.coreservice.interfaces.e.TransferListener;
import com.baidu.appsearch.requestor.ResponseListener;
import com.baidu.appsearch.requestor.RequestManager;
import com.baidu.appsearch.requestor.http.NetRequest;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public final class HttpRequestDispatcher
        implements TransferListener {

    private static HttpRequestDispatcher instance;
    /**
     * Created once and used by every forwarder to post events when a request asks for main-thread
     * notification.
     */
    private Handler mainHandler;

    private HttpRequestDispatcher() {
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static HttpRequestDispatcher getInstance() {
        if (instance == null) {
            synchronized (HttpRequestDispatcher.class) {
                if (instance == null) {
                    instance = new HttpRequestDispatcher();
                }
            }
        }

        return instance;
    }

    @Override
    public void sendRequest(Object request,
                              TransferCallback responseHandler) {
        // Invalid requests are dropped without notifying the callback.
        if (!isInvalidRequest(request, responseHandler)) {
            RequestManager.getInstance().startRequest((NetRequest) request, new ResponseForwarder(request, responseHandler));
        }
    }

    @Override
    public void pauseTransfer(Object request,
                              TransferCallback responseHandler) {
        if (!isInvalidRequest(request, responseHandler)) {
            // Pause and cancel each create a new forwarder, so RequestManager receives a listener
            // object distinct from the one given at send time.
            RequestManager.getInstance().pauseRequest((NetRequest) request, new ResponseForwarder(request, responseHandler));
        }
    }

    @Override
    public void cancelTransfer(Object request,
                               TransferCallback responseHandler) {
        if (!isInvalidRequest(request, responseHandler)) {
            RequestManager.getInstance().cancelRequest((NetRequest) request, new ResponseForwarder(request, responseHandler));
        }
    }


    /**
     * A request is invalid when it is null or its URL is null or empty; responseHandler is not
     * checked, so a null callback still lets the request run. Any object that is not a NetRequest
     * throws ClassCastException at the cast.
     */
    private boolean isInvalidRequest(Object request, TransferCallback responseHandler) {
        if (request == null) {
            return true;
        }
        if (TextUtils.isEmpty(((NetRequest) request).getUrl())) {
            return true;
        }

        return false;
    }

    /**
     * Forwards RequestManager events to a TransferCallback: the response goes to onError with its
     * HTTP status, a failure to onStatus. If the request wants main-thread delivery the event is
     * posted; otherwise it is delivered on the calling thread.
     */
    private class ResponseForwarder extends ResponseListener {
        private TransferCallback callback;
        private NetRequest request;


        /**
         * Stores the caller's callback, which may be null, and the request cast to NetRequest;
         * isNotifyOnMainThread is read from it at each event.
         */
        ResponseForwarder(Object request, TransferCallback responseHandler) {
            this.callback = responseHandler;
            this.request = (NetRequest) request;
        }

        @Override
        public void onSuccess(final int statusCode, final String content) {
            if (callback != null) {
                // Posted events run after this method returns, so the callback sees them later and
                // in posting order.
                if (this.request.isNotifyOnMainThread()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(statusCode, content);
                        }
                    });
                } else {
                    callback.onError(statusCode, content);
                }
            }
        }

        @Override
        public void onFailed(final int respCode, final String protocol) {
            if (callback != null) {
                if (this.request.isNotifyOnMainThread()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onStatus(respCode, protocol);
                        }
                    });
                } else {
                    callback.onStatus(respCode, protocol);
                }
            }
        }


        @Override
        public boolean handleStream(final InputStream stream, final long length) {
            if (callback != null) {
                return callback.handleStream(stream, length);
            }
            return super.handleStream(stream, length);
        }


        @Override
        public void onProgress(final float progress, final long current) {
            // The base class is notified before the callback; the progress and current values
            // reach the callback's onSpeedChanged.
            super.onProgress(progress, current);
            if (callback != null) {
                if (this.request.isNotifyOnMainThread()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSpeedChanged(progress, current);
                        }
                    });
                } else {
                    callback.onSpeedChanged(progress, current);
                }
            }
        }

        @Override
        public void onRetry(final int errorCode, final String reason) {
            super.onRetry(errorCode, reason);
            if (callback != null) {
                if (this.request.isNotifyOnMainThread()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRetry(errorCode, reason);
                        }
                    });
                } else {
                    callback.onRetry(errorCode, reason);
                }

            }
        }


        @Override
        public void onHeaders(final int respCode, final Map<String, List<String>> headers, final String reason) {
            // The headers map is passed by reference; with main-thread delivery the callback reads
            // it after this method has returned.
            super.onHeaders(respCode, headers, reason);
            if (callback != null) {
                if (this.request.isNotifyOnMainThread()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onHeaders(respCode, headers, reason);
                        }
                    });
                } else {
                    callback.onHeaders(respCode, headers, reason);
                }
            }
        }


        @Override
        public void onSpeedChanged(final float speed, final long timeLeft) {
            // Speed and time left are delivered through the callback's onProgress, the counterpart
            // of the mapping in onProgress above.
            super.onSpeedChanged(speed, timeLeft);
            if (callback != null) {
                if (this.request.isNotifyOnMainThread()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(speed, timeLeft);
                        }
                    });
                } else {
                    callback.onProgress(speed, timeLeft);
                }
            }
        }
    }

}
