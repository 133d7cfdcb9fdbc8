/*
 * Carries a callback, request and exception to the main thread; the manager posts one through its
 * handler, and run hands them to HttpManager.deliverError, which calls onError and then onAfter.
 */
package com.peldelia.chuachuautils.http;

import com.squareup.okhttp.Request;

final class ErrorRunnable implements Runnable {
    private final HttpCallback callback;
    private final Exception exception;
    private final Request request;

    private ErrorRunnable(HttpCallback callback, Request request, Exception exception) {
        this.callback = callback;
        this.request = request;
        this.exception = exception;
    }

    public static Runnable create(HttpCallback callback, Request request, Exception exception) {
        return new ErrorRunnable(callback, request, exception);
    }

    @Override
    public void run() {
        HttpManager.deliverError(callback, request, exception);
    }
}
