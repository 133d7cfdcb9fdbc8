/*
 * A Runnable that calls EditActivity.hideBottomLayout when run. Whoever posts it decides when that
 * happens, and it holds the activity until then.
 */
package com.peldelia.chuachua.activity;

final class EditDelayedRunnable implements Runnable {
    private final EditActivity activity;

    private EditDelayedRunnable(EditActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(EditActivity activity) {
        return new EditDelayedRunnable(activity);
    }

    @Override
    public void run() {
        activity.hideBottomLayout();
    }
}
