/*
 * Holds the state the photo adapters share: the directory list, the index of the current directory
 * and the selected photos. It also provides a toggle that caps how many photos can be selected.
 * Membership is checked with contains, so it relies on Photo's equals.
 */
package com.peldelia.chuachua.adapter;

import android.support.v7.widget.RecyclerView;

import com.peldelia.chuachua.bean.Photo;
import com.peldelia.chuachua.bean.PhotoDirectory;

import java.util.ArrayList;
import java.util.List;

public abstract class PhotoSelectionAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final String TAG = PhotoSelectionAdapter.class.getSimpleName();
    /**
     * Public and also set through setDirectoryIndex; PhotoAdapter reads it to decide whether the
     * camera tile shows.
     */
    public int directoryIndex = 0;
    protected List<PhotoDirectory> directories = new ArrayList<>();
    protected List<Photo> selectedPhotos = new ArrayList<>();

    public boolean isSelected(Photo photo) {
        return getSelectedPhotos().contains(photo);
    }

    /**
     * Removing is always allowed, and adding only while fewer than max are selected. For example,
     * with max 9 and nine selected, a tenth photo returns false and nothing changes.
     */
    public boolean selectPhoto(Photo photo, int max) {
        int selectedCount = getSelectedPhotos().size();

        if (selectedPhotos.contains(photo)) {
            selectedPhotos.remove(photo);
            return true;
        } else if (selectedCount >= max) {
            return false;
        } else {
            selectedPhotos.add(photo);
            return true;
        }
    }

    public int getSelectedCount() {
        return selectedPhotos.size();
    }

    public void setDirectoryIndex(int index) {
        directoryIndex = index;
    }

    /**
     * Throws when directoryIndex is out of range, including when directories is empty.
     */
    public List<Photo> getCurrentPhotos() {
        return directories.get(directoryIndex).getPhotos();
    }

    public List<Photo> getSelectedPhotos() {
        return selectedPhotos;
    }
}
