/*
 * Runnable that PhotoFilterTask posts to the main looper, so the task's deliver call, and with it
 * the FilterCallback, runs on the main thread.
 */
package com.peldelia.chuachua.loader;

final class DeliverFilterRunnable implements Runnable {

    private final PhotoFilterTask task;

    private DeliverFilterRunnable(PhotoFilterTask task) {
        this.task = task;
    }

    public static Runnable create(PhotoFilterTask task) {
        return new DeliverFilterRunnable(task);
    }

    @Override
    public void run() {
        task.deliver();
    }
}
