/*
 * Runs CategoryLoadTask with itself as the CategoryCallback and passes the boolean result on to
 * the MainEntryListener given at construction.
 */
package com.peldelia.chuachua.manager.task;

import com.peldelia.chuachua.loader.CategoryCallback;
import com.peldelia.chuachua.loader.CategoryLoadTask;
import com.peldelia.chuachuautils.executor.TaskRunnable;

/**
 * Loads the categories and their suites into TemplateManager for the main screen.
 */
public class MainEntryTask extends TaskRunnable implements CategoryCallback {
    private final MainEntryListener listener;

    public MainEntryTask(MainEntryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // CategoryLoadTask is called directly rather than queued, so the load runs on whichever
        // thread executes this task.
        new CategoryLoadTask(this).run();
    }

    @Override
    public void onResult(boolean success) {
        listener.onMainEntered(success);
    }
}
