/*
 * Calls from the photo picker back to its screen: scroll the selection, or remove a photo.
 */
package com.peldelia.chuachua.manager;

import com.peldelia.chuachua.bean.Photo;

public interface PhotoPickerListener  {
    void scrollToPosition(int pos);

    void removePhoto(Photo photo);
}
