/*
 * A CursorLoader set up entirely in its constructor to query the external image media store for a
 * fixed set of columns, filtered by MIME type.
 */
package com.peldelia.chuachua.utils.image;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

/**
 * Loads the JPEG and PNG images of the media store (GIFs too when showGif), newest first.
 */
class PhotoCursorLoader extends CursorLoader {

    /**
     * The columns the resulting cursor carries; readers of the cursor get these five and no
     * others.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED
    };

    public PhotoCursorLoader(Context context, boolean showGif) {
        super(context);
        setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        setProjection(PROJECTION);
        setSortOrder(MediaStore.Images.Media.DATE_ADDED + " DESC");
        // Each ? is bound in order from the selection arguments, so the number of placeholders and
        // of arguments must stay equal when a type is added.
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
        if (showGif) {
            setSelection(selection + " or " + MediaStore.Images.Media.MIME_TYPE + "=?");
            setSelectionArgs(new String[]{"image/jpeg", "image/png", "image/gif"});
        } else {
            setSelection(selection);
            setSelectionArgs(new String[]{"image/jpeg", "image/png"});
        }
    }
}
