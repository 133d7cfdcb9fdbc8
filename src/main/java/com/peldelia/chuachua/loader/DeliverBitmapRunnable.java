/*
 * Runnable that ImageLoadTask posts to the main looper, so the task's deliver call, and with it
 * the callback, runs on the main thread.
 */
package com.peldelia.chuachua.loader;

final class DeliverBitmapRunnable implements Runnable {

    private final ImageLoadTask task;

    private DeliverBitmapRunnable(ImageLoadTask task) {
        this.task = task;
    }

    public static Runnable create(ImageLoadTask task) {
        return new DeliverBitmapRunnable(task);
    }

    @Override
    public void run() {
        task.deliver();
    }
}
