package com.peldelia.chuachua.manager.task;

import com.peldelia.chuachua.loader.CategoryCallback;
import com.peldelia.chuachua.loader.CategoryLoadTask;
import com.peldelia.chuachua.manager.ZeroPicManager;
import com.peldelia.chuachuautils.executor.TaskRunnable;

/**
 * Loads the categories for the zero-photo screen and keeps them under "ZeroPicCategories".
 */
public class ZeroPicEntryTask extends TaskRunnable implements CategoryCallback {
    private final ZeroPicEntryListener listener;

    public ZeroPicEntryTask(ZeroPicEntryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        new CategoryLoadTask(this).run();
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            ZeroPicManager.getInstance().saveCategories();
        }
        listener.onZeroPicEntered(success);
    }
}
