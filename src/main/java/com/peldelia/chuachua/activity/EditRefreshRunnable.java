/*
 * Runnable that calls EditActivity.resetToolbar when run, so the toolbar reset can be posted or
 * scheduled as a task.
 */
package com.peldelia.chuachua.activity;

final class EditRefreshRunnable implements Runnable {

    private final EditActivity activity;

    private EditRefreshRunnable(EditActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(EditActivity activity) {
        return new EditRefreshRunnable(activity);
    }

    @Override
    public void run() {
        activity.resetToolbar();
    }
}
