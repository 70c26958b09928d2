/*
 * Wraps a listener so that the first success is forwarded at once but a failure only on the second
 * call. After either forward the listener is dropped, so every later notification is ignored and
 * isDone turns true.
 */
package com.baidu.appsearch.cardstore.appdetail.request;

import com.baidu.appsearch.requestor.AbstractRequestor;

public class FailureCountingListener {

    private int failCount = 0;
    private AbstractRequestor.OnRequestListener listener;

    public FailureCountingListener(AbstractRequestor.OnRequestListener listener) {
        this.listener = listener;
    }

    public void notifySuccess(AbstractRequestor requester) {
        if (listener == null)
        {
            return;
        }

        failCount = 0;
        listener.onSuccess(requester);
        listener = null;
    }

    public void notifyFailure(AbstractRequestor requester, int errorCode) {
        if (listener == null)
        {
            return;
        }

        failCount++;
        // The first failure is only counted. For example, the network fails, then the cache load
        // fails, and that second call reaches onFailed.
        if (failCount <= 1) {
            return;
        }

        failCount = 0;
        listener.onFailed(requester, errorCode);
        listener = null;
    }

    public boolean isDone() {
        return listener == null ? true : false;
    }
}
