/*
 * Turns a ZeroPicEntryListener into the MainEntryListener the parent task expects, and adds a
 * cache write before the result is passed on.
 */
package com.peldelia.chuachua.manager.task;

import com.peldelia.chuachua.manager.ZeroPicManager;

/**
 * MainEntryTask for the zero-photo screen: the categories are also kept under "ZeroPicCategories".
 */
public class ZeroPicEntryTask extends MainEntryTask {

    public ZeroPicEntryTask(final ZeroPicEntryListener listener) {
        super(success -> {
            // On failure the write is skipped and the earlier cached copy stays.
            if (success) {
                ZeroPicManager.getInstance().saveCategories();
            }
            listener.onZeroPicEntered(success);
        });
    }
}
