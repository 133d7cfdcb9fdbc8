/*
 * A Runnable that calls EditActivity.refreshFloatView when run, so the activity can queue the
 * refresh instead of calling it directly.
 */
package com.peldelia.chuachua.activity;

final class EditPostRunnable implements Runnable {
    private final EditActivity activity;

    private EditPostRunnable(EditActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(EditActivity activity) {
        return new EditPostRunnable(activity);
    }

    @Override
    public void run() {
        activity.refreshFloatView();
    }
}
