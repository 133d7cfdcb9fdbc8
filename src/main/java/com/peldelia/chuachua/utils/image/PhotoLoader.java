/*
 * Starts loader 0 on the activity's support LoaderManager, or reuses it; the bundle becomes
 * onCreateLoader's args. If loader 0 already exists, its data is reused and the new bundle is
 * ignored.
 */
package com.peldelia.chuachua.utils.image;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Photo Loader
 */
public class PhotoLoader {

    public static void load(FragmentActivity activity, Bundle bundle, PhotoDirectoryCallback callback) {
        activity.getSupportLoaderManager().initLoader(0, bundle, 
            new PhotoDirectoryLoaderCallbacks(activity, callback));
    }
}
