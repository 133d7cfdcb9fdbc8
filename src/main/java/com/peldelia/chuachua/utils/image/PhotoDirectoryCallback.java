/*
 * Receives the grouped photo directories once PhotoDirectoryLoaderCallbacks has built them, with
 * the all-photos entry first.
 */
package com.peldelia.chuachua.utils.image;

import com.peldelia.chuachua.bean.PhotoDirectory;

import java.util.List;

/**
 * Photo directory call back
 */
public interface PhotoDirectoryCallback {

    void onDirectoriesLoaded(List<PhotoDirectory> directories);
}
