/*
 * Wraps an UpdateListener so a Handler can post its exitToHome call for later. create is the only
 * way to build one, because the constructor is private.
 */
package com.peldelia.chuachua.utils;

final class UpdateRetryRunnable implements Runnable {

    private final UpdateListener listener;

    private UpdateRetryRunnable(UpdateListener listener){
        this.listener = listener;
    }

    public static Runnable create(UpdateListener listener) {
        return new UpdateRetryRunnable(listener);
    }

    @Override
    public void run() {
        listener.exitToHome();
    }
}
