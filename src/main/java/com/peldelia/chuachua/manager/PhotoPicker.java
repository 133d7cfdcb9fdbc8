/*
 * Sets up photo selection: it builds the adapters for the photo grid, the selected strip and the
 * directory list, then asks PhotoLoader to scan the media store with GIFs shown. photoAdapter and
 * directoryAdapter are given the same directories list, and PhotoPickerCallback refills that list
 * in place when the scan returns. That callback reads currentPath, removeMode and maxCount to
 * pick, drop or limit the photo whose path matches.
 */
package com.peldelia.chuachua.manager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.peldelia.chuachua.adapter.DirectoryAdapter;
import com.peldelia.chuachua.adapter.PhotoAdapter;
import com.peldelia.chuachua.adapter.SelectedPhotoAdapter;
import com.peldelia.chuachua.bean.PhotoDirectory;
import com.peldelia.chuachua.utils.image.PhotoLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoPicker {
    Context context;
    List<PhotoDirectory> directories;
    PhotoPickerListener listener;
    PhotoAdapter photoAdapter;
    SelectedPhotoAdapter selectedAdapter;
    DirectoryAdapter directoryAdapter;
    /**
     * Path of a photo the caller expects; after each load the callback compares it with the first
     * photo of the first directory.
     */
    String currentPath="";
    /**
     * When set, the next matching load removes that photo instead of selecting it.
     */
    boolean removeMode=false;
    int maxCount=9;
    public PhotoPicker(Context context, FragmentActivity activity, PhotoPickerListener listener) {
        this.context=context;
        this.listener=listener;
        initPhotoLoader(activity);
    }
    private void initPhotoLoader(FragmentActivity activity) {

        Bundle mediaStoreArgs = new Bundle();

        mediaStoreArgs.putBoolean("SHOW_GIF", true);

        directories = new ArrayList<PhotoDirectory>();
        photoAdapter = new PhotoAdapter(context, directories);
        selectedAdapter = new SelectedPhotoAdapter(context, photoAdapter.getSelectedPhotos());
        PhotoLoader.load(activity,
                mediaStoreArgs, new PhotoPickerCallback(this));


        directoryAdapter = new DirectoryAdapter(context, directories);

    }

    public PhotoAdapter getPhotoAdapter() {
        return photoAdapter;
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    public void setRemoveMode(boolean removeMode) {
        this.removeMode = removeMode;
    }

    /**
     * The callback's toast limit and the adapter's selection limit both take this value; the
     * starting 9 here reaches the adapter only through this setter.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        photoAdapter.setMaxSelection(maxCount);
    }

    public SelectedPhotoAdapter getSelectedAdapter() {
        return selectedAdapter;
    }

    public List<PhotoDirectory> getDirectories() {
        return directories;
    }

    public DirectoryAdapter getDirectoryAdapter() {
        return directoryAdapter;
    }
}
