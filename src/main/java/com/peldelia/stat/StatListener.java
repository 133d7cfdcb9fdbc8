package com.peldelia.stat;

/**
 * Told how an upload of the device records ended.
 */
public interface StatListener {

    void onStatsResult(boolean informServer);

    void onStatsFailed(boolean informServer);
}
