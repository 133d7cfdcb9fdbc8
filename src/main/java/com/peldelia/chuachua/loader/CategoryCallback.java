package com.peldelia.chuachua.loader;

/**
 * Told whether fetching and merging the category list succeeded.
 */
public interface CategoryCallback {
    void onResult(boolean success);
}
