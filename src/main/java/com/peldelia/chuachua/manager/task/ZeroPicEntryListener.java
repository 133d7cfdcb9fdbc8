/*
 * A single boolean callback that ZeroPicEntryTask invokes after its own cache step.
 */
package com.peldelia.chuachua.manager.task;

/**
 * Told on the main thread when ZeroPicEntryTask has loaded the categories, or failed to.
 */
public interface ZeroPicEntryListener {
    void onZeroPicEntered(boolean success);
}
