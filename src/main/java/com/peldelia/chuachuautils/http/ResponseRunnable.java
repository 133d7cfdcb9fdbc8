/*
 * Holds a callback and its result until the manager's main handler runs it; run passes them to
 * HttpManager.deliverResponse, which calls onResponse and then onAfter.
 */
package com.peldelia.chuachuautils.http;

final class ResponseRunnable implements Runnable {
    private final HttpCallback callback;
    private final Object body;

    private ResponseRunnable(HttpCallback callback, Object body) {
        this.callback = callback;
        this.body = body;
    }

    public static Runnable create(HttpCallback callback, Object body) {
        return new ResponseRunnable(callback, body);
    }

    @Override
    public void run() {
        HttpManager.deliverResponse(callback, body);
    }
}
