/*
 * Receives the scanned directories for a PhotoPicker, copies them into the picker's shared list,
 * applies any pending pick or removal of the first photo, and then refreshes all three adapters.
 */
package com.peldelia.chuachua.manager;

import android.widget.Toast;

import com.peldelia.chuachua.bean.PhotoDirectory;
import com.peldelia.chuachua.utils.image.PhotoDirectoryCallback;

import java.util.List;

class PhotoPickerCallback implements PhotoDirectoryCallback {
    final PhotoPicker picker;

    PhotoPickerCallback(PhotoPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onDirectoriesLoaded(List<PhotoDirectory> photoDirectories) {
        // Cleared and refilled rather than replaced, because the picker's adapters hold this same
        // list.
        picker.directories.clear();
        picker.directories.addAll(photoDirectories);
        // The first directory ("all") is always there; it may hold no photo.
        if (!photoDirectories.get(0).getPhotos().isEmpty()
                && picker.currentPath.equals(photoDirectories.get(0).getPhotos().get(0).getPath())) {
            if (picker.removeMode) {
                picker.listener.removePhoto(photoDirectories.get(0).getPhotos().get(0));
                // Reset so that removal applies to one matching load only.
                picker.removeMode = false;
            } else if (!picker.getPhotoAdapter().selectPhoto(photoDirectories.get(0).getPhotos().get(0), picker.maxCount)) {
                Toast.makeText(picker.context, "您最多只能选择" + picker.maxCount + "张图片", Toast.LENGTH_SHORT).show();
            } else {
                // Scrolls to the newest selection: with 3 selected p is 2, and a count of 0 or
                // less gives 0.
                int p = picker.getPhotoAdapter().getSelectedCount() <= 0 ? 0 : picker.getPhotoAdapter().getSelectedCount() - 1;
                picker.listener.scrollToPosition(p);
            }
        }
        // Runs on every load, whether or not the first photo matched currentPath.
        picker.photoAdapter.notifyDataSetChanged();
        picker.selectedAdapter.notifyDataSetChanged();
        picker.directoryAdapter.notifyDataSetChanged();
    }
}
