/*
 * Races a network request against a delayed parse of bundled asset text, with both reporting into
 * one FailureCountingListener, so the caller gets the first success or, once both sources have
 * failed, one failure. Two seconds after requestWithFallback, unless a result has already ended
 * the guard, the asset named by cacheKey is read and parsed by the fallback requestor on a
 * background thread. The outcome is then posted back to the scheduling thread.
 */
package com.baidu.appsearch.cardstore.appdetail.request;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.baidu.appsearch.requestor.AbstractRequestor;

public class CachedFallbackListener implements AbstractRequestor.OnRequestListener {

    private ContainerPageRequestor cacheFallback;

    private FailureCountingListener guard;
    private AsyncTask loadTask;
    private Context context;
    private String cacheKey;

    public CachedFallbackListener(Context context, ContainerPageRequestor fallbackRequestor, String cacheKey) {

        this.context = context;
        this.cacheFallback = fallbackRequestor;
        this.cacheKey = cacheKey;
    }

    /**
     * Needs a Looper on the calling thread, since new Handler() binds to it. A later call replaces
     * the guard, so results from then on reach only the newest listener.
     */
    public void requestWithFallback(AbstractRequestor.OnRequestListener listener) {
        guard = new FailureCountingListener(listener);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (guard.isDone())
                    return;

                loadFromCache();
            }
        }, 2000);
    }

    @Override
    public void onSuccess(AbstractRequestor requester) {
        guard.notifySuccess(requester);
    }

    @Override
    public void onFailed(AbstractRequestor requester, int errorCode) {
        guard.notifyFailure(requester, errorCode);
    }

    private void loadFromCache() {
        // Skips starting a second load while an earlier task is still pending or running.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED)
            return;

        // 用于回调的handler
        final Handler handler = new Handler();

        loadTask = new AsyncTask() {

            @Override
            protected Object doInBackground(Object... params) {
                AssetTextLoader reader = new AssetTextLoader(cacheKey, context.getCacheDir(),
                        context.getAssets(), false);
                boolean result = false;
                try {
                    // A null text makes parsing fail or throw, and a swallowed exception counts
                    // the same as a false result.
                    result = cacheFallback.parseResult(reader.readText());
                } catch (Exception e) {
                }
                final boolean fResult = result;
                // Delivers the outcome on the thread that ran loadFromCache rather than on the
                // worker thread; -1 is the error code for a failed cache load.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fResult) {
                            guard.notifySuccess(cacheFallback);
                        } else {
                            guard.notifyFailure(cacheFallback, -1);
                        }
                    }
                });
                return null;
            }
        };

        loadTask.execute(handler);
    }

}
