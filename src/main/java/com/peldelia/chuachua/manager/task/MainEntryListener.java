/*
 * A single boolean callback that MainEntryTask passes on from CategoryLoadTask's result.
 */
package com.peldelia.chuachua.manager.task;

/**
 * Told on the main thread when MainEntryTask has loaded the categories, or failed to.
 */
public interface MainEntryListener {
    void onMainEntered(boolean success);
}
