/*
 * Runnable that calls EditActivity.showStickerPopup when run, so opening the popup can be queued
 * or delayed as a task.
 */
package com.peldelia.chuachua.activity;

final class EditTabRunnable implements Runnable {

    private final EditActivity activity;

    private EditTabRunnable(EditActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(EditActivity activity) {
        return new EditTabRunnable(activity);
    }

    @Override
    public void run() {
        activity.showStickerPopup();
    }
}
