/*
 * Turns the image cursor from PhotoCursorLoader into a list of photo directories for the callback.
 * Each row is grouped by bucket into a PhotoDirectory and is also added to an "ALL" directory.
 * That directory goes to index 0 and takes its first photo as cover. Rows in buckets whose names
 * match the app's own cache folders are left out entirely. A result is delivered on every finished
 * load, and a null cursor produces nothing.
 */
package com.peldelia.chuachua.utils.image;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.PhotoDirectory;
import com.peldelia.chuachua.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo directory loader callbacks
 */
class PhotoDirectoryLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    private PhotoDirectoryCallback callback;
    private Context context;

    public PhotoDirectoryLoaderCallbacks(Context context, PhotoDirectoryCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // args must not be null; SHOW_GIF is false when the key is absent.
        return new PhotoCursorLoader(context, args.getBoolean("SHOW_GIF", false));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        buildDirectories(loader,cursor);
    }

    public void buildDirectories(Loader<Cursor> loader,Cursor cursor){
        if(cursor != null) {
            List<PhotoDirectory> directories = new ArrayList<PhotoDirectory>();
            PhotoDirectory photoDirectoryAll = new PhotoDirectory();
            photoDirectoryAll.setName(context.getString(R.string.all_image));
            photoDirectoryAll.setId("ALL");

            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws when a column is missing, so the loader's
                // projection must include _ID, BUCKET_ID, BUCKET_DISPLAY_NAME, DATA and
                // DATE_ADDED.
                int photoId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                PhotoDirectory photoDirectory = new PhotoDirectory();
                photoDirectory.setId(bucketId);
                photoDirectory.setName(name);

                // contains and indexOf compare through PhotoDirectory.equals, so grouping depends
                // on that method. The first row of a group sets its cover and date; later rows
                // only add photos.
                if(!directories.contains(photoDirectory)) {
                    /**
                     * 过滤掉APP的缓存图片
                     */
                    if(name != null && (photoDirectory.getName().equals(StorageUtils.getInstance().getRootPath() + "CachedObjs")
                            ||  photoDirectory.getName().equals("QRCode")
                            ||  photoDirectory.getName().equals("Template")
                            ||  photoDirectory.getName().equals("CachedObjs")
                            ||  photoDirectory.getName().equals("TempCuttedImages"))) {
                        // continue also skips the ALL directory below. Because a filtered bucket
                        // is never added to the list, every one of its rows lands here. A null
                        // bucket name is never filtered.
                        continue;
                    }
                    // Cover and date come from the first row seen for the bucket, so they follow
                    // the cursor's sort order.
                    photoDirectory.setCoverPath(path);
                    photoDirectory.addPhoto(photoId, path);
                    photoDirectory.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
                    directories.add(photoDirectory);
                } else {
                    directories.get(directories.indexOf(photoDirectory)).addPhoto(photoId, path);
                }

                photoDirectoryAll.addPhoto(photoId, path);
            }

            // With no rows, ALL has no cover but is still inserted, so the callback always
            // receives at least one entry.
            if(photoDirectoryAll.getPhotoPaths().size() > 0) {
                photoDirectoryAll.setCoverPath(photoDirectoryAll.getPhotoPaths().get(0));
            }
            directories.add(0, photoDirectoryAll);

            // A null callback drops the result; the list is built fresh on each load and not kept.
            if(callback != null) {
                callback.onDirectoriesLoaded(directories);
            }
        }
    }

    /**
     * No cursor is held, so there is nothing to release when the loader resets.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

}
