package com.baidu.appsearch.util;

/**
 * Callback for a success or failure result
 *
 */
public abstract class ResultCallback<Success, Failure> {

    /**
     * Both hooks default to no-ops, so a subclass overrides only the outcome it cares about.
     */
    public void onSuccess(Success success) {

    }

    public void onFailure(String extras, int code, Failure failure) {

    }
}
