package com.peldelia.chuachua.manager;

import com.peldelia.chuachua.bean.Java500PXBean;
import com.peldelia.chuachua.bean.NetWorkPhoto;
import com.peldelia.chuachua.bean.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * The searched photos chosen so far, at most nine. A searched photo is matched by its small
 * picture's URL.
 */
public class PhotoSelectionManager {
    private static PhotoSelectionManager instance;
    private final Selection selection = new Selection();

    public static class Selection {
        private final List<Photo> photos = new ArrayList<>();

        public boolean contains(Photo photo) {
            return photos.contains(photo);
        }

        public List<Photo> getPhotos() {
            return photos;
        }
    }

    public static synchronized PhotoSelectionManager getInstance() {
        if (instance == null) {
            instance = new PhotoSelectionManager();
        }
        return instance;
    }

    public NetWorkPhoto toNetWorkPhoto(Java500PXBean bean) {
        NetWorkPhoto photo = new NetWorkPhoto();
        photo.setSmallPhotoPath(bean.getPhotoSmall());
        photo.setlargePhotoPath(bean.getphotoLarge());
        return photo;
    }

    public boolean isSelected(Java500PXBean bean) {
        return selection.contains(toNetWorkPhoto(bean));
    }

    public Selection getSelection() {
        return selection;
    }

    public void removePhoto(Photo photo) {
        selection.getPhotos().remove(photo);
    }

    public int getMaxCount() {
        return 9;
    }
}
